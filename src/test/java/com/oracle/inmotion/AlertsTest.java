/*
 * Robolectric tests that sign in, drive the alerts screens with text device commands, and compare
 * the rendered screen text with what the test server returns. Expected report rows are built
 * through list and rows from the same endpoints the app calls, so the checks hold whatever figures
 * the server produces. Some tests set the server's time of day, at sign-in and again before a
 * pull, to control which alerts exist.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oracle.inmotion.Api.Response.AlertListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends AppTest {

    /**
     * Query shared by the voids, returns and discounts lookups: location 100, today,
     * revenue_center_id 0.
     */
    private static final String TODAY = "location_id=100&is_today=true&revenue_center_id=0";

    /**
     * Fetches the endpoint with the query and the signed-in token, and returns the array under
     * key. A missing key gives null, and the caller then fails.
     */
    private JsonArray list(String endpoint, String query, String key) throws Exception {
        return server.get(endpoint + "?" + query, token()).getAsJsonArray(key);
    }

    /**
     * The rows of a list answer as the screen shows them, one line a field, a percentage with "%".
     */
    private static String rows(JsonArray rows, String... fields) {
        StringBuilder text = new StringBuilder();
        for (JsonElement row : rows) {
            for (String field : fields) {
                JsonElement value = row.getAsJsonObject().get(field);
                if (field.equals("pct")) {
                    // A numeric pct gets one decimal through String.format, so 12.34 becomes
                    // 12.3%. A string pct is copied as sent, and both get a trailing %.
                    text.append(value.getAsJsonPrimitive().isNumber() ? String.format("%.1f", value.getAsFloat())
                            : value.getAsString()).append('%');
                } else {
                    // Other fields go through getAsString, so numbers keep the server's own text
                    // form, such as $28.00 for an amount.
                    text.append(value.getAsString());
                }
                text.append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void theListShowsTodayThenYesterdayClearsTheBadgeAndRefreshes() throws Exception {
        // Signing in at 11:00 means the afternoon alert checked later does not yet exist, so Today
        // starts with the morning rows.
        signInAt(LocalTime.of(11, 0));
        device.command("tap Alerts");
        String today = screen();
        assertTrue(today, today.startsWith("--- MainActivity ---\n[Close]\nAlerts\nToday\n10:25 AM\n"
                + "Voids reached $14.98 at Quick Bites\nQuick Bites\n10:10 AM\nCheck 903 was reopened at Harbor Grill\n"));

        // Swiping up scrolls down to the Yesterday section. The expected ending is the last rows
        // of the whole list.
        device.command("swipe indicators_list up");
        String yesterday = screen();
        assertTrue(yesterday, yesterday.startsWith("--- MainActivity ---\n[Close]\nAlerts\nYesterday\n"));
        assertTrue(yesterday, yesterday.endsWith("Sales went 32.1% below the forecast at Quick Bites\nQuick Bites\n"
                + "8:45 AM\nSales went 20.7% below the forecast at Harbor Grill\nHarbor Grill\n"));

        server.timeOfDay(LocalTime.of(15, 0));
        // The list was scrolled to Yesterday, and a pull is tracked only when its touch starts
        // with the first row visible. So two swipes down are needed before the refresh picks up
        // the 15:00 data.
        device.command("swipe indicators_list down");
        device.command("swipe indicators_list down");
        String refreshed = screen();
        assertTrue(refreshed, refreshed.contains("Today\n2:20 PM\nBen Carter opened the drawer without a sale twice at Harbor Grill\n"));

        // Back leaves the alert list for the screen showing the bracketed Alerts and Locations
        // entries.
        device.command("back");
        assertTrue(screen().contains("[Alerts]\n[Locations]\n"));
    }

    @Test
    public void anAlertWithoutItsFlagOrTimeStampStillLists() throws Exception {
        signInAt(LocalTime.of(11, 0));
        // Adds a row with no alert flag and no time stamp straight into Stores.alertsList. This
        // checks that such a row is still listed and that scrolling and pulling afterwards still
        // leave the Alerts screen showing.
        Stores.alertsList.add(new Gson().fromJson("{\"alert_id\":1,\"currentday\":0,\"alert_type\":7,\"alert_time\":\""
                + LocalDate.now() + " 10:15:00\",\"alert_descr\":\"Sales went up\",\"location_id\":100}", AlertListResponse.Alert.class));
        device.command("tap Alerts");
        ListView list = device.activity().findViewById(R.id.indicators_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only String[] items are data rows, and element 1 holds the description compared
            // here.
            if (list.getAdapter().getItem(i) instanceof String[]) {
                rows.append(((String[]) list.getAdapter().getItem(i))[1]).append('\n');
            }
        }
        assertTrue(rows.toString(), rows.toString().contains("\nSales went up\n"));
        device.command("swipe indicators_list up");
        device.command("swipe indicators_list down");
        assertTrue(screen().contains("Alerts\n"));
    }

    @Test
    public void eachAlertOpensItsReportForItsStoreAndDay() throws Exception {
        signIn(6);
        device.command("tap Alerts");
        // Each pair holds an alert's text and text its report screen must contain. The returns and
        // voids expectations are built from the server's own lists, formatted as the screen shows
        // them.
        String[][] alerts = {
                {"Ben Carter opened the drawer without a sale twice at Harbor Grill", "No Sales\nHarbor Grill\nAna Lopez\n1\nBen Carter\n2\n"},
                {"Return of $9.00 on check 906 at Harbor Grill", "Returns\nHarbor Grill\nEmployee\n%\n"
                        + rows(list("notification/getReturns", TODAY, "returns"), "emp_name", "amt", "pct")},
                {"Check 904 is not settled at Harbor Grill", "Not Settled\nHarbor Grill\n1 check is not settled\nCheck 904, opened 13:40"},
                {"Ana Lopez went over 40 hours this week at Harbor Grill", "Labor Control\n"},
                {"Cancelled items of $25.50 on check 905 at Harbor Grill", "Cancelled\nHarbor Grill\nChloe Diaz\n$25.50\n2\n"},
                {"Check 903 was reopened at Harbor Grill", "Reopened Checks\n903\n"},
                {"Voids reached $28.00 at Harbor Grill", "Voids\nEmployee\n%\n" + rows(list("notification/getVoid", TODAY, "voids"),
                        "emp_name", "amt", "pct")}};
        for (String[] alert : alerts) {
            // Each report is opened from the list and closed with back, so the next tap starts
            // again from the alert list.
            device.command("tap " + alert[0]);
            String report = screen();
            assertTrue(alert[0] + "\n" + report, report.contains(alert[1]));
            device.command("back");
        }
        device.command("swipe indicators_list up");
        device.command("tap Discounts reached 2.2% of sales at Harbor Grill");
        assertTrue(screen().contains("Discounts\nHarbor Grill\n"));
        device.command("back");
        // A forecast alert opens no report: the screen still starts with the alert list's heading.
        device.command("tap Sales went 20.7% below the forecast at Harbor Grill");
        assertTrue(screen().startsWith("--- MainActivity ---\n[Close]\nAlerts\n"));
    }

    @Test
    public void anEmployeesVoidedAndReturnedChecksOpenTheirDetails() throws Exception {
        signIn(6);
        device.command("tap Alerts");
        device.command("tap Voids reached $28.00 at Harbor Grill");
        device.command("tap Ana Lopez");
        // The employee lookup uses emp_id 11 for the row tapped above. Its pct is compared as the
        // server's string, while the returns case below formats it to one decimal.
        JsonObject voided = list("employee/getEmpVoids", "location_id=100&is_today=true&emp_id=11&revenue_center_id=0", "empVoids")
                .get(0).getAsJsonObject();
        assertTrue(screen().contains("Employee Voids\nHarbor Grill\nCheck\n%\n901\n$28.00\n" + voided.get("pct").getAsString() + "%\n"));
        device.command("tap 901");
        assertTrue(screen().contains("Check 901\n"));

        // Three backs close the check, employee and voids screens to return to the alert list.
        device.command("back");
        device.command("back");
        device.command("back");
        device.command("tap Return of $24.00 on check 902 at Harbor Grill");
        device.command("tap Chloe Diaz");
        JsonObject returned = list("employee/getEmpReturns", "location_id=100&is_today=true&emp_id=13&revenue_center_id=0", "empReturns")
                .get(0).getAsJsonObject();
        assertEquals("$24.00", returned.get("amt").getAsString());
        assertTrue(screen().contains("Chloe Diaz\nCheck\nTip\n902\n$24.00\n"
                + String.format("%.1f", returned.get("pct").getAsFloat()) + "%\n"));
    }

    @Test
    public void discountsByTypeFromTheMenuOpenTheTappedRowFirstAndLast() throws Exception {
        signIn(6);
        JsonArray types = list("notification/getDiscounts", TODAY, "discounts");
        device.command("tap Menu");
        device.command("tap Discounts");
        String discounts = screen();
        // The discount types must follow the pull hint directly, in server order, with one line
        // per field.
        assertTrue(discounts, discounts.contains("Pull down to refresh\n" + rows(types, "type_descr", "amt", "pct")));

        // Only the first and last types are opened, covering both ends of the list. With a single
        // type, the same row is opened twice.
        for (int row : new int[] {0, types.size() - 1}) {
            JsonObject type = types.get(row).getAsJsonObject();
            device.command("tap " + type.get("type_descr").getAsString());
            JsonArray checks = list("discounts/getDiscountsByType", "location_id=100&is_today=true&type_id="
                    + type.get("type_id").getAsString() + "&revenue_center_id=0", "discountsByType");
            String screen = screen();
            assertTrue(screen, screen.contains(type.get("type_descr").getAsString() + "\n%\nPull down to refresh\n"
                    + rows(checks, "check_num", "amt", "pct")));
            device.command("back");
        }
    }
}
