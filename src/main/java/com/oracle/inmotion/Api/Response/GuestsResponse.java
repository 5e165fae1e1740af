/*
 * Graph response whose payload sits under the JSON key "guests". getDeserializer builds a new Gson
 * each time, registering a GraphDeserializer made from an empty GuestsResponse and the value 24.
 * getGraphDataModel returns the parsed payload, or null if none was set.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.deserializer.GraphDeserializer;

public class GuestsResponse extends GraphTypeResponse {

    @SerializedName("guests")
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
        GraphDeserializer<GuestsResponse> dsDeserializer = new GraphDeserializer<>(new GuestsResponse(), 24);
        return new GsonBuilder().registerTypeAdapter(GuestsResponse.class, dsDeserializer).create();
    }
}
