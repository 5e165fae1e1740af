package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oracle.inmotion.R;

/**
 * CheckDetailsItemListAdapter
 * This class is used when displaying the check details fragment in which the row is based on an
 * XML layout file.
 */
public class CheckDetailsItemListAdapter extends ArrayAdapter<String[]>
{
    /**
     * Row layout: 0 count, 1 name, 2 amount.
     */
    public static final int NUMBER_OF_VALUES = 3;
    public static final int ARRAY_VALUE_COUNT = 0;
    public static final int ARRAY_VALUE_NAME = 1;
    public static final int ARRAY_VALUE_AMOUNT = 2;
    private final Context context;
    private final String[][] values;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public CheckDetailsItemListAdapter(Context context, String[][] values)
    {
        super(context, R.layout.check_details_list_item_row, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is not reused, so no tag holder is
        // needed.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.check_details_list_item_row, parent, false);
        TextView countText = (TextView)rowView.findViewById(R.id.check_item_list_row_count_text);
        TextView nameText = (TextView)rowView.findViewById(R.id.check_item_list_row_name_text);
        TextView amountText = (TextView)rowView.findViewById(R.id.check_item_list_row_amount_text);
        // Grab the count, name and amount strings using the values array data, re-referenced by
        // position to obtain the correct values per row (array element).
        setText(countText, values[position][ARRAY_VALUE_COUNT]);
        setText(nameText, values[position][ARRAY_VALUE_NAME]);
        setText(amountText, values[position][ARRAY_VALUE_AMOUNT]);

        return rowView;
    }

    /**
     * Only the exact string "0" is blanked. "0.00" or "00" still show, and null is passed on to
     * setText unchanged.
     */
    private void setText(TextView v, String val)
    {
        // Check to see if a zero value has been passed through to the string.
        // If so we do not want to display anything in the text field.
        if (!"0".equals(val))
            v.setText(val);
        else
            v.setText("");
    }
}
