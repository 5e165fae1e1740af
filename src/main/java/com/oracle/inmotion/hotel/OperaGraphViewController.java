/*
 * Draws one hourly bar graph of hotel arrivals (page 0) or departures (page 1), together with its
 * current and expected totals. loadGraphData first draws any response cached in SharedPreferences
 * under the response class name and store id, then requests fresh data through MicrosAPIRequest
 * with a response handler. parseGraphData turns a response into an hour window, a trimmed and
 * normalized series, padding, axis labels and highlight sections, and showGraph draws them. The
 * controller relies on fields inherited from GraphViewController, such as layout, graph, data,
 * locationId and the series lengths, and on OperaDashboardsFragment for reloading.
 */
package com.oracle.inmotion.hotel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.gson.Gson;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.CompareOnlyGraphResponse;
import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.Graph.Graph;
import com.oracle.inmotion.Graph.GraphPlot;
import com.oracle.inmotion.Graph.GraphViewController;
import com.oracle.inmotion.Graph.HighlightSection;
import com.oracle.inmotion.Graph.PlotConfiguration;
import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.hotel.response.GraphArrivalsResponse;
import com.oracle.inmotion.hotel.response.GraphDeparturesResponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class for displaying a graph view
 *
 */
public class OperaGraphViewController extends GraphViewController {

	/**
	 * Null until the first load, which fills it from the current store and otherwise sets 0.
	 */
	private BigInteger revenueCentreId = null;

	GraphDataModel.ViewType dailyViewData = GraphDataModel.ViewType.DAILY;
	private String start;
	private int startHour;
	private int lastHour;
	private List<Float> dataArrayNormalized;
	/**
	 * Selects the response type and endpoint: 0 is arrivals, 1 is departures, and any other page
	 * sends no request.
	 */
	private final int pageNumber;

	private TextView totalLabel;
	private TextView totalAmountLabel;

	private TextView remainingLabel;
	private TextView remainingAmountLabel;

	/**
	 * When true, loadGraphData and refreshGraph return at once; the constructor sets it to false.
	 */
	private boolean isTwinGraph;
	
	public OperaGraphViewController(OperaDashboardsFragment f, ViewGroup host, int pageNumber) {
		super(f, host, R.layout.opera_graph_layout, 24, 12, 5);

		this.pageNumber = pageNumber;
		graphLabel = (TextView)layout.findViewById(R.id.graph_label);
		graphLabel.setTypeface(ptSansNarrowBold);
		graphLabel.setText("Graph Label!");

		graph = (Graph)layout.findViewById(R.id.graph_view);
		
		totalLabel = (TextView)layout.findViewById(R.id.total_label);
		totalLabel.setTypeface(ptSansNarrowBold);
		
		totalAmountLabel = (TextView)layout.findViewById(R.id.total_value);
		totalAmountLabel.setTypeface(openSansConBold);

		remainingLabel = (TextView)layout.findViewById(R.id.remaining_label);
		remainingLabel.setTypeface(ptSansNarrowBold);
		
		remainingAmountLabel = (TextView)layout.findViewById(R.id.remaining_value);
		remainingAmountLabel.setTypeface(openSansConBold);
		
		elapsedTimeLabel = (TextView)layout.findViewById(R.id.elapsed_time_label);
		elapsedTimeLabel.setTypeface(ptSansNarrow);

		refreshButton = (ImageButton)layout.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OperaDashboardsFragment)mFragment).reloadGraphs();
			}
		});

		isNewLocation = true;
		isTwinGraph = false;
	}

	@Override
	protected void loadGraphData() {
		if (isTwinGraph) {
			return;
		}
		
		// A zero location id falls back to the current store's location.
		if (locationId.equals(BigInteger.ZERO)) {
			locationId = Stores.currentStore().getLocationId();
		}

		if (revenueCentreId == null) {
			revenueCentreId = Stores.currentStore().getRevenueCentreId();
		}

		Class<? extends GraphTypeResponse> graphResponseClass;
		switch (pageNumber) {
			case 0:
				graphResponseClass = GraphArrivalsResponse.class;
				break;
			case 1:
				graphResponseClass = GraphDeparturesResponse.class;
				break;
			default:
				graphResponseClass = GraphTypeResponse.class;
				break;
		}
		
		// The key is, for example, "GraphArrivalsResponse-" followed by the store id, so each
		// response type and store gets its own preferences file with "data" and "location"
		// entries.
		String cacheKey = new StringBuilder(graphResponseClass.getSimpleName())
							.append("-")
							.append(Stores.currentStore().getId())
							.toString();
		Gson gson = new Gson();
		SharedPreferences prefs = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
		String cachedData = prefs.getString("data", null);
		String cachedLocation = prefs.getString("location", null);
		
		// Show cached data while the new data is loading
		if (cachedData != null && cachedLocation != null) {
			// The cached graph is drawn before the request is sent, but only when both entries
			// exist.
			GraphTypeResponse graphResponse = gson.fromJson(cachedData, graphResponseClass);
			parseGraphData(graphResponse, cachedLocation, false);
		}

		startRefreshButtonAction();
		
		if (isNewLocation) {
			isNewLocation = false;
		}

		if (revenueCentreId == null) {
			revenueCentreId = new BigInteger("0");
		}
		// %d formats BigInteger values, and Locale.ENGLISH keeps the digits ASCII whatever the
		// device locale; time_stamp_avg is always "0".
		String params = String.format(Locale.ENGLISH, "&location_id=%d&time_stamp_avg=%s&revenue_center_id=%d", locationId, "0", revenueCentreId);
		final MainActivity inMotionActivity = mFragment.getInMotionActivity();

		switch (pageNumber) {
			case 0:
				Crittercism.beginTransaction("API hotel:arrival data loading");
				new MicrosAPIRequest().getArrivals(context, params, new GraphResponseHandler<GraphArrivalsResponse>(new GraphArrivalsResponse(), inMotionActivity));
				break;
			case 1:
				Crittercism.beginTransaction("API hotel:departure data loading");
				new MicrosAPIRequest().getDepartures(context, params, new GraphResponseHandler<GraphDeparturesResponse>(new GraphDeparturesResponse(), graphErrorHandler));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Produces one label per point, starting at startHour and wrapping after 23; only hours 0, 6,
	 * 12 and 18 get text, and the rest are empty. For example, startHour 22 with 4 points gives
	 * "", "", the 12am string, "".
	 */
	private List<String> xAxisLabelsStartingAt(int startHour, int numberOfPoints) {
		boolean is24HourFormat = DateFormat.is24HourFormat(context);

		List<String> xAxisLabels = new ArrayList<String>();

		int index = startHour;
		while (xAxisLabels.size() < numberOfPoints) {
			String label = "";
			switch (index) {
				case 0:
					label = Localization.getLocalizedString("app.12am");
					break;
				case 6:
					label = is24HourFormat ? "6:00" : Localization.getLocalizedString("app.6am");
					break;
				case 12:
					label = Localization.getLocalizedString("app.12pm");
					break;
				case 18:
					label = is24HourFormat ? "18:00" : Localization.getLocalizedString("app.6pm");
					break;
				default:
					break;
			}
			xAxisLabels.add(label);

			index++;
			if (index > 23) {
				index = 0;
			}
		}
		return xAxisLabels;
	}

	/**
	 * The first step pads the list to exactly kExpectedSeriesLength or cuts it down to that
	 * length. Padding appends 0f to the caller's own list, so a list two short gets two zeroes
	 * added. Cutting returns a subList view of the original.
	 */
	private List<Float> truncateZeroes(List<Float> dataArray) {
		final int requiredArrayLength = kExpectedSeriesLength;

		// Step 1: Bring the array to the expected length
		final int numPadZeroes = requiredArrayLength - dataArray.size();
		
		if (numPadZeroes > 0) {
			// If too short, pad with zeroes
			for (int i = 0; i < numPadZeroes; i++) {
				dataArray.add(0f);
			}
		} else if (numPadZeroes < 0) {
			// If too long, keep only the expected number of elements
			dataArray = dataArray.subList(0, requiredArrayLength);
		}

		// Step 2: Count trailing zeroes

		int numZeroesRemoved = 0;
		int i = dataArray.size() - 1;
		while (i >= 0 && dataArray.get(i) == 0) {
			numZeroesRemoved++;
			i--;
		}

		numZeroesRemoved = Math.min(0, numZeroesRemoved);

		dataArray = dataArray.subList(0, requiredArrayLength - numZeroesRemoved);

		return dataArray;
	}

	/**
	 * Turns the service's last hour into an offset within the window that begins at startHour, and
	 * moves one past it when that hour already has a positive value. For example, start 6 and end
	 * 14 give 8, or 9 if the value at index 8 is above 0; start 22 and end 2 give 4. This runs
	 * before padding, so the list must have more than that many entries.
	 */
	private int lastHourBasedOnArray(List<Float> dataArray) {
		int actualLast = lastHour - startHour;
		// A window that spans midnight ends at a lower hour than it starts.
		if (actualLast < 0) actualLast += 24;

		if (actualLast >= kExpectedSeriesLength) {
			return lastHour;
		} else if (dataArray.get(actualLast) > 0) {
			// The last hour already has a value, so count it as well
			return actualLast + 1;
		}
		return actualLast;
	}

	/**
	 * Labels i × increment for i = 1 to count, divided into M or k units with one decimal place
	 * only when a fraction remains. For example, increment 1500 and count 2 give "1.5k" and "3k";
	 * String.format uses the default locale's decimal separator.
	 */
	private List<String> yAxisLabelsWithIncrement(long increment, int count) {
		List<String> ylabels = new ArrayList<String>();

		for (int i = 1; i <= count; i++) {
			long val = i * increment;
			String yLabel = Long.toString(val);
			if (val >= 1000000) {
				float floatStr = Utils.parseFloat(yLabel) / 1000000;
				double decimal = floatStr;
				yLabel = String.format(decimal > Math.floor(decimal) ? "%.1fM" : "%.0fM", floatStr);
			} else if (val >= 1000) {
				float floatStr = Utils.parseFloat(yLabel) / 1000;
				double decimal = floatStr;
				yLabel = String.format(decimal > Math.floor(decimal) ? "%.1fk" : "%.0fk", floatStr);
			}

			ylabels.add(yLabel);
		}

		return ylabels;
	}

	/**
	 * The first loop makes index lastHour exist (capped at kExpectedSeriesLength) so the live
	 * indicator falls inside the series; for example, 10 values and lastHour 12 grow to 13. The
	 * second loop pads up to kMinimumSeriesLength.
	 */
	private void padArraysToCount() {
		int currentLastHour = Math.min(lastHour, kExpectedSeriesLength);

		// Pad to currentLastHour (approximately lastHour but can't be more than kExpectedSeriesLength)
		while (dataArrayNormalized.size() <= currentLastHour && dataArrayNormalized.size() < kExpectedSeriesLength) {
			dataArrayNormalized.add(0f);
		}
		
		// Pad to kMinimumSeriesLength
		while (dataArrayNormalized.size() < kMinimumSeriesLength) {
			dataArrayNormalized.add(0f);
		}
	}
	
	private void showGraph() {
		// Removes the earlier plot and highlights, so drawing the cached data and then the fresh
		// data does not stack two plots.
		graph.removePlotWithIdentifier("bar");
		graph.removeGraphHighlight();
		
		graph.xAxisLabels = xAxisLabelsStartingAt(startHour, dataArrayNormalized.size());
		graph.yAxisLabels = yAxisLabelsWithIncrement(graphYIncrement, graphYLabelCount);

		List<HighlightSection> highlightSections = createHighlightSections();
		
		PlotConfiguration plot = new PlotConfiguration.Builder("bar", GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_BAR, dataArrayNormalized)
				.setPlotColor(graphColor)
				.setBarGraphRoundedEnds(true)
				.setHighlightedSections(highlightSections)
				.build();

		graph.addPlot(plot);

		GraphPlot graphPlot = graph.plotForIdentifier("bar");
		// A non-negative lastHour marks that bar as live and animates it; a negative one hides the
		// indicator and pauses the animation.
		if (lastHour >= 0) {
			graphPlot.liveIndicatorIndex = lastHour;
			graphPlot.showLiveIndicator = true;
			graphPlot.resumeAnimation();
		} else {
			graphPlot.showLiveIndicator = false;
			graphPlot.pauseAnimation();
		}

		setLabelsForSubgraph();

		graph.redraw();
	}

	/**
	 * Maps hours 12 to 17 onto window positions, and the third argument is true only when a
	 * section spans all six positions. For startHour 14 this gives positions 0–4, then the last
	 * two positions, which are hours 12 and 13 of the next day. For startHour 20 there is no first
	 * section, and 24 points give positions 16–22.
	 */
	private List<HighlightSection> createHighlightSections() {
		List<Float> dataArray = dataArrayNormalized;
		List<HighlightSection> sections = new ArrayList<HighlightSection>();
		// Highlight the hours between midday and 6pm
		if (startHour >= 12) {
			final int pmStartOffset = (6 - (startHour - 12));
			final int midHighlight = pmStartOffset > 0 ? pmStartOffset : 0;
			if (midHighlight > 0) {
				sections.add(new HighlightSection(0, midHighlight, midHighlight + 0 == 6, highlightColor));
			}

			final int rangeStart = (dataArray.size() - (6 - pmStartOffset));
			final int rangeEnd = Math.min(dataArray.size(), rangeStart + 6);
			if (rangeStart != rangeEnd) {
				sections.add(new HighlightSection(rangeStart, rangeEnd, rangeEnd - rangeStart == 6, highlightColor));
			}
		} else {
			// For example, startHour 6 gives positions 6–12, which are hours 12 to 17.
			final int rangeStart = 12 - (startHour % 12);
			final int rangeEnd = (rangeStart + 6);
			sections.add(new HighlightSection(rangeStart, rangeEnd, rangeEnd - rangeStart == 6, highlightColor));
		}

		return sections;
	}

	@Override
	protected void parseGraphData(GraphTypeResponse graphResponse, String locationId, boolean isCached) {
		data = graphResponse.getGraphDataModel();

		String end = "0";
		if (data.getEnd(GraphDataModel.ViewType.DAILY) != null) {
			end = data.getEnd(GraphDataModel.ViewType.DAILY);
		}
		lastHour = Integer.parseInt(end);
		start = "0";
		if (data.getStart(dailyViewData) != null && !data.getStart(dailyViewData).isEmpty()) start = data.getStart(dailyViewData);
		startHour = Integer.parseInt(start);
		threshold = 0f;
		if (data.getThreshold(dailyViewData) != null) threshold = data.getThreshold(dailyViewData).floatValue();

		List<Float> dataArray = data.getViewData(dailyViewData);

		// Get all non-zero values and recalculate last hour
		lastHour = lastHourBasedOnArray(dataArray);

		dataArray = truncateZeroes(dataArray);

		// Each value is normalized against the graph's maximum Y value, which is derived from the
		// largest raw value in the series.
		dataArrayNormalized = normalizedGraphValuesInArray(dataArray, getGraphMaxYValue(getMaxValue(dataArray)));

		padArraysToCount();
		showGraph();

		setElapsedTime();
		graph.redraw();
	}

	@Override
	public void resetHeadings() {
		
	}
	
	/**
	 * data must be a CompareOnlyGraphResponse for the cast to succeed; the daily current value
	 * fills the total label and the expected value fills the remaining label.
	 */
	protected void setLabelsForSubgraph() {
		totalLabel.setTextColor(graphColor);
		remainingLabel.setTextColor(graphColor);
		totalAmountLabel.setTextColor(graphColor);
		remainingAmountLabel.setTextColor(graphColor);

		totalAmountLabel.setText(data.getCurrent(dailyViewData));
		remainingAmountLabel.setText(((CompareOnlyGraphResponse)data).getExpected());
	}

	@Override
	public void refreshGraph () {
		if (isTwinGraph) {
			return;
		}

		loadGraphData();
	}


}
