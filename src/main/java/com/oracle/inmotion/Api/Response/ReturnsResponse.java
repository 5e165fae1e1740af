/*
 * Carries the "returns" array, where each entry gives an employee id and name, an amount string, a
 * location id and a percentage, beside the shared Response fields.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class ReturnsResponse extends Response {

    @SerializedName("returns")
    private List<Return> returnsList;

    public List<Return> getReturnsList() {
        return returnsList;
    }

    public void setReturnsList(List<Return> returnsList) {
        this.returnsList = returnsList;
    }

    /**
     * Non-static inner class, so Java code that creates one needs an enclosing ReturnsResponse, as
     * in response.new Return().
     */
    public class Return {

        @SerializedName("emp_id")
        String empId;

        @SerializedName("emp_name")
        String empName;

        /**
         * The amount stays a string as sent; nothing here parses it.
         */
        @SerializedName("amt")
        String amount;

        /**
         * BigInteger holds ids of any size without overflow; it is null when the key is absent.
         */
        @SerializedName("location_id")
        BigInteger locationId;

        /**
         * Boxed Float, so a missing "pct" key leaves null rather than 0.
         */
        @SerializedName("pct")
        Float percentage;

        public String getEmpId() {
            return empId;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public String getEmpName() {
            return empName;
        }

        public void setEmpName(String empName) {
            this.empName = empName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public BigInteger getLocationId() {
            return locationId;
        }

        public void setLocationId(BigInteger locationId) {
            this.locationId = locationId;
        }

        public Float getPercentage() {
            return percentage;
        }

        public void setPercentage(Float percentage) {
            this.percentage = percentage;
        }
    }
}
