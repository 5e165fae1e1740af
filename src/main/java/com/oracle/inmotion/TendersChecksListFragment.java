/*
 * Shows the checks paid with one tender type, reusing the list, spinner and check parsing
 * inherited from ChecksListFragment. newInstance packs the caller's values into the fragment
 * arguments. loadTableData queries by the current store's location and mId and draws a directly
 * returned TenderByTypeResponse at once; the handler draws and caches a later one.
 */
package com.oracle.inmotion;

import android.os.Bundle;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.TenderByTypeResponse;
import com.oracle.inmotion.Utilities.Utils;

import java.util.Locale;

public class TendersChecksListFragment extends ChecksListFragment {


    private final MicrosAPIRequest.ApiResponseHandler<TenderByTypeResponse> tendersResponseHandler = new MicrosAPIRequest.ApiResponseHandler<TenderByTypeResponse>(new TenderByTypeResponse()) {

        @Override
        public void onSuccess(Object model) {
            Crittercism.endTransaction("API get tenders by type data loading");
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (model instanceof TenderByTypeResponse) {
                if (queryString != null && queryString.length() > 0)
                    ((MainActivity) TendersChecksListFragment.this.activity).getResponseCache().addToCache(queryString, model);
                parseChecksData((TenderByTypeResponse) model);
            }

        }

        @Override
        public void onFailure(String message) {
            Crittercism.failTransaction("API get tenders by type data loading");
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }
    };


    public static BaseInMotionFragment newInstance(String[] values) {
        TendersChecksListFragment tenderChecksListFragment = new TendersChecksListFragment();

        Bundle args = new Bundle();
        args.putStringArray("values", values);
        tenderChecksListFragment.setArguments(args);
        return tenderChecksListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity is the inherited field, read after super.onCreate; the handler reports errors
        // to it only when it is a MainActivity.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            tendersResponseHandler.setResponseErrorHandler(mainActivity);
        }

    }

    private String reloadTableData() {
        loadTableData();
        return lastUpdated;
    }

    @Override
    public void loadTableData() {
        // With location 42 and mId 7 this gives location_id=42&type_id=7; Locale.ENGLISH keeps the
        // digits ASCII.
        final String queryString = String.format(Locale.ENGLISH, "location_id=%d&type_id=%s",
                Stores.currentStore.getLocationId(), mId);

        MicrosAPIRequest miRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get tenders by type data loading");
        Response response = miRequest.getTenderByType(activity, queryString, tendersResponseHandler);

        // The spinner is not shown here before the request. A direct response hides it and sets
        // lastUpdated.
        if (response instanceof TenderByTypeResponse) {
            progressSpinner.setVisibility(View.GONE);

            TenderByTypeResponse tenderByTypeResponse = (TenderByTypeResponse) response;
            parseChecksData(tenderByTypeResponse);

            lastUpdated = tenderByTypeResponse.getLastupdated();

        }

        Utils.print("Checks", String.format(Locale.getDefault(), "query_params:%s", queryString));

    }
}
