/*
 * Shows one note's date, text and poster, for a note id passed as the first string value. onCreate
 * reads the note id and the location, inflates the layout and calls loadTableData, which requests
 * the note by id. The result, whether returned directly or delivered to
 * noteDetailsResponseHandler, goes to parseNoteDetails, which fills three text views through
 * setTextViewValue and sets the subtitle to the note's location. There is no spinner; a result
 * returned directly dismisses the shared progress dialog instead.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.NoteDetailResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * Fragment to show Details of the Note.
 *
 */
public class NoteDetailsFragment extends BaseInMotionFragment {

	private ViewGroup view;
	private Activity activity;
	private String noteId = null;
	private String location = null;
	/**
	 * Positions in the values array: the note id first, then the location name.
	 */
	public final static int VALUE_NOTE_ID = 0;
	public final static int VALUE_LOCATION = 1;
	public static final int NUMBER_OF_EXPECTED_VALUES = 2;

	// ApiResponseHAndler declaration
	private final MicrosAPIRequest.ApiResponseHandler<NoteDetailResponse> noteDetailsResponseHandler = new MicrosAPIRequest.ApiResponseHandler<NoteDetailResponse>(
	        new NoteDetailResponse()) {
		@Override
		public void onSuccess(Object response) {
			Crittercism.endTransaction("API note details data loading");
			// The response is cached in MainActivity under the handler's queryString, only when
			// that key is non-empty.
			if (response instanceof NoteDetailResponse) {
				if (queryString != null && queryString.length() > 0) {
					((MainActivity) activity).getResponseCache().addToCache(queryString, response);
				}
				parseNoteDetails((NoteDetailResponse) response);
			}
		}

		@Override
		public void onFailure(String errorString) {
			// Failure only records the failed transaction; the text views keep their layout text.
			Crittercism.failTransaction("API note details data loading");
		}
	};

	/**
	 * Creates new instance of Fragment
	 *
	 * @param values
	 *            List of values required by the Fragment. All values should be
	 *            in string format. Fragment is free to parse them as they want
	 * @return new instance of Fragment
	 */
	public static BaseInMotionFragment newInstance(String[] values) {
		BaseInMotionFragment fragment = new NoteDetailsFragment();
		Bundle args = new Bundle();
		args.putStringArray("values", values);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both values are kept as plain strings, so parsing cannot throw here; a short array
		// leaves them null.
		String[] values = getArguments().getStringArray("values");
		if (values != null) {

			if (values.length > VALUE_NOTE_ID) {
				noteId = values[VALUE_NOTE_ID];
			}
			if (values.length > VALUE_LOCATION) {
				location = values[VALUE_LOCATION];
			}
		}

		activity = getActivity();
		activity.getApplicationContext();
		if (activity instanceof MainActivity) {
			noteDetailsResponseHandler.setResponseErrorHandler((MainActivity) activity);
		}

		view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.note_details, null);
		if (view == null) {
			return;
		}

		// Runs before the action bar and subtitle setup. A result returned directly is parsed at
		// this point, and the setSubTitleText(location) call below then overwrites the subtitle
		// that parseNoteDetails set.
		loadTableData();

		setupActionBar(view);
		setActionBarType(ActionBarType.NOTE_DETAILS);
		setTitle(Localization.getLocalizedString(getResources().getString(R.string.note_title)));
		setupSubTitleTextBar(view);
		setSubTitleText(location);
	}

	@Override
	public void loadTableData() {

		// Uses %s with the default locale, so a null noteId is sent as "note_id=null".
		String queryParams = String.format("note_id=%s", noteId);

		MicrosAPIRequest noteDetailsAPIRequest = new MicrosAPIRequest();
		Crittercism.beginTransaction("API note details data loading");
		Response noteDetailsResponse = noteDetailsAPIRequest.getNoteDetail(activity, queryParams, noteDetailsResponseHandler);
		if (noteDetailsResponse != null && noteDetailsResponse instanceof NoteDetailResponse) {
			Utils.dismissProgressDialog();
			parseNoteDetails((NoteDetailResponse) noteDetailsResponse);
		}

		Utils.print("Note Details", String.format(Locale.getDefault(), "query_params:%s", queryParams));

	}

	/**
	 * Writes str into the TextView with the given id, or defaultValue when str is null or empty;
	 * if no such view exists, nothing happens.
	 */
	void setTextViewValue(int viewId, String str, String defaultValue) {
		TextView t = (TextView) view.findViewById(viewId);
		if (t != null) {
			if ((str != null) && (str.length() > 0)) {
				t.setText(str);
			} else {
				t.setText(defaultValue);
			}
		}
	}

	void parseNoteDetails(NoteDetailResponse response) {
		if (response != null) {
			setSubTitleText(response.getNoteDetail().getLocation());

			//Date format to be shown
			String date = response.getNoteDetail().getTimeStamp();
			String formattedDate = "";

			// The date view is only written when a timestamp is present; an absent one leaves the
			// view's layout text.
			if ((date != null) && (date.length() > 0)) {
				try {
					String inputDateFormat = "yyyy-MM-dd HH:mm:ss";
					String outputDateFormat = "EEE, MMM d yyyy h:mm a";
					SimpleDateFormat inputParser = new SimpleDateFormat(inputDateFormat);
					// With server versions of 5 or below, both formats keep the default time zone,
					// so the clock time is shown as received.
					SimpleDateFormat dateFormatter = new SimpleDateFormat(outputDateFormat);
					// For server versions above 5, parse as UTC and show in the device timezone
					if (Constants.CACHE_SERVER_VERSION_FOR_API > 5){
						dateFormatter.setTimeZone(TimeZone.getDefault());
						inputParser.setTimeZone(TimeZone.getTimeZone("UTC"));
					}
					// Replacing the "T" separator lets ISO-style timestamps match the
					// space-separated input pattern. The output pattern gives the weekday, short
					// month, day, year and 12-hour time with AM/PM.
					date = date.replace("T", " ");
					formattedDate = dateFormatter.format(inputParser.parse(date));
				}
				catch(Exception e) {
					// Any parse failure shows "-" instead of a date.
					formattedDate = "-";
				}
				setTextViewValue(R.id.note_details_date_text, formattedDate, "-");
			}

			// Details
			String details = response.getNoteDetail().getDetail();
			setTextViewValue(R.id.note_details_note_text, details, "-");

			//  Posted by
			// No poster name shows the label with "-".
			String postedBy = response.getNoteDetail().getPostedBy();
			// A non-empty name becomes the localized label, then ": ", then the name.
			if ((postedBy != null) && (postedBy.length() > 0))
				postedBy = Localization.getLocalizedString("app.postedBy") + ": " + postedBy;
			setTextViewValue(R.id.note_details_posted_by_text, postedBy, Localization
			        .getLocalizedString("app.postedBy") + " -");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view built in onCreate; the inflater and container are not used.
		return getView();
	}

	@Override
	public View getView() {
		return view;
	}
}
