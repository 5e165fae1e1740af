/*
 * Shows rows of string arrays as tender list items, where the type column is shown either as a
 * card image or as plain text, next to an amount. getView resets the holder's imageSet flag, lets
 * setCardImage pick a drawable from the type text, then switches which of the image and text views
 * is visible. onItemClick ignores taps within one second of the last accepted one and opens a
 * screen through MainActivity with the row's type text and type id.
 */
package com.oracle.inmotion.Adapters;

import android.content.Context;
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

public class TendersListAdapter extends ArrayAdapter<String[]> implements AdapterView.OnItemClickListener {
    // Use a timer to prevent from launching multiple fragments if the user double clicks on the same tile
    // but clicks on the machine at two different times
    private long mLastClickTimeListViewItem = 0;
    private final Context context;
    private final String[][] values;
    private final MainActivity inMotionActivity;

    /**
     * Column positions inside each row array; the type id at index 2 is read only on tap.
     */
    public static final int NUMBER_OF_VALUES = 3;
    public static final int ARRAY_VALUE_TYPE = 0;
    public static final int ARRAY_VALUE_AMOUNT = 1;
    public static final int ARRAY_VALUE_TYPE_ID = 2;

    public TendersListAdapter(Context context, String[][]values, MainActivity inMotionActivity) {
        super(context, R.layout.tender_list_item, values);
        this.context = context;
        this.values = values;
        this.inMotionActivity = inMotionActivity;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup vg) {

        TendersListAdapter.ViewHolder holder;

        // A null rowView is inflated without attaching to the parent; the ViewHolder constructor
        // tags it for later reuse.
        if (rowView == null){
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.tender_list_item, vg, false);
            holder = new TendersListAdapter.ViewHolder(rowView);
        } else {
            // Recycled rows carry their ViewHolder as the tag, including an imageSet flag left
            // over from the last bind.
            holder = (TendersListAdapter.ViewHolder)rowView.getTag();
        }

        // This must run before the visibility switch below, because that switch reads imageSet. A
        // recycled row starts without the previous row's card image.
        holder.imageSet = false;
        // A null type text throws a NullPointerException here, because setCardImage calls contains
        // on it.
        setCardImage(values[position][ARRAY_VALUE_TYPE], holder);
        // The text is set even when the image replaces it, so the type is always held in the view
        // either way.
        holder.mTypeText.setText(values[position][ARRAY_VALUE_TYPE]);
        if (holder.imageSet ) {
            // Show card image if a card, and hide text view
            holder.mTypeText.setVisibility(View.GONE);
            holder.mCardImageView.setVisibility(View.VISIBLE);
        } else {
            // Hide card image, and show text view
            holder.mTypeText.setVisibility(View.VISIBLE);
            holder.mCardImageView.setVisibility(View.GONE);
        }
        // The amount is rewritten on every bind so recycled rows show the current value.
        holder.mAmountText.setText(values[position][ARRAY_VALUE_AMOUNT]);

        return rowView;
    }

    private class ViewHolder {
        final ImageView mCardImageView;
        final TextView mTypeText;
        final TextView mAmountText;
        /**
         * Per-row flag telling getView whether setCardImage found a card drawable for the current
         * type.
         */
        boolean imageSet = false;

        ViewHolder(View view) {
            mCardImageView = (ImageView) view.findViewById(R.id.tender_list_item_card_image_view);
            mTypeText = (TextView) view.findViewById(R.id.tender_list_item_type_text);
            mAmountText = (TextView) view.findViewById(R.id.tender_list_item_amount_text);
            view.setTag(this);
        }
    }

    /**
     * Chooses a drawable by case-sensitive substring, checked in the order Visa, Amex, Discover,
     * Mastercard, so the first match wins; "Visa Debit" sets card_visa, while "VISA" or "Cash"
     * match nothing and leave imageSet false. Does nothing when imageSet is already true, which is
     * why getView clears it first.
     */
    void setCardImage(String type, ViewHolder holder) {
        if (!holder.imageSet) {
            if (type.contains("Visa")) {
                holder.mCardImageView.setImageResource(R.drawable.card_visa);
                holder.imageSet = true;
            } else if (type.contains("Amex")) {
                holder.mCardImageView.setImageResource(R.drawable.card_amex);
                holder.imageSet = true;
            } else if (type.contains("Discover")) {
                holder.mCardImageView.setImageResource(R.drawable.card_disc);
                holder.imageSet = true;
            } else if (type.contains("Mastercard")) {
                holder.mCardImageView.setImageResource(R.drawable.card_mc);
                holder.imageSet = true;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
        // Prevent accidentally two taps
        if (SystemClock.elapsedRealtime() - mLastClickTimeListViewItem < 1000){
            return;
        }
        // Stored only after the one-second check passes, so quick repeat taps are dropped rather
        // than extending the wait.
        mLastClickTimeListViewItem = SystemClock.elapsedRealtime();
        String typeString = values[position][ARRAY_VALUE_TYPE];
        String typeId     = values[position][ARRAY_VALUE_TYPE_ID];
        // Sends the type text and its id, in that order.
        inMotionActivity.startFragment(401, new String[] {typeString, typeId});
    }
}
