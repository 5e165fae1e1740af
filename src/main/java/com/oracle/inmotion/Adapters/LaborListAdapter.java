/*
 * Lists employees with their day and week hours, styling each row by its overtime status and
 * on-clock flag, and on tap passes the employee's name, ID and location ID to startFragment with
 * code 301. Each row is a seven-entry string array read by the ARRAY_VALUE_* indices. The status
 * is compared with the OVERTIME_STATUS_* strings, and any value other than NORMAL or NEARLY is
 * styled as overtime. The two clock drawables are loaded once in the constructor and shared by all
 * rows. A tap within one second of the last accepted tap is ignored.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;

public class LaborListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {

	public static final int ARRAY_VALUE_EMPLOYEE_NAME = 0;
	public static final int ARRAY_VALUE_HOURS_DAY = 1;
	public static final int ARRAY_VALUE_HOURS_WEEK = 2;
	public static final int ARRAY_VALUE_OVERTIME_STATUS = 3;
	public static final int ARRAY_VALUE_EMPLOYEE_ID = 4;
	public static final int ARRAY_VALUE_LOCATION_ID = 5;
	public static final int ARRAY_VALUE_ON_CLOCK = 6;
	
	public static final int NUMBER_OF_VALUES = 7;
	
	/**
	 * These are the status strings getView compares against; the match is exact and
	 * case-sensitive.
	 */
	public static final String OVERTIME_STATUS_OVERTIME = "OVERTIME";
	public static final String OVERTIME_STATUS_NEARLY_OVERTIME = "NEARLY";
	public static final String OVERTIME_STATUS_NORMAL = "NORMAL";
	
	/**
	 * Each drawable is loaded once from the activity's resources, and the same instance is set on
	 * many rows' ImageViews.
	 */
	private final Drawable whiteClock;
	private final Drawable blackClock;
	private final MainActivity inMotionActivity;
    private final Context context;
    private final String[][] values;
    
    /**
     * Holds the elapsedRealtime of the last accepted tap; it starts at 0.
     */
    private long mLastClickTimeListViewItem;
	
	/**
	 * Resources.getDrawable(int) without a theme is deprecated, which is why the warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	public LaborListAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
		super(context, R.layout.labor_controller_list_item, values);
		this.context = context;
		this.values = values;
        this.inMotionActivity = inMotionActivity;
        Resources res = inMotionActivity.getResources();
        whiteClock = res.getDrawable(R.drawable.clock_white_big);
        blackClock = res.getDrawable(R.drawable.clock_darkgray_big);
	}

	@SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// The status and on-clock fields must not be null, because equals is called on them
		// directly below.
		String overtimeStatus = values[position][ARRAY_VALUE_OVERTIME_STATUS];
		
        ViewHolder viewHolder;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.labor_controller_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Visibility is set on every bind, so a recycled row for an employee who is off the clock
        // hides the clock. INVISIBLE, unlike GONE, keeps the image's space in the layout.
        if(values[position][ARRAY_VALUE_ON_CLOCK].equals("true")) {
            Drawable d;
            // Only overtime rows get the white clock; NEARLY and NORMAL rows get the dark gray
            // one.
            if(overtimeStatus.equals(OVERTIME_STATUS_OVERTIME))
                d = whiteClock;
            else
                d = blackClock;
            viewHolder.clockImage.setImageDrawable(d);
            viewHolder.clockImage.setVisibility(View.VISIBLE);
        }
        else
            viewHolder.clockImage.setVisibility(View.INVISIBLE);

        int textColor;
		
		// For example, "NORMAL" gives the normal background with gray_dark text, and "NEARLY"
		// gives the near-overtime background with gray_dark text. "OVERTIME", or any other string,
		// gives the overtime background with labor_control_text_color_over.
		if(overtimeStatus.equals(OVERTIME_STATUS_NORMAL)) {
			
			convertView.setBackgroundResource(R.drawable.bg_labor_cell_normal);
			
            Resources res = context.getResources();
            textColor = res.getColor(R.color.gray_dark);
            
			// setup the clock image, it stays hidden if the employee is not on the clock
            if(values[position][ARRAY_VALUE_ON_CLOCK].equals("true"))
            {
            	viewHolder.clockImage.setImageResource(R.drawable.clock_darkgray_big);
            	viewHolder.clockImage.setVisibility(View.VISIBLE);
            }
            
		}
		else if(overtimeStatus.equals(OVERTIME_STATUS_NEARLY_OVERTIME)) {
            convertView.setBackgroundResource(R.drawable.bg_labor_cell_nearovertime);
            
            Resources res = context.getResources();
            textColor = res.getColor(R.color.gray_dark);
		}
        else // OVERTIME_STATUS_OVERTIME
        {
            convertView.setBackgroundResource(R.drawable.bg_labor_cell_overtime);
            
            Resources res = context.getResources();
            textColor = res.getColor(R.color.labor_control_text_color_over);
        }

        // All three texts are rewritten on each bind, so a recycled row shows only the current
        // employee's values.
        viewHolder.mEmployeeNameText.setText(values[position][ARRAY_VALUE_EMPLOYEE_NAME]);
        viewHolder.mHoursDayText.setText(values[position][ARRAY_VALUE_HOURS_DAY]);
        viewHolder.mHoursWeekText.setText(values[position][ARRAY_VALUE_HOURS_WEEK]);

        // The color is applied on every call so that a recycled row drops the previous row's
        // color.
        viewHolder.mEmployeeNameText.setTextColor(textColor);
        viewHolder.mHoursDayText.setTextColor(textColor);
        viewHolder.mHoursWeekText.setTextColor(textColor);
        
        return convertView;
    }

	private class ViewHolder {

        final TextView mEmployeeNameText;
        final TextView mHoursDayText;
        final TextView mHoursWeekText;
        final ImageView clockImage;

        ViewHolder(View v) {
            mEmployeeNameText = (TextView) v.findViewById(R.id.employee_name_text);
            mHoursDayText = (TextView) v.findViewById(R.id.hours_day_text);
            mHoursWeekText = (TextView) v.findViewById(R.id.hours_week_text);
            clockImage = (ImageView) v.findViewById(R.id.employee_list_item_clock_image);
            
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps closer together than 1000 ms are ignored. For example, after an accepted tap at
		// 8000 ms, a tap at 8999 is dropped and a tap at 9000 passes.
		long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTimeListViewItem;

        if (elapsedTime < 1000)
            return;
        mLastClickTimeListViewItem = currentClickTime;
		
    	String[] infoArray = values[position];
		// The values are passed in this order: employee name, employee ID, location ID.
		String[] fragmentInfo = new String[3];
		
		fragmentInfo[0] = infoArray[ARRAY_VALUE_EMPLOYEE_NAME];
		fragmentInfo[1] = infoArray[ARRAY_VALUE_EMPLOYEE_ID];
		fragmentInfo[2] = infoArray[ARRAY_VALUE_LOCATION_ID]; 
		
		inMotionActivity.startFragment(301, fragmentInfo);
	}
}
