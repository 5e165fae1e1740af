package com.oracle.inmotion.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oracle.inmotion.R;

/**
 * Enables restriction of maximum layout height to a specific value.
 */
public class MaxHeightLinearLayout extends LinearLayout {
    private final int maxHeight;

    public MaxHeightLinearLayout(Context context) {
        super(context);
        // Without attributes the cap is 0, which disables it.
        maxHeight = 0;
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightLinearLayout);

        maxHeight = a.getDimensionPixelSize(0, 0);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int givenHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The cap applies when it is set and smaller than the offered size, keeping the original
        // mode. For example, a max of 300 with 500 offered measures at 300. An unbounded offer is
        // capped at most at the max.
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (maxHeight > 0 && (maxHeight < givenHeight || mode == MeasureSpec.UNSPECIFIED)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
