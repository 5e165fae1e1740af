/*
 * Lists order types with an amount and a percentage, built from four-entry string arrays. On tap
 * it passes the row's type text and type ID to startFragment with code 1501. getView fills the
 * three visible columns, and the type ID at index 3 is read only on click. A tap within one second
 * of the last accepted tap is dropped, using a timestamp held on the adapter.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;

public class OrderTypesListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {
	
	/**
	 * A row shorter than four entries throws on click, because onItemClick reads index 3.
	 */
	public static final int ARRAY_VALUE_TYPE = 0;
	public static final int ARRAY_VALUE_AMOUNT = 1;
	public static final int ARRAY_VALUE_PERCENTAGE = 2;
	public static final int ARRAY_VALUE_TYPE_ID = 3;
	
	public static final int NUMBER_OF_VALUES = 4;

	private final MainActivity inMotionActivity;
    private final Context context;
    private final String[][] values;
    /**
     * Holds the elapsedRealtime of the last accepted tap; it starts at 0.
     */
    private long mLastClickTimeListViewItem;
    
	public OrderTypesListAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
		super(context, R.layout.order_type_list_item, values);
		this.context = context;
		this.values = values;
        this.inMotionActivity = inMotionActivity;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        // A row is inflated only when there is no recycled view; otherwise its ViewHolder comes
        // back from the tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_type_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three columns are set on each bind, so a recycled row carries nothing over from the
        // row it showed before.
        viewHolder.mTypeText.setText(values[position][ARRAY_VALUE_TYPE]);
        viewHolder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);
        viewHolder.mPercentageText.setText(values[position][ARRAY_VALUE_PERCENTAGE]);
        
        return convertView;
    }

	private class ViewHolder {

        final TextView mTypeText;
        final TextView mAmountText;
        final TextView mPercentageText;

        ViewHolder(View v) {
        	mTypeText = (TextView) v.findViewById(R.id.order_type_list_item_type_text);
        	mAmountText = (TextView) v.findViewById(R.id.order_type_list_item_amount_text);
        	mPercentageText = (TextView) v.findViewById(R.id.order_type_list_item_percentage_text);
        	
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, after an accepted tap at 2000 ms, a tap at 2500 gives 500 and returns
		// early, while a tap at 3100 is accepted and becomes the new reference.
		long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTimeListViewItem;

        if (elapsedTime < 1000)
            return;
        mLastClickTimeListViewItem = currentClickTime;
		
    	String[] infoArray = values[position];

    	String typeText = infoArray[ARRAY_VALUE_TYPE];
		String typeID = infoArray[ARRAY_VALUE_TYPE_ID];
		
		// The type text goes first and the type ID second, which is the reverse of the ID-first
		// order used by EmpVoidsAdapter and ReopenedAdapter.
		String[] fragmentInfo = new String[2];
		fragmentInfo[0] = typeText;
		fragmentInfo[1] = typeID;
		
		inMotionActivity.startFragment(1501, fragmentInfo);
	}
}
