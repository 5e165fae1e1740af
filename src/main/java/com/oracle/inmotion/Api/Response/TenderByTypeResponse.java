/*
 * Exposes the server's "tenderByType" array through the checks accessors inherited from
 * ChecksListResponse, so code written against getChecks and setChecks reads tender data unchanged.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenderByTypeResponse extends ChecksListResponse {
    @SerializedName("tenderByType")
    private List<Check> tenderByTypeList;

    @Override
    public List<Check> getChecks() {
        return tenderByTypeList;
    }

    @Override
    public void setChecks(List<Check> tenderByTypeList) {
        this.tenderByTypeList = tenderByTypeList;
    }
}
