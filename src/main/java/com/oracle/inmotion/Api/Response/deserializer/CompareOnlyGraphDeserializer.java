/*
 * Parses a graph section straight into a CompareOnlyGraphResponse with a plain Gson, keeping
 * whatever the server sent without checking list lengths. Only when the section is missing or JSON
 * null, so Gson returns null, does it build a replacement holding just the DAILY view, with every
 * scalar set to "0", the threshold to 0 and six lists of defaultArraySize zeros.
 */
package com.oracle.inmotion.Api.Response.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.oracle.inmotion.Api.Response.BaseGraphResponse;
import com.oracle.inmotion.Api.Response.CompareOnlyGraphResponse;
import com.oracle.inmotion.Api.Response.GraphDataModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Chosen by GraphResponseDeserializer when the cached server version is 5 or lower, and always for
 * arrivals and departures.
 */
public class CompareOnlyGraphDeserializer extends GraphResponseDeserializer {

    @Override
    protected BaseGraphResponse getDeserialized(JsonElement json, int defaultArraySize) {
        Gson gson = new Gson();
        CompareOnlyGraphResponse compareOnlyGraphResponse = gson.fromJson(json, CompareOnlyGraphResponse.class);

        if (compareOnlyGraphResponse == null) {
            compareOnlyGraphResponse = new CompareOnlyGraphResponse();
            compareOnlyGraphResponse.setAverage(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setCurrent(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setFcstPctCng(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setEnd(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setLwPctCng(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setLyPctCng(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setStart(String.valueOf(0), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setThreshold(0f, GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setTimeStamp(String.valueOf(0));
            compareOnlyGraphResponse.setTimeStampAverage(String.valueOf(0));
            // Unlike the compare-and-view defaults, the future trend here is as long as the other
            // lists; with defaultArraySize 24 all six lists hold 24 zeros, each in a modifiable
            // ArrayList copy.
            compareOnlyGraphResponse.setForecast(new ArrayList<> (Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setFutureTrend(new ArrayList<> (Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setLastWeek(new ArrayList<> (Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setLastYear(new ArrayList<> (Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setViewData(new ArrayList<> (Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
            compareOnlyGraphResponse.setTrend(new ArrayList<> (Collections.nCopies(defaultArraySize, 0f)), GraphDataModel.ViewType.DAILY);
        }

        return compareOnlyGraphResponse;
    }
}
