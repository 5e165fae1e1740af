/*
 * Parses the housekeeping section into a HouseKeepingResponse with a plain Gson, returning it
 * unchanged when present. A missing or JSON-null section makes Gson return null, and a replacement
 * is built for the DAILY view only: expected arrivals and departures are "0.0", other scalars "0",
 * the threshold 0, and six lists each hold defaultArraySize zeros in a modifiable ArrayList.
 */
package com.oracle.inmotion.Api.Response.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.hotel.response.HouseKeepingResponse;

import java.util.ArrayList;
import java.util.Collections;

public class HouseKeepingGraphDeserializer extends GraphResponseDeserializer {
    /**
     * The return type narrows the base method's BaseGraphResponse, which compiles because
     * HouseKeepingResponse is a subtype of it; callers through getDeserializedForHouseKeeping get
     * the housekeeping fields without a cast.
     */
    @Override
    protected HouseKeepingResponse getDeserialized(JsonElement json, int defaultArraySize) {
        Gson gson = new Gson();
        HouseKeepingResponse houseKeepingResponse = gson.fromJson(json, HouseKeepingResponse.class);

        if (houseKeepingResponse == null) {
            houseKeepingResponse = new HouseKeepingResponse();
            // String.valueOf of a String gives the same text, so the expected counts default to
            // "0.0" while the shared fields below default to "0".
            houseKeepingResponse.setExpectedArrivals(String.valueOf("0.0"));
            houseKeepingResponse.setExpectedDepartures(String.valueOf("0.0"));
            houseKeepingResponse.setAverage(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setCurrent(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setFcstPctCng(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setEnd(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setLwPctCng(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setLyPctCng(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setStart(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setThreshold(0f, GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setTimeStamp(String.valueOf(0));
            houseKeepingResponse.setTimeStampAverage(String.valueOf(0));
            houseKeepingResponse.setForecast(new ArrayList<>(Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setFutureTrend(new ArrayList<>(Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setLastWeek(new ArrayList<>(Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setLastYear(new ArrayList<>(Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setViewData(new ArrayList<>(Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            houseKeepingResponse.setTrend(new ArrayList<>(Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
        }
        return houseKeepingResponse;
    }
}
