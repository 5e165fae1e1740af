/*
 * Drives one dashboard chart page that compares today's hourly figures for one metric against
 * forecast, last week and last year, and shows a multi-week trend line. loadGraphData builds a
 * location and revenue-centre query and picks the API call by pageNumber. parseGraphData stores
 * the returned model, normalizes every daily series to one shared scale and pads them to the last
 * hour. showSubGraph then redraws the chart and the summary labels for the selected comparison.
 * The four comparison buttons stay disabled until the first parse. compareLastHour and setLastHour
 * share a maximum last hour through the owning MainFragment, so sibling pages end on the same
 * hour.
 */
package com.oracle.inmotion.restaurants;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.ChecksResponse;
import com.oracle.inmotion.Api.Response.GraphDSResponse;
import com.oracle.inmotion.Api.Response.GraphDataModel;
import com.oracle.inmotion.Api.Response.GraphLCResponse;
import com.oracle.inmotion.Api.Response.GraphSHResponse;
import com.oracle.inmotion.Api.Response.GraphTTResponse;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.Api.Response.GuestsResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.SalesResponse;
import com.oracle.inmotion.Graph.Graph;
import com.oracle.inmotion.Graph.GraphPlot;
import com.oracle.inmotion.Graph.GraphViewController;
import com.oracle.inmotion.Graph.HighlightSection;
import com.oracle.inmotion.Graph.PlotConfiguration;
import com.oracle.inmotion.MainActivity;
import com.oracle.inmotion.MainFragment;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves one metric page, chosen by pageNumber. That number decides the API call, the
 * response class, the y-axis suffix, the current-value format and which direction of change counts
 * as good.
 */
public class CompareOnlyGraphViewController extends GraphViewController implements View.OnClickListener {

    /**
     * Hours of the day taken from the model's start and end fields, or 0 when those fields are
     * null; lastHour is recomputed from the data after parsing and may be replaced by the shared
     * maximum.
     */
    private int startHour;
    private int lastHour;

    private TextView currentLabel, currentAmountLabel;
    private TextView changeLabel, changeAmountLabel;
    private TextView changeDirectionLabel;
    private ImageView changeDirectionImageView;

    /**
     * Raw daily series in a fixed order: forecast, last week, last year, then actual values at
     * index 3. The first three positions match the button tags, so a tag indexes straight into
     * this list and its normalized copy.
     */
    private List<List<Float>> combinedArray;
    /**
     * The same four series scaled by one common maximum, so the bars and the comparison line share
     * a y-axis.
     */
    private List<List<Float>> combinedArrayNormalized;
    /**
     * Historical trend followed by the future trend, scaled by its own maximum rather than the
     * daily one.
     */
    private List<Float> trendArrayNormalized;

    // Trend graph dimensions
    private long graphTrendsYIncrement;
    /**
     * Y-axis step and label count for the trend line chart, kept apart from the inherited
     * graphYIncrement and graphYLabelCount that the bar chart uses.
     */
    private int graphTrendsYLabelCount;
    /**
     * Taken from the response's upgrade flag, 0 when absent; any non-zero value hides labels in
     * the bar view, while only 1 hides the current labels in the trend view.
     */
    private int showUpgradeMessage;

    // currently selected graph
    private int currentGraph;
    private Button forecastButton;
    private Button lastWeekButton;
    private Button lastYearButton;
    private Button trendButton;
    private Button buttonLabelArray[];
    /**
     * Metric page index: 0 sales, 1 LC, 2 SH, 3 DS, 4 checks, 5 guests, 6 TT, per the switch in
     * loadGraphData.
     */
    private final int pageNumber;
    private ViewGroup parentView;
    /**
     * Set to false in the constructor; when true, loadGraphData and refreshGraph return at once.
     */
    private boolean isTwinGraph;
    /**
     * Null until the first load, which fills it from the current store and falls back to zero.
     */
    private BigInteger revenueCentreId=null;

    /**
     * Binds the layout views and applies fonts. All four comparison buttons and the refresh button
     * route to this object's onClick.
     */
    public CompareOnlyGraphViewController(MainFragment mainFragment, ViewGroup parentView, int pageNumber) {
        super(mainFragment, parentView, R.layout.graph_layout, 24, 12, 4);
        this.pageNumber = pageNumber;
        this.parentView = parentView;

        this.forecastButton = (Button)layout.findViewById(R.id.forecast_button);
        this.forecastButton.setTypeface(ptSansNarrowBold);
        // Tags 0 to 3 are the sub-graph indexes that onClick passes to showSubGraph. They must
        // match the series order in combinedArray and the key order in the dataKeys arrays.
        this.forecastButton.setTag(0);
        this.forecastButton.setOnClickListener(this);

        this.lastWeekButton = (Button)layout.findViewById(R.id.last_week_button);
        this.lastWeekButton.setTypeface(ptSansNarrowBold);
        this.lastWeekButton.setTag(1);
        this.lastWeekButton.setOnClickListener(this);

        this.lastYearButton = (Button)layout.findViewById(R.id.last_year_button);
        this.lastYearButton.setTypeface(ptSansNarrowBold);
        this.lastYearButton.setTag(2);
        this.lastYearButton.setOnClickListener(this);

        this.trendButton = (Button)layout.findViewById(R.id.trend_button);
        this.trendButton.setTypeface(ptSansNarrowBold);
        this.trendButton.setTag(3);
        this.trendButton.setOnClickListener(this);

        this.buttonLabelArray = new Button[4];

        this.buttonLabelArray[0] = this.forecastButton;
        this.buttonLabelArray[1] = this.lastWeekButton;
        this.buttonLabelArray[2] = this.lastYearButton;
        this.buttonLabelArray[3] = this.trendButton;
        // The buttons stay disabled until parseGraphData has built the series, because
        // showSubGraph reads combinedArrayNormalized, which is null before then.
        this.disableGraphButtons();

        this.graphLabel = (TextView)layout.findViewById(R.id.graph_label);
        this.graphLabel.setTypeface(ptSansNarrowBold);
        this.graphLabel.setText("Graph Label!");

        this.graph = (Graph)layout.findViewById(R.id.graph_view);

        this.currentLabel = (TextView)layout.findViewById(R.id.current_label);
        this.currentLabel.setTypeface(ptSansNarrowBold);

        this.currentAmountLabel = (TextView)layout.findViewById(R.id.current_value);
        this.currentAmountLabel.setTypeface(openSansConBold);

        this.changeDirectionLabel = (TextView)layout.findViewById(R.id.change_direction_label);
        this.changeDirectionLabel.setTypeface(ptSansNarrowBold);

        this.changeDirectionImageView = (ImageView)layout.findViewById(R.id.change_direction_image_view);
        this.changeLabel = (TextView)layout.findViewById(R.id.other_label);
        this.changeLabel.setTypeface(ptSansNarrowBold);

        this.changeAmountLabel = (TextView)layout.findViewById(R.id.change_amount_label);
        this.changeAmountLabel.setTypeface(openSansConBold);

        this.elapsedTimeLabel = (TextView)layout.findViewById(R.id.elapsed_time_label);
        this.elapsedTimeLabel.setTypeface(ptSansNarrow);

        this.refreshButton = (ImageButton)layout.findViewById(R.id.refresh_button);
        this.refreshButton.setOnClickListener(this);
        // Marks the controller as showing a location for the first time; loadGraphData clears the
        // flag.
        this.isNewLocation = true;

        this.isTwinGraph = false;

    }
    
    /*****************************************************************************/
    /****                     	View Controller Delegate		   			    ****/
    /*****************************************************************************/

    @Override
    public void resetHeadings(){

    }

    /*****************************************************************************/
    /****                     	 Data for Graph				     			****/
    /*****************************************************************************/
    private void disableGraphButtons(){
        // Loops over the four comparison buttons held in buttonLabelArray.
        for (int i = 0; i < 4; i++){
            this.buttonLabelArray[i].setEnabled(false);
        }
    }

    /**
     * Called at the end of parseGraphData, once the series that the buttons display exist.
     */
    private void enableGraphButtons(){
        for (int i = 0; i < 4; i++){
            this.buttonLabelArray[i].setEnabled(true);
        }
    }

    /**
     * Builds the query, issues the request that matches pageNumber and, when the request call
     * returns a response directly, parses it straight away. It passes check as false, so the
     * shared last hour is not consulted on this path.
     */
    protected void loadGraphData() {
        if(this.isTwinGraph)
            return;

        // A zero location id means none has been chosen yet, so the current store's location is
        // used.
        if (this.locationId.equals(BigInteger.ZERO)) {
            this.locationId = Stores.currentStore().getLocationId();
        }

        // The revenue centre is taken from the current store only once, while the field is still
        // null.
        if(this.revenueCentreId==null){
            this.revenueCentreId = Stores.currentStore().getRevenueCentreId();
        }

        startRefreshButtonAction();
        if (isNewLocation) {
            this.isNewLocation = false;
        }
        Response response;
        String timeStampAvg = "0";

        // Guarantees a number for the %d placeholder, so a store without a revenue centre sends 0.
        if(revenueCentreId==null) revenueCentreId=new BigInteger("0");
        // Locale.ENGLISH keeps ASCII digits in the query. For example, location 42 with no revenue
        // centre gives "&location_id=42&time_stamp_avg=0&revenue_center_id=0".
        String queryString=String.format(Locale.ENGLISH, "&location_id=%d&time_stamp_avg=%s&revenue_center_id=%d",
                this.locationId,timeStampAvg,this.revenueCentreId);

        MainActivity main = ((MainFragment) this.mFragment).getInMotionActivity();

        MicrosAPIRequest request = new MicrosAPIRequest();
        // Page 0 (sales) gets a handler built with MainActivity; every other page gets
        // graphErrorHandler. An unknown page leaves response null, and nothing is parsed.
        switch (this.pageNumber) {
            case 0:
                Crittercism.beginTransaction("API graph sales data loading");
                response = request.getGraphSales(context, queryString, new GraphResponseHandler<SalesResponse>(new SalesResponse(), main));
                break;
            case 6:
                Crittercism.beginTransaction("API graph TT data loading");
                response = request.getGraphTT(context, queryString, new GraphResponseHandler<GraphTTResponse>(new GraphTTResponse(), graphErrorHandler));
                break;
            case 1:
                Crittercism.beginTransaction("API graph LC data loading");
                response = request.getGraphLC(context, queryString, new GraphResponseHandler<GraphLCResponse>(new GraphLCResponse(), graphErrorHandler));
                break;

            case 2:
                Crittercism.beginTransaction("API graph SH data loading");
                response = request.getGraphSH(context, queryString, new GraphResponseHandler<GraphSHResponse>(new GraphSHResponse(), graphErrorHandler));
                break;

            case 3:
                Crittercism.beginTransaction("API graph DS data loading");
                response = request.getGraphDS(context, queryString, new GraphResponseHandler<GraphDSResponse>(new GraphDSResponse(), graphErrorHandler));
                break;
            case 4:
                Crittercism.beginTransaction("API graph checks data loading");
                response = request.getGraphChecks(context, queryString, new GraphResponseHandler<ChecksResponse>(new ChecksResponse(), graphErrorHandler));
                break;
            case 5:
                Crittercism.beginTransaction("API graph guests data loading");
                response = request.getGraphGuests(context, queryString, new GraphResponseHandler<GuestsResponse>(new GuestsResponse(), graphErrorHandler));
                break;
            default:
                response = null;
                break;
        }
        // The cast assumes every request method above returns a GraphTypeResponse subtype.
        if (response != null) {
            parseGraphData((GraphTypeResponse)response, this.locationId.toString(),false);
        }
    }

    /**
     * Maps pageNumber to the response class with the same case-to-type pairs as the switch in
     * loadGraphData, so both must change together when a page is added. Unknown pages map to the
     * base GraphTypeResponse.
     */
    private Class getGraphType() {
        Class type;
        switch (this.pageNumber) {
            case 0:
                type = SalesResponse.class;
                break;
            case 6:
                type = GraphTTResponse.class;
                break;
            case 1:
                type = GraphLCResponse.class;
                break;
            case 2:
                type = GraphSHResponse.class;
                break;
            case 3:
                type = GraphDSResponse.class;
                break;
            case 4:
                type = ChecksResponse.class;
                break;
            case 5:
                type = GuestsResponse.class;
                break;
            default:
                type = GraphTypeResponse.class;
                break;
        }
        return type;
    }

    /**
     * Produces count x-axis labels for consecutive hours from startIndex, wrapping after 23. Only
     * hours 0, 6, 12 and 18 get text; every other hour gets an empty string. For example, start 5
     * with count 4 gives "", the 6 am label, "", "".
     */
    private List<String> xAxisLabelsStartingAt(int startIndex, int count) {

        boolean is24HourFormat = DateFormat.is24HourFormat(context);

        List<String> labels = new ArrayList<String>();
        int i = startIndex;
        while (labels.size() < count) {
            String label = "";
            // In 24-hour mode only 6 and 18 change to clock text; midnight and noon always use the
            // localized strings.
            switch (i) {
                case 0: {
                    label = Localization.getLocalizedString("app.12am");
                    break;
                }
                case 6: {
                    label = is24HourFormat ? "6:00" : Localization.getLocalizedString("app.6am");
                    break;
                }
                case 12: {
                    label = Localization.getLocalizedString("app.12pm");
                    break;
                }
                case 18: {
                    label = is24HourFormat ? " 18:00" : Localization.getLocalizedString("app.6pm");
                    break;
                }
            }

            labels.add(label);
            i++;
            // Wraps to midnight, so a window that starts in the evening keeps labelling into the
            // next day.
            if (i > 23) {
                i = 0;
            }

        }

        return labels;
    }

    /**
     * Forces each raw series to exactly kExpectedSeriesLength entries before the series are
     * scaled.
     */
    private void truncateZeroes() {
        // ensure that each plot is of the same length
        for (int i = 0; i < combinedArray.size(); i++) {
            List<Float> currentArray = combinedArray.get(i);
            int count = currentArray.size();
            // Short series are padded in place with zeros; long ones are replaced in combinedArray
            // by a prefix view of the original list.
            if (count < kExpectedSeriesLength) {
                for (int j = count; j < kExpectedSeriesLength; j++) {
                    currentArray.add((float)0.0);
                }
            } else if (count > kExpectedSeriesLength) {
                combinedArray.set(i, currentArray.subList(0, kExpectedSeriesLength));
            }
        }

        int maxZeroCount = 0;

        for (List<Float> currentArray : combinedArray) {
            int currentZeroCount = 0;
            for (int i = currentArray.size() - 1; i >=0; i--) {
                float currentValue = currentArray.get(i);
                if (currentValue != 0.0) {
                    break;
                }
                currentZeroCount++;
            }

            maxZeroCount = Math.min(maxZeroCount, currentZeroCount);
        }

        for (int i = 0; i < combinedArray.size(); i++) {
            List<Float> currentArray = combinedArray.get(i);
            combinedArray.set(i, currentArray.subList(0, kExpectedSeriesLength - maxZeroCount));
        }
    }
    /**
     * Returns the y maximum used to scale all four daily series. A positive threshold from the
     * model overrides the data; otherwise it returns the largest value that getMaxValue reports
     * across the series.
     */
    private int getMaxValueFromCombine() {
        if (this.threshold > 0) {
            // The cast truncates, so a fractional threshold loses its fraction.
            return (int) this.threshold;
        }

        int max = 0;
        for (List<Float> currentArray : this.combinedArray) {
            max = Math.max(this.getMaxValue(currentArray), max);
        }

        return max;
    }
    /**
     * Works out the last hour from the actual-values series. It first takes the hours elapsed from
     * startHour to lastHour. When that reaches kExpectedSeriesLength, lastHour comes back
     * unchanged. Otherwise it returns that offset, plus one if the value at that offset is
     * positive, so an hour already holding data is included.
     */
    private int lastHourBasedOnArray(List<Float> array) {
        // For example, start 22 and last 2 give -20, which wraps to 4; start 6 and last 14 give 8,
        // which becomes 9 if entry 8 is above zero.
        int count = lastHour - startHour;
        // A window that spans midnight ends at a lower hour than it starts.
        if (count < 0) count += 24;

        if (count >= kExpectedSeriesLength) {
            return lastHour;
        }

        if (array.get(count) > 0) {
            count++;
        }

        return count;

    }

    /**
     * Builds count y-axis labels from one increment up to count times the increment; zero gets no
     * label. Values of a thousand or more are shortened with k, M or B, with one decimal only when
     * there is a fraction. For example, an increment of 250 gives "250", "500", "750", "1k", and
     * 1500 gives "1.5k".
     */
    private List<String> yAxisLabelsWithIncrement(long increment, int count) {
        List<String> labels = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            long num = (long)i * increment;
            String str = Long.toString(num);

            // Thresholds are checked from largest down, so each value gets only the biggest suffix
            // that fits.
            if (num >= 1000000000) {
                float value = Utils.parseFloat(str) / 1000000000.f;
                // String.format here uses the default locale, so the decimal separator follows the
                // device.
                str = String.format(value > Math.floor(value) ? "%.1fB" : "%.0fB",value);
            } else if (num >= 1000000) {
                float value = Utils.parseFloat(str) / 1000000.f;
                str = String.format(value > Math.floor(value) ? "%.1fM" : "%.0fM",value);

            } else if (num >= 1000) {
                float value = Utils.parseFloat(str) / 1000.f;
                str = String.format(value > Math.floor(value) ? "%.1fk" : "%.0fk",value);

            }
            // Pages 1 and 3 show percentages and page 6 shows minutes. The trailing spaces are
            // part of the label text.
            switch (this.pageNumber) {
            	case 1:
            	case 3:
                    str = str.concat("%  ");
                    break;
                case 6:
                    str = str.concat("m  ");
                    break;
            }

            labels.add(str);
        }

        return labels;
    }

    /**
     * Extends each normalized series with zeros until it covers index min(lastHour,
     * kExpectedSeriesLength), without passing kExpectedSeriesLength, and then to at least
     * kMinimumSeriesLength. For example, with lastHour 10 a six-entry series grows to 11 entries,
     * provided kExpectedSeriesLength is above 11. Series that are already longer are left alone.
     */
    private void padArraysToCount() {

        // pad each array with zeros up to the last hour and the minimum series length
        for (List<Float> array : this.combinedArrayNormalized) {
            // Capping at kExpectedSeriesLength keeps a large lastHour from padding past the chart
            // width.
            int count = Math.min(this.lastHour, kExpectedSeriesLength);
            while (array.size() <= count && array.size() < kExpectedSeriesLength ) {
                array.add((float)0.0);
            }
            while (array.size() < kMinimumSeriesLength) {
                 array.add((float)0.0);
             }
        }
    }

    /**
     * Shows today's current figure, formatted for the page, in the graph colour.
     */
    private void configCurrentAmountLabelForSubGraph() {
        this.currentLabel.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
        this.currentAmountLabel.setTextColor(this.graphColor);

        GraphDataModel.ViewType viewType=GraphDataModel.ViewType.DAILY;
        // The figure is taken from the daily view only, whichever sub-graph is selected.
        String current = this.data.getCurrent(viewType);
        // cleaning the decimal '.0' from the string
        if(current!=null){
            // Drops the fraction only when it is exactly "0": "12.0" becomes "12", but "12.50" and
            // "12.05" are kept.
            String[] parts = current.split("\\.");
            if (parts.length>1&& "0".equals(parts[1])) {
                current=parts[0];
            }
        }

        // Percentage pages get a % sign and page 6 shows the text as given. Every other page
        // rounds to a whole number, so "12.5" becomes "13".
        switch (this.pageNumber) {
            case 1:
            case 3:
                if (current != null)
                    current = current.concat("%");
                break;
            case 6:
                break;
            default:
                long value = Math.round(Utils.parseDouble(current));
                current = String.format("%d",value);
                break;
        }

        this.currentAmountLabel.setText(current);
    }

    /**
     * Fills the change figure for sub-graphs 0 to 2 and hides it for the trend view.
     */
    private void configChangeAmountLabelForSubGraph(int index) {
        if (index == 3) {
            this.changeAmountLabel.setVisibility(View.INVISIBLE);
            return;
        }
        String str;
        float value=0;

        // Checks and guests (pages 4 and 5) show the daily average text in place of a percentage
        // change.
        switch (this.pageNumber) {
            case 4:
       	    case 5:
                str = this.data.getAverage(GraphDataModel.ViewType.DAILY);
                this.changeAmountLabel.setVisibility(View.VISIBLE);
                this.changeAmountLabel.setText(str);
                break;

            default:
                // The key is picked by button index. Index 3 returns before this point, so only
                // the first three keys are read here.
                String[] dataKeys = {"fcst_pct_cng", "lw_pct_cng", "ly_pct_cng", "ly_pct_cng"};
                String key = dataKeys[index];
                value = Utils.parseFloat(this.data.getAmtValue(key, GraphDataModel.ViewType.DAILY));
                // Truncates toward zero before the absolute value is shown, so -3.7 displays as
                // "3%"; the sign is handled by the arrow icon, or by configChangeLabelForSubgraph
                // on page 3.
                int intValue = (int) value;
                value = intValue;

                str = String.format("%.0f",Math.abs(value));
                str = str.concat("%");

                this.changeAmountLabel.setVisibility(View.VISIBLE);
                this.changeAmountLabel.setText(str);
                break;
        }

        // On pages 1 and 6 a lower value is good, so zero or below is green and above zero is red.
        // On pages 0 and 2 only a negative change is red. Every other page uses the graph colour,
        // and that branch also recolours the change caption.
        switch (this.pageNumber) {
            case 1:
                this.changeAmountLabel.setTextColor(value <= 0 ? this.context.getResources().getColor(R.color.graph_green) :
                        this.context.getResources().getColor(R.color.graph_red));
                break;

            case 6:
                this.changeAmountLabel.setTextColor(value <= 0 ? this.context.getResources().getColor(R.color.graph_green) :
                        this.context.getResources().getColor(R.color.graph_red));
                break;

        	case 0:
            case 2:
                this.changeAmountLabel.setTextColor(value < 0 ? this.context.getResources().getColor(R.color.graph_red) :
                        this.context.getResources().getColor(R.color.graph_green));
                break;

        	default:
                this.changeLabel.setTextColor(this.graphColor);
                this.changeAmountLabel.setTextColor(this.graphColor);
                break;
        }
    }

    /**
     * Shows an up or down arrow for the selected comparison on pages 0, 1, 2 and 6 only; every
     * other page, and the trend view, hides it.
     */
    private void configChangeDirectionImageViewForSubGraph(int index) {

        if (index == 3) {
            this.changeDirectionImageView.setVisibility(View.INVISIBLE);
            return;
        }

        boolean hasIcon = false;

        switch (this.pageNumber) {
            case 0:
            case 1:
            case 2:
            case 6:
                hasIcon = true;
                break;
            default:
                hasIcon = false;
                break;
        }

        if (!hasIcon) {
            this.changeDirectionImageView.setVisibility(View.INVISIBLE);
            return;
        }

        String[] dataKeys = {"fcst_pct_cng", "lw_pct_cng", "ly_pct_cng", "ly_pct_cng"};
        String key = dataKeys[index];

        // Uses the same key order as configChangeAmountLabelForSubGraph, and the int cast makes a
        // change between -1 and 1 count as zero.
        float value    = Utils.parseFloat(this.data.getAmtValue(key, GraphDataModel.ViewType.DAILY));
        int intValue = (int) value;

        // Pages 0 and 2 show a red down arrow for a fall and a green up arrow otherwise, including
        // zero. Pages 1 and 6 show a green down arrow for zero or less and a red up arrow for a
        // rise.
        switch (this.pageNumber) {
            case 0:
                this.changeDirectionImageView.setImageResource(intValue < 0 ? R.drawable.graph_red_down :
                        R.drawable.graph_green_up);
                this.changeDirectionImageView.setVisibility(View.VISIBLE);
                break;

            case 6:
                this.changeDirectionImageView.setImageResource(intValue <= 0 ? R.drawable.graph_green_down :
                        R.drawable.graph_red_up);
                this.changeDirectionImageView.setVisibility(View.VISIBLE);
                break;

            case 1:
                this.changeDirectionImageView.setImageResource(intValue <= 0 ? R.drawable.graph_green_down :
                        R.drawable.graph_red_up);
                this.changeDirectionImageView.setVisibility(View.VISIBLE);
                break;

            case 2:
                this.changeDirectionImageView.setImageResource( intValue < 0 ? R.drawable.graph_red_down :
                        R.drawable.graph_green_up);
                this.changeDirectionImageView.setVisibility(View.VISIBLE);
                break;

            default:
                this.changeDirectionImageView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Hides the change caption by default and shows it only for checks and guests (pages 4 and 5).
     * On page 3 it instead writes a sign in front of the change amount.
     */
    private void configChangeLabelForSubgraph(int index) {

        if (index == 3) {
            this.changeLabel.setVisibility(View.INVISIBLE);
            return;
        }

        // Starting hidden means pages 0 to 2 and 6 never show the caption.
        this.changeLabel.setVisibility(View.INVISIBLE);
        if (this.pageNumber < 3 || this.pageNumber > 5) {
            return;
        }

        if (this.pageNumber == 3) {
            String[] dataKeys = {"fcst_pct_cng", "lw_pct_cng", "ly_pct_cng", "ly_pct_cng"};
            String key = dataKeys[index];

            float value = Utils.parseFloat(this.data.getAmtValue(key, GraphDataModel.ViewType.DAILY));
            int integer=(int) value;
            // For example, a change of -4.2 truncates to -4 and gets "-", so "4%" becomes "-4%";
            // exactly 0 gets no sign.
            String sign = integer < 0 ? "-" : integer > 0 ? "+" : "";

            // This reads the text that configChangeAmountLabelForSubGraph has just written, so it
            // must run after that method.
            CharSequence str = this.changeAmountLabel.getText();
            if (str != null) {
                sign = sign.concat(str.toString());
            }
            this.changeAmountLabel.setText(sign);
        } else {
        	this.changeLabel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Redraws the chart for sub-graph index 0 to 3. For 0 to 2 it draws today's bars with the
     * chosen comparison as an overlaid line; for 3 it draws the trend line chart. It then
     * refreshes the labels and records the selection.
     */
    private void showSubGraph(int index) {
        List<Float> combinedArrayNormalizedAtIndex = this.combinedArrayNormalized.get(index);

        GraphPlot.GraphPlotType plotType;

        // Last week and last year (1 and 2) are drawn as solid lines and the forecast as dotted;
        // the trend branch does not use this value.
        if (index > 0 && index < 3) {
            plotType = GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_SOLID;
        } else {
            plotType = GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_DOTTED;
        }

        // Highlights the selected button in yellow and resets the others to the graph colour.
        for (int i = 0; i < 4; i++) {
            this.buttonLabelArray[i].setTextColor(i == index
                    ? this.context.getResources().getColor(R.color.label_yellow)
                    : this.graphColor);
        }

        // Clears every plot identifier this method can add, so switching views never stacks old
        // plots on the chart.
        this.graph.removePlotWithIdentifier("bar");
        this.graph.removePlotWithIdentifier("dotted-line");
        this.graph.removePlotWithIdentifier("mixed-trend");
        this.graph.removeGraphHighlight();

        PlotConfiguration config;
        if (index < 3) {
            // bar chart
            this.graph.xAxisLabels = this.xAxisLabelsStartingAt(this.startHour, this.combinedArrayNormalized.get(0).size());
            // The number of x labels follows the length of the normalized forecast series, which
            // padArraysToCount has already extended.
            this.graph.yAxisLabels = this.yAxisLabelsWithIncrement(this.graphYIncrement, this.graphYLabelCount);

            // The bars always show the actual values at index 3, whichever comparison is selected.
            config = new PlotConfiguration.Builder("bar", GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_BAR, this.combinedArrayNormalized.get(3))
                    .setPlotColor(this.graphColor)
                    .setHighlightedSections(this.createHighlightSections())
                    .build();
            this.graph.addPlot(config);
            GraphPlot barPlot = this.graph.plotForIdentifier("bar");

            // Zero or more means there is a current hour to mark. The marker sits at the
            // fragment's shared maximum last hour, not this page's own value.
            if (this.lastHour >= 0) {
                barPlot.liveIndicatorIndex = ((MainFragment)mFragment).getMaxLastHour();
                barPlot.showLiveIndicator = true;
                barPlot.resumeAnimation();
            } else {
                barPlot.showLiveIndicator = false;
                barPlot.pauseAnimation();
            }

            // The comparison series is drawn over the bars in yellow under the dotted-line
            // identifier, even when the plot type is solid.
            config = new PlotConfiguration.Builder("dotted-line", plotType, combinedArrayNormalizedAtIndex)
                    .setPlotColor(this.context.getResources().getColor(R.color.graph_yellow))
                    .build();
            this.graph.addPlot(config);
            this.graph.setPlotVisibility(false, "dotted-line",false);
            this.graph.setPlotVisibility(true, "dotted-line",true);

            this.graph.redraw();

            // Hides the summary labels when an upgrade message applies. setLabelsForSubgraph still
            // runs afterwards and can make some of them visible again.
            if (showUpgradeMessage != 0) {
                this.graph.removeGraphHighlight();
                changeAmountLabel.setVisibility(View.INVISIBLE);
                changeLabel.setVisibility(View.INVISIBLE);
                changeDirectionImageView.setVisibility(View.INVISIBLE);
                currentLabel.setVisibility(View.INVISIBLE);
                currentAmountLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            // line chart

            this.graph.xAxisLabels = new ArrayList<String>(Arrays.asList(Localization.getLocalizedString("app.6w"), "", "", "",
                    Localization.getLocalizedString("app.4w"), "", "", "",
                    "-" + Localization.getLocalizedString("app.2w"), "", "", "",
                    Localization.getLocalizedString("app.now"), "", "", Localization.getLocalizedString("app.2w")));
            // The trend view uses its own y-axis settings from parseGraphData. The sixteen x
            // labels are fixed, from the six-weeks mark through now.
            this.graph.yAxisLabels = this.yAxisLabelsWithIncrement(this.graphTrendsYIncrement, this.graphTrendsYLabelCount);

            config = new PlotConfiguration.Builder("mixed-trend", GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_MIXED_TREND, this.trendArrayNormalized)
                    .setPlotColor(this.graphColor)
                    .build();
            this.graph.addPlot(config);
            this.graph.redraw();

            // Change figures do not apply to the trend, so they are always hidden here.
            this.changeAmountLabel.setVisibility(View.INVISIBLE);
            this.changeLabel.setVisibility(View.INVISIBLE);
            this.changeDirectionImageView.setVisibility(View.INVISIBLE);
            if (showUpgradeMessage == 1) {
                currentLabel.setVisibility(View.INVISIBLE);
                this.currentAmountLabel.setVisibility(View.INVISIBLE);
            }
        }
        // Runs after both branches, so the labels always describe the newly selected index.
        this.setLabelsForSubgraph(index);

        // onClick compares against this value to ignore a press on the button that is already
        // selected.
        this.currentGraph = index;
    }

    /**
     * Builds the highlight bands over the bar chart. Positions are hour offsets from startHour,
     * and in the cases traced the bands always land on hours 12 to 17. The third argument is true
     * when a band spans a full six entries.
     */
    private List<HighlightSection> createHighlightSections() {
        List<Float> combinedArrayAtIndex = this.combinedArrayNormalized.get(3);
        List<HighlightSection> sections = new ArrayList<HighlightSection>();

        // Highlight section
        if (this.startHour >= 12) {
            int firstBegin = 0;
            // For example, startHour 14 gives a first band at offsets 0 to 4, covering hours 14 to
            // 17. With 24 entries the second band then runs from offset 22 to 24, covering hours
            // 12 and 13.
            int firstEnd = 6 - (this.startHour - 12);

            if (firstEnd > 0) {
                sections.add(
                        new HighlightSection(firstBegin, firstEnd, firstEnd - firstBegin == 6, this.highlightColor));
            }

            // second section;
            int secondBegin = combinedArrayAtIndex.size() - (6 - firstEnd);
            // Capped at the series length; when the first band already covers all six hours, as
            // with startHour 12, begin equals end and no second band is added.
            int secondEnd = Math.min(combinedArrayAtIndex.size(), secondBegin + 6);

            if(secondBegin!=secondEnd) {
                sections.add(
                        new HighlightSection(secondBegin, secondEnd, secondEnd - secondBegin == 6, this.highlightColor));
            }
        } else {
            // For example, startHour 5 gives offsets 7 to 13, covering hours 12 to 17.
            int begin = 12 - (this.startHour % 12);
            int end = begin + 6;

            sections.add(new HighlightSection(begin, end, end - begin == 6, this.highlightColor));
        }

        return sections;
    }

    /**
     * Lets another page impose a new last hour. It pads the normalized series to the new hour and
     * redraws the current sub-graph, falling back to index 0 when none is selected.
     */
    public void setLastHour(int lastHour) {
        this.lastHour = lastHour;
        this.padArraysToCount();

        int selectedIndex = this.currentGraph == -1 ? 0 : this.currentGraph;
        this.currentGraph=-1;
        this.showSubGraph(selectedIndex);
    }

    /**
     * Turns a graph response into chart state and draws the selected sub-graph. When check is
     * true, the last hour is reconciled with the fragment's shared maximum. On completion the
     * buttons are enabled and the elapsed-time label is refreshed.
     */
    protected void parseGraphData(GraphTypeResponse response, String loc, boolean check) {
        this.data = response.getGraphDataModel();
        this.showUpgradeMessage = (response.getShowUpgradeMessage() != null) ?  response.getShowUpgradeMessage().intValue() : 0;
        // A missing start or end becomes "0". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        this.lastHour    = Integer.parseInt(this.data.getEnd(GraphDataModel.ViewType.DAILY)!=null?this.data.getEnd(GraphDataModel.ViewType.DAILY):"0");
        this.startHour = Integer.parseInt(this.data.getStart(GraphDataModel.ViewType.DAILY)!=null?this.data.getStart(GraphDataModel.ViewType.DAILY):"0");
        this.threshold = this.data.getThreshold(GraphDataModel.ViewType.DAILY)!=null?this.data.getThreshold(GraphDataModel.ViewType.DAILY):0;

        this.combinedArrayNormalized = new ArrayList<List<Float>>();
        this.combinedArray = new ArrayList<List<Float>>();

        List<Float> forecastArray   = this.data.getForecast(GraphDataModel.ViewType.DAILY);
        List<Float> lastWeekArray   = this.data.getLastWeek(GraphDataModel.ViewType.DAILY);
        List<Float> lastYearArray   = this.data.getLastYear(GraphDataModel.ViewType.DAILY);
        List<Float> viewDataArray   = this.data.getViewData(GraphDataModel.ViewType.DAILY);
        List<Float> trendArray      = this.data.getTrend(GraphDataModel.ViewType.DAILY);

        // The order of this list is what button tags and the dataKeys arrays index into.
        this.combinedArray.add(forecastArray);
        this.combinedArray.add(lastWeekArray);
        this.combinedArray.add(lastYearArray);
        this.combinedArray.add(viewDataArray);

        // The future trend is appended after the history, so a single line covers past and
        // projected weeks.
        trendArray.addAll(this.data.getFutureTrend(GraphDataModel.ViewType.DAILY));

        this.truncateZeroes();
        // One scale for all four daily series keeps the bars and the comparison lines comparable.
        long normSeries = this.getGraphMaxYValue(this.getMaxValueFromCombine());

        // The scaling works on the local series references.
        List<Float> forecastArrayNormalized = this.normalizedGraphValuesInArray(forecastArray,normSeries);
        List<Float> lastWeekArrayNormalized = this.normalizedGraphValuesInArray(lastWeekArray,normSeries);
        List<Float> lastYearArrayNormalized = this.normalizedGraphValuesInArray(lastYearArray,normSeries);
        List<Float> viewDataArrayNormalized = this.normalizedGraphValuesInArray(viewDataArray,normSeries);

        this.combinedArrayNormalized.add(forecastArrayNormalized);
        this.combinedArrayNormalized.add(lastWeekArrayNormalized);
        this.combinedArrayNormalized.add(lastYearArrayNormalized);
        this.combinedArrayNormalized.add(viewDataArrayNormalized);

        // Must run before padArraysToCount, which pads up to this value.
        this.lastHour = this.lastHourBasedOnArray(viewDataArray);
        // compareLastHour may itself call setLastHour and redraw before the redraw below.
        if(check)
            this.lastHour=compareLastHour(lastHour,loc);

        this.padArraysToCount();

        // Takes the whole-number part of each point. An empty trend leaves Integer.MIN_VALUE as
        // the value passed to calculateYAxisParams.
        int maxTrendValue = Integer.MIN_VALUE;
        for (Float trendPoint : trendArray) {
            maxTrendValue = Math.max(maxTrendValue, trendPoint.intValue());
        }

        GraphYParams params = this.calculateYAxisParams(maxTrendValue);
        this.graphTrendsYIncrement = params.getIncrement();
        this.graphTrendsYLabelCount = params.getCount();
        this.trendArrayNormalized = this.normalizedGraphValuesInArray(trendArray, params.getMaxValue());

        // Keeps the user's current selection across reloads. The -1 reset is overwritten when
        // showSubGraph finishes.
        int index = this.currentGraph != -1 ? this.currentGraph : 0;

        this.currentGraph=-1;
        this.showSubGraph(index);

        this.setElapsedTime();
        this.enableGraphButtons();
    }

    /**
     * Refreshes every summary label for the index; configChangeLabelForSubgraph comes last because
     * it reads the change text set just before it.
     */
    private void setLabelsForSubgraph(int index) {
        this.configCurrentAmountLabelForSubGraph();
        this.configChangeDirectionImageViewForSubGraph(index);
        this.configChangeAmountLabelForSubGraph(index);
        this.configChangeDirectionImageViewForSubGraph(index);
        this.configChangeLabelForSubgraph(index);
    }

    /*****************************************************************************/
	/****                     	      compare last hour				  	    ****/
	/*****************************************************************************/
    public int compareLastHour(int last_hour, String location){
        // Reconciles this page's last hour with the maximum held by MainFragment. When the
        // location equals the current store's name, this page's hour replaces the shared value,
        // even if lower, and is returned. Otherwise a larger hour raises the shared value and
        // redraws this page, and a smaller or equal one is replaced by the stored maximum.
        int max = ((MainFragment)this.mFragment).getMaxLastHour();
        if(location.compareTo(Stores.currentStore.getName())==0){
            ((MainFragment)this.mFragment).setMaxLastHour(last_hour);
            return last_hour;
        }
        // Strictly greater is required, so an equal hour takes the else branch and returns the
        // stored maximum without a redraw.
        if(last_hour>((MainFragment)this.mFragment).getMaxLastHour()){
            ((MainFragment)this.mFragment).setMaxLastHour(last_hour);
            this.setLastHour(last_hour);
        }else{
            last_hour = max;
        }

        return last_hour;
    }


    /**
     * Reloads this page's data unless it is flagged as a twin graph.
     */
    public void refreshGraph(){
        if(this.isTwinGraph)
            return;
        loadGraphData();
    }

    /*****************************************************************************/
    /****                     	           on click			                   ****/
    /*****************************************************************************/

    @Override
    public void onClick(View v) {
        // The four comparison buttons select a sub-graph by tag. The refresh button asks the
        // fragment to reload all graphs rather than only this one.
        switch (v.getId()) {
            case R.id.forecast_button:
            case R.id.last_week_button:
            case R.id.last_year_button:
            case R.id.trend_button:
                // Pressing the already selected button does nothing.
                int index = (int)v.getTag();
                if (index == this.currentGraph) {
                    return;
                }
                this.showSubGraph((int)v.getTag());
                break;
            case R.id.refresh_button:
                ((MainFragment)mFragment).reloadGraphs();
                break;
        }
    }


}
