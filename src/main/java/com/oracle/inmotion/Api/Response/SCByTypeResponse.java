/*
 * Points the inherited getChecks and setChecks at the list read from "SCByType", so
 * ChecksListResponse callers read and replace that list.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SCByTypeResponse extends ChecksListResponse{

    @SerializedName("SCByType")
    private List<Check> scByTypeList;

    @Override
    public List<Check> getChecks() {
        return scByTypeList;
    }

    @Override
    public void setChecks(List<Check> checks) {
        scByTypeList = checks;
    }
}
