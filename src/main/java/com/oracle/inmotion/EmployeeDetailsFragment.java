/*
 * Shows one employee's hours, check count, job clock times and performance ranks, from the name,
 * id and location id passed in its arguments. onCreate reads those values, inflates the layout,
 * makes the checks section open another screen with the name and id, shows the spinner and calls
 * loadTableData. loadTableData requests the details, and a cached EmpDetailResponse is shown at
 * once. empDetailsResponseHandler handles the reply by caching it and calling parseEmpDetails.
 * That method writes each value through the setTextViewValue overloads and setRankTextViewValue,
 * and fills the jobs list.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EmpDetailsJobListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.EmpDetailResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Class to handle the fragment that holds the detais of the employee in question
 */
public class EmployeeDetailsFragment extends BaseInMotionFragment {

    /**
     * Positions within the values array; entries beyond the array length are left at their
     * defaults.
     */
    public static final int VALUE_EMPLOYEE_NAME = 0;
    public static final int VALUE_EMPLOYEE_ID = 1;
    public static final int VALUE_LOCATION_ID = 2;

    public static final int NUMBER_OF_EXPECTED_VALUES = 3;
    private String employeeName = null;
    private String employeeId = null;
    private BigInteger locationId = null;
    private Context context;
    private Activity activity;
    private ViewGroup view;
    private ProgressBar progressSpinner;

    /**
     * Incremented each time setRankTextViewValue hides an empty rank; nothing in this class resets
     * it.
     */
    private int blankRankCount = 0;

    private final MicrosAPIRequest.ApiResponseHandler<EmpDetailResponse> empDetailsResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<EmpDetailResponse>(new EmpDetailResponse()) {
                // Unlike the discounts handlers there is no list to finish refreshing; only the
                // spinner is hidden before the response is parsed.
                public void onSuccess(final Object response) {
                    Crittercism.endTransaction("API employee details data loading");
                    progressSpinner.setVisibility(View.GONE);

                    if (response instanceof EmpDetailResponse) {
                        if (queryString != null && queryString.length() > 0) {
                            ((MainActivity) activity).getResponseCache().addToCache(queryString, response);
                        }
                        parseEmpDetails((EmpDetailResponse) response);
                    }
                }

                // On failure the views keep whatever was last written to them.
                public void onFailure(final String responseError) {
                    Crittercism.failTransaction("API employee details data loading");
                    progressSpinner.setVisibility(View.GONE);
                }
            };

    /**
     * Creates a New Instance of this class class with the derived properties
     *
     * @param values input values
     * @return fragment instance
     */
    public static BaseInMotionFragment newInstance(String[] values) {
        BaseInMotionFragment fragment = new EmployeeDetailsFragment();
        final Bundle args = new Bundle();
        args.putStringArray("values", values);
        fragment.setArguments(args);

        return fragment;
    }


    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] controlValues = this.getArguments().getStringArray("values");
        if (controlValues != null) {
            if (controlValues.length > VALUE_EMPLOYEE_NAME) {
                this.employeeName = controlValues[VALUE_EMPLOYEE_NAME];
            }
            if (controlValues.length > VALUE_EMPLOYEE_ID) {
                this.employeeId = controlValues[VALUE_EMPLOYEE_ID];
            }
            if (controlValues.length > VALUE_LOCATION_ID) {
                // The location id goes through new BigInteger, which throws NumberFormatException
                // on non-numeric text; when it is absent, loadTableData falls back to the current
                // store.
                this.locationId = new BigInteger(controlValues[VALUE_LOCATION_ID]);
            }
        }

        activity = this.getActivity();
        context = activity.getApplicationContext();

        if (activity instanceof MainActivity) {
            empDetailsResponseHandler.setResponseErrorHandler((MainActivity) activity);
        }

        // Get the basic view for this fragment
        final ViewGroup currentView = (ViewGroup) activity.getLayoutInflater().inflate(
                R.layout.fragment_employee_details, null);
        view = currentView;
        // If inflation gives null, the click wiring, first load and action bar setup are skipped.
        if (view == null) {
            return;
        }

        // Set on click listener for checks section
        final LinearLayout checksLayout = (LinearLayout) view.findViewById(R.id.emp_details_checks_layout);
        final View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name and id are passed on; the location id is not.
                final String[] values = {employeeName, employeeId};
                getInMotionActivity().startFragment(302, values);
            }
        };
        checksLayout.setOnClickListener(checkListener);

        progressSpinner = (ProgressBar) view.findViewById(R.id.emp_details_Progress_spinner);
        // The spinner is shown before loading and hidden by either handler callback or by a cached
        // hit in loadTableData.
        progressSpinner.setVisibility(View.VISIBLE);

        // render the table data
        loadTableData();

        setupActionBar(view);
        setActionBarType(BaseInMotionFragment.ActionBarType.BACK);
        // employeeName may still be null here if the arguments held no entries.
        setTitle(this.employeeName);
    }

    /**
     * Method that sends the request to the server to get the data
     */
    public void loadTableData() {

        // Without a passed location id the current store's id is used and kept in the field for
        // later loads.
        if (locationId == null) {
            locationId = Stores.currentStore().getLocationId();
        }

        // With locationId 7 and employeeId "42" this gives &location_id=7&&emp_id=42;
        // Locale.ENGLISH keeps the digits ASCII.
        final String queryString = String.format(Locale.ENGLISH, "&location_id=%d&&emp_id=%s", locationId, employeeId);

        final MicrosAPIRequest request = new MicrosAPIRequest();
        Crittercism.beginTransaction("API employee details data loading");
        final Response cachedResponse = request.getEmpDetail(activity, queryString, empDetailsResponseHandler);
        // A cached EmpDetailResponse is drawn at once, without waiting for the handler.
        if (cachedResponse != null && (cachedResponse instanceof EmpDetailResponse)) {
            progressSpinner.setVisibility(View.GONE);
            final EmpDetailResponse employeeDetails = (EmpDetailResponse) cachedResponse;
            parseEmpDetails(employeeDetails);
        }

        Utils.print("EmployeeDetailsFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", queryString));
    }

    /**
     * Writes the value. Then, when isHideRankIfEmpty is set and the value is null or empty, it
     * hides the view and counts it in blankRankCount. A hidden view is not made visible again in
     * this class, so a rank that later becomes non-empty stays hidden.
     */
    void setRankTextViewValue(int id, String value, boolean isHideRankIfEmpty) {

        setTextViewValue(id, value);
        if (isHideRankIfEmpty) {
            if (value == null || value.equals("")) {
                (view.findViewById(id)).setVisibility(View.GONE);
                blankRankCount++;
            }
        }
    }

    /**
     * Does nothing when the id has no view in this layout.
     */
    void setTextViewValue(int id, String value) {

        final TextView textView = (TextView) view.findViewById(id);
        if (textView != null) {
            textView.setText(value);
        }
    }

    /**
     * A null Float shows as an empty string; otherwise Float.toString is used, so 2.5f shows as
     * 2.5.
     */
    protected void setTextViewValue(int id, Float value) {
        if (value != null) {
            setTextViewValue(id, value.toString());
        } else {
            setTextViewValue(id, "");
        }
    }

    /**
     * Formats to one decimal place with the default locale, so 3.14f becomes 3.1 where the decimal
     * mark is a point.
     */
    protected void setTextViewValue(int id, Float value, int digits) {
        if (value != null) {
            setTextViewValue(id, String.format("%.1f", value));
        } else {
            setTextViewValue(id, "");
        }
    }

    /*
     * In certain locales the number cannot be parsed correctly, so this method
     * is the work around thats "flips" the comma
     */
    void setTextViewValue(int id, String value, int digits) {
        // A comma is turned into a point so Float.valueOf can parse the text. String.format then
        // rounds to one decimal, and if the input had a comma, points are turned back to commas.
        // In a locale using a point, "7,5" gives "7,5" and "8" gives "8.0". Text that is not a
        // number throws NumberFormatException, which is not caught here.
        if (value != null) {
            String disValue;
            final boolean hasComma = value.contains(",");
            value = value.replace(",", ".");
            value = String.format("%.1f", Float.valueOf(value));
            disValue = value;
            if (hasComma) {
                disValue = value.replace(".", ",");
            }
            setTextViewValue(id, disValue);
        } else {
            setTextViewValue(id, "");
        }
    }

    /*
     * Method that actually handles the parsing of the results from the server
     * and puts them into the UI
     */
    void parseEmpDetails(final EmpDetailResponse empDetails) {
        // A null response leaves every view unchanged.
        if (empDetails == null) {
            return;
        }
        if (empDetails.getEmpDetail() != null) {
            setTextViewValue(R.id.emp_details_hours_day_text, empDetails.getEmpDetail().getHoursDay(), 1);
            setTextViewValue(R.id.emp_details_hours_week_text, empDetails.getEmpDetail().getHoursWeek(),
                    1);
            // A rank of "0" is replaced by an empty string, so setRankTextViewValue hides that
            // rank view.
            setRankTextViewValue(R.id.emp_details_checks_num, empDetails.getEmpDetail().getChecksRank()
                    .equals("0") ? "" : empDetails.getEmpDetail().getChecksRank(), true);
            setTextViewValue(R.id.emp_details_checks_value, empDetails.getEmpDetail().getChecks());

            // Jobs section
            final SimpleDateFormat jobsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // jobsFormat matches the server time once its T separator is replaced by a space;
            // jobsTimeFormat re-renders it in the app's localized time format.
            final SimpleDateFormat jobsTimeFormat = new SimpleDateFormat(Localization.getTimeFormat(false));

            final List<EmpDetailResponse.EmpDetail.Job> jobs = empDetails.getEmpDetail().getJobsList();
            // An empty or null jobs list leaves the jobs list view untouched.
            if (jobs != null && jobs.size() > 0) {
                final String[][] contents = new String[jobs.size()][];
                int index = 0;
                for (final EmpDetailResponse.EmpDetail.Job job : jobs) {
                    contents[index] = new String[3];
                    contents[index][0] = job.getCode();
                    final String clockIn = job.getClockIn();
                    final String clockOut = job.getClockOut();
                    String clockInString = "";
                    String clockOutString = "";
                    // Any failure, including a null clock time, which throws when replace is
                    // called, leaves that cell as an empty string.
                    try {
                        clockInString = jobsTimeFormat.format(jobsFormat.parse(clockIn.replace("T", " ")));
                    } catch (Exception ignored) {
                    }
                    try {
                        clockOutString = jobsTimeFormat.format(jobsFormat.parse(clockOut.replace("T", " ")));
                    } catch (Exception ignored) {

                    }
                    contents[index][1] = clockInString;
                    contents[index][2] = clockOutString;
                    index++;
                }
                final EmpDetailsJobListAdapter adapter = new EmpDetailsJobListAdapter(context, contents);
                final ListView jobsListView = (ListView) view.findViewById(R.id.emp_details_jobs_listview);
                jobsListView.setAdapter(adapter);

                Utils.setListViewHeightBasedOnChildren(jobsListView);
            }
        }

        // Ranks section
        if (empDetails.getEmpRank() != null) {
            // Each rank of "0" becomes empty and is hidden; non-zero ranks are shown as given.
            setRankTextViewValue(R.id.emp_details_sales_rank, empDetails.getEmpRank().getSalesRank().equals("0") ? "" : empDetails
                    .getEmpRank().getSalesRank(), true);
            setRankTextViewValue(R.id.emp_details_avg_check_rank, empDetails.getEmpRank().getAverageRank().equals("0") ? ""
                    : empDetails.getEmpRank().getAverageRank(), true);
            setRankTextViewValue(R.id.emp_details_check_time_rank, empDetails.getEmpRank().getCheckTimeRank().equals("0") ? ""
                    : empDetails.getEmpRank().getCheckTimeRank(), true);
            setRankTextViewValue(R.id.emp_details_ppavg_rank, empDetails.getEmpRank().getPpaRank()
                    .equals("0") ? "" : empDetails.getEmpRank().getPpaRank(), true);
            setRankTextViewValue(R.id.emp_details_tips_rank, empDetails.getEmpRank().getTipsRank().equals("0") ? "" : empDetails
                    .getEmpRank().getTipsRank(), true);

            // values
            setTextViewValue(R.id.emp_details_sales_value, empDetails.getEmpRank().getSales());
            setTextViewValue(R.id.emp_details_avg_check_value, empDetails.getEmpRank().getAverage());
            setTextViewValue(R.id.emp_details_check_time_value, empDetails.getEmpRank().getCheckTime());
            setTextViewValue(R.id.emp_details_ppavg_value, empDetails.getEmpRank().getPpa());
            final String tips = empDetails.getEmpRank().getTipsPercent();
            // A tips value of "-" is shown as is; any other value gets a "%" suffix, so "15.2"
            // becomes "15.2%".
            if (tips.equals("-")) {
                setTextViewValue(R.id.emp_details_tips_value, tips);
            } else {
                setTextViewValue(R.id.emp_details_tips_value, tips + "%");
            }
        }
    }

    /**
     * Method to set the employee name
     *
     * @param name String
     */
    public void setEmployeeName(String name) {
        // Only the field changes; the title set in onCreate is not updated.
        employeeName = name;
    }

    /**
     * Returns the view built in onCreate instead of inflating here.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return getView();
    }

    /**
     * Method to get the inflated view
     */
    public View getView() {
        return view;
    }
}
