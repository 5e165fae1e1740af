package com.oracle.inmotion.Graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph extends View {
    private float marginLeft;
    private Bitmap plotBitmap;
    private Canvas plotCanvas;
    boolean isCached = false;

    private final float INITIAL_BAR_OFFSET = 10;
    private XLabelAlignment alignment = XLabelAlignment.LEFT;

    private final float scale;
    private final float kXAxisPaddingLeft;
    private final float kYAxisPaddingBottom;
    private final float fontSize;
    private final int backgroundColor;
    private final Map<String, GraphPlot> graphPlots;
    private final float axisLineWidth;
    private final Typeface axisFont;
    private final int axisColor;
    private final int axisFontColor;
    private final int timeSpanHighlightColor;
    private final List<HighlightSection> highlightSections;
    private final Paint labelPaint;
    private final Paint graphPaint;
    private final float marginBottom;
    public List<String> xAxisLabels;
    public List<String> yAxisLabels;

    public Graph(Context context, AttributeSet attrs) {
        super(context, attrs);

        // MARK: - Get scale screen
        scale = context.getResources().getDisplayMetrics().density;

        // MARK: - Constant variables
        kXAxisPaddingLeft = 2 * scale;
        kYAxisPaddingBottom = 1 * scale;
        fontSize = 12 * scale;
        backgroundColor = Color.WHITE;

        // MARK: - Initialize variables
        graphPlots = new HashMap();
        axisLineWidth = 2 * scale;
        axisFont = Utils.getTypeface(context, "fonts/ptn57f.ttf");
        axisColor = context.getResources().getColor(R.color.light_gray);
        axisFontColor = Color.rgb(57, 93, 129);
        timeSpanHighlightColor = context.getResources().getColor(R.color.graph_background_brown);

        // MARK: - Highlight sections
        highlightSections = new ArrayList();

        // MARK: - Graph label
        labelPaint = new Paint();
        labelPaint.setTypeface(axisFont);
        labelPaint.setTextSize(fontSize);

        // MARK: - Graph paint
        graphPaint = new Paint();
        graphPaint.setAntiAlias(true);

        // MARK: - Calculate bottom margin
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // The bottom margin is the full height of one line of label text.
        marginBottom = metrics.bottom - metrics.top;

        xAxisLabels = new ArrayList();
        yAxisLabels = new ArrayList();
    }

    /**
     * Handle recycle graph
     */
    public void recycle() {
        if (plotBitmap != null) {
            plotBitmap.recycle();
            plotBitmap = null;
        }
        if (graphPlots != null) {
            for (Map.Entry<String, GraphPlot> entry : graphPlots.entrySet()) {
                entry.getValue().recycle();
            }
        }
        plotCanvas = null;
    }

    /**
     * Pause animation
     */
    public void pauseAnimation() {
        if (graphPlots != null) {
            for (Map.Entry<String, GraphPlot> entry : graphPlots.entrySet()) {
                entry.getValue().pauseAnimation();
            }
        }
    }

    /**
     * Resume animation
     */
    public void resumeAnimation() {
        // Clearing the cache makes the next draw re-render the plots so that the resumed animation
        // shows.
        isCached = false;
        if (graphPlots != null) {
            for (Map.Entry<String, GraphPlot> entry : graphPlots.entrySet()) {
                entry.getValue().resumeAnimation();
            }
            invalidate();
        }
    }

    /**
     * Allocate plot bitmap object
     */
    void reallocatePlotBitmap() {
        // Before layout the size is zero, and a zero-sized bitmap cannot be created.
        if (getWidth() == 0 || getHeight() == 0)
            return;

        if (plotBitmap != null) {
            plotBitmap.recycle();
            plotBitmap = null;
        }
        try {
            // The bitmap covers only the plot area, excluding the Y label column on the left and
            // the X label row plus axis line at the bottom.
            plotBitmap = Bitmap.createBitmap(
                    getWidth() - (int)(marginLeft + kXAxisPaddingLeft),
                    getHeight() - (int)(marginBottom + axisLineWidth),
                    Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            // When the computed size is not positive, creation throws. The plot bitmap then stays
            // null and onDraw skips plot drawing.
            Log.e("Graph", e.getMessage());
            e.printStackTrace();
        }
        if (plotBitmap != null) {
            plotCanvas = new Canvas(plotBitmap);
            // A new bitmap is blank, so the plots are drawn into it again.
            isCached = false;
        }
    }

    /**
     * Redraw graph
     */
    public void redraw() {
        isCached = false;
        invalidate();
    }

    /**
     * onDraw() method
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view is cleared first so nothing from the previous frame survives; the white
        // background is added at the end with DST_OVER, which puts it behind everything already
        // drawn.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Check if margin left value is changed
        if (yAxisLabels != null) {
            float oldMarginLeft = marginLeft;
            // The plot bitmap is sized from the left margin, so a change in the widest Y label
            // means the bitmap must be rebuilt before plots are drawn into it.
            marginLeft = calculateMarginLeft();
            if (marginLeft != oldMarginLeft) {
                reallocatePlotBitmap();
            }
        }
        // A plot bitmap that was never made, was recycled, or no longer fits the view is made
        // again.
        if (plotBitmap == null || plotBitmap.getWidth() != getWidth() - (int)(marginLeft + kXAxisPaddingLeft)
                || plotBitmap.getHeight() != getHeight() - (int)(marginBottom + axisLineWidth)) {
            reallocatePlotBitmap();
        }

        // draw axis lines
        drawAxis(canvas);
        // also draw lables for X and Y axes
        drawLabels(canvas);

        if (plotBitmap != null) {
            // draw all the contents in a layer and wait until all the animations are complete
            // before setting it to be cached
            if (!isCached) {
                // set isCached to true now so that if draw method is called again
                // while the animation is running, we can just draw the cached bitmap
                // rather than recalculate it again and again
                isCached = true;

                plotCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // The order fixes the stacking: bars underneath, then the dotted line, then the
                // mixed trend on top. Plots under any other identifier are never drawn here.
                String identifiers[] = new String[] { "bar", "dotted-line", "mixed-trend" };
                for (String identifier : identifiers) {
                    if (graphPlots.containsKey(identifier)) {
                        GraphPlot plot = graphPlots.get(identifier);
                        plot.draw(plotCanvas, graphPaint, INITIAL_BAR_OFFSET);
                        if (plot.fading) {
                            isCached = false;
                        }
                    }
                }

                // reset Paint object to draw bitmap once instead of drawing for each plot
                graphPaint.setAlpha(255);
            }
            // draw bitmap from plot bitmap cache
            canvas.drawBitmap(plotBitmap, marginLeft + kXAxisPaddingLeft, 0, graphPaint);

            GraphPlot plot = graphPlots.get("bar");
            if (plot != null) {
                // The live indicator is drawn straight onto the view on every frame, outside the
                // cached bitmap, and is shifted by the same left offset as the bitmap.
                plot.drawLiveIndicator(canvas, graphPaint, (int)(marginLeft + kXAxisPaddingLeft),
                        (int)INITIAL_BAR_OFFSET);
            }
        }

        // Draw graph background Color
        canvas.drawColor(backgroundColor, PorterDuff.Mode.DST_OVER);
    }

    /**
     * Draw axis lines
     * @param canvas
     */
    void drawAxis(Canvas canvas) {
        graphPaint.setStrokeWidth(axisLineWidth);
        graphPaint.setColor(axisColor);
        canvas.drawLine(marginLeft + kXAxisPaddingLeft, getHeight() - marginBottom,
                getWidth(), getHeight() - marginBottom, graphPaint);
    }

    /**
     * draw labels for X and Y axes
     * @param canvas
     */
    void drawLabels(Canvas canvas) {
        labelPaint.setColor(axisFontColor);
        // Each Y label gets an equal slice of the height above the axis. For example, height 300,
        // bottom margin 20 and line width 4 with 4 labels give a step of 69.
        float stepY = (getHeight() - marginBottom - axisLineWidth) / yAxisLabels.size();
        String s;
        // Draw Y labels (top / bottom)
        for (int i = 0; i < yAxisLabels.size(); i++) {
            s = yAxisLabels.get(i);
            // Labels are right-aligned against the margin, and index 0 is placed at the bottom.
            canvas.drawText(s, marginLeft - labelPaint.measureText(s),
                    (yAxisLabels.size() - i - 1) * stepY + labelPaint.getTextSize(), labelPaint);
        }
        // Draw X labels (Left / Right)
        float stepX = (float)(getWidth() - marginLeft - kXAxisPaddingLeft) /
                xAxisLabels.size();
        float txtWidth;
        for (int i = 0; i < xAxisLabels.size(); i++) {
            s = xAxisLabels.get(i);
            float x = marginLeft + kXAxisPaddingLeft + i * stepX;
            // The baseline is raised by the font's bottom extent so that descenders stay inside
            // the view.
            float y = getHeight() - labelPaint.getFontMetrics().bottom;
            txtWidth = labelPaint.measureText(s);
            if (alignment == XLabelAlignment.CENTER) {
                x += (float)stepX / 2 -
                        (float)txtWidth / 2;
            } else if (alignment == XLabelAlignment.RIGHT) {
                x += stepX - txtWidth;
            } else if (alignment == XLabelAlignment.LEFTMOST_CENTER) {
                // Shifts the label by a quarter of the leftover slot space instead of half.
                x += (float)stepX / 4 -
                        (float)txtWidth / 4;
            }

            // This keeps the last label from running past the right edge.
            if (x + txtWidth > getWidth()) {
                x = getWidth() - txtWidth;
            }
            canvas.drawText(s, x, y, labelPaint);
        }
    }

    public GraphPlot plotForIdentifier(String identifier) {
        return graphPlots.get(identifier);
    }

    /**
     * Add GraphPlot to Graph object
     * @param config
     */
    public void addPlot(PlotConfiguration config) {
        config.setParentView(this);
        config.setScale(scale);
        GraphPlot plot = new GraphPlot(getContext(), config);
        graphPlots.put(config.getIdentifier(), plot);
        // A newly added plot becomes visible at once without a fade; an earlier plot with the same
        // identifier is replaced in the map.
        setPlotVisibility(true, config.getIdentifier(), false);
    }

    public void addPlot(PlotConfiguration config, GraphDataModel.ViewType viewType, int from, int to) {
        config.setParentView(this);
        config.setScale(scale);
        GraphPlot plot = new GraphPlot(getContext(), config, viewType, from, to);
        graphPlots.put(config.getIdentifier(), plot);
        setPlotVisibility(true, config.getIdentifier(), false);
    }

    /**
     * Method to clear highlighed section area
     */
    public void removeGraphHighlight() {
        highlightSections.clear();
        invalidate();
    }

    /**
     * Method to remove graphPlot by identifier
     * @param identifier
     */
    public void removePlotWithIdentifier(String identifier) {
        GraphPlot plot = graphPlots.remove(identifier);
        if (plot != null) {
            plot.recycle();
        }
    }

    /**
     * Show or hide Plot
     */
    public void setPlotVisibility(boolean show, String identifier, boolean animate) {
        // The identifier must already be present in the map, otherwise plot is null.
        GraphPlot plot = graphPlots.get(identifier);
        if (show) {
            plot.fadeIn(this, animate);
        } else {
            plot.fadeOut(this, animate);
        }
    }

    /**
     * Method to calculate legth of margin left
     * @return length of margin left
     */
    float calculateMarginLeft() {
        // The margin equals the widest Y label width, or 0 when there are no labels.
        if (yAxisLabels == null)
            return 0;
        float max = 0, txtWidth;
        for (String s : yAxisLabels) {
            txtWidth = labelPaint.measureText(s);
            max = (txtWidth > max) ? txtWidth : max;
        }
        return max;
    }

    /**
     * Method to set alignment value to enum
     * @param alignment XLabelAlignment
     */
    public void setXLabelAlignment(XLabelAlignment alignment) {
        this.alignment = alignment;
    }

    /**
     * XLabelAlignment enum
     */
    public enum XLabelAlignment {
        RIGHT,
        CENTER,
        LEFT,
        LEFTMOST_CENTER
    }
}
