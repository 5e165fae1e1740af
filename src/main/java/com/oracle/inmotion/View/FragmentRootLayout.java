/*
 * Gives a LinearLayout a translation expressed as a fraction of its own size, for example as an
 * animatable property: setXFraction(0.5) shifts it right by half its width. Until the view has a
 * size, each setter only stores its fraction and registers a single shared pre-draw listener.
 * Before the next draw, that listener reapplies both stored fractions. The getters return the
 * stored fractions, not the current translation.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class FragmentRootLayout extends LinearLayout {
    private float yFraction = 0;
    private float xFraction = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public FragmentRootLayout(Context context) {
        super(context);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setYFraction(float fraction) {
        this.yFraction = fraction;

        // A zero height means the view is not laid out yet, so no meaningful translation can be
        // computed.
        if (getHeight() == 0) {
            // Only one listener is ever pending, even if both setters run before layout.
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener is removed first so it runs once, and it reapplies the
                        // latest stored fractions of both axes, since it is shared by them.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        preDrawListener = null;
                        setXFraction(xFraction);
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            return;
        }

        // A height of 800 with fraction -1 gives -800, placing the view fully above its laid-out
        // position.
        setTranslationY((getHeight() * fraction));
    }

    public void setXFraction(float fraction) {
        this.xFraction = fraction;

        if (getWidth() == 0) {
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        preDrawListener = null;
                        setXFraction(xFraction);
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            return;
        }

        // A width of 600 with fraction 0.25 shifts the view right by 150.
        setTranslationX(getWidth() * fraction);
    }

    public float getYFraction() {
        return this.yFraction;
    }


    public float getxFraction() {
        return xFraction;
    }
}
