/*
 * Wraps housekeeping graph data read from the JSON key "housekeeping" as a HouseKeepingResponse,
 * which is returned as the graph data model. The Gson it supplies registers a GraphDeserializer
 * for GraphHouseKeepingResponse.
 */
package com.oracle.inmotion.hotel.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GraphHouseKeepingResponse  extends GraphTypeResponse{

    /**
     * Typed as HouseKeepingResponse, so the graph data uses that class's own getViewData and
     * expected arrival and departure fields.
     */
    @SerializedName("housekeeping")
    private HouseKeepingResponse graphResponse;
    public void setGraphResponse(HouseKeepingResponse graphResponse) {
        this.graphResponse = graphResponse;
    }

    @Override
    public Gson getDeserializer() {
        // A new deserializer and Gson are built on every call, around a new
        // GraphHouseKeepingResponse, with 24 passed to GraphDeserializer.
        GraphDeserializer deserializer = new GraphDeserializer(new GraphHouseKeepingResponse(), 24);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(GraphHouseKeepingResponse.class, deserializer);

        return gsonBuilder.create();
    }

    @Override
    public GraphDataModel getGraphDataModel() {
        return graphResponse;
    }
}
