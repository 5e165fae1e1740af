/*
 * Draws an expanding, fading ring around a rectangle. initialize stores the start rectangle and
 * builds an end rectangle 2.5 times its size on the same centre; it must run before draw, which
 * reads both. Each draw call takes a phase from the system clock within a repeating 1.5 s cycle,
 * eases the ring's bounds from start to end and its alpha from 1 to 0, and strokes one circle.
 * While startAnimation is in effect, draw asks the view for another frame, so the ring keeps
 * pulsing until stopAnimating.
 */
package com.oracle.inmotion.Graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class GraphPlotPulseCircle {

    private static final String TAG = "GraphPlotPulseCircle";

    private final View view;
    private final float cutoutPercentage;

    private boolean initialized;

    long lastTime;
    int frames = 0;

    public boolean isInitialized() {
        return initialized;
    }

    private RectF startRect;
    private RectF animatingRect;
    private RectF endRect;

    private int color;

    private float alpha;

    private boolean mAnimating;

    public GraphPlotPulseCircle(View view, int color) {

        this.view = view;
        this.color = color;

        alpha = 1f;
        cutoutPercentage = 0.8f;

        initialized = false;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void initialize(RectF rect) {

        startRect = rect;

        final float x = startRect.left;
        final float y = startRect.top;

        float width = startRect.width();
        float height = startRect.height();

        // Moving the origin back by 0.75 of the size and making the box 2.5 times as large keeps
        // the centre fixed: x - 0.75w + 1.25w = x + 0.5w.
        float endPointX = x - (0.75f * width);
        float endPointY = y - (0.75f * height);

        // A copy, so the per-frame edits in draw never change the caller's rectangle.
        animatingRect = new RectF(startRect);

        endRect = new RectF(endPointX, endPointY, endPointX + (width * 2.5f), endPointY + (height * 2.5f));

        initialized = true;
    }

    public void startAnimation() {
        mAnimating = true;
    }


    public void stopAnimating() {
        mAnimating = false;
    }

    public void draw(Canvas canvas, Paint paint) {

        // Seconds into the current 1.5 s cycle, from 0 up to just under 1.5; the phase comes from
        // the clock, not a frame count, so the pulse speed does not depend on frame rate.
        float time = (System.nanoTime() % 1500000000L) * 0.000000001f;

        alpha = easeOut(time, 1.5f, 1f, 0f);

        animatingRect.left = easeOut(time, 1.5f, startRect.left, endRect.left);
        animatingRect.top = easeOut(time, 1.5f, startRect.top, endRect.top);
        animatingRect.right = easeOut(time, 1.5f, startRect.right, endRect.right);
        animatingRect.bottom = easeOut(time, 1.5f, startRect.bottom, endRect.bottom);

        float width = animatingRect.width();
        float height = animatingRect.height();

        float cW = cutoutPercentage * width;
        float cH = cutoutPercentage * height;

        float cX = animatingRect.left + (width * 0.5f) - (cW * 0.5f);
        float cY = animatingRect.top + (height * 0.5f) - (cH * 0.5f);

        RectF cRect = new RectF(cX, cY, cX + cW, cY + cH);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAlpha((int) (alpha * 255f));

        // Half the gap between the box and the cutout. With width 100, the cutout is 80, the
        // radius 40 and the stroke 10, so the ring spans radius 35 to 45.
        float thickness = ((width - cW) / 2);

        paint.setStrokeWidth(thickness);

        // The radius comes from the cutout's width only, so a non-square box still gives a circle.
        canvas.drawCircle(cRect.centerX(), cRect.centerY(), cRect.width() / 2, paint);

        // Drawing itself schedules the next frame, so animation stops as soon as the flag is
        // cleared.
        if (mAnimating) {
            view.postInvalidate();
        }
    }

    /**
     * Quadratic ease-out on normalised time t = currentTime / duration: start + (end - start) * t
     * * (2 - t). At t = 0.5 it is already 75% of the way, and at t = 1 it reaches endValue.
     */
    float easeOut(float currentTime, float duration, float startValue, float endValue) {

        return -1 * (endValue-startValue) * (currentTime/=duration)*(currentTime-2) + startValue;
    }
}
