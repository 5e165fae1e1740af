/*
 * Flat data holder that Gson fills by the annotated JSON keys, with getters and setters for most
 * fields. Two getters do more than return a field: getAmtValue picks one of three percent-change
 * strings by key, and getStartHour turns a missing or out-of-range start hour into 0. Series come
 * back as the parsed lists, and the other Integer, Float and String fields can be null when the
 * JSON omits them.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <pre>
 * responsibility :This class consist of all response fields which need to display on UI.
 * </pre>
 *
 */
public class GraphResponse {

    @SerializedName("current")
    private String current;

    @SerializedName("lw_pct_cng")
    private String lwPctCng;

    @SerializedName("ly_pct_cng")
    private String lyPctCng;

    @SerializedName("pct_cng")
    private String pctCng;    

    @SerializedName("time_stamp")
    private String timeStamp;

    @SerializedName("time_stamp_avg")
    private String timeStampAverage;

    /**
     * Series lists stay null when their key is missing; nothing here substitutes an empty list.
     */
    @SerializedName("forecast")
    private List<Float> forecast;

    @SerializedName("last_week")
    private List<Float> lastWeek;

    @SerializedName("last_year")
    private List<Float> lastYear;

    @SerializedName("trend")
    private List<Float> trend;

    @SerializedName("fut_trend")
    private List<Float> futureTrend;

    @SerializedName("fcst_pct_cng")
    private String fcstPctCng;

    @SerializedName("today")
    private List<Float> today;

    @SerializedName("start_hour")
    private Integer startHour;

    @SerializedName("last_hour")
    private Integer lastHour;

    @SerializedName("average")
    private String average;

    /**
     * Float wrapper, so an absent threshold reads as null rather than 0.
     */
    @SerializedName("threshold")
    private Float threshold;

    @SerializedName("expected")
    private String expected;

    public String getFcstPctCng() {
        return fcstPctCng;
    }

    public void setFcstPctCng(String fcstPctCng) {
        this.fcstPctCng = fcstPctCng;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getLwPctCng() {
        return lwPctCng;
    }

    public void setLwPctCng(String lwPctCng) {
        this.lwPctCng = lwPctCng;
    }

    public String getLyPctCng() {
        return lyPctCng;
    }

    /**
     * Matches the key exactly and case-sensitively: "fcst_pct_cng" gives fcstPctCng, "lw_pct_cng"
     * gives lwPctCng, and any other text falls through to lyPctCng, whether it is "ly_pct_cng" or
     * a typo. A null key throws NullPointerException because compareTo is called on it.
     */
    public String getAmtValue(String keyComing){
        if(keyComing.compareTo("fcst_pct_cng")==0)
            return fcstPctCng;
        else if (keyComing.compareTo("lw_pct_cng")==0)
            return lwPctCng;
        else
            return lyPctCng;
    }
    public void setLyPctCng(String lyPctCng) {
        this.lyPctCng = lyPctCng;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStampAverage() {
        return timeStampAverage;
    }

    public void setTimeStampAverage(String timeStampAverage) {
        this.timeStampAverage = timeStampAverage;
    }

    public List<Float> getForecast() {
        return forecast;
    }

    public void setForecast(List<Float> forecast) {
        this.forecast = forecast;
    }

    public List<Float> getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(List<Float> lastWeek) {
        this.lastWeek = lastWeek;
    }

    public List<Float> getLastYear() {
        return lastYear;
    }

    public void setLastYear(List<Float> lastYear) {
        this.lastYear = lastYear;
    }

    public List<Float> getTrend() {
        return trend;
    }

    public void setTrend(List<Float> trend) {
        this.trend = trend;
    }

    public List<Float> getFutureTrend() {
        return futureTrend;
    }

    public void setFutureTrend(List<Float> futureTrend) {
        this.futureTrend = futureTrend;
    }

    public String getPctCng() {
        return pctCng;
    }

    public void setPctCng(String pctCng) {
        this.pctCng = pctCng;
    }

    public List<Float> getToday() {
        return today;
    }

    public void setToday(List<Float> today) {
        this.today = today;
    }

    /**
     * Never returns null. A null start hour gives 0, a value from 0 to 24 inclusive is returned
     * unchanged, and anything else gives 0, so 24 gives 24 while 25 or -1 give 0.
     */
    public Integer getStartHour() {
        if(startHour == null) {
            return 0;
        }else if(startHour <= 24 && startHour >=0 ) {
            return startHour;
        }else{
            return 0;
        }
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public Float getThreshold() {  
        return threshold;
    }

    public void setThreshold(Float threshold) {
        this.threshold = threshold;
    }

    /**
     * Has no range check or null default, unlike getStartHour, so unboxing the result to int
     * throws when the JSON had no last_hour.
     */
    public Integer getLastHour() {
        return lastHour;
    }

    public void setLastHour(Integer last_hour) {
        this.lastHour = last_hour;
    }
    
    /**
     * Only a getter exists; the value comes from the "expected" JSON key.
     */
    public String getExpected() {
        return expected;
    }    
}
