/*
 * Draws one data series from a PlotConfiguration onto a caller's Canvas as bars, a solid or dotted
 * line, or a line with a dashed two-point forecast. Values are treated as fractions of the canvas
 * height, so 0.5 reaches halfway up and anything above 1 overflows. draw keeps the canvas and
 * paint, recomputes bar and point geometry from the canvas width, then branches on the plot type.
 * drawLiveIndicator reuses the geometry and plotHeight left by the last draw that got past the
 * alpha check, so it belongs after draw. fadeIn and fadeOut animate the shared alpha on a pool
 * thread and ask the Graph view to redraw; draw skips everything while alpha is 0.
 */
package com.oracle.inmotion.Graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Utilities.Utils;

public class GraphPlot {
    /**
     * Set true by a running fade and cleared only by the fade that is still the newest when it
     * ends.
     */
    boolean fading = false;

    /**
     * draw sends BAR and LINE_MIXED_TREND to their own routines; both other values go to
     * drawLineGraph, which adds the dot pattern only for DOTTED.
     */
    public enum GraphPlotType {
        GRAPH_PLOT_TYPE_BAR,
        GRAPH_PLOT_TYPE_LINE_SOLID,
        GRAPH_PLOT_TYPE_LINE_DOTTED,
        GRAPH_PLOT_TYPE_LINE_MIXED_TREND
    }

    /**
     * Canvas and paint belong to the caller and are replaced on each draw or drawLiveIndicator
     * call; the drawing routines change the paint's style, color, effects and xfermode.
     */
    private Canvas canvas;
    private Paint paint;
    private PlotConfiguration mConfig;

    /**
     * Geometry fields are recomputed by setupGraphVariables on every draw that runs.
     */
    private float barWidth;
    private float barSpacing;
    private float barCapRadius;
    private float plotHeight;
    private float pointOffset;
    private float pointSpacing;
    private final float lineWidth;
    /**
     * Written by the fade thread and read during drawing; 0 makes draw return at once, and only
     * drawLineGraph applies it to the stroke color.
     */
    private volatile float alpha;
    // Counts the fades started; a running fade stops once a newer one starts.
    private volatile int fades;
    /**
     * The last two data points are drawn as forecast in the mixed trend plot.
     */
    private final int numTrendForecastPoints;
    private GraphDataModel.ViewType currentlySelectedViewType = GraphDataModel.ViewType.DAILY;
    public boolean showLiveIndicator;
    /**
     * Index of the point that gets the pulsing live dot; drawLineGraph also lifts this point so
     * the dot stays visible.
     */
    public int liveIndicatorIndex;
    /**
     * Only the value 3 is tested here: with a WTD or LAST7 view it makes drawLineGraph stop after
     * the live point.
     */
    private int graphToShow = 0;
    private final int trendForecastLineColor;
    private final int negativeValueColor;
    private final int shadowColor;
    private final GraphPlotPulseCircle pulseCircle;


    /**
     * Line width scales with the configuration; the pulse circle is created with Color.BLUE and
     * then given the configured pulse color.
     */
    public GraphPlot(Context context, PlotConfiguration config) {
        this.mConfig = config;
        alpha = 1f;
        lineWidth = 4 * config.getScale();
        numTrendForecastPoints = 2;
        showLiveIndicator = false;
        liveIndicatorIndex = 0;
        trendForecastLineColor = context.getResources().getColor(R.color.graph_yellow);
        negativeValueColor = context.getResources().getColor(R.color.graph_red);
        shadowColor = context.getResources().getColor(R.color.light_gray);
        pulseCircle = new GraphPlotPulseCircle(mConfig.getParentView(), Color.BLUE);
        pulseCircle.setColor(mConfig.getPulseCircleColor());
    }

    public GraphPlot(Context context, PlotConfiguration config, GraphDataModel.ViewType currentlySelectedViewType, int graphToShow, int liveIndicatorIndex) {
        this(context, config);
        this.currentlySelectedViewType = currentlySelectedViewType;
        this.graphToShow = graphToShow;
        this.liveIndicatorIndex = liveIndicatorIndex;
    }

    /**
     * Order matters: cap radius and point offset are halves of barWidth, and pointSpacing for
     * non-trend plots is barWidth plus barSpacing, so barWidth must be computed before those
     * three.
     */
    private void setupGraphVariables(float width){

        setBarSpacing(width);
        setBarWidth(width);
        setBarCapRadius();
        setPointOffset();
        setPointSpacing(width);
    }

    private void setBarSpacing(float width){

        // Daily layout gives each point 6 units of bar and 1 unit of gap, dropping the last gap: n
        // * 7 - 1 units. With width 699 and 10 points that is 69 units, so the spacing is about
        // 10.13. WTD and LAST7 use 3 units of bar and 2 of gap: with width 340 and 7 points, 34
        // units give a spacing of 20.
        barSpacing = width / ((mConfig.getDataPoints().size() * 7) - 1);
        if (currentlySelectedViewType == GraphDataModel.ViewType.WTD || currentlySelectedViewType == GraphDataModel.ViewType.LAST7) {
            barSpacing = width * 2 / ((mConfig.getDataPoints().size() * 5) - 1);
        }
    }

    private void setBarCapRadius(){

        barCapRadius = barWidth / 2;
    }

    private void setBarWidth(float width){

        // One unit is subtracted so adjacent bars never touch: daily, 699 wide with 10 points,
        // gives about 60.8 - 1 = 59.8; WTD or LAST7, 340 wide with 7 points, gives 30 - 1 = 29.
        barWidth = (6 * width / ((mConfig.getDataPoints().size() * 7) - 1)) - 1;
        if (currentlySelectedViewType == GraphDataModel.ViewType.WTD || currentlySelectedViewType == GraphDataModel.ViewType.LAST7) {
            barWidth = (3* width / ((mConfig.getDataPoints().size() * 5) - 1)) - 1;
        }
    }

    private void setPointOffset(){

        pointOffset = barWidth / 2;
    }

    private void setPointSpacing(float width) {

        // The mixed trend spreads points edge to edge, with the first at x = 0 and the last at x =
        // width: 600 wide with 7 points gives 100. The other plots step one bar slot at a time.
        pointSpacing = mConfig.getPlotType() == GraphPlotType.GRAPH_PLOT_TYPE_LINE_MIXED_TREND ?
                width / (mConfig.getDataPoints().size() - 1) : barWidth + barSpacing;
    }

    /**
     * Every data index starts as (false, -1); the -1 color is never read, because the color is
     * used only when the flag is true. Each section covers start up to but not including end, and
     * a later section overwrites an earlier one where they overlap.
     */
    private SparseArray<Pair<Boolean, Integer>> arrayOfHighlights () {

        // use a sparsearray of pairs to indicate which data points are highlighted
        SparseArray<Pair<Boolean, Integer>> highlights = new SparseArray<>();
        // initialize all to false
        for (int i = 0; i < mConfig.getDataPoints().size(); i++) {
            highlights.put(i,new Pair<>(false,-1));
        }

        // set all the ones to be highlighted to true with the specified color
        if (mConfig.getHighlightedSections() != null) {
            for (HighlightSection section : mConfig.getHighlightedSections()) {
                int start = section.start;
                int end = section.end;
                for (int i = start; i < end; i++) {

                    highlights.put(i,new Pair<>(true,section.getHighlightColor()));
                }
            }
        }

        return highlights;
    }

    //Draws the bar chart
    private void drawBarGraph(float width) {

        // Every index from 0 to size-1 is pre-filled, so highlights.get(i) below never returns
        // null.
        SparseArray<Pair<Boolean, Integer>> highlights = arrayOfHighlights();
        //For every data point
        for (int i = 0; i < mConfig.getDataPoints().size(); i++) {
            //Create the bar with size appropriate to the data point
            float left = (i * (barWidth + barSpacing)) + width;
            float value = (mConfig.getDataPoints().get(i));
            // Negative values use their magnitude, so they also grow up from the bottom and are
            // marked only by color and the invert flag.
            float barHeight = plotHeight * Math.abs(value);
            float top  = plotHeight-barHeight;
            RectF shape = new RectF(left , top , left + barWidth , top + barHeight);
            // Zero values draw nothing; the rectangle is built first but then dropped.
            if (value == 0) continue;
            //Set color: negative values red, highlighted ones their highlight color, else the point color
            if (value < 0) {
                paint.setColor(negativeValueColor);
            } else if (highlights.get(i).first) {
                paint.setColor(highlights.get(i).second);
            } else {
                paint.setColor(mConfig.getPointColors().get(i));
            }
            // drawBar fills with the color just set on the paint; the graph color is passed only
            // for the strokes of the overflow break.
            drawBar(shape, value < 0, mConfig.getGraphColor(), mConfig.isRoundEndBars());
        }
    }

    //Draws the individual bars of a bar graph
    private void drawBar(RectF shape, boolean invert, int graphColor, boolean isRoundEndBars) {
        // A bar taller than the canvas (magnitude above 1) is drawn as a plain rectangle and gets
        // the slanted break instead of a round cap.
        boolean stringer = shape.height() > canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        if (stringer || (invert && !isRoundEndBars)) {
            canvas.drawRect(shape, paint);
        } else if (invert && isRoundEndBars) {
            // For a round cap the rectangle is trimmed by one radius on the capped end, and a
            // circle of diameter barWidth centered one radius in from the original edge restores
            // it. The bar keeps its full height with a half-circle end: top at 100 with radius 10
            // gives a rectangle from 110 and a circle spanning 100 to 120.
            RectF roundRect = new RectF(shape.left, shape.top, shape.right, shape.bottom - barCapRadius);
            canvas.drawRect(roundRect, paint);
        }
        //Else (positive switch -> positive, bar style)
        else if (isRoundEndBars) {
            RectF roundRect = new RectF(shape.left, shape.top + barCapRadius, shape.right, shape.bottom);
            canvas.drawRect(roundRect, paint);
        } else {
            canvas.drawRect(shape, paint);
        }
        // Bars taller than the canvas get a slanted break cut into them
        if (stringer) {
            float left = shape.left - 1;
            float right = shape.right + 1;
            float xoffset = barSpacing / 2;
            float buffer = 5 * mConfig.getScale();
            // tan(-15°) is about -0.268, so the break edges rise on screen by about 10.7 px across
            // a 40 px wide bar.
            float angle = -15;
            float tan = (float) Math.tan((float) Math.toRadians(angle));
            float height = 15 * mConfig.getScale();
            float y1 = invert ? shape.top - height : height + buffer;
            float y2 = invert ? y1 - buffer : height;

            // Each edge follows y = y1 + tan * (x - left), written as an intercept plus a slope so
            // it can be evaluated at any x. Without inversion the band lies between y = 15*scale
            // and 5*scale below that, measured at the bar's left side.
            float uly = y1 - (tan * left);
            float lly = y2 - (tan * left);
            float rly = uly + (tan * right);
            float rry = lly + (tan * right);
            float ulx = left - xoffset;
            float uly2 = uly + (tan * ulx);
            float urx = right + xoffset;
            float ury2 = uly + (tan * urx);
            float llx = left - xoffset;
            float lly2 = lly + (tan * llx);
            float lrx = right + xoffset;
            float lry2 = lly + (tan * lrx);
            Path path1 = new Path();
            path1.moveTo(left, y1);
            path1.lineTo(left, y2);
            path1.lineTo(right, rry);
            path1.lineTo(right, rly);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
            // CLEAR makes the band fully transparent on this canvas, so it cuts through the bar
            // and anything drawn under it. The xfermode is reset straight away so that later
            // drawing composites normally.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path1, paint);
            paint.setXfermode(null);
            //Draw 2 shadows right at corner
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth / 2);
            if (invert) {
                paint.setColor(negativeValueColor); //Set negative color
            } else {
                paint.setColor(graphColor); //Set normal color
            }
            Path path2 = new Path();
            // The two strokes trace the band's edges and reach half a bar gap past each side of
            // the bar.
            path2.moveTo(ulx, uly2);
            path2.lineTo(urx, ury2);
            canvas.drawPath(path2, paint);
            Path path3 = new Path();
            path3.moveTo(llx, lly2);
            path3.lineTo(lrx, lry2);
            canvas.drawPath(path3, paint);
        } else if (isRoundEndBars) {
            float cx = shape.left + barCapRadius;
            float cy = invert ? shape.bottom - barCapRadius : shape.top + barCapRadius;
            canvas.drawCircle(cx, cy, barCapRadius, paint);
        }
    }
    /**
     * Draws a solid dot as wide as the rectangle, then the pulse circle. initialize is called only
     * while isInitialized reports false, so the pulse keeps the rectangle it was first given.
     */
    private void drawPulsingCircle(RectF dotDimensions){
        paint.setColor(mConfig.getPulseCircleColor());
        canvas.drawCircle(dotDimensions.centerX(), dotDimensions.centerY(), dotDimensions.width() / 2, paint);

        if (!pulseCircle.isInitialized()){
            pulseCircle.initialize(dotDimensions);
        }

        pulseCircle.draw(canvas, paint);
    }


    //Draws a line graph
    private void drawLineGraph() {
        float height = canvas.getHeight();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        // The fade can step past the 0 to 1 range, so the byte alpha is clamped: 1.2 gives 306,
        // which is cut to 255.
        int alpha = (int)(this.alpha*255);
        alpha = Math.max(alpha,0);
        alpha = Math.min(alpha,255);
        paint.setColor(Color.argb(alpha, Color.red(mConfig.getGraphColor()), Color.green(mConfig.getGraphColor()), Color.blue(mConfig.getGraphColor())));
        paint.setShadowLayer(0.75f,0,lineWidth/2,shadowColor);

        if (mConfig.getPlotType() == GraphPlotType.GRAPH_PLOT_TYPE_LINE_DOTTED) {
            Path path = new Path();
            path.addCircle(0,0, lineWidth / 2, Path.Direction.CCW);
            // Stamps a circle of diameter lineWidth every 2 * lineWidth along the path instead of
            // a continuous stroke.
            paint.setPathEffect(new PathDashPathEffect(path, lineWidth * 2, lineWidth * 2, PathDashPathEffect.Style.TRANSLATE));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        paint.setStrokeJoin(Paint.Join.ROUND);
        Path path2 = new Path();
        // The path starts at the bottom-left corner, so a non-zero first point is joined to it by
        // a rising segment.
        path2.moveTo(0, height);

        // For WTD and LAST7 views with graph 3, the line stops at the live point and is not
        // carried down to the corner.
        boolean emptyDataIndication = graphToShow == 3 && (currentlySelectedViewType == GraphDataModel.ViewType.WTD || currentlySelectedViewType == GraphDataModel.ViewType.LAST7);
        float previousValue = 0;
        for (int i = 0; i < mConfig.getDataPoints().size(); i++) {
            if (emptyDataIndication && (i == liveIndicatorIndex + 1)){
                // stop right after the live point
                break;
            }
            float x = (i * pointSpacing) + pointOffset;
            float value = (mConfig.getDataPoints().get(i));
            float y = height - (value * height);
            // Lifts a live point lying lower than one bar width above the bottom. temp works out
            // to value*height / barWidth, with a floor of 0.5: barWidth 20 and value*height 6 give
            // 0.3, raised to 0.5, so y = height - 10.
            if (i == liveIndicatorIndex
                    && value * height < barWidth) {
                float temp = 1 - ((barWidth - (value * height)) / barWidth);
                temp = temp < 0.5f ? 0.5f : temp;
                y = height - (barWidth * temp);
            }
            // A run of zeros, including zeros at the start, moves the pen without drawing, so flat
            // zero stretches leave a gap instead of a line along the bottom.
            if (previousValue == 0 && value == 0) {
                path2.moveTo(x,y);
            } else {
                path2.lineTo(x, y);
            }
            previousValue = value;
        }
        // fill the path with last value only if it is not nil
        if (!emptyDataIndication && previousValue != 0){
            path2.lineTo(canvas.getWidth(), canvas.getHeight());
        }
        canvas.drawPath(path2, paint);
        // The stroke settings are put back because the paint belongs to the caller; the faded
        // color is left as set.
        if (mConfig.getPlotType() == GraphPlotType.GRAPH_PLOT_TYPE_LINE_DOTTED) {
            paint.setPathEffect(null);
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setShadowLayer(0.0f,0,0,0);
        paint.setStyle(Paint.Style.FILL);
    }

    //Draws line graph for trend indication and estimations
    private void drawMixedTrendLineGraph() {
        float height = canvas.getHeight();
        int total = mConfig.getDataPoints().size();

        //Draw Filled graph
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(mConfig.getGraphColor());
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        float previousValue = mConfig.getDataPoints().get(0);
        float previousY = height - (previousValue * height);
        Path path = new Path();
        path.moveTo(0, previousY);
        // The solid line covers the actual points only and stops at the first forecast point's
        // predecessor.
        for (int i = 1; i < total - numTrendForecastPoints; i++) {
            float x = (i * pointSpacing);
            float value = (mConfig.getDataPoints().get(i));
            float y = height - (value * height);
            if (previousValue ==0 && value == 0) {
                path.moveTo(x,y);
            }
            else{
                path.lineTo(x, y);
            }
            previousValue = value;
        }
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        float previousX = 0;
        boolean switcher = false;

        //Draw shadow areas
        for (int i = 1; i < total - numTrendForecastPoints; i++) {
            float x = (i * pointSpacing);
            float y = height - (mConfig.getDataPoints().get(i) * height);
            int sw = switcher ? 192:128;
            paint.setColor(Color.argb(sw, Color.red(mConfig.getGraphColor()), Color.green(mConfig.getGraphColor()), Color.blue(mConfig.getGraphColor())));
            switcher = !switcher;
            Path path2 = new Path();
            path2.moveTo(previousX,height);
            path2.lineTo(previousX, previousY);
            path2.lineTo(x, y);
            path2.lineTo(x, height);
            canvas.drawPath(path2, paint);
            previousX = x;
            previousY = y;
        }

        // previousX and previousY carry over, so the first forecast area starts at the last actual
        // point, and the band pattern restarts at 128.
        switcher = false;

        for (int i = total - numTrendForecastPoints; i < total; i++) {
            float x = (i * pointSpacing);
            float y = height - (mConfig.getDataPoints().get(i) * height);
            int sw = switcher ? 192:128;
            paint.setColor(Color.argb(sw, Color.red(trendForecastLineColor), Color.green(trendForecastLineColor), Color.blue(trendForecastLineColor)));
            switcher = !switcher;
            Path path2 = new Path();
            path2.moveTo(previousX,height);
            path2.lineTo(previousX, previousY);
            path2.lineTo(x, y);
            path2.lineTo(x, height);
            canvas.drawPath(path2, paint);
            previousX = x;
            previousY = y;
        }

        //Draw DASHED estimation line
        previousValue = mConfig.getDataPoints().get(total-numTrendForecastPoints-1);
        float x = (total-numTrendForecastPoints-1) * pointSpacing;
        float y = height - ((previousValue) * height);
        Path path3 = new Path();
        path3.moveTo(x,y);
        for (int i = total-numTrendForecastPoints; i < total; i++) {
            x = (i * pointSpacing);
            float value = (mConfig.getDataPoints().get(i));
            y = height - (value * height);
            if (previousValue ==0 && value == 0) {
                path3.moveTo(x,y);
            }
            else{
                path3.lineTo(x, y);
            }
            previousValue = value;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(0.75f,0,lineWidth/2,shadowColor);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setShadowLayer(0.75f,0,lineWidth/2,shadowColor);
        // A 1 px dash with round caps, repeated every 2 * lineWidth plus 1, reads as a row of
        // dots.
        paint.setPathEffect(new DashPathEffect(new float[] {1, lineWidth * 2}, lineWidth * 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trendForecastLineColor);
        canvas.drawPath(path3, paint);
        paint.setPathEffect(null);
        paint.setShadowLayer(0.0f,0,0,0);
        paint.setStyle(Paint.Style.FILL);

    }


    /**
     * Geometry always comes from the canvas width, while width is passed through as the bar
     * graph's left offset.
     */
    void draw(Canvas canvas, Paint paint, float width) {
        if (this.alpha == 0){
            return;
        }
        this.canvas = canvas;
        plotHeight = canvas.getHeight();
        setupGraphVariables(canvas.getWidth());
        this.paint = paint;
        switch (mConfig.getPlotType()) {
            case GRAPH_PLOT_TYPE_BAR:
                drawBarGraph(width);
                break;
            case GRAPH_PLOT_TYPE_LINE_MIXED_TREND:
                drawMixedTrendLineGraph();
                break;
            default:
                drawLineGraph();
                break;
        }
    }

    void drawLiveIndicator(Canvas canvas, Paint paint, int offsetX, int innerBottomY) {
        if (!showLiveIndicator){
            return;
        }

        // An index outside the data list, including the default -1 test, draws nothing.
        if (liveIndicatorIndex <= -1 || liveIndicatorIndex >= mConfig.getDataPoints().size()) {
            return;
        }

        this.canvas = canvas;
        this.paint = paint;


        paint.setStyle(Paint.Style.FILL);
        // DST_OVER paints only where the canvas is still transparent, so the dot sits behind what
        // is already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        float bottom = plotHeight - (barWidth * 2);
        // The two offsets are simply added to the bar slot position of the live index.
        float left = (liveIndicatorIndex * (barWidth + barSpacing)) + offsetX + innerBottomY;
        float value = Math.abs((mConfig.getDataPoints().get(liveIndicatorIndex)));
        float barHeight = plotHeight * value;
        float barTop  = plotHeight-barHeight;
        float right = left + barWidth;
        // RectF is built as (left, bottom, right, top), and drawPulsingCircle uses only its center
        // and width. By default the dot is one bar wide. With plotHeight 200, barWidth 20 and
        // value 0.5, barTop is 100, the vertical values are 160 and 120, and the center is at 140.
        float top = barTop + barWidth;
        // temp is the ratio of available to desired height
        float temp = 1 - ((barWidth - barHeight) / barWidth);
        boolean emptyDataIndication = currentlySelectedViewType == GraphDataModel.ViewType.WTD
                || currentlySelectedViewType == GraphDataModel.ViewType.LAST7;
        boolean isLiveIndicatorVisible = true;

        if (emptyDataIndication) {
            // A zero value gets a dot half a bar wide, centered in the slot, with its center half
            // a radius above barTop. With barWidth 20 that is a radius of 5 centered at plotHeight
            // - 5, so the dot rests on the bottom edge.
            if (barHeight == 0) {
                float diameter = barWidth * 0.5f;
                left = left + (barWidth - diameter) / 2;
                bottom = barTop - 2 * diameter;
                top = barTop + diameter;
                right = left + diameter;
            } else if (barHeight < barWidth) {
                temp = temp < 0.5f ? 0.5f : temp;
                float innerMargin = (barWidth - barWidth * temp) / 2;
                left = left + innerMargin;
                top = barWidth*temp + barTop < plotHeight ? barTop + barWidth*temp : plotHeight - innerMargin;
                right = left + barWidth * temp;
                bottom = barTop - innerMargin;
            } else if (barHeight < plotHeight) {
                bottom = barTop + 2 * barWidth;
                top = barTop - barWidth;

            } else {
                isLiveIndicatorVisible = false;
            }
        }

        if (isLiveIndicatorVisible) {
            drawPulsingCircle(new RectF(left, bottom, right, top));
        }
        paint.setXfermode(null);
    }


    /**
     * Incrementing fades ends any running fade at its next check. Animated, alpha rises from 0
     * over 0.2 s, sampled every 60 ms: about 0, 0.3, 0.6, 0.9, then 1.2, which ends the loop. The
     * view must be a Graph, since its cache flag is cleared on each step.
     */
    void fadeIn(final View view, boolean animate) {
        final int fade = ++fades;
        if (!animate){
            this.alpha = 1;
            return;
        }
        Utils.executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                float duration = 0.2f;
                long startTime = System.nanoTime();
                alpha = 0;
                float timePassed = 0;
                fading = true;
                while (alpha < 1 && fade == fades) {
                    timePassed = (System.nanoTime() - startTime) * 1E-9f;
                    alpha = timePassed / duration;

                    ((Graph) view).isCached = false;
                    // postInvalidate is used because this runs on a pool thread, not the UI
                    // thread.
                    view.postInvalidate();

                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {

                    }
                }
                // The last step can overshoot, so the final value is set exactly, unless a newer
                // fade has taken over.
                if (fade == fades) {
                    alpha = 1;
                    fading = false;
                }
            }
        });

    }

    /**
     * Mirrors fadeIn, taking alpha from 1 down to 0 over 0.2 s. Once it ends, draw returns
     * immediately until alpha changes again.
     */
    void fadeOut(final View view, boolean animate) {
        final int fade = ++fades;
        if (!animate){
            this.alpha = 0;
            return;
        }
        Utils.executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                float duration = 0.2f;
                long startTime = System.nanoTime();
                alpha = 1;
                float timePassed = 0;
                fading = true;
                while (alpha > 0 && fade == fades) {
                    timePassed = (System.nanoTime() - startTime) * 1E-9f;
                    alpha = 1 - (timePassed / duration);

                    ((Graph) view).isCached = false;
                    view.postInvalidate();

                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {

                    }
                }
                // The last step can drop below 0, so the final value is set exactly, unless a newer
                // fade has taken over.
                if (fade == fades) {
                    alpha = 0;
                    fading = false;
                }
            }
        });
    }

    /**
     * Stops the pulse circle's animation; the same call is used for pausing.
     */
    void recycle() {
        if (pulseCircle != null)
            pulseCircle.stopAnimating();
    }

    public void pauseAnimation(){
        if (pulseCircle != null)
            pulseCircle.stopAnimating();
    }

    /**
     * Restarts the pulse animation stopped by pauseAnimation or recycle.
     */
    public void resumeAnimation(){
        if (pulseCircle != null)
            pulseCircle.startAnimation();
    }

}
