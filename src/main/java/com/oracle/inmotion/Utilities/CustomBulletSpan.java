/*
 * Indents each line of its paragraph by a fixed margin and draws one mark, a bullet unless DASH is
 * asked for, in the margin of the span's first line.
 */
package com.oracle.inmotion.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A list item of a paragraph: the first line gets a bullet or a dash, and every line is indented.
 */
public class CustomBulletSpan implements LeadingMarginSpan {

    public enum Type {
        BULLET, DASH
    }

    private final Type type;
    private final int margin;

    public CustomBulletSpan(Context context) {
        this(context, Type.BULLET);
    }

    public CustomBulletSpan(Context context, Type type) {
        this.type = type;
        // 20 dp in pixels: at density 2 the margin is 40 and the mark sits 10 in from the edge.
        this.margin = Math.round(20 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        // Called for every line the span covers; only the line at the span's start gets the mark.
        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        String mark = type == Type.DASH ? "\u2013" : "\u2022";
        // Right to left, x is the right edge, so the mark's own width is subtracted as well.
        float markX = dir > 0 ? x + margin / 4f : x - margin / 4f - paint.measureText(mark);
        canvas.drawText(mark, markX, baseline, paint);
    }
}
