/*
 * Reads the "orderTypeByType" check list, which callers get from getOrderTypeChecks; this class
 * does not override getChecks from ChecksListResponse.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderTypeChecksByTypeResponse extends ChecksListResponse {

    @SerializedName("orderTypeByType")
    private List<Check> orderTypeChecksByTypeList;

    public List<Check> getOrderTypeChecks() {
        return orderTypeChecksByTypeList;
    }
}
