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

/**
 * CancelledAdapter
 * This class is used when displaying the Cancelled fragment in which the row is based on an
 * XML layout file.
 */
public class CancelledAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener
{
    public static final int NUMBER_OF_VALUES = 3;
    public static final int ARRAY_VALUE_EMPLOYEE_NAME = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_COUNT = 2;
    private final Context context;
    private final String[][] values;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public CancelledAdapter(Context context, String[][] values, MainActivity activity)
    {
        super(context, R.layout.cancelled_list_item, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, because the ViewHolder
        // constructor sets it.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cancelled_list_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Grab the employeeName, amount and count strings using the values array data, re-referenced by
        // position to obtain the correct values per row (array element).
        holder.mEmployeeNameText.setText(values[position][ARRAY_VALUE_EMPLOYEE_NAME]);
        holder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);
        holder.mCountText.setText(values[position][ARRAY_VALUE_COUNT]);
        return convertView;
    }

    private class ViewHolder
    {
        final TextView mEmployeeNameText;
        final TextView mAmountText;
        final TextView mCountText;

        ViewHolder(View view)
        {
            mEmployeeNameText = (TextView)view.findViewById(R.id.cancelled_list_item_employee);
            mAmountText = (TextView)view.findViewById(R.id.cancelled_list_item_amount);
            mCountText = (TextView)view.findViewById(R.id.cancelled_list_item_count);
            // Setting the tag here lets later getView calls skip the findViewById lookups.
            view.setTag(this);
        }
    }

    /**
     * Clicks on rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
}
