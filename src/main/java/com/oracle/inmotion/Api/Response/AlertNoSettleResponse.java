/*
 * Maps the alertNoSettle reply: Gson fills the nested description from the "descr" key, and
 * getAlertNoSettle gives null when the reply lacks that object.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

public class AlertNoSettleResponse extends Response {

    @SerializedName("alertNoSettle")
    private AlertNoSettle alertNoSettle;

    public AlertNoSettle getAlertNoSettle() {
        return alertNoSettle;
    }

    public static class AlertNoSettle {

        @SerializedName("descr")
        String description;

        public String getDescription() {
            return description;
        }
    }
}
