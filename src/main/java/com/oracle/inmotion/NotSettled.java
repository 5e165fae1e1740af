/*
 * Shows a single not-settled alert description, rendered from HTML, for one location and day flag.
 * It follows the same path as the no-sales screen. newInstance stores the string values, and
 * onCreate parses them, inflates the layout, shows the spinner and calls loadTableData. Either the
 * result returned directly or notSettledResponseHandler then fills the description text. The
 * sub-heading gets only the location, although the query still sends a revenue_center_id.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.AlertNoSettleResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;

import java.math.BigInteger;
import java.util.Locale;

/**
 * CLass for showing Not Settled Details View.
 */
public class NotSettled extends BaseInMotionFragment {

	private final static int VALUE_LOCATION_ID = 0;
	private final static int VALUE_IS_TODAY = 1;
	/**
	 * Index 2 is optional; without it revenueCentreId stays ZERO.
	 */
	private final static int VALUE_REVENUE_CENTER_ID = 2;

	private ProgressBar progressSpinner = null;

	private BigInteger locationId = null;
	private String isToday = null;
	private BigInteger revenueCentreId = BigInteger.ZERO;
	private ViewGroup view;

	private Context context;
	private Activity activity;

	// ApiResponseHAndler declaration
	private final MicrosAPIRequest.ApiResponseHandler<AlertNoSettleResponse> notSettledResponseHandler = new MicrosAPIRequest.ApiResponseHandler<AlertNoSettleResponse>(
	        new AlertNoSettleResponse()) {

		@Override
		public void onSuccess(Object response) {
			// Closes the transaction that loadTableData began under the same name.
			Crittercism.endTransaction("API notification:get alert no settle data loading");
			progressSpinner.setVisibility(View.GONE);
			if (response instanceof AlertNoSettleResponse) {
				// The response is cached in MainActivity, keyed by the handler's queryString; this
				// step is skipped when that key is null or empty.
				if (queryString != null && queryString.length() > 0) {
					((MainActivity) activity).getResponseCache().addToCache(queryString, response);
				}
				parseNotSettledDetails((AlertNoSettleResponse) response);
			}
		}

		@Override
		public void onFailure(String errorString) {
			// Failure hides the spinner and leaves the description text unchanged.
			Crittercism.failTransaction("API notification:get alert no settle data loading");
			progressSpinner.setVisibility(View.GONE);
		}
	};

	/**
	 * Creates new instance of Fragment
	 *
	 * @param values
	 *            List of values required by the Fragment. All values should be
	 *            in string format. Fragment is free to parse them as they want
	 * @return new instance of Fragment
	 */
	public static BaseInMotionFragment newInstance(String[] values) {
		BaseInMotionFragment fragment = new NotSettled();
		Bundle args = new Bundle();
		args.putStringArray("values", values);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A short array leaves the defaults in place, and a non-numeric id makes the BigInteger
		// constructor throw NumberFormatException.
		String[] values = getArguments().getStringArray("values");
		if (values != null) {
			if (values.length > VALUE_LOCATION_ID) {
				locationId = new BigInteger(values[VALUE_LOCATION_ID]);
			}
			if (values.length > VALUE_IS_TODAY) {
				isToday = (values[VALUE_IS_TODAY]);
			}
			if (values.length > VALUE_REVENUE_CENTER_ID) {
				revenueCentreId = new BigInteger(values[VALUE_REVENUE_CENTER_ID]);
			}
		}

		activity = getActivity();
		context = activity.getApplicationContext();

		if (activity instanceof MainActivity) {
			notSettledResponseHandler.setResponseErrorHandler((MainActivity) activity);
		}

		// Inflated in onCreate. A null result returns early, leaving no view and sending no
		// request.
		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.not_settled_fragment, null);
		if (view == null) {
			return;
		}

		// Must be assigned before loadTableData, which may hide it right away when data comes back
		// directly.
		progressSpinner = (ProgressBar) view.findViewById(R.id.not_settled_Progress_spinner);
		progressSpinner.setVisibility(View.VISIBLE);
		loadTableData();

		setupActionBar(view);
		setActionBarType(ActionBarType.BACK);
		setTitle(Localization.getLocalizedString("app.notSettled"));
		// Passing null keeps the revenue center out of the sub-heading; only the location is
		// shown.
		setupSubHeading(null, locationId, view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view built in onCreate; the inflater and container are not used.
		return getView();
	}

	@Override
	public View getView() {
		return view;
	}

	private void parseNotSettledDetails(AlertNoSettleResponse alertNoSettleResponse) {
		TextView notSettledText = (TextView) view.findViewById(R.id.not_settled_description);
		// The description is parsed as HTML, so markup in it shows as styled text rather than raw
		// tags.
		notSettledText.setText(Html.fromHtml(alertNoSettleResponse.getAlertNoSettle().getDescription()));
	}

	@Override
	public void loadTableData() {
		// Same format as the no-sales query; for example, location 7, flag "false" and no third
		// value give "location_id=7&is_today=false&revenue_center_id=0".
		String queryParams = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&revenue_center_id=%d", locationId, isToday, revenueCentreId);

		MicrosAPIRequest notSettledAPIRequest = new MicrosAPIRequest();
		Crittercism.beginTransaction("API notification:get alert no settle data loading");
		Response notSettledResponse = notSettledAPIRequest.getAlertNoSettle(activity, queryParams, notSettledResponseHandler);
		// A result returned directly is shown at once; otherwise the handler delivers it later.
		if (notSettledResponse != null && notSettledResponse instanceof AlertNoSettleResponse) {
			progressSpinner.setVisibility(View.GONE);
			parseNotSettledDetails((AlertNoSettleResponse) notSettledResponse);
		}
	}
}
