/*
 * Housekeeping graph data that adds expected arrival and departure counts, read as strings, to the
 * compare-only graph behaviour. Its view data always comes from the first six daily values, with
 * nulls replaced by zero.
 */
package com.oracle.inmotion.hotel.response;

import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.CompareOnlyGraphResponse;
import com.oracle.inmotion.Api.Response.GraphDataModel;

import java.util.ArrayList;
import java.util.List;

public class HouseKeepingResponse extends CompareOnlyGraphResponse {

    /**
     * Filled from the JSON key "expected_arrivals"; the string is stored as received.
     */
    @SerializedName("expected_arrivals")
    private String expectedArrivals;

    public String getExpectedArrivals() {
        return expectedArrivals;
    }

    public void setExpectedArrivals(String expectedArrivals) {
        this.expectedArrivals = expectedArrivals;
    }

    public String getExpectedDepartures() {
        return expectedDepartures;
    }

    public void setExpectedDepartures(String expectedDepartures) {
        this.expectedDepartures = expectedDepartures;
    }

    /**
     * Filled from the JSON key "expected_departures"; it is declared after its accessors but is
     * mapped the same way.
     */
    @SerializedName("expected_departures")
    private String expectedDepartures;

    /**
     * The type argument is ignored and DAILY data is always used; subList(0, 6) throws
     * IndexOutOfBoundsException when fewer than six values exist. For example, [1, null, 3, 4, 5,
     * 6, 7] gives [1, 0, 3, 4, 5, 6].
     */
    @Override
    public List<Float> getViewData(GraphDataModel.ViewType type) {
        // first six daily values, missing values reported as 0
        List<Float> originalData = super.getViewData(GraphDataModel.ViewType.DAILY).subList(0, 6);
        // The values are copied into a new list, so the caller does not get a view onto the
        // parent's list.
        List<Float> resultList = new ArrayList<>();
        for(Float value:originalData){
            if(value == null){
                resultList.add(0f);
                continue;
            }
            resultList.add(value);
        }
        return resultList;
    }

}
