/*
 * Drives a housekeeping bar graph: it loads the daily housekeeping series for the current store,
 * scales it to the graph's y range, fixes its length, and draws it as one bar plot with per-bar
 * colours, alongside expected-arrival and departure counts. loadGraphData first draws any copy
 * cached in SharedPreferences under a store-specific key, then requests fresh data through the
 * base class's GraphResponseHandler. parseGraphData runs normalisation, padArraysToCount,
 * showSubGraph and setLabelsForGraph in that order. When isTwinGraph is true, loading and
 * refreshing are blocked. The refresh button hands the reload to the hosting
 * OperaDashboardsFragment.
 */
package com.oracle.inmotion.hotel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.gson.Gson;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.BaseInMotionFragment;
import com.oracle.inmotion.Graph.Graph;
import com.oracle.inmotion.Graph.GraphPlot;
import com.oracle.inmotion.Graph.GraphViewController;
import com.oracle.inmotion.Graph.PlotConfiguration;
import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.LocalizedTextView;
import com.oracle.inmotion.hotel.response.GraphHouseKeepingResponse;
import com.oracle.inmotion.hotel.response.HouseKeepingResponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper class to manage the HK Graph
 */
public class HousekeepingGraphViewController extends GraphViewController {
	
	/**
	 * Filled from the current store on the first load and kept for later loads.
	 */
	private BigInteger revenueCentreId = null;	
	/**
	 * The series and the threshold are always read for the DAILY view.
	 */
	GraphDataModel.ViewType dailyViewData = GraphDataModel.ViewType.DAILY;
	private TextView remainingDeparturesAmountLabel, expectedArrivalsAmountLabel;
	private LocalizedTextView expectedArrivalsLabel, remainingDeparturesLabel;
	/**
	 * One colour per bar, read from a resource array; setColorList can replace it.
	 */
	private List<Integer> colorList;
	private boolean isTwinGraph;
	/**
	 * Scaled series that is drawn; after padArraysToCount it holds exactly kMinimumSeriesLength
	 * entries.
	 */
	private List<Float> arrayNormalized;

    /**
     * Constructor.
	 * @param fragment fragment in which this view controller's UI elements will be drawn
	 * @param container The parent view group for the newly inflated graph layout
	 * @param initOrder not used
     */
	public HousekeepingGraphViewController(BaseInMotionFragment fragment, ViewGroup container, int initOrder) {
		super(fragment, container, R.layout.opera_graph_layout, 6, 6, 5);
		graphLabel = (android.widget.TextView) layout.findViewById(R.id.graph_label);
		graphLabel.setTypeface(ptSansNarrowBold);
		graphLabel.setText("Graph Label!");

		graph = (Graph) layout.findViewById(R.id.graph_view);

		expectedArrivalsLabel = (LocalizedTextView) layout.findViewById(R.id.total_label);
		expectedArrivalsLabel.setTypeface(ptSansNarrowBold);
		expectedArrivalsAmountLabel = (TextView) layout.findViewById(R.id.total_value);
		expectedArrivalsAmountLabel.setTypeface(openSansConBold);

		remainingDeparturesAmountLabel = (TextView) layout.findViewById(R.id.remaining_value);
		remainingDeparturesAmountLabel.setTypeface(openSansConBold);
		remainingDeparturesLabel = (LocalizedTextView) layout.findViewById(R.id.remaining_label);
		remainingDeparturesLabel.setTypeface(ptSansNarrowBold);

		elapsedTimeLabel = (TextView) layout.findViewById(R.id.elapsed_time_label);
		elapsedTimeLabel.setTypeface(ptSansNarrow);
		refreshButton = (ImageButton) layout.findViewById(R.id.refresh_button);
		// The cast requires the controller to live inside an OperaDashboardsFragment; that
		// fragment reloads its graphs.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OperaDashboardsFragment operaFragment = (OperaDashboardsFragment) mFragment;
				operaFragment.reloadGraphs();
			}
		});

		colorList = new ArrayList<Integer>();
		String[] colorArray = context.getResources().getStringArray(R.array.housekeeping_graph_colors_array);

		// Each entry goes through Color.parseColor (for example "#FF0000"); a malformed string
		// throws IllegalArgumentException here in the constructor.
		for(String str : colorArray) {
			colorList.add(Color.parseColor(str));
		}

		graph.setXLabelAlignment(Graph.XLabelAlignment.CENTER);
		isNewLocation = true;
		isTwinGraph = false;
	}

	@Override
	protected void loadGraphData() {
		if(isTwinGraph) return;	// return if this view is inhibited

		// A location id of ZERO means unset, so the current store's id is used and then kept.
		if (locationId.equals(BigInteger.ZERO)) locationId = Stores.currentStore().getLocationId();
		if (revenueCentreId == null) {
			revenueCentreId = Stores.currentStore().getRevenueCentreId();
		}

		// One preferences file per store, for example "GraphHouseKeepingResponse-7" for a store
		// whose id prints as 7; the cached copy is drawn only when both "data" and "location" are
		// present.
		String key = "GraphHouseKeepingResponse" + '-' + Stores.currentStore().getId();
		Gson gson = new Gson();
		SharedPreferences sharedpreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);	// open the shared preferences file identified by key
		String json = sharedpreferences.getString("data", null);	// get the cached data
		String lastGraphLocationID = sharedpreferences.getString("location", null);	// get the cached location value

		if(json != null && lastGraphLocationID != null ) {
			// Drawing the cached copy first shows the last known values while the fresh request
			// runs.
			parseGraphData(gson.fromJson(json, GraphHouseKeepingResponse.class), lastGraphLocationID, false);	// parse the cached data.
		}

		startRefreshButtonAction();	// animate the refresh button.
		if( isNewLocation ) { isNewLocation = false; }

		// Locale.ENGLISH keeps the digits ASCII; location 42 gives
		// "&location_id=42&time_stamp_avg=0".
		String queryParams = String.format(Locale.ENGLISH, "&location_id=%d&time_stamp_avg=%s", locationId, "0");


		final MainActivity mainActivity = mFragment.getInMotionActivity();
		Crittercism.beginTransaction("API hotel:house keeping data loading");
		MicrosAPIRequest request = new MicrosAPIRequest();
		request.getHousekeeping(context, queryParams, new GraphResponseHandler<GraphHouseKeepingResponse>(new GraphHouseKeepingResponse(), mainActivity));
	}



	/**
	 * Each resource label is passed through Localization before display.
	 */
	private List<String> xAxisLabels() {
		List<String> labels = new ArrayList<String> ();
		for(String str :  context.getResources().getStringArray(R.array.housekeeping_graph_x_axis_labels)) {
			labels.add(Localization.getLocalizedString(str));
		}

		return labels;
	}

	/**
	 * Builds labels for increment × 1 up to increment × count, abbreviating thousands and
	 * millions. With increment 500 and count 3 the labels are "500", "1k" (1000/1000 = 1.0 is
	 * whole, so there is no decimal) and "1.5k"; 2,500,000 gives "2.5M". String.format uses the
	 * default locale, so the decimal separator can differ.
	 */
	private List<String> yAxisLabelsWithIncrement(long increment, int count) {
		List<String> labels = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			long value = increment * i;

			String yLabel = Long.toString(value);
			if (value >= 1000000) {
				float yValueFloat = Utils.parseFloat(yLabel)/1000000.0f;
				if (yValueFloat > Math.floor(yValueFloat)) yLabel = String.format("%.1fM", yValueFloat);
				else yLabel = String.format("%.0fM", yValueFloat);
			} else if (value >= 1000) {
				float yValueFloat = Utils.parseFloat(yLabel)/1000;
				if (yValueFloat > Math.floor(yValueFloat)) yLabel = String.format("%.1fk", yValueFloat);
				else yLabel = String.format("%.0fk", yValueFloat);
			}
			labels.add(yLabel);
		}
		return labels;
	}

	/**
	 * Pads with zeros up to kExpectedSeriesLength and then up to kMinimumSeriesLength, then cuts
	 * back to the first kMinimumSeriesLength values. The net result is always exactly
	 * kMinimumSeriesLength entries; if that were 6, four values would gain two trailing zeros.
	 */
	private void padArraysToCount() {
		if (arrayNormalized.size() < kExpectedSeriesLength) {
			for (int i = arrayNormalized.size(); i < kExpectedSeriesLength; i++) {
				arrayNormalized.add(0f);
			}
		}

		while(arrayNormalized.size() < kMinimumSeriesLength) {
			arrayNormalized.add(0f);
		}

		// subList returns a list of exactly the target size, so this loop runs at most once.
		while (arrayNormalized.size() > kMinimumSeriesLength) {
			arrayNormalized = arrayNormalized.subList(0,kMinimumSeriesLength);
		}


	}

	/**
	 * Removing the old "bar" plot and its highlight first keeps repeated loads from stacking
	 * plots.
	 */
	private void showSubGraph() {
		graph.removePlotWithIdentifier("bar");
		graph.removeGraphHighlight();
		graph.xAxisLabels = xAxisLabels();
		graph.yAxisLabels = yAxisLabelsWithIncrement(graphYIncrement, graphYLabelCount);

		PlotConfiguration oracleBarPlotConfig = new PlotConfiguration.Builder("bar", GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_BAR, arrayNormalized)
				.setPlotColor(graphColor)
				.setBarGraphRoundedEnds(false)
				.setPointColors(colorList)
				.build();
		graph.addPlot(oracleBarPlotConfig);
		GraphPlot plot = graph.plotForIdentifier("bar");
		// The bars are shown static, with no live indicator and a paused animation.
		plot.showLiveIndicator = false;
		plot.pauseAnimation();
		setLabelsForGraph();
		graph.invalidate();
	}

	@Override
	public void resetHeadings(){
	}

    /** {@inheritDoc} */
	@Override
	protected void parseGraphData(GraphTypeResponse response, String lastGraphLocationID, boolean update) {
		// A missing daily threshold becomes 0. The raw maximum is passed through getGraphMaxYValue
		// and then truncated to a long before the values are normalised against it.
		data = response.getGraphDataModel();
		threshold = data.getThreshold(dailyViewData) != null ? data.getThreshold(dailyViewData).floatValue() : 0;
		List<Float> rawValueforGraph = data.getViewData(dailyViewData);
		float max = getMaxValue(rawValueforGraph);
		max = getGraphMaxYValue(max);
		arrayNormalized = normalizedGraphValuesInArray(rawValueforGraph, (long) max);
		// The order matters: padding needs the normalised list, and showSubGraph draws the padded
		// one.
		padArraysToCount();
		showSubGraph();
		setElapsedTime();
		graph.redraw();
	}

	/**
	 * All four labels take graphColor. The counts come from data cast to HouseKeepingResponse and
	 * show "0" when data or a field is null. The departures figure uses getExpectedDepartures.
	 */
	private void setLabelsForGraph(){
		//expectedArrivalsLabel
		expectedArrivalsLabel.setTextColor(graphColor);
		expectedArrivalsLabel.setText(Localization.getLocalizedString("app.expectedArrivals"));
		expectedArrivalsAmountLabel.setTextColor(graphColor);

		remainingDeparturesLabel.setTextColor(graphColor);
		remainingDeparturesLabel.setText(Localization.getLocalizedString("app.remainingDepartures"));
		remainingDeparturesAmountLabel.setTextColor(graphColor);
		String expectedArrivalString = "0";
		String remainingDeparture = "0";

		if (data != null) {
			HouseKeepingResponse hk = (HouseKeepingResponse) data;

			if(hk.getExpectedArrivals() != null) {
				expectedArrivalString = Utils.removeDecimalZero(hk.getExpectedArrivals());
			}
			if( hk.getExpectedDepartures() != null) {
				remainingDeparture = Utils.removeDecimalZero(hk.getExpectedDepartures());
			}
		}

		expectedArrivalsAmountLabel.setText(expectedArrivalString);
		remainingDeparturesAmountLabel.setText(remainingDeparture);
	}	
	
	/**
	 *  Reloads the graph data unless this view is inhibited.
	*/
	@Override
	public void refreshGraph() {
		if (isTwinGraph) return;
		loadGraphData();		    
    }

	/**
	 * Sets the graph colors
	 * @param colorList list of colors
	 */
	public void setColorList(List<Integer> colorList) {
		// The new list takes effect at the next showSubGraph, which reads colorList into the plot
		// configuration.
		this.colorList = colorList;
	}
}
