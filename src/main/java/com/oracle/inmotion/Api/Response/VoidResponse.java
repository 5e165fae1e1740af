/*
 * Reads the voids reply into a list of voids by employee, each with the employee's name and id,
 * the location id, and amount and percentage as text.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class VoidResponse extends Response {

    @SerializedName("voids")
    private List<Void> voidList;

    public List<Void> getVoidList() {
        return voidList;
    }

    /**
     * Within VoidResponse the name Void means this nested class, not java.lang.Void, so List<Void>
     * holds these items.
     */
    public static class Void {

        @SerializedName("emp_name")
        String empName;

        @SerializedName("amt")
        String amount;

        @SerializedName("pct")
        String percentage;

        @SerializedName("emp_id")
        String empId;

        /**
         * BigInteger, so a location id wider than a long still reads whole.
         */
        @SerializedName("location_id")
        BigInteger locationId;

        public String getEmpName() {
            return empName;
        }

        public String getAmount() {
            return amount;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getEmpId() {
            return empId;
        }

        public BigInteger getLocationId() {
            return locationId;
        }
    }
}
