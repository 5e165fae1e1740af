/*
 * Holds one highlighted range from start to end, a flag for whether it spans a full section, and
 * the colour to paint it with. start and end are package-visible for the graph code; only the
 * colour has a getter.
 */
package com.oracle.inmotion.Graph;

import android.graphics.RectF;

public class HighlightSection {
    private int highlightColor;
    final int start;
    final int end;
    private final RectF rect;

    private final boolean isFullSection;
    
    public HighlightSection(int start, int end, boolean isFullSection, int highlightColor) {
        this.start = start;
        this.end = end;
        rect = new RectF();
        this.isFullSection = isFullSection;
        this.highlightColor = highlightColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }
}
