/*
 * Shows a list of voids for a location. It reads the location id, isToday and revenue centre id
 * from its arguments, requests void data from MicrosAPIRequest, and fills the returns list with a
 * VoidsAdapter. onCreate builds the whole view and starts loading; onCreateView only hands back
 * that view. Data reaches parseVoidsDetails either at once, when getVoid returns a VoidResponse
 * directly, or later through voidsResponseHandler, which also stores the result in the activity's
 * response cache. A progress spinner stays visible until one of these paths or a failure hides it,
 * and a Crittercism transaction brackets the request.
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
import com.oracle.inmotion.Adapters.VoidsAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.VoidResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

public class VoidsFragment extends BaseInMotionFragment
{
    private Context context;
    private Activity activity;
    private ViewGroup view;
    private ProgressBar progressSpinner;

    /**
     * Defaults used when the arguments are short. A null locationId or isToday is written by
     * String.format as the text null in the query, and revenueCentreId falls back to "0".
     */
    private BigInteger locationId = null;
    private String isToday = null;
    private String revenueCentreId = "0";

    /**
     * Positions in the arguments array given to newInstance: location id, isToday and revenue
     * centre id, in that order.
     */
    private static final int VALUE_LOCATION_ID = 0;
    private static final int VALUE_IS_TODAY = 1;
    private static final int VALUE_REVENUE_CENTER = 2;
    public static final int NUMBER_OF_EXPECTED_VALUES = 3;

    /**
     * The values travel in the fragment's argument Bundle, and onCreate reads them back under the
     * same "values" key.
     */
    public static BaseInMotionFragment newInstance(String[] values)
    {
        BaseInMotionFragment fragment = new VoidsFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("values", values);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        String[] values = arguments.getStringArray("values");
        if (values != null)
        {
            // Each value is read only if the array is long enough, so a one-element array sets
            // just the location. A non-numeric location string makes the BigInteger constructor
            // throw NumberFormatException.
            if (values.length > VALUE_LOCATION_ID)
                locationId = new BigInteger(values[VALUE_LOCATION_ID]);
            if (values.length > VALUE_IS_TODAY)
                isToday = values[VALUE_IS_TODAY];
            if (values.length > VALUE_REVENUE_CENTER)
                revenueCentreId = values[VALUE_REVENUE_CENTER];
        }

        activity = getActivity();
        context = activity.getApplicationContext();

        // The error handler is attached before loadTableData issues the request.
        if (activity instanceof MainActivity)
            voidsResponseHandler.setResponseErrorHandler((MainActivity)activity);

        // The view is inflated here, not in onCreateView, because loadTableData below needs the
        // spinner and, for an immediate response, the list view. With a null parent, layout
        // parameters from the layout's root are not applied against a container.
        view = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.fragment_returns, null);
        // Without a view, no request is made and the action bar is not set up.
        if (view == null)
            return;

        progressSpinner = (ProgressBar)view.findViewById(R.id.returns_Progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);

        loadTableData();
        setupActionBar(view);
        setActionBarType(ActionBarType.BACK);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.voids)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns the view built in onCreate; the inflater and container are not used.
        return getView();

    }

    @Override
    public View getView()
    {
        return view;
    }

    @Override
    public void loadTableData()
    {
        // Example: locationId 42, isToday "true" and revenueCentreId "0" give
        // location_id=42&is_today=true&revenue_center_id=0.
        String query = String.format("location_id=%s&is_today=%s&revenue_center_id=%s", locationId, isToday, revenueCentreId);

        MicrosAPIRequest request = new MicrosAPIRequest();
        Crittercism.beginTransaction("API notification:get void data loading");
        Response response = request.getVoid(activity, query, voidsResponseHandler);

        // An immediate VoidResponse is parsed right away. Otherwise the spinner stays visible and
        // the list is filled later by voidsResponseHandler.
        if (response != null && response instanceof VoidResponse)
        {
            progressSpinner.setVisibility(View.GONE);
            parseVoidsDetails((VoidResponse)response);
        }

        Utils.print("VoidsFragment::loadValues", String.format(Locale.getDefault(), "query_params:%s", query));
    }

    void parseVoidsDetails(final VoidResponse response)
    {
        final List<VoidResponse.Void> voids = response.getVoidList();
        // A null or empty list leaves the list view without an adapter, so nothing is shown.
        if (voids != null && voids.size() > 0)
        {
            int indexValue = 0;
            // Each row holds six columns in the order VoidsAdapter is given them: name, amount,
            // formatted percentage, employee id, location id and isToday.
            int noOfFields = 6; //6 fields in total
            String[][] values = new String[voids.size()][];
            for (VoidResponse.Void record : voids)
            {
                values[indexValue] = new String[noOfFields];
                values[indexValue][0] = record.getEmpName();
                values[indexValue][1] = record.getAmount();
                // A missing percentage is shown as "-"; otherwise "%" is appended to the result of
                // Utils.toOneDecimal.
                final String percentage = record.getPercentage();
                // Add the % symbol
                values[indexValue][2] = percentage != null ? Utils.toOneDecimal(percentage) + "%" : "-";
                values[indexValue][3] = record.getEmpId();
                values[indexValue][4] = record.getLocationId().toString();
                values[indexValue][5] = isToday;
                indexValue++;
            }

            // Assign parsed values to the list: voids
            VoidsAdapter adapter = new VoidsAdapter(context, values, getInMotionActivity());
            // The adapter also serves as the item click listener, so row taps go to
            // VoidsAdapter.onItemClick.
            ListView listView = (ListView)view.findViewById(R.id.returns_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate attaches the error handler to
     * it and before loadTableData passes it to getVoid.
     */
    private final MicrosAPIRequest.ApiResponseHandler<VoidResponse> voidsResponseHandler =
            new MicrosAPIRequest.ApiResponseHandler<VoidResponse>(new VoidResponse())
            {
                @Override
                public void onSuccess(Object object)
                {
                    Crittercism.endTransaction("API notification:get void data loading");

                    progressSpinner.setVisibility(View.GONE);
                    if (object instanceof VoidResponse)
                    {
                        // The response is cached under the handler's queryString only when that
                        // string is non-empty.
                        if (queryString != null && queryString.length() > 0)
                            ((MainActivity)activity).getResponseCache().addToCache(queryString, object);

                        parseVoidsDetails((VoidResponse)object);
                    }
                }

                @Override
                public void onFailure(String throwable)
                {
                    // On failure the spinner is hidden and the list is left as it was.
                    Crittercism.failTransaction("API notification:get void data loading");

                    progressSpinner.setVisibility(View.GONE);
                }
            };
}
