/*
 * Builds a row of small dot views, one per page, in setupView, with the active drawable on the
 * selected page's dot. Tapping a dot moves the attached ViewPager by one page toward that dot, not
 * straight to it. The highlighted dot changes only through setCurrentSelected, which callers have
 * to invoke. setupView must run before any click or setCurrentSelected, since the dot list and
 * pager are unset until then.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.oracle.inmotion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager indicator, one small circle image per page
 *
 */
public class PagerIndicatorView extends LinearLayout implements View.OnClickListener {

    private List<View> dots;
    private ViewPager pager = null;
    private int numPages;
    private int currentSelected;

    public PagerIndicatorView(Context context) {
        super(context);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupView(int numPages, int currentSelected, ViewPager pager) {
        removeAllViews();

        dots = new ArrayList<View>(numPages);
        this.numPages = numPages;
        this.pager = pager;
        // An out-of-range selection falls back to the first page; with 3 pages, a selection of 5
        // becomes 0.
        this.currentSelected = currentSelected < 0 || currentSelected >= numPages ? 0 : currentSelected;

        for (int i = 0; i < numPages; i++) {
            dots.add(new View(this.getContext()));
            // LayoutParams take raw pixels, so each dot is 15 pixels square with 10 pixels of
            // margin on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(10, 10, 10, 10);
            dots.get(i).setLayoutParams(params);
            // The tag carries the dot's index, which onClick reads back.
            dots.get(i).setTag(i);
            dots.get(i).setOnClickListener(this);

            if (i == this.currentSelected) {
                dots.get(i).setBackgroundResource(R.drawable.dot_active);
            } else {
                dots.get(i).setBackgroundResource(R.drawable.dot_inactive);
            }

            addView(dots.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            int index = (int) v.getTag();
            // The step is relative to the pager's current item. With dot 1 selected, tapping dot 4
            // advances the pager by just one page.
            if (index < currentSelected) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else if (index > currentSelected) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }
    }

    public int getCurrentSelected() {
        return this.currentSelected;
    }

    /**
     * Update the position of the selected page
     * @param currentSelected the selected (zero-indexed) page number
     */
    public void setCurrentSelected(int currentSelected) {
        // Indices wrap by the page count; with 4 pages, 5 selects dot 1.
        int newCurrentSelected = currentSelected % this.numPages;
        // The old dot is cleared before the new one is set, so reselecting the same index leaves
        // that dot active.
        dots.get(this.currentSelected).setBackgroundResource(R.drawable.dot_inactive);
        dots.get(newCurrentSelected).setBackgroundResource(R.drawable.dot_active);

        this.currentSelected = newCurrentSelected;
    }
}
