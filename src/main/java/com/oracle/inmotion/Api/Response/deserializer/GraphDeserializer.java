/*
 * A Gson adapter that fills one caller-supplied response object from a graph reply. deserialize
 * copies the optional response_code and show_upgrade_message into it, then uses the object's
 * runtime type to pick the JSON key holding the graph section and the inherited helper that parses
 * it. Seven types go through getDeserialized, whose format depends on the cached server version;
 * arrivals and departures always use the compare-only format, and housekeeping its own parser.
 */
package com.oracle.inmotion.Api.Response.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.oracle.inmotion.Api.Response.ChecksResponse;
import com.oracle.inmotion.Api.Response.GraphDSResponse;
import com.oracle.inmotion.Api.Response.GraphLCResponse;
import com.oracle.inmotion.Api.Response.GraphSHResponse;
import com.oracle.inmotion.Api.Response.GraphTTResponse;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.Api.Response.GuestsResponse;
import com.oracle.inmotion.Api.Response.SalesResponse;
import com.oracle.inmotion.hotel.response.GraphArrivalsResponse;
import com.oracle.inmotion.hotel.response.GraphDeparturesResponse;
import com.oracle.inmotion.hotel.response.GraphHouseKeepingResponse;
import com.oracle.inmotion.hotel.response.HouseKeepingResponse;

import java.lang.reflect.Type;

/**
 * The same instance of T is filled and returned on every call, so two replies parsed with one
 * adapter share and overwrite one object.
 */
public class GraphDeserializer<T extends GraphTypeResponse> extends GraphResponseDeserializer implements JsonDeserializer<T> {
    private T mResponse;
    /**
     * Passed to every section parser; only the compare-only and housekeeping parsers use it, to
     * size the zero lists they build for a missing section.
     */
    private final int kDefaultArraySize;

    public GraphDeserializer(T type, int defaultArraySize) {
        kDefaultArraySize = defaultArraySize;
        mResponse = type;
    }

    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The root must be a JSON object; any other element makes this cast throw
        // ClassCastException.
        final JsonObject jsonObject = (JsonObject) json;
        // Both codes are copied only when the key is present and not JSON null, so a missing code
        // leaves whatever value mResponse already held.
        if (jsonObject.get("response_code") != null && !(jsonObject.get("response_code").isJsonNull())) {
            mResponse.setResponseCode(jsonObject.get("response_code").getAsInt());
        }
        if (jsonObject.get("show_upgrade_message") != null && !(jsonObject.get("show_upgrade_message").isJsonNull())) {
            mResponse.setShowUpgradeMessage(jsonObject.get("show_upgrade_message").getAsInt());
        }

        // Checks run in order and the first matching type wins, so a subtype must be tested before
        // its supertype. A missing key yields null from get, which each section parser turns into
        // its zero defaults. A type matched by no branch is returned with only its codes set.
        if (mResponse instanceof GraphDSResponse) {
            JsonElement dsGraphElement = jsonObject.get("DS");
            ((GraphDSResponse) mResponse).setGraphResponse(getDeserialized(dsGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GraphTTResponse) {
            JsonElement ttGraphElement = jsonObject.get("TT");
            ((GraphTTResponse) mResponse).setGraphResponse(getDeserialized(ttGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GraphSHResponse) {
            JsonElement shGraphElement = jsonObject.get("SH");
            ((GraphSHResponse) mResponse).setGraphResponse(getDeserialized(shGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GraphLCResponse) {
            JsonElement lcGraphElement = jsonObject.get("LC");
            ((GraphLCResponse) mResponse).setGraphResponse(getDeserialized(lcGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof ChecksResponse) {
            JsonElement checksGraphElement = jsonObject.get("checks");
            ((ChecksResponse) mResponse).setGraphResponse(getDeserialized(checksGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GuestsResponse) {
            JsonElement guestsGraphElement = jsonObject.get("guests");
            ((GuestsResponse) mResponse).setGraphResponse(getDeserialized(guestsGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof SalesResponse) {
            JsonElement salesGraphElement = jsonObject.get("sales");
            ((SalesResponse) mResponse).setGraphResponse(getDeserialized(salesGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GraphArrivalsResponse) {
            JsonElement arrivalsGraphElement = jsonObject.get("arrivals");
            ((GraphArrivalsResponse) mResponse).setGraphResponse(getDeserializedAsCompareOnly(arrivalsGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GraphDeparturesResponse) {
            JsonElement departuresGraphElement = jsonObject.get("departures");
            ((GraphDeparturesResponse) mResponse).setGraphResponse(getDeserializedAsCompareOnly(departuresGraphElement, kDefaultArraySize));
        } else if (mResponse instanceof GraphHouseKeepingResponse) {
            JsonElement housekeepingGraphElement = jsonObject.get("housekeeping");
            HouseKeepingResponse houseKeepingResponse = getDeserializedForHouseKeeping(housekeepingGraphElement, kDefaultArraySize);
            ((GraphHouseKeepingResponse) mResponse).setGraphResponse(houseKeepingResponse);
        }
        return mResponse;
    }
}
