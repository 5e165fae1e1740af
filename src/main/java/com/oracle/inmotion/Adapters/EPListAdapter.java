/*
 * Lists employees, one String[] row each, and shows rank, name, sales and tips in a recycled row
 * view. Tapping a row opens a detail fragment through MainActivity.startFragment(301, ...). Each
 * row has six columns addressed by the ARRAY_VALUE constants; the employee id and location id are
 * not displayed, but they go to the fragment together with the name. showRank is fixed for the
 * adapter and decides whether the rank column is hidden. Taps less than one second after the
 * previous accepted tap are ignored.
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

/**
 * EPListAdapter
 * This class is used when displaying the employee list in which the row is based on an
 * XML layout file.
 */
public class EPListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener
{
    public static final int NUMBER_OF_VALUES = 6;
    public static final int ARRAY_VALUE_RANK = 0;
    public static final int ARRAY_VALUE_EMPLOYEE_NAME = 1;
    public static final int ARRAY_VALUE_SALES = 2;
    public static final int ARRAY_VALUE_TIPS = 3;
    public static final int ARRAY_VALUE_EMPLOYEE_ID = 4;
    public static final int ARRAY_VALUE_LOCATION_ID = 5;

    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;
    /**
     * Last accepted tap time from SystemClock.elapsedRealtime, used by the one-second debounce in
     * onItemClick. It is zero until the first tap.
     */
    private long mLastClickTimeListViewItem;
    private final boolean showRank;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public EPListAdapter(Context context, String[][] values, MainActivity activity, final boolean showRank)
    {
        super(context, R.layout.ep_controller_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = activity;
        this.showRank = showRank;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // Only new rows are inflated and given a holder; recycled rows already carry their holder
        // in the view tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ep_controller_list_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // showRank is final, so every row of one adapter gets the same visibility. The rank text
        // is still set below, so the hidden view stays in step with the data.
        if (!showRank)
            holder.mRankText.setVisibility(View.GONE);

        // Grab the rank, employeeName, sales and tips strings using the values array data, re-referenced by
        // position to obtain the correct values per row (array element).
        holder.mRankText.setText(values[position][ARRAY_VALUE_RANK]);
        holder.mEmployeeNameText.setText(values[position][ARRAY_VALUE_EMPLOYEE_NAME]);
        holder.mSalesText.setText(values[position][ARRAY_VALUE_SALES]);
        holder.mTipsText.setText(values[position][ARRAY_VALUE_TIPS]);
        return convertView;
    }

    private class ViewHolder
    {
        final TextView mRankText;
        final TextView mEmployeeNameText;
        final TextView mSalesText;
        final TextView mTipsText;

        ViewHolder(View view)
        {
            mRankText = (TextView)view.findViewById(R.id.rank_text);
            mEmployeeNameText = (TextView)view.findViewById(R.id.employee_name_text);
            mSalesText = (TextView)view.findViewById(R.id.sales_text);
            mTipsText = (TextView)view.findViewById(R.id.tips_text);
            view.setTag(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Example: with the previous tap accepted at 10000 ms, a tap at 10400 ms is dropped and a
        // tap at 11000 ms passes, because 1000 is not less than 1000.
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000)
            return;

        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();

        final String empName = values[position][ARRAY_VALUE_EMPLOYEE_NAME];
        final String empId = values[position][ARRAY_VALUE_EMPLOYEE_ID];
        final String locationId = values[position][ARRAY_VALUE_LOCATION_ID];

        // The fragment receives the name, employee id and location id in this order.
        final String[] data = {empName, empId, locationId};
        inMotionActivity.startFragment(301, data);

    }
}
