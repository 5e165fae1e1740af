/*
 * Shows a ranked employee performance list for the current store. onCreate builds the view once
 * and calls loadTableData, which asks MicrosAPIRequest for data filtered by location. Any
 * EPResponse returned straight away is cached data and is drawn at once; epResponseHandler later
 * caches and draws the server reply. Both paths feed parseEPData, which turns each employee into a
 * six-string row for EPListAdapter. Pull to refresh reruns loadTableData, and showRank is reset on
 * each load, then cleared again if every rank is zero.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EPListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.EPResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 * Retrieves and displays employee performance data for the current store.
 */
public class EmployeePerformanceFragment extends BaseInMotionFragment {

    /**
     * Inflated once in onCreate, then handed out by both onCreateView and getView.
     */
    private ViewGroup view;
    private Activity activity;
    private Context context;
    private LinearLayout mainLayout;
    private ProgressBar progressSpinner;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PullToRefreshListView listView = null;
    /**
     * Passed to EPListAdapter. loadTableData sets it back to true when no revenue centre is
     * selected, so a hide caused by all-zero ranks lasts only until the next load.
     */
    private boolean showRank = true;
    /**
     * Set only on the cached path of loadTableData. After a cache miss it keeps the earlier value,
     * which may be null.
     */
    private String lastUpdated = null;
    private View rankLabel = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.context = this.activity.getApplicationContext();

        if (this.activity instanceof MainActivity) {
            // The handler is a field built at construction, so it already exists here. Error
            // reporting goes to the host only when the host is a MainActivity.
            this.epResponseHandler.setResponseErrorHandler((MainActivity)
                    this.activity);
        }


        // Inflate view
        this.view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_employee_performance, null);

        // With no view, the fragment skips all setup and onCreateView then returns null.
        if (view == null) return;


        // Set up pull to refresh list
        listView = (PullToRefreshListView) view.findViewById(R.id.ep_list_view);
        listView.setOnRefreshListener(refreshListener);

        // Setup progress spinner
        progressSpinner = (ProgressBar) view.findViewById(R.id.ep_Progress_spinner);
        // The spinner is shown before loading so that the cached path or a handler callback can
        // hide it. Both use progressSpinner and rankLabel, so these lookups must come before
        // loadTableData.
        progressSpinner.setVisibility(View.VISIBLE);

        // Setup Rank label
        rankLabel = view.findViewById(R.id.rankLabel);

        // Set up API request
        loadTableData();

        // Set up menu bar
        setupActionBar(view);
        setActionBarType(ActionBarType.TITLE);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.menu_employee_performance_abbrev)));

        setupSubTitleTextBar(view);
        setSubTitleToCurrentStore();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view was already built in onCreate, so the inflater and container passed in are not
        // used.
        return getView();
    }

    @Override
    public View getView() {
        return this.view;
    }

    public void onStart() {
        super.onStart();
        Crittercism.leaveBreadcrumb("Open Employee Performance page");
    }

    /*=================================================================================================
     * Pull To Refresh Listeners
     =================================================================================================*/
    /**
     * Listener that reloads the table on pull to refresh
     */
    private final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public String onRefresh() {
            return refreshTable();
        }
    };

    /*=================================================================================================
     * Data management methods
     =================================================================================================*/
	/**
	 * Request new data from server
	 */
	private String refreshTable() {
		loadTableData();
		// This is the timestamp from the synchronous cache check, not from the server reply, which
		// arrives later through epResponseHandler.
		return lastUpdated;
	}


    /**
     * Load employee performance data
     */
    public void loadTableData()
    {
        BigInteger locationID = Stores.currentStore.getLocationId();

        //Do not show rank when a revenue centre is selected
        if (Stores.currentStore.getRevenueCentreId() != null)
        {
            // Selecting a revenue centre hides the rank column header. Otherwise the header is
            // shown again, undoing any hide from an earlier all-zero result.
            showRank = false;
            rankLabel.setVisibility(View.GONE);
        }
        else
        {
            showRank = true;
            rankLabel.setVisibility(View.VISIBLE);
        }

        // Locale.ENGLISH keeps the digits ASCII. For location 1234 this gives "location_id=1234".
        String queryString = String.format(Locale.ENGLISH, "location_id=%d", locationID);
        MicrosAPIRequest epRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API employee performance data loading");

        Response response =
                epRequest.getEP(this.activity, queryString, epResponseHandler);

        if (response != null && response instanceof EPResponse) {
            //Cached data is displayed as fast as possible for user
            //Pull to Refresh and response handler will perform actual
            //requests and will refresh when possible.
            this.isCachedDataAvailable = true;

            // The spinner is hidden here so that a slow network reply does not keep it over the
            // cached rows.
            progressSpinner.setVisibility(View.GONE);

            EPResponse returnedResponse = (EPResponse) response;
            parseEPData(returnedResponse);
            lastUpdated = returnedResponse.getLastupdated();
        } else {
            // onFailure reads this to decide whether rows are on screen. With no cached data, a
            // failure clears the list.
            this.isCachedDataAvailable = false;
        }

        Utils.print("EP", String.format(Locale.getDefault(), "query_params:%s", queryString));
    }

    /**
     * EP List view response handler
     * Custom handler implementation has a reference to the original request
     * parameters (which is used as a cache key) to store the results into
     * Application cache
     */
    private final MicrosAPIRequest.ApiResponseHandler<EPResponse> epResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<EPResponse>(new EPResponse()) {

                @Override
                public void onSuccess(Object response) {
                    // Each callback ends or fails the transaction opened in loadTableData and
                    // stops both the spinner and the pull-to-refresh indicator, even when response
                    // is not an EPResponse.
                    Crittercism.endTransaction("API employee performance data loading");
                    progressSpinner.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    if (response instanceof EPResponse) {
                        // queryString here cannot be the local variable in loadTableData; it
                        // resolves to a member visible inside the handler. A null or empty value
                        // skips caching but the reply is still drawn.
                        if ((queryString != null) && (queryString.length() > 0) && (activity instanceof MainActivity)) {
                            // Only a MainActivity host keeps the cache. The original query string
                            // is the cache key.
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.getResponseCache().addToCache(queryString, response);
                        }

                        EPResponse epResponse = (EPResponse) response;
                        // Draws the fresh reply over any cached rows shown earlier by
                        // loadTableData.
                        parseEPData(epResponse);

                    }
                }

                @Override
                public void onFailure(String reason) {
                    Crittercism.failTransaction("API employee performance data loading");
                    progressSpinner.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    // If cached rows were shown, they stay on screen after a failed refresh.
                    if (!isCachedDataAvailable) {
                        // Clear adapter. Show nothing - let onRefreshComplete on listener update view accordingly
                        listView.setAdapter(null);
                        listView.invalidate();
                    }
                }
            };


    /*=================================================================================================
     * Employee Performance Display Logic
     =================================================================================================*/
    void parseEPData(final EPResponse response) {
        // Setup EPs list view
        List<EPResponse.EP> ep_list = response.getEpList();

        // A null or empty list removes the adapter so no rows show. rankLabel keeps the visibility
        // loadTableData gave it.
        if (ep_list == null || ep_list.size() <= 0) {
            listView.setAdapter(null);

        } else {
            String data[][] = new String[ep_list.size()][];
            int i = 0;
            int zeroRankCount = 0;
            for (EPResponse.EP e : ep_list) {
                data[i] = new String[6];
                // A rank of "0" shows as a blank cell and is counted. For example, ranks
                // "1","0","2" give cells "1","","2" and zeroRankCount 1, so the rank stays shown.
                if(e.getEmpRank().equals("0"))
                {
                    data[i][0] = "";
                    zeroRankCount++;
                }
                else
                {
                    data[i][0] = e.getEmpRank();
                }
                data[i][1] = e.getName();
                data[i][2] = e.getSales();
                Float tipsPercent = e.getTipsPercent();
                // Uses the default locale with no decimals, so 12.6 becomes "13%". A missing
                // percent shows "-".
                data[i][3] = (tipsPercent != null) ? String.format("%.0f%%", tipsPercent) : "-";
                data[i][4] = e.getEmpId();
                // Row layout is rank, name, sales, tips percent, employee id and location id, with
                // "0" when the location id is null.
                data[i][5] = (e.getLocationId() != null)?  e.getLocationId().toString() : "0";

                i++;
            }

            // The rank column is hidden only when every row had rank "0". For example, three
            // employees all ranked "0" give 3 == 3. This overrides showRank for the adapter built
            // below.
            if(zeroRankCount == ep_list.size())
            {
                //If rank is 0 for all employees, do not show rank
                this.showRank = false;
                rankLabel.setVisibility(View.GONE);
            }

            EPListAdapter adapter = new EPListAdapter(context, data, getInMotionActivity(),
                    this.showRank);
            listView.setAdapter(adapter);
            // The same adapter also handles row taps.
            listView.setOnItemClickListener(adapter);
        }
        listView.invalidate();
    }


}
