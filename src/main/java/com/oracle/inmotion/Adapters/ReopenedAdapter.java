/*
 * Lists checks by check number and time, built from three-entry string arrays, and on tap passes
 * the check ID and number to startFragment with code 601. getView reformats the stored timestamp
 * through formatDateTime. If parsing fails, it shows the raw string with "T" replaced by a space.
 * A tap within one second of the last accepted tap is ignored.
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
import com.oracle.inmotion.Utilities.Localization;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReopenedAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {

    /**
     * Here the check ID is at index 0, whereas EmpVoidsAdapter keeps it at index 3.
     */
    public static final int ARRAY_VALUE_CHECK_ID = 0;
    public static final int ARRAY_VALUE_TIME = 1;
    public static final int ARRAY_VALUE_CHECK_NUMBER = 2;
    
    public static final int NUMBER_OF_VALUES = 3;
    
	private final MainActivity inMotionActivity;
    private final Context context;
    private final String[][] values;
    /**
     * Holds the elapsedRealtime of the last accepted tap; it starts at 0.
     */
    private long mLastClickTimeListViewItem;
	
	public ReopenedAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
		super(context, R.layout.reopened_list_item, values);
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
            convertView = inflater.inflate(R.layout.reopened_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mCheckText.setText(values[position][ARRAY_VALUE_CHECK_NUMBER]);
        // A value in yyyy-MM-dd'T'HH:mm:ss form is rewritten as weekday, month, day and year
        // followed by the time. A value that does not match throws ParseException, and the catch
        // shows the raw text with the T replaced by a space.
        try {
			viewHolder.mTimeText.setText(formatDateTime(values[position][ARRAY_VALUE_TIME]));
		} catch (ParseException e) {
			viewHolder.mTimeText.setText(values[position][ARRAY_VALUE_TIME].replace("T", " "));
			e.printStackTrace();
		}
        
        return convertView;
    }

	private class ViewHolder {

        final TextView mCheckText;
        final TextView mTimeText;

        ViewHolder(View v) {
            mCheckText = (TextView) v.findViewById(R.id.reopened_list_item_check);
            mTimeText = (TextView) v.findViewById(R.id.reopened_list_item_time);
            
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps closer together than 1000 ms return early, and only an accepted tap updates the
		// stored time.
		long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTimeListViewItem;

        if (elapsedTime < 1000)
            return;
        mLastClickTimeListViewItem = currentClickTime;
		
    	String[] infoArray = values[position];

    	String checkID = infoArray[ARRAY_VALUE_CHECK_ID];
		String checkNumber = infoArray[ARRAY_VALUE_CHECK_NUMBER];
		
		String[] fragmentInfo = new String[2];
		fragmentInfo[0] = checkID;
		fragmentInfo[1] = checkNumber;
		
		inMotionActivity.startFragment(601, fragmentInfo);
	}
	
	/**
	 * Both formatters are built on each call and use the default locale and time zone, so weekday
	 * and month names follow the device. The time part of the output pattern is appended from
	 * Localization.getTimeFormat(false). parse reads from the start of the string and ignores
	 * anything after the seconds.
	 */
	private String formatDateTime(String timeStamp) throws ParseException {
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat toFormat = new SimpleDateFormat("EEE, MMM d yyyy " + Localization.getTimeFormat(false));
		
		return toFormat.format(fromFormat.parse(timeStamp));
	}

}
