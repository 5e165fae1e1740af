/*
 * Abstract base for graph payloads that Gson fills straight from the JSON keys named in the
 * annotations. These hold the current value and percent changes as strings, chart series as float
 * lists, hour bounds, average, threshold, expected value, a view series, and start and end labels.
 * Fields are protected so subclasses read them directly.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class GraphDataModel extends BaseGraphResponse {

    /**
     * Selects which time span a caller means when using the IGraphDataModel accessors.
     */
    public enum ViewType { DAILY, WTD, LAST7}

    @SerializedName("current")
    protected String current;

    @SerializedName("lw_pct_cng")
    protected String lwPctCng;

    @SerializedName("ly_pct_cng")
    protected String lyPctCng;

    @SerializedName("forecast")
    protected List<Float> forecast;

    @SerializedName("last_week")
    protected List<Float> lastWeek;

    @SerializedName("last_year")
    protected List<Float> lastYear;

    @SerializedName("trend")
    protected List<Float> trend;

    @SerializedName("fut_trend")
    protected List<Float> futureTrend;

    @SerializedName("fcst_pct_cng")
    protected String fcstPctCng;

    @SerializedName("trend_cng")
    protected String trendCng;

    @SerializedName("today")
    protected List<Float> today;

    @SerializedName("last_hour")
    protected Integer lastHour;

    @SerializedName("start_hour")
    protected Integer startHour;

    @SerializedName("average")
    protected String average;

    @SerializedName("threshold")
    protected Float threshold;

    @SerializedName("expected")
    protected String expected;

    @SerializedName("view")
    protected List<Float> view;

    @SerializedName("start")
    protected String start;

    @SerializedName("end")
    protected String end;

    /**
     * Static, and returns a plain Gson with no adapters, so parsing with it fills only the fields
     * whose JSON keys match exactly.
     */
    public static Gson getDeserializer() {
        return new Gson();
    }
}
