/*
 * Lists the checks that carry one discount type, reading its filter settings from the values array
 * in its arguments. onCreate pulls the is-today flag, location id and revenue center id from fixed
 * indices, then runs the ChecksListFragment setup. loadTableData builds a query from those fields
 * plus mId and sends it with checksResponseHandler. Its success path caches the response and hands
 * it to parseDiscountData, which fills listView or shows a no-checks alert.
 */
package com.oracle.inmotion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EmpChecksListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.DiscountByTypeResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.util.List;

/**
 * Class to list the checks for discounts by discount Type
 */
public class DiscountsCheckListFragment extends ChecksListFragment {
    /**
     * Indices into the values array; entries 0 and 1 are not read by this class.
     */
    public static final int VALUE_IS_TODAY = 2;
    public static final int VALUE_LOC_ID = 3;
    public static final int VALUE_RC_ID = 4;

    public static final int NUMBER_OF_VALUES = 5;

    private boolean isToday = false;
    private String locId = null;
    private String rcId = null;

    private final MicrosAPIRequest.ApiResponseHandler<DiscountByTypeResponse> checksResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<DiscountByTypeResponse>(new DiscountByTypeResponse()) {
                // Hides the spinner and ends the pull-to-refresh state before checking the type,
                // so the UI settles even when the response is of another class and is then
                // ignored.
                @Override
                public void onSuccess(Object response) {
                    Crittercism.endTransaction("API get discounts by type data loading");
                    progressSpinner.setVisibility(View.GONE);
                    listView.onRefreshComplete();

                    if (response instanceof DiscountByTypeResponse) {
                        // Only responses fetched with a non-empty query string are cached, keyed
                        // by that string.
                        if (queryString != null && queryString.length() > 0) {
                            ((MainActivity) activity).getResponseCache().addToCache(queryString, response);
                        }

                        parseDiscountData((DiscountByTypeResponse) response);
                    }
                }

                @Override
                public void onFailure(final String responseError) {
                    Crittercism.failTransaction("API get discounts by type data loading");
                    progressSpinner.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                }
            };

    /**
     * Creates a New Instance of this class class with the derived properties
     *
     * @param values input values
     * @return fragment instance
     */
    public static BaseInMotionFragment newInstance(String[] values) {
        BaseInMotionFragment fragment = new DiscountsCheckListFragment();
        final Bundle args = new Bundle();
        args.putStringArray("values", values);
        fragment.setArguments(args);

        return fragment;
    }


    public void onCreate(Bundle savedInstanceState) {

        // Each value is read only when the array is long enough, so a short array leaves the
        // defaults: false, null, null.
        final String[] controlValues = this.getArguments().getStringArray("values");

        if (controlValues != null) {
            if (controlValues.length > VALUE_IS_TODAY) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text,
                // including null, gives false.
                isToday = Boolean.valueOf(controlValues[VALUE_IS_TODAY]);

            }
            if (controlValues.length > VALUE_LOC_ID) {
                locId = controlValues[VALUE_LOC_ID];
            }
            if (controlValues.length > VALUE_RC_ID) {
                rcId = controlValues[VALUE_RC_ID];
            }
        }

        // The fields above are set before super.onCreate, so anything the superclass setup calls
        // already sees the argument values; view is read only after it, as this class never
        // assigns it.
        super.onCreate(savedInstanceState);

        if (activity instanceof MainActivity) {
            checksResponseHandler.setResponseErrorHandler((MainActivity) activity);
        }

        ((TextView) view.findViewById(R.id.checks_list_tip_header_text)).setText(Localization.getLocalizedString("app.percentage"));
    }


    public void loadTableData() {

        MicrosAPIRequest request = new MicrosAPIRequest();

        // A null id is formatted as the text "null"; with locId "5", isToday true, mId "9" and
        // rcId "1" this gives location_id=5&is_today=true&type_id=9&revenue_center_id=1.
        String queryString = String.format("location_id=%s&is_today=%b&type_id=%s&revenue_center_id=%s",
                locId, isToday, mId, rcId);
        MicrosAPIRequest.ApiResponseHandler<DiscountByTypeResponse> typeResponseHandler = checksResponseHandler;
        Crittercism.beginTransaction("API get discounts by type data loading");
        request.getDiscountsByType(activity, queryString, typeResponseHandler);
    }


    void parseDiscountData(DiscountByTypeResponse response) {
        EmpChecksListAdapter adapter;
        List<DiscountByTypeResponse.Discount> discountsByTypeList = response.getDiscounts();

        boolean displayAlert = false;

        if (discountsByTypeList != null && discountsByTypeList.size() > 0) {

            String[][] contents = new String[discountsByTypeList.size()][];
            String discountPercentage;
            int index = 0;

            for (DiscountByTypeResponse.Discount discount : discountsByTypeList) {
                contents[index] = new String[4];

                contents[index][0] = discount.getCheckNum();
                contents[index][1] = discount.getAmount();
                discountPercentage = discount.getPercentage();
                // A percentage of "12.5" becomes "12.5%"; a missing one becomes a single space
                // rather than an empty string.
                contents[index][2] = (discountPercentage != null ? discountPercentage + "%" : " ");
                contents[index][3] = discount.getCheckId();

                index++;
            }
            // The adapter also serves as item click listener, so row taps are handled with the
            // same contents.
            adapter = new EmpChecksListAdapter(context, contents, getInMotionActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);

        } else {
            // An empty or null list does not replace any adapter already set; it only triggers the
            // alert below.
            displayAlert = true;
        }

        if (displayAlert) {
            Utils.showSimpleAlertDialog(activity, Localization.getLocalizedString("app.checks"), Localization.getLocalizedString("app.NoChecksInSearch"));
        }
    }
}
