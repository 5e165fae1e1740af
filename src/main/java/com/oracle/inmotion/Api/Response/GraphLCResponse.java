/*
 * Graph response bound to the JSON key "LC". Each getDeserializer call wraps a new empty
 * GraphLCResponse and the value 24 in a new GraphDeserializer and registers it for this class on a
 * new Gson. getGraphDataModel hands back the parsed payload, or null if none was set.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GraphLCResponse extends GraphTypeResponse {

    @SerializedName("LC")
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
        GraphDeserializer<GraphLCResponse> dsDeserializer = new GraphDeserializer<>(new GraphLCResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(GraphLCResponse.class, dsDeserializer).create();
    }
}
