/*
 * Holds departures graph data read from the JSON key "departures" and supplies a Gson for it. That
 * Gson uses a GraphDeserializer registered only for GraphDeparturesResponse and built around a new
 * empty instance.
 */
package com.oracle.inmotion.hotel.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.BaseGraphResponse;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GraphDeparturesResponse extends GraphTypeResponse {

    @SerializedName("departures")
    private BaseGraphResponse graphResponse;

    public void setGraphResponse(BaseGraphResponse graphResponse) {
        this.graphResponse = graphResponse;
    }

    @Override
    public BaseGraphResponse getGraphDataModel() {
        return graphResponse;
    }

    @Override
    public Gson getDeserializer() {
        // A new deserializer and Gson are built on every call, each around a new
        // GraphDeparturesResponse, with 24 passed to GraphDeserializer.
        GraphDeserializer deserializer = new GraphDeserializer(new GraphDeparturesResponse(), 24);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(GraphDeparturesResponse.class, deserializer);
        return gsonBuilder.create();
    }
}
