/*
 * Builds the check-search form, with a from/to date-time window, optional amount bounds and a
 * check number, and turns it into a query string for a results screen. The layout is inflated once
 * in onCreate and handed back by onCreateView and getView. The two date fields share one display
 * pattern: they are filled with defaults, edited through a date-time dialog, and then clamped
 * against each other by checkTimeSpanBetweenToFrom. findChecks runs from the button or the
 * keyboard Done action; it reformats both dates for the query and passes the query on through the
 * activity.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.DateTimeDialog;
import com.oracle.inmotion.View.LocalizedButton;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CheckLookupFragment extends BaseInMotionFragment {
    private ViewGroup view;
    private Activity activity;
    private EditText fromDate, toDate;
    /**
     * Refreshed from the current store on every findChecks call; a negative value stops the search
     * and asks the user to pick a store.
     */
    private BigInteger locationId = BigInteger.ZERO;

    /**
     * Every parse and format in this class builds its SimpleDateFormat from this one pattern, so
     * the date fields must keep text in this exact shape or later parses throw ParseException.
     */
    private final String DATE_FORMAT = "MMM d, yyyy, " + Localization.getTimeFormat(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built here instead of in onCreateView, so the fields exist before any
        // listener or date default needs them.
        activity = getActivity();
        final Context context = activity.getApplicationContext();

        LayoutInflater inflater = activity.getLayoutInflater();
        view = (ViewGroup) inflater.inflate(R.layout.fragment_check_lookup, null);
        // If inflation yields nothing, setup stops and view stays null, which is also what
        // onCreateView then returns.
        if (view == null)
            return;

        Typeface typeface = Utils.getTypeface(context, "fonts/pts55f.ttf");

        EditText editText;

        editText = (EditText) view.findViewById(R.id.check_lookup_from_date);
        editText.setTypeface(typeface);

        editText = (EditText) view.findViewById(R.id.check_lookup_to_date);
        editText.setTypeface(typeface);

        editText = (EditText) view.findViewById(R.id.check_lookup_less_than_text);
        editText.setTypeface(typeface);

        editText = (EditText) view.findViewById(R.id.check_lookup_more_than_text);
        editText.setTypeface(typeface);

        editText = (EditText) view.findViewById(R.id.check_lookup_check_number_text);
        editText.setTypeface(typeface);

        LocalizedButton localizedButton = (LocalizedButton) view.findViewById(R.id.find_checks_button);
        localizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the button path opens the "check lookup" monitoring transaction; the
                // keyboard Done path below calls findChecks without it.
                Crittercism.beginTransaction("check lookup");
                findChecks();
            }
        });

        editText = (EditText) view.findViewById(R.id.check_lookup_check_number_text);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed: the soft keyboard is hidden and the search
                // runs; any other action returns false so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    findChecks();
                    return true;
                }
                return false;
            }
        });

        // Must run after inflation, because it looks the date fields up in view, and before any
        // findChecks call, which reads fromDate and toDate.
        initializeDateFields();
        setupActionBar(view);

        setActionBarType(ActionBarType.TITLE);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.menu_check_lookup)));

        setupSubTitleTextBar(view);
        setSubTitleToCurrentStore();

    }

    void initializeDateFields() {
        fromDate = (EditText) view.findViewById(R.id.check_lookup_from_date);
        toDate = (EditText) view.findViewById(R.id.check_lookup_to_date);
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Calendar cal = Calendar.getInstance();

        // The default window runs from this moment back exactly one day, which already lies inside
        // the one-hour to one-day span that checkTimeSpanBetweenToFrom keeps.
        toDate.setText(dateFormat.format(cal.getTime()));

        cal.add(Calendar.DATE, -1);
        fromDate.setText(dateFormat.format(cal.getTime()));

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = fromDate.getText();
                String dateString = null;
                if (text != null)
                    dateString = text.toString();
                int year, month, date, hourOfDay, minute;
                // The fallback is now minus one day, the same as the field's default; it is used
                // when the field is empty or its text fails to parse, in which case the error is
                // only printed.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);

                if (dateString != null && !dateString.isEmpty()) {
                    try {
                        java.util.Date value = dateFormat.parse(dateString);
                        cal.setTime(value);
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                date = cal.get(Calendar.DATE);
                hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);

                DateTimeDialog dialog = new DateTimeDialog(activity, fromDate,
                        year, month, date, hourOfDay, minute, new DateTimeDialog.DateTimeDialogCallback() {
                            @Override
                            public void onOkPressed() {
                                // After OK, the other date field is pulled back into range
                                // relative to this one; cancel leaves both fields unchanged.
                                checkTimeSpanBetweenToFrom(fromDate);
                            }

                            @Override
                            public void onCancelPressed() {

                            }
                        });

                dialog.show();
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = toDate.getText();
                String dateString = null;
                if (text != null)
                    dateString = text.toString();
                int year, month, date, hourOfDay, minute;
                // Unlike the from field, the fallback here is the current moment, matching the to
                // field's default.
                Calendar cal = Calendar.getInstance();

                if (dateString != null && !dateString.isEmpty()) {
                    try {
                        java.util.Date value = dateFormat.parse(dateString);
                        cal.setTime(value);
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                date = cal.get(Calendar.DATE);
                hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);

                DateTimeDialog dialog = new DateTimeDialog(activity, toDate,
                        year, month, date, hourOfDay, minute, new DateTimeDialog.DateTimeDialogCallback() {
                            @Override
                            public void onOkPressed() {
                                checkTimeSpanBetweenToFrom(toDate);
                            }

                            @Override
                            public void onCancelPressed() {

                            }
                        });

                dialog.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built in onCreate; the inflater and container passed here are
        // not used.
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void loadTableData() {
        // does nothing
    }

    /**
     * Parses display text with DATE_FORMAT and re-emits it as yyyy-MM-dd, a literal T, then
     * HH:mm:ss. Returns null for null input or for text that fails to parse, where the failure is
     * only logged.
     */
    String formatDateForQuery(String dateString) {
        final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

        if (dateString != null) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(formatter.parse(dateString));
                SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat timeForm = new SimpleDateFormat("HH:mm:ss");
                return dateForm.format(calendar.getTime()) + "T" + timeForm.format(calendar.getTime());
            } catch (Exception e) {
                Utils.print("CheckLookupFragment.formatDateForQuery", "Exception: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Keeps the to date between one hour and one day after the from date by moving the field that
     * was not edited. If the from field changed to 08:00 while the to field reads 07:30, to
     * becomes 09:00; if to is 26 hours after from, it becomes exactly 24 hours after. Editing the
     * to field mirrors this on from. A parse failure in either field is logged and nothing is
     * changed.
     */
    private void checkTimeSpanBetweenToFrom(TextView textView) {
        final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

        try {

            // check Timespan
            int maxDays = 1;
            int maxHours = 1;

            if (textView.getId() == R.id.check_lookup_from_date) {

                Calendar toCal = getCalDateFromTextView(toDate);
                Calendar fromCalPlusDays = getCalDateFromTextView(fromDate);
                Calendar fromCalPlusHours = getCalDateFromTextView(fromDate);

                fromCalPlusDays.add(Calendar.DATE, maxDays);
                fromCalPlusHours.add(Calendar.HOUR_OF_DAY, maxHours);

                // The one-hour check runs first, so a to date before or too close to the from date
                // is pushed forward rather than tested against the one-day limit.
                if (fromCalPlusHours.after(toCal)) {
                    toDate.setText(formatter.format(fromCalPlusHours.getTime()));
                } else if (fromCalPlusDays.before(toCal)) {
                    toDate.setText(formatter.format(fromCalPlusDays.getTime()));
                }

            } else if (textView.getId() == R.id.check_lookup_to_date) {

                Calendar fromCal = getCalDateFromTextView(fromDate);
                Calendar toCalMinusDays = getCalDateFromTextView(toDate);
                Calendar toCalMinusHours = getCalDateFromTextView(toDate);

                toCalMinusDays.add(Calendar.DATE, -maxDays);
                toCalMinusHours.add(Calendar.HOUR_OF_DAY, -maxHours);

                // Mirror of the branch above: a from date later than to minus one hour moves back
                // to that point; one earlier than to minus one day moves up to it.
                if (fromCal.after(toCalMinusHours)) {
                    fromDate.setText(formatter.format(toCalMinusHours.getTime()));
                } else if (fromCal.before(toCalMinusDays)) {
                    fromDate.setText(formatter.format(toCalMinusDays.getTime()));
                }
            }

        } catch (Exception e) {
            Utils.print("CheckLookupFragment.checkTimeSpanBetweenToFrom", "Exception: " + e.getMessage());
        }
    }

    /**
     * Parses the field's current text with DATE_FORMAT; a ParseException goes to the caller, whose
     * catch block abandons the adjustment.
     */
    private Calendar getCalDateFromTextView(TextView textview) throws ParseException {
        final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        cal.setTime(formatter.parse(textview.getText().toString()));
        return cal;
    }

    void findChecks() {
        locationId = Stores.currentStore.getLocationId();
        // A negative location id blocks the search; the alert's positive action opens the
        // activity's location menu, which requires the hosting activity to be a MainActivity.
        if (locationId.signum() == -1) {
            Utils.showSimpleAlertDialog(activity,
                    Localization.getLocalizedString("app.pleaseSelectaStore"),
                    Localization.getLocalizedString("app.chooseLocationforSearch"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MainActivity) activity).showLocationMenu();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }, false);
            return;
        }
        String locationIdString = "location_id=" + locationId.toString();
        String query;

        String toDateText = toDate.getText().toString();
        String fromDateText = fromDate.getText().toString();

        toDateText = formatDateForQuery(toDateText);
        fromDateText = formatDateForQuery(fromDateText);

        // The date values are those produced by formatDateForQuery, for example
        // location_id=5&from_date=…T…&to_date=…T….
        query = String.format("%s&from_date=%s&to_date=%s", locationIdString, fromDateText, toDateText);

        TextView editText = (TextView) view.findViewById(R.id.check_lookup_more_than_text);
        CharSequence temp = editText.getText();
        // The optional filters are appended only when their fields hold text, in the order
        // more_than, less_than, check_number, and the raw field text is used as typed.
        if (temp != null && temp.length() > 0) {
            query = String.format("%s&more_than=%s", query, temp.toString());
        }

        editText = (TextView) view.findViewById(R.id.check_lookup_less_than_text);
        temp = editText.getText();
        if (temp != null && temp.length() > 0) {
            query = String.format("%s&less_than=%s", query, temp.toString());
        }

        editText = (TextView) view.findViewById(R.id.check_lookup_check_number_text);
        temp = editText.getText();
        if (temp != null && temp.length() > 0) {
            query = String.format("%s&check_number=%s", query, temp.toString());
        }
        // The layout is title, "0", back-button text, query, which matches the VALUE_* indices
        // CheckLookupListFragment reads from its arguments.
        String[] values = new String[4];
        values[0] = Localization.getLocalizedString("app.searchResults");
        values[1] = "0";
        values[2] = Localization.getLocalizedString("app.back");
        values[3] = query;
        getInMotionActivity().startFragment(602, values);
    }
}
