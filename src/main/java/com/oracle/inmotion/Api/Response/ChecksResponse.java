/*
 * Graph response for checks that keeps its graph data under the checks key as a BaseGraphResponse.
 * Because that type is abstract, getDeserializer supplies a Gson with a GraphDeserializer
 * registered for ChecksResponse to build the object.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

/**
 * Graph response for checks.
 */
public class ChecksResponse extends GraphTypeResponse {

    /**
     * Declared as the abstract base type, so Gson needs the custom deserializer to fill it.
     */
    @SerializedName("checks")
    private BaseGraphResponse graphResponse;

    @Override
    public BaseGraphResponse getGraphDataModel() {
        return graphResponse;
    }

    public void setGraphResponse(BaseGraphResponse graphResponse) {
        this.graphResponse = graphResponse;
    }

    @Override
    public Gson getDeserializer() {
        // Each call creates a new deserializer and Gson, seeded with a fresh ChecksResponse and
        // the value 24.
        GraphDeserializer<ChecksResponse> deserializer = new GraphDeserializer<>(new ChecksResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(ChecksResponse.class, deserializer).create();
    }
}
