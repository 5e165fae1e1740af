/*
 * Carries the store list Gson reads from the "storeList" array, alongside the code and message
 * fields inherited from Response.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MinifiedStoreResponse extends Response {
    @SerializedName("storeList")
    public List<MinifiedStore> storeList;
}
