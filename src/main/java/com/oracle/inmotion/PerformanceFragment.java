package com.oracle.inmotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.PerfResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.util.Locale;

/**
 * This class is the fragment that shows yesterday's performance of the current store.
 */
public class PerformanceFragment extends BaseInMotionFragment {

	/** The root view for the fragment. */
	private ViewGroup view;

	/** The activity that made the call to the fragment to add the performance view*/
	private Activity activity;
	
	/** UI Spinner */
	private ProgressBar progressSpinner;
	
	/** Creates the performance display. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//get the activity that initiated the call.
		activity = this.getActivity();
		
		//get the context and access the view layout
		activity.getApplicationContext();
		// The handler field is initialized when the fragment is constructed, so it already exists
		// here. It only gets an error handler when the host is a MainActivity.
		if(activity instanceof MainActivity) performanceResponseHandler.setResponseErrorHandler((MainActivity) activity);		
		
		// The layout is inflated once, here, with no parent. onCreateView and getView both hand
		// back this same view.
		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_performance, null);
		
		// If inflation yields nothing, no request is made and onCreateView returns null.
		if (view == null) {
			return;
		}
		
		progressSpinner = (ProgressBar) view.findViewById(R.id.performance_Progress_spinner);
		// The spinner stays up until an immediate result arrives or the handler reports success or
		// failure.
		progressSpinner.setVisibility(View.VISIBLE);
		
		this.loadTableData();
		setupActionBar(view);
		setActionBarType(BaseInMotionFragment.ActionBarType.CLOSE);
		String title = getResources().getString(R.string.yesterdays_performance);
		setTitle(Localization.getLocalizedString(title));
		setupSubTitleTextBar(view);
		setSubTitleToCurrentStore();

	}
			
	/**
	 * Implementation of interface method loadTableData 
	 * called when store is changed.
	 */
	@Override
	public void loadTableData() {
		// Always sent as 0. For location 42 the query is "location_id=42&time_stamp_avg=0".
		int time_stamp_avg = 0;
		// Stores.currentStore must already be set when this runs, both at creation and on a store
		// change.
		String query_params = String.format(Locale.ENGLISH, "location_id=%d&time_stamp_avg=%d", Stores.currentStore.getLocationId(), time_stamp_avg);

		//request the data from the API; a result returned right away is shown directly
		MicrosAPIRequest request = new MicrosAPIRequest();
		// This name must match the end and fail calls in the handler exactly, or the transaction
		// is never closed.
		Crittercism.beginTransaction("API get performance data loading");
		Object response = request.getPerf(activity, query_params, performanceResponseHandler);
		
		// Only a PerfResponse counts as an immediate result. Anything else, including null, leaves
		// the spinner for the handler to clear.
		if((response != null) && (response instanceof PerfResponse)){
			progressSpinner.setVisibility(View.GONE);
			parsePerformanceDetails((PerfResponse) response);
		}
		Utils.print("PerformanceFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", query_params));		
	}
	
	/**
	 * This method sets the text of a textview with id defined by viewId.
	 * If value is empty or NULL, it will use replacementValue in the text field
	 * @param viewId the view ID of a views textview
	 * @param value the value to set if not null
	 * @param replacementValue value to use if value is NULL or empty
	 */
	void setTextViewValue(int viewId, String value, String replacementValue){
		// An id that is missing from the layout is skipped silently.
		TextView textView = (TextView) view.findViewById(viewId);
		if (textView != null) {
			// An empty string is treated like null and gets the replacement text.
			if ((value != null) && (value.length() > 0)) {
				textView.setText(value);
			} else {
				textView.setText(replacementValue);
			}
		}		
	}
	
	/**
	 * This method owns the knowledge of how the PerfResponse JSON is assigned in text fields in the XML view.
	 * It uses setTextViewValue method to assign values
	 * @param perfResponse the JSON object representing the data for the view.
	 */
	void parsePerformanceDetails(PerfResponse perfResponse){
		if(perfResponse != null ){
			if(perfResponse.getPerf() != null){
				setTextViewValue(R.id.fragment_performance_rank_sales, perfResponse.getPerf().getSalesRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_sales, perfResponse.getPerf().getSales(), "-");
				setTextViewValue(R.id.fragment_performance_rank_labor, perfResponse.getPerf().getLpRank(), "-");
				// Appending "%" always yields at least "%", so the "-" fallback never applies to
				// the labor, discount and voids values.
				setTextViewValue(R.id.fragment_performance_value_labor, Utils.toOneDecimal(perfResponse.getPerf().getLp()) + "%", "-");
				setTextViewValue(R.id.fragment_performance_rank_transaction_avg, perfResponse.getPerf().getTaRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_transaction_avg, perfResponse.getPerf().getTa(), "-");
				setTextViewValue(R.id.fragment_performance_rank_per_guest, perfResponse.getPerf().getApgRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_per_guest, perfResponse.getPerf().getApg(), "-");
				setTextViewValue(R.id.fragment_performance_rank_transaction_count, perfResponse.getPerf().getTcRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_transaction_count, perfResponse.getPerf().getTc(), "-");
				setTextViewValue(R.id.fragment_performance_rank_guest_count, perfResponse.getPerf().getTgRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_guest_count, perfResponse.getPerf().getTg(), "-");
				setTextViewValue(R.id.fragment_performance_rank_discount, perfResponse.getPerf().getDsRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_discount, Utils.toOneDecimal(perfResponse.getPerf().getDs()) + "%", "-");
				setTextViewValue(R.id.fragment_performance_rank_voids, perfResponse.getPerf().getvRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_voids, Utils.toOneDecimal(perfResponse.getPerf().getV()) + "%", "-");
				setTextViewValue(R.id.fragment_performance_rank_avg_check_time, perfResponse.getPerf().getActRank(), "-");
				setTextViewValue(R.id.fragment_performance_value_avg_check_time, perfResponse.getPerf().getAct(), "-");
				// Runs after every field is filled, so hiding only changes visibility and leaves
				// the text in place.
				hideRankForRevenueCenter(perfResponse);
			}
		}
	}
	
	/**	
	 * If this user was on a revenuecenter perms, we should suppress the rank values
	 * To do this, the rank header and all rank fields are made invisible.
	 * @param perfResponse the performance response object.
	 */
	private void hideRankForRevenueCenter( PerfResponse perfResponse ) {
		//only assume this if the performance API reflects the result value to ZERO
		//this means it is a revenue center performance response
		PerfResponse.Perf perf = perfResponse.getPerf();
		if( perf != null ) {
			// The ranks hide when all three of the sales, labor and transaction-average ranks are
			// the string "0". The other ranks are not checked. A reload for a full store shows
			// them again. INVISIBLE rather than GONE keeps the rank column's space, so the value
			// column does not shift.
			int rankVisibility = ("0".equals(perf.getSalesRank()) && "0".equals(perf.getLpRank()) && "0".equals(perf.getTaRank())) ? View.INVISIBLE : View.VISIBLE;
			view.findViewById(R.id.fragment_performance_rank_text_view).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_sales).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_labor).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_transaction_avg).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_per_guest).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_transaction_count).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_guest_count).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_discount).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_voids).setVisibility(rankVisibility);
			view.findViewById(R.id.fragment_performance_rank_avg_check_time).setVisibility(rankVisibility);
		}
	}
	
	/**
	 * This is the API response handler from the InMotionAPI Interface
	 * This will receive notification of success and failure, 
	 * and will call parsePerformanceDetails to read the values and populate the textViews.
	 */
	private final MicrosAPIRequest.ApiResponseHandler<PerfResponse> performanceResponseHandler = new MicrosAPIRequest.ApiResponseHandler<PerfResponse>(new PerfResponse()) {

		@Override
		public void onSuccess(Object responseObject) {
			Crittercism.endTransaction("API get performance data loading");

			// The spinner is hidden before the type check, so an unexpected response type still
			// clears it.
			progressSpinner.setVisibility(View.GONE);
			if (responseObject instanceof PerfResponse) {
				// The cache lives on the MainActivity and is keyed by the handler's query string.
				// A null or empty key skips caching.
				if(queryString != null && queryString.length() > 0){
					((MainActivity)activity).getResponseCache().addToCache(queryString, responseObject);
				}
				parsePerformanceDetails((PerfResponse) responseObject);
			}
		}

		@Override
		public void onFailure(String message) {
			// On failure the spinner is cleared and any values already shown are left as they are.
			Crittercism.failTransaction("API get performance data loading");
			progressSpinner.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Override functions from the base fragment class.
	 *
	 * @return the root view of the fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Ignores the inflater and container and returns the view built in onCreate.
		return getView();
	}

	/**
	 * Override functions from the base fragment class.
	 *
	 * @return the object representing the view.
	 */
	@Override
	public View getView() {
		return view;
	}
	
	/** Leave a Crittercism breadcrumb when the page opens */
	@Override
	public void onStart() {
        super.onStart();
		Crittercism.leaveBreadcrumb("Open Performance page");
	}
}
