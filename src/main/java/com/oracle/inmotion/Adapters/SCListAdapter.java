/*
 * Shows rows of string arrays as list items with a type and an amount, and on a tap opens a screen
 * through MainActivity with the row's type text and type id. getView reuses recycled rows through
 * a ViewHolder stored as the row tag. onItemClick ignores taps within one second of the last
 * accepted tap.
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

public class SCListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {

    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;

    /**
     * Column positions inside each row array; the type id at index 2 is read only on tap, so rows
     * need three entries.
     */
    public static final int NUMBER_OF_VALUES = 3;
    public static final int ARRAY_VALUE_TYPE = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_TYPE_ID = 2;

    public SCListAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
        super(context, R.layout.sc_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = inMotionActivity;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup vg) {

        ViewHolder holder;

        // Inflates without attaching, because the ListView adds the returned row itself; the
        // ViewHolder then tags the row.
        if (rowView == null){
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sc_list_item, vg, false);
            holder = new ViewHolder(rowView);
        } else {
            // The tag was set by the ViewHolder constructor when the row was first inflated.
            holder = (ViewHolder)rowView.getTag();
        }

        // Both texts are rewritten on every bind so recycled rows do not keep stale values.
        holder.mTypeText.setText(values[position][ARRAY_VALUE_TYPE]);
        holder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);

        return rowView;
    }

    private class ViewHolder {
        final TextView mTypeText;
        final TextView mAmountText;

        ViewHolder(View view) {
            mTypeText = (TextView) view.findViewById(R.id.sc_list_item_type_text);
            mAmountText = (TextView) view.findViewById(R.id.sc_list_item_amount_text);
            view.setTag(this);
        }
    }


    // Use a timer to prevent from launching multiple fragments if the user double clicks on the same tile
    // but clicks on the machine at two different times
    private long mLastClickTimeListViewItem = 0;
    @Override
    public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
        // Prevent accidentally two taps
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000){
            return;
        }
        // Recording the time only on accepted taps means a tap at 900 ms after an accepted one is
        // dropped, while one at 1000 ms or later goes through.
        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();
        String typeString = values[position][ARRAY_VALUE_TYPE];
        String typeId     = values[position][ARRAY_VALUE_TYPE_ID];
        // Sends the displayed type text together with its id, in that order.
        inMotionActivity.startFragment(501, new String[] {typeString, typeId});
    }

}
