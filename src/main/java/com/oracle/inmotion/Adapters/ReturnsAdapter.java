/*
 * Shows rows of string arrays as list items with three text columns, and on a tap opens a screen
 * through MainActivity, passing four values from the tapped row. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, so each cell is looked up only once per inflated
 * row. onItemClick ignores taps that come less than a second after the last accepted one.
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

public class ReturnsAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {

    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;

    /**
     * Column positions inside each row array; onItemClick reads index 5, so every row needs at
     * least six entries or an ArrayIndexOutOfBoundsException is thrown on tap.
     */
    public static final int NUMBER_OF_VALUES = 6;
    public static final int ARRAY_VALUE_EMPLOYEE_NAME = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_PERCENTAGE = 2;
    public static final int ARRAY_VALUE_EMPLOYEE_ID = 3;
    public static final int ARRAY_VALUE_LOCATION_ID = 4;
    public static final int ARRAY_VALUE_IS_TODAY = 5;

    public ReturnsAdapter(Context context, String[][] values, MainActivity inMotionActivity) {
        super(context, R.layout.returns_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = inMotionActivity;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup vg) {

        ViewHolder holder;

        // A null rowView means nothing can be recycled; inflating with attachToRoot false leaves
        // attaching to the ListView, and the ViewHolder constructor stores itself as the tag.
        if (rowView == null){
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.returns_list_item, vg, false);
            holder = new ViewHolder(rowView);
        } else {
            // Recycled rows were built by this adapter, so their tag is always a ViewHolder and no
            // findViewById is needed here.
            holder = (ViewHolder)rowView.getTag();
        }

        // All three texts are rewritten on every bind so a recycled row never shows the previous
        // row's values.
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
            // getView's recycle branch depends on this tag being set.
            view.setTag(this);
        }
    }

    // Use a timer to prevent from launching multiple fragments if the user double clicks on the same tile
    // but clicks on the machine at two different times
    private long mLastClickTimeListViewItem = 0;
    @Override
    public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
        // Prevent accidentally two taps
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000) {
            return;
        }
        // The time is stored only after a tap passes, so taps at 0, 800 and 1200 ms give accept,
        // reject (800 < 1000), accept (1200 - 0 >= 1000).
        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();
        // Passes location id, today flag, employee id and employee name in that fixed order.
        inMotionActivity.startFragment(701, new String[] {values[position][ARRAY_VALUE_LOCATION_ID], values[position][ARRAY_VALUE_IS_TODAY], values[position][ARRAY_VALUE_EMPLOYEE_ID], values[position][ARRAY_VALUE_EMPLOYEE_NAME]});
    }
}
