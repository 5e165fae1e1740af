package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.IndicatorsListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.AlertListResponse;
import com.oracle.inmotion.Api.Response.MinifiedStore;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;
import com.oracle.inmotion.listener.AlertListener;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows today's and yesterday's alerts and indicators in one pull-to-refresh list, with a fixed
 * header that tracks the date of the section being scrolled.
 */
public class IndicatorsFragment extends BaseInMotionFragment {
    private static final int CURRENT_DAY = 0;

    private Activity activity = null;
    private Context context = null;

    private ViewGroup view = null;
    private PullToRefreshListView listView = null;
    private TextView headerText = null;
    private Integer headerHeight = null;
    private String headerString = null;
    private ProgressBar progressSpinner = null;

    private String values[][] = null;               // array of list-view rows
    private String lastUpdated = null;              // time last updated came from API
    private IndicatorsListAdapter adapter = null;
    private int listViewPos = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load views and data for activity
        activity = getActivity();

        // save for later user
        context = activity.getApplicationContext();
        // The view is inflated once here, and onCreateView returns this same instance. If
        // inflation yields null, setup stops and the fragment has no view.
        view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_indicators, null);
        if (view == null) return;

        listView = (PullToRefreshListView) view.findViewById(R.id.indicators_list);
        listView.setOnRefreshListener(refreshListener);

        // add progress indicator
        progressSpinner = (ProgressBar) view.findViewById(R.id.indicators_Progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);

        // setup for scrolling date header in ListView
        headerText = (TextView) view.findViewById(R.id.indicators_list_static_header_text);
        // Measuring with unspecified size gives the header's natural height before layout.
        // onScroll uses this height to decide when a section boundary has scrolled under the
        // header.
        headerText.measure(0, 0);
        headerHeight = headerText.getMeasuredHeight();

        loadTableData();
        setupActionBar(view);
        setActionBarType(ActionBarType.CLOSE);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.indicators_title)));
        // The alert badge is cleared as soon as this list is opened, and the top bars are
        // refreshed to match.
        Stores.showAlertBadge = false;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateAllAlertTopBarBadges();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //set breadcrumb activity page on crittercism
        Crittercism.leaveBreadcrumb("Open Indicators page");
    }

    // refreshTable callbacks
    private String reloadTableData() {
        // lastUpdated is set in doExtras. If the response arrives after this returns, the caller
        // gets the value from the previous response.
        loadTableData();
        return lastUpdated;
    }


    /*  APIRequest
     **********************************************************/
    @Override
    public void loadTableData() {

        BigInteger favoriteLocId;
        long alertSince;

        // The same location id of -2 is sent on every load; it does not depend on
        // Stores.currentStore.
        favoriteLocId = BigInteger.valueOf(-2);
        // use the latest timestamp between alerts and indicators
        alertSince = Math.max(Stores.latestAlertTimeStamp, Stores.latestIndicatorTimeStamp);

        // alertSince is the later of the two stored timestamps. For example, alerts 1000 and
        // indicators 1500 request everything since 1500.
        MicrosAPIRequest api = new MicrosAPIRequest();
        //start transaction for Alertlist location network call on Crittercism
        Crittercism.beginTransaction("API get alert list for location data loading");
        // make request
        Response alertListResponse = api.getAlertListForLocation(activity, favoriteLocId, alertSince, alertListResponseHandler, true);

        // check to see if we have data
        if ((alertListResponse != null) && (alertListResponse instanceof AlertListResponse)) {

            // process response for display
            alertListResponseHandler.onSuccess((AlertListResponse) alertListResponse);
        }
    }


    // handler for the indicators api request
    private final MicrosAPIRequest.ApiResponseHandler<AlertListResponse> alertListResponseHandler = new AlertListener() {


        @Override
        public void onFailure(String errorCode) {
            super.onFailure(errorCode);

            // A non-numeric errorCode is swallowed and errCode stays 0. Such codes, and any code
            // other than 25 or 26, show no dialog beyond what super.onFailure does.
            int errCode = 0;
            try {

                // parse error code
                errCode = Integer.parseInt(errorCode);

                // handle session expired
                MainActivity mainActivity = getInMotionActivity();
                switch (errCode) {
                case 26:
                    // error dialog
                    Utils.showSimpleAlertDialog(mainActivity, Localization.getLocalizedString("app.error"),
                                                Localization.getLocalizedString("app.sessionExpired"),
                                                mainActivity.errorLogoutDialogClickListener, null, false);
                    break;

                case 25:
                    // error dialog
                    Utils.showSimpleAlertDialog(mainActivity, Localization.getLocalizedString("app.error"),
                                                Localization.getLocalizedString("app.sessionTimeout"),
                                                mainActivity.errorLogoutDialogClickListener, null, false);
                    break;

                default:
                    break;

                }   // switch (errCode)

            }
            catch (NumberFormatException e) {
                // no err code set
            }
        }

        @Override
        public void doExtras(AlertListResponse obj) {

            // The refresh state and spinner are ended even when no rows are rebuilt.
            listView.onRefreshComplete();
            progressSpinner.setVisibility(View.GONE);

            // update Stores variable
            if (Stores.alertsList != null && !Stores.alertsList.isEmpty())
                parseIndicatorsData(Stores.alertsList);
            if (obj != null) {
                lastUpdated = obj.getLastupdated();
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (adapter != null) {

                // remember where we are in listview
                listViewPos = listView.getFirstVisiblePosition();

                // Drill-down rows detach the click listener so a second tap does nothing.
                // parseIndicatorsData reattaches it when it rebuilds the list.
                if (adapter.hasDrillDown(position)) {

                    listView.setOnItemClickListener(null);
                }
                adapter.onItemClick(parent, view, position, id);
            }
        }
    };

    private final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public String onRefresh() {
            return reloadTableData();
        }
    };


    /*  Sorting and Processing
     **********************************************************/

    // sort API data list of indicators/alerts
    List<AlertListResponse.Alert> getSortedAlertData(List<AlertListResponse.Alert> latestAlertsList) {
        List<AlertListResponse.Alert> todayList = new ArrayList<AlertListResponse.Alert>();
        List<AlertListResponse.Alert> yesterdayList = new ArrayList<AlertListResponse.Alert>();
        List<AlertListResponse.Alert> mList = new ArrayList<AlertListResponse.Alert>();

        // step 1: sort all today's data by alert type, time
        if (latestAlertsList != null && latestAlertsList.size() > 0) {

            // divide into today and yesterday
            for (AlertListResponse.Alert alert : latestAlertsList) {

                // getCurrentDay 0 means today and 1 means yesterday. Alerts with any other value
                // are dropped from the list.
                int cd = alert.getCurrentDay();

                if (cd == CURRENT_DAY)
                    todayList.add(alert);
                else if (cd == 1)
                    yesterdayList.add(alert);
            }

            // sort each list
            if (todayList != null && todayList.size() > 0) {
                // Each list is ordered by the natural ordering of Alert.
                Collections.sort(todayList);
            }
            if (yesterdayList != null && yesterdayList.size() > 0) {
                Collections.sort(yesterdayList);
            }

            // merge the two lists
            mList = new ArrayList<AlertListResponse.Alert>(todayList);
            mList.addAll(yesterdayList);
        }

        return mList;
    }

    
    /* Build Data Structures
     **********************************************************/
    void parseIndicatorsData(List<AlertListResponse.Alert> alertsList) {

        // sort the data
        List<AlertListResponse.Alert> sortedAlerts = getSortedAlertData(alertsList);

        if (sortedAlerts != null && sortedAlerts.size() > 0) {

            // create two dimensional array and put data in string format in it
            values = new String[sortedAlerts.size()][];

            int i = 0;
            Set<String> datesFoundSet = new HashSet<String>();
            String date;
            boolean isFirstDate = true;

            for (AlertListResponse.Alert alert : sortedAlerts) {

                // Object (and its subclass) initialization is necessary because double dimension array initialization wont create individual Objects
                values[i] = new String[12];

                try {

                    // set date header defaults
                    date = " ";   // listview header stays blank until converted string is known
                     
                    // date fix and format
                    String alertTimeString = alert.getTimeStamp();
                    // The null check is on getTimeStamp, but parsing uses getAlertTime. Rows with
                    // no timestamp skip this block and leave columns 0, 3 and 5 null.
                    if (alertTimeString != null) {
                        alertTimeString = alert.getAlertTime();

                        String dateFormat = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

                        String listHeaderDateFormat = "EEE, MMM d yyyy";
                        SimpleDateFormat listDateHeaderSdf = new SimpleDateFormat(listHeaderDateFormat);

                        String listTimeFormat = Localization.getTimeFormat(false);
                        SimpleDateFormat listTimeSdf = new SimpleDateFormat(listTimeFormat);

                        // date = Today/Yesterday because of list header
                        date = Localization.getLocalizedString("app.today");

                        // The label comes from getCurrentDay, not from the parsed date. If parsing
                        // throws, the label stays "today".
                        try {

                            // set default date
                            Calendar yesterday = Calendar.getInstance();
                            yesterday.add(Calendar.DATE, -1);

                            // get date string from datetimestamp
                            Date alertDate = sdf.parse(alertTimeString.replace("T", " "));

                            // set the date
                            yesterday = Calendar.getInstance();
                            yesterday.setTime(alertDate);

                            if (alert.getCurrentDay() == CURRENT_DAY)
                                date = Localization.getLocalizedString("app.today");
                            else
                                date = Localization.getLocalizedString("app.yesterday");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        // get time
                        try {
                            // If parsing fails, column 0 keeps the raw alert time string.
                            alertTimeString = listTimeSdf.format(sdf.parse(alertTimeString.replace("T", " ")));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        // data format and value
                        values[i][0] = alertTimeString;
                        values[i][3] = date;
                        values[i][5] = "False";
                        
                        // Check if there are more than one section of alerts and if yes update the section dates
                        if (!datesFoundSet.contains(date)) {

                            datesFoundSet.add(date);
                            
                            // mark the first row of a new date section
                            if (!isFirstDate) {
                                values[i][5] = "True";
                            }
                            else {
                                headerString = date;
                                headerText.setText(date);
                            }
                            
                            isFirstDate = false;
                        }

                    } // date fix and format

                    // description
                    values[i][1] = new String(Html.fromHtml(alert.getAlertDescription()).toString().getBytes("UTF-8"))
                                   .replaceAll("\u00e2\u20ac\u2122", "'");

                    MinifiedStore store = null;

                    // A null or zero revenue center id looks up the store by location; any other
                    // id looks it up by revenue center.
                    if ((alert.getRevenueCenterId() == null) || (alert.getRevenueCenterId().intValue() == 0)) {
                        store = Stores.storeByLocationId(alert.getLocationId());
                    }
                    else {
                        store = Stores.storeByRevenueCenterId(alert.getRevenueCenterId());
                    }

                    // A row whose store is not found shows a blank name.
                    values[i][2] = (store != null) ? store.getName() : " ";
                    
                    values[i][4] = alert.getAlertId().toString();
                    values[i][6] = alert.getAlertType().toString();
                    values[i][7] = alert.getLocationId().toString();
                    values[i][8] = alert.getTimeStamp().toString();
                    values[i][9] = (alert.getCurrentDay() == CURRENT_DAY) ? "true" : "false";
                    values[i][10] = (alert.getRevenueCenterId() == null) ? "0" : alert.getRevenueCenterId().toString();
                    values[i][11] = (alert.getIsAlert() == null) ? "false" : alert.getIsAlert() ? "true" : "false";

                }
                catch (Exception e) {
                    Utils.print("IndicatorsFragment", "Exception in Indicators Fragment: " + e.getMessage());
                }

                i++;
            }

            // configure the list view
            adapter = new IndicatorsListAdapter(context, values, getInMotionActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();

            setupListView();
            listView.setSelection(listViewPos);
        }
    }


    // stores the latest alert and indicator timestamps, returns true if either changed
    public static boolean setTimeStamps(List<AlertListResponse.Alert> alertsList) {

        // latestAlertTimeStamp starts from the stored alert timestamp and collects alerts.
        // latestIndicatorTimeStamp starts from the stored indicator timestamp and collects
        // indicators. Neither value can move backwards.
        long latestAlertTimeStamp = Stores.getLatestAlertTimeStamp();
        long latestIndicatorTimeStamp = Stores.getLatestIndicatorTimeStamp();

        // An empty list returns false. A null list throws.
        for (AlertListResponse.Alert alert : alertsList) {

            // determine alert type
            boolean isAlert = Boolean.TRUE.equals(alert.getIsAlert());

            // get the timestamp of alert
            long alertTimeStamp = (alert.getTimeStamp() != null ? Long.parseLong(alert.getTimeStamp()) : 0);

            if (isAlert) {
                // keep the latest timestamp of an alert
                latestAlertTimeStamp = Math.max(latestAlertTimeStamp, alertTimeStamp);
            }

            else {
                // keep the latest timestamp of an indicator
                latestIndicatorTimeStamp = Math.max(latestIndicatorTimeStamp, alertTimeStamp);
            }
        }

        // Get stored timeStamp for both alerts and indicators to compare
        // and save current level time-stamp if different
        long storedAlertTimestamp = Stores.getLatestAlertTimeStamp();
        long storedIndicatorTimestamp = Stores.getLatestIndicatorTimeStamp();

        // have we found a later time stamp that we have not saved?
        if (!(storedAlertTimestamp == latestAlertTimeStamp && storedIndicatorTimestamp == latestIndicatorTimeStamp)) {

            Stores.setLatestAlertTimeStamp(latestAlertTimeStamp);
            Stores.setLatestIndicatorTimeStamp(latestIndicatorTimeStamp);
            Stores.saveTimestamps();

            return true;
        }

        return false;
    }


    /* ListView configuration
     **********************************************************/
    // date listview header
    void setupListView() {

        // quit, if no list view
        if (listView == null) return;

        // handlers for list view scrolling
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // quit, if out of bounds
                if (firstVisibleItem <= 0) return;

                // Only rows after the first date section are ever marked "True". That keeps
                // firstVisibleItem - 2 at 0 or above in the else branch.
                if ("True".equals(values[firstVisibleItem - 1][5])) {

                    // The new date shows only once the first visible child is scrolled more than
                    // headerHeight above the top. For example, with height 40, top -50 shows the
                    // new date and top -20 keeps the previous row's date.
                    if (listView.getChildAt(0).getTop() < -headerHeight) { // Changing date when listview header hidden is completely
                        headerString = values[firstVisibleItem - 1][3];
                        headerText.setText(headerString);
                    }
                    else {
                        headerString = values[firstVisibleItem - 1 - 1][3];
                        headerText.setText(headerString);
                    }
                }
                else if (!java.util.Objects.equals(headerString, values[firstVisibleItem - 1][3])) {
                    headerString = values[firstVisibleItem - 1][3];
                    headerText.setText(headerString);
                }
            }
        });
    }

}
