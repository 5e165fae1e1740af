/*
 * Gson maps the JSON object under "perf" into HotelPerformance, which has 36 flat string fields.
 * For each of six metrics (ADR, occupancy percentage, RevPAR, room revenue, rooms sold and total
 * revenue) there is a day, month-to-date and year-to-date value, for both the current and the last
 * year. The first call to any of its three getters regroups those fields into three Performance
 * objects, one per period. Each Performance pairs the six current values with the six last-year
 * values.
 */
package com.oracle.inmotion.hotel.response;

import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.Response;

public class HotelPerformanceResponse extends Response {

    /**
     * Public and filled by Gson from "perf"; it stays null when that key is absent.
     */
    @SerializedName("perf")
    public HotelPerformance performance;

    public HotelPerformance getPerformance() {
        return performance;
    }

    /**
     * Immutable holder of twelve strings: the six current metrics followed by the same six for
     * last year, in constructor order.
     */
    public class Performance {
        private String currentAdr;
        private String currentOccPct;
        private String currentRevPar;
        private String currentRoomRevenue;
        private String currentRoomSold;
        private String currentTotalRevenue;
        private String lastYearAdr;
        private String lastYearOccPct;
        private String lastYearRevPar;
        private String lastYearRoomRevenue;
        private String lastYearRoomSold;
        private String lastYearTotalRevenue;

        /**
         * All parameters are Strings, so swapped arguments still compile; callers must keep the
         * order ADR, occupancy, RevPAR, room revenue, rooms sold, total revenue, first current and
         * then last year.
         */
        public Performance(String currentAdr, String currentOccPct, String currentRevPar, String currentRoomRevenue, String currentRoomSold, String currentTotalRevenue, String lastYearAdr, String lastYearOccPct, String lastYearRevPar, String lastYearRoomRevenue, String lastYearRoomSold, String lastYearTotalRevenue) {
            this.currentAdr = currentAdr;
            this.currentOccPct = currentOccPct;
            this.currentRevPar = currentRevPar;
            this.currentRoomRevenue = currentRoomRevenue;
            this.currentRoomSold = currentRoomSold;
            this.currentTotalRevenue = currentTotalRevenue;
            this.lastYearAdr = lastYearAdr;
            this.lastYearOccPct = lastYearOccPct;
            this.lastYearRevPar = lastYearRevPar;
            this.lastYearRoomRevenue = lastYearRoomRevenue;
            this.lastYearRoomSold = lastYearRoomSold;
            this.lastYearTotalRevenue = lastYearTotalRevenue;
        }

        public String getCurrentAdr() {
            return currentAdr;
        }

        public String getCurrentOccPct() {
            return currentOccPct;
        }

        public String getCurrentRevPar() {
            return currentRevPar;
        }

        public String getCurrentRoomRevenue() {
            return currentRoomRevenue;
        }

        public String getCurrentRoomSold() {
            return currentRoomSold;
        }

        public String getCurrentTotalRevenue() {
            return currentTotalRevenue;
        }

        public String getLastYearAdr() {
            return lastYearAdr;
        }

        public String getLastYearOccPct() {
            return lastYearOccPct;
        }

        public String getLastYearRevPar() {
            return lastYearRevPar;
        }

        public String getLastYearRoomRevenue() {
            return lastYearRoomRevenue;
        }

        public String getLastYearRoomSold() {
            return lastYearRoomSold;
        }

        public String getLastYearTotalRevenue() {
            return lastYearTotalRevenue;
        }
    }

    /**
     * Each metric comes in three JSON forms, a plain key, an "mtd_" key and a "ytd_" key, with
     * "last_year_" in front for the prior-year values.
     */
    public class HotelPerformance {
        @SerializedName("adr")
        private String currentAdr;
        @SerializedName("mtd_adr")
        private String currentAdrMTD;
        @SerializedName("ytd_adr")
        private String currentAdrYTD;
        @SerializedName("occ_pct")
        private String currentOccPct;
        @SerializedName("mtd_occ_pct")
        private String currentOccPctMTD;
        @SerializedName("ytd_occ_pct")
        private String currentOccPctYTD;
        @SerializedName("revpar")
        private String currentRevPar;
        @SerializedName("mtd_revpar")
        private String currentRevParMTD;
        @SerializedName("ytd_revpar")
        private String currentRevParYTD;
        @SerializedName("room_revenue")
        private String currentRoomRevenue;
        @SerializedName("mtd_room_revenue")
        private String currentRoomRevenueMTD;
        @SerializedName("ytd_room_revenue")
        private String currentRoomRevenueYTD;
        @SerializedName("room_sold")
        private String currentRoomSold;
        @SerializedName("mtd_room_sold")
        private String currentRoomSoldMTD;
        @SerializedName("ytd_room_sold")
        private String currentRoomSoldYTD;
        @SerializedName("total_revenue")
        private String currentTotalRevenue;
        @SerializedName("mtd_total_revenue")
        private String currentTotalRevenueMTD;
        @SerializedName("ytd_total_revenue")
        private String currentTotalRevenueYTD;
        @SerializedName("last_year_adr")
        private String lastYearAdr;
        @SerializedName("last_year_mtd_adr")
        private String lastYearAdrMTD;
        @SerializedName("last_year_ytd_adr")
        private String lastYearAdrYTD;
        @SerializedName("last_year_occ_pct")
        private String lastYearOccPct;
        @SerializedName("last_year_mtd_occ_pct")
        private String lastYearOccPctMTD;
        @SerializedName("last_year_ytd_occ_pct")
        private String lastYearOccPctYTD;
        @SerializedName("last_year_revpar")
        private String lastYearRevPar;
        @SerializedName("last_year_mtd_revpar")
        private String lastYearRevParMTD;
        @SerializedName("last_year_ytd_revpar")
        private String lastYearRevParYTD;
        @SerializedName("last_year_room_revenue")
        private String lastYearRoomRevenue;
        @SerializedName("last_year_mtd_room_revenue")
        private String lastYearRoomRevenueMTD;
        @SerializedName("last_year_ytd_room_revenue")
        private String lastYearRoomRevenueYTD;
        @SerializedName("last_year_room_sold")
        private String lastYearRoomSold;
        @SerializedName("last_year_mtd_room_sold")
        private String lastYearRoomSoldMTD;
        @SerializedName("last_year_ytd_room_sold")
        private String lastYearRoomSoldYTD;
        @SerializedName("last_year_total_revenue")
        private String lastYearTotalRevenue;
        @SerializedName("last_year_mtd_total_revenue")
        private String lastYearTotalRevenueMTD;
        @SerializedName("last_year_ytd_total_revenue")
        private String lastYearTotalRevenueYTD;
        /**
         * These are built by init, not read from the JSON keys above, and stay null until a getter
         * is called.
         */
        private Performance yesterday;
        private Performance monthToDate;
        private Performance yearToDate;

        /**
         * Set to true once init has built the three groups, after which init returns at once.
         */
        private boolean initialized = false;

        /**
         * Runs at most once per instance, so later getter calls return the same Performance
         * objects.
         */
        private void init() {
            if (initialized) {
                return;
            }
            // Built from the fields without a prefix, for example "adr" together with
            // "last_year_adr".
            yesterday = new Performance(currentAdr, currentOccPct, currentRevPar, currentRoomRevenue, currentRoomSold, currentTotalRevenue, lastYearAdr, lastYearOccPct, lastYearRevPar, lastYearRoomRevenue, lastYearRoomSold, lastYearTotalRevenue);
            // Built from the "mtd_" fields and their "last_year_mtd_" counterparts.
            monthToDate = new Performance(currentAdrMTD, currentOccPctMTD, currentRevParMTD, currentRoomRevenueMTD, currentRoomSoldMTD, currentTotalRevenueMTD, lastYearAdrMTD, lastYearOccPctMTD, lastYearRevParMTD, lastYearRoomRevenueMTD, lastYearRoomSoldMTD, lastYearTotalRevenueMTD);
            // Built from the "ytd_" fields and their "last_year_ytd_" counterparts.
            yearToDate = new Performance(currentAdrYTD, currentOccPctYTD, currentRevParYTD, currentRoomRevenueYTD, currentRoomSoldYTD, currentTotalRevenueYTD, lastYearAdrYTD, lastYearOccPctYTD, lastYearRevParYTD, lastYearRoomRevenueYTD, lastYearRoomSoldYTD, lastYearTotalRevenueYTD);
            initialized = true;
        }
        /**
         * The first call to any of the three getters builds all three groups; for example,
         * getMonthToDate followed by getYearToDate runs init only once.
         */
        public Performance getYesterday() {
            if (!initialized) {
                init();
            }
            return yesterday;
        }

        public Performance getMonthToDate() {
            if (!initialized) {
                init();
            }
            return monthToDate;
        }

        public Performance getYearToDate() {
            if (!initialized) {
                init();
            }
            return yearToDate;
        }
    }
}
