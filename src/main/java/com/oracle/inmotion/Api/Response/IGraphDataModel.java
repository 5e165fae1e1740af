/*
 * Contract for a graph model that keeps a separate set of values for each ViewType, so every
 * getter and setter takes the view it reads or writes. The pairs cover series (view data, trend,
 * forecast, last week, last year, future trend), text figures (start, end, current, percent
 * changes, trend change, average) and numbers (threshold, WTD point count).
 */
package com.oracle.inmotion.Api.Response;

import java.util.List;

public interface IGraphDataModel {

    List<Float> getViewData(GraphDataModel.ViewType viewType);
    void setViewData(List<Float> viewDataList, GraphDataModel.ViewType viewType);

    String getStart(GraphDataModel.ViewType viewType);
    void setStart(String start, GraphDataModel.ViewType viewType);

    String getEnd(GraphDataModel.ViewType viewType);
    void setEnd(String end, GraphDataModel.ViewType viewType);

    String getCurrent(GraphDataModel.ViewType viewType);
    void setCurrent(String current, GraphDataModel.ViewType viewType);

    List<Float> getTrend(GraphDataModel.ViewType viewType);
    void setTrend(List<Float> trends, GraphDataModel.ViewType viewType);

    String getTrendCng(GraphDataModel.ViewType viewType);
    void setTrendCng(String str, GraphDataModel.ViewType viewType);

    String getLwPctCng(GraphDataModel.ViewType viewType);
    void setLwPctCng(String str, GraphDataModel.ViewType viewType);

    String getLyPctCng(GraphDataModel.ViewType viewType);
    void setLyPctCng(String str, GraphDataModel.ViewType viewType);

    String getFcstPctCng(GraphDataModel.ViewType viewType);
    void setFcstPctCng(String str, GraphDataModel.ViewType viewType);

    /**
     * The only read here without a matching setter; it picks a value by a string key within the
     * given view.
     */
    String getAmtValue(String keyComing, GraphDataModel.ViewType viewType);

    String getAverage(GraphDataModel.ViewType viewType);
    void setAverage(String str, GraphDataModel.ViewType viewType);

    List<Float> getForecast(GraphDataModel.ViewType viewType);
    void setForecast(List<Float> forecast, GraphDataModel.ViewType viewType);

    List<Float> getLastWeek(GraphDataModel.ViewType viewType);
    void setLastWeek(List<Float> lastWeek, GraphDataModel.ViewType viewType);

    List<Float> getLastYear(GraphDataModel.ViewType viewType);
    void setLastYear(List<Float> lastYear, GraphDataModel.ViewType viewType);

    List<Float> getFutureTrend(GraphDataModel.ViewType viewType);
    void setFutureTrend(List<Float> futureTrend, GraphDataModel.ViewType viewType);

    Float getThreshold(GraphDataModel.ViewType viewType);
    void setThreshold(Float threshold, GraphDataModel.ViewType viewType);

    /**
     * Takes a view type like the rest of the accessors, even though the count is named for WTD.
     */
    int getNoOfWTDDataPoints(GraphDataModel.ViewType viewType);
    void setNoOfWTDDataPoints(int noOfWtdDataPoints, GraphDataModel.ViewType viewType);
}
