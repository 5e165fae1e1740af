/*
 * Shows check search results by reusing the checks list screen with a different request and row
 * format. Arguments give the title, back-button text and query; the query is stored before the
 * parent's onCreate runs, because that call already triggers this class's loadTableData. A
 * response is used at once when the request returns it directly, and otherwise arrives through the
 * handler, which caches it under the query string and builds the rows. The row layout puts the
 * opening date-time where the parent shows the tip.
 */
package com.oracle.inmotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.EmpChecksListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.CheckLookupResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.util.List;
import java.util.Locale;

public class CheckLookupListFragment extends ChecksListFragment {
    /**
     * Indices into the arguments array; slots 0 and 1 are read by the parent through its own
     * VALUE_NAME and VALUE_ID.
     */
    public static final int VALUE_BUTTON = 2;
    public static final int VALUE_QUERY = 3;
    public static final int NUMBER_OF_EXPECTED_VALUES = 4;
    private String mButtonText;
    private String queryString = null;

    /**
     * Completion path for an asynchronous search: the progress indicators are cleared and the
     * pull-to-refresh is ended on both success and failure, but rows are built only on success.
     */
    private final MicrosAPIRequest.ApiResponseHandler<CheckLookupResponse> checkLookupResponseHandler = new MicrosAPIRequest.ApiResponseHandler<CheckLookupResponse>(new CheckLookupResponse()) {
        @Override
        public void onSuccess(Object Response) {
            Crittercism.endTransaction("API search checks data loading");
            Utils.dismissProgressDialog();
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (Response instanceof CheckLookupResponse) {
                // Successful responses are cached under the exact query string, so an identical
                // later search can be answered from the activity's response cache.
                if (queryString != null && queryString.length() > 0) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.getResponseCache().addToCache(queryString, Response);
                }
                parseChecksData((CheckLookupResponse) Response);
            }
        }

        @Override
        public void onFailure(String Response) {
            Crittercism.failTransaction("API search checks data loading");
            Utils.dismissProgressDialog();
            progressSpinner.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }
    };

    /**
     * Returns a new instance of CheckLookupListFragment ( this fragment ) filled with all passed values
     *
     * @param values: a string array containing any necessary values to create a new instance of this fragment
     * @return BaseInMotionFragment: an instance of this fragment, CheckLookupListFragment
     */
    public static BaseInMotionFragment newInstance(String[] values) {
        BaseInMotionFragment fragment = new CheckLookupListFragment();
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

        String[] values = getArguments().getStringArray("values");

        if (values != null) {

            // Each length check lets a shorter array leave the field at its default instead of
            // throwing.
            if (values.length > VALUE_BUTTON) {
                mButtonText = values[VALUE_BUTTON];
            }

            if (values.length > VALUE_QUERY) {
                queryString = values[VALUE_QUERY];
            }
        }
        // The parent's onCreate calls loadTableData, which resolves to this class's override, so
        // queryString must already be set here. The list, spinner and activity it uses at that
        // point come from the parent's layout.
        super.onCreate(savedInstanceState);

        // Inflates this screen's layout, replacing the view the parent just built; listView and
        // progressSpinner are then re-pointed to the new widgets.
        LayoutInflater inflater = activity.getLayoutInflater();

        // inflate the layout for this fragment
        view = (LinearLayout) inflater.inflate(R.layout.fragment_check_lookup_list, null);
        if (view == null)
            return;

        // reference list view from layout and refresh listener
        listView = (PullToRefreshListView) view.findViewById(R.id.emp_checks_list_view);
        listView.setOnRefreshListener(refreshListener);

        // reference progress spinner
        progressSpinner = (ProgressBar) view.findViewById(R.id.emp_checks_Progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);

        // A cached response shown during super.onCreate went to the parent's list, so it moves to
        // this one.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            progressSpinner.setVisibility(View.GONE);
        }

        // setup the action bar
        setupActionBar(view);

        // set title
        setTitle(mName);

        setActionBarType(ActionBarType.BACK);

        // Uses the back-button text taken from the arguments, which stays null if the array was
        // too short.
        setBackButtonText(mButtonText);
    }

    @Override
    public void loadTableData() {

        MicrosAPIRequest request = new MicrosAPIRequest();
        Response response;

        Crittercism.beginTransaction("API search checks data loading");
        // A non-null return here is treated as an immediate result; otherwise the search result is
        // expected through checkLookupResponseHandler.
        response = request.getCheckSearch(activity, queryString, checkLookupResponseHandler);

        if (response != null && response instanceof CheckLookupResponse) {
            // parsing check search data
            CheckLookupResponse checksListResponse = (CheckLookupResponse) response;
            // An immediate response with no checks is ignored here, so no empty-results alert
            // appears on that path and the spinner keeps showing.
            if (checksListResponse.getChecks() != null
                    && checksListResponse.getChecks().size() > 0) {
                Utils.dismissProgressDialog();
                progressSpinner.setVisibility(View.GONE);
                parseChecksData(checksListResponse);
                lastUpdated = checksListResponse.getLastupdated();
            }
        }

        Utils.print("Checks", String.format(Locale.getDefault(), "query_params:%s", queryString));

    }

    @Override
    public void onStart() {
        super.onStart();
        Crittercism.leaveBreadcrumb("Open Check Lookup Results page");
    }

    @SuppressWarnings("Duplicates")
    public void parseChecksData(CheckLookupResponse checksResponse) {

        // check to see if checks exist
        List<CheckLookupResponse.Check> checks = checksResponse.getChecks();
        // Rows are rebuilt only when checks exist; the selection is restored from listViewPos,
        // which the parent's click listener saves.
        if (checks != null && checks.size() > 0) {

            // build the rows for the list view
            String[][] listData = new String[checks.size()][];
            int i = 0;
            for (CheckLookupResponse.Check check : checks) {
                String[] entry = new String[4];
                entry[0] = check.getCheckNum(); // check number
                entry[1] = check.getAmount(); // amount
                // This slot holds the formatted opening time instead of the tip the parent puts
                // here; the check id stays last.
                entry[2] = Utils.parseOpenTime(check.getOpenTime(), false); // date-time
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
        // A null or empty list produces the no-results alert rather than an empty screen.
        if (checksResponse.getChecks() == null
                || checksResponse.getChecks().size() <= 0) {
            Utils.showSimpleAlertDialog(activity, Localization.getLocalizedString("app.noResults"), Localization.getLocalizedString("app.NoChecksInSearch"));
        }
    }
}
