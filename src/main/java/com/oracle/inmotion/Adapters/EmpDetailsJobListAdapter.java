/*
 * Displays an employee's job rows, each a String[] of job code, clock-in and clock-out text. Every
 * call inflates emp_details_job_row and fills its three text views. There is no click handling,
 * and the only state is the context and the row data.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oracle.inmotion.R;

/**
 * EmpDetailsJobListAdapter
 * This class is used when displaying the Employee Details fragment in which the row is based on an
 * XML layout file.
 */
public class EmpDetailsJobListAdapter extends ArrayAdapter<String[]>
{
    public static final int NUMBER_OF_VALUES = 3;
    public static final int ARRAY_VALUE_JOB_CODE = 0;
    public static final int ARRAY_VALUE_CLOCK_IN = 1;
    public static final int ARRAY_VALUE_CLOCK_OUT = 2;

    private final Context context;
    private final String[][] values;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public EmpDetailsJobListAdapter(Context context, String[][] values)
    {
        super(context, R.layout.labor_controller_list_item, values);
        this.context = context;
        this.values = values;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is ignored, so no view state
        // carries over between rows. The cost is one inflation and three lookups per displayed
        // row.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.emp_details_job_row, parent, false);
        TextView jobCodeTextView = (TextView)rowView.findViewById(R.id.emp_details_job_code_text);
        TextView clockInTextView = (TextView)rowView.findViewById(R.id.emp_details_clock_in_text);
        TextView clockOutTextView = (TextView)rowView.findViewById(R.id.emp_details_clock_out_text);
        // Values are shown exactly as given, with no formatting; a null entry leaves the text view
        // empty.
        jobCodeTextView.setText(values[position][ARRAY_VALUE_JOB_CODE]);
        clockInTextView.setText(values[position][ARRAY_VALUE_CLOCK_IN]);
        clockOutTextView.setText(values[position][ARRAY_VALUE_CLOCK_OUT]);

        return rowView;
    }

}
