/*
 * Lists checks for one employee at the current store and lets each row open through its adapter.
 * onCreate reads the title and id arguments, inflates the layout and calls loadTableData straight
 * away. That call uses a result the request returns directly, or else waits for
 * checksResponseHandler, which caches the response under queryString and calls parseChecksData.
 * Pull-to-refresh repeats the load, and the position saved on the last row tap is restored
 * whenever the rows are rebuilt.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EmpChecksListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.ChecksListResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.util.List;
import java.util.Locale;

public class ChecksListFragment extends BaseInMotionFragment {
    /**
     * Indices into the arguments array, which subclasses extend with further slots.
     */
    public static final int VALUE_NAME = 0;
    public static final int VALUE_ID = 1;
    public static final int NUMBER_OF_EXPECTED_VALUES = 2;
    PullToRefreshListView listView = null;
    String lastUpdated = null;
    Context context;
    Activity activity;
    protected String mName;
    /**
     * Stays null until the first non-empty response; the click listener ignores taps before then.
     */
    protected EmpChecksListAdapter adapter = null;
    /**
     * Controls whether parseChecksData fills the third row column with a tip percentage; it
     * defaults to true in onCreate and is changed through hideTips.
     */
    protected boolean showingTips;
    protected int listViewPos = 0;

    protected final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null) {
                // Saving the first visible row means the list can return to this scroll position
                // when parseChecksData rebuilds the adapter after navigation or a refresh.
                listViewPos = listView.getFirstVisiblePosition();
                adapter.onItemClick(parent, view, position, id);
            }
        }
    };
    ViewGroup view;
    ProgressBar progressSpinner;
    String mId;
    protected final MicrosAPIRequest.ApiResponseHandler<ChecksListResponse> checksResponseHandler = new MicrosAPIRequest.ApiResponseHandler<ChecksListResponse>(new ChecksListResponse()) {
        @Override
        public void onSuccess(Object Response) {
            Crittercism.endTransaction("API employee checks data loading");
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (Response instanceof ChecksListResponse) {
                // Responses are cached only under a non-empty queryString, so an identical later
                // request can be answered from the activity's response cache.
                if (queryString != null && queryString.length() > 0) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.getResponseCache().addToCache(queryString, Response);
                }
                parseChecksData((ChecksListResponse) Response);
            }
        }

        @Override
        public void onFailure(String Response) {
            Crittercism.failTransaction("API employee checks data loading");
            // Failure also fails the "check lookup" transaction, which success closes only later,
            // inside parseChecksData.
            Crittercism.failTransaction("check lookup");
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }
    };
    protected final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public String onRefresh() {
            // The string returned goes back to the list view; see refreshTable for when it
            // changes.
            return refreshTable();
        }
    };

    /**
     * Returns a new instance of ChecksListFragment ( this fragment ) filled with all passed values
     *
     * @param values: a string array containing any necessary values to create a new instance of this fragment
     * @return BaseInMotionFragment: an instance of this fragment, ChecksListFragment
     */
    public static BaseInMotionFragment newInstance(String[] values) {
        BaseInMotionFragment fragment = new ChecksListFragment();
        Bundle args = new Bundle();
        args.putStringArray("values", values);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the Fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing or short arguments leave mName or mId null; the id is still formatted into the
        // query as the text null.
        String[] values = getArguments().getStringArray("values");

        if (values != null) {

            if (values.length > VALUE_NAME) {
                mName = values[VALUE_NAME];
            }

            if (values.length > VALUE_ID) {
                mId = values[VALUE_ID];
            }
        }

        // Prepare our Activity and the Application context
        activity = getActivity();
        context = activity.getApplicationContext();
        // Request errors are routed to the activity only when it is a MainActivity; otherwise no
        // error handler is attached.
        if (activity instanceof MainActivity)
            checksResponseHandler.setResponseErrorHandler((MainActivity) activity);

        // Inflate the layout for this fragment
        LayoutInflater inflater = activity.getLayoutInflater();
        view = (LinearLayout) inflater.inflate(R.layout.fragment_employee_checks, null);
        if (view == null)
            return;

        // Reference list view from layout and refresh listener
        listView = (PullToRefreshListView) view.findViewById(R.id.emp_checks_list_view);
        listView.setOnRefreshListener(refreshListener);

        progressSpinner = (ProgressBar) view.findViewById(R.id.emp_checks_Progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);

        // Set before loadTableData so that rows from a response returned directly already include
        // tips.
        showingTips = true;

        // Load in table data
        loadTableData();

        setupActionBar(view);

        setTitle(mName);

        setActionBarType(ActionBarType.BACK);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Loads table data
     */
    @Override
    public void loadTableData() {

        // The id comes from the arguments and the location from the current store; Locale.ENGLISH
        // keeps the %d digits ASCII whatever the device locale is.
        String queryString;
        // set up basic parameters for request
        queryString = String.format(Locale.ENGLISH, "location_id=%d&time_stamp_avg=%s&emp_id=%s", Stores.currentStore.getLocationId(), "0", mId);

        MicrosAPIRequest request = new MicrosAPIRequest();
        Response response;

        Crittercism.beginTransaction("API employee checks data loading");
        response = request.getEmpChecks(activity, queryString, checksResponseHandler);

        // A directly returned response fills the table at once and updates lastUpdated; otherwise
        // the handler fills it later.
        if (response != null && response instanceof ChecksListResponse) {
            progressSpinner.setVisibility(View.GONE);
            ChecksListResponse checksListResponse = (ChecksListResponse) response;
            parseChecksData(checksListResponse);
            lastUpdated = checksListResponse.getLastupdated();
        }

        Utils.print("Checks", String.format(Locale.getDefault(), "query_params:%s", queryString));

    }

    /**
     * lastUpdated changes only when loadTableData gets a direct response, so after an asynchronous
     * load this returns the previous value.
     */
    String refreshTable() {
        loadTableData();
        return lastUpdated;
    }

    @SuppressWarnings("Duplicates")
    void parseChecksData(ChecksListResponse checksResponse) {
        // check to see if checks exist
        List<ChecksListResponse.Check> checks = checksResponse.getChecks();
        // An empty or null list leaves the existing adapter and rows in place.
        if (checks != null && checks.size() > 0) {

            // build the rows for the list view
            String[][] listData = new String[checks.size()][];
            int i = 0;
            for (ChecksListResponse.Check check : checks) {
                String[] entry = new String[4];
                entry[0] = check.getCheckNum(); // check number
                entry[1] = check.getAmount(); // amount
                // The tip percent wins over the tip value when both are present; with tips hidden,
                // or neither present, the column gets a single space.
                if (showingTips && (check.getTipPercent() != null || check.getTip() != null)) {
                    String tipPercent;
                    if (check.getTipPercent() != null) {
                        tipPercent = check.getTipPercent();
                    } else {
                        tipPercent = check.getTip();
                    }
                    // Example: "15,5" contains a comma, so if the value parses to 15.5 and is
                    // formatted as "15.5%", it is shown as "15,5%".
                    boolean commaDecimal = tipPercent.contains(",");
                    Float floatVal = Utils.parseFloat(tipPercent);
                    entry[2] = String.format("%.1f%%", floatVal);
                    // keep the decimal separator the value came with
                    if (commaDecimal)
                        entry[2] = entry[2].replace(".", ",");
                } else {
                    entry[2] = " ";
                }
                entry[3] = check.getCheckId();
                listData[i] = entry;
                i++;
            }

            adapter = new EmpChecksListAdapter(
                    context, listData, getInMotionActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setSelection(listViewPos);
        }

        // Ends the "check lookup" transaction on every call, including when the list is empty.
        Crittercism.endTransaction("check lookup");
    }

    /**
     * Hides only the header, and INVISIBLE keeps its space in the layout; the rows change the next
     * time parseChecksData runs with the new showingTips.
     */
    void hideTips(boolean hide) {
        showingTips = !hide;
        int visibility = hide ? View.INVISIBLE : View.VISIBLE;
        view.findViewById(R.id.checks_list_tip_header_text).setVisibility(visibility);
    }
}
