/*
 * Shows rows of string arrays as list items with three text columns, reusing the returns row
 * layout, and on a tap opens a screen through MainActivity with three values from the row. getView
 * reuses recycled rows through a ViewHolder stored as the row tag. onItemClick ignores taps within
 * one second of the last accepted tap.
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

public class VoidsAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {
    // Use a timer to prevent from launching multiple fragments if the user double clicks on the same tile
    // but clicks on the machine at two different times
    private long mLastClickTimeListViewItem = 0;
    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;

    /**
     * Column positions inside each row array; onItemClick reads up to index 5, so each row needs
     * six entries.
     */
    public static final int NUMBER_OF_VALUES = 6;
    public static final int ARRAY_VALUE_EMPLOYEE_NAME = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_PERCENTAGE = 2;
    public static final int ARRAY_VALUE_EMPLOYEE_ID = 3;
    public static final int ARRAY_VALUE_LOCATION_ID = 4;
    public static final int ARRAY_VALUE_IS_TODAY = 5;

    public VoidsAdapter(Context context, String[][] values, MainActivity inMotionActivity) {
        // Uses the same row layout and view ids as ReturnsAdapter, so changing that layout affects
        // both lists.
        super(context, R.layout.returns_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = inMotionActivity;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup vg) {

        VoidsAdapter.ViewHolder holder;

        // Inflates without attaching because the ListView attaches the returned row; the
        // ViewHolder tags the new row.
        if (rowView == null){
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.returns_list_item, vg, false);
            holder = new VoidsAdapter.ViewHolder(rowView);
        } else {
            // The tag is the ViewHolder set when this row was first inflated.
            holder = (VoidsAdapter.ViewHolder)rowView.getTag();
        }

        // All three texts are rewritten on every bind so recycled rows drop the previous row's
        // values.
        holder.mEmployeeNameText.setText(values[position][ARRAY_VALUE_EMPLOYEE_NAME]);
        holder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);
        holder.mPercentageText.setText(values[position][ARRAY_VALUE_PERCENTAGE]);

        return rowView;
    }

    private class ViewHolder {
        final TextView mEmployeeNameText;
        final TextView mAmountText;
        final TextView mPercentageText;

        ViewHolder(View view) {
            mEmployeeNameText = (TextView) view.findViewById(R.id.returns_list_item_employee);
            mAmountText = (TextView) view.findViewById(R.id.returns_list_item_amount);
            mPercentageText = (TextView) view.findViewById(R.id.returns_list_item_percentage);
            view.setTag(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
        // Prevent accidentally two taps
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000) {
            return;
        }
        // Saved only on accepted taps, e.g. taps at 0, 500 and 1100 ms give accept, reject,
        // accept.
        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();
        // Unlike the returns list, only location id, today flag and employee id are passed,
        // without the name.
        inMotionActivity.startFragment(801, new String[] {values[position][ARRAY_VALUE_LOCATION_ID], values[position][ARRAY_VALUE_IS_TODAY], values[position][ARRAY_VALUE_EMPLOYEE_ID]});
    }
}
