/*
 * Builds a StoreResponse from a store-list reply. The array under "storeList" becomes
 * MinifiedStore objects when the cached server version exceeds 5 and Store objects otherwise, so
 * only one of the two list fields is filled. The overflow flag is optional, while response_code is
 * required.
 */
package com.oracle.inmotion.Api.Response.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.oracle.inmotion.Api.Response.MinifiedStore;
import com.oracle.inmotion.Api.Response.Store;
import com.oracle.inmotion.Api.Response.StoreResponse;
import com.oracle.inmotion.Utilities.Constants;

import java.lang.reflect.Type;
import java.util.List;

public class StoreResponseDeserializer implements JsonDeserializer<StoreResponse> {

    public StoreResponse deserialize(final JsonElement json, final Type typeOfT,
                                     final JsonDeserializationContext context)
            throws JsonParseException {

        final JsonObject jsonObject = (JsonObject) json;
        JsonArray storesListJArray = jsonObject.getAsJsonArray("storeList");
        StoreResponse result = new StoreResponse();
        if (Constants.CACHE_SERVER_VERSION_FOR_API > 5) {
            Type type = new TypeToken<List<MinifiedStore>>(){}.getType();
            result.minifiedStoreList = context.deserialize(storesListJArray, type);
        } else {
            Type type = new TypeToken<List<Store>>(){}.getType();
            result.standardStoreList = context.deserialize(storesListJArray, type);
        }
        // Without "overflow" the field keeps whatever StoreResponse's constructor gave it.
        if (jsonObject.get("overflow") != null) {
            result.storeListOverflow = jsonObject.get("overflow").getAsBoolean();
        }
        // jsonObject.get returns null for a missing key, so a reply without response_code throws
        // NullPointerException here.
        result.setResponseCode(jsonObject.get("response_code").getAsInt());

        return result;
    }
}
