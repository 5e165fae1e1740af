/*
 * Shows notes in a list built from six-entry string arrays. Each row has a time, note text and
 * company, with an optional header above it. getView writes each field through setText, which
 * blanks null or empty values, and shows the header only when the display flag is exactly "True"
 * and the header text is non-empty. A tap at least one second after the last accepted tap passes
 * the note ID and company to startFragment with code 105. The click time is kept on the adapter,
 * so the guard covers every row in the list.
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

public class NotesListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {
	
	public static final int ARRAY_VALUE_NOTE_TIME = 0;
	public static final int ARRAY_VALUE_NOTE_TEXT = 1;
	public static final int ARRAY_VALUE_NOTE_COMPANY = 2;
	public static final int ARRAY_VALUE_NOTE_HEADER = 3;
	public static final int ARRAY_VALUE_NOTE_ID = 4;
	public static final int ARRAY_VALUE_DISPLAY_HEADER = 5;
	
	public static final int NUMBER_OF_VALUES = 6;
    
	private final MainActivity inMotionActivity;
    private final Context context;
    private final String[][] values;
    /**
     * Holds the elapsedRealtime of the last accepted tap. It starts at 0, so the first tap after
     * the device has been up for a second goes through.
     */
    private long mLastClickTimeListViewItem;
	
	public NotesListAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
		super(context, R.layout.notes_list_row, values);
		this.context = context;
		this.values = values;
        this.inMotionActivity = inMotionActivity;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        // A row is inflated only when no recycled view is offered; otherwise the ViewHolder is
        // taken from the view's tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notes_list_row, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setText(viewHolder.timeText, values[position][ARRAY_VALUE_NOTE_TIME]);
        setText(viewHolder.noteText, values[position][ARRAY_VALUE_NOTE_TEXT]);
        setText(viewHolder.companyText, values[position][ARRAY_VALUE_NOTE_COMPANY]);
        
        // For example, the flag "True" with a non-empty header shows it, while the flag "true",
        // the flag null, or an empty header hides it with GONE. Calling equals on the literal
        // keeps a null flag from throwing.
        if("True".equals(values[position][ARRAY_VALUE_DISPLAY_HEADER])) {
	        String date = values[position][ARRAY_VALUE_NOTE_HEADER];
	        if(date != null && date.length() > 0) {
		    	viewHolder.headerText.setText(values[position][ARRAY_VALUE_NOTE_HEADER]);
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

	private class ViewHolder {
        final TextView timeText;
        final TextView noteText;
        final TextView companyText;
        final TextView headerText;
        

        /**
         * Finds the four TextViews once for each inflated row; headerText is the view getView
         * fills from the header field.
         */
        ViewHolder(View v) {
        	timeText = (TextView) v.findViewById(R.id.notes_list_row_time);
        	noteText = (TextView) v.findViewById(R.id.notes_list_row_note_text);
        	companyText = (TextView) v.findViewById(R.id.notes_list_row_company);
        	headerText = (TextView) v.findViewById(R.id.notes_list_row_date_text);
        	
            v.setTag(this);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps closer together than 1000 ms are dropped. Only an accepted tap moves the reference
        // time, so a stream of rapid taps lets one through each second.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTimeListViewItem;

        if (elapsedTime < 1000)
            return;
        mLastClickTimeListViewItem = currentClickTime;
    	
    	String[] infoArray = values[position];
		// The note ID goes first and the company second.
		String[] fragmentInfo = new String[2];
		fragmentInfo[0] = infoArray[ARRAY_VALUE_NOTE_ID];
		fragmentInfo[1] = infoArray[ARRAY_VALUE_NOTE_COMPANY];
		
		inMotionActivity.startFragment(105, fragmentInfo);
	}
}
