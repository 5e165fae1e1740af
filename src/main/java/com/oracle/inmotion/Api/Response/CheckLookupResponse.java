/*
 * Gson model for a check lookup response whose checkList key holds checks, each with an id,
 * number, amount, history flag and open time. There are only getters, so values come from
 * deserialization alone.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckLookupResponse extends Response {
    //Fields with SerializedName are expected to be send/received in JSON format as shown in the SerializedName

    @SerializedName("checkList")
    private List<Check> lookupChecks;

    /**
     * Returns null when the JSON has no checkList key.
     */
    public List<Check> getChecks() {
        return lookupChecks;
    }

    public class Check {

        @SerializedName("check_id")
        String checkId;

        @SerializedName("check_num")
        String checkNum;

        @SerializedName("amt")
        String amount;

        @SerializedName("is_hist")
        Boolean isHist;

        /**
         * The open_time key maps to this field, which getOpenTime exposes.
         */
        @SerializedName("open_time")
        String open_time;

        public String getCheckId() {
            return checkId;
        }

        public String getCheckNum() {
            return checkNum;
        }

        public String getAmount() {
            return amount;
        }

        public String getOpenTime() {
            return open_time;
        }

        /**
         * A Boolean that is null when is_hist is missing, so unboxing it directly would throw.
         */
        public Boolean getIsHist() {
            return isHist;
        }
    }
}
