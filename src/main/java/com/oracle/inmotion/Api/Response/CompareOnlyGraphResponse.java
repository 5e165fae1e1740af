/*
 * Holds the series and summary values for one graph window and implements the ViewType-taking
 * accessors of GraphDataModel by ignoring the ViewType and using its inherited fields directly.
 * Start and end hours arrive as strings and are parsed into integers, with unparseable input
 * becoming 0, and getStart also reports out-of-range hours as 0. The WTD point count and
 * trend-change accessors hold nothing here. CompareAndViewGraphResponse keeps three instances of
 * this class, and the static getDeserializer supplies a Gson with CompareOnlyGraphDeserializer
 * registered for parsing one on its own.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oracle.inmotion.Api.Response.deserializer.CompareOnlyGraphDeserializer;

import java.util.List;

public class CompareOnlyGraphResponse extends GraphDataModel {

    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String getTimeStampAverage() {
        return timeStampAverage;
    }

    @Override
    public void setTimeStampAverage(String timeStampAverage) {
        this.timeStampAverage = timeStampAverage;
    }

    /**
     * Returns the today list whatever viewType is passed; the setter below likewise writes today.
     */
    @Override
    public List<Float> getViewData(ViewType viewType) {
        return today;
    }

    @Override
    public void setViewData(List<Float> today, ViewType viewType) {
        this.today = today;
    }

    @Override
    public String getCurrent(ViewType viewType) {
        return current;
    }

    @Override
    public void setCurrent(String current, ViewType viewType) {
        this.current = current;
    }

    @Override
    public String getFcstPctCng(ViewType viewType) {
        return fcstPctCng;
    }

    @Override
    public void setFcstPctCng(String fcstPctCng, ViewType viewType) {
        this.fcstPctCng = fcstPctCng;
    }

    @Override
    public String getLwPctCng(ViewType viewType) {
        return lwPctCng;
    }

    @Override
    public void setLwPctCng(String lwPctCng, ViewType viewType) {
        this.lwPctCng = lwPctCng;
    }

    @Override
    public String getLyPctCng(ViewType viewType) {
        return lyPctCng;
    }

    @Override
    public void setLyPctCng(String lyPctCng, ViewType viewType) {
        this.lyPctCng = lyPctCng;
    }


    @Override
    public List<Float> getForecast(ViewType viewType) {
        return forecast;
    }

    @Override
    public void setForecast(List<Float> forecast, ViewType viewType) {
        this.forecast = forecast;
    }

    @Override
    public List<Float> getLastWeek(ViewType viewType) {
        return lastWeek;
    }

    @Override
    public void setLastWeek(List<Float> lastWeek, ViewType viewType) {
        this.lastWeek = lastWeek;
    }

    @Override
    public List<Float> getLastYear(ViewType viewType) {
        return lastYear;
    }

    @Override
    public void setLastYear(List<Float> lastYear, ViewType viewType) {
        this.lastYear = lastYear;
    }

    @Override
    public List<Float> getTrend(ViewType viewType) {
        return trend;
    }

    @Override
    public void setTrend(List<Float> trend, ViewType viewType) {
        this.trend = trend;
    }

    @Override
    public List<Float> getFutureTrend(ViewType viewType) {
        return futureTrend;
    }

    @Override
    public void setFutureTrend(List<Float> futureTrend, ViewType viewType) {
        this.futureTrend = futureTrend;
    }

    /**
     * A missing startHour gives "0", and any hour above 24 or below 0 is also reported as "0"; for
     * example 25 yields "0", 24 yields "24" and 7 yields "7".
     */
    @Override
    public String getStart( ViewType viewType) {
        if(startHour==null)
            return String.valueOf(0);
        else
            return String.valueOf(startHour>24 || startHour<0?0:startHour);
    }

    /**
     * Input that Integer.parseInt rejects, such as null, an empty string or "7.5", sets startHour
     * to 0 instead of propagating the NumberFormatException.
     */
    @Override
    public void setStart(String start, ViewType viewType) {
        try{
            startHour=Integer.parseInt(start);
        }catch (NumberFormatException e){
            startHour=0;
        }
    }

    @Override
    public String getAverage( ViewType viewType) {
        return average;
    }

    @Override
    public void setAverage(String average, ViewType viewType) {
        this.average = average;
    }

    @Override
    public Float getThreshold( ViewType viewType) {
        return threshold;
    }

    @Override
    public void setThreshold(Float threshold, ViewType viewType) {
        this.threshold = threshold;
    }

    /**
     * Renders lastHour as setEnd left it; unlike getStart there is no 0..24 range check, so an end
     * of 30 comes back as "30".
     */
    @Override
    public String getEnd( ViewType viewType) {
        return String.valueOf(lastHour);
    }

    /**
     * Catches any exception, not only NumberFormatException, and falls back to 0, so "abc" and
     * null both leave lastHour at 0.
     */
    @Override
    public void setEnd(String end, ViewType viewType) {
        try{
           lastHour= Integer.parseInt(end);
        }catch (Exception e){
            lastHour=0;
        }
    }

    public String getExpected() {
        return expected;
    }

    /**
     * Static, and creates a new Gson on each call with CompareOnlyGraphDeserializer registered for
     * this class.
     */
    static public Gson getDeserializer() {
        CompareOnlyGraphDeserializer deserializer = new CompareOnlyGraphDeserializer();
        //Parse JSON response
        return new GsonBuilder().registerTypeAdapter(CompareOnlyGraphResponse.class, deserializer).create();
    }



    /**
     * Recognises only "fcst_pct_cng" and "lw_pct_cng"; every other key, "trend_pct_cng" included,
     * returns lyPctCng, and a null type throws NullPointerException.
     */
    @Override
    public String getAmtValue(String type,ViewType viewType) {
        return type.compareTo("fcst_pct_cng")==0?fcstPctCng: (type.compareTo("lw_pct_cng")==0?lwPctCng: lyPctCng);
    }

    /**
     * Always 0, and the setter below discards its argument: a single window keeps no WTD point
     * count.
     */
    @Override
    public int getNoOfWTDDataPoints(ViewType viewType) {
        return 0;
    }

    @Override
    public void setNoOfWTDDataPoints(int noOfDataPoints, ViewType viewType) {
    }

    /**
     * These accessors report null and store nothing; CompareAndViewGraphResponse reaches the
     * trendCng field of its windows directly instead.
     */
    @Override
    public String getTrendCng(ViewType viewType) {
        return null;
    }

    @Override
    public void setTrendCng(String trendCng, ViewType viewType) {

    }
}
