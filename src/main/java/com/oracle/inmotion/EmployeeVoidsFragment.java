/*
 * Shows the voided checks of one employee at the current store, using three argument values and
 * the returns layout. newInstance puts a string array into the arguments; onCreate reads location
 * id, today flag and employee id, builds the view once and calls loadTableData. loadTableData
 * draws any EmpVoidsResponse returned straight away, while voidsResponseHandler later caches and
 * draws the server reply. parseVoidsDetails maps each void to four strings for EmpVoidsAdapter.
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
import com.oracle.inmotion.Adapters.EmpVoidsAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.EmpVoidsResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 * 
 * EmployeeVoidsFragment displays a list of voids for an employee. The list is fetched
 *   with a MicrosAPIRequest getEmpVoids request.
 * 
 */

public class EmployeeVoidsFragment extends BaseInMotionFragment {

	/**
	 * The array length newInstance expects: location id, today flag, employee id. Missing trailing
	 * entries leave their fields null.
	 */
	public static final int NUMBER_OF_EXPECTED_VALUES = 3;
	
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
	 * Inflated once in onCreate and served by onCreateView and getView.
	 */
	private ViewGroup view;
	private Activity activity;
	private Context context;
	
	private ProgressBar progressSpinner;
	
	private BigInteger locationId = null;
	private String isToday = null;
	private String employeeId;
	
	/**
	 * Static convenience method to instantiate EmployeeVoidsFragment with the
	 * values provided as arguments.
	 * @param values A String array of required values. (See {@link #NUMBER_OF_EXPECTED_VALUES})
	 *                  Values are {location_id, is_today, emp_id}
	 * @return A EmployeeVoidsFragment with values set
	 */
	public static BaseInMotionFragment newInstance(String[] values){
		// The array is stored without any length check; onCreate checks each index.
		BaseInMotionFragment ret = new EmployeeVoidsFragment();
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
        // A null array leaves all fields null, so the query then carries "null" for location and
        // employee.
        if(values != null) {
	        if (values.length>VALUE_LOCATION_ID) {
	            // A value that is not a decimal integer string makes the BigInteger constructor
	            // throw NumberFormatException.
	            locationId = new BigInteger(values[VALUE_LOCATION_ID]);
	        }
	
	        if (values.length>VALUE_IS_TODAY) {
	            isToday = values[VALUE_IS_TODAY];
	        }
	
	        if (values.length>VALUE_EMPLOYEE_ID) {
	            employeeId = values[VALUE_EMPLOYEE_ID];
	        }
        }
        

        // Set up fragment view
        activity = getActivity();
        // The application context, not the activity, is what gets passed to the adapter.
        context = activity.getApplicationContext();

        if (activity instanceof MainActivity) {
            voidsResponseHandler.setResponseErrorHandler((MainActivity)
                    activity);
        }
        
        // Inflate view
        this.view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_returns, null);

        // Without a view, setup stops here and onCreateView returns null.
        if (view == null) return;

        // Set Table headings
        final TextView header = ((TextView) view.findViewById(R.id.returns_header_employee));
        // Only the first header is relabelled. The second keeps its text from fragment_returns, a
        // layout this screen shares with the returns list.
        header.setText(Localization.getLocalizedString("app.check"));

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
        // The title joins two localized strings with a single space.
        setTitle(Localization.getLocalizedString("app.employee")+" "+Localization.getLocalizedString("app.voids"));

        setupSubTitleTextBar(view);
        setSubTitleToCurrentStore();
        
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
	 * Loads employee voids
	 */
	public void loadTableData() 
	{
		// Only the exact string "true" counts. Null or any other value sends "false".
		boolean punchedIn = isToday != null && isToday.equals("true");

		// For location 42, a false flag and employee "7", this gives
		// "location_id=42&is_today=false&emp_id=7".
		String queryString = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&emp_id=%s", locationId, (punchedIn)? "true" : "false",employeeId);

		MicrosAPIRequest voidsRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API employee voids data loading");

        // A non-null EmpVoidsResponse returned here is drawn at once. voidsResponseHandler
        // separately ends or fails the transaction begun above.
        Response response =
                voidsRequest.getEmpVoids(this.activity, queryString, voidsResponseHandler);

        // With no immediate result, the spinner stays visible until a callback hides it.
        if (response != null && response instanceof EmpVoidsResponse){
            progressSpinner.setVisibility(View.GONE);
            EmpVoidsResponse returnedResponse = (EmpVoidsResponse) response;
            parseVoidsDetails(returnedResponse);
        }

		Utils.print("EmpVoidsFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", queryString));
	}


    /**
     * Voids list view response handler
     * Custom handler implementation has a reference to the original request
     * parameters (which is used as a cache key) to store the results into
     * Application cache
     */
    private final MicrosAPIRequest.ApiResponseHandler<EmpVoidsResponse> voidsResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<EmpVoidsResponse>(new EmpVoidsResponse()) {

                @Override
                public void onSuccess(Object response) {
                    // Both callbacks end or fail the transaction from loadTableData and hide the
                    // spinner.
                    Crittercism.endTransaction("API employee voids data loading");
                    progressSpinner.setVisibility(View.GONE);
                    if (response instanceof EmpVoidsResponse) {
                        // queryString is a member visible inside the handler, not the local
                        // variable in loadTableData. A null or empty value skips caching but the
                        // reply is still drawn.
                        if ((queryString != null) && (queryString.length() > 0)) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.getResponseCache().addToCache(queryString, response);
                        }

                        EmpVoidsResponse returnedResponse = (EmpVoidsResponse) response;
                        // Replaces any rows drawn from the immediate result.
                        parseVoidsDetails(returnedResponse);

                    }
                }

                @Override
                public void onFailure(String reason) {
                    Crittercism.failTransaction("API employee voids data loading");
                    // A failure leaves on screen whatever rows are already shown.
                    progressSpinner.setVisibility(View.GONE);
                }
    };


    /*=================================================================================================
     * Voids Details Display Logic
     =================================================================================================*/
    void parseVoidsDetails(final EmpVoidsResponse response) {
        // Setup Voids list view
        List<EmpVoidsResponse.EmpVoid> void_list = response.getEmpVoidsList();

        // A null or empty list leaves the list view unchanged and keeps any earlier adapter.
        if (void_list != null && void_list.size() > 0) {
            String data[][] = new String[void_list.size()][];
            int i = 0;
            for (EmpVoidsResponse.EmpVoid r : void_list) {
                data[i] = new String[4];
                data[i][0] = r.getCheckNum();
                data[i][1] = r.getAmount();
                String tipsPercent = r.getPercentage();
                // The percentage arrives as a string; it goes through Utils.toOneDecimal and then
                // gets "%" appended. A null value shows "-".
                data[i][2] = (tipsPercent != null) ? Utils.toOneDecimal(tipsPercent) + "%" : "-";
                // Row layout is check number, amount, percent and check id.
                data[i][3] = r.getCheckId();
                i++;
            }

            // Setup list view
            EmpVoidsAdapter adapter = new EmpVoidsAdapter(context, data, getInMotionActivity());
            // Uses the returns_list id from the shared layout, and each call replaces its adapter.
            ListView listView = (ListView) view.findViewById(R.id.returns_list);
            listView.setAdapter(adapter);
            // The same adapter also handles row taps.
            listView.setOnItemClickListener(adapter);
        }
    }
}
