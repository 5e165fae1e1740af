/*
 * Lists cancelled items for one store, one row per entry with employee, amount and count. It is
 * built from a string array of arguments, which onCreate parses before inflating its own view,
 * starting the load and then setting up the action bar and sub-heading. Data can arrive at once as
 * a cached response from the request or later through the response handler. Both paths hide the
 * spinner and fill the list through parseCancelledDetails, and the handler also stores fresh
 * results in the activity's response cache.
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
import com.oracle.inmotion.Adapters.CancelledAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.CancelledResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

public class CancelledFragment extends BaseInMotionFragment
{

    /**
     * Positions in the argument array: location id at 0, the is-today flag at 1, revenue centre id
     * at 2. Three values make a full array.
     */
    private static final int VALUE_IS_TODAY = 1;
    private static final int VALUE_REVENUE_CENTER_ID = 2;
    public static final int NUMBER_OF_EXPECTED_VALUES = 3;
    private static final int VALUE_LOCATION_ID = 0;
	
	private Context				context;
	private Activity			activity;
	private ViewGroup      		view;
    private ProgressBar 		progressSpinner;

    private String isToday = null;
    private BigInteger locationId = null;
    /**
     * Defaults to zero, which setupSubHeading treats as no revenue centre, so the location or the
     * current store names the sub-heading instead.
     */
    private BigInteger revenueCentreId = BigInteger.ZERO;

    /**
     * The values go into the arguments bundle under "values", which onCreate reads back.
     */
    public static BaseInMotionFragment newInstance(String[] values){
        BaseInMotionFragment  fragment = new CancelledFragment();

        Bundle args = new Bundle();

        args.putStringArray("values", values);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        String[] values = getArguments().getStringArray("values");

        // Each value is optional and is read only when the array is long enough. Example: ["12",
        // "true"] gives location 12, is-today "true" and revenue centre zero. Non-numeric ids make
        // BigInteger throw NumberFormatException.
        if(values != null && values.length > 0){
            locationId = new BigInteger(values[VALUE_LOCATION_ID]);
        }

        if(values != null && values.length > VALUE_IS_TODAY){
            isToday = values[VALUE_IS_TODAY];
        }

        if(values != null && values.length > VALUE_REVENUE_CENTER_ID){
            revenueCentreId = new BigInteger(values[VALUE_REVENUE_CENTER_ID]);
        }

        activity = getActivity();
        context = activity.getApplicationContext();

        // Request errors are routed to the activity only when it is a MainActivity.
        if (activity instanceof MainActivity)
            cancelledResponseHandler.setResponseErrorHandler((MainActivity) activity);

        LayoutInflater inflater = activity.getLayoutInflater();

        // The view is inflated here in onCreate with no parent, so it exists before loadTableData
        // runs. onCreateView and getView both return this same view.
        view = (ViewGroup) inflater.inflate(R.layout.cancelled_fragment, null);

        if (view == null)
            return;

        // The spinner must exist before loadTableData, because a cached response hides it straight
        // away.
        progressSpinner = (ProgressBar) view.findViewById(R.id.cancelled_Progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);

        loadTableData();

        setupActionBar(view);
        setActionBarType(BaseInMotionFragment.ActionBarType.BACK);
        setTitle(Localization.getLocalizedString("app.cancelled"));

        setupSubHeading(revenueCentreId, locationId, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getView();
    }

    @Override
    public View getView(){
        return view;
    }

    @Override
    public void loadTableData() {

        // Locale.ENGLISH keeps the digits ASCII in the query. Example: location 12, "true" and
        // revenue centre 0 give location_id=12&is_today=true&revenue_center_id=0.
        String query = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&revenue_center_id=%d", locationId, isToday, revenueCentreId);

        MicrosAPIRequest microsAPIRequest = new MicrosAPIRequest();

        Crittercism.beginTransaction("API notification:get cancelled data loading");

        // When the request returns a cached CancelledResponse, the list is filled at once without
        // waiting for the handler.
        Response cachedResponse = microsAPIRequest.getCancelled(activity, query,
                cancelledResponseHandler);

        if (cachedResponse != null  && cachedResponse instanceof CancelledResponse) {
            progressSpinner.setVisibility(View.GONE);
            parseCancelledDetails((CancelledResponse) cachedResponse);
        }

        Utils.print("CancelledFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", query));
    }

    private final MicrosAPIRequest.ApiResponseHandler<CancelledResponse> cancelledResponseHandler = new MicrosAPIRequest.ApiResponseHandler<CancelledResponse>(new CancelledResponse())
    {
        @Override
        public void onSuccess(Object response)
        {
            Crittercism.endTransaction("API notification:get cancelled data loading");

            progressSpinner.setVisibility(View.GONE);
            if (response instanceof CancelledResponse)
            {
                // The result is cached under the handler's queryString only when that string is
                // non-empty. The cast assumes the host activity is a MainActivity.
                if(queryString != null && queryString.length() > 0)
                {
                    ((MainActivity) activity).getResponseCache().addToCache(queryString, response);
                }
                parseCancelledDetails((CancelledResponse) response);
            }
        }

        @Override
        public void onFailure(String errorMessage)
        {
            // Failure only ends the transaction and hides the spinner, so the list keeps whatever
            // it showed before.
            Crittercism.failTransaction("API notification:get cancelled data loading");

            progressSpinner.setVisibility(View.GONE);
        }

	};

	/**
	 * Builds one row of three strings per entry: employee, amount and count, with "-" when the
	 * count is null. Example: an entry with amount "5.00" and count 2 becomes [emp, "5.00", "2"].
	 * A null or empty list leaves the list view untouched. The adapter also serves as the item
	 * click listener.
	 */
	void parseCancelledDetails(CancelledResponse response)
	{
        List<CancelledResponse.Cancelled> cancelledList = response.getCancelledList();

		if (cancelledList != null && cancelledList.size() > 0)
		{
			String[][] cancelledlineitems = new String[cancelledList.size()][];
			int i = 0;

			for (CancelledResponse.Cancelled cancelled : cancelledList)
			{
				cancelledlineitems[i] = new String[3];
				cancelledlineitems[i][0] = cancelled.getEmp();
				cancelledlineitems[i][1] = cancelled.getAmount();
				cancelledlineitems[i][2] = cancelled.getCount() != null ? cancelled.getCount().toString() : "-";
				i++;
			}

			CancelledAdapter cancelledAdapter = new CancelledAdapter(context, cancelledlineitems, getInMotionActivity());
			ListView cancelledListView = (ListView) view.findViewById(R.id.cancelled_list);
			cancelledListView.setAdapter(cancelledAdapter);
			cancelledListView.setOnItemClickListener(cancelledAdapter);

		}
	}

}
