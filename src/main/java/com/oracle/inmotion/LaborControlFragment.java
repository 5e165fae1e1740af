/*
 * Shows labor rows for one location and, optionally, one revenue center. onCreate reads the id
 * arguments, inflates the layout and calls loadTableData, which builds a query filter and calls
 * getLC. A response that getLC returns directly is parsed at once. Later results arrive through
 * lcResponseHandler, which hides the spinner, ends any pull-to-refresh and parses or clears the
 * list. parseLCData turns each LC into a seven-string row for LaborListAdapter, and
 * pull-to-refresh reruns loadTableData.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.LaborListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.LCResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

public class LaborControlFragment extends BaseInMotionFragment {
    /**
     * Indexes into the "values" argument array: slot 0 holds the location id and slot 2 the
     * revenue center id; slot 1 is not read here.
     */
    private static final int VALUE_LOCATION_ID = 0;
    private static final int VALUE_REVENUE_CENTER_ID = 2;

    private Activity activity = null;
    private Context context = null;

    private ViewGroup view = null;
    private String lastUpdated = null;
    private PullToRefreshListView listView = null;
    private BigInteger revenueCentreId = null;
    private BigInteger alertLocationID = null;
    private ProgressBar progressSpinner;


    /**
     * onCreate reads the array back under the same "values" key, and it calls getArguments()
     * without a null check, so it relies on arguments having been set as done here.
     */
    public static BaseInMotionFragment newInstance(String values[]) {
        BaseInMotionFragment f = new LaborControlFragment(); 
        Bundle args = new Bundle();

        args.putStringArray("values", values);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get incoming parameters
        String values[] = getArguments().getStringArray("values");

        // parse Revenue Center ID
        if (values != null) {
            
            // The length checks let shorter arrays through: {"12"} sets only the location, while
            // {"12","x","3"} sets location 12 and revenue center 3. A non-numeric entry makes the
            // BigInteger constructor throw NumberFormatException.
            if (values.length > VALUE_REVENUE_CENTER_ID) {
                revenueCentreId = new BigInteger(values[VALUE_REVENUE_CENTER_ID]);
            }

            if (values.length > VALUE_LOCATION_ID) {
                alertLocationID = new BigInteger(values[VALUE_LOCATION_ID]);
            }
        }

        // load views and data for activity
        activity = getActivity();

        // save for later user
        context = activity.getApplicationContext();
        // The error handler is attached before loadTableData runs, so a failure on the first
        // request already reaches MainActivity.
        if (activity instanceof MainActivity) {

            // set callback
            lcResponseHandler.setResponseErrorHandler((MainActivity)activity);
        }

        view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_labor_control, null);
        // Stops before any findViewById call when inflation yields null.
        if (view == null) return;

        listView = (PullToRefreshListView) view.findViewById(R.id.labor_list_view);
        listView.setOnRefreshListener(refreshListener);

        // add progress indicator
        progressSpinner = (ProgressBar) view.findViewById(R.id.labor_Progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);

        loadTableData();
        setupActionBar(view);
        // A location passed in the arguments gets a back button; otherwise the bar shows only the
        // title.
        setActionBarType(alertLocationID == null ? ActionBarType.TITLE : ActionBarType.BACK);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.menu_labor_control)));
        setupSubHeading(revenueCentreId, alertLocationID, view);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return getView();
    }

    @Override
    public View getView() {

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //set breadcrumb activity page on crittercism
        Crittercism.leaveBreadcrumb("Open Labor Control page");
    }

    // refreshTable callbacks
    private String refreshTable() {

        loadTableData();
        return lastUpdated;
    }


    /*  APIRequest
     **********************************************************/ 
    @Override
    public void loadTableData() {

        // location api value
        String filterString = "";

        // Without a location argument, the current store's location is used. Locale.ENGLISH keeps
        // the digits ASCII, and %d accepts BigInteger; location 12 with revenue center 3 gives
        // "location_id=12&revenue_center_id=3".
        if (alertLocationID == null) {
            filterString = String.format(Locale.ENGLISH, "location_id=%d", Stores.currentStore.getLocationId());
        }
        else {
            filterString = String.format(Locale.ENGLISH, "location_id=%d", alertLocationID);
        }

        // revenue center for cafes, bars
        String revenueCenterString = "";

        if (revenueCentreId != null) {
            revenueCenterString = String.format(Locale.ENGLISH, "&revenue_center_id=%d", revenueCentreId);
        }

        // build filter string from location_id and revenue_center_id
        filterString += revenueCenterString;

        // make request
        MicrosAPIRequest api = new MicrosAPIRequest();
        // start transaction for Labour control network call on Crittercism
        Crittercism.beginTransaction("API labour cost data loading");
        // A non-null LCResponse returned here is shown right away and sets isCachedDataAvailable,
        // which onFailure reads later.
        Response lcResponse = api.getLC(activity, filterString, lcResponseHandler);

        if (lcResponse != null && (lcResponse instanceof LCResponse)) {

            // caches response
            isCachedDataAvailable = true;
            // hide progress spinner
            progressSpinner.setVisibility(View.GONE);
            LCResponse response = (LCResponse) lcResponse;

            // Get List<> to parse
            parseLCData(response);

           // lastUpdated is assigned only here, so refreshTable returns the timestamp of the
           // latest directly returned response.
           lastUpdated = response.getLastupdated();
        }
        else {
            isCachedDataAvailable = false;
        }
        Utils.print("LC", String.format(Locale.getDefault(), "query_params:%s", filterString));
    }

    // handler for the Labor API request
    private final MicrosAPIRequest.ApiResponseHandler<LCResponse> lcResponseHandler = new MicrosAPIRequest.ApiResponseHandler<LCResponse>(new LCResponse()) {

        // The response is cached under the handler's queryString only when that string is
        // non-empty; the cast assumes the hosting activity is a MainActivity.
        @Override
        public void onSuccess(Object obj) {
            // end crittrcism api time transaction
            Crittercism.endTransaction("API labour cost data loading");
            // remove progress spinner
            progressSpinner.setVisibility(View.GONE);

            listView.onRefreshComplete();

            if (obj instanceof LCResponse) {

                // cache the response
                if (queryString != null && queryString.length() > 0)
                    ((MainActivity) activity).getResponseCache().addToCache(queryString, obj);

                parseLCData((LCResponse) obj);
            }
        }

        @Override
        public void onFailure(String errorCode) {

            // end critercism time transaction
            Crittercism.failTransaction("API labour cost data loading");
            // remove progress indicator
            progressSpinner.setVisibility(View.GONE);

            // finish refresh list
            listView.onRefreshComplete();

            // If earlier rows came from a direct response they stay on screen; otherwise the list
            // is emptied and redrawn.
            if (!isCachedDataAvailable) {
                listView.setAdapter(null);
                listView.invalidate();
            }
        }
    };

    private final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public String onRefresh() {
            return refreshTable();
        }
    };

    /* Data Structures
     **********************************************************/
    void parseLCData(LCResponse response) {

        // A null or empty list takes the else branch and removes the adapter, leaving the list
        // blank.
        List<LCResponse.LC> lcList = response.getLc();

        if (lcList != null && lcList.size() > 0) {

            // create two dimensional array and put data in string format in it
            String[][] values = new String[lcList.size()][];
            // row index and insert data
            int rowIndex = 0;

            for (LCResponse.LC lc : lcList) {

                values[rowIndex] = new String[7];
                values[rowIndex][0] = lc.getEmpName();
                values[rowIndex][1] = (lc.getHoursDay() != null) ? lc.getHoursDay() : "0.0";
                values[rowIndex][2] = (lc.getHoursWeek() != null) ? lc.getHoursWeek() : "0.0";
                // Overtime takes priority over near-overtime, and a null flag counts as false:
                // inOt=true with nearOt=true gives "OVERTIME", and inOt=null with nearOt=true
                // gives "NEARLY".
                if (Boolean.TRUE.equals(lc.getInOt()))
                    values[rowIndex][3] = "OVERTIME";
                else
                    if (Boolean.TRUE.equals(lc.getNearOt()))
                        values[rowIndex][3] = "NEARLY";
                    else
                        values[rowIndex][3] = "NORMAL";

                values[rowIndex][4] = lc.getEmpId();
                // A missing location id becomes "0" and a missing on-clock flag becomes "false",
                // so the adapter gets a string in every slot from 1 to 6; slots 0 and 4 are copied
                // as returned.
                values[rowIndex][5] = (lc.getLocationID() != null) ? lc.getLocationID().toString() : "0";
                values[rowIndex][6] = (lc.getOnClock() != null) ? lc.getOnClock().toString() : "false";
                rowIndex++;
            }

            LaborListAdapter adapter = new LaborListAdapter(context, values, getInMotionActivity());
            listView.setAdapter(adapter);
            // The adapter also serves as the click listener and receives the same rows it
            // displays.
            listView.setOnItemClickListener(adapter);

        }

        else {
            listView.setAdapter(null);
        }
    }

}
