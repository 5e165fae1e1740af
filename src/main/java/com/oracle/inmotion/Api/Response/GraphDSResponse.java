/*
 * Response whose graph payload sits under the JSON key "DS". On every call, getDeserializer builds
 * a new Gson that routes GraphDSResponse through a GraphDeserializer seeded with a fresh empty
 * instance and the value 24. getGraphDataModel returns whatever was parsed.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GraphDSResponse extends GraphTypeResponse {

    @SerializedName("DS")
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
        GraphDeserializer<GraphDSResponse> dsDeserializer = new GraphDeserializer<>(new GraphDSResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(GraphDSResponse.class, dsDeserializer).create();
    }
}
