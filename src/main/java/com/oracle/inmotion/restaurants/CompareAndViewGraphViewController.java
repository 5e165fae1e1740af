/*
 * Shows one restaurant metric as a bar graph of today's values, overlaid with a chosen comparison
 * series (forecast, last week, last year or trend) for a chosen period (daily, week to date or
 * last seven days). loadGraphData picks the API request from pageNumber and passes any returned
 * response to parseGraphData. parseGraphData builds one FormattedViewTypeResponse per view type:
 * series padded or cut to length, scaled against a shared y maximum, and trend data scaled on its
 * own. showSubGraph reads that map, swaps the plots, sets the axis labels and fills the current
 * and change labels. The seven buttons stay disabled until the first parse, and onClick sends
 * comparison and period clicks back to showSubGraph.
 */
package com.oracle.inmotion.restaurants;

import android.graphics.Color;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.ChecksResponse;
import com.oracle.inmotion.Api.Response.FormattedViewTypeResponse;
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
import com.oracle.inmotion.View.CompareViewSegmentedControlButton;
import com.oracle.inmotion.View.LocalizedButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as click listener for all of its own buttons, so onClick tells them apart by view id and,
 * for the seven sub-buttons, by the integer tag each one gets in the constructor.
 */
public class CompareAndViewGraphViewController extends GraphViewController implements View.OnClickListener
{

    /**
     * Copied from the response in parseGraphData, with 0 when the response has none. A nonzero
     * value makes showSubGraph hide the current and change labels after drawing; the daily trend
     * branch hides the current labels only when the value is exactly 1.
     */
    private int               showUpgradeMessage;

    /**
     * Fixed per instance. It selects which request loadGraphData sends and how values are shown:
     * pages 1 and 3 get a percent suffix, page 6 gets minutes, and pages 0, 1, 2 and 6 colour the
     * change by sign.
     */
    private final int         pageNumber;
    /**
     * Stays null until the first load, then holds the store's revenue centre, or 0 when the store
     * has none.
     */
    private BigInteger        revenueCentreId           = null;
    /**
     * Changed only by the three period buttons. parseGraphData redraws with whatever period was
     * last selected, so a refresh keeps the user's choice.
     */
    private GraphDataModel.ViewType currentlySelectedView = GraphDataModel.ViewType.DAILY;
    /**
     * Keyed by ViewType.name(), with one entry per view type, rebuilt on every parse. showSubGraph
     * and createHighlightSections fail with a null entry if they run before any parse has filled
     * the map.
     */
    private HashMap<String, FormattedViewTypeResponse> viewTypeDataObjs = new HashMap<String, FormattedViewTypeResponse>();
    private LocalizedButton   forecastButton;
    private LocalizedButton   lastWeekButton;
    private LocalizedButton   trendButton;
    /**
     * Holds seven buttons, and each index equals the tag set in the constructor: 0 to 3 are
     * comparison series, 4 to 6 are periods. showSubGraph relies on this when it compares the
     * index with the selected position.
     */
    private LocalizedButton[] buttonLabelArray;
    private RadioGroup        segmentedButtonsParent;

    /**
     * Segmented header buttons. Each one toggles its own row of sub-buttons, and
     * setCompareAndViewButtonText relabels it with the key of the sub-button last picked.
     */
    private CompareViewSegmentedControlButton      compareButton;
    private CompareViewSegmentedControlButton      viewButton;
    /**
     * Sub-button rows. onClickCompare and onClickView hide one row before showing the other, so at
     * most one is visible at a time.
     */
    private View              compareSubButtonView;
    private View              viewSubButtonView;
    private View              compare_view_middle_line_separator;
    private View              compare_view_bottom_line_separator;
    /**
     * Bottom legends. They are shown or hidden only through setCurrentOrChangeValueLegend and
     * removeAllViewsFromBottomContainer.
     */
    private View              currentValueLegend;
    private View              changeValueLegend;
    private View              emptyViewInBetween;
    private View              elapsedAndRefreshComponents;

    /**
     * Receives the formatted current hour in the non-daily branch of showSubGraph.
     */
    private TextView            currentHourAmountTextView;

    /**
     * Position 0 to 3 of the comparison series on screen. It is set to -1 just before a redraw,
     * and a -1 read is treated as 0 (forecast). Java's default 0 covers the very first parse.
     */
    private int                 currentGraph;
    /**
     * For the daily view, this is the offset from startHour of the last filled point, or the
     * shared value chosen by compareLastHour. padArraysToCount zero-fills each series up to it.
     */
    private int                 lastHour;
    /**
     * Hour of the first daily point, parsed from the daily start value. It shifts the highlight
     * sections and the current-hour text.
     */
    private int                 startHour;

    private TextView            currentLabel;

    private TextView            currentAmountLabel;

    private ImageView           changeDirectionImageView;

    private TextView            changeLabel;

    private TextView            changeAmountLabel;

    private List<Integer>       graphColors;

    /**
     * Set false in the constructor. While true, loadGraphData and refreshGraph return without
     * requesting anything.
     */
    private boolean             isTwinGraph;

    public CompareAndViewGraphViewController(MainFragment fragment, ViewGroup rootView, int pageNumber)
    {
        super(fragment, rootView, R.layout.graph_layout_compare_and_view, 24, 12, 4);
        this.pageNumber = pageNumber;

        layout.findViewById(R.id.graph_layout).setOnClickListener(this);

        forecastButton = (LocalizedButton) layout.findViewById(R.id.forecast_button);
        forecastButton.setTypeface(ptSansNarrowBold);
        // The tags double as sub-graph positions. Tags 0 to 2 also index the percentage-change key
        // arrays, so they must follow the data order forecast, last week, last year.
        forecastButton.setTag(0);
        forecastButton.setOnClickListener(this);

        lastWeekButton = (LocalizedButton) layout.findViewById(R.id.last_week_button);
        lastWeekButton.setTypeface(ptSansNarrowBold);
        lastWeekButton.setTag(1);
        lastWeekButton.setOnClickListener(this);


        LocalizedButton lastYearBtn = (LocalizedButton) layout.findViewById(R.id.last_year_button);
        lastYearBtn.setTypeface(ptSansNarrowBold);
        lastYearBtn.setTag(2);
        lastYearBtn.setOnClickListener(this);

        trendButton = (LocalizedButton) layout.findViewById(R.id.trend_button);
        trendButton.setTypeface(ptSansNarrowBold);
        trendButton.setTag(3);
        trendButton.setOnClickListener(this);

        // Sized for all seven sub-buttons. Slots 4 to 6 are filled further down, before
        // disableGraphButtons runs, because that loop touches every slot.
        buttonLabelArray = new LocalizedButton[7];
        buttonLabelArray[0] = forecastButton;
        buttonLabelArray[1] = lastWeekButton;
        buttonLabelArray[2] = lastYearBtn;
        buttonLabelArray[3] = trendButton;

        segmentedButtonsParent  = (RadioGroup) layout.findViewById(R.id.segmented_buttons_parent);
        compareButton           = (CompareViewSegmentedControlButton)layout.findViewById(R.id.segmented_button_Compare);
        compareButton.setBackgroundResource(R.drawable.gray_rounded_border_left);
        compareButton.setOnClickListener(this);

        viewButton              = (CompareViewSegmentedControlButton)layout.findViewById(R.id.segmented_button_views);
        viewButton.setBackgroundResource(R.drawable.gray_rounded_border_right);
        viewButton.setOnClickListener(this);
        compareSubButtonView    = layout.findViewById(R.id.compare_button_container);
        compareSubButtonView.setOnClickListener(this);
        viewSubButtonView       = layout.findViewById(R.id.view_button_container);
        viewSubButtonView.setOnClickListener(this);

        compare_view_middle_line_separator  = layout.findViewById(R.id.compare_view_middle_line_separator);
        compare_view_bottom_line_separator  = layout.findViewById(R.id.compare_view_bottom_line_separator);


        LocalizedButton dailyButton = (LocalizedButton) layout.findViewById(R.id.daily_button);
        dailyButton.setTypeface(ptSansNarrowBold);
        // Tags 4 to 6 mark period buttons. setCompareAndViewButtonText treats any tag of 4 or more
        // as a period and relabels the view header instead of the compare header.
        dailyButton.setTag(4);
        dailyButton.setOnClickListener(this);

        LocalizedButton wtdButton = (LocalizedButton) layout.findViewById(R.id.wtd_button);
        wtdButton.setTypeface(ptSansNarrowBold);
        wtdButton.setTag(5);
        wtdButton.setOnClickListener(this);

        LocalizedButton last7Button = (LocalizedButton) layout.findViewById(R.id.last_7_button);
        last7Button.setTypeface(ptSansNarrowBold);
        last7Button.setTag(6);
        last7Button.setOnClickListener(this);


        buttonLabelArray[4] = dailyButton;
        buttonLabelArray[5] = wtdButton;
        buttonLabelArray[6] = last7Button;

        currentValueLegend          = layout.findViewById(R.id.current_hour_legend_container);
        changeValueLegend           = layout.findViewById(R.id.change_legend_container);
        emptyViewInBetween          = layout.findViewById(R.id.empty_view_in_between);
        elapsedAndRefreshComponents = layout.findViewById(R.id.elapsed_time_and_refresh_button_container);

        currentHourAmountTextView   = (TextView)layout.findViewById(R.id.current_hour_amount_label);

        // Keeps the sub-buttons inert until parseGraphData has filled viewTypeDataObjs; a click
        // before that would make showSubGraph read a missing entry. The compare and view headers
        // stay clickable, but they only toggle rows.
        disableGraphButtons();

        graphLabel = (TextView) layout.findViewById(R.id.graph_label);
        graphLabel.setTypeface(ptSansNarrowBold);
        graphLabel.setText("Graph Label!");
        graph = (Graph) layout.findViewById(R.id.graph_view);

        currentLabel = (TextView) layout.findViewById(R.id.current_label);
        currentLabel.setTypeface(ptSansNarrowBold);
        currentAmountLabel = (TextView) layout.findViewById(R.id.current_value);
        currentAmountLabel.setTypeface(openSansConBold);

        TextView changeDirectionLabel = (TextView) layout.findViewById(R.id.change_direction_label);
        changeDirectionLabel.setTypeface(ptSansNarrowBold);
        changeDirectionImageView = (ImageView) layout.findViewById(R.id.change_direction_image_view);

        changeLabel = (TextView) layout.findViewById(R.id.other_label);
        changeLabel.setTypeface(ptSansNarrowBold);
        changeAmountLabel = (TextView) layout.findViewById(R.id.change_amount_label);
        changeAmountLabel.setTypeface(openSansConBold);

        elapsedTimeLabel = (TextView) layout.findViewById(R.id.elapsed_time_label);
        elapsedTimeLabel.setTypeface(ptSansNarrow);

        refreshButton = (ImageButton) layout.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);

        // Marks the controller as needing its first load; loadGraphData clears it.
        isNewLocation = true;
        isTwinGraph = false;

        graphColors = new ArrayList<Integer>();
        // Each entry goes through Color.parseColor, which throws IllegalArgumentException on a
        // malformed colour string, so the resource array must hold valid colour strings.
        String [] graphColorsArray = context.getResources().getStringArray(R.array.graph_colors_array);
        for(String color : graphColorsArray)
            graphColors.add(Color.parseColor(color));
    }

    /**
     * Walks all seven slots from the end; a null slot would throw here.
     */
    private void disableGraphButtons(){
        for (int i = buttonLabelArray.length - 1; i>= 0 ; i--)
            buttonLabelArray[i].setEnabled(false);
    }

    /**
     * Called at the end of parseGraphData, once viewTypeDataObjs holds every view type.
     */
    private void enableGraphButtons(){
        for (int i = buttonLabelArray.length - 1; i>= 0 ; i--)
            buttonLabelArray[i].setEnabled(true);
    }

    @Override
    protected void loadGraphData()
    {
        // A twin graph never loads data of its own.
        if(isTwinGraph)
            return;

        // A zero location id means none has been chosen yet, so the current store's id is used.
        if (locationId.equals(BigInteger.ZERO))
            locationId = Stores.currentStore().getLocationId();

        if(revenueCentreId == null)
            revenueCentreId = Stores.currentStore().getRevenueCentreId();

        // Starts the refresh indicator before the request is built; how it stops is not handled in
        // this method.
        startRefreshButtonAction();

        if (isNewLocation)
            isNewLocation = false;

        // A second null check covers a store without a revenue centre, so the %d below always
        // receives a number.
        if(revenueCentreId == null )
            revenueCentreId = new BigInteger("0");


        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. For location 1234 and
        // revenue centre 0 the result is "&location_id=1234&time_stamp_avg=0&revenue_center_id=0";
        // time_stamp_avg is always "0".
        String args = String.format(Locale.ENGLISH, "&location_id=%d&time_stamp_avg=%s&revenue_center_id=%d",
                locationId,
                "0",
                revenueCentreId);

        MainActivity activity = mFragment.getInMotionActivity();
        Response response = null;
        MicrosAPIRequest request       = new MicrosAPIRequest();
        // Each page opens its own Crittercism transaction and calls its own endpoint. Page 0's
        // handler gets the activity while the rest get graphErrorHandler. A page outside 0 to 6
        // sends nothing and leaves response null.
        switch (pageNumber)
        {
            case 0:
                Crittercism.beginTransaction("API graph sales data loading");
                response = request.getGraphSales(context, args, new GraphResponseHandler<SalesResponse>(new SalesResponse(), activity));
                break;
            case 1:
                Crittercism.beginTransaction("API graph LC data loading");
                response = request.getGraphLC(context, args, new GraphResponseHandler<GraphLCResponse>(new GraphLCResponse(), graphErrorHandler));
                break;
            case 2:
                Crittercism.beginTransaction("API graph SH data loading");
                response = request.getGraphSH(context, args, new GraphResponseHandler<GraphSHResponse>(new GraphSHResponse(), graphErrorHandler));
                break;
            case 3:
                Crittercism.beginTransaction("API graph DS data loading");
                response = request.getGraphDS(context, args, new GraphResponseHandler<GraphDSResponse>(new GraphDSResponse(), graphErrorHandler));
                break;
            case 4:
                Crittercism.beginTransaction("API graph checks data loading");
                response = request.getGraphChecks(context, args, new GraphResponseHandler<ChecksResponse>(new ChecksResponse(), graphErrorHandler));
                break;
            case 5:
                Crittercism.beginTransaction("API graph guests data loading");
                response = request.getGraphGuests(context, args, new GraphResponseHandler<GuestsResponse>(new GuestsResponse(), graphErrorHandler));
                break;
            case 6:
                Crittercism.beginTransaction("API graph TT data loading");
                response = request.getGraphTT(context, args, new GraphResponseHandler<GraphTTResponse>(new GraphTTResponse(), graphErrorHandler));
                break;
        }

        // Only a non-null response returned by the call is parsed here, with the per-location
        // last-hour comparison turned off.
        if (response != null)
        {
            parseGraphData((GraphTypeResponse) response, locationId.toString(), false);
        }
    }

    /**
     * Needs at least three characters, or substring throws StringIndexOutOfBoundsException.
     * "friday" becomes "Fri"; case conversion uses the default locale.
     */
    private String formatDay(String day)
    {
        StringBuilder result = new StringBuilder(3);

        result.append(day.substring(0, 1).toUpperCase());
        result.append(day.substring(1, 3).toLowerCase());

        return result.toString();
    }

    /**
     * Returns the localized day names rotated to begin at the given day, or an empty list when the
     * three-letter form from formatDay matches no entry in R.array.days_of_week.
     */
    private List<String> setLabelsForWeekGivenStartingDay(String day)
    {
        String[] dayValues = context.getResources().getStringArray(R.array.days_of_week);
        List<String> daysList = new ArrayList<String>();
        for(String value : dayValues)
            daysList.add(Localization.getLocalizedString(value));

        List<String> list = new ArrayList<String>();

        day = formatDay(day);
        if(daysList.indexOf(day) != -1)
        {
            // With seven names and a match at index 2, the result runs 2, 3, 4, 5, 6, then 0, 1.
            int startIndex = daysList.indexOf(day);
            for (int i = startIndex; i < daysList.size(); i++)
                list.add(daysList.get(i));
            if(startIndex != 0)
                for(int i = 0; i < startIndex; i++)
                    list.add(daysList.get(i));
        }
        return list;
    }
    /**
     * Maps a Calendar DAY_OF_WEEK constant to a localized day name. All seven days have cases, so
     * the Monday default only applies to a value outside 1 to 7.
     */
    private String getWeekName(int dayOfWeek)
    {
        String day = "app.monday";
        switch (dayOfWeek)
        {
            case GregorianCalendar.SATURDAY:
                day = "app.saturday";
                break;
            case GregorianCalendar.SUNDAY:
                day = "app.sunday";
                break;
            case GregorianCalendar.MONDAY:
                day = "app.monday";
                break;
            case GregorianCalendar.TUESDAY:
                day = "app.tuesday";
                break;
            case GregorianCalendar.WEDNESDAY:
                day = "app.wednesday";
                break;
            case GregorianCalendar.THURSDAY:
                day = "app.thursday";
                break;
            case GregorianCalendar.FRIDAY:
                day = "app.friday";
                break;
        }
        day = Localization.getLocalizedString(day);
        return day;
    }

    /**
     * Parses epoch milliseconds, so a non-numeric string throws NumberFormatException. The day of
     * week comes from the device's default time zone.
     */
    private List<String> setLabelsForLast7(String timeInMillis)
    {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(Long.parseLong(timeInMillis));
        int dayOfWeek = calendar.get(GregorianCalendar.DAY_OF_WEEK);
        String day = getWeekName(dayOfWeek);
        List<String> list = setLabelsForWeekGivenStartingDay(day);
        // Appending the full name of the starting day again gives eight labels, one per point of
        // the eight-long LAST7 series.
        list.add(day);
        return list;
    }

    /**
     * Builds n daily hour labels, or a week of day labels for WTD and LAST7; for any other view
     * type it returns an empty list.
     */
    private List<String> xAxisLabelsStartingAt(GraphDataModel.ViewType viewType, String value, int n)
    {
        List<String> labels = new ArrayList<String>();

        boolean is24HourFormat = DateFormat.is24HourFormat(context);

        if(viewType == GraphDataModel.ViewType.DAILY)
        {
            // For DAILY, value is the start hour as a decimal string.
            int hour = Integer.parseInt(value);

            while (labels.size() < n)
            {
                String label = "";

                // Only hours 0, 6, 12 and 18 get text, and every other slot stays empty. Starting
                // at hour 10 with n = 24, slot 2 shows noon, slot 8 shows 18, slot 14 shows
                // midnight and slot 20 shows 6.
                switch (hour)
                {
                    case 0:
                        label = is24HourFormat ? "0:00" : Localization.getLocalizedString("app.12am");
                        break;
                    case 6:
                        label = is24HourFormat ? "6:00" : Localization.getLocalizedString("app.6am");
                        break;
                    case 12:
                        label = is24HourFormat ? "12:00" : Localization.getLocalizedString("app.12pm");
                        break;
                    case 18:
                        label = is24HourFormat ? " 18:00" : Localization.getLocalizedString("app.6pm");
                        break;
                }

                labels.add(label);

                // Wraps after 23 so a day that starts mid-morning runs on past midnight.
                if (++hour > 23)
                    hour = 0;
            }
        }
        else if(viewType == GraphDataModel.ViewType.WTD)
        {
            // For WTD, value is treated as a day name and passed through formatDay.
            labels = setLabelsForWeekGivenStartingDay(value);
        }
        else if(viewType == GraphDataModel.ViewType.LAST7)
        {
            // For LAST7, value is an epoch-millisecond string.
            labels = setLabelsForLast7(value);
        }
        return labels;
    }

    /**
     * Brings every series to the expected length, padding it with zeroes or
     * cutting it off.
     */
    private void truncateZeroes(List<List<Float>> combinedArray, int expectedLen)
    {
        // Short lists are padded in place. Long lists are replaced by a subList view of their
        // first expectedLen entries, so the slot stays backed by the old list. With expectedLen 7,
        // a 5-long series gains two zeros and a 9-long one becomes a view of its first 7.
        for (int i = 0; i < combinedArray.size(); i++)
        {
            List<Float> list = combinedArray.get(i);
            int curLen = list.size();

            if (curLen < expectedLen)
            {
                for (int j = curLen; j < expectedLen; j++)
                    list.add(0.0f);
            }
            else if (curLen > expectedLen)
            {
                combinedArray.set(i, list.subList(0, expectedLen));
            }
        }

        int minZerosAtTheEnd = 0;

        for (List<Float> list : combinedArray)
        {
            // Counts the consecutive 0.0f values at the end of the series; an all-zero series
            // counts every entry.
            int j = list.size() - 1;
            int zerosAtTheEnd = 0;

            while (j >= 0)
            {
                if (list.get(j) != 0.0f)
                    break;

                zerosAtTheEnd++;
                j--;
            }

            minZerosAtTheEnd = Math.min(minZerosAtTheEnd, zerosAtTheEnd);
        }

        for (int i = 0; i < combinedArray.size(); i++)
            combinedArray.set(i, combinedArray.get(i).subList(0, expectedLen - minZerosAtTheEnd));
    }

    /**
     * Returns the threshold if it is set, otherwise the max value from all the graphs
     */
    private int getMaxValueFromCombine(List<List<Float>> combinedArray, int threshold)
    {
        // The caller passes the threshold as intValue, so 150.9 arrives as 150. Any positive
        // threshold wins even if the data go higher.
        if (threshold > 0)
            return threshold;

        // Starts at 0, so an empty list of series, or only negative values, returns 0.
        int maxVal = 0;

        for (List<Float> graphValues : combinedArray)
            maxVal = Math.max(getMaxValue(graphValues), maxVal);

        return maxVal;
    }

    /**
     * Turns lastHour into an offset from startHour and moves it one step past a filled point. With
     * startHour 6, lastHour 14 and 24 expected points, pos is 8; the result is 9 if today's value
     * there is positive and 8 otherwise.
     */
    private int lastHourBasedOnArray(List<Float> data, int expectedLen)
    {
        int lastHour = this.lastHour;
        int pos = lastHour - startHour;

        // When the offset falls beyond the series, the raw lastHour is returned, not an offset.
        if (pos >= expectedLen)
        {
            return lastHour;
        }

        float value = 0.0f;

        // An offset outside the data, including a negative one, counts as value 0, so a negative
        // pos is returned unchanged.
        if (pos >= 0 && pos < data.size())
            value = data.get(pos);

        if (value > 0.0f)
            return pos + 1;

        return pos;
    }

    /**
     * Builds count labels for the multiples of increment, starting at one increment, since the
     * zero line gets no label.
     */
    private List<String> yAxisLabelsWithIncrement(long increment, int count)
    {
        List<String> list = new ArrayList<String>();

        for (int i = 1; i <= count; ++i)
        {
            // increment is a long, so the product is computed in long arithmetic.
            long value = i * increment;
            String amt = Long.toString(value);
            String formatString ;

            // Scales to billions, millions or thousands. With increment 2500 and count 4 the
            // labels are "2.5k", "5k", "7.5k" and "10k"; values under 1000 stay plain integers.
            if (value >= 1000000000)
            {
                float val = Utils.parseFloat(amt) / 1E9f;
                double floorVal = (double)val;
                floorVal = Math.floor(floorVal);
                float floatValue = (float) floorVal;
                // One decimal is shown only when the scaled value has a fractional part.
                // String.format uses the default locale, so the decimal separator follows the
                // device.
                if(val > floatValue)
                    formatString = "%.1fB";
                else
                    formatString = "%.0fB";
                amt = String.format(formatString, val);
            }
            else if (value >= 1000000)
            {
                float val = Utils.parseFloat(amt) / 1E6f;
                double floorVal = (double)val;
                floorVal = Math.floor(floorVal);
                float floatValue = (float) floorVal;
                if(val > floatValue)
                    formatString = "%.1fM";
                else
                    formatString = "%.0fM";
                amt = String.format(formatString, val);
            }
            else if (value >= 1000)
            {
                float val = Utils.parseFloat(amt) / 1000.0f;
                double floorVal = (double)val;
                floorVal = Math.floor(floorVal);
                float floatValue = (float) floorVal;
                if(val > floatValue)
                    formatString = "%.1fk";
                else
                    formatString = "%.0fk";
                amt = String.format(formatString, val);
            }


            // Percentage pages 1 and 3 get a percent suffix and page 6 gets minutes. The trailing
            // spaces are part of the label text.
            switch (pageNumber)
            {
                case 1:
                case 3:
                    amt = amt + "%  ";
                    break;
                case 6: // View Time in minutes
                    amt = amt + "m  ";
                    break;

            }
            list.add(amt);
        }

        return list;
    }


    /**
     * Zero-fills each series in place. With lastHour 10, paddedLen 24, minimumArraySize 12 and a
     * 5-long series, the first loop stops at 11 entries and the second one brings it to 12; series
     * already longer are left alone.
     */
    private void padArraysToCount(List<List<Float>> combinedArray, int paddedLen, int minimumArraySize)
    {
        for (List<Float> values : combinedArray)
        {
            // The cap keeps the fill from passing paddedLen when lastHour is larger.
            int lastHourWithLen = Math.min(lastHour, paddedLen);

            while (values.size() <= lastHourWithLen && values.size() < paddedLen)
                values.add(0.0f);

            while (values.size() < minimumArraySize)
                values.add(0.0f);
        }
    }

    private void setCurrentLabelText(GraphDataModel.ViewType viewType)
    {
        // Any view type other than the three listed keeps the "current" label.
        String value = Localization.getLocalizedString("app.current");

        if(viewType == GraphDataModel.ViewType.DAILY )
        {
            value = Localization.getLocalizedString("app.current");
        }
        else if(viewType == GraphDataModel.ViewType.WTD)
        {
            value = Localization.getLocalizedString("app.wtd");
        }
        else if(viewType == GraphDataModel.ViewType.LAST7)
        {
            value = Localization.getLocalizedString("app.last7");
        }
        currentLabel.setText(value);
    }
    /**
     * Shows the current value for the period in the graph colour and grey. It must run before
     * configChangeLabelForSubgraph because of shared label state.
     */
    private void configCurrentAmountLabelForSubGraph(GraphDataModel.ViewType viewType)
    {
        setCurrentLabelText(viewType);

        currentLabel.setTextColor(graphColor);

        currentAmountLabel.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));

        String value = data.getCurrent(viewType);

        if (value != null) {
			// Drops a fraction that is exactly "0": "125.0" becomes "125", while "125.50" is left
			// as it is.
			String[] components = value.split("\\.");
			if (components.length > 1 && "0".equals(components[1]))
				value = components[0];
		}

        switch (pageNumber) {
            case 1:
            case 3:
                if (value != null)
                    value = value.concat("%");
                break;
            case 6: // View Time in minutes
                break;
            default: // Other Graphs
                // Pages other than 1, 3 and 6 are rounded to a whole number, so "125.6" shows as
                // "126".
                value = String.format("%d", Math.round(Utils.parseDouble(value)));
        }

        currentAmountLabel.setText(value);
    }

    /**
     * Fills the change amount for comparison 0 to 2. sub_graph indexes the key array, so a
     * position above 3 would throw ArrayIndexOutOfBoundsException.
     */
    private void configChangeAmountLabelForSubGraph(int sub_graph, GraphDataModel.ViewType viewType)
    {
        String value = null;
        float percentageValue = 0.0f;

        if (sub_graph == 3) /* Trend never has a change value */
        {
            changeAmountLabel.setVisibility(View.INVISIBLE);
            return;
        }
        // Pages 4 and 5 show the period's average instead of a percentage, so percentageValue
        // stays 0 and the default colour branch below applies.
        if(pageNumber == 4 || pageNumber == 5) {
            percentageValue = 0.0f;
            value = data.getAverage(viewType);
        }else{
            String[] percentageChangeKeys = {"fcst_pct_cng", "lw_pct_cng", "ly_pct_cng", "trend_pct_cng"};

            // The int cast truncates toward zero, so "-3.7" becomes -3 and displays as "3%". The sign
            // is shown only through the colour and the arrow.
            percentageValue = (int) Utils.parseFloat(data.getAmtValue(percentageChangeKeys[sub_graph], viewType));
            value = String.format("%.0f", Math.abs(percentageValue));
            value += "%";
        }

        changeAmountLabel.setVisibility(View.VISIBLE);
        changeAmountLabel.setText(value);

        // On pages 0 and 2 a drop is red and anything else is green. On pages 1 and 6 the colours
        // are reversed, so a drop or no change is green. Every other page uses the graph colour
        // for both the change label and the amount.
        switch (pageNumber) {
            case 0: // Sales Graph
            case 2:
                changeAmountLabel.setTextColor(percentageValue < 0 ? getContextBasedColor(R.color.graph_red)
                        : getContextBasedColor(R.color.graph_green));
                break;
            case 1:
            case 6: // View Time in minutes
                changeAmountLabel.setTextColor(percentageValue <= 0 ? getContextBasedColor(R.color.graph_green)
                        : getContextBasedColor(R.color.graph_red));
                break;
            default: // Other Graphs
                changeLabel.setTextColor(graphColor);
                changeAmountLabel.setTextColor(graphColor);
                break;
        }
    }
    /**
     * Shows a direction arrow only on pages 0, 1, 2 and 6, using the same sign rules as the amount
     * colour.
     */
    private void configChangeDirectionImageViewForSubGraph(int sub_graph, GraphDataModel.ViewType viewType)
    {
        boolean availableOnAllViews = true;

        // Pages 3, 4 and 5 never show an arrow.
        if (pageNumber > 2 && pageNumber != 6) {
            availableOnAllViews = false;
        }

        if (sub_graph == 3) /* Trend never has a change value */
        {
            changeDirectionImageView.setVisibility(View.INVISIBLE);
            return;
        }

        if(!availableOnAllViews) {
            changeDirectionImageView.setVisibility(View.INVISIBLE);
            return;
        }

        String[] percentageChangeKeys = {"fcst_pct_cng", "lw_pct_cng", "ly_pct_cng", "trend_pct_cng"};
        // The float is cut to an int before the sign test, so a change of -0.4 counts as 0 and, on
        // pages 0 and 2, gets the green up arrow.
        int percentageValue = (int) Utils.parseFloat(data.getAmtValue(percentageChangeKeys[sub_graph], viewType));

        switch (pageNumber)
        {
            case 0: // Sales Graph
            case 2:
                changeDirectionImageView.setImageResource(percentageValue < 0 ? R.drawable.graph_red_down : R.drawable.graph_green_up);
                changeDirectionImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 6: // View Time in minutes
                changeDirectionImageView.setImageResource(percentageValue <= 0 ? R.drawable.graph_green_down : R.drawable.graph_red_up);
                changeDirectionImageView.setVisibility(View.VISIBLE);
                break;
            default: // Other Graphs
                changeDirectionImageView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Starts with the change label hidden. It is shown only on pages 4 and 5; on page 3 a sign is
     * added to the amount instead.
     */
    private void configChangeLabelForSubgraph(int sub_graph, GraphDataModel.ViewType viewType)
    {
        changeLabel.setVisibility(View.INVISIBLE);

        if (sub_graph == 3) {
            changeAmountLabel.setVisibility(View.INVISIBLE);
            return;
        }
		// Pages 0 to 2 and 6 keep the label hidden and need nothing more here.
		if (pageNumber < 3 || pageNumber > 5)
			return;

        if (pageNumber != 3 && pageNumber != 6)
            changeLabel.setVisibility(View.VISIBLE);
        else {
            // Only page 3 reaches this branch. It reads the text already set by
            // configChangeAmountLabelForSubGraph, so that method must run first. A value of -3.7
            // is cut to -3, prefix "-", and "3%" becomes "-3%".
            String[] percentageChangeKeys = { "fcst_pct_cng", "lw_pct_cng", "ly_pct_cng", "ly_pct_cng" };
            int percentageValue = (int) Utils.parseFloat(data.getAmtValue(
                    percentageChangeKeys[sub_graph], viewType));

            String prefix;
            if (percentageValue < 0) {
                prefix = "-";
            } else if (percentageValue > 0) {
                prefix = "+";
            } else {
                prefix = "";
            }

            String existingValue;
            CharSequence changeValText = changeAmountLabel.getText();
            if (changeValText == null) {
                existingValue = prefix;
            } else {
                existingValue = prefix + changeValText.toString();
            }
            changeAmountLabel.setText(existingValue);
        }
    }

    /**
     * Resolves a colour resource; below API 23 the value is read again through Resources.getColor.
     */
    private int getContextBasedColor(int colorID){
        int color =  ContextCompat.getColor(context, colorID);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            color = context.getResources().getColor(colorID);
        }

        return color;
    }
    /**
     * Uses GONE rather than INVISIBLE, so a hidden arrow takes up no space in the row.
     */
    private void setCarotIconVisibility(int buttonset_pos,  boolean isVisible )
    {
        int buttonImageViewID = setRequiredImageID(buttonset_pos);
        ImageView buttonImageView = (ImageView) layout.findViewById(buttonImageViewID);
        if(isVisible)
            buttonImageView.setVisibility(View.VISIBLE);
        else
            buttonImageView.setVisibility(View.GONE);
    }

    /**
     * Hides the four bottom views without detaching them, so the next legend choice can show them
     * again.
     */
    private void removeAllViewsFromBottomContainer(){
        emptyViewInBetween.setVisibility(View.GONE);
        changeValueLegend.setVisibility(View.GONE);
        currentValueLegend.setVisibility(View.GONE);
        elapsedAndRefreshComponents.setVisibility(View.GONE);
    }

    /**
     * The trend position shows the current-value legend, but only outside the daily view; every
     * other position shows the change legend. The spacer and the elapsed-time row are always shown
     * again.
     */
    private void setCurrentOrChangeValueLegend(int graphPosition, GraphDataModel.ViewType viewType){
        removeAllViewsFromBottomContainer();

        emptyViewInBetween.setVisibility(View.VISIBLE);

        if(graphPosition==3){
            if(viewType!=GraphDataModel.ViewType.DAILY)
                currentValueLegend.setVisibility(View.VISIBLE);
        }else{
            changeValueLegend.setVisibility(View.VISIBLE);
        }
        elapsedAndRefreshComponents.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the graph for comparison position 0 to 3 and the given period. viewTypeDataObjs must
     * already hold that period, so this can only run after parseGraphData. The normalized combined
     * array is ordered forecast, last week, last year, today.
     */
    private void showSubGraph(int position, GraphDataModel.ViewType viewType) {

        compareButton.changeUnselectedFontColor(graphColor);
        viewButton.changeUnselectedFontColor(graphColor);
        compareButton.setGraphIndex(pageNumber);
        viewButton.setGraphIndex(pageNumber);
        setCurrentOrChangeValueLegend(position, viewType);

        FormattedViewTypeResponse response = viewTypeDataObjs.get(viewType.name());

        List<List<Float>> graphDataWithAllPointsPlotted = response.getCombinedArrayNormalized();

        List<Float> trendData  = response.getTrendArrayNormalized();
        // Index 3 is always today's series, drawn as bars whatever comparison is chosen.
        List<Float> todayData = graphDataWithAllPointsPlotted.get(3);

        String startTime = response.getStart();
        long increment = response.getGraphYIncrement();
        int count = response.getGraphYLabelCount();
        List<Float> currentGraphPoints = graphDataWithAllPointsPlotted.get(position);

        int selectedColor = getContextBasedColor(R.color.compare_view_subButton_label_yellow);
        int totalButtons = buttonLabelArray.length;
        // Highlights the selected comparison button and the button of the active period; every
        // other button gets white text and a hidden arrow. Since the array index equals the tag,
        // one check covers both.
        for(int btnIndex = 0 ; btnIndex < totalButtons; btnIndex ++){
            Button btn = buttonLabelArray[btnIndex];
            int color =  btnIndex == position? selectedColor : getContextBasedColor(android.R.color.white);
            btn.setTextColor(color);
            int buttonSetIndex = (int)btn.getTag();
             if(position == buttonSetIndex){
                setCarotIconVisibility(buttonSetIndex, true);
            }
            else if(buttonSetIndex == 4 && viewType==GraphDataModel.ViewType.DAILY)
            {
                btn.setTextColor(selectedColor);
                setCarotIconVisibility(buttonSetIndex, true);
            }
           else if(buttonSetIndex == 5 && viewType==GraphDataModel.ViewType.WTD)
            {
                btn.setTextColor(selectedColor);
                setCarotIconVisibility(buttonSetIndex, true);
            }
            else if(buttonSetIndex == 6 && viewType==GraphDataModel.ViewType.LAST7){
                 btn.setTextColor(selectedColor);
                 setCarotIconVisibility(buttonSetIndex, true);
            }
            else{
                 setCarotIconVisibility(buttonSetIndex, false);
             }
        }

        // Removes the three named plots before adding new ones, so repeated calls do not stack
        // plots on top of each other.
        graph.removePlotWithIdentifier("bar");
        graph.removePlotWithIdentifier("dotted-line");
        graph.removePlotWithIdentifier("mixed-trend");

        graph.removeGraphHighlight();

        // Takes the last hour shared through the fragment, so graphs for different locations put
        // the live indicator at the same point.
        int maxhour = ((MainFragment) mFragment).getMaxLastHour();

        if (viewType == GraphDataModel.ViewType.DAILY)
        {
            GraphPlot.GraphPlotType plotType;

            // In the daily view, last week and last year draw as solid lines, while forecast and
            // trend draw as dotted ones.
            if (position > 0 && position < 3)
                plotType = GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_SOLID;
            else
                plotType = GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_DOTTED;
            if (position < 3){
                // The number of x labels follows the length of the forecast series, which padding
                // has already brought in line with the rest.
                graph.xAxisLabels = xAxisLabelsStartingAt(viewType,startTime, graphDataWithAllPointsPlotted.get(0).size());
                graph.yAxisLabels = yAxisLabelsWithIncrement(increment, count);

                graphDataWithAllPointsPlotted = response.getCombinedArrayNormalized();


                int color = graphColor;

                // The bar plot carries the highlight sections from createHighlightSections, which
                // reads the daily entry, so that entry must exist.
                PlotConfiguration barPlotConfig = new PlotConfiguration.Builder("bar", GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_BAR,
                        todayData).setPlotColor(color).setHighlightedSections(createHighlightSections()).build();

                graph.addPlot(barPlotConfig, GraphDataModel.ViewType.DAILY, position, maxhour);


                GraphPlot barGraphPlot = graph.plotForIdentifier("bar");

                // A negative shared last hour turns the live indicator off and pauses the bar
                // animation.
                if (maxhour >= 0) {
                    barGraphPlot.liveIndicatorIndex = maxhour; // Specify at what index (on
                    // bar plot) the live
                    // indicator be displayed.
                    barGraphPlot.showLiveIndicator = true;
                    barGraphPlot.resumeAnimation();
                } else {
                    barGraphPlot.showLiveIndicator = false;
                    barGraphPlot.pauseAnimation();
                }


                color = getContextBasedColor(R.color.graph_yellow);

                PlotConfiguration solidLinePlotConfiguration = new PlotConfiguration.Builder("dotted-line", plotType,
                        currentGraphPoints).setPlotColor(color).build();
                graph.addPlot(solidLinePlotConfiguration, GraphDataModel.ViewType.DAILY, position, maxhour);
                graph.setPlotVisibility(false, "dotted-line", false);
                graph.setPlotVisibility(true, "dotted-line", true);
                graph.redraw();
                // With the upgrade flag set, the highlight and all value labels are hidden even
                // though the plots stay.
                if(showUpgradeMessage!=0){
                    graph.removeGraphHighlight();
                    changeAmountLabel.setVisibility(View.INVISIBLE);
                    changeLabel.setVisibility(View.INVISIBLE);
                    changeDirectionImageView.setVisibility(View.INVISIBLE);
                    currentLabel.setVisibility(View.INVISIBLE);
                    currentAmountLabel.setVisibility(View.INVISIBLE);
                }
            }else{
                // The daily trend uses its own y scale, computed from the raw trend maximum in
                // parseGraphData.
                increment = response.getGraphTrendYIncrement();
                count = response.getGraphTrendYLabelCount();
                // Sixteen fixed x labels, one per trend point, with text only at the marked weeks
                // and "now".
                String axisLabels[] = {
                        Localization.getLocalizedString("app.6w"),
                        "",
                        "",
                        "",
                        Localization.getLocalizedString("app.4w"),
                        "",
                        "",
                        "",
                        "-" + Localization.getLocalizedString("app.2w"),
                        "",
                        "",
                        "",
                        Localization.getLocalizedString("app.now"),
                        "",
                        "",
                        Localization.getLocalizedString("app.2w")
                };

                // Copies into an ArrayList because Arrays.asList gives a fixed-size list.
                graph.xAxisLabels = new ArrayList<String>(Arrays.asList(axisLabels));

                graph.yAxisLabels = yAxisLabelsWithIncrement(increment, count);

                int color = graphColor;

                PlotConfiguration mixedTrendPlotConfiguration = new PlotConfiguration.Builder("mixed-trend",
                        GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_MIXED_TREND, trendData).setPlotColor(color).build();
                graph.addPlot(mixedTrendPlotConfiguration,viewType, position, maxhour );
                graph.redraw();
                changeAmountLabel.setVisibility(View.INVISIBLE);
                changeLabel.setVisibility(View.INVISIBLE);
                changeDirectionImageView.setVisibility(View.INVISIBLE);
                if(showUpgradeMessage==1){
                    currentLabel.setVisibility(View.INVISIBLE);
                    currentAmountLabel.setVisibility(View.INVISIBLE);
                }

            }

        }
        else
        {
            GraphPlot.GraphPlotType plotType;

            // Outside the daily view only the forecast line is dotted; every other position is
            // solid.
            if (position > 0)
                plotType = GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_SOLID;
            else
                plotType = GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_LINE_DOTTED;

            graph.setXLabelAlignment(Graph.XLabelAlignment.LEFTMOST_CENTER);
            graph.xAxisLabels = xAxisLabelsStartingAt(viewType, startTime, graphDataWithAllPointsPlotted.get(0).size());
            graph.yAxisLabels = yAxisLabelsWithIncrement(increment, count);

            // Shows the absolute hour: with startHour 6 and a shared last hour of 8, it formats
            // hour 14.
            currentHourAmountTextView.setText(Utils.convertToStandardTimeFormat(context, (maxhour + startHour)));
            graphDataWithAllPointsPlotted = response.getCombinedArrayNormalized();

            // The live indicator sits on the last WTD point. LAST7 fixes it at 7, the last of its
            // eight points.
            int maxHour  = response.getNoOfWTDDataPoints() - 1;
            if(viewType == GraphDataModel.ViewType.LAST7)
                maxHour = 7;

            int color = graphColor;

            PlotConfiguration SolidLinePlotConfiguration = new PlotConfiguration.Builder("bar", GraphPlot.GraphPlotType.GRAPH_PLOT_TYPE_BAR,
                    graphDataWithAllPointsPlotted.get(3)).setPlotColor(color).build();

            graph.addPlot(SolidLinePlotConfiguration, viewType, position, maxHour);


            GraphPlot solidLineGraphPlot = graph.plotForIdentifier("bar");

            // currentGraphPoints is null only if the chosen slot of the combined array holds null.
            if (currentGraphPoints != null) {
                solidLineGraphPlot.liveIndicatorIndex = maxHour; // Specify at what index (on
                // bar plot) the live
                // indicator be displayed.
                solidLineGraphPlot.showLiveIndicator = true;
                solidLineGraphPlot.resumeAnimation();
            } else {
                solidLineGraphPlot.showLiveIndicator = false;
                solidLineGraphPlot.pauseAnimation();
            }

            // For positions 0 to 2 the yellow line is the chosen comparison series.
            if (position < 3) {
                color = getContextBasedColor(R.color.graph_yellow);

                PlotConfiguration solidLinePlotConfiguration= new PlotConfiguration.Builder("dotted-line", plotType,
                        currentGraphPoints).setPlotColor(color).build();

                graph.addPlot(solidLinePlotConfiguration, viewType, position, maxHour);
                graph.setPlotVisibility(false, "dotted-line", false);
                graph.setPlotVisibility(true, "dotted-line", true);
                graph.redraw();
            }
            else
            {
                // For position 3 the yellow line is the trend, which parseGraphData scaled with
                // the same maximum as the bars for this period, so both share the y axis.
                color = getContextBasedColor(R.color.graph_yellow);
                PlotConfiguration solidLinePlotConfiguration= new PlotConfiguration.Builder("dotted-line", plotType,
                        trendData).setPlotColor(color).build();

                graph.addPlot(solidLinePlotConfiguration, viewType, position, maxHour);
                graph.setPlotVisibility(false, "dotted-line", false);
                graph.setPlotVisibility(true, "dotted-line", true);
                graph.redraw();            }
            if(showUpgradeMessage!=0){
                changeAmountLabel.setVisibility(View.INVISIBLE);
                changeLabel.setVisibility(View.INVISIBLE);
                changeDirectionImageView.setVisibility(View.INVISIBLE);
                currentLabel.setVisibility(View.INVISIBLE);
                currentAmountLabel.setVisibility(View.INVISIBLE);
            }
        }

        // Labels are filled after drawing and read the same data model for this period.
        setLabelsForSubgraph(position, viewType);

        // Set last, so that a click on the same comparison button is caught by onClick and only
        // closes the menu.
        currentGraph = position;
    }

    /**
     * Builds the highlight for hours 12 to 17 of the daily series, split in two when the series
     * starts inside that span.
     */
    private List<HighlightSection> createHighlightSections()
    {
        // Highlighted sections of the daily bar plot, placed from the graph's start hour.
        FormattedViewTypeResponse dailyViewTypeResponse = viewTypeDataObjs.get(GraphDataModel.ViewType.DAILY.name());
        List<List<Float>> allGraphDPts = dailyViewTypeResponse.getCombinedArrayNormalized();
        List<Float> barGraphPoints = allGraphDPts.get(3);
        List<HighlightSection> sections = new ArrayList<HighlightSection>();

        // With startHour 14 and 24 points: offset 2, remainingSix 4, so the first section covers
        // indexes 0 to 4 (hours 14 to 17). lowerBound becomes 24 - 2 = 22 and the second section
        // covers 22 to 24 (hours 12 to 13).
        if (startHour >= 12)
        {
            int offset = startHour - 12;
            int remainingSix = 6 - offset;
            int lowerBound = 0;

            // remainingSix is not positive when the start is 18 or later. With startHour 20 only
            // the second section is added, 16 to 22, because index 16 is hour 12.
            if (remainingSix > 0)
            {
                sections.add(new HighlightSection(lowerBound, lowerBound + remainingSix, (lowerBound + remainingSix) == 6, highlightColor));
            }

            lowerBound = barGraphPoints.size() - (6 - remainingSix);
            int upperBound = Math.min(barGraphPoints.size(), lowerBound + 6);

            // With startHour exactly 12, lowerBound equals the series length, so only the first
            // six-point section is kept.
            if (lowerBound != upperBound)
            {
                sections.add(new HighlightSection(lowerBound, upperBound, (upperBound - lowerBound) == 6, highlightColor));
            }
        }
        else
        {
            final int sectionLength = 6;
            // Starting before noon, the section begins at the index of hour 12. With startHour 5
            // that is index 7, covering 7 to 13.
            int offset = 12 - (startHour % 12);

            sections.add(new HighlightSection(offset, offset + sectionLength, (offset + sectionLength - offset) == sectionLength, highlightColor));
        }

        return sections;
    }

    /**
     * Adopts a new last hour, pads each series to at least small entries, and redraws the current
     * comparison.
     */
    public void setLastHour(int last_hour, GraphDataModel.ViewType viewType, List<List<Float>> dptsForAllItems, int small)
    {
        lastHour = last_hour;

        padArraysToCount(dptsForAllItems, small, small);

        int position = currentGraph;

        if (position == -1)
        {
            position = 0;
        }

        // Cleared before showSubGraph, which sets the field back to the shown position.
        currentGraph = -1;

        showSubGraph(position, viewType);
    }

    /**
     * Daily series use the inherited kExpectedSeriesLength; WTD expects 7 points and LAST7 expects
     * 8.
     */
    private int getExpectedSeriesLength(GraphDataModel.ViewType viewType)
    {
        int expectedLen = kExpectedSeriesLength;

        if(viewType == GraphDataModel.ViewType.WTD)
            expectedLen = 7;
        else if(viewType == GraphDataModel.ViewType.LAST7)
            expectedLen = 8;

        return expectedLen;
    }
    /**
     * WTD accepts a single point, while LAST7 always needs all 8.
     */
    private int getMinimumSeriesLength(GraphDataModel.ViewType viewType)
    {
        int minimumLen = kMinimumSeriesLength;

        if(viewType == GraphDataModel.ViewType.WTD)
            minimumLen = 1;
        else if(viewType == GraphDataModel.ViewType.LAST7)
            minimumLen = 8;

        return minimumLen;
    }

    /**
     * Builds the formatted data for every view type, then redraws with the current comparison and
     * period and turns the buttons on.
     */
    @Override
    protected void
    parseGraphData(GraphTypeResponse response, String location_text, boolean use_last_hr_per_location)
    {
        data = response.getGraphDataModel();
        // A missing upgrade flag counts as 0.
        showUpgradeMessage = ((response.getShowUpgradeMessage() != null)?response.getShowUpgradeMessage():0);
        for (GraphDataModel.ViewType viewType : GraphDataModel.ViewType.values())
        {
            int expectedLen = getExpectedSeriesLength(viewType);
            int minimumLen = getMinimumSeriesLength(viewType);

            FormattedViewTypeResponse viewDataObj = new FormattedViewTypeResponse();

            // The entry is stored before it is filled, so the map holds the same object that the
            // rest of the loop changes.
            viewTypeDataObjs.put(viewType.name(), viewDataObj);

            // A missing start or end becomes "0"; for the daily view these strings are later
            // parsed as hours.
            String end = "0";

            if (data.getEnd(viewType) != null)
                end = data.getEnd(viewType);

            viewDataObj.setEnd(end);

            String start = "0";

            if (data.getStart(viewType) != null)
                start = data.getStart(viewType);
            viewDataObj.setStart(start);

            viewDataObj.setThreshold((data.getThreshold(viewType)!=null)? data.getThreshold(viewType) : 0.0f );

            List<Float> forecastData = data.getForecast(viewType);
            List<Float> lastWeekData = data.getLastWeek(viewType);
            List<Float> lastYearData = data.getLastYear(viewType);
            List<Float> todayData = data.getViewData(viewType);
            List<Float> trendData = data.getTrend(viewType);

            // The order of these calls fixes the indexes used everywhere else: 0 forecast, 1 last
            // week, 2 last year, 3 today.
            viewDataObj.addArrayToNormal(forecastData);
            viewDataObj.addArrayToNormal(lastWeekData);
            viewDataObj.addArrayToNormal(lastYearData);
            viewDataObj.addArrayToNormal(todayData);

            // The daily trend gains the future-trend points, which the fixed trend axis labels in
            // showSubGraph rely on.
            if (viewType == GraphDataModel.ViewType.DAILY)
            {
                List<Float> futureTrendData = data.getFutureTrend(viewType);
                trendData.addAll(futureTrendData);
            }

            // Only the raw combined array is brought to length here; the normalized series are
            // padded further down.
            truncateZeroes(viewDataObj.getCombinedArray(), expectedLen);

            // A positive threshold replaces the data maximum, so every series in this period is
            // scaled against the same ceiling.
            float maxVal = getMaxValueFromCombine(viewDataObj.getCombinedArray(), viewDataObj.getThreshold().intValue());
            long max = getGraphMaxYValue(maxVal);
            GraphYParams YParam = calculateYAxisParams(maxVal);

            viewDataObj.setGraphYIncrement(YParam.getIncrement());
            viewDataObj.setGraphYLabelCount(YParam.getCount());

            // Each series is scaled against the rounded-up max, so bars and lines share one y
            // axis.
            forecastData = normalizedGraphValuesInArray(forecastData, max);
            lastWeekData = normalizedGraphValuesInArray(lastWeekData, max);
            lastYearData = normalizedGraphValuesInArray(lastYearData, max);
            List<Float> normalizedTodayData = normalizedGraphValuesInArray(todayData, max);

            viewDataObj.addArrayToNormalized(forecastData);
            viewDataObj.addArrayToNormalized(lastWeekData);
            viewDataObj.addArrayToNormalized(lastYearData);
            viewDataObj.addArrayToNormalized(normalizedTodayData);

            if (viewType == GraphDataModel.ViewType.DAILY)
            {
                // Only the daily pass sets startHour and lastHour; Integer.parseInt throws on a
                // non-numeric start or end.
                startHour = Integer.parseInt(start);
                lastHour = Integer.parseInt(end);

                lastHour = lastHourBasedOnArray(todayData, expectedLen);

                // Only used when the caller asks for it; compareLastHour may raise the fragment's
                // shared maximum and redraw.
                if (use_last_hr_per_location)
                    lastHour = compareLastHour(lastHour, location_text, viewType, viewDataObj.getCombinedArrayNormalized(), minimumLen);
            }

            // Pads the normalized series up to the last hour and the minimum length.
            padArraysToCount(viewDataObj.getCombinedArrayNormalized(), expectedLen, minimumLen);

            // Scaling of Trend Data for Graph
            int maxTrendDataVal = Integer.MIN_VALUE;
            long trendMax;

            // Null trend points are skipped, and values are cut to int before the maximum is
            // taken.
            for (Float val : trendData)
            {
                if (val != null)
                    maxTrendDataVal = Math.max(maxTrendDataVal, val.intValue());
            }

            // Gives the daily trend its own increment and label count, read by the trend branch of
            // showSubGraph.
            YParam = calculateYAxisParams(maxTrendDataVal);
            trendMax = YParam.getMaxValue();

            viewDataObj.setGraphTrendYIncrement(YParam.getIncrement());
            viewDataObj.setGraphTrendYLabelCount(YParam.getCount());

            List<Float> normalizedTrendData = normalizedGraphValuesInArray(trendData, trendMax);

            if (viewType != GraphDataModel.ViewType.DAILY)
            {

				/*
                 * Outside the daily view the trend is normalized against the
                 * same max value as the other series.
				 */

                normalizedTrendData = normalizedGraphValuesInArray(trendData, max);

                if (viewType == GraphDataModel.ViewType.WTD)
                {
                    // Only WTD records a point count; showSubGraph uses it to place the live
                    // indicator.
                    viewDataObj.setNoOfWTDDataPoints(data.getNoOfWTDDataPoints(GraphDataModel.ViewType.WTD));
                }
            }

            viewDataObj.setTrendArrayNormalized(normalizedTrendData);
        }

        // Keeps the comparison the user chose across refreshes.
        int position = currentGraph;

        if (position == -1)
        {
            // Show the forecast graph by default.
            position = 0;
        }

        currentGraph = -1;
        showSubGraph(position, currentlySelectedView);

        setElapsedTime();
        // Buttons turn on only now, after every view type is in the map.
        enableGraphButtons();
    }

    /**
     * The amount label must be set before configChangeLabelForSubgraph, which adds a sign to its
     * text.
     */
    private void setLabelsForSubgraph(int position, GraphDataModel.ViewType viewType)
    {
        configCurrentAmountLabelForSubGraph(viewType);
        configChangeDirectionImageViewForSubGraph(position, viewType);
        configChangeAmountLabelForSubGraph(position, viewType);
        configChangeDirectionImageViewForSubGraph(position, viewType);
        configChangeLabelForSubgraph(position, viewType);
    }

    /**
     * Reconciles this graph's last hour with the maximum kept in the fragment and returns the
     * value to use.
     */
    public int compareLastHour(int newLastHour, String locationName, GraphDataModel.ViewType viewType, List<List<Float>> graphDPts, int kMinimumSeriesLen)
    {
        int maxhour = ((MainFragment) mFragment).getMaxLastHour();

        // For the current store, a larger hour raises the shared maximum and a smaller one is
        // replaced by it; parseGraphData redraws afterwards.
        if (locationName.compareTo(Stores.currentStore.getName()) == 0)
        {
            if (newLastHour > maxhour)
                ((MainFragment) mFragment).setMaxLastHour(newLastHour);
            else
                newLastHour = maxhour;
        }
        else
        {
            // For another location, a larger hour raises the maximum and redraws at once through
            // setLastHour. A smaller one is replaced by the shared maximum.
            if (newLastHour > ((MainFragment) mFragment).getMaxLastHour())
            {
                ((MainFragment) mFragment).setMaxLastHour(newLastHour);

                // Brings all the arrays to the same max length.
                this.setLastHour(newLastHour, viewType, graphDPts, kMinimumSeriesLen);
            }
            else
            {
                newLastHour = maxhour;
            }
        }

        return newLastHour;
    }

    /**
     * Reloads from the server unless this is a twin graph.
     */
    @Override
    public void refreshGraph()
    {
        if(isTwinGraph)
            return;

        loadGraphData();
    }

    /**
     * Relabels the compare or view header after a sub-button click, then closes both sub-button
     * rows.
     */
    private void setCompareAndViewButtonText(View view){


        if(view == null)
            return;

        if(view instanceof LocalizedButton){
            LocalizedButton btn = (LocalizedButton) view;
            int tag = Integer.parseInt(btn.getTag().toString());
            String key = btn.getLocalizedKey();
            if(key != null) {
                // Tags 0 to 3 relabel the compare header and 4 to 6 the view header. A button
                // without a localized key leaves its header unchanged.
                if (tag < 4) {
                    compareButton.setLocalizedString(key);
                } else {
                    viewButton.setLocalizedString(key);
                }
            }

            // Reads currentGraph, so this must run after showSubGraph has updated it, as onClick
            // does.
            boolean weekViewFlag = currentlySelectedView == GraphDataModel.ViewType.WTD || currentlySelectedView == GraphDataModel.ViewType.LAST7;
            boolean currentHourFlag = currentGraph == (int) trendButton.getTag();

            // In WTD and LAST7 the trend button is labelled as current hour; in the daily view it
            // is labelled trend. If the trend position is selected, the compare header follows the
            // same label.
            if(weekViewFlag) {
                if(currentHourFlag) {
                    compareButton.setLocalizedString("app.currentHour");
                }
                trendButton.setText("app.currentHour", "Current hour");
            }else {
                if(currentHourFlag){
                    compareButton.setLocalizedString("app.trend");
                }
                trendButton.setText("app.trend", "Trend");
            }

            resetHeadings();
        }
    }
    /**
     * Separator colour makes the divider lines show as borders.
     */
    private void visibleCompareAndViewButtonBorders(){
        compare_view_bottom_line_separator.setBackgroundColor(getContextBasedColor(R.color.graph_compare_separator_view));
        compare_view_middle_line_separator.setBackgroundColor(getContextBasedColor(R.color.graph_compare_separator_view));
    }

    /**
     * Graph colour makes the divider lines blend with the open sub-button row.
     */
    private void invisibleCompareAndViewButtonBorders(){
        compare_view_bottom_line_separator.setBackgroundColor(graphColor);
        compare_view_middle_line_separator.setBackgroundColor(graphColor);
    }
    /**
     * Toggles the compare row, hiding the view row first.
     */
    public void onClickCompare(){
        if(viewSubButtonView.getVisibility()==View.VISIBLE)
            viewSubButtonView.setVisibility(View.GONE);
        if (compareSubButtonView.getVisibility() == View.GONE) {
            invisibleCompareAndViewButtonBorders();
            // The background level is pageNumber + 1 while the row is open and 0 when closed, so
            // each page can have its own open state.
            compareButton.getBackground().setLevel(pageNumber + 1);
            compareSubButtonView.setVisibility(View.VISIBLE);
        } else {
            compareButton.getBackground().setLevel(0);
            visibleCompareAndViewButtonBorders();
            compareSubButtonView.setVisibility(View.GONE);
            segmentedButtonsParent.clearCheck();

        }

        // Runs in both branches, so the row colour always follows the current graph colour.
        compareSubButtonView.setBackgroundColor(graphColor);
        viewButton.getBackground().setLevel(0);
    }
    private String getLocalizedString(String key){
    	return Localization.getLocalizedString(key);
    }

    /**
     * Mirror of onClickCompare for the period row.
     */
    public void onClickView(){
        if(compareSubButtonView.getVisibility()==View.VISIBLE)
            compareSubButtonView.setVisibility(View.GONE);
        if (viewSubButtonView.getVisibility() == View.GONE) {
            viewButton.getBackground().setLevel(pageNumber + 1);
            invisibleCompareAndViewButtonBorders();
            viewSubButtonView.setVisibility(View.VISIBLE);
        } else {
            viewButton.getBackground().setLevel(0);
            viewSubButtonView.setVisibility(View.GONE);
            segmentedButtonsParent.clearCheck();
            visibleCompareAndViewButtonBorders();
        }
        viewSubButtonView.setBackgroundColor(graphColor);
        compareButton.getBackground().setLevel(0);
    }

    /**
     * Closes both rows, clears the radio selection and restores both headers and borders.
     */
    @Override
    public void resetHeadings(){
        if(compareSubButtonView.getVisibility() == View.VISIBLE){
            compareSubButtonView.setVisibility(View.GONE);
        }
        if(viewSubButtonView.getVisibility() == View.VISIBLE){
            viewSubButtonView.setVisibility(View.GONE);
        }
        segmentedButtonsParent.clearCheck();
        compareButton.getBackground().setLevel(0);
        viewButton.getBackground().setLevel(0);
        visibleCompareAndViewButtonBorders();
    }
    /**
     * Dispatches every click this controller listens to, including taps on the graph area.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.refresh_button:
                ((MainFragment) mFragment).reloadGraphs();
                break;
            case R.id.forecast_button:
            case R.id.last_week_button:
            case R.id.last_year_button:
            case R.id.trend_button:
                // Clicking the comparison already on screen only closes the menu, with no redraw.
                if( ((int)v.getTag()) == currentGraph)
                {
                    resetHeadings();
                    return;
                }
                showSubGraph(((int)v.getTag()), currentlySelectedView);
                setCompareAndViewButtonText(v);
                break;
            case R.id.daily_button:
                // Switching period keeps the current comparison and redraws it from the already
                // parsed data, with no new request.
                currentlySelectedView = GraphDataModel.ViewType.DAILY;
                showSubGraph(currentGraph, currentlySelectedView);
                setCompareAndViewButtonText(v);
                break;
            case R.id.wtd_button:
                currentlySelectedView = GraphDataModel.ViewType.WTD;
                showSubGraph(currentGraph, currentlySelectedView);
                setCompareAndViewButtonText(v);
                break;
            case R.id.last_7_button:
                currentlySelectedView = GraphDataModel.ViewType.LAST7;
                showSubGraph(currentGraph, currentlySelectedView);
                setCompareAndViewButtonText(v);
                break;

            case R.id.segmented_button_Compare:
                onClickCompare();
                break;
            case R.id.segmented_button_views: onClickView();
                break;

            // Any other view, such as the graph area or a sub-button container, simply closes the
            // open menus.
            default:
                resetHeadings();
                break;

        }
    }
    /**
     * Maps a button tag to the id of its arrow image; a tag outside 0 to 6 falls back to the
     * forecast arrow.
     */
    private int setRequiredImageID(int id){
        int imageId = R.id.img_arrow_forecast;
        switch(id){
            case 0: //for forecast
                imageId = R.id.img_arrow_forecast;
                break;
            case 1: //for last week
                imageId = R.id.img_arrow_last_week;
                break;
            case 2: //for last year
                imageId = R.id.img_arrow_last_year;
                break;
            case 3: //for trend
                imageId = R.id.img_arrow_trend;
                break;
            case 4://for daily
                imageId = R.id.img_arrow_today;
                break;
            case 5://for WTD
                imageId = R.id.img_arrow_week_to_date;
                break;
            case 6://for LAST7
                imageId = R.id.img_arrow_past_7_days;
                break;

        }
        return imageId;
    }
}
