/*
 * Gson model of a today's-revenue reply. The object under todaysRevenue holds the day's figures
 * and their _ly counterparts, each kept as the raw string the server sent. The getters return them
 * unchanged. An absent key leaves its field null, and a missing todaysRevenue object leaves
 * getTodaysRevenues null.
 */
package com.oracle.inmotion.hotel.response;

import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.Response;

public class TodaysRevenueResponse extends Response {

    @SerializedName("todaysRevenue")
    private TodaysRevenue todaysRevenues;

    public TodaysRevenue getTodaysRevenues() {
        return todaysRevenues;
    }

    /**
     * No value is converted to a number here, so callers that need arithmetic must parse the
     * strings and handle null themselves.
     */
    public static class TodaysRevenue {

        @SerializedName("adr")
        String adr;

        @SerializedName("rev_par")
        String revPar;

        @SerializedName("room_revenue")
        String roomRevenue;

        @SerializedName("occ_pct")
        String occPct;

        @SerializedName("adr_ly")
        String adrLy;

        @SerializedName("rev_par_ly")
        String revParLy;

        @SerializedName("room_revenue_ly")
        String roomRevenueLy;

        @SerializedName("occ_pct_ly")
        String occPctLy;

        public String getAdr() {
            return adr;
        }

        public String getRevPar() {
            return revPar;
        }

        public String getRoomRevenue() {
            return roomRevenue;
        }

        public String getOccPct() {
            return occPct;
        }

        public String getAdrLy() {
            return adrLy;
        }

        public String getRevParLy() {
            return revParLy;
        }

        public String getRoomRevenueLy() {
            return roomRevenueLy;
        }

        public String getOccPctLy() {
            return occPctLy;
        }
    }
}
