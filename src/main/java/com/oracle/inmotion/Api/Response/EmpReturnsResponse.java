/*
 * Reads the empReturns reply into a list of returns, one per check, each with the check's number
 * and id and an amount as text.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmpReturnsResponse extends Response {

    @SerializedName("empReturns")
    private List<Return> returnList;

    public List<Return> getReturnList() {
        return returnList;
    }

    public static class Return {

        @SerializedName("check_num")
        String checkNum;

        @SerializedName("amt")
        String amount;

        /**
         * Unlike the amount, the percentage is numeric, a Float that stays null when the key is
         * absent.
         */
        @SerializedName("pct")
        Float percentage;

        @SerializedName("check_id")
        String checkId;

        public String getCheckNum() {
            return checkNum;
        }

        public String getAmount() {
            return amount;
        }

        public Float getPercentage() {
            return percentage;
        }

        public String getCheckId() {
            return checkId;
        }
    }
}
