/*
 * Gson target for a list of LC records read from the JSON array under "LC". Each record carries a
 * location ID, emp_name and emp_id, clock status, hours by day and by week as text, and two
 * overtime flags.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class LCResponse  extends Response {
    public List<LC> getLc() {
        return lcList;
    }

    public void setLc(List<LC> lcList) {
        this.lcList = lcList;
    }

    @SerializedName("LC")
    private List<LC> lcList;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing LCResponse. Its
     * fields are package-private and declared after their accessors.
     */
    public class LC {
        /**
         * BigInteger accepts IDs of any size, beyond the range of long.
         */
        @SerializedName("location_id")
        BigInteger locationID;

        public BigInteger getLocationID() {
            return locationID;
        }

        public void setLocationID(BigInteger locationID) {
            this.locationID = locationID;
        }

        /**
         * The Boolean getters return the parsed wrapper as is, so a missing key gives null and
         * unboxing it throws.
         */
        public Boolean getOnClock() {
            return isOnClock;
        }

        public void setOnClock(Boolean onClock) {
            isOnClock = onClock;
        }

        public String getEmpName() {
            return empName;
        }

        public void setEmpName(String empName) {
            this.empName = empName;
        }

        public String getEmpId() {
            return empId;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public String getHoursDay() {
            return hoursDay;
        }

        public void setHoursDay(String hoursDay) {
            this.hoursDay = hoursDay;
        }

        public String getHoursWeek() {
            return hoursWeek;
        }

        public void setHoursWeek(String hoursWeek) {
            this.hoursWeek = hoursWeek;
        }

        public Boolean getNearOt() {
            return isNearOt;
        }

        public void setNearOt(Boolean nearOt) {
            isNearOt = nearOt;
        }

        public Boolean getInOt() {
            return isInOt;
        }

        public void setInOt(Boolean inOt) {
            isInOt = inOt;
        }

        @SerializedName("is_on_clock")
        Boolean isOnClock;

        @SerializedName("emp_name")
        String empName;

        @SerializedName("emp_id")
        String empId;

        /**
         * Hours arrive as strings under the camel-case keys hrsDay and hrsWeek, unlike the
         * snake-case keys used elsewhere in this record.
         */
        @SerializedName("hrsDay")
        String hoursDay;

        @SerializedName("hrsWeek")
        String hoursWeek;

        @SerializedName("is_near_ot")
        Boolean isNearOt;

        @SerializedName("is_in_ot")
        Boolean isInOt;

    }
}
