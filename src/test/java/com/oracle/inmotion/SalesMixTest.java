/*
 * Drives the signed-in app through its sales-mix screens (tenders, service charges, order types),
 * notes, support and about. It checks the screen dump against the JSON the server answers for the
 * same query, so the expected text follows the server's data rather than fixed figures. Two tests
 * skip the screens and call list adapters directly, binding one row view twice to check that a
 * reused row keeps nothing from its earlier item. Every screen test starts with signIn(6) and
 * reaches a list through the menu before tapping one of its entries.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.oracle.inmotion.Adapters.IndicatorsListAdapter;
import com.oracle.inmotion.Adapters.NotesListAdapter;
import com.oracle.inmotion.Adapters.TendersListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SalesMixTest extends AppTest {

    /**
     * Query suffix shared by the summary endpoints, so every expected list is fetched for the same
     * location and revenue centre.
     */
    private static final String STORE = "location_id=100&revenue_center_id=0";

    /**
     * Joins the named fields of every row under key, each followed by a newline, with rows in
     * array order and fields in the order given. For rows with amt "$10.00" and "$20.00",
     * rows(..., "amt") gives "$10.00\n$20.00\n". A missing key or field, or a JSON null value,
     * throws and so fails the test.
     */
    private String rows(String pathAndQuery, String key, String... fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (JsonElement row : server.get(pathAndQuery, token()).getAsJsonArray(key)) {
            for (String field : fields) {
                text.append(row.getAsJsonObject().get(field).getAsString()).append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void tendersAndTheirChecksShowWhenTheyWereLastUpdated() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Tenders");
        String tenders = screen();
        // replaceFirst puts "Cash" after the first amount only, so "$10.00\n$20.00\n" becomes
        // "$10.00\nCash\n$20.00\n": the label must appear right after the first tender's amount.
        // Passing the screen text as the message prints it when the check fails.
        assertTrue(tenders, tenders.contains("Harbor Grill\nPull down to refresh\n"
                + rows("tenders/getTenders?" + STORE, "tenders", "amt").replaceFirst("\n", "\nCash\n")));

        device.command("tap Cash");
        // Each check adds three lines (number, amount, tip percent). The substring up to the first
        // newline keeps only the first check's number, so only that number is required directly
        // below the header.
        String checks = rows("tenders/getTenderByType?location_id=100&type_id=2&revenue_center_id=0", "tenderByType", "check_num", "amt", "tip_pct");
        assertTrue(screen().contains("Cash\nTip\nPull down to refresh\n" + checks.substring(0, checks.indexOf('\n') + 1)));
        // The downward swipe triggers pull-to-refresh, after which the hint is followed by a
        // last-updated stamp.
        device.command("swipe emp_checks_list_view down");
        assertTrue(screen().contains("Pull down to refresh\nLast updated: "));
        // Relies on the server data holding a check numbered 101 in this list.
        device.command("tap 101");
        assertTrue(screen().contains("Check 101\n"));
    }

    @Test
    public void aReusedTenderRowShowsItsOwnType() {
        TendersListAdapter adapter = new TendersListAdapter(RuntimeEnvironment.getApplication(),
                new String[][] {{"Visa", "$10.00", "5"}, {"Cash", "$20.00", "2"}}, null);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // Passing the first row back as the convertView makes the adapter rebind a view it already
        // filled, as a ListView does while scrolling. The visibilities checked are those the
        // second binding leaves.
        View row = adapter.getView(0, null, parent);
        row = adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tender_list_item_type_text).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tender_list_item_card_image_view).getVisibility());
    }

    @Test
    public void aReusedNoteOrAlertRowKeepsNoEarlierText() {
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        NotesListAdapter notes = new NotesListAdapter(RuntimeEnvironment.getApplication(),
                new String[][] {{"9:00 AM", "Low stock", "Harbor Grill", "", "1", "False"}, {"", "", "", "", "2", "False"}}, null);
        // Row 0 fills the company with "Harbor Grill". Binding row 1, whose company is empty, into
        // the same view must clear that text to "".
        View row = notes.getView(1, notes.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.notes_list_row_company)).getText().toString());

        IndicatorsListAdapter alerts = new IndicatorsListAdapter(RuntimeEnvironment.getApplication(), new String[][] {
                {"9:00 AM", "Void", "Harbor Grill", "", "1", "False", "1", "100", "0", "true", "0", "true"},
                {"", "Overtime", "", "", "2", "False", "2", "100", "0", "true", "0", "false"}}, null);
        // The same check for alerts: the second alert has no time, so the "9:00 AM" left from the
        // first binding must become "".
        row = alerts.getView(1, alerts.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.indicators_list_row_time)).getText().toString());
    }

    @Test
    public void serviceChargesAndTheirChecks() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Service Charges");
        // Each service charge shows its type name and amount, in server order, directly under the
        // refresh hint.
        assertTrue(screen().contains("Pull down to refresh\n" + rows("servicecharges/getSC?" + STORE, "SC", "type_name", "amt")));
        device.command("tap Large Party");
        // sc_typeid must name the type behind the tapped "Large Party" row, or the expected checks
        // would belong to another charge.
        String checks = rows("servicecharges/getSCByType?location_id=100&sc_typeid=2&revenue_center_id=0", "SCByType", "check_num", "amt");
        assertTrue(screen().contains("Large Party\nPull down to refresh\n" + checks));
        device.command("swipe emp_checks_list_view down");
        assertTrue(screen().contains("Pull down to refresh\nLast updated: "));
    }

    @Test
    public void orderTypesAndTheirChecks() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Order Types");
        // Each order type shows three lines: name, amount and percent.
        assertTrue(screen().contains("Pull down to refresh\n" + rows("orderTypes/getOrderTypes?" + STORE, "orderTypes", "type", "amt", "pct")));
        device.command("tap Take Out");
        // type_id=3 has to be the "Take Out" type tapped just before.
        String checks = rows("orderTypes/getOrderTypesByType?location_id=100&type_id=3&revenue_center_id=0", "orderTypeByType", "check_num", "amt");
        String screen = screen();
        assertTrue(screen, screen.contains("Take Out\nPull down to refresh\n" + checks));
    }

    @Test
    public void notesByDayTheirDetailsAndANewNote() throws Exception {
        signIn(6);
        device.command("tap Notes");
        String notes = screen();
        assertTrue(notes, notes.contains("Notes\n[Add]\nHarbor Grill\n"));
        // Notes are grouped by day: today's come under the store name, each note followed by its
        // store, and older ones come under "Yesterday".
        assertTrue(notes, notes.contains("1:30 PM\nBar short on limes, order placed.\nHarbor Grill\n8:05 AM\n"
                + "Walk-in fridge serviced, all good.\nHarbor Grill\nYesterday\n9:40 PM\nLarge party of 14 booked for Friday.\n"));
        device.command("tap Walk-in fridge serviced, all good.");
        // The detail view adds who posted the note.
        assertTrue(screen().contains("8:05 AM\nWalk-in fridge serviced, all good.\nPosted by: manager\n"));

        device.command("tap actionbar_add_note");
        // Submitting an empty field leaves the form open with the counter still at 50, so nothing
        // is posted.
        device.command("tap fragment_add_note_submit_button");
        assertTrue(screen().contains("fragment_add_note_text: \n50 characters remaining\n[Post]"));
        // Counted before posting, so the later check proves that exactly one note was added.
        JsonArray before = server.get("notes/getNotes?" + STORE, token()).getAsJsonArray("notes");
        device.command("type fragment_add_note_text Delivery came late");
        // "Delivery came late" has 18 characters, and 50 − 18 = 32.
        assertTrue(screen().contains("32 characters remaining"));
        device.command("tap fragment_add_note_submit_button");
        assertTrue(screen().contains("Success\nThe note was posted."));
        device.command("tap OK");
        assertEquals(before.size() + 1, server.get("notes/getNotes?" + STORE, token()).getAsJsonArray("notes").size());
        device.command("back");
        device.command("tap Notes");
        // After reopening Notes, the new note is listed under today with 3:00 PM, the time the
        // server stamped on it.
        assertTrue(screen().contains("3:00 PM\nDelivery came late\nHarbor Grill\n"));
    }

    @Test
    public void supportDialsTheHelpDeskAndAboutShowsTheTermsReadOnly() throws Exception {
        signIn(6);
        device.command("tap Menu");
        device.command("tap Support");
        assertTrue(screen().contains("Support\n[Alerts]\n"));
        // The call button's intent is printed by the device rather than delivered. The check pins
        // the dialled number and the DIAL action.
        assertTrue(device.command("tap call_help_desk_button").contains("[sent to another app: tel:+1 555 0100 200#Intent;action=android.intent.action.DIAL;"));

        device.command("tap Menu");
        device.command("tap About");
        String about = screen();
        assertTrue(about, about.contains("About\nVersion 3.38 86\nPrivacy Policy\n[Legal Terms]\n"));
        device.command("tap Legal Terms");
        String eula = screen();
        // Legal Terms opens EulaActivity with only a Back button. Having no Agree button means the
        // terms are shown to read, not to accept.
        assertTrue(eula, eula.startsWith("--- EulaActivity ---\n[Back]\n"));
        assertFalse(eula, eula.contains("[Agree]"));
        device.command("tap Back");
        assertTrue(screen().contains("About\n"));
    }
}
