/*
 * Draws a segmented-control button with a small arrow bitmap placed just after its centered label.
 * The arrow image depends on the graph index given through setGraphIndex, and a shared up arrow is
 * used instead while the button is checked. onDraw lets the superclass draw first, then measures
 * mLocalizedText with the button's own paint. It then obtains the arrow through getResizedBitmap,
 * which decodes and scales the resource on every draw.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.oracle.inmotion.R;

public class CompareViewSegmentedControlButton extends SegmentedControlButton {

    private int pageNumber = 0;
    /**
     * Scales both bitmap dimensions, and the int casts truncate; at 0.50 a 45x21 image becomes
     * 22x10.
     */
    public double RESIZE_RATIO = 0.50;
    private Bitmap bitmapImage;

    public CompareViewSegmentedControlButton(Context context) {
        super(context);
    }

    public CompareViewSegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareViewSegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGraphIndex(int index) {
        this.pageNumber = index;
    }

    public Bitmap getResizedBitmap(int position, boolean isClicked) {
        int id = setDownArrowImageID(position);
        if (isClicked) {
            id = R.drawable.arrowup_forallgraphs;
        }
        // Each call decodes the resource again and overwrites bitmapImage, so the field only ever
        // holds the unscaled image from the latest call.
        bitmapImage = BitmapFactory.decodeResource(getResources(), id);
        int newWidth = (int) (bitmapImage.getWidth() * RESIZE_RATIO);
        int newHeight = (int) (bitmapImage.getHeight() * RESIZE_RATIO);
        return Bitmap.createScaledBitmap(bitmapImage, newWidth, newHeight, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        Paint textPaint = getPaint();
        textPaint.getTextBounds(mLocalizedText, 0, mLocalizedText.length(), bounds);
        Bitmap downArrowImage = getResizedBitmap(pageNumber, false);

        // Arrow sits right after the centered text, a quarter of the height from the top
        int x = (getWidth() + bounds.width()) / 2;
        int y = getHeight() / 4;
        // The arrow's left edge lands at the right edge of the centered text; a width of 200 with
        // text 80 wide gives x = 140.
        canvas.drawBitmap(isChecked() ? getResizedBitmap(pageNumber, true) : downArrowImage, x, y, textPaint);

    }

    /**
     * Positions 0 to 6 map to per-graph down arrows, and any other value keeps the initial labor
     * cost image, the same as position 1. For example, 9 yields arrowdown_laborcost.
     */
    public int setDownArrowImageID(int position) {
        int id = R.drawable.arrowdown_laborcost;
        switch (position) {
            case 0:
                id = R.drawable.arrowdown_sales;
                break;
            case 1:
                id = R.drawable.arrowdown_laborcost;
                break;
            case 2:
                id = R.drawable.arrowdown_salesperlaborhour;
                break;
            case 3:
                id = R.drawable.arrowdown_discountasperofsales;
                break;
            case 4:
                id = R.drawable.arrowdown_checkcount;
                break;
            case 5:
                id = R.drawable.arrowdown_guestcount;
                break;
            case 6:
                id = R.drawable.arrowdown_avgtkttime;
                break;

        }
        return id;
    }
}
