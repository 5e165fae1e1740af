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
import com.oracle.inmotion.Adapters.ReopenedAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.ReopenedResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 * This class extends from the Fragment class and provides a view that presents a table of Reopened Checks.
 * 
 */
public class ReopenedFragment extends BaseInMotionFragment{
	
	/**
	 * Positions in the "values" argument array: location id, then the today flag, then the revenue
	 * center id.
	 */
	private static final int VALUE_LOCATION_ID = 0;
	private static final int VALUE_IS_TODAY = 1;
	private static final int VALUE_REVENUE_CENTER_ID = 2;

	/** The activity that made the call to the fragment to add the Reopened view*/
	private Activity activity;
	
	/** This is the root view for the fragment*. */
	private ViewGroup view;

	/** The context for the UI */
	private Context context;
	
	private ProgressBar progressSpinner;
	
	private BigInteger locationId = null;
	private String isToday = null;
	/**
	 * Used when the argument array has fewer than three entries.
	 */
	private String revenueCentreId = "0";

	/**This static factory method provides an instance of REopenedFragment
	 * It receives and sets the correct arguments to the instance that initiated the call.
	 * After the instance is created, the factory can access the activities required data.
	 * @param args instance of which to set the parameters.
	 * @return fragment ReopenedFragment reference
	 */
	public static BaseInMotionFragment newInstance(final String[] args){
		BaseInMotionFragment fragment = new ReopenedFragment();
		Bundle bundle = new Bundle();
		// onCreate reads this key back. The array may be shorter than three entries.
		bundle.putStringArray("values", args);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * This method is called when the fragment is created. This is an override method to standard Fragment class
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//the arguments provide the locationId and the isToday flag
		//to indicate if the request is for yesterday or today
		final String values[] = getArguments().getStringArray("values");
		if(values != null){
			// The text must be a whole number, e.g. "1024", or BigInteger throws
			// NumberFormatException. If it is absent, locationId stays null and the query carries
			// "location_id=null".
			if(values.length > 0) {locationId = new BigInteger(values[VALUE_LOCATION_ID]);}
			// Kept as raw text. If absent it stays null, and %s writes it as "null".
			if(values.length > 1) {isToday = values[VALUE_IS_TODAY];}
			if(values.length > 2) {revenueCentreId = values[VALUE_REVENUE_CENTER_ID];}
		}
		
		activity = this.getActivity();

		context = activity.getApplicationContext();
		if(activity instanceof MainActivity) reopenedResponseHandler.setResponseErrorHandler((MainActivity) activity);		
		
		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.reopened_fragment, null);
		
		if (view == null) {
			return;
		}
		
		progressSpinner = (ProgressBar) view.findViewById(R.id.reopened_Progress_spinner);
		progressSpinner.setVisibility(View.VISIBLE);
		
		this.loadTableData();
		setupActionBar(view);
		setActionBarType(BaseInMotionFragment.ActionBarType.BACK);
		setTitle(Localization.getLocalizedString("app.reopened"));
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
	 * This method gets the details of all the Reopened checks and loads the values to be presented on the screen
	 * @param reopenedResponse JSON object response
	 * This method reads and parses the ReopenedResponse JSON object structure, it reads the values hold in it and translates to local parameters
	 */
	private void parseReopenedDetails(ReopenedResponse reopenedResponse){
		// Called only with a non-null ReopenedResponse.
		List<ReopenedResponse.Reopened> reopenedChecks = reopenedResponse.getReopenedList();
		// A null or empty list leaves the list view and any earlier adapter unchanged.
		if((reopenedChecks != null) && (!reopenedChecks.isEmpty())){
			String reopenedAttributes[][] = new String[reopenedChecks.size()][];
			int reopenedPosition = 0;
			for(ReopenedResponse.Reopened reopened : reopenedChecks){
				// The adapter reads columns by position: 0 check id, 1 time, 2 check number.
				reopenedAttributes[reopenedPosition] = new String[3];
				reopenedAttributes[reopenedPosition][2] = reopened.getCheckNum();
				reopenedAttributes[reopenedPosition][1] = reopened.getTime();
				reopenedAttributes[reopenedPosition][0] = reopened.getCheckId();
				reopenedPosition++;
			}

			// The same adapter also serves as the row click listener.
			ReopenedAdapter reopenedAdapter = new ReopenedAdapter(context, reopenedAttributes, getInMotionActivity());
			ListView reopenedList = (ListView) view.findViewById(R.id.reopened_list);
			reopenedList.setAdapter(reopenedAdapter);
			reopenedList.setOnItemClickListener(reopenedAdapter);
		}
	}
	
	/**
	 * Load the list of Reopened checks through the API.
	 * This fragment keeps the values of the locationId, isToday and revenueCentreId
	 * used to build the request.
	 */
	@Override
	public void loadTableData() {
				
		// Example: location 1024, flag "1" and center "0" give
		// "location_id=1024&is_today=1&revenue_center_id=0".
		String query_params = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&revenue_center_id=%s", locationId, isToday, revenueCentreId);

		//Building the InMotion instance
		MicrosAPIRequest request = new MicrosAPIRequest();

		// This name must match the end and fail calls in the handler exactly.
		Crittercism.beginTransaction("API notification:get reopened data loading");
		final Response response = request.getReopened(activity, query_params, reopenedResponseHandler);
		if((response != null) && (response instanceof ReopenedResponse)){
			progressSpinner.setVisibility(View.GONE);
			parseReopenedDetails((ReopenedResponse) response);
		}
	}
	
	/**
	 * This is the API response handler from the InMotionAPI Interface
	 */
	private final MicrosAPIRequest.ApiResponseHandler<ReopenedResponse> reopenedResponseHandler = new MicrosAPIRequest.ApiResponseHandler<ReopenedResponse>(new ReopenedResponse()) {

		@Override
		public void onSuccess(Object responseObject) {
			Crittercism.endTransaction("API notification:get reopened data loading");
			// The spinner is hidden before the type check, so any success callback clears it.
			progressSpinner.setVisibility(View.GONE);
			if (responseObject instanceof ReopenedResponse) {
				// The response is cached on the MainActivity under the handler's query string,
				// only when that string is non-empty.
				if(queryString != null && queryString.length() > 0){
					((MainActivity)activity).getResponseCache().addToCache(queryString, responseObject);
				}
				parseReopenedDetails((ReopenedResponse) responseObject);
			}
		}

		@Override
		public void onFailure(String message) {
			// On failure the list keeps whatever it showed before.
			Crittercism.failTransaction("API notification:get reopened data loading");
			progressSpinner.setVisibility(View.GONE);
		}
	};
}
