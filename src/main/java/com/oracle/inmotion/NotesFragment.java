/*
 * Shows the current store's notes in a pull-to-refresh list grouped by day, with a static header
 * text that follows the day of the topmost visible section. onCreate inflates the layout, wires
 * the refresh listener and calls loadTableData, which requests notes for the current location. If
 * getNotes returns a NotesResponse directly it is parsed at once; otherwise the handler's
 * onSuccess caches and parses the later result. parseNotesData turns each note into a six-column
 * string row and installs a NotesListAdapter. setupListView then reads each row's day label and
 * section flag to update the header while scrolling.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Adapters.NotesListAdapter;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.NotesResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class NotesFragment extends BaseInMotionFragment {
    /** The progress spinner. */
    private ProgressBar progressSpinner;

    private Activity activity;
    private Context context;

    /** The view. */
    private ViewGroup view;
	/**
	 * onSuccess ends the tracking transaction begun in loadTableData and stops both the spinner
	 * and the refresh animation before inspecting the result, so the UI settles even when the
	 * result is unusable.
	 */
	private final MicrosAPIRequest.ApiResponseHandler<NotesResponse> notesResponseHandler = new MicrosAPIRequest.ApiResponseHandler<NotesResponse>(new NotesResponse()) {
		@Override
		public void onSuccess(Object response) {
			Crittercism.endTransaction("API get notes data loading");
			progressSpinner.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// A result of any other type returns early, leaving the rows already shown untouched.
			if (!(response instanceof NotesResponse)) 	{
				return;
			}
			// The result is cached only when queryString is non-empty.
			if (queryString != null && queryString.length() > 0) {
				((MainActivity) activity).getResponseCache().addToCache(queryString, response);
			}
			parseNotesData((NotesResponse) response);
		}
		@Override
		public void onFailure(String error)
		{
			// Failure settles the spinner and the refresh animation but keeps the current rows.
			Crittercism.failTransaction("API get notes data loading");
			progressSpinner.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
	};

    /**
     * The refresh callback reloads the data and returns lastUpdated as it stands when
     * loadTableData returns.
     */
    private final PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        public String onRefresh() {
            return refreshTable();
        }
    };

    private PullToRefreshListView listView = null;
    private TextView headerText = null;
    /**
     * Measured once in onCreate; onScroll compares it with the first child's top to decide when a
     * section row has passed under the static header.
     */
    private Integer headerHeight = null;
    private String headerString = null;
    /**
     * Each row holds: 0 formatted time, 1 detail, 2 location, 3 day label, 4 note id, 5 "True"
     * when the row starts a new day section after the first one. parseNotesData fills it and the
     * scroll listener reads it.
     */
    private String values[][] = null;
    /**
     * Updated only when getNotes returns a response directly; results delivered through the
     * handler leave it unchanged.
     */
    private String lastUpdated = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        if (activity instanceof MainActivity)
            notesResponseHandler.setResponseErrorHandler((MainActivity) activity);
        // Inflated with no parent here; onCreateView and getView hand back this same view.
        view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_notes, null);
        if (view == null) {
            return;
        }
        
        listView = (PullToRefreshListView) view.findViewById(R.id.notes_list);
        listView.setOnRefreshListener(refreshListener);
        progressSpinner = (ProgressBar) view.findViewById(R.id.notes_Progress_spinner);
        // The spinner stays visible until a response is parsed or a handler callback hides it.
        progressSpinner.setVisibility(View.VISIBLE);
        headerText = (TextView) view.findViewById(R.id.notes_list_static_header_text);
        // Measuring with UNSPECIFIED gives the text's natural height before any layout pass has
        // run.
        headerText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerHeight = headerText.getMeasuredHeight();
        loadTableData();
        setupActionBar(view);
        setActionBarType(ActionBarType.NOTES);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.notes_title)));
        setupSubTitleTextBar(view);
        setSubTitleToCurrentStore();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Crittercism.leaveBreadcrumb("Open Notes page");
    }

    /**
     * Returns lastUpdated straight after starting the load, so a response that arrives later
     * through the handler is not reflected in the returned value.
     */
    private String refreshTable() {
        loadTableData();
        return lastUpdated;
    }

    @Override
    public void loadTableData() {
        // Locale.ENGLISH keeps the id in ASCII digits whatever the device locale, e.g. location 42
        // gives "location_id=42".
        String query_params = String.format(Locale.ENGLISH, "location_id=%d", Stores.currentStore.getLocationId());
        MicrosAPIRequest apiRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get notes data loading");
        Response notesData = apiRequest.getNotes(activity, query_params, notesResponseHandler);
        // A directly returned response is shown immediately and also sets lastUpdated; otherwise
        // display waits for the handler.
        if (notesData != null && notesData instanceof NotesResponse) {
            progressSpinner.setVisibility(View.GONE);
            parseNotesData((NotesResponse) notesData);
            lastUpdated = ((NotesResponse) notesData).getLastupdated();
        }
        Utils.print("Notes", String.format(Locale.getDefault(), "query_params:%s", query_params));
    }

    /**
     * A null or empty notes list returns without changing the header, adapter or values.
     */
    void parseNotesData(NotesResponse notesData)
    {
        List<NotesResponse.Notes> notesList = notesData.getNotesList();
        if (notesList != null && notesList.size() > 0) {
            // The header starts at the today label; the first timestamped row replaces it with its
            // own day label.
            headerText.setText(Localization.getLocalizedString("app.today"));
            values = new String[notesList.size()][];
            int row = 0;
            Set<String> todayDiff = new HashSet<String>();
            // The first distinct day goes into the static header instead of being flagged, because
            // the header already shows it.
            boolean firstHead = true;
            for (NotesResponse.Notes notes : notesList) {
                values[row] = new String[6];
                try {
                    String detail = "";
                    String time = "";
                    String diffDay = null;
                    if (notes.getTimeStamp() != null) {
                        time = notes.getTimeStamp();
                        // The timestamp's "T" is replaced with a space before parsing against this
                        // pattern. These formats use the device's default locale for month and day
                        // names.
                        SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMM d yyyy");
                        SimpleDateFormat timeFormat = new SimpleDateFormat(Localization.getTimeFormat(false));
                        diffDay = Localization.getLocalizedString("app.today");
                        // Above server version 5, timestamps are read as UTC and shown in the
                        // device zone; otherwise both parse and display use the default zone.
                        if (Constants.CACHE_SERVER_VERSION_FOR_API > 5) {
                            // change timezone
                            timeFormat.setTimeZone(TimeZone.getDefault());
                            defaultFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        }
                        try {
                            Calendar cal = Calendar.getInstance();
                            // cal now holds yesterday, compared by year and day-of-year below.
                            cal.add(Calendar.DATE, -1);
                            Date todayDate = defaultFormat.parse(time.replace("T", " "));
                            Calendar calendarDate = Calendar.getInstance();
                            calendarDate.setTime(todayDate);
                            // Today's and future timestamps get the today label, yesterday's get
                            // the yesterday label, and older ones a formatted date. If parsing
                            // fails, diffDay keeps the today label set above.
                            if (DateUtils.isToday(todayDate.getTime()) || todayDate.getTime() > (new Date().getTime())) {
                                diffDay = Localization.getLocalizedString("app.today");
                            }
                            else if (calendarDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                                     calendarDate.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                                diffDay = Localization.getLocalizedString("app.yesterday");
                            }
                            else {
                                diffDay = dayFormat.format(todayDate);
                            }
                        }
                        catch (Exception e) {
                        }

                        try {
                            // If parsing fails, time keeps the raw timestamp string.
                            time = timeFormat.format(defaultFormat.parse(time.replace("T", " ")));
                        }
                        catch (Exception e) {
                        }

                        values[row][0] = time;
                        values[row][3] = diffDay;
                        values[row][5] = "False";

                        // The first row of each new day starts a section; the very first one fills the static header
                        if (!todayDiff.contains(diffDay)) {
                            if (firstHead) {
                                headerText.setText(diffDay);
                                headerString = diffDay;
                            } else {
                                values[row][5] = "True";
                            }
                            firstHead = false;
                            todayDiff.add(diffDay);
                        }
                    }

                    // The detail, location and id columns are filled even when the timestamp is
                    // null; columns 0, 3 and 5 then stay null.
                    detail = notes.getDetail();
                    // Title
                    values[row][1] = detail;
                    // Location
                    values[row][2] = notes.getLocation();
                    // Id
                    values[row][4] = notes.getNoteId().toString();
                } catch (Exception e) {
                    // Any exception, such as a null note id, is logged, and the row keeps
                    // whichever columns were already set.
                    Utils.print("NotesFragment", "Exception in Notes Fragment: " + e.getMessage());
                }
                // row advances even after an exception, keeping values aligned with notesList.
                row++;
            }

            // Each parse builds a new adapter, which also serves as the item click listener.
            NotesListAdapter adapter = new NotesListAdapter(context, values, getInMotionActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            setupListView();
        }
    }

    void setupListView() {
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // values is indexed by firstVisibleItem - 1, so list position 0 is not treated
                    // as a data row.
                    if (firstVisibleItem > 0) {
                        // A "True" row is never values[0], because the first labelled row always
                        // takes the firstHead branch, so index firstVisibleItem - 2 exists here.
                        if ("True".equals(values[firstVisibleItem - 1][5])) {
                            // With headerHeight 40, a child top of -50 shows this row's label,
                            // while -20 still shows the previous row's label.
                            if ((listView.getChildAt(0).getTop()) < (-headerHeight)) {
                                headerString = values[firstVisibleItem - 1][3];
                                headerText.setText(headerString);
                            } else {
                                headerString = values[firstVisibleItem - 2][3];
                                headerText.setText(headerString);
                            }
                        } else {
                            // setText runs only when the label actually changes.
                            if (!java.util.Objects.equals(headerString, values[firstVisibleItem - 1][3])) {
                                headerString = values[firstVisibleItem - 1][3];
                                headerText.setText(headerString);
                            }
                        }
                    }
                }
            });
        }
    }
}
