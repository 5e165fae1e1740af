/*
 * Drives the labor control, employee performance, check detail and check lookup screens and
 * compares them with the server's JSON, fetched with the app's token. lines() builds the expected
 * text in the same one-value-per-line form that screen() prints. Text colours and edit-field
 * contents are read directly from the current activity's views. Date and time pickers are reached
 * through the dialog that tapping a lookup field opens, which Robolectric reports as the latest
 * dialog.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LaborTest extends AppTest {

    private JsonObject get(String pathAndQuery) throws Exception {
        return server.get(pathAndQuery, token());
    }

    /**
     * Each field's value gets a trailing newline. For example, lines(row, "emp_name", "hrsDay",
     * "hrsWeek") gives the name, daily hours and weekly hours on three lines. The row must be a
     * JSON object.
     */
    private static String lines(JsonElement row, String... fields) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            text.append(row.getAsJsonObject().get(field).getAsString()).append('\n');
        }
        return text.toString();
    }

    /**
     * The text colour of the list row that shows this name.
     */
    private int rowColor(String name) {
        // Only the list's present child views are searched, and rows without an employee_name_text
        // view are skipped. A name that no row shows fails the test with an AssertionError
        // carrying that name.
        ViewGroup list = device.activity().findViewById(R.id.labor_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.employee_name_text);
            if (text != null && text.getText().toString().equals(name)) {
                return text.getCurrentTextColor();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void laborControlColoursOvertimeAndShowsWhoIsOnTheClock() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Labor Control");
        StringBuilder rows = new StringBuilder();
        // Rows keep the server's order. Employees whose is_on_clock is true get the on-the-clock
        // marker after their hours.
        for (JsonElement row : get("labor/getLC?location_id=100&revenue_center_id=0").getAsJsonArray("LC")) {
            rows.append(lines(row, "emp_name", "hrsDay", "hrsWeek"));
            if (row.getAsJsonObject().get("is_on_clock").getAsBoolean()) {
                rows.append("[On the clock]\n");
            }
        }
        String screen = screen();
        assertTrue(screen, screen.contains("Harbor Grill\nPull down to refresh\n" + rows));
        // Besides matching the server's data, this pins the literal hours of the first two rows at
        // the default time of day.
        assertTrue(screen, screen.contains("Ana Lopez\n8.0\n42.0\n[On the clock]\nBen Carter\n1.0\n31.0\n[On the clock]\n"));
        // The row with 42.0 weekly hours must use the overtime colour, while another employee's
        // row keeps gray_dark.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.labor_control_text_color_over), rowColor("Ana Lopez"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.gray_dark), rowColor("Emma Fischer"));

        // After the clock moves to 16:00, the pull-down refresh must show higher hours, and the
        // first row loses its on-the-clock marker.
        server.timeOfDay(LocalTime.of(16, 0));
        device.command("swipe labor_list_view down");
        assertTrue(screen().contains("Ana Lopez\n8.5\n42.5\nBen Carter\n2.0\n32.0\n[On the clock]\n"));
    }

    @Test
    public void employeePerformanceDetailsAndChecks() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Employee Performance");
        StringBuilder rows = new StringBuilder();
        for (JsonElement row : get("labor/getEP?location_id=100&revenue_center_id=0").getAsJsonArray("EP")) {
            // tips_pct is rounded to a whole number, so 17.6 is expected on screen as "18%".
            rows.append(lines(row, "emp_rank", "name", "sales")).append(Math.round(row.getAsJsonObject().get("tips_pct").getAsFloat())).append("%\n");
        }
        String performance = screen();
        assertTrue(performance, performance.contains("Rank\nPull down to refresh\n" + rows));

        device.command("tap Ana Lopez");
        // The detail for the tapped employee is requested with emp_id=11, and the screen is
        // compared against that reply.
        JsonObject detail = get("labor/getEmpDetail?location_id=100&emp_id=11&revenue_center_id=0");
        JsonObject ranks = detail.getAsJsonObject("emp_rank");
        String details = screen();
        // Each rank appears before its value, then tips_pct with a percent sign, followed by the
        // role and a start time.
        assertTrue(details, details.contains("Ana Lopez\n8.0\n42.0\n" + lines(detail.getAsJsonObject("empDetail"), "checks_rank", "checks")
                + lines(ranks, "sales_rank", "sales", "average_rank", "average", "check_time_rank", "check_time", "ppa_rank", "ppa",
                "tips_rank") + ranks.get("tips_pct").getAsString() + "%\nServer\n7:00 AM\n"));

        device.command("tap emp_details_checks_layout");
        StringBuilder checks = new StringBuilder();
        for (JsonElement row : get("check/getEmpChecks?location_id=100&time_stamp_avg=0&emp_id=11&revenue_center_id=0")
                .getAsJsonArray("empChecks")) {
            // The last newline, after tip_pct, becomes "%\n". For example, "42\n12.50\n18\n" turns
            // into "42\n12.50\n18%\n".
            checks.append(lines(row, "check_num", "amt", "tip_pct").replaceFirst("\n$", "%\n"));
        }
        String list = screen();
        // Only the first 60 characters of the expected check rows must appear, so rows past that
        // prefix are not checked.
        assertTrue(list, list.contains("Ana Lopez\nTip\nPull down to refresh\n" + checks.substring(0, 60)));
    }

    @Test
    public void checkDetailsAndSharingTheCheck() throws Exception {
        signIn(6);
        device.command("tap Alerts");
        device.command("tap Check 903 was reopened at Harbor Grill");
        device.command("tap 903");
        // Takes the check_id of the first reopened entry, expecting it to be the check opened
        // through the alert above.
        String id = get("notification/getReopened?location_id=100&is_today=true&revenue_center_id=0")
                .getAsJsonArray("reopened").get(0).getAsJsonObject().get("check_id").getAsString();
        JsonObject detail = get("check/getCheckDetail?check_id=" + id).getAsJsonObject("checkDetail");
        StringBuilder items = new StringBuilder();
        for (JsonElement item : detail.getAsJsonArray("items")) {
            items.append(lines(item, "count", "name", "price"));
        }
        String screen = screen();
        assertTrue(screen, screen.contains("Check 903\n[Locations]\nHarbor Grill\n"));
        assertTrue(screen, screen.contains("10:10 AM\n" + lines(detail, "time", "guests") + items
                + lines(detail, "sub_total", "tax", "svc_chg", "total", "name") + "Authorizing employees\nDavid Evans\n"));

        // On this screen the action-bar slot sends a share intent. The command's returned text
        // describes that intent, and the STREAM extra is parsed from it.
        String sent = device.command("tap actionbar_location_menu");
        // Captures everything after STREAM= up to the closing bracket, which is the URI of the
        // shared file.
        Matcher stream = Pattern.compile("android.intent.extra.STREAM=(\\S+)\\]").matcher(sent);
        assertTrue(sent, sent.contains("action=android.intent.action.SEND;type=text/html;") && stream.find());
        // The shared file is read back through the app's content resolver. Its text must contain
        // the check number and the total from the server's detail.
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(stream.group(1)));
        String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("903") && html.contains(detail.get("total").getAsString()));
    }

    private Dialog openPicker(String field) {
        device.command("tap " + field);
        // Returns the dialog shown most recently, which is the picker the tap just opened.
        return ShadowDialog.getLatestDialog();
    }

    private String field(int id) {
        return ((EditText) device.activity().findViewById(id)).getText().toString();
    }

    @Test
    public void checkLookupKeepsTheSpanAndFiltersTheChecks() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Check Lookup");
        String to = field(R.id.check_lookup_to_date);
        Dialog picker = openPicker("check_lookup_from_date");
        DatePicker date = picker.findViewById(R.id.date_picker);
        // Moves the from date back one year. The assertions that follow expect the to date to
        // change as well, so the span between the two stays the same.
        date.updateDate(date.getYear() - 1, date.getMonth(), date.getDayOfMonth());
        device.command("tap OK");
        assertTrue(field(R.id.check_lookup_from_date).contains(String.valueOf(date.getYear())));
        assertTrue(!field(R.id.check_lookup_to_date).equals(to));

        // After a restart, both fields are set as plain text, so the search runs over today from
        // 7:00 AM to 3:00 PM.
        device.command("restart");
        device.command("tap Menu");
        device.command("tap Check Lookup");
        // Gives the abbreviated month, the day, the year and a trailing ", ", the field's date
        // part to which a time is appended.
        String today = String.format("%tb %<te, %<tY, ", java.time.LocalDate.now()).replace("  ", " ");
        ((EditText) device.activity().findViewById(R.id.check_lookup_from_date)).setText(today + "7:00 AM");
        ((EditText) device.activity().findViewById(R.id.check_lookup_to_date)).setText(today + "3:00 PM");
        device.command("type check_lookup_more_than_text 150");
        device.command("tap Find Checks");
        String found = screen();
        // With a lower limit of 150, the results are expected to include checks 107 and 108 with
        // their amounts.
        assertTrue(found, found.contains("Search Results\nPull down to refresh\n107\n$186.30\n") && found.contains("\n108\n$260.28\n"));
        device.command("tap 108");
        assertTrue(screen().contains("Check 108\n"));

        // Two backs leave the check detail and the results list and return to the form. A limit no
        // check reaches must give the empty-results message.
        device.command("back");
        device.command("back");
        device.command("type check_lookup_more_than_text 100000");
        device.command("tap Find Checks");
        assertTrue(screen().contains("No Results\nNo checks match the search."));
    }

    @Test
    public void anAfternoonTimeReopensAsAfternoon() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Check Lookup");
        ((EditText) device.activity().findViewById(R.id.check_lookup_from_date)).setText("Dec 1, 2026, 3:30 PM");
        // The field reads 3:30 PM, so the time picker must open at hour 15; the PM part of the
        // text has to be honoured.
        TimePicker time = openPicker("check_lookup_from_date").findViewById(R.id.time_picker);
        assertEquals(15, time.getHour());
        device.command("tap OK");
        // Confirming without changes must write back exactly the same text.
        assertEquals("Dec 1, 2026, 3:30 PM", field(R.id.check_lookup_from_date));
    }

    @Test
    public void theLookupWorksUnderThe24HourSetting() throws Exception {
        start(6);
        // Signs in as the user "night", whose screens are expected to show 24-hour times.
        login(server.https(), "acme", "night", "secret");
        device.command("tap Menu");
        device.command("tap Check Lookup");
        ((EditText) device.activity().findViewById(R.id.check_lookup_to_date)).setText(
                String.format("%tb %<te, %<tY, 15:00", java.time.LocalDate.now()).replace("  ", " "));
        openPicker("check_lookup_from_date");
        device.command("tap OK");
        // After OK, the from field must end in a two-digit hour and minute with no AM or PM, in a
        // form such as ", 07:00".
        assertTrue(field(R.id.check_lookup_from_date), field(R.id.check_lookup_from_date).matches(".*, \\d\\d:\\d\\d"));
        device.command("tap Find Checks");
        String found = screen();
        // The results must list times in the same 24-hour form.
        assertTrue(found, found.contains("Search Results\n101\n$57.78\n") && found.contains(", 07:35\n"));
    }
}
