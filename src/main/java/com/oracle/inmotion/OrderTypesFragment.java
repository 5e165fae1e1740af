/*
 * Shows order types with their amounts and percentages for the current store and revenue centre in
 * a pull-to-refresh list, with item taps handled by the adapter. loadTableData shows the spinner
 * and builds the query. A response returned directly by getOrderTypes is parsed at once and sets
 * isCachedDataAvailable to true; any other result sets it to false. When the flag is false, a
 * later onFailure clears the list. Unlike the other handlers in these fragments, onSuccess caches
 * nothing. parseOrderTypesDetails installs an adapter even for an empty list.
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
import com.oracle.inmotion.Adapters.OrderTypesListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.OrderTypesResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.util.List;
import java.util.Locale;

public class OrderTypesFragment extends BaseInMotionFragment {
	/** The progress spinner. */
	private ProgressBar progressSpinner;

    private Context context;
    private Activity activity;

	/** The view. */
	private ViewGroup view;
    /**
     * Returned to the pull-to-refresh list by refreshTable; it is set only when a response comes
     * back directly.
     */
    private String lastUpdated = null;
	private PullToRefreshListView listView = null;

	private final MicrosAPIRequest.ApiResponseHandler<OrderTypesResponse> orderTypesResponseHandler = new MicrosAPIRequest.ApiResponseHandler<OrderTypesResponse>(new OrderTypesResponse()) {
		@Override
		public void onSuccess(Object response) {
			Crittercism.endTransaction("API get order types data loading");
			listView.onRefreshComplete();
			progressSpinner.setVisibility(View.GONE);
			// Only an OrderTypesResponse is parsed; any other result just settles the spinner and
			// refresh animation.
			if (response instanceof OrderTypesResponse)
				parseOrderTypesDetails((OrderTypesResponse) response);
		}
		@Override
		public void onFailure(String error)
		{
			Crittercism.failTransaction("API get order types data loading");
			listView.onRefreshComplete();
			progressSpinner.setVisibility(View.GONE);
			// The rows are cleared only when this load showed no directly returned data, so rows
			// from a directly returned response survive a failed request.
			if (!isCachedDataAvailable) {
				listView.setAdapter(null);
				listView.invalidate();
			}
		}
	};

	private final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		public String onRefresh() {
			return refreshTable();
		}
	};

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        if (activity instanceof MainActivity)
            orderTypesResponseHandler.setResponseErrorHandler((MainActivity) activity);
        view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_order_types, null);
        if (view == null) {
            return;
        }
        
        listView = (PullToRefreshListView)view.findViewById(R.id.order_types_list_view);
        listView.setOnRefreshListener(refreshListener);
        progressSpinner = (ProgressBar) view.findViewById(R.id.order_types_Progress_spinner);
		// loadTableData runs before the action bar setup and needs progressSpinner to be set, as
		// it makes the spinner visible first.
		loadTableData();
		setupActionBar(view);
		setActionBarType(ActionBarType.TITLE);	
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.menu_order_types)));
		setupSubTitleTextBar(view);
		setSubTitleToCurrentStore();		
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return getView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Crittercism.leaveBreadcrumb("Open Order types page");		
	}

    @Override
    public void loadTableData() {
		progressSpinner.setVisibility(View.VISIBLE);
        // A null revenue centre becomes "0", e.g. location 12 with no revenue centre gives
        // "location_id=12&revenue_center_id=0".
        String revenue_id = Stores.currentStore.getRevenueCentreId() == null ? "0" : String.format(Locale.ENGLISH, "%d", Stores.currentStore.getRevenueCentreId());
        String query_params = String.format(Locale.ENGLISH, "location_id=%d&revenue_center_id=%s", Stores.currentStore.getLocationId(), revenue_id);

        MicrosAPIRequest apiRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get order types data loading");
        Object response = apiRequest.getOrderTypes(activity, query_params, orderTypesResponseHandler);
        if(response instanceof OrderTypesResponse ){
        	// The flag is reset on every load, so it describes only the most recent request.
        	isCachedDataAvailable = true;
        	progressSpinner.setVisibility(View.GONE);
			parseOrderTypesDetails((OrderTypesResponse)response);
            lastUpdated = ((OrderTypesResponse) response).getLastupdated();
        }else{
        	isCachedDataAvailable = false;
        }
    }

    private String refreshTable() {
        loadTableData();
        // Returns lastUpdated straight after the load; a result delivered later through the
        // handler does not change it.
        return lastUpdated;
    }

	void parseOrderTypesDetails(OrderTypesResponse orderTypesData)
	{
		// Each row holds: 0 type name, 1 amount, 2 percentage, 3 type id.
		String[][] values;
		List<OrderTypesResponse.OrderType> orderTypes = orderTypesData.getOrderTypeList();

		if (orderTypes != null && orderTypes.size() > 0) {
			values = new String[orderTypes.size()][];
			int row = 0;
			for (OrderTypesResponse.OrderType orderType : orderTypes) {
				values[row] = new String[4];
				//Title
				values[row][0] = orderType.getType();
				//SubTitle
				values[row][1] = orderType.getAmount();
				values[row][2] = orderType.getPercentage();
				values[row][3] = orderType.getTypeId();

				row++;
			}
		}
		else
			values = new String[0][0];

		OrderTypesListAdapter adapter = new OrderTypesListAdapter(context, values, getInMotionActivity());
		listView.setAdapter(adapter);
		// The adapter also handles item clicks, using the rows it was built with.
		listView.setOnItemClickListener(adapter);
	}
}
