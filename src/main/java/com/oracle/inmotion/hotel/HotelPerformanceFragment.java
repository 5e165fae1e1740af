/*
 * Shows a hotel's current and last-year figures for the current store (ADR, RevPAR, rooms sold,
 * occupancy, room revenue and total revenue) for one of three periods: yesterday, month-to-date or
 * year-to-date. onCreate builds the whole view, wires the three period buttons and calls
 * loadTableData. loadTableData sends the request. Data then arrives either as a response returned
 * directly by the request call or later through performanceResponseHandler, and both paths go
 * through parsePerformanceDetails. The parsed block is kept in performanceData and currentDataView
 * picks the period that drawForCurrentView renders, so switching periods only redraws and sends no
 * new request.
 */
package com.oracle.inmotion.hotel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.BaseInMotionFragment;
import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.hotel.response.HotelPerformanceResponse;

import java.util.Locale;

public class HotelPerformanceFragment extends BaseInMotionFragment implements View.OnClickListener {

	private Activity activity;
	private ViewGroup view;
	private ProgressBar progressSpinner;
	/**
	 * Last parsed performance block; while it is null, drawForCurrentView does nothing.
	 */
	private HotelPerformanceResponse.HotelPerformance performanceData;
	private Button yesterdayButton, mtdButton, ytdButton;
	/**
	 * Period drawn by drawForCurrentView; onCreate sets it to YESTERDAY and only onClick changes
	 * it afterwards.
	 */
	private ViewType currentDataView;

	private enum ViewType {
		YESTERDAY, MTD, YTD
	}

	/**
	 * Receives the asynchronous result; both callbacks close the monitoring transaction opened in
	 * loadTableData and hide the spinner.
	 */
	private final MicrosAPIRequest.ApiResponseHandler<HotelPerformanceResponse> performanceResponseHandler = new MicrosAPIRequest.ApiResponseHandler<HotelPerformanceResponse>(
			new HotelPerformanceResponse()) {
		@Override
		public void onSuccess(Object obj) {
			Crittercism.endTransaction("API hotel performance data loading");
			progressSpinner.setVisibility(View.GONE);
			// Only a HotelPerformanceResponse is cached and drawn; the cache entry is keyed by the
			// handler's queryString and is skipped when that is null or empty.
			if(obj instanceof HotelPerformanceResponse) {
				// store the response in the cache
				if(queryString != null && queryString.length() > 0) {
					((MainActivity) activity).getResponseCache().addToCache(queryString, obj);
				}
				parsePerformanceDetails((HotelPerformanceResponse) obj);
			}
		}

		// On failure, any values already drawn stay on screen.
		@Override
		public void onFailure(String error) {
			Crittercism.failTransaction("API hotel performance data loading");
			progressSpinner.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because the handler and loadTableData use it later.
		activity = getActivity();
		final Context c = activity.getApplicationContext();

		// The error handler is attached only when the host activity is a MainActivity.
		if (activity instanceof MainActivity) {
			performanceResponseHandler.setResponseErrorHandler((MainActivity) activity);
		}

		// The layout is inflated here rather than in onCreateView and kept in view, which getView
		// and onCreateView return; if inflation yields null, no further setup happens.
		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_hotel_performance, null);
		if (view == null) return;

		currentDataView = ViewType.YESTERDAY;

		progressSpinner = (ProgressBar) view.findViewById(R.id.hotel_perf_Progress_spinner);
		// The spinner stays visible until a success, failure or direct response hides it.
		progressSpinner.setVisibility(View.VISIBLE);

		final Typeface ptSansNarrowBold = Typeface.createFromAsset(c.getAssets(),	"fonts/ptn77f.ttf");
		// *****GET BUTTON VIEW****//

		yesterdayButton = (Button) view.findViewById(R.id.yesterday_button);
		yesterdayButton.setTypeface(ptSansNarrowBold);
		// The tags 0 to 2 are set, but onClick chooses by view id, not by tag.
		yesterdayButton.setTag(0);
		yesterdayButton.setOnClickListener(this);

		mtdButton = (Button) view.findViewById(R.id.mtd_button);
		mtdButton.setTypeface(ptSansNarrowBold);
		mtdButton.setTag(1);
		mtdButton.setOnClickListener(this);

		ytdButton = (Button) view.findViewById(R.id.ytd_button);
		ytdButton.setTypeface(ptSansNarrowBold);
		ytdButton.setTag(2);
		ytdButton.setOnClickListener(this);

		// Appending "%" makes the value non-empty, so the null default is never shown.
		setTextViewValue(R.id.fragment_hotel_perf_label_occupancy, Localization.getLocalizedString("app.occupancy")+"%", null);
		setupSubTitleTextBar(view);
		setSubTitleToCurrentStore();
		setupActionBar(view);
		setActionBarType(BaseInMotionFragment.ActionBarType.NO_ALERTS_TITLE);
		setTitle(Localization.getLocalizedString(getResources().getString(R.string.menu_hotel_perf)));

        // Loading starts only after every view exists, because a directly returned response is
        // drawn immediately.
        loadTableData();
	}

    @Override
    public void loadTableData() {
        Integer time;
        time = 0;

        // time_stamp_avg is fixed at 0, so a location id of 42 yields
        // "location_id=42&time_stamp_avg=0".
        String dataString = "location_id=%d&time_stamp_avg=%d";
        dataString = String.format(dataString, Stores.currentStore().getLocationId(), time);

        MicrosAPIRequest request = new MicrosAPIRequest();
        Crittercism.beginTransaction("API hotel performance data loading");
        // A HotelPerformanceResponse returned by the call is drawn at once; otherwise the screen
        // waits for performanceResponseHandler.
        final Response response = request.getHotelPerformance(activity, dataString, performanceResponseHandler);
        if(response instanceof HotelPerformanceResponse) {
            progressSpinner.setVisibility(View.GONE);
            parsePerformanceDetails((HotelPerformanceResponse) response);
        }

        Utils.print("PerformanceFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", dataString));
    }

	/**
	 * Ids missing from the layout are skipped silently; a null or empty value shows defaultValue
	 * instead, so "" with "-" displays "-".
	 */
	void setTextViewValue(int id, String value, String defaultValue) {
		TextView valueTextView = (TextView) view.findViewById(id);
		if(valueTextView != null ) {
			value = (value != null && value.length() > 0) ? value : defaultValue;
			valueTextView.setText(value);
		}
	}

	/**
	 * A null response is ignored and earlier data stays; a null performance block leaves
	 * drawForCurrentView doing nothing.
	 */
	void parsePerformanceDetails(HotelPerformanceResponse data) {
		if (data == null)
			return;

		performanceData = data.getPerformance();
		drawForCurrentView();
	}

	/**
	 * The inflater and container are ignored; the view built in onCreate is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getView();
	}

	@Override
	public View getView() {
		return view;
	}

	private void drawForCurrentView() {
		if (performanceData == null) return;
		String currAdr = "";
		String currRevPar = "";
		String currRmSold = "";
		String currOccup = "";
		String currRev = "";
		String currTotalRev = "";

		String pastAdr = "";
		String pastRevPar = "";
		String pastRmSold = "";
		String pastOccup = "";
		String pastRev = "";
		String pastTotalRev = "";

		HotelPerformanceResponse.Performance performance;
		// Selects one of the three period blocks; the default branch falls back to yesterday.
		switch(currentDataView){
			case YESTERDAY:
				performance = performanceData.getYesterday();
				break;
			case MTD:
				performance = performanceData.getMonthToDate();
				break;
			case YTD:
				performance = performanceData.getYearToDate();
				break;
			default:
				performance = performanceData.getYesterday();
				break;
		}

		currAdr = performance.getCurrentAdr();
		currRevPar = performance.getCurrentRevPar();
		currRmSold = performance.getCurrentRoomSold();
		currOccup = performance.getCurrentOccPct();
		currRev = performance.getCurrentRoomRevenue();

		currTotalRev = performance.getCurrentTotalRevenue();

		pastAdr = performance.getLastYearAdr();
		pastRevPar = performance.getLastYearRevPar();
		pastRmSold = performance.getLastYearRoomSold();
		pastOccup = performance.getLastYearOccPct();
		pastRev = performance.getLastYearRoomRevenue();

		pastTotalRev = performance.getLastYearTotalRevenue();
		// Only the button for the active period is yellow; the other two are brown.
		ytdButton.setTextColor( (currentDataView == ViewType.YTD) ? getResources().getColor(R.color.label_yellow) : getResources().getColor(R.color.subheading_brown) );
		mtdButton.setTextColor( (currentDataView == ViewType.MTD) ? getResources().getColor(R.color.label_yellow) : getResources().getColor(R.color.subheading_brown) );
		yesterdayButton.setTextColor( (currentDataView == ViewType.YESTERDAY) ? getResources().getColor(R.color.label_yellow) : getResources().getColor(R.color.subheading_brown) );

		//	current values
		setTextViewValue(R.id.fragment_hotel_perf_current_value_adr, currAdr, "-");
		// Every value missing or empty in the response shows "-".
		setTextViewValue(R.id.fragment_hotel_perf_current_value_revpar, currRevPar, "-");
		setTextViewValue(R.id.fragment_hotel_perf_current_value_rmSold, currRmSold, "-");
		setTextViewValue(R.id.fragment_hotel_perf_current_value_occupancy, currOccup, "-");
		setTextViewValue(R.id.fragment_hotel_perf_current_value_rmRev, currRev, "-");
		setTextViewValue(R.id.fragment_hotel_perf_current_value_totalRev, currTotalRev, "-");

		// past years values
		setTextViewValue(R.id.fragment_hotel_perf_last_year_value_adr, pastAdr,"-");
		setTextViewValue(R.id.fragment_hotel_perf_last_year_value_revpar, pastRevPar, "-");
		setTextViewValue(R.id.fragment_hotel_perf_last_year_value_rmSold, pastRmSold, "-");
		setTextViewValue(R.id.fragment_hotel_perf_last_year_value_occupancy, pastOccup, "-");
		setTextViewValue(R.id.fragment_hotel_perf_last_year_value_rmRev, pastRev, "-");
		setTextViewValue(R.id.fragment_hotel_perf_last_year_value_totalRev, pastTotalRev, "-");
	}

	@Override
	public void onClick(View v) {
		// A click before data arrives only changes the period, which is then applied when the data
		// is drawn.
		switch(v.getId()) {
			case R.id.yesterday_button:
				currentDataView = ViewType.YESTERDAY;
				drawForCurrentView();
				break;
			case R.id.mtd_button:
				currentDataView = ViewType.MTD;
				drawForCurrentView();
				break;
			case R.id.ytd_button:
				currentDataView = ViewType.YTD;
				drawForCurrentView();
				break;
		}
	}
}
