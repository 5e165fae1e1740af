/*
 * Holds one chart's display values in mutable form: a threshold, a Y-axis increment and label
 * count for the main graph and for the trend graph, start and end labels, a count of WTD points,
 * one normalized trend series and two growing lists of series, one normalized and one raw. Callers
 * fill it through the setters and the two add methods, then read it back through getters that
 * return the stored lists themselves, so changes made through a returned list show up here.
 */
package com.oracle.inmotion.Api.Response;

import java.util.ArrayList;
import java.util.List;

public class FormattedViewTypeResponse {

    private Float threshold;
    private long graphYIncrement;
    private String start;
    private String end;
    private int graphYLabelCount;
    private long graphTrendYIncrement ;
    private int graphTrendYLabelCount;
    /**
     * Starts as an empty list, but setTrendArrayNormalized replaces the reference, so a null
     * passed there makes the getter return null.
     */
    private List<Float> trendArrayNormalized = new ArrayList<>();
    /**
     * Both series lists start empty and grow by one whole series per add call; nothing here keeps
     * them the same length or in the same order.
     */
    private List<List<Float>> combinedArrayNormalized = new ArrayList<>();
    private List<List<Float>> combinedArray = new ArrayList<>();
    /**
     * Only a getter is defined here; no method in this class assigns it.
     */
    private String key;
    private int noOfWTDDataPoints;

    public int getNoOfWTDDataPoints() {
        return noOfWTDDataPoints;
    }

    public void setNoOfWTDDataPoints(int noOfWTDDataPoints) {
        this.noOfWTDDataPoints = noOfWTDDataPoints;
    }

    public long getGraphTrendYIncrement() {
        return graphTrendYIncrement;
    }

    public void setGraphTrendYIncrement(long graphTrendYIncrement) {
        this.graphTrendYIncrement = graphTrendYIncrement;
    }


    public int getGraphTrendYLabelCount() {
        return graphTrendYLabelCount;
    }

    public void setGraphTrendYLabelCount(int graphTrendYLabelCount) {
        this.graphTrendYLabelCount = graphTrendYLabelCount;
    }


    public List<List<Float>> getCombinedArray() {
        return combinedArray;
    }

    public Float getThreshold() {
        return threshold;
    }

    public void setThreshold(Float threshold) {
        this.threshold = threshold;
    }
    public void setGraphYLabelCount(int graphYLabelCount) {
        this.graphYLabelCount = graphYLabelCount;
    }
    public void setStart(String  start) {
        this.start = start;
    }
    public void setEnd(String  end) {
        this.end = end;
    }
    public void setGraphYIncrement(long graphYIncrement) {
        this.graphYIncrement = graphYIncrement;
    }
    public void setTrendArrayNormalized( List<Float> trendArrayNormalized ) {
        this.trendArrayNormalized = trendArrayNormalized;
    }
    public String  getStart() {
        return this.start;
    }
    public String  getEnd() {
        return this.end;
    }
    public long getGraphYIncrement() {
        return this.graphYIncrement;
    }
    public int getGraphYLabelCount() {
        return (this.graphYLabelCount);
    }

    public String getKey() {
        return key;
    }
    public List<List<Float>> getCombinedArrayNormalized() {
        return (this.combinedArrayNormalized);
    }
    public List<Float> getTrendArrayNormalized() {
        return (this.trendArrayNormalized);
    }
    public void addArrayToNormalized( List<Float> arrayData) {
        this.combinedArrayNormalized.add(arrayData);
    }
    public void addArrayToNormal( List<Float> arrayData) {
        this.combinedArray.add(arrayData);
    }
}
