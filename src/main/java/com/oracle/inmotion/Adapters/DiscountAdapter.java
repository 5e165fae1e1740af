/*
 * Shows one discount row per String[] entry and fills the type, amount and percent columns of a
 * recycled row view. A row tap becomes a startFragment(1201, ...) call on the owning MainActivity.
 * Each row array is read through the TYPE, AMOUNT, PERCENT and TYPE_ID constants; TYPE_ID is not
 * displayed, but it is passed on when the row is tapped. Taps reach onItemClick only if the list
 * registers this adapter as its item click listener, and taps within one second of the last
 * accepted tap are dropped.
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
 * DiscountAdapter
 * This class is used when displaying the discount fragment in which the row is based on an
 * XML layout file.
 */
public class DiscountAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener
{
    public static final int NUMBER_OF_VALUES = 6;
    public static final int TYPE = 0;
    public static final int AMOUNT = 1;
    public static final int PERCENT = 2;
    public static final int TYPE_ID = 3;
    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;
    /**
     * Time of the last accepted tap in SystemClock.elapsedRealtime milliseconds. It starts at 0,
     * so the first tap is accepted unless the device booted less than a second ago.
     */
    private long mLastClickTimeListViewItem;
    /**
     * isToday, locationId and rcId are never displayed; they are passed unchanged to the fragment
     * opened by a tap.
     */
    private final String isToday;
    private final String locationId;
    private final String rcId;

    /**
     * Constructor
     *
     * @param context
     * @param values
     */
    public DiscountAdapter(Context context, String[][] values, final String isToday, final MainActivity inMotionActivity, final String locationId, final String rcId)
    {
        super(context, R.layout.discount_list_item, values);
        this.context = context;
        this.values = values;
        this.isToday = isToday;
        this.inMotionActivity = inMotionActivity;
        this.locationId = locationId;
        this.rcId = rcId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row brings back its ViewHolder through the view tag, so findViewById runs
        // only once for each inflated row.
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.discount_list_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Grab the type, amount, percent from the values array data, re-referenced by position to obtain the correct values per row (array element).
        holder.mType.setText(values[position][TYPE]);
        holder.mAmount.setText(values[position][AMOUNT]);
        holder.mPercent.setText(values[position][PERCENT]);
        return convertView;
    }

    private class ViewHolder
    {
        final TextView mType;
        final TextView mAmount;
        final TextView mPercent;

        ViewHolder(View view)
        {
            mType = (TextView)view.findViewById(R.id.discount_list_item_type);
            mAmount = (TextView)view.findViewById(R.id.discount_list_item_amount);
            mPercent = (TextView)view.findViewById(R.id.discount_list_item_percent);
            // Storing the holder on the row view is what lets getView fetch it back with getTag
            // when a row is recycled.
            view.setTag(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Debounces taps. If the last accepted tap was at 5000 ms, a tap at 5600 ms (600 < 1000)
        // is ignored, and a tap at 6100 ms is accepted and becomes the new reference.
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000)
        {
            return;
        }
        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();

        final String typeId = values[position][TYPE_ID];
        final String typeName = values[position][TYPE];

        // The receiving fragment gets the values in this order: type name, type id, isToday,
        // location id and rcId.
        inMotionActivity.startFragment(1201, new String[]{
                typeName,
                typeId,
                isToday,
                locationId,
                rcId});
    }
}
