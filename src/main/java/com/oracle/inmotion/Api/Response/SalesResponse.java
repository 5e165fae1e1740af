/*
 * Holds the "sales" graph data and parses itself through a GraphDeserializer registered for
 * SalesResponse.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class SalesResponse extends GraphTypeResponse {
    @SerializedName("sales")
    private BaseGraphResponse graphResponse;

    public BaseGraphResponse getGraphDataModel() {
        return graphResponse;
    }
    public void setGraphResponse(BaseGraphResponse graphResponse) {
        this.graphResponse = graphResponse;
    }

    @Override
    public Gson getDeserializer() {
        // Each call makes a new deserializer from a fresh SalesResponse and the number 24, and a
        // Gson that sends every SalesResponse through it.
        GraphDeserializer<SalesResponse> deserializer = new GraphDeserializer<>(new SalesResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(SalesResponse.class, deserializer).create();
    }
}
