/*
 * Shows the return checks of one employee. newInstance puts a string array into the arguments;
 * onCreate reads location id, today flag, employee id and name from it, builds the view once and
 * calls loadTableData. loadTableData builds a query, draws any EmpReturnsResponse returned
 * straight away, and returnsResponseHandler later caches and draws the server reply. Both paths go
 * through parseReturnsDetails, which maps each return to four strings for EmpReturnsAdapter.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EmpReturnsAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.EmpReturnsResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 *
 * EmployeeReturnsFragment displays a list of returns for an employee. The list is fetched
 *   with a MicrosAPIRequest getEmpReturns request.
 *
 */

public class EmployeeReturnsFragment extends BaseInMotionFragment {


    /**
     * The array length newInstance expects. onCreate reads only the entries that are present, so a
     * shorter array leaves the later fields null.
     */
    public static final int NUMBER_OF_EXPECTED_VALUES = 4;

    /**
     * location_id
     */
    public static final int VALUE_LOCATION_ID = 0;
    /**
     * is_today
     */
    public static final int VALUE_IS_TODAY = 1;
    /**
     * emp_id
     */
    public static final int VALUE_EMPLOYEE_ID = 2;
    /**
     * name
     */
    public static final int VALUE_EMPLOYEE_NAME = 3;

    /**
     * Inflated once in onCreate and served by onCreateView and getView.
     */
    private ViewGroup view;
    private Activity activity;
    private Context context;

    private ProgressBar progressSpinner;

    /**
     * The four fields below are filled from the argument array by index. A missing entry leaves
     * its field null.
     */
    private BigInteger locationId = null;
    private String isToday = null;
    private String employeeId;
    private String name = null;


    /**
     * Static convenience method to instantiate EmployeeReturnsFragment with the
     * values provided as arguments.
     * @param values A String array of required values. (See {@link #NUMBER_OF_EXPECTED_VALUES})
     *                  Values are {location_id, is_today, emp_id, name}
     * @return A EmployeeReturnsFragment with values set
     */
    public static BaseInMotionFragment newInstance(String[] values){
        // The array is stored without any length check; onCreate checks each index.
        BaseInMotionFragment ret = new EmployeeReturnsFragment();
        Bundle args = new Bundle();
        args.putStringArray("values", values);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetch data from arguments
        String[] values = getArguments().getStringArray("values");
        // A null array leaves all four fields null. String.format then writes "null" for location
        // and employee in the query.
        if(values != null) {
            if (values.length>VALUE_LOCATION_ID) {
                // The first value must be a decimal integer string, or the BigInteger constructor
                // throws NumberFormatException. For example, "1234" parses but "" does not.
                locationId = new BigInteger(values[VALUE_LOCATION_ID]);
            }

            if (values.length>VALUE_IS_TODAY) {
                isToday = values[VALUE_IS_TODAY];
            }

            if (values.length>VALUE_EMPLOYEE_ID) {
                employeeId = values[VALUE_EMPLOYEE_ID];
            }

            if (values.length>VALUE_EMPLOYEE_NAME) {
                name = values[VALUE_EMPLOYEE_NAME];
            }
        }


        // Set up fragment view
        this.activity = getActivity();
        // The application context, not the activity, is what gets passed to the adapter.
        this.context = activity.getApplicationContext();

        if (this.activity instanceof MainActivity) {
            // Error reporting is routed to the host only when the host is a MainActivity.
            this.returnsResponseHandler.setResponseErrorHandler((MainActivity)
                    this.activity);
        }

        // Inflate view
        this.view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_returns, null);

        // Without a view, setup stops here and onCreateView returns null.
        if (view == null) return;

        TextView headerEmployee = (TextView) view.findViewById(R.id.returns_header_employee);
        TextView headerPercent = (TextView) view.findViewById(R.id.returns_header_percent);
        // The layout's two headers are relabelled as the check and tip columns.
        headerEmployee.setText(Localization.getLocalizedString("app.check"));
        headerPercent.setText(Localization.getLocalizedString("app.tip"));

        // Setup progress spinner
        progressSpinner = (ProgressBar) view.findViewById(R.id.returns_Progress_spinner);
        // Made visible before loadTableData so a cached result can hide it at once;
        // progressSpinner must be assigned before that call.
        progressSpinner.setVisibility(View.VISIBLE);


        // Set up API request
        loadTableData();


        // Set up menu bar
        setupActionBar(view);
        setActionBarType(ActionBarType.BACK);
        setBackButtonText(Localization.getLocalizedString("app.returns"));
        // The employee name from the arguments becomes the title. It is null when fewer than four
        // values were given.
        setTitle(name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getView();

    }

    @Override
    public View getView() {
        return this.view;
    }


    /*=================================================================================================
 * Data management methods
 =================================================================================================*/
    /**
     * Loads employee returns
     */
    public void loadTableData()
    {
        // Only the exact string "true" counts. "TRUE", null or any other value sends "false".
        boolean punchedInBoolean = isToday != null && isToday.equals("true");

        // For location 42, a true flag and employee "7", this gives
        // "location_id=42&is_today=true&emp_id=7". Locale.ENGLISH keeps the number in ASCII
        // digits.
        String queryString = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&emp_id=%s", locationId, (punchedInBoolean) ? "true" : "false",employeeId);

        MicrosAPIRequest returnsRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API employee returns data loading");


        // A non-null EmpReturnsResponse returned here is drawn at once. returnsResponseHandler
        // separately ends or fails the transaction begun above.
        Response response=
                returnsRequest.getEmpReturns(this.activity, queryString, returnsResponseHandler);


        // With no immediate result, the spinner stays visible until a callback hides it.
        if (response != null && response instanceof EmpReturnsResponse){
            progressSpinner.setVisibility(View.GONE);
            EmpReturnsResponse returnedResponse = (EmpReturnsResponse) response;
            parseReturnsDetails(returnedResponse);
        }

        Utils.print("ReturnsFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", queryString));
    }


    /**
     * Returns list view response handler
     * Custom handler implementation has a reference to the original request
     * parameters (which is used as a cache key) to store the results into
     * Application cache
     */
    private final MicrosAPIRequest.ApiResponseHandler<EmpReturnsResponse> returnsResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<EmpReturnsResponse>(new EmpReturnsResponse()) {

                @Override
                public void onSuccess(Object response) {
                    // Both callbacks end or fail the transaction from loadTableData and hide the
                    // spinner.
                    Crittercism.endTransaction("API employee returns data loading");
                    progressSpinner.setVisibility(View.GONE);
                    if (response instanceof EmpReturnsResponse) {
                        // queryString is not the local variable in loadTableData but a member
                        // visible inside the handler. A null or empty value skips caching but the
                        // reply is still drawn.
                        if ((queryString != null) && (queryString.length() > 0)) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.getResponseCache().addToCache(queryString, response);
                        }

                        EmpReturnsResponse returnsResponse = (EmpReturnsResponse) response;
                        // Replaces any rows drawn from the immediate result.
                        parseReturnsDetails(returnsResponse);

                    }
                }

                @Override
                public void onFailure(String reason) {
                    Crittercism.failTransaction("API employee returns data loading");
                    // A failure leaves on screen whatever rows are already shown.
                    progressSpinner.setVisibility(View.GONE);
                }
            };


    /*=================================================================================================
     * Returns Details Display Logic
     =================================================================================================*/
    void parseReturnsDetails(final EmpReturnsResponse response) {
        // Setup Returns list view
        List<EmpReturnsResponse.Return> ret_list = response.getReturnList();

        // A null or empty list leaves the list view unchanged and keeps any earlier adapter.
        if (ret_list != null && ret_list.size() > 0) {
            String data[][] = new String[ret_list.size()][];
            int i = 0;
            for (EmpReturnsResponse.Return r : ret_list) {
                data[i] = new String[4];
                data[i][0] = r.getCheckNum();
                data[i][1] = r.getAmount();
                Float tipsPercent = r.getPercentage();
                // Uses the default locale with one decimal, so 12.34 becomes "12.3%". A missing
                // value shows "-".
                data[i][2] = (tipsPercent != null) ? String.format("%.1f%%", tipsPercent) : "-";
                // Row layout is check number, amount, percent and check id.
                data[i][3] = r.getCheckId();
                i++;
            }

            // Setup list view
            EmpReturnsAdapter adapter = new EmpReturnsAdapter(context, data, getInMotionActivity());
            // The list is looked up on every call, and each call replaces its adapter.
            ListView listView = (ListView) view.findViewById(R.id.returns_list);
            listView.setAdapter(adapter);
            // The same adapter also handles row taps.
            listView.setOnItemClickListener(adapter);
        }
    }
}
