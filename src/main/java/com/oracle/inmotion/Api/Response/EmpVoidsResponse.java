/*
 * Reads the empVoids reply as a list of voids on checks, each giving the check's number and id
 * with the voided amount and percentage as text. Gson leaves the list null when the reply has no
 * "empVoids" key, so callers check before iterating.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmpVoidsResponse extends Response {

    @SerializedName("empVoids")
    private List<EmpVoid> empVoidsList;

    public List<EmpVoid> getEmpVoidsList() {
        return empVoidsList;
    }

    public static class EmpVoid {

        @SerializedName("check_num")
        String checkNum;

        @SerializedName("amt")
        String amount;

        @SerializedName("pct")
        String percentage;

        @SerializedName("check_id")
        String checkId;

        public String getCheckNum() {
            return checkNum;
        }

        public String getAmount() {
            return amount;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getCheckId() {
            return checkId;
        }
    }
}
