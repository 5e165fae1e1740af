/*
 * Reads the reopened reply into a list of reopened checks, each with its check number, id and a
 * time, all text; a reply without the "reopened" key leaves the list null.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReopenedResponse extends Response {

    @SerializedName("reopened")
    private List<Reopened> reopenedList;

    public List<Reopened> getReopenedList() {
        return reopenedList;
    }

    public static class Reopened {

        @SerializedName("check_num")
        String checkNum;

        @SerializedName("time")
        String time;

        @SerializedName("check_id")
        String checkId;

        public String getCheckNum() {
            return checkNum;
        }

        public String getTime() {
            return time;
        }

        public String getCheckId() {
            return checkId;
        }
    }
}
