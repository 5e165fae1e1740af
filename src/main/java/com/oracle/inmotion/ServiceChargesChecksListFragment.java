/*
 * Lists the checks for one service charge type at the current store. loadTableData builds the
 * query and calls getSCByType. If that call returns an SCByTypeResponse directly, it is shown at
 * once; otherwise the result arrives in scResponseHandler, which caches it and parses it into the
 * list. Errors go to the hosting MainActivity when there is one.
 */
package com.oracle.inmotion;

import android.os.Bundle;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.SCByTypeResponse;
import com.oracle.inmotion.Utilities.Utils;

import java.util.Locale;

public class ServiceChargesChecksListFragment extends ChecksListFragment {

    /**
     * Stores the caller's values under the "values" argument key.
     */
    public static BaseInMotionFragment newInstance(final String values[]) {
        BaseInMotionFragment fragment = new ServiceChargesChecksListFragment();

        Bundle fragmentSetup = new Bundle();
        fragmentSetup.putStringArray("values", values);
        fragment.setArguments(fragmentSetup);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view != null) {
            hideTips(true);
        }

        // Registers the hosting MainActivity as the error handler; under any other activity none
        // is set here.
        if (activity instanceof MainActivity) {
            scResponseHandler
                    .setResponseErrorHandler((MainActivity) activity);
        }
    }

    /**
     * Returns lastUpdated as it stands right after loadTableData, which sets it only when the
     * result came back directly; onSuccess does not update it.
     */
    private String reloadTableData(){
        loadTableData();
        return lastUpdated;
    }
    
    @Override
    public void loadTableData() {
        // Locale.ENGLISH keeps the digits ASCII under any device locale; e.g. location 12 and type
        // id 5 give location_id=12&sc_typeid=5.
        String queryStr = String.format(Locale.ENGLISH, "location_id=%d&sc_typeid=%s", Stores.currentStore.getLocationId(),
                mId);
        MicrosAPIRequest apiReq = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get get service charges by type data loading");
        Object serviceChargeObj = apiReq.getSCByType(activity, queryStr,
                scResponseHandler);
        
        // A returned SCByTypeResponse is rendered here without waiting for the handler.
        if (serviceChargeObj != null
                && serviceChargeObj instanceof SCByTypeResponse) {
            progressSpinner.setVisibility(View.GONE);
            SCByTypeResponse scResponse = ((SCByTypeResponse) serviceChargeObj);
            parseChecksData(scResponse);
            lastUpdated = scResponse.getLastupdated();
        }
        Utils.print("Checks",
                String.format(Locale.getDefault(), "query_params:%s", queryStr));
    }

    // Handles the service charges by type response
    private final MicrosAPIRequest.ApiResponseHandler<SCByTypeResponse> scResponseHandler = new MicrosAPIRequest.ApiResponseHandler<SCByTypeResponse>(
            new SCByTypeResponse()) {
        @Override
        public void onSuccess(Object object) {
            Crittercism.endTransaction("API get get service charges by type data loading");
            listView.onRefreshComplete();
            progressSpinner.setVisibility(View.GONE);
            if (object instanceof SCByTypeResponse) {
            	
            	// Keyed by the inherited queryString field, not the local queryStr; nothing is
            	// cached when that field is null or empty.
            	String cacheKey = queryString;
                if (cacheKey != null && cacheKey.length() > 0) {
                    ((MainActivity) activity).getResponseCache()
                            .addToCache(cacheKey, object);
                }
                
                parseChecksData((SCByTypeResponse) object);
            }
        }

        @Override
        public void onFailure(String object) {
            // Only stops the refresh and the spinner; no message is shown.
            Crittercism.failTransaction("API get get service charges by type data loading");
            listView.onRefreshComplete();
            progressSpinner.setVisibility(View.GONE);
        }
    };
}
