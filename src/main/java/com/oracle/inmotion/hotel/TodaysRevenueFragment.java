/*
 * Fragment that inflates its own layout in onCreate, asks the API for today's revenue figures for
 * the current store, and fills eight text views with current and last-year values. The request is
 * started from onCreate through loadTableData and may finish in either of two places. If the call
 * returns a TodaysRevenueResponse directly, it is rendered at once. If the handler's onSuccess
 * runs, it stores the result in the MainActivity response cache and then renders it. The progress
 * spinner is made visible before the request, and it is hidden on each of these paths and on
 * failure.
 */
package com.oracle.inmotion.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.oracle.inmotion.hotel.response.TodaysRevenueResponse;

import java.math.BigInteger;
import java.util.Locale;

/**
* Class Name: TodaysRevenueFragment
* Description: A View to show the values of todays revenue
*/

public class TodaysRevenueFragment extends BaseInMotionFragment {

    /**
     * Root of the layout inflated in onCreate; setTextViewValue looks up every text view in it,
     * and getView and onCreateView hand it back, so it stays null until onCreate has run.
     */
    private ViewGroup view;
    /**
     * Captured in onCreate before the request starts, because the handler casts it to MainActivity
     * to reach the response cache.
     */
    private Activity activity;

    private ProgressBar progressSpinner;

    /**
     * Created as a field initializer, so it already exists when onCreate passes it to
     * loadTableData; an empty TodaysRevenueResponse is passed to the handler's constructor.
     */
    private final MicrosAPIRequest.ApiResponseHandler<TodaysRevenueResponse> performanceResponseHandler =  new MicrosAPIRequest.ApiResponseHandler<TodaysRevenueResponse>(new TodaysRevenueResponse()) {

        @Override
        public void onSuccess(Object response) {

            // Closes the monitoring transaction opened in loadTableData; the label must match that
            // call exactly or the two are not paired.
            Crittercism.endTransaction("API hotel:todays revenue data loading");

            // Hidden before the type check, so the spinner also goes away when the payload is not
            // a TodaysRevenueResponse.
            progressSpinner.setVisibility(View.GONE);

            if(response instanceof  TodaysRevenueResponse){

                TodaysRevenueResponse todayRevenueResponse = (TodaysRevenueResponse)response;
                // queryString is inherited from the handler; only a non-empty key is used to store
                // the response in the activity's cache.
                if(this.queryString != null && this.queryString.length() > 0) {
                    ((MainActivity)TodaysRevenueFragment.this.activity).getResponseCache().addToCache(this.queryString, response);
                }
                parseTodayRevenueDetails(todayRevenueResponse);

            }


        }

        @Override
        public void onFailure(String message) {
            // Marks the same named transaction as failed; the message text is not shown to the
            // user here.
            Crittercism.failTransaction("API hotel:todays revenue data loading");
            progressSpinner.setVisibility(View.GONE);

        }
    };

    /**
     * Called when the Fragment is first created.
     * @param savedInstanceState The Bundle that the Fragment saves its state in.
    **/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before loadTableData, which passes it to the request and is relied on by the
        // handler.
        activity = getActivity();
        activity.getApplicationContext();
        // Error handling is routed to the activity only when it is a MainActivity; for any other
        // host no error handler is set here.
        if (activity instanceof MainActivity) {performanceResponseHandler.setResponseErrorHandler((MainActivity) activity);}
        LayoutInflater mInflater;
        mInflater = activity.getLayoutInflater();
        // Inflated without a parent container, so it is built here rather than in onCreateView,
        // which only returns it.
        view = (ViewGroup) mInflater.inflate(R.layout.fragment_todays_revenue, null);

        // A null view ends onCreate early, so no request is sent and getView returns null.
        if(view == null){
            return;
        }

        progressSpinner = (ProgressBar) view.findViewById(R.id.today_revenue_Progress_spinner);
        // Shown before loadTableData so that a response returned directly by the request can hide
        // it again straight away.
        progressSpinner.setVisibility(View.VISIBLE);

        loadTableData();

        setupActionBar(view);
        setActionBarType(ActionBarType.CLOSE);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.today_revenue)));
        // The label is the localized occupancy text with "%" appended; ifNull is null because the
        // value is never empty.
        setTextViewValue(R.id.fragment_today_revenue_label_occupancy, Localization.getLocalizedString("app.occupancy")+"%", null);

        setupSubTitleTextBar(view);
        setSubTitleToCurrentStore();
    }

    /**
     * Called to have the fragment load the table data. Retrieves values from the API async and updates when data is returned
     */
    @Override
    public void loadTableData()
    {
        int time_stamp_avg = 0;
        BigInteger location_id = Stores.currentStore().getLocationId();
        // Locale.ENGLISH keeps the digits ASCII, and %d accepts the BigInteger; for location 42
        // the result is "location_id=42&time_stamp_avg=0".
        String query_params = String.format(Locale.ENGLISH, "location_id=%d&time_stamp_avg=%d", location_id, time_stamp_avg);
        MicrosAPIRequest apiRequest = new MicrosAPIRequest();

        Crittercism.beginTransaction("API hotel:todays revenue data loading");
        // The handler receives any later result, while a TodaysRevenueResponse returned here is
        // rendered immediately below.
        Response response = apiRequest.getTodaysRevenue(activity, query_params, performanceResponseHandler);

        if(response instanceof TodaysRevenueResponse) {
            progressSpinner.setVisibility(View.GONE);
            parseTodayRevenueDetails((TodaysRevenueResponse) response);
        }

        Utils.print("TodaysRevenueFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", query_params));

    }

    /**
     * Convenience method to format the UI with common set formats
     * @param resource_id The resource id of the TextView to set
     * @param value The value to put into the text view
     * @param ifNull Default value to put if the first value is null or empty
     */
    void setTextViewValue(int resource_id, String value, String ifNull) {
        // The lookup is repeated on each call; an id missing from the layout is skipped without
        // error.
        TextView tv = (TextView) view.findViewById(resource_id);
        if(tv != null) {
            // Null or empty input falls back to ifNull; for example, a value of "" with ifNull "-"
            // displays "-".
            tv.setText((value != null && value.length() > 0)? value : ifNull);
        }
    }

    /**
     * Populate the UI elements
    **/
    void parseTodayRevenueDetails(TodaysRevenueResponse response) {
        // A null response leaves whatever the text views already show.
        if(response == null) {
            return;
        }

        // Current-day values; each empty or null string shows as "-".
        setTextViewValue(R.id.fragment_today_revenue_current_value_adr, response.getTodaysRevenues().getAdr(), "-");
        setTextViewValue(R.id.fragment_today_revenue_current_value_revpar, response.getTodaysRevenues().getRevPar(), "-");
        setTextViewValue(R.id.fragment_today_revenue_current_value_room_revenue, response.getTodaysRevenues().getRoomRevenue(), "-");
        setTextViewValue(R.id.fragment_today_revenue_current_value_occupancy, response.getTodaysRevenues().getOccPct(), "-");

        // Same four metrics for last year, with the same "-" fallback.
        setTextViewValue(R.id.fragment_today_revenue_last_year_value_adr, response.getTodaysRevenues().getAdrLy(), "-");
        setTextViewValue(R.id.fragment_today_revenue_last_year_value_revpar, response.getTodaysRevenues().getRevParLy(), "-");
        setTextViewValue(R.id.fragment_today_revenue_last_year_value_room_revenue, response.getTodaysRevenues().getRoomRevenueLy(), "-");
        setTextViewValue(R.id.fragment_today_revenue_last_year_value_occupancy, response.getTodaysRevenues().getOccPctLy(), "-");

    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState )
    {
        // Returns the view built in onCreate instead of inflating with the supplied inflater and
        // container.
        return this.getView();
    }

    /**
     * Get the inflated view of this fragment
     * @return the view inflated in onCreate
     */
    @Override
    public View getView() {
        // Overridden to return the field, so callers of getView receive the view inflated in
        // onCreate.
        return view;
    }
}
