/*
 * Shows a pull-to-refresh list of tender totals for the current store. onCreate inflates the
 * layout once, finds the list and spinner, then calls loadTableData, which queries
 * MicrosAPIRequest by location. A TendersResponse returned at once is drawn immediately, and the
 * asynchronous handler draws a later one. parseTendersData builds rows for TendersListAdapter,
 * which also receives item clicks. Pulling the list runs loadTableData again through
 * refreshListener.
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
import com.oracle.inmotion.Adapters.TendersListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.TendersResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.util.List;
import java.util.Locale;

public class TendersFragment extends BaseInMotionFragment {
    private Context context;
    private String lastUpdated = null;
    private ProgressBar progressSpinner;
    private PullToRefreshListView listView = null;
    private Activity activity;
    private ViewGroup view;


    /**
     * Both outcomes stop the pull animation and hide the spinner. Success draws the model but does
     * not add it to the response cache.
     */
    private final MicrosAPIRequest.ApiResponseHandler<TendersResponse> tendersResponseHandler = new MicrosAPIRequest.ApiResponseHandler<TendersResponse>(new TendersResponse()) {

        @Override
        public void onSuccess(Object model) {
            Crittercism.endTransaction("API get tenders data loading");
            listView.onRefreshComplete();
            progressSpinner.setVisibility(View.GONE);
            if (model instanceof TendersResponse) {
                parseTendersData((TendersResponse) model);
            }

        }

        @Override
        public void onFailure(String message) {
            Crittercism.failTransaction("API get tenders data loading");
            listView.onRefreshComplete();
            progressSpinner.setVisibility(View.GONE);
            // isCachedDataAvailable is false when the last loadTableData got nothing back
            // directly. In that case the adapter is dropped, so the list shows no rows after a
            // failure.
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
            tendersResponseHandler.setResponseErrorHandler(mainActivity);
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent and returned by getView and onCreateView, so the fragment
        // keeps one view for its whole life.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_tenders, null);

        if (view == null) {
            return;
        }

        // Must be found before loadTableData, which uses the spinner and may set the list adapter.
        listView = (PullToRefreshListView) view.findViewById(R.id.tenders_list_view);
        listView.setOnRefreshListener(refreshListener);

        progressSpinner = (ProgressBar) view.findViewById(R.id.tenders_Progress_spinner);

        // Initializing List View
        loadTableData();

        // ****************Action Bar Setup**************** //
        setupActionBar(view);

        // ****************Top Bar Setup**************** //
        setActionBarType(ActionBarType.TITLE);
        String title = getResources().getString(R.string.menu_tenders);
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
        Crittercism.leaveBreadcrumb("Open Tenders page");
    }

    @Override
    public void loadTableData() {
        progressSpinner.setVisibility(View.VISIBLE);
        // Locale.ENGLISH keeps the location id in ASCII digits, for example location_id=42.
        final String queryString = String.format(Locale.ENGLISH, "location_id=%d", Stores.currentStore.getLocationId());

        MicrosAPIRequest miRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get tenders data loading");
        Response response = miRequest.getTenders(activity, queryString, tendersResponseHandler);

        // A direct response sets the flag that onFailure reads and the lastUpdated value handed
        // back to a pull refresh.
        if (response instanceof TendersResponse) {
            isCachedDataAvailable = true;
            progressSpinner.setVisibility(View.GONE);

            TendersResponse tendersResponse = (TendersResponse) response;
            parseTendersData(tendersResponse);

            lastUpdated = tendersResponse.getLastupdated();

        } else {
            isCachedDataAvailable = false;
        }
        Utils.print("Tenders", String.format(Locale.getDefault(), "query_params:%s", queryString));

    }

    /**
     * The returned lastUpdated changes only when the request answered directly; an asynchronous
     * answer leaves the earlier value.
     */
    private String refreshTable() {
        loadTableData();
        return lastUpdated;
    }

    private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public String onRefresh() {
            return refreshTable();
        }
    };

    void parseTendersData(TendersResponse model) {
        List<TendersResponse.Tender> tenderList = model.getTendersList();

        String[][] data = null;

        // Three tenders give a 3 by 3 array of type, amount and type id. A null or empty list
        // gives an empty array, so the adapter always gets non-null data.
        if (tenderList != null && tenderList.size() > 0) {

            data = new String[tenderList.size()][];

            int i = 0;
            for (TendersResponse.Tender tender : tenderList) {
                data[i] = new String[3];

                data[i][0] = tender.getType();
                data[i][1] = tender.getAmount();
                data[i][2] = tender.getTypeId();

                i++;
            }

        } else {
            data = new String[0][0];
        }

        TendersListAdapter adapter = new TendersListAdapter(context, data, this.getInMotionActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

    }
}
