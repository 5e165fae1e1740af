/*
 * Shows a list of no-sales entries, one count and one employee per row, for a location, a day flag
 * and a revenue center. newInstance stores the string values in the arguments. onCreate parses
 * those values into fields, inflates the layout, shows the spinner and calls loadTableData, which
 * builds the query and asks MicrosAPIRequest for the data. A result that the request returns
 * directly is shown at once; otherwise noSalesResponseHandler later hides the spinner, caches the
 * response and fills the list through parseNoSalesDetails. The view is built in onCreate, so
 * onCreateView only hands it back.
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

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.NoSalesAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.NoSalesResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 * CLass for showing No Sales Details View.
 */
public class NoSalesFragment extends BaseInMotionFragment {

	/**
	 * Positions in the "values" array: the location id comes first, then the today flag, then the
	 * revenue center id.
	 */
	private final static int VALUE_LOCATION_ID = 0;
	private final static int VALUE_IS_TODAY = 1;
	private final static int VALUE_REVENUE_CENTER_ID = 2;

	private ProgressBar progressSpinner = null;

	private BigInteger locationId = null;
	private String isToday = null;
	/**
	 * Stays ZERO when the values array has fewer than three entries, so the query then sends
	 * revenue_center_id=0.
	 */
	private BigInteger revenueCentreId = BigInteger.ZERO;
	private ViewGroup view;

	private Context context;
	private Activity activity;

	// ApiResponseHAndler declaration
	private final MicrosAPIRequest.ApiResponseHandler<NoSalesResponse> noSalesResponseHandler = new MicrosAPIRequest.ApiResponseHandler<NoSalesResponse>(
			new NoSalesResponse()) {

		// Ends the Crittercism transaction that loadTableData began; both calls use the same name
		// string so they pair up.
		@Override
		public void onSuccess(Object response) {
			Crittercism.endTransaction("API notification:get no sales data loading");
			progressSpinner.setVisibility(View.GONE);
			if (response instanceof NoSalesResponse) {
				// The response goes into MainActivity's response cache, keyed by the handler's
				// queryString, and only when that key is non-empty.
				if (queryString != null && queryString.length() > 0) {
					((MainActivity) activity).getResponseCache().addToCache(queryString, response);
				}
				parseNoSalesDetails((NoSalesResponse) response);
			}
		}

		@Override
		public void onFailure(String errorString) {
			// On failure the spinner is hidden and the list keeps whatever it showed before.
			Crittercism.failTransaction("API notification:get no sales data loading");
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
		BaseInMotionFragment fragment = new NoSalesFragment();
		Bundle args = new Bundle();
		args.putStringArray("values", values);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each value is read only if the array is long enough, and a missing one leaves the
		// field's default. A non-numeric id makes the BigInteger constructor throw
		// NumberFormatException.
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
			noSalesResponseHandler.setResponseErrorHandler((MainActivity) activity);
		}

		// The layout is inflated here rather than in onCreateView. If inflation yields null, setup
		// stops early, so no request is made and the fragment has no view.
		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.no_sales_fragment, null);
		if (view == null) {
			return;
		}

		// The spinner must be found before loadTableData runs, because both loadTableData and the
		// handler hide it.
		progressSpinner = (ProgressBar) view.findViewById(R.id.no_sales_Progress_spinner);
		progressSpinner.setVisibility(View.VISIBLE);
		loadTableData();

		setupActionBar(view);
		setActionBarType(ActionBarType.BACK);
		setTitle(Localization.getLocalizedString("app.noSales"));
		setupSubHeading(revenueCentreId, locationId, view);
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

	private void parseNoSalesDetails(NoSalesResponse noSalesResponse) {
		List<NoSalesResponse.NoSales> noSalesList = noSalesResponse.getNoSalesList();
		// A null or empty list leaves the ListView without an adapter.
		if (noSalesList != null && !noSalesList.isEmpty()) {

			String noSalesDetailsArray[][] = new String[noSalesList.size()][];
			int index = 0;
			for (NoSalesResponse.NoSales noSales : noSalesList) {
				// Each row is {count, employee}: a count of 3 with employee "A" gives {"3", "A"},
				// and a null count shows "-".
				noSalesDetailsArray[index++] = new String[] { noSales.getCount() != null ? noSales.getCount().toString() : "-", noSales.getEmp() };
			}
			NoSalesAdapter adapter = new NoSalesAdapter(context, noSalesDetailsArray, getInMotionActivity());
			ListView listView = (ListView) view.findViewById(R.id.no_sales_list);
			listView.setAdapter(adapter);
			// The same adapter object also receives the item clicks.
			listView.setOnItemClickListener(adapter);
		}
	}

	@Override
	public void loadTableData() {
		// %d accepts BigInteger. Location 12, today flag "true" and the default revenue center
		// give "location_id=12&is_today=true&revenue_center_id=0". A null locationId prints as
		// "null".
		String queryParams = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&revenue_center_id=%d", locationId, isToday, revenueCentreId);

		MicrosAPIRequest noSalesAPIRequest = new MicrosAPIRequest();
		Crittercism.beginTransaction("API notification:get no sales data loading");
		Response noSalesResponse = noSalesAPIRequest.getNoSales(activity, queryParams, noSalesResponseHandler);
		// A NoSalesResponse returned directly by the request is shown straight away; otherwise the
		// display waits for the handler.
		if (noSalesResponse != null && noSalesResponse instanceof NoSalesResponse) {
			progressSpinner.setVisibility(View.GONE);
			parseNoSalesDetails((NoSalesResponse) noSalesResponse);
		}
	}
}
