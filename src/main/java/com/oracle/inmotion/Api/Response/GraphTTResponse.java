/*
 * Graph response bound to the JSON key "TT". Each getDeserializer call creates a new
 * GraphDeserializer around an empty GraphTTResponse and the value 24, and registers it for this
 * class on a new Gson. getGraphDataModel exposes what was parsed.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GraphTTResponse extends GraphTypeResponse {

    @SerializedName("TT")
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
        GraphDeserializer<GraphTTResponse> ttDeserializer = new GraphDeserializer<>(new GraphTTResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(GraphTTResponse.class, ttDeserializer).create();
    }
}
