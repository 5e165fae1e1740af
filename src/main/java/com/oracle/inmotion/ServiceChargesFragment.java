/*
 * Shows a pull-to-refresh list of service charges for the current store. onCreate inflates the
 * layout once, finds the list and spinner, then calls loadTableData, which builds a location query
 * and asks MicrosAPIRequest for the data. If that call hands back an SCResponse at once, it is
 * drawn straight away, and the asynchronous handler draws whatever arrives later. parseSCData
 * turns a response into rows for SCListAdapter. A pull gesture runs loadTableData again through
 * refreshListener, and the handler ends the pull animation and hides the spinner on both outcomes.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.SCListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.SCResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.util.List;
import java.util.Locale;

public class ServiceChargesFragment extends BaseInMotionFragment {
    private Context context;
    private String lastUpdated = null;
    private ProgressBar progressSpinner;
    private PullToRefreshListView listView = null;
    private Activity activity;
    private ViewGroup view;
    /**
     * Shared by every load, pull refreshes included; onCreate makes MainActivity its error handler
     * when the host activity is one.
     */
    private final MicrosAPIRequest.ApiResponseHandler<SCResponse> scResponseHandler = new MicrosAPIRequest.ApiResponseHandler<SCResponse>(new SCResponse()) {

        @Override
        public void onSuccess(Object model) {
            Crittercism.endTransaction("API get service charges data loading");
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (model instanceof SCResponse) {
                // The queryString used here is not the local built in loadTableData, which is out
                // of scope inside this handler. Only a non-empty one becomes a response cache key,
                // and the model is drawn either way.
                if (queryString != null && queryString.length() > 0)
                    ((MainActivity) ServiceChargesFragment.this.activity).getResponseCache().addToCache(queryString, model);
                parseSCData((SCResponse) model);
            }

        }

        @Override
        public void onFailure(String message) {
            Crittercism.failTransaction("API get service charges data loading");
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
            // The flag is false when the last loadTableData got nothing back directly. In that
            // case the adapter is removed, so the list shows no rows rather than rows from an
            // earlier adapter.
            if (!isCachedDataAvailable) {
                listView.setAdapter(null);
                listView.invalidate();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();

        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            scResponseHandler.setResponseErrorHandler(mainActivity);
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent and kept in view; onCreateView and getView return this same view
        // instead of inflating again.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_service_charges, null);

        if (view == null) {
            return;
        }

        // listView and progressSpinner must be assigned before loadTableData, which shows the
        // spinner and, on a direct response, sets the list adapter.
        listView = (PullToRefreshListView) view.findViewById(R.id.sc_list_view);
        listView.setOnRefreshListener(refreshListener);

        progressSpinner = (ProgressBar) view.findViewById(R.id.sc_Progress_spinner);

        // Initializing List View
        loadTableData();

        // ****************Action Bar Setup**************** //
        setupActionBar(view);

        // ****************Top Bar Setup**************** //
        setActionBarType(ActionBarType.TITLE);
        String title = getResources().getString(R.string.menu_service_charges);
        title = Localization.getLocalizedString(title);
        setTitle(title);

        setupSubTitleTextBar(view);

        // ****************Store Setup**************** //
        setSubTitleToCurrentStore();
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
        Crittercism.leaveBreadcrumb("Open Service Charges page");
    }

    private String refreshTable() {
        loadTableData();
        // Returns lastUpdated as it stands after loadTableData. It changes only when the request
        // returned an SCResponse directly, so an asynchronous result leaves the previous value.
        return lastUpdated;
    }

    private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public String onRefresh() {
            return refreshTable();
        }
    };

    @Override
    public void loadTableData() {
        progressSpinner.setVisibility(View.VISIBLE);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; a location id of 42
        // gives location_id=42.
        final String queryString = String.format(Locale.ENGLISH, "location_id=%d", Stores.currentStore.getLocationId());

        MicrosAPIRequest miRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get service charges data loading");
        Object response = miRequest.getSC(activity, queryString, scResponseHandler);

        // A direct SCResponse is drawn at once and its lastUpdated kept for the refresh listener;
        // otherwise the flag lets onFailure clear the list.
        if (response instanceof SCResponse) {
            isCachedDataAvailable = true;
            progressSpinner.setVisibility(View.GONE);
            SCResponse scResponse = (SCResponse) response;
            parseSCData(scResponse);
            lastUpdated = scResponse.getLastupdated();
        } else {
            isCachedDataAvailable = false;
        }

        Utils.print("SC", String.format(Locale.getDefault(), "query_params:%s", queryString));

    }

    void parseSCData(SCResponse model) {
        List<SCResponse.SC> scList = model.getScList();

        String[][] data = null;

        // Each charge becomes a three-cell row of type name, amount and type id, so two charges
        // give a 2 by 3 array. A null or empty list gives a zero-length array, so the adapter
        // still gets non-null data.
        if (scList != null && scList.size() > 0) {

            data = new String[scList.size()][];

            int i = 0;
            for (SCResponse.SC sc : scList) {
                data[i] = new String[3];

                data[i][0] = sc.getTypeName();
                data[i][1] = sc.getAmount();
                data[i][2] = sc.getTypeId();

                i++;
            }

        } else {
            data = new String[0][];
        }

        SCListAdapter adapter = new SCListAdapter(context, data, this.getInMotionActivity());
        listView.setAdapter(adapter);
        // The same adapter both supplies the rows and receives item clicks.
        listView.setOnItemClickListener(adapter);

    }

}
