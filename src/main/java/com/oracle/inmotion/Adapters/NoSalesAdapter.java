/*
 * Shows a list of counts paired with employee names. Each row is a two-entry string array read by
 * ARRAY_VALUE_COUNT and ARRAY_VALUE_EMPLOYEE_NAME. Rows are recycled through a ViewHolder stored
 * as the view's tag, and both fields are rewritten on each bind. The constructor takes a
 * MainActivity but does not store it.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;

public class NoSalesAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {
	
	public static final int ARRAY_VALUE_COUNT = 0;
	public static final int ARRAY_VALUE_EMPLOYEE_NAME = 1;
	
	public static final int NUMBER_OF_VALUES = 2;
	
    private final Context context;
    private final String[][] values;
	
	public NoSalesAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
		super(context, R.layout.no_sales_list_item, values);
		this.context = context;
		this.values = values;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        // With no recycled view, a row is inflated and given its ViewHolder; otherwise the holder
        // is read back from the tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.no_sales_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is read from index 1 and the count from index 0. Setting both on every call
        // keeps a recycled row from showing stale values.
        viewHolder.mmEployee.setText(values[position][ARRAY_VALUE_EMPLOYEE_NAME]);
        viewHolder.mCountText.setText(values[position][ARRAY_VALUE_COUNT]);
        
        return convertView;
    }

	private class ViewHolder {

        final TextView mCountText;
        final TextView mmEployee;

        /**
         * Finds the two TextViews once for each inflated row and stores itself as the tag, which
         * getView reads back when the row is reused.
         */
        ViewHolder(View v) {
        	mCountText = (TextView) v.findViewById(R.id.no_sales_list_item_count);
        	mmEployee = (TextView) v.findViewById(R.id.no_sales_list_item_employee);
        	
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
