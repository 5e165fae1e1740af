/*
 * Gson model of a today's-rooms reply. The todaysRooms object carries arrival, departure,
 * stay-over, occupancy and availability figures, each as the server's raw string. A missing key
 * leaves its field null, and a missing todaysRooms object makes getTodaysRooms return null, so
 * callers must check both before reading.
 */
package com.oracle.inmotion.hotel.response;

import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.Response;

public class TodaysRoomsResponse extends Response {

    @SerializedName("todaysRooms")
    private TodaysRooms todaysRooms;

    public TodaysRooms getTodaysRooms() {
        return todaysRooms;
    }

    public static class TodaysRooms {

        @SerializedName("expected_arrivals")
        String expectedArrivals;

        @SerializedName("actual_arrivals")
        String actualArrivals;

        @SerializedName("expected_departures")
        String expectedDepartures;

        @SerializedName("actual_departures")
        String actualDepartures;

        @SerializedName("stay_overs")
        String stayOvers;

        @SerializedName("early_departures")
        String earlyDepartures;

        @SerializedName("occupied_rooms")
        String occupiedRooms;

        @SerializedName("available_rooms")
        String availableRooms;

        /**
         * Like every field here, occ_pct stays a string. The revenue model reads a key of the same
         * name separately.
         */
        @SerializedName("occ_pct")
        String occPct;

        public String getExpectedArrivals() {
            return expectedArrivals;
        }

        public String getActualArrivals() {
            return actualArrivals;
        }

        /**
         * getExpetedDepartures is the accessor for the expected_departures value; callers use it
         * under this name.
         */
        public String getExpetedDepartures() {
            return expectedDepartures;
        }

        public String getActualDepartures() {
            return actualDepartures;
        }

        public String getStayOvers() {
            return stayOvers;
        }

        public String getEarlyDepartures() {
            return earlyDepartures;
        }

        public String getOccupiedRooms() {
            return occupiedRooms;
        }

        public String getAvailableRooms() {
            return availableRooms;
        }

        public String getOccPct() {
            return occPct;
        }
    }
}
