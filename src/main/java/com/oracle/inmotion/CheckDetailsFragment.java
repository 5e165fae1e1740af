/*
 * Shows one check's details and lets the user email them as an HTML receipt. Check data arrives
 * either as an immediate return value from the request in loadTableData or later through
 * checkDetailsResponseHandler, and both paths go through parseCheckDetails, which fills the labels
 * and item list and keeps the result in checkDetails. The email button builds HTML from that
 * stored checkDetails in formatEmail, hands it to CreateHTMLFileTask, and onHtmlCreated then opens
 * a send intent with the written file. The view is inflated and filled in onCreate, and
 * onCreateView only returns it.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.CheckDetailsItemListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.CheckDetailsResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Provides check details.
 */
public class CheckDetailsFragment extends BaseInMotionFragment implements CreateHTMLFileTask.OnTaskFinishedListener {

    /**
     * Positions inside the "values" array given to newInstance: slot 0 holds the check id and slot
     * 1 holds the check number.
     */
    public static final int VALUE_CHECK_ID = 0;
    public static final int VALUE_CHECK_NUMBER = 1;
    public static final int NUMBER_OF_EXPECTED_VALUES = 2;
    /**
     * Day and month names come from the default locale; where an abbreviation ends in a period,
     * the ".," clean-up in parseCheckDetails and formatEmail removes that period before the comma.
     */
    private static final String DATE_FORMAT = "EEE, MMM d yyyy";
    /**
     * Matches the API timestamp with its literal T and is used only by formatEmail;
     * parseCheckDetails instead swaps the T for a space and parses with a separate pattern.
     */
    private static final String TIME_STAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String TAG = "CheckDetailsFragment";
    private Context context;
    private Activity activity;
    /**
     * Inflated once in onCreate; every findViewById in this class searches this view, and both
     * getView and onCreateView return it.
     */
    private ViewGroup view;
    private String checkNumber = null;
    private String checkId = null;

    /**
     * Null until a response is parsed; if the email button is pressed before then, formatEmail
     * hits a NullPointerException, catches it and returns null, so nothing is sent.
     */
    private CheckDetailsResponse.CheckDetail checkDetails = null;

    private ProgressBar progressSpinner;

    /**
     * The array should be ordered as [checkId, checkNumber]; a missing entry leaves that field
     * null, which then shows up as the text "null" in the query and the title.
     */
    public static BaseInMotionFragment newInstance(String[] values) {
        CheckDetailsFragment fragment = new CheckDetailsFragment();
        Bundle args = new Bundle();
        args.putStringArray("values", values);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the asynchronous result of the request made in loadTableData; both outcomes close
     * the Crittercism transaction opened there and hide the spinner.
     */
    private final MicrosAPIRequest.ApiResponseHandler<CheckDetailsResponse> checkDetailsResponseHandler = new MicrosAPIRequest.ApiResponseHandler<CheckDetailsResponse>(new CheckDetailsResponse()) {

        @Override
        public void onSuccess(Object response) {
            Crittercism.endTransaction("API check details data loading");

            final ProgressBar progressSpinner = CheckDetailsFragment.this.progressSpinner;
            progressSpinner.setVisibility(View.GONE);
            // Only a CheckDetailsResponse is cached and shown; a response of any other type just
            // hides the spinner, and an empty or null queryString skips caching.
            if (response instanceof CheckDetailsResponse) {
                /* Store in cache */
                if (this.queryString != null && this.queryString.length() > 0) {
                    ((MainActivity) activity).getResponseCache().addToCache(this.queryString, response);
                }
                CheckDetailsResponse checkDetailsResponse = (CheckDetailsResponse) response;
                parseCheckDetails(checkDetailsResponse);
            }
        }

        @Override
        public void onFailure(String error) {

            // On failure the screen keeps whatever it already showed, and checkDetails is left
            // unchanged.
            Crittercism.failTransaction("API check details data loading");
            final ProgressBar progressSpinner = CheckDetailsFragment.this.progressSpinner;
            progressSpinner.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null, as it is when the fragment comes from
        // newInstance.
        String[] params = getArguments().getStringArray("values");
        if (params != null) {
            // The length checks let a one-element array set only the id and leave checkNumber
            // null.
            if (params.length > 0) {
                checkId = params[VALUE_CHECK_ID];
            }
            if (params.length > 1) {
                checkNumber = params[VALUE_CHECK_NUMBER];
            }
        }
        activity = getActivity();
        // The application context is kept for the item adapter and for the PackageManager lookup
        // in startSendEmailIntent.
        context = activity.getApplicationContext();
        if (activity instanceof MainActivity) {
            // API errors reach the activity only when it is a MainActivity; otherwise no error
            // handler is set.
            this.checkDetailsResponseHandler.setResponseErrorHandler((MainActivity) activity);
        }
        view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_check_details, null);

        if (view == null)
            return;
        ViewGroup quotesLayout = (ViewGroup) view.findViewById(R.id.check_item_list_layout);

        progressSpinner = (ProgressBar) view.findViewById(R.id.check_details_Progress_spinner);
        // The spinner must be assigned before loadTableData, because both the immediate result
        // path and the handler hide it.
        progressSpinner.setVisibility(View.VISIBLE);
        loadTableData();
        setupActionBar(view);
        String checkNumberLabel = Localization.getLocalizedString(getResources().getString(R.string.check));
        // With a localized label of "Check" and checkNumber "1234", the title reads "Check 1234".
        setTitle(checkNumberLabel + " " + checkNumber);
        setActionBarType(ActionBarType.EMAIL);
        // After the action bar is switched to the email type, this button builds the receipt. A
        // null result from formatEmail means no data yet or a bad timestamp, and the click then
        // does nothing; otherwise the file is named from "check_" plus the check number, and the
        // result comes back through onHtmlCreated.
        holder.locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String htmlText = formatEmail();
                if (htmlText != null) {
                    File cacheDir = getActivity().getCacheDir();
                    CreateHTMLFileTask task = new CreateHTMLFileTask(cacheDir, CheckDetailsFragment.this);
                    task.execute(htmlText, "check_" + checkNumber);
                }
            }
        });
        setupSubTitleTextBar(view);
    }

    @Override
    public void loadTableData() {

        // For example, checkId "42" gives "check_id=42".
        String queryParams = String.format("check_id=%s", checkId);

        MicrosAPIRequest apiRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API check details data loading");
        // A non-null CheckDetailsResponse returned here is treated as an immediate answer and
        // shown at once; otherwise the screen waits for checkDetailsResponseHandler.
        Response response = apiRequest.getCheckDetail(activity,
                queryParams, checkDetailsResponseHandler);
        if (response != null) {
            if (response instanceof CheckDetailsResponse) {
                CheckDetailsResponse checkDetailsResponse = (CheckDetailsResponse) response;
                checkDetails = checkDetailsResponse.getCheckDetail();
                progressSpinner.setVisibility(View.GONE);
                parseCheckDetails(checkDetailsResponse);
            }
        }

        Utils.print("EmployeeDetailsFragment::loadValues",
                String.format(Locale.getDefault(), "query_params:%s",
                        queryParams));
    }

    /**
     * A missing TextView is skipped silently. Each call also makes the label visible, so a label
     * hidden in the layout appears once a value, even an empty one, is set.
     */
    void setTextViewValue(int textViewID, String value) {
        TextView tv = (TextView) view.findViewById(textViewID);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }

    /**
     * A null number is shown as an empty string instead of hiding the label.
     */
    protected void setTextViewValue(int textViewID, Float value) {
        if (value != null) {
            setTextViewValue(textViewID, value.toString());
        } else {
            setTextViewValue(textViewID, "");
        }
    }

    void setTextViewValue(int textViewID, Integer value) {
        if (value != null) {
            setTextViewValue(textViewID, value.toString());
        } else {
            setTextViewValue(textViewID, "");
        }
    }

    protected void setTextViewValue(int textViewID, Float value, int decimalPlaces) {
        if (value != null) {
            setTextViewValue(textViewID, String.format("%.1f", value));
        } else {
            setTextViewValue(textViewID, "");
        }
    }

    /**
     * Fills the screen from a response and stores its detail for formatEmail; a response without a
     * detail leaves the screen untouched.
     */
    void parseCheckDetails(CheckDetailsResponse response) {
        checkDetails = response.getCheckDetail();
        if (checkDetails != null) {
            setupSubHeading(Stores.currentStore().getRevenueCentreId(), checkDetails.getLocationId(), view);
            // Replacing the T with a space lets this pattern read the same timestamp that
            // TIME_STAMP_FORMAT reads with the literal T.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            SimpleDateFormat timeFormat = new SimpleDateFormat(Localization.getTimeFormat(false));

            String dateString;
            // If parsing fails, including a null timestamp that throws inside the try, the raw
            // timestamp text is shown instead of a formatted date.
            try {
                Date date = sdf.parse(checkDetails.getTimeStamp().replace("T", " "));
                dateString = dateFormat.format(date);
            } catch (Exception e) {
                dateString = checkDetails.getTimeStamp();
                e.printStackTrace();
            }

            String timeString;
            try {
                // The timestamp is parsed again so that a time failure falls back to the raw text
                // independently of the date.
                Date date = sdf.parse(checkDetails.getTimeStamp().replace("T", " "));
                timeString = timeFormat.format(date);
            } catch (Exception e) {
                timeString = checkDetails.getTimeStamp();
                e.printStackTrace();
            }
            // For example, an abbreviated month followed by ".," becomes the month followed by ","
            // only.
            if (dateString != null && dateString.contains(".,"))
                dateString = dateString.replace(".,", ",");
            setTextViewValue(R.id.check_details_date_text, dateString);
            setTextViewValue(R.id.check_details_date_time_text, timeString);
            setTextViewValue(R.id.check_details_time_text, checkDetails.getTime());
            setTextViewValue(R.id.check_details_guests_text, checkDetails.getGuestCount());
            setTextViewValue(R.id.check_details_subtotal_value_text, checkDetails.getSubTotal());
            setTextViewValue(R.id.check_details_tax_value_text, checkDetails.getTax());
            setTextViewValue(R.id.check_details_service_charge_value_text, checkDetails.getSvcChg());
            setTextViewValue(R.id.check_details_check_total_value_text, checkDetails.getTotal());
            setTextViewValue(R.id.check_details_employee_name_text, checkDetails.getName());
            List<String> mAuthEmployees = checkDetails.getAuthEmp();
            // The authorising-employees heading is shown only for a non-empty list; otherwise it
            // keeps its layout visibility and the names label is not set.
            if(null != mAuthEmployees && !mAuthEmployees.isEmpty()) {
                view.findViewById(R.id.textView9).setVisibility(View.VISIBLE);
                setTextViewValue(R.id.check_details_authorizing_employees_name_text,
                        Utils.StringListToCommaSeparatedString(checkDetails.getAuthEmp()));
            }

            List<CheckDetailsResponse.CheckDetail.OrderItem> orderItems = checkDetails.getOrderItems();
            if (orderItems != null && orderItems.size() > 0) {
                // Each row holds amount, name and price in that order, the same columns
                // formatEmail writes. A null or empty item list leaves the ListView's current
                // adapter in place.
                String[][] itemsArray = new String[orderItems.size()][];
                int i = 0;
                for (CheckDetailsResponse.CheckDetail.OrderItem orderItem : orderItems) {
                    itemsArray[i] = new String[3];
                    itemsArray[i][0] = orderItem.getAmount();
                    itemsArray[i][1] = orderItem.getName();
                    itemsArray[i][2] = orderItem.getPrice();
                    i += 1;
                }
                CheckDetailsItemListAdapter itemListAdapter = new CheckDetailsItemListAdapter(context, itemsArray);
                ListView listView = (ListView) view.findViewById(R.id.check_details_item_list_view);
                listView.setAdapter(itemListAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the view already built in onCreate, which
        // getView also returns.
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Returns null when checkDetails or its timestamp is null or the timestamp lacks the literal T
     * form, so the caller sends nothing. It uses getTimeFormat(true), whereas the screen uses
     * getTimeFormat(false).
     */
    private String formatEmail() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_STAMP_FORMAT);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat timeFormat = new SimpleDateFormat(Localization.getTimeFormat(true));

        String dateString;
        String timeString;
        try {
            Date date = sdf.parse(checkDetails.getTimeStamp());
            dateString = dateFormat.format(date);
            if (dateString.contains(".,"))
                dateString = dateString.replace(".,", ",");
            timeString = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            Log.e(TAG, "Cannot format email at this time");
            return null;
        }

        // Always empty, so the second heading line under the check number is blank.
        String locationName = "";
        // Arguments fill the placeholders in order: check number, location, formatted date,
        // formatted time, the detail's own time field, then guest count for %d. The markup ends
        // inside an open second table, where the item rows go.
        String topPart = String.format("<html> \n" +
                "<style type='text/css'> \n" +
                "<!-- \n" +
                "td { \n" +
                "    font-family: Trebuchet MS, Arial, Helvetica, sans-serif; font-size: 18px; \n" +
                "} \n" +
                "table { \n" +
                "margin: 20px; \n" +
                "} \n" +
                ".bigger { \n" +
                "    font-size: 32px; \n" +
                "} \n" +
                "--> \n" +
                "</style> \n" +
                "<body> \n" +
                "\n" +
                "<table width='600' border='1' cellpadding='0'><tr> \n" +
                "<td> \n" +
                "\n" +
                "<br> \n" +
                "\n" +
                "<center> \n" +
                "<b>Check %s \n" +
                "<br> \n" +
                "%s \n" +
                "</b> \n" +
                "</center> \n" +
                "\n" +
                "<table width='600' border='0' cellpadding='8'> \n" +
                "<tr> \n" +
                "<td colspan='2'><hr></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td>%s</td> \n" +
                "<td align='right'>%s</td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td>Time:<br> \n" +
                "<span class='bigger'>%s</span></td> \n" +
                "<td align='right'>Guests:<br> \n" +
                "<span class='bigger'>%d</span> \n" +
                "</td> \n" +
                "</tr> \n" +
                "</table> \n" +
                "<table width='600' border='0' cellpadding='8'> \n" +
                "<tr> \n" +
                "<td colspan='3'><hr></td> \n" +
                "</tr>", checkNumber, locationName, dateString, timeString
                , checkDetails.getTime(), checkDetails.getGuestCount());

        StringBuilder itemHTML = new StringBuilder();

        List<CheckDetailsResponse.CheckDetail.OrderItem> orderItems = checkDetails.getOrderItems();

        // Each item becomes one three-column row of amount, name and price, matching the on-screen
        // list. A check without an item list gets no rows.
        if (orderItems != null) {
            // Each item becomes one three-column row of amount, name and price, matching the
            // on-screen list. A check without an item list gets no rows.
            for (CheckDetailsResponse.CheckDetail.OrderItem orderItem : orderItems) {
                String TABLE_ROW = String.format("<tr> \n" +
                        "<td width='45'><i>%s</i></td> \n" +
                        "<td width='269'><i>%s</i></td> \n" +
                        "<td width='230'><i>%s</i></td> \n" +
                        "</tr>", orderItem.getAmount(), orderItem.getName(),
                        orderItem.getPrice());
                itemHTML.append(TABLE_ROW);
            }
        }

        // Adds the subtotal, tax, service charge, total and employee rows, then closes both tables
        // and the document opened in topPart.
        String botPart = String.format("<tr> \n" +
                        "<td colspan='3'><hr></td> \n" +
                        "</tr> \n" +
                        "<tr> \n" +
                        "<td>&nbsp;</td> \n" +
                        "<td>Subtotal</td> \n" +
                        "<td>%s</td> \n" +
                        "</tr> \n" +
                        "<tr> \n" +
                        "<td>&nbsp;</td> \n" +
                        "<td>Tax</td> \n" +
                        "<td>%s</td> \n" +
                        "</tr> \n" +
                        "<tr> \n" +
                        "<td>&nbsp;</td> \n" +
                        "<td>Service Charge</td> \n" +
                        "<td>%s</td> \n" +
                        "</tr> \n" +
                        "<tr> \n" +
                        "<td>&nbsp;</td> \n" +
                        "<td><b>TOTAL</b></td> \n" +
                        "<td class='bigger'><b>%s</b></td> \n" +
                        "</tr> \n" +
                        "<tr> \n" +
                        "<td>&nbsp;</td> \n" +
                        "<td>Employee<br><b>%s</b></td> \n" +
                        "<td>&nbsp;</td> \n" +
                        "</tr> \n" +
                        "</table> \n" +
                        " \n" +
                        " \n" +
                        "</td></tr></table> \n" +
                        " \n" +
                        "</body> \n" +
                        "</html>", checkDetails.getSubTotal(),
                checkDetails.getTax(), checkDetails.getSvcChg(), checkDetails.getTotal(), checkDetails.getName());

        // The parts must be joined in this order so that the item rows fall inside the table left
        // open by topPart and closed by botPart.
        return topPart + itemHTML.toString() + botPart;
    }

    @Override
    public void onHtmlCreated(HTMLFile result) {
        // An invalid file result is dropped without any message to the user.
        if (result.isValid()) {
            startSendEmailIntent(result.getFilePath());
        }
    }

    /**
     * Sends the written HTML file as an attachment, with the check number as subject and body
     * text.
     */
    private void startSendEmailIntent(Uri htmlFileUri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check " + checkNumber);
        intent.putExtra(Intent.EXTRA_STREAM, htmlFileUri);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Check " + checkNumber));
        ResolveInfo info = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        // Prefer a Gmail client when one is installed
        for (ResolveInfo resolveInfo : activities) {
            if (resolveInfo.activityInfo.packageName.endsWith(".gm") ||
                    resolveInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                info = resolveInfo;
            }
        }

        if (info != null) {
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }

        try {
            /* Breadcrumb - email check */
            Crittercism.leaveBreadcrumb("Send Email");
            // If no activity can handle the intent, the failure is only logged.
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Failed to find suitable app", ex);
        }

    }
}
