/*
 * Lists an employee's checks with the check number, amount and tip in each row, reusing row views
 * through a ViewHolder. Tapping a row opens a check fragment via MainActivity.startFragment(601,
 * ...) with the check id and check number. Each String[] row has four columns named by the
 * ARRAY_VALUE constants; the check id column is never displayed. Taps within one second of the
 * last accepted one are ignored.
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
 * EmpChecksListAdapter
 * This class is used when displaying the Employee Details fragment in which the row is based on an
 * XML layout file.
 */
public class EmpChecksListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener
{
    public static final int NUMBER_OF_VALUES = 4;
    public static final int ARRAY_VALUE_CHECK_NUM = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_TIP = 2;
    public static final int ARRAY_VALUE_CHECK_ID = 3;

    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;
    /**
     * Milliseconds since boot of the last accepted tap; zero until the first tap.
     */
    private long mLastClickTimeListViewItem;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public EmpChecksListAdapter(Context context, String[][] values, MainActivity inMotionActivity)
    {
        super(context, R.layout.ep_controller_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = inMotionActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // New rows are inflated from emp_checks_list_item and given a holder; recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.emp_checks_list_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Grab the checkNum, amount, and tip strings using the values array data, re-referenced by position
        // to obtain the correct values per row (array element).
        holder.mCheckText.setText(values[position][ARRAY_VALUE_CHECK_NUM]);
        holder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);
        holder.mTipsText.setText(values[position][ARRAY_VALUE_TIP]);
        return convertView;
    }

    private class ViewHolder
    {
        final TextView mCheckText;
        final TextView mAmountText;
        final TextView mTipsText;

        ViewHolder(View view)
        {
            mCheckText = (TextView)view.findViewById(R.id.check_text);
            mAmountText = (TextView)view.findViewById(R.id.amount_text);
            mTipsText = (TextView)view.findViewById(R.id.tips_text);
            view.setTag(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // With the last accepted tap at 2000 ms, a tap at 2999 ms is dropped (999 < 1000) and a
        // tap at 3000 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000)
            return;

        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();

        final String checkId = values[position][ARRAY_VALUE_CHECK_ID];
        final String checkNum = values[position][ARRAY_VALUE_CHECK_NUM];
        // The check id comes first and the check number second. EmpReturnsAdapter sends the same
        // pair with the same fragment code.
        final String[] data = {checkId, checkNum};
        inMotionActivity.startFragment(601, data);
    }
}
