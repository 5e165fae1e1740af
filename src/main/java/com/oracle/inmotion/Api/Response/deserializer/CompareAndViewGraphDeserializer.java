/*
 * Turns one graph section of a server reply into a CompareAndViewGraphResponse holding three
 * views, DAILY, WTD and LAST7, each with lists of a fixed length. getDeserialized registers the
 * instance as the Gson adapter for that type, so parsing calls deserialize, which parses with a
 * plain Gson and passes the result to parseCompareAndViewResponse to pad or trim each list and
 * fill missing scalars. When nothing is parsed, initializeCompareAndViewResponse builds the same
 * shape filled with zeros. Both loops walk the views in nextType order with the same lengths: 24
 * points and 6 trend points for DAILY, 7 for WTD, 8 for LAST7.
 */
package com.oracle.inmotion.Api.Response.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.oracle.inmotion.Api.Response.BaseGraphResponse;
import com.oracle.inmotion.Api.Response.CompareAndViewGraphResponse;
import com.oracle.inmotion.Api.Response.GraphDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompareAndViewGraphDeserializer extends GraphResponseDeserializer implements JsonDeserializer<CompareAndViewGraphResponse> {

    /**
     * Builds the all-zero response used when no section was parsed; every list is sized exactly as
     * parseCompareAndViewResponse would size it, so callers see one shape either way.
     */
    private CompareAndViewGraphResponse initializeCompareAndViewResponse() {
        CompareAndViewGraphResponse compareAndViewGraphResponse = new CompareAndViewGraphResponse();

        GraphDataModel.ViewType viewType = GraphDataModel.ViewType.DAILY;

        // i counts 0, 1, 2 while viewType is advanced at the loop's end by nextType(i + 1), giving
        // DAILY, then WTD, then LAST7; the final call with 3 returns DAILY but is never used.
        for (int i = 0; i != 3; i++) {
            // Daily view holds 24 hourly points
            int elementCount = (i == 0) ? 24 : (i == 1) ? 7 : 8;
            // DAILY keeps only 6 trend points against its 24 data points; WTD and LAST7 use the
            // same count for both, 7 and 8.
            int defaultTrendCount = (i == 0 ) ? 6 : elementCount;

            // Collections.nCopies returns an immutable list, so each list is copied into an
            // ArrayList to make it modifiable.
            compareAndViewGraphResponse.setViewData(new ArrayList<> (Collections.nCopies(elementCount, 0f)), viewType);
            compareAndViewGraphResponse.setForecast(new ArrayList<> (Collections.nCopies(elementCount, 0f)), viewType);
            compareAndViewGraphResponse.setLastWeek(new ArrayList<> (Collections.nCopies(elementCount, 0f)), viewType);
            compareAndViewGraphResponse.setLastYear(new ArrayList<> (Collections.nCopies(elementCount, 0f)), viewType);
            compareAndViewGraphResponse.setTrend(new ArrayList<> (Collections.nCopies(defaultTrendCount, 0f)), viewType);
            compareAndViewGraphResponse.setCurrent(String.valueOf(0), viewType);
            compareAndViewGraphResponse.setFcstPctCng(String.valueOf(0), viewType);
            compareAndViewGraphResponse.setLwPctCng(String.valueOf(0), viewType);
            compareAndViewGraphResponse.setLyPctCng(String.valueOf(0), viewType);

            // Only DAILY carries a two-point future trend, an end value and a threshold; the other
            // views get a trend change and a start of "Monday".
            if (viewType == GraphDataModel.ViewType.DAILY) {
                compareAndViewGraphResponse.setFutureTrend(new ArrayList<> (Collections.nCopies(2, 0f)), GraphDataModel.ViewType.DAILY);
                compareAndViewGraphResponse.setStart(String.valueOf(0), GraphDataModel.ViewType.DAILY);
                compareAndViewGraphResponse.setEnd(String.valueOf(0), GraphDataModel.ViewType.DAILY);
                compareAndViewGraphResponse.setThreshold(0f, GraphDataModel.ViewType.DAILY);
            } else {
                compareAndViewGraphResponse.setTrendCng(String.valueOf(0), viewType);
                compareAndViewGraphResponse.setStart("Monday", viewType);
            }

            viewType = nextType(i + 1);
        }

        return compareAndViewGraphResponse;
    }

    /**
     * Normalizes a Gson-filled response in place and returns the same object; values the server
     * sent are kept, wrong-length or null lists go through completeArray, and null scalars become
     * "0", or "Monday" for a non-DAILY start.
     */
    private CompareAndViewGraphResponse parseCompareAndViewResponse(CompareAndViewGraphResponse compareAndViewGraphResponse) {
        GraphDataModel.ViewType viewType = GraphDataModel.ViewType.DAILY;

        for (int i = 0; i != 3; i++) {
            /*
              two variables in chunk below - one is used for data points expected by app(viewDataElementCount)
              other is used to complete trend points, from server(defaultTrendCount)
             */
            int viewDataElementCount = (i == 0) ? 24 : (i == 1) ? 7 : 8;
            int defaultTrendCount = (i == 0 ) ? 6 : viewDataElementCount;
            // For WTD the number of points the server actually sent is saved before padding; done
            // after the padding below, it would always read 7. For example, 3 WTD points give
            // noOfWTDDataPoints 3 and a viewData of those 3 values followed by 4 zeros. A null
            // viewData records nothing.
            if (i==1) {
                if (compareAndViewGraphResponse.getViewData(viewType) != null) {
                    compareAndViewGraphResponse.setNoOfWTDDataPoints(compareAndViewGraphResponse.getViewData(viewType).size(), viewType);
                }
            }
            //If server isn't passing proper number of elements, cautiously fill the array with that view type
            if ((compareAndViewGraphResponse.getViewData(viewType) == null) || (compareAndViewGraphResponse.getViewData(viewType).size() != viewDataElementCount)) {
                compareAndViewGraphResponse.setViewData(completeArray(compareAndViewGraphResponse.getViewData(viewType),viewDataElementCount), viewType);
            }

            if ((compareAndViewGraphResponse.getForecast(viewType) == null) || (compareAndViewGraphResponse.getForecast(viewType).size() != viewDataElementCount)) {
                compareAndViewGraphResponse.setForecast(completeArray(compareAndViewGraphResponse.getForecast(viewType),viewDataElementCount), viewType);
            }

            if ((compareAndViewGraphResponse.getLastWeek(viewType) == null) || (compareAndViewGraphResponse.getLastWeek(viewType).size() != viewDataElementCount)) {
                compareAndViewGraphResponse.setLastWeek(completeArray(compareAndViewGraphResponse.getLastWeek(viewType),viewDataElementCount), viewType);
            }

            if ((compareAndViewGraphResponse.getLastYear(viewType) == null) || (compareAndViewGraphResponse.getLastYear(viewType).size() != viewDataElementCount)) {
                compareAndViewGraphResponse.setLastYear(completeArray(compareAndViewGraphResponse.getLastYear(viewType),viewDataElementCount), viewType);
            }

            // Trend is checked against defaultTrendCount, not viewDataElementCount, so a DAILY
            // trend of 24 points is cut to its first 6.
            if ((compareAndViewGraphResponse.getTrend(viewType) == null) || (compareAndViewGraphResponse.getTrend(viewType).size() != defaultTrendCount)) {
                compareAndViewGraphResponse.setTrend(completeArray(compareAndViewGraphResponse.getTrend(viewType),defaultTrendCount), viewType);
            }

            //Default missing values to zero
            if (compareAndViewGraphResponse.getFcstPctCng(viewType) == null) {
                compareAndViewGraphResponse.setFcstPctCng("0", viewType);
            }

            if (compareAndViewGraphResponse.getLwPctCng(viewType) == null) {
                compareAndViewGraphResponse.setLwPctCng("0", viewType);
            }

            if (compareAndViewGraphResponse.getLyPctCng(viewType) == null) {
                compareAndViewGraphResponse.setLyPctCng("0", viewType);
            }

            if (compareAndViewGraphResponse.getCurrent(viewType) == null) {
                compareAndViewGraphResponse.setCurrent("0", viewType);
            }

            if (compareAndViewGraphResponse.getStart(viewType) == null) {
                compareAndViewGraphResponse.setStart((viewType == GraphDataModel.ViewType.DAILY) ? "0" : "Monday", viewType);
            }

            if (viewType == GraphDataModel.ViewType.DAILY) {
                if (compareAndViewGraphResponse.getEnd(viewType) == null) {
                    compareAndViewGraphResponse.setEnd("0", viewType);
                }

                // The DAILY future trend is always forced to two points: a single value gets one
                // zero appended, five values are cut to the first two.
                if ((compareAndViewGraphResponse.getFutureTrend(viewType) == null) || (compareAndViewGraphResponse.getFutureTrend(viewType).size() != 2)) {
                    compareAndViewGraphResponse.setFutureTrend(completeArray(compareAndViewGraphResponse.getFutureTrend(viewType),2), viewType);
                }

                if (compareAndViewGraphResponse.getThreshold(viewType) == null) {
                    compareAndViewGraphResponse.setThreshold(0f, viewType);
                }
            } else {
                if (compareAndViewGraphResponse.getTrendCng(viewType) == null) {
                    compareAndViewGraphResponse.setTrendCng("0", viewType);
                }
            }

            viewType = nextType(i + 1);
        }

        return compareAndViewGraphResponse;
    }

    /**
     * Maps a loop counter to its view: 0 DAILY, 1 WTD, 2 LAST7, and any other value falls back to
     * DAILY.
     */
    private GraphDataModel.ViewType nextType(int currentCounter) {
        if (currentCounter == 0) return GraphDataModel.ViewType.DAILY;
        if (currentCounter == 1) return GraphDataModel.ViewType.WTD;
        if (currentCounter == 2) return GraphDataModel.ViewType.LAST7;
        return GraphDataModel.ViewType.DAILY;
    }

    /**
     * Returns exactly targetCount floats. Null becomes an immutable list of zeros; a longer list
     * becomes a subList view of its first targetCount items, still backed by the original; a
     * shorter or equal list is padded with zeros in place by addAll, so it must be modifiable.
     * Example: 5 items with target 8 gain three zeros; 30 items with target 24 keep the first 24.
     */
    private List<Float> completeArray (List<Float> list, int targetCount) {
        if (list == null) {
            return Collections.nCopies(targetCount, 0f);
        } else if (list.size() > targetCount) {
            return list.subList(0, targetCount);
        } else {
            list.addAll(Collections.nCopies((targetCount - list.size()), 0f));
            return list;
        }
    }

    /**
     * defaultArraySize is not used here, since each view's lengths are fixed in the loops; a new
     * Gson with this adapter is built on every call.
     */
    @Override
    protected BaseGraphResponse getDeserialized(JsonElement json, int defaultArraySize) {
        // Registers this class for CompareAndViewGraphResponse, so fromJson is routed through
        // deserialize below. Gson skips the adapter for a missing or JSON-null section and gives
        // null, which gets the same all-zero defaults.
        Gson gson = new GsonBuilder().registerTypeAdapter(CompareAndViewGraphResponse.class, this).create();
        CompareAndViewGraphResponse compareAndViewGraphResponse = gson.fromJson(json, CompareAndViewGraphResponse.class);
        return (compareAndViewGraphResponse == null) ? initializeCompareAndViewResponse() : compareAndViewGraphResponse;
    }

    @Override
    public CompareAndViewGraphResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // This Gson has no adapter registered; parsing with the Gson from getDeserialized would
        // route back into this method and recurse without end.
        Gson gson = new Gson();
        CompareAndViewGraphResponse compareAndViewGraphResponse = gson.fromJson(json, CompareAndViewGraphResponse.class);
        return (compareAndViewGraphResponse == null) ? initializeCompareAndViewResponse() : parseCompareAndViewResponse(compareAndViewGraphResponse);
    }
}
