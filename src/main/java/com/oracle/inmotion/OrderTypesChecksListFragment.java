/*
 * Lists the checks of one order type for the current store, reusing ChecksListFragment's list,
 * spinner, adapter field, click listener and saved scroll position. newInstance stores the given
 * strings as the "values" argument. loadTableData requests checks for the current location and
 * mId. A response returned directly by getOrderTypeChecksByType is parsed at once; otherwise the
 * handler's onSuccess caches and parses it. Both handler callbacks hide the spinner and end the
 * refresh animation.
 */
package com.oracle.inmotion;

import android.os.Bundle;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EmpChecksListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.ChecksListResponse;
import com.oracle.inmotion.Api.Response.OrderTypeChecksByTypeResponse;
import com.oracle.inmotion.Utilities.Utils;

import java.util.List;
import java.util.Locale;

public class OrderTypesChecksListFragment extends ChecksListFragment {
    /** Creates a new instance of this fragment. */
    public static BaseInMotionFragment newInstance(String values[]){
        BaseInMotionFragment frag = new OrderTypesChecksListFragment();
        Bundle placeResults = new Bundle();
        // The array travels in the fragment arguments under the key "values".
        placeResults.putStringArray("values", values);
        frag.setArguments(placeResults);
        return frag;
    }

	private final MicrosAPIRequest.ApiResponseHandler<OrderTypeChecksByTypeResponse> checklistResponseHandler = new MicrosAPIRequest.ApiResponseHandler<OrderTypeChecksByTypeResponse>(new OrderTypeChecksByTypeResponse()) {
		@Override
		public void onSuccess(Object response) {
			Crittercism.endTransaction("API get order types by type data loading");
			progressSpinner.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// A result of any other type is ignored, and only results with a non-empty queryString
			// are cached before parsing.
			if (response instanceof OrderTypeChecksByTypeResponse) {
				if (queryString != null && queryString.length() > 0) {
					((MainActivity) activity).getResponseCache().addToCache(queryString, response);
				}
				parseChecksData((OrderTypeChecksByTypeResponse) response);
			}
		}
		@Override
		public void onFailure(String error)
		{
			// Failure leaves the current rows in place.
			Crittercism.failTransaction("API get order types by type data loading");
			progressSpinner.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
	};

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler reports errors to the activity only when the activity is a MainActivity.
        if (activity instanceof MainActivity)
            checklistResponseHandler.setResponseErrorHandler((MainActivity) activity);
		hideTips(true);
    }

    @Override
    public void loadTableData() {
        // mId is inserted with %s, e.g. location 7 and mId "3" give "location_id=7&type_id=3".
        String query_params = String.format(Locale.ENGLISH, "location_id=%d&type_id=%s", Stores.currentStore.getLocationId(), mId);
        MicrosAPIRequest apiRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get order types by type data loading");
        Object response = apiRequest.getOrderTypeChecksByType(activity, query_params, checklistResponseHandler);
        if (response instanceof OrderTypeChecksByTypeResponse)
        {
            progressSpinner.setVisibility(View.GONE);
            parseChecksData((OrderTypeChecksByTypeResponse) response);
            // lastUpdated changes only on this direct path, not when the handler delivers the
            // result.
            lastUpdated = ((OrderTypeChecksByTypeResponse) response).getLastupdated();
        }
        Utils.print("Checks", String.format(Locale.getDefault(), "query_params:%s", query_params));
    }

    /**
     * Builds one four-column row per check: check number, amount, null, check id. A null or empty
     * list leaves the adapter and list unchanged.
     */
    void parseChecksData(OrderTypeChecksByTypeResponse checkListData) {
        List<ChecksListResponse.Check> checks = checkListData.getOrderTypeChecks();
        String[][] values = null;
        if (checks != null && checks.size() > 0) {
            values = new String[checks.size()][];
            int row = 0;
            for (ChecksListResponse.Check check : checks) {
                values[row] = new String[4];
                values[row][0] = check.getCheckNum();
                values[row][1] = check.getAmount();
                values[row][2] = null;
                values[row][3] = check.getCheckId();
                row++;
            }

            adapter = new EmpChecksListAdapter(context, values, getInMotionActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            // Restores the scroll position held in listViewPos after the new adapter is set.
            listView.setSelection(listViewPos);
        }
    }
}
