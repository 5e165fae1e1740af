/*
 * Holds the two timestamp strings shared by graph data models, which Gson fills from the
 * time_stamp and time_stamp_avg keys. The class is abstract, so only its subclasses are
 * instantiated.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the base graph for all the sales data models.
 */
abstract public class BaseGraphResponse implements IGraphDataModel {

    @SerializedName("time_stamp")
    protected String timeStamp;

    @SerializedName("time_stamp_avg")
    protected String timeStampAverage;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStampAverage() { return timeStampAverage; }

    public void setTimeStampAverage(String timeStampAverage) { this.timeStampAverage = timeStampAverage; }
}
