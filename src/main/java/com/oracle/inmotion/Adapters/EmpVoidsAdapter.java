/*
 * Shows one row per check, with its check number, amount and percentage, and opens code 601 when a
 * row is tapped. Each row is a string array read by the ARRAY_VALUE_* indices. getView fills the
 * three visible columns, and onItemClick reads the check ID from index 3. The adapter is also the
 * list's click listener, so it must be registered with setOnItemClickListener for taps to reach
 * onItemClick. A tap within one second of the last accepted tap is dropped.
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

public class EmpVoidsAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {

    /**
     * getView reads indices 0 to 2 and onItemClick reads index 3, so a row with fewer than four
     * entries throws ArrayIndexOutOfBoundsException when it is tapped.
     */
    public static final int ARRAY_VALUE_CHECK_NUM = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_PERCENTAGE = 2;
    public static final int ARRAY_VALUE_CHECK_ID = 3;
    
    public static final int NUMBER_OF_VALUES = 4;
    
	private final MainActivity inMotionActivity;
    private final Context context;
    /**
     * This is the same array passed to the superclass, and rows are read from it directly by
     * position rather than through getItem.
     */
    private final String[][] values;
    /**
     * Holds the elapsedRealtime of the last accepted tap. It starts at 0, so the first tap is
     * accepted once the device has been up for more than a second.
     */
    private long mLastClickTimeListViewItem;
    
	public EmpVoidsAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
		super(context, R.layout.returns_list_item, values);
		this.context = context;
		this.values = values;
        this.inMotionActivity = inMotionActivity;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        // A null convertView means there is no recycled row, so one is inflated and given a new
        // ViewHolder as its tag. Otherwise that tag is read back, so findViewById is not called
        // again.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The parent is passed only for layout params; attachToRoot is false because the list
            // adds the row itself.
            convertView = inflater.inflate(R.layout.returns_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three fields are set on every call, so a recycled row keeps no text from the row it
        // showed before.
        viewHolder.mCheckNumText.setText(values[position][ARRAY_VALUE_CHECK_NUM]);
        viewHolder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);
        viewHolder.mPercentageText.setText(values[position][ARRAY_VALUE_PERCENTAGE]);
        
        return convertView;
    }

	private class ViewHolder {

        final TextView mCheckNumText;
        final TextView mAmountText;
        final TextView mPercentageText;

        ViewHolder(View v) {
        	mCheckNumText = (TextView) v.findViewById(R.id.returns_list_item_employee);
        	mAmountText = (TextView) v.findViewById(R.id.returns_list_item_amount);
        	mPercentageText = (TextView) v.findViewById(R.id.returns_list_item_percentage);
        	
        	// The typefaces are fixed per column, so they are set once when the row is created
        	// rather than on each bind.
        	mCheckNumText.setTypeface(null, Typeface.NORMAL);
        	mAmountText.setTypeface(null, Typeface.BOLD);
        	
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect this guard. For
        // example, if the last accepted tap was at 5000 ms, a tap at 5600 gives 600 < 1000 and is
        // ignored, while a tap at 6200 passes and becomes the new reference.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTimeListViewItem;

        if (elapsedTime < 1000)
            return;
        mLastClickTimeListViewItem = currentClickTime;
		
    	String[] infoArray = values[position];

    	String checkNum = infoArray[ARRAY_VALUE_CHECK_NUM];
		String checkID = infoArray[ARRAY_VALUE_CHECK_ID];

		// The check ID goes first and the check number second, the same order and code 601 that
		// ReopenedAdapter sends.
		String[] fragmentInfo = new String[2];
		fragmentInfo[0] = checkID;
		fragmentInfo[1] = checkNum;
		
		inMotionActivity.startFragment(601, fragmentInfo);
	}

}
