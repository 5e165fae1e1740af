/*
 * Gson model for a response holding a list of entries, each with a count, an employee string and
 * an amount, read from the JSON keys count, emp and amt. Gson leaves a field null when its key is
 * missing from the JSON.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelledResponse extends Response {

    //Fields with SerializedName are expected to be send/received in JSON format as shown in the SerializedName

    @SerializedName("cancelled")
    private List<Cancelled> cancelledList;

    public List<Cancelled> getCancelledList() {
        return cancelledList;
    }

    public void setCancelledList(List<Cancelled> cancelledList) {
        this.cancelledList = cancelledList;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CancelledResponse.
     */
    public class Cancelled {

        @SerializedName("count")
        Integer count;

        @SerializedName("emp")
        String emp;

        /**
         * The amount stays a raw string from the amt key; nothing here parses it as a number.
         */
        @SerializedName("amt")
        String amount;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public String getEmp() {
            return emp;
        }

        public void setEmp(String emp) {
            this.emp = emp;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
