/*
 * Checks the hotel screens against the server's own answers. Each test opens the hotel through the
 * location menu. It then fetches the matching opera endpoint with the app's token and builds the
 * expected screen text from the JSON fields in display order. values() puts one value per line,
 * matching how screen() prints each text. Refresh is checked by moving the server clock and
 * fetching again before comparing.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class HotelTest extends AppTest {

    /**
     * This query is sent to every opera endpoint here; location 300 is the one whose figures the
     * opened hotel's screens must show.
     */
    private static final String HOTEL = "location_id=300&time_stamp_avg=0";

    private JsonObject get(String endpoint, String key) throws Exception {
        // For example, get("getGraphArrivals", "arrivals") requests
        // opera/getGraphArrivals?location_id=300&time_stamp_avg=0 and returns the "arrivals"
        // member of the reply.
        return server.get("opera/" + endpoint + "?" + HOTEL, token()).getAsJsonObject(key);
    }

    /**
     * Each value gets a trailing newline, so values(o, "a", "b") with a=1 and b=2 gives "1\n2\n",
     * which fits directly between labels in the expected text. A key missing from the object
     * throws a NullPointerException.
     */
    private static String values(JsonObject object, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(object.get(key).getAsString()).append('\n');
        }
        return text.toString();
    }

    private void openHotel() throws Exception {
        signIn(6);
        device.command("tap actionbar_location_menu");
        device.command("tap Hotels");
        device.command("tap Seaside Hotel");
    }

    @Test
    public void theDashboardShowsArrivalsDeparturesAndHousekeepingAndRefreshes() throws Exception {
        // The first load happens at 12:00. The clock then moves to 18:00 before refresh, so the
        // arrivals figures must be fetched again and the new values shown.
        signInAt(LocalTime.of(12, 0));
        device.command("tap actionbar_location_menu");
        device.command("tap Hotels");
        device.command("tap Seaside Hotel");
        JsonObject arrivals = get("getGraphArrivals", "arrivals");
        assertTrue(screen().contains("Seaside Hotel\nArrivals\nTotal\n" + arrivals.get("current").getAsString()
                + "\nRemaining\n" + arrivals.get("expected").getAsString() + "\n"));

        server.timeOfDay(LocalTime.of(18, 0));
        device.command("tap refresh_button");
        // Fetched again after the clock change, so the expected figures match what refresh loaded
        // rather than the 12:00 data.
        arrivals = get("getGraphArrivals", "arrivals");
        assertTrue(screen().contains("Arrivals\nTotal\n" + arrivals.get("current").getAsString()
                + "\nRemaining\n" + arrivals.get("expected").getAsString() + "\n"));
        // Each left swipe moves the graph pager one card, in the order arrivals, departures,
        // housekeeping.
        device.command("swipe graph_view_holder left");
        JsonObject departures = get("getGraphDepartures", "departures");
        assertTrue(screen().contains("Departures\nTotal\n" + departures.get("current").getAsString()
                + "\nRemaining\n" + departures.get("expected").getAsString() + "\n"));
        device.command("swipe graph_view_holder left");
        JsonObject housekeeping = get("getGraphHousekeeping", "housekeeping");
        assertTrue(screen().contains("Housekeeping\nExpected Arrivals\n" + housekeeping.get("expected_arrivals").getAsString()
                + "\nRemaining Departures\n" + housekeeping.get("expected_departures").getAsString() + "\n"));

        // Reopening the Dashboard from the menu must keep the hotel selected.
        device.command("tap Menu");
        device.command("tap Dashboard");
        assertTrue(screen().contains("Seaside Hotel\nArrivals\n"));
    }

    @Test
    public void todaysRevenueAgainstLastYear() throws Exception {
        openHotel();
        device.command("tap Today's Revenue");
        JsonObject revenue = get("getRevenue", "todaysRevenue");
        assertTrue(screen().contains("Today's Revenue\nSeaside Hotel\n" + values(revenue, "adr", "adr_ly", "rev_par", "rev_par_ly",
                "room_revenue", "room_revenue_ly") + "Occupancy%\n" + values(revenue, "occ_pct", "occ_pct_ly")));
    }

    @Test
    public void todaysRooms() throws Exception {
        openHotel();
        device.command("tap Today's Rooms");
        JsonObject rooms = get("getRooms", "todaysRooms");
        assertTrue(screen().contains("Today's Rooms\nSeaside Hotel\n" + values(rooms, "expected_arrivals", "actual_arrivals",
                "expected_departures", "actual_departures", "stay_overs", "early_departures", "occupied_rooms", "available_rooms")
                + "Occupancy%\n" + values(rooms, "occ_pct")));
    }

    @Test
    public void hotelPerformanceForYesterdayMonthAndYearAgainstLastYear() throws Exception {
        openHotel();
        device.command("tap Menu");
        device.command("tap Hotel Performance");
        JsonObject perf = get("getPerformance", "perf");
        // Each pair is a tab label and its field prefix. Yesterday uses the bare field names,
        // while MTD compares mtd_adr with last_year_mtd_adr, and so on.
        for (String[] period : new String[][] {{"Yesterday", ""}, {"MTD", "mtd_"}, {"YTD", "ytd_"}}) {
            device.command("tap " + period[0]);
            String p = period[1];
            String ly = "last_year_" + p;
            String screen = screen();
            // Every tab's screen is expected to contain "[YTD]" right before the figures, since
            // that is the last tab button. The message shows the period and the whole screen when
            // the match fails.
            assertTrue(period[0] + "\n" + screen, screen.contains("[YTD]\n" + values(perf, p + "adr", ly + "adr", p + "revpar", ly + "revpar",
                    p + "room_sold", ly + "room_sold") + "Occupancy%\n" + values(perf, p + "occ_pct", ly + "occ_pct", p + "room_revenue",
                    ly + "room_revenue", p + "total_revenue", ly + "total_revenue")));
        }
    }

    @Test
    public void backToARestaurantShowsItsDashboard() throws Exception {
        openHotel();
        device.command("tap actionbar_location_menu");
        device.command("tap Restaurants");
        device.command("tap Quick Bites");
        // Going from the hotel back to a restaurant must show that restaurant's dashboard, with
        // its rank line and the Sales card.
        assertTrue(screen().contains("Quick Bites\n#2\nSales\n( ) Compare\n( ) View\nCurrent\n"));
    }
}
