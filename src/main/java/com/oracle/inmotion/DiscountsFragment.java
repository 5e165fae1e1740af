/*
 * Shows the discount totals per discount type for a location. It uses the values passed in its
 * arguments or, when the first value is "menuNavigation", the current store. onCreate reads the
 * arguments, inflates the layout, wires pull-to-refresh and runs the first loadTableData before
 * setting up the action bar. loadTableData builds the query and requests the data, and a cached
 * DiscountsResponse returned by the request is shown at once. discountsResponseHandler handles the
 * reply by caching it and handing it to parseDiscountsDetails, which builds the rows for
 * DiscountAdapter.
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
import com.oracle.inmotion.Adapters.DiscountAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.DiscountsResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

/**
 * This class deals with the entire Discounts section of the app
 */
public class DiscountsFragment extends BaseInMotionFragment {

    private PullToRefreshListView listView = null;
    private BigInteger locationId = null;
    /**
     * Defaults to zero so the query and the adapter get a number when no revenue center is passed.
     */
    private BigInteger revenueCentreId = BigInteger.ZERO;
    /**
     * Returned to the pull-to-refresh view; only the cached branch of loadTableData sets it.
     */
    private String lastUpdated = null;
    /**
     * Kept as text and placed in the query and adapter as is; menu navigation forces "true".
     */
    private String isToday = null;
    private Activity activity;
    private Context context;
    private ViewGroup view;
    private ProgressBar progressSpinner;
    private boolean isMenuNavigation = false;

    // Value array constants
    private static final int VALUE_LOCATION_ID = 0;
    private static final int VALUE_IS_TODAY = 1;
    private static final int VALUE_REVENUE_CENTER_ID = 2;

    private final MicrosAPIRequest.ApiResponseHandler<DiscountsResponse> discountsResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<DiscountsResponse>(new DiscountsResponse()) {
                @Override
                public void onSuccess(final Object response) {
                    Crittercism.endTransaction("API notification:get discounts data loading");
                    progressSpinner.setVisibility(View.GONE);
                    listView.onRefreshComplete();

                    if (response instanceof DiscountsResponse) {
                        if (queryString != null && queryString.length() > 0) {
                            ((MainActivity) activity).getResponseCache().addToCache(queryString, response);
                        }
                        final DiscountsResponse parsedResponse = (DiscountsResponse) response;
                        parseDiscountsDetails(parsedResponse);
                    }
                }

                @Override
                public void onFailure(final String responseError) {
                    Crittercism.failTransaction("API notification:get discounts data loading");
                    progressSpinner.setVisibility(View.GONE);
                    listView.onRefreshComplete();

                    // When cached data was already shown by loadTableData it stays on screen;
                    // otherwise the list is emptied so no rows from an earlier load remain.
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

    /**
     * Creates a New Instance of this class class with the derived properties
     *
     * @return fragment instance
     */
    public static BaseInMotionFragment newInstance(String[] values) {
        BaseInMotionFragment fragment = new DiscountsFragment();
        final Bundle args = new Bundle();
        args.putStringArray("values", values);
        fragment.setArguments(args);

        return fragment;
    }


    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getInMotionActivity();
        context = activity.getApplicationContext();

        if (activity instanceof MainActivity) {
            discountsResponseHandler.setResponseErrorHandler((MainActivity) activity);
        }

        // Index 0 is read before any length check, so a non-null array must hold at least one
        // entry. Ids go through new BigInteger, which throws NumberFormatException on non-numeric
        // text.
        final String[] controlValues = this.getArguments().getStringArray("values");
        if (controlValues != null) {
            if ("menuNavigation".equals(controlValues[0])) {
                isMenuNavigation = true;
            } else {
                if (controlValues.length > VALUE_LOCATION_ID) {
                    locationId = new BigInteger(controlValues[VALUE_LOCATION_ID]);
                }
                if (controlValues.length > VALUE_IS_TODAY) {
                    isToday = controlValues[VALUE_IS_TODAY];
                }
                if (controlValues.length > VALUE_REVENUE_CENTER_ID) {
                    revenueCentreId = new BigInteger(controlValues[VALUE_REVENUE_CENTER_ID]);
                }
            }
        }

        // Get the basic view for this fragment
        final LinearLayout currentView = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.fragment_discounts, null);
        view = currentView;
        // If inflation gives null, the list, spinner, first load and action bar setup are all
        // skipped.
        if (view == null) {
            return;
        }

        // set the list view onto the view
        listView = (PullToRefreshListView) view.findViewById(R.id.discounts_list_view);
        // The listener calls refreshTable, so pulling the list reruns loadTableData.
        listView.setOnRefreshListener(refreshListener);

        progressSpinner = (ProgressBar) view.findViewById(R.id.discounts_Progress_spinner);

        // render the table data
        loadTableData();

        setupActionBar(view);
        setActionBarType(isMenuNavigation ? BaseInMotionFragment.ActionBarType.TITLE : BaseInMotionFragment.ActionBarType.BACK);
        setTitle(Localization.getLocalizedString(
                getResources().getString(R.string.menu_discounts)));
        setupSubTitleTextBar(view);
        // Menu navigation shows the current store as subtitle; otherwise the subtitle is derived
        // from the passed ids.
        if (isMenuNavigation) {
            setSubTitleToCurrentStore();
        } else {
            setupSubHeading(revenueCentreId, locationId, view);
        }
    }

    /**
     * Returns the view built in onCreate rather than inflating here, so onCreate must run first.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return getView();
    }

    /**
     * Method to get the inflated view
     */
    public View getView() {
        return view;
    }


    public void refresh() {
        super.refresh();
        refreshTable();
    }

    public void onStart() {
        super.onStart();
        Crittercism.leaveBreadcrumb("Open Discounts page");
    }

    /**
     * Method used to refresh the table when the pull to refresh occurs
     *
     * @return last update time String
     */
    private String refreshTable() {
        // lastUpdated is read after loadTableData, so on a cache miss it still holds the time from
        // an earlier cached load, or null.
        loadTableData();
        return lastUpdated;
    }

    /**
     * Method to load the request for the table data and call the request made to the server
     */
    public void loadTableData() {

        progressSpinner.setVisibility(View.VISIBLE);

        String queryString;
        // In menu navigation the ids are taken from the current store on every load, so a store
        // change is seen on the next refresh.
        if (isMenuNavigation) {
            locationId = Stores.currentStore.getLocationId();
            revenueCentreId = Stores.currentStore.getRevenueCentreId();
            // A null revenue center becomes zero, which %d prints as 0 instead of the text null.
            revenueCentreId = (revenueCentreId == null) ? BigInteger.ZERO : revenueCentreId;
            isToday = "true";
        }
        // Locale.ENGLISH keeps the digits ASCII; with locationId 12, isToday "true" and revenue
        // center 0 this gives location_id=12&is_today=true&revenue_center_id=0. A null locationId
        // is printed as null.
        queryString = String.format(Locale.ENGLISH, "location_id=%d&is_today=%s&revenue_center_id=%d",
                locationId, isToday, revenueCentreId);

        final MicrosAPIRequest request = new MicrosAPIRequest();
        Crittercism.beginTransaction("API notification:get discounts data loading");
        // The handler is registered with the request; a cached DiscountsResponse return is drawn
        // now, and the flag tells onFailure to keep it.
        final Response cachedResponse = request.getDiscounts(activity, queryString, discountsResponseHandler);
        if (cachedResponse != null && (cachedResponse instanceof DiscountsResponse)) {

            isCachedDataAvailable = true;
            progressSpinner.setVisibility(View.GONE);

            DiscountsResponse response = (DiscountsResponse) cachedResponse;
            parseDiscountsDetails(response);
            lastUpdated = response.getLastupdated();
        } else {
            isCachedDataAvailable = false;
        }
    }

    /**
     * Method used to parse the DiscountsResponse details
     *
     * @param response discountsResponse
     */
    private void parseDiscountsDetails(DiscountsResponse response) {

        final List<DiscountsResponse.Discount> discounts = response.getDiscounts();
        // A null or empty list clears the adapter, leaving an empty list.
        if (discounts == null || discounts.isEmpty()) {
            listView.setAdapter(null);
        } else {
            String percentage;
            final String[][] contents = new String[discounts.size()][];
            int index = 0;

            for (final DiscountsResponse.Discount discount : discounts) {
                // Each row has six slots. Only the first four are filled here, with type
                // description, amount, percentage and type id, leaving slots 4 and 5 null.
                contents[index] = new String[6];
                contents[index][0] = discount.getTypeDescription();
                contents[index][1] = discount.getAmount();
                percentage = discount.getPercentage();
                if (percentage != null) {
                    // The percentage goes through Utils.toOneDecimal and gets a "%" suffix; a
                    // missing one is shown as "-".
                    percentage = Utils.toOneDecimal(percentage) + "%";
                } else {
                    percentage = "-";
                }
                contents[index][2] = percentage;
                contents[index][3] = discount.getTypeId();
                index++;
            }

            // locationId must be non-null here, as toString is called on it; the adapter also gets
            // isToday and both ids and serves as click listener.
            final DiscountAdapter adapter = new DiscountAdapter(context, contents,
                    isToday, getInMotionActivity(), locationId.toString(), revenueCentreId.toString());

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
    }

}
