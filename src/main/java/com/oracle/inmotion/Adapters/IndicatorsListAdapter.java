/*
 * Shows indicator rows, each a twelve-entry string array read by the ARRAY_VALUE_* indices, and
 * sends taps to a screen chosen by the row's alert type. getView styles each row from two fields.
 * The alert type, parsed as an integer, decides whether the background has a chevron, and the
 * is-alert flag picks an alert background with white text or a plain one with black text. A header
 * is shown above a row only when its display flag is "True" and the header text is non-empty.
 * hasDrillDown reports the same set of alert types that onItemClick routes.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;

public class IndicatorsListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {
	
	public static final int ARRAY_VALUE_INDICATOR_TIME = 0;
	public static final int ARRAY_VALUE_INDICATOR_TEXT = 1;
	public static final int ARRAY_VALUE_INDICATOR_COMPANY = 2;
	public static final int ARRAY_VALUE_INDICATOR_HEADER = 3;
	public static final int ARRAY_VALUE_INDICATOR_ID = 4;
	public static final int ARRAY_VALUE_DISPLAY_HEADER = 5;
	public static final int ARRAY_VALUE_INDICATOR_ALERT_TYPE = 6;
	public static final int ARRAY_VALUE_INDICATOR_LOCATION_ID = 7;
	public static final int ARRAY_VALUE_INDICATOR_TIME_STAMP = 8;
	public static final int ARRAY_VALUE_INDICATOR_IS_TODAY = 9;
	public static final int ARRAY_VALUE_REVENUE_CENTER = 10;
	public static final int ARRAY_VALUE_INDICATOR_IS_ALERT = 11;
	
	public static final int NUMBER_OF_VALUES = 12;
	
	private final MainActivity inMotionActivity;
    private final Context context;
    private final String[][] values;
	
	public IndicatorsListAdapter(Context context, String[][] values, MainActivity inMotionActivity) {
		super(context, R.layout.indicators_list_row, values);
		this.context = context;
		this.values = values;
        this.inMotionActivity = inMotionActivity;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.indicators_list_row, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // If the alert type is missing or not a decimal integer, Integer.valueOf throws
        // NumberFormatException; the same parse happens in onItemClick and hasDrillDown.
        int indicatorID = Integer.valueOf(values[position][ARRAY_VALUE_INDICATOR_ALERT_TYPE]);
        // Only exactly "true" marks an alert; any other value, including null, counts as not an
        // alert. The header flag below is compared against "True" instead.
        boolean isAlert = "true".equals(values[position][ARRAY_VALUE_INDICATOR_IS_ALERT]);
        
        // Indicator type 12 has no drill-down, so its cell has no chevron
        boolean isClickable = true;
        if(indicatorID == 12) {
        	isClickable = false;
        }
        
        // For example, type 3 marked as an alert gets indicator_cell_overtime, and type 3 not
        // marked gets notes_cell. Type 12 gets the no-chevron background whatever its alert flag.
        int bgResId;
        if(isClickable) {
        	if(isAlert)
                bgResId = R.drawable.indicator_cell_overtime;
            else
                bgResId = R.drawable.notes_cell;
        }
        else
        	bgResId = R.drawable.bg_labour_cell_normal_no_chevron_adjusted_for_notifications;
        
    	// Both branches set all three colors, so a recycled row that was an alert does not keep
    	// white text.
    	if(isAlert) {
    		int color = Color.WHITE;
    		viewHolder.indicatorText.setTextColor(color);
    		viewHolder.timeText.setTextColor(color);
    		viewHolder.companyText.setTextColor(color);
    	}
    	else {
    		int color = Color.BLACK;
    		viewHolder.indicatorText.setTextColor(color);
    		viewHolder.timeText.setTextColor(color);
    		viewHolder.companyText.setTextColor(color);
    	}
    	
        viewHolder.backgroundImage.setBackgroundResource(bgResId);
        
        // These go through setText, so a null or empty field blanks the view instead of leaving
        // the recycled row's old text.
        setText(viewHolder.timeText, values[position][ARRAY_VALUE_INDICATOR_TIME]);
        setText(viewHolder.indicatorText, values[position][ARRAY_VALUE_INDICATOR_TEXT]);
        setText(viewHolder.companyText, values[position][ARRAY_VALUE_INDICATOR_COMPANY]);
        
        // The comparison is case-sensitive and null-safe because equals is called on the literal.
        // Both else branches hide the header, since a recycled row may have shown one; GONE also
        // removes the space it took.
        if("True".equals(values[position][ARRAY_VALUE_DISPLAY_HEADER])) {
	        String header = values[position][ARRAY_VALUE_INDICATOR_HEADER];
	        if(header != null && header.length() > 0) {
	        	viewHolder.headerText.setText(values[position][ARRAY_VALUE_INDICATOR_HEADER]);
	        	viewHolder.headerText.setVisibility(View.VISIBLE);
	        }
	        else
	            viewHolder.headerText.setVisibility(View.GONE);
        }
        else
            viewHolder.headerText.setVisibility(View.GONE);
        
        return convertView;
    }
	
	/**
	 * Null or empty text clears the TextView, so a recycled row keeps no earlier text.
	 */
	void setText(TextView textView, String text) {
        if(text != null && text.length() > 0)
        	textView.setText(text);
        else
        	textView.setText("");
    }

	/**
	 * Holds the row's views so that getView finds them once per inflated row. backgroundImage is a
	 * ViewGroup whose background resource is swapped on each bind.
	 */
	private class ViewHolder {
        final ViewGroup backgroundImage;
        final TextView timeText;
        final TextView indicatorText;
        final TextView companyText;
        final TextView headerText;

        ViewHolder(View v) {
        	backgroundImage = (ViewGroup) v.findViewById(R.id.indicators_list_row_background);
        	timeText = (TextView) v.findViewById(R.id.indicators_list_row_time);
        	indicatorText = (TextView) v.findViewById(R.id.indicators_list_row_indicator_text);
        	companyText = (TextView) v.findViewById(R.id.indicators_list_row_company);
        	headerText = (TextView) v.findViewById(R.id.indicators_list_row_date_text);
        	
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
    	// This handler has no one-second guard, so every tap on a routed type calls startFragment.
    	// Types not listed in the switch, such as 7 and 12, reach default and do nothing.
    	int indicatorID = Integer.valueOf(values[position][ARRAY_VALUE_INDICATOR_ALERT_TYPE]);
    	
    	String[] infoArray = values[position];
    	
    	// Location ID, is-today flag and revenue center passed to the drill-down screen
		String[] fragmentInfo = {infoArray[ARRAY_VALUE_INDICATOR_LOCATION_ID],infoArray[ARRAY_VALUE_INDICATOR_IS_TODAY],infoArray[ARRAY_VALUE_REVENUE_CENTER]};
		
		// Several types share a screen: 2, 10 and 11 all open code 200. Each other routed type has
		// its own code.
		switch (indicatorID) {
		case 1:
			inMotionActivity.startFragment(1200, fragmentInfo);
			break;
		case 2:
		case 10:
		case 11:
			inMotionActivity.startFragment(200, fragmentInfo);
			break;
		case 3:
			inMotionActivity.startFragment(800, fragmentInfo);
			break;
		case 4:
			inMotionActivity.startFragment(1100, fragmentInfo);
			break;
		case 5:
			inMotionActivity.startFragment(900, fragmentInfo);
			break;
		case 6:
			inMotionActivity.startFragment(700, fragmentInfo);
			break;
		case 8:
			inMotionActivity.startFragment(1300, fragmentInfo);
			break;
		case 9:
			inMotionActivity.startFragment(1400, fragmentInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true for exactly the alert types that onItemClick routes, so a caller can tell
	 * whether a tap will open anything. For example, 3 gives true, while 7 or 12 gives false.
	 */
	public boolean hasDrillDown(int position) {
		int indicatorID = Integer.valueOf(values[position][ARRAY_VALUE_INDICATOR_ALERT_TYPE]);
		switch (indicatorID) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
			return true;
		default:
			return false;
		}
	}
}
