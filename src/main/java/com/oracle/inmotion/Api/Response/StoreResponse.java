/*
 * Holds both a minified and a standard store list and parses itself through a
 * StoreResponseDeserializer registered for StoreResponse.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oracle.inmotion.Api.Response.deserializer.StoreResponseDeserializer;
import com.oracle.inmotion.Utilities.Constants;

import java.util.List;

public class StoreResponse extends Response {
    public List<MinifiedStore> minifiedStoreList;
    public List<Store> standardStoreList;
    public boolean storeListOverflow;

    public List<? extends StoreModel> getStoreList() {
        // Any value above 5 returns the minified list, so a value of 6 gives minifiedStoreList and
        // 5 gives standardStoreList; the other list is not consulted.
        if(Constants.CACHE_SERVER_VERSION_FOR_API > 5)
            return minifiedStoreList;
        return standardStoreList;
    }

    @Override
    public Gson getDeserializer() {
        StoreResponseDeserializer deserializer = new StoreResponseDeserializer();

        return new GsonBuilder().registerTypeAdapter(StoreResponse.class, deserializer).create();
    }
}
