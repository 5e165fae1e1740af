/*
 * Maps a JSON response whose "EP" array holds entries with a name, employee id and rank, sales,
 * tips percentage and location id onto EPResponse and its EP entries through Gson's SerializedName
 * bindings. The accessors only read and write those fields.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class EPResponse extends Response {
    /**
     * With Gson's reflective mapping this stays null when the JSON has no "EP" key, so check for
     * null before iterating.
     */
    @SerializedName("EP")
    private List<EP> epList;

    public List<EP> getEpList() {
        return epList;
    }

    public void setEpList(List<EP> epList) {
        this.epList = epList;
    }

    /**
     * A non-static inner class, so each EP belongs to an enclosing EPResponse; creating one by
     * hand needs an instance, as in response.new EP().
     */
    public class EP {
        @SerializedName("name")
        String name;
        @SerializedName("emp_id")
        String empId;
        @SerializedName("emp_rank")
        String empRank;
        @SerializedName("sales")
        String sales;
        /**
         * Unlike sales, which is kept as text, tips_pct and location_id use numeric types, so a
         * value that does not parse as a number makes Gson fail the whole parse.
         */
        @SerializedName("tips_pct")
        Float tipsPercent;
        @SerializedName("location_id")
        BigInteger locationId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmpId() {
            return empId;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public String getEmpRank() {
            return empRank;
        }

        public void setEmpRank(String empRank) {
            this.empRank = empRank;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public Float getTipsPercent() {
            return tipsPercent;
        }

        public void setTipsPercent(Float tipsPercent) {
            this.tipsPercent = tipsPercent;
        }

        public BigInteger getLocationId() {
            return locationId;
        }

        public void setLocationId(BigInteger locationId) {
            this.locationId = locationId;
        }


    }
}
