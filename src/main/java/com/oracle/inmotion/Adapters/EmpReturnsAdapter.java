/*
 * Lists an employee's returns with the check number, amount and percentage in each row, reusing
 * row views through a ViewHolder. Tapping a row opens the same check fragment as
 * EmpChecksListAdapter, via MainActivity.startFragment(601, ...) with the check id and check
 * number. Each String[] row has four columns addressed by the ARRAY_VALUE constants; the check id
 * is never displayed. The holder sets the check number to normal weight and the amount to bold
 * once per inflated row. Taps within one second of the last accepted tap are dropped.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;

/**
 * EmpReturnsAdapter
 * This class is used when displaying the Employee Details fragment in which the row is based on an
 * XML layout file.
 */
public class EmpReturnsAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener
{
    public static final int NUMBER_OF_VALUES = 4;
    public static final int ARRAY_VALUE_CHECK_NUM = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_PERCENTAGE = 2;
    public static final int ARRAY_VALUE_CHECK_ID = 3;
    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;
    /**
     * Milliseconds since boot of the last accepted tap, compared against the current time in
     * onItemClick.
     */
    private long mLastClickTimeListViewItem;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public EmpReturnsAdapter(Context context, String[][] values, MainActivity inMotionActivity)
    {
        super(context, R.layout.returns_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = inMotionActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows return their holder from the tag, so the lookups and typeface changes
        // below run only for newly inflated rows.
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.returns_list_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Grab the checkNumText, amountText, and percentage values using the values array data, re-referenced by position
        // to obtain the correct values per row (array element).
        holder.mCheckNumText.setText(values[position][ARRAY_VALUE_CHECK_NUM]);
        holder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);
        holder.mPercentageText.setText(values[position][ARRAY_VALUE_PERCENTAGE]);
        return convertView;
    }

    private class ViewHolder
    {
        final TextView mCheckNumText;
        final TextView mAmountText;
        final TextView mPercentageText;

        ViewHolder(View view)
        {
            mCheckNumText = (TextView)view.findViewById(R.id.returns_list_item_employee);
            mAmountText = (TextView)view.findViewById(R.id.returns_list_item_amount);
            mPercentageText = (TextView)view.findViewById(R.id.returns_list_item_percentage);
            // The typeface is set once, when the holder is built. Recycled rows keep it, so
            // getView does not need to repeat it.
            mCheckNumText.setTypeface(null, Typeface.NORMAL); //Make check # Non Bold
            mAmountText.setTypeface(null, Typeface.BOLD); //Make amount Bold

            view.setTag(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Example: if the last tap was accepted at 8000 ms, a tap at 8500 ms is ignored and a tap
        // at 9200 ms is handled and becomes the new reference.
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000)
            return;

        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();

        final String checkId = values[position][ARRAY_VALUE_CHECK_ID];
        final String checkNum = values[position][ARRAY_VALUE_CHECK_NUM];
        // Check id first, then check number, matching the pair EmpChecksListAdapter sends for code
        // 601.
        final String[] data = {checkId, checkNum};
        inMotionActivity.startFragment(601, data);

    }

}
