/*
 * Base of the graph parsers, supplying the section helpers GraphDeserializer calls; each builds a
 * fresh parser per call. getDeserialized picks the compare-and-view format when
 * Constants.CACHE_SERVER_VERSION_FOR_API exceeds 5 and compare-only otherwise, while the other two
 * helpers always use a fixed format.
 */
package com.oracle.inmotion.Api.Response.deserializer;

import com.google.gson.JsonElement;
import com.oracle.inmotion.Api.Response.BaseGraphResponse;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.hotel.response.HouseKeepingResponse;

public class GraphResponseDeserializer {
    protected BaseGraphResponse getDeserialized(JsonElement json, int defaultArraySize) {
        return Constants.CACHE_SERVER_VERSION_FOR_API > 5 ? new CompareAndViewGraphDeserializer().getDeserialized(json, defaultArraySize) : new CompareOnlyGraphDeserializer().getDeserialized(json, defaultArraySize);
    }

    protected BaseGraphResponse getDeserializedAsCompareOnly(JsonElement json, int defaultArraySize) {
        return new CompareOnlyGraphDeserializer().getDeserialized(json, defaultArraySize);
    }

    protected HouseKeepingResponse getDeserializedForHouseKeeping(JsonElement json, int defaultArraySize) {
        return new HouseKeepingGraphDeserializer().getDeserialized(json, defaultArraySize);
    }
}
