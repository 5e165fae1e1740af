/*
 * Graph response bound to the JSON key "SH". getDeserializer returns a fresh Gson on each call,
 * with a new GraphDeserializer registered for this class and built from a new empty
 * GraphSHResponse and the value 24. getGraphDataModel returns the parsed payload.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GraphSHResponse extends GraphTypeResponse {

    @SerializedName("SH")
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
        GraphDeserializer<GraphSHResponse> dsDeserializer = new GraphDeserializer<>(new GraphSHResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(GraphSHResponse.class, dsDeserializer).create();
    }
}
