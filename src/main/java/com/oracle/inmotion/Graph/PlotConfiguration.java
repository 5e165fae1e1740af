/*
 * Describes one plot for the graph: its identifier, plot type, data points, per-point colours,
 * plot colour, highlighted sections and whether bars get rounded ends. Builder collects these and
 * build hands them to the private constructor. When no per-point colours were accepted, the
 * constructor repeats the plot colour once per data point. The parent view and scale are left
 * unset and can be changed after building.
 */
package com.oracle.inmotion.Graph;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlotConfiguration {

    private final String identifier;
    private final GraphPlot.GraphPlotType mType;
    private final List<Float> mGraphDataList;
    private List<Integer> mGraphColorList;
    private final int mPlotColor;

    private final boolean mIsRoundedBarEndsInGraph;
    private List<HighlightSection> mHighLightedSections;
    private View mParent;

    private float mScale;

    private PlotConfiguration(String identifier, GraphPlot.GraphPlotType type, List<Float> dataPoints, List<Integer> graphColors, int graphColor, boolean isRoundedBars) {
        this.identifier = identifier;
        mType = type;
        mGraphDataList = dataPoints;
        mPlotColor = graphColor;
        // Fallback example: 3 points with no accepted colours give [c, c, c] from nCopies, which
        // is an unmodifiable list.
        if (!graphColors.isEmpty()) {
            mGraphColorList = graphColors;
        } else {
            mGraphColorList = Collections.nCopies(dataPoints.size(), graphColor);
        }
        this.mIsRoundedBarEndsInGraph = isRoundedBars;
    }

    public List<HighlightSection> getHighlightedSections() {
        return mHighLightedSections;
    }

    public List<Float> getDataPoints() {
        return mGraphDataList;
    }

    public List<Integer> getPointColors() {
        return mGraphColorList;
    }

    public GraphPlot.GraphPlotType getPlotType() {
        return mType;
    }

    /**
     * Returns the same value as getGraphColor.
     */
    public Integer getPulseCircleColor() {
        return mPlotColor;
    }

    public Integer getGraphColor() {
        return mPlotColor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public View getParentView() {
        return mParent;
    }

    public void setParentView(View parentView) {
        this.mParent = parentView;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public boolean isRoundEndBars() {
        return mIsRoundedBarEndsInGraph;
    }

    public static class Builder {
        private String mIdentifier;
        private GraphPlot.GraphPlotType mType;
        private List<Float> mDataPoints;
        private List<HighlightSection> mHighLightedSections;
        private List<Integer> mColors;
        private int mPlotColor;
        /**
         * Bars are rounded unless setBarGraphRoundedEnds(false) is called.
         */
        private boolean mIsRoundedBars = true;

        public Builder(String identifier, GraphPlot.GraphPlotType type, List<Float> dataPoints) {
            this.mIdentifier = identifier;
            this.mType = type;
            this.mDataPoints = dataPoints;
            this.mColors = new ArrayList<Integer>();
        }

        /**
         * A list is kept only if it is non-empty and matches the number of data points. A size
         * mismatch, such as 3 colours for 4 points, drops the list and resets the plot colour to
         * 0, so setPlotColor must come after this call. An empty list for empty data changes
         * nothing.
         */
        public Builder setPointColors(List<Integer> colors) {
            if((colors.size() > 0) && (colors.size() == this.mDataPoints.size())) {
                this.mColors = colors;
            } else if(colors.size() != this.mDataPoints.size()) {
                mPlotColor = 0;
            }
            return this;
        }

        /**
         * Collections.fill writes into the current list in place. After setPointColors it
         * overwrites the caller's list with the plot colour; with the default empty list it does
         * nothing, and the constructor's fallback applies.
         */
        public Builder setPlotColor(int plotColor) {
            mPlotColor = plotColor;
            Collections.fill(mColors, mPlotColor);
            return this;
        }

        public Builder setHighlightedSections(List<HighlightSection> sections) {
            this.mHighLightedSections = sections;
            return this;
        }

        public Builder setBarGraphRoundedEnds(boolean isRounded) {
            this.mIsRoundedBars = isRounded;
            return this;
        }

        public PlotConfiguration build() {
            PlotConfiguration configuration = new PlotConfiguration(mIdentifier, mType, mDataPoints, mColors, mPlotColor, mIsRoundedBars);
            // Sections are not copied and stay null if setHighlightedSections was never called.
            configuration.mHighLightedSections = mHighLightedSections;
            return configuration;
        }

    }


}
