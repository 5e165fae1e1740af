package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.ReturnsAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ReturnsResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 * This class provices a view that presents a table of Returns.
 * 
 */
public class ReturnsFragment extends BaseInMotionFragment{
	
	/** Index of the location ID in the values array */
	public static final int VALUE_LOCATION_ID = 0;
	/** Index of the Today or Yesterday flag in the values array */
	public static final int VALUE_IS_TODAY = 1;
	/** Index of the revenue center ID in the values array */
	public static final int VALUE_REVENUE_CENTER_ID = 2;
	/** Number of elements in the values array received in the fragment constructor*/
	public static final int NUMBER_OF_EXPECTED_VALUES = 3;

	/** The activity that made the call to the fragment to add the Returns view*/
	private Activity activity;
	
	/** This is the root view for the fragment*. */
	private ViewGroup view;

	/** The context for the UI */
	private Context context;
	
	/** Progress spinner */
	private ProgressBar progressSpinner;
	
	/** Location ID of current store */
	private BigInteger locationId;
	/** Flag for Not Today is Yesterday */
	private String isToday;
	/** Revenue Center ID */
	private BigInteger revenueCentreId;

	
	/**
	 * Constructor - Set all values to defaults
	 */
	public ReturnsFragment(){
		// Android recreates fragments through this no-argument constructor. These defaults apply
		// when the argument array is short, with revenue center 0.
		locationId = null;
		isToday = null;
		revenueCentreId = BigInteger.ZERO;
	}
	
	/**
	 * This static factory method provides an instance of ReturnsFragment
	 * It receives and sets the correct arguments to the instance that initiated the call.
	 * After the instance is created, the factory can access the activities required data.
	 * This is used to create a fragment which presents a list of Returns.
	 * 
	 * @param args instance of which to set the parameters.
	 * @return fragment ReturnsFragment reference
	 */
	public static BaseInMotionFragment newInstance(final String[] args){
		BaseInMotionFragment fragment = new ReturnsFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("values", args);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** Create the fragment view */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//the arguments provide the locationId and the isToday flag
		//to indicate if the request is for yesterday or today
		final String values[] = getArguments().getStringArray("values");
		if(values != null){
			// A length greater than an index means that index exists. A non-numeric location id
			// throws NumberFormatException.
			if(values.length > VALUE_LOCATION_ID) {locationId = new BigInteger(values[VALUE_LOCATION_ID]);}
			if(values.length > VALUE_IS_TODAY) {isToday = values[VALUE_IS_TODAY];}
			// Unlike the reopened list, the revenue center is parsed as a number here, so
			// non-numeric text throws.
			if(values.length > VALUE_REVENUE_CENTER_ID) {revenueCentreId = new BigInteger(values[VALUE_REVENUE_CENTER_ID]);}
		}
		
		activity = this.getActivity();

		context = activity.getApplicationContext();
		if(activity instanceof MainActivity) returnsResponseHandler.setResponseErrorHandler((MainActivity) activity);		
		
		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_returns, null);
		
		if (view == null) {
			return;
		}
		
		progressSpinner = (ProgressBar) view.findViewById(R.id.returns_Progress_spinner);
		progressSpinner.setVisibility(View.VISIBLE);
		
		this.loadTableData();
		setupActionBar(view);
		setActionBarType(BaseInMotionFragment.ActionBarType.BACK);
		setTitle(Localization.getLocalizedString("app.returns"));
		// Receives the parsed ids, or the defaults when they were not supplied.
		setupSubHeading(revenueCentreId, locationId, view);
	}
	
	/**
	 * This callback method is called once the fragment is about to apear on screen.
	 * This method will return a reference to the fragment's view. This is the XML presentation layer
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getView();
	}

	/**
	 * This method will return the reference of the fragment's view. This is the XML presentation layer
	 */
	@Override
	public View getView() {
		return view;
	}
	
	/**
	 * This method reads and parses the ReturnsResponse JSON object and translates the 
	 * response values to local parameters.
	 * @param returnsResponse the returns response to show in the list
	 */
	void parseReturnsDetails(ReturnsResponse returnsResponse){
		List<ReturnsResponse.Return> returnList = returnsResponse.getReturnsList();
		
		// A null or empty list leaves the list view and any earlier adapter unchanged.
		if (returnList != null && returnList.size() > 0) {
			String[][] returnAttributes = new String[returnList.size()][];

			int size = 0;
			
			for(ReturnsResponse.Return oneReturn : returnList){
				// The adapter reads columns by position: 0 employee name, 1 amount, 2 percentage
				// text, 3 employee id, 4 location id, 5 today flag.
				returnAttributes[size] = new String[6];
				returnAttributes[size][0] = oneReturn.getEmpName();
				returnAttributes[size][1] = oneReturn.getAmount();
				Float percent = oneReturn.getPercentage();
				// Uses the default locale, so 12.36f becomes "12.4%", or "12,4%" where the comma
				// is the decimal separator. A missing percentage shows "-".
				returnAttributes[size][2] = (percent != null) ? String.format("%.1f%%", percent) : "-";
				//support report drill down
				returnAttributes[size][3] = oneReturn.getEmpId();
				// Every return must carry a location id, which the drill-down receives as text.
				returnAttributes[size][4] = oneReturn.getLocationId().toString();
				// Each row copies the fragment's day flag, so the drill-down asks for the same
				// day.
				returnAttributes[size][5] = isToday;
				size++;            
			}
			
            ReturnsAdapter returnsAdapter = new ReturnsAdapter(context, returnAttributes, getInMotionActivity());
            ListView returns = (ListView)view.findViewById(R.id.returns_list);
            returns.setAdapter(returnsAdapter);
            returns.setOnItemClickListener(returnsAdapter);
          }
	}
	
	/**
	 * Load the list of returns through the API.
	 * This fragment keeps the values of the locationId, isToday and revenueCentreId
	 * used to build the request.
	 */
	@Override
	public void loadTableData() {
				
		// Example: location 1024, flag "1" and center 0 give
		// "location_id=1024&is_today=1&revenue_center_id=0".
		String query_params = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&revenue_center_id=%d", locationId, isToday, revenueCentreId); 

		//Building the InMotion instance
		MicrosAPIRequest request = new MicrosAPIRequest();

		// This name must match the end and fail calls in the handler exactly.
		Crittercism.beginTransaction("API notification:get returns data loading");
		final Response response = request.getReturns(activity, query_params, returnsResponseHandler);
		// Only a ReturnsResponse counts as an immediate result. Otherwise the handler clears the
		// spinner.
		if((response != null) && (response instanceof ReturnsResponse)){
			progressSpinner.setVisibility(View.GONE);
			parseReturnsDetails((ReturnsResponse) response);
		}
		Utils.print("ReturnsFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", query_params));
	}
	
	/**
	 * This is the API response handler from the InMotionAPI Interface
	 */
	private final MicrosAPIRequest.ApiResponseHandler<ReturnsResponse> returnsResponseHandler = new MicrosAPIRequest.ApiResponseHandler<ReturnsResponse>(new ReturnsResponse()) {

		@Override
		public void onSuccess(Object responseObject) {
			Crittercism.endTransaction("API notification:get returns data loading");
			// The spinner is hidden before the type check, so any success callback clears it.
			progressSpinner.setVisibility(View.GONE);
			if (responseObject instanceof ReturnsResponse) {
				// The response is cached on the MainActivity under the handler's query string,
				// only when that string is non-empty.
				if(queryString != null && queryString.length() > 0){
					((MainActivity)activity).getResponseCache().addToCache(queryString, responseObject);
				}
				parseReturnsDetails((ReturnsResponse) responseObject);
			}
		}

		@Override
		public void onFailure(String message) {
			// On failure the list keeps whatever it showed before.
			Crittercism.failTransaction("API notification:get returns data loading");
			progressSpinner.setVisibility(View.GONE);
		}
	};
}
