/*
 * Exercises the main dashboard: the card pager, the compare and view choices, refresh,
 * performance, the location and navigation menus, the alert badge, session expiry, the store-limit
 * warning and opening from a notification. Expected figures come from server queries with the
 * app's token, mostly for GRAPH_QUERY, or from salesToday. Moving the server's time of day changes
 * the data between loads. Card titles are read by their line position in the screen() text, so
 * they depend on the order of lines above the title.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.oracle.inmotion.Utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /**
     * Location 100 with revenue_center_id=0 gives the figures of the store shown after sign-in. A
     * revenue center uses its own id, such as 1002 below.
     */
    private static final String GRAPH_QUERY = "location_id=100&time_stamp_avg=0&revenue_center_id=0";

    /**
     * The card titles, swiping through the pager once.
     */
    private List<String> cardTitles() {
        // Swipes left until the first title comes round again, so the pager must wrap. For a
        // single card the loop adds it once and stops, and a pager that never wraps would keep the
        // loop running.
        List<String> titles = new ArrayList<>();
        String first = card();
        // titles.isEmpty() lets the first pass run even though card equals first.
        for (String card = first; titles.isEmpty() || !card.equals(first); card = card()) {
            titles.add(card);
            device.command("swipe graph_view_holder left");
        }
        return titles;
    }

    private String card() {
        String screen = screen();
        // The title is at index 8 when a rank line starting with "#" is present, and at index 7
        // otherwise. For example, "Harbor Grill\n#1\nSales" pushes Sales down one line.
        return screen.split("\n")[screen.contains("\n#") ? 8 : 7];
    }

    private static String percent(JsonObject block, String key) {
        // Cuts the fraction toward zero and drops the sign, so "-12.7" becomes "12%".
        return Math.abs((int) Float.parseFloat(block.get(key).getAsString())) + "%";
    }

    @Test
    public void theCardsOfTheStoreShowTodaysFigures() throws Exception {
        String main = signIn(6);
        assertTrue(main, main.contains("Harbor Grill\n#1\nSales\n"));
        // The Current line must show today's store sales from the server, rounded to a whole
        // number.
        assertTrue(main, main.contains("Current\n" + Math.round(server.salesToday(100, 0)) + "\n"));
        assertEquals(List.of("Sales", "Labor Cost %", "Sales per Labor Hour", "Discounts % of Sales", "Check Count",
                "Guest Count", "Avg Ticket Time"), cardTitles());

        device.command("tap actionbar_location_menu");
        device.command("tap Quick Bites");
        // The second store has fewer cards, so the pager is expected to wrap after Check Count.
        assertEquals(List.of("Sales", "Labor Cost %", "Sales per Labor Hour", "Discounts % of Sales", "Check Count"),
                cardTitles());
    }

    @Test
    public void compareAndViewChoicesRedrawTheCard() throws Exception {
        signIn(6);
        JsonObject sales = server.get("dashboard/getGraphSales?" + GRAPH_QUERY, token()).getAsJsonObject("sales");
        device.command("tap segmented_button_Compare");
        device.command("tap Last Week");
        // Comparing with Last Week shows the absolute, truncated lw_pct_cng of the daily block.
        assertTrue(screen().contains("\n" + percent(sales.getAsJsonObject("daily"), "lw_pct_cng") + "\n"));

        device.command("tap segmented_button_views");
        device.command("tap Week to Date");
        JsonObject wtd = sales.getAsJsonObject("wtd");
        String screen = screen();
        // The Week to Date view shows the wtd current value, rounded, followed by its change
        // against last week.
        assertTrue(screen, screen.contains("Week to Date\n" + Math.round(wtd.get("current").getAsDouble()) + "\n"
                + percent(wtd, "lw_pct_cng") + "\n"));
    }

    @Test
    public void upToVersion5TheFourButtonsCompare() throws Exception {
        signIn(5);
        JsonObject sales = server.get("dashboard/getGraphSales?" + GRAPH_QUERY, token()).getAsJsonObject("sales");
        String card = screen();
        // Up to version 5 the card has four compare buttons, and Last Year reads ly_pct_cng from
        // the top-level sales object.
        assertTrue(card, card.contains("[Forecast]\n[Last Week]\n[Last Year]\n[Trend]\n"));
        device.command("tap Last Year");
        String lastYear = screen();
        assertTrue(lastYear + sales, lastYear.contains("\n" + percent(sales, "ly_pct_cng") + "\n"));
    }

    @Test
    public void refreshReloadsEveryCard() throws Exception {
        // The first load is at 11:00 and refresh happens at 15:00, so the refreshed Sales card
        // must differ from the first screen.
        signInAt(LocalTime.of(11, 0));
        String before = screen();
        server.timeOfDay(LocalTime.of(15, 0));
        device.command("tap refresh_button");
        String sales = screen();
        assertTrue(sales, sales.contains("Current\n" + Math.round(server.salesToday(100, 0)) + "\n"));
        assertFalse(sales.equals(before));
        // Four left swipes from Sales land on Check Count, the fifth card in the order asserted
        // above.
        for (int card = 0; card < 4; card++) {
            device.command("swipe graph_view_holder left");
        }
        long checks = Math.round(server.get("dashboard/getGraphChecks?" + GRAPH_QUERY, token()).getAsJsonObject("checks")
                .getAsJsonObject("daily").get("current").getAsDouble());
        String screen = screen();
        assertTrue(screen, screen.contains("Check Count\n( ) Compare\n( ) View\nCurrent\n" + checks + "\n"));
        assertTrue(screen, screen.contains("\nUpdated "));
    }

    @Test
    public void performanceShowsYesterdayWithRanksExceptForARevenueCenter() throws Exception {
        signIn(6);
        JsonObject perf = server.get("performance/getPerf?" + GRAPH_QUERY, token()).getAsJsonObject("perf");
        device.command("tap Performance");
        String store = screen();
        assertTrue(store, store.contains("Yesterday's Performance\nHarbor Grill\nRank\n" + perf.get("sales_rank").getAsString()
                + "\n" + perf.get("sales").getAsString() + "\n"));

        device.command("back");
        device.command("tap actionbar_location_menu");
        // Expand shows the store's revenue centers. The one tapped is queried below as
        // revenue_center_id=1002.
        device.command("tap Expand");
        device.command("tap Harbor Bar");
        device.command("tap Performance");
        String center = screen();
        JsonObject barPerf = server.get("performance/getPerf?location_id=100&time_stamp_avg=0&revenue_center_id=1002",
                token()).getAsJsonObject("perf");
        assertTrue(center, center.contains("Harbor Bar\n" + barPerf.get("sales").getAsString() + "\n" + barPerf.get("lp").getAsString()));
        // A revenue center's performance screen shows the figures with no rank.
        assertFalse(center, center.contains("Rank"));
    }

    @Test
    public void theLocationMenuSwitchesStoresRevenueCentersAndHotels() throws Exception {
        signInAt(LocalTime.of(11, 0));
        device.command("tap actionbar_location_menu");
        String menu = screen();
        // With Restaurants selected, the hotel must not be listed.
        assertTrue(menu, menu.contains("(x) Restaurants\n( ) Hotels\nPull down to refresh\nHarbor Grill\n"));
        assertFalse(menu, menu.contains("Seaside Hotel"));

        server.timeOfDay(LocalTime.of(15, 0));
        device.command("swipe menu_listview down");
        // After the clock moves and the list is pulled down, the second store's sales show as
        // grouped currency with two decimals, so 1234.5 would read "$1,234.50".
        assertTrue(screen().contains("Quick Bites\n$" + String.format("%,.2f", server.salesToday(200, 0)) + "\n"));

        device.command("tap Expand");
        device.command("tap Harbor Bar");
        assertTrue(screen().contains("Harbor Bar\nSales\n( ) Compare\n( ) View\nCurrent\n"
                + Math.round(server.salesToday(100, 1002)) + "\n"));

        device.command("tap actionbar_location_menu");
        device.command("tap Hotels");
        device.command("tap Seaside Hotel");
        assertTrue(screen().contains("Seaside Hotel\nArrivals\n"));

        device.command("tap actionbar_location_menu");
        device.command("tap Restaurants");
        device.command("tap Harbor Grill");
        String back = screen();
        // Returning to the first store must show its Sales card with the 15:00 figures.
        assertTrue(back + server.salesToday(100, 0), back.contains("Harbor Grill\n#1\nSales\n( ) Compare\n( ) View\nCurrent\n"
                + Math.round(server.salesToday(100, 0)) + "\n"));
    }

    @Test
    public void theNavigationMenuOpensEachScreenAndAsksBeforeLogout() throws Exception {
        signIn(6);
        // Each pair holds a menu item and the title expected after tapping it. Employee
        // Performance shows a shortened title, and Dashboard shows the store's name.
        String[][] items = {{"Labor Control", "Labor Control"}, {"Employee Performance", "Employee Perf."},
                {"Check Lookup", "Check Lookup"}, {"Tenders", "Tenders"}, {"Service Charges", "Service Charges"},
                {"Discounts", "Discounts"}, {"Order Types", "Order Types"}, {"Support", "Support"}, {"About", "About"},
                {"Dashboard", "Harbor Grill"}};
        for (String[] item : items) {
            device.command("tap Menu");
            device.command("tap " + item[0]);
            String screen = screen();
            // The title comes either right after [Menu] or after [Locations], depending on whether
            // the screen has the locations header.
            assertTrue(item[0] + ":\n" + screen, screen.startsWith("--- MainActivity ---\n[Menu]\n" + item[1] + "\n")
                    || screen.contains("[Locations]\n" + item[1] + "\n"));
        }
        device.command("tap Menu");
        device.command("tap Logout");
        assertTrue(screen().contains("Logout\nDo you want to log out?\n[Cancel]\n[OK]"));
        device.command("tap Cancel");
        assertTrue(screen().startsWith("--- MainActivity ---"));
    }

    @Test
    public void theBadgeCountsTheNewAlertsOfEachPoll() throws Exception {
        signInAt(LocalTime.of(11, 0));
        // The badge count is compared with the alert list requested with location_id=-2.
        int before = server.get("notification/getAlertList?location_id=-2", token()).getAsJsonArray("alertList").size();
        assertTrue(screen().contains("[Alerts]\n" + before + "\n"));

        server.timeOfDay(LocalTime.of(15, 0));
        int after = server.get("notification/getAlertList?location_id=-2", token()).getAsJsonArray("alertList").size();
        // The badge must show the larger count after "wait 121", so a poll is expected to happen
        // within that wait.
        device.command("wait 121");
        assertTrue(after > before);
        assertTrue(screen().contains("[Alerts]\n" + after + "\n"));
    }

    @Test
    public void expiredSessionsLogOutAndAnExpiredPasswordIsChanged() throws Exception {
        signIn(6);
        // The token is aged by 61, which must give the timeout message. Later it is aged by 60 *
        // 24 * 31 = 44640, which must give the expiry message instead.
        server.age(token(), 61);
        device.command("tap refresh_button");
        assertTrue(screen().contains("Your session timed out. Please log in again."));
        device.command("tap OK");
        assertTrue(screen().startsWith("--- LoginActivity ---"));

        signInAgain("secret");
        server.age(token(), 60 * 24 * 31);
        device.command("tap refresh_button");
        String expired = screen();
        assertTrue(expired, expired.contains("Your session has expired. Please log in again."));
        device.command("tap OK");

        signInAgain("secret");
        // A password expired on the server is found on refresh and leads, after OK, to the Change
        // Password screen.
        server.expirePassword("manager");
        device.command("tap refresh_button");
        assertTrue(screen().contains("Your password has expired. Please change it."));
        device.command("tap OK");
        assertTrue(screen().contains("Change Password\nEnter your old password, then the new one twice."));
    }

    @Test
    public void aCutStoreListWarnsUntilTheBoxIsTicked() throws Exception {
        start(6);
        String warning = login(server.https(), "acme", "regional", "secret");
        // The user "regional" sees the store-limit warning. Ticking the box must stop it from
        // appearing at the next sign-in.
        assertTrue(warning, warning.contains("Store Limit\nYou have access to more stores than the app can show."));
        device.command("tap Don't show this again");
        device.command("tap OK");
        logout();
        assertTrue(signInAgain("secret").startsWith("--- MainActivity ---"));
    }

    @Test
    public void aNotificationTapOpensTheAlertsOverTheDashboard() throws Exception {
        signIn(6);
        // Restarting with the push flag and destination=Indicators must open the alerts over the
        // dashboard, and back must return to the dashboard.
        device.command("restart " + Constants.PUSH_LAUNCH_FLAG + "=true destination=Indicators");
        String alerts = screen();
        assertTrue(alerts, alerts.startsWith("--- MainActivity ---\n[Close]\nAlerts\nToday\n"));
        device.command("back");
        assertTrue(screen().contains("Harbor Grill\n#1\nSales\n"));
    }
}
