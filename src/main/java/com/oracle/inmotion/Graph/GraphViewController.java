/*
 * Abstract base for one graph panel. The constructor inflates the layout, loads fonts and makes
 * the refresh button reload all graphs when hosted by a MainFragment. Subclasses load and parse
 * data; GraphResponseHandler gets each API reply, records its monitoring outcome, hands successful
 * data to parseGraphData with the current store's name and stops the refresh spinner. The y-axis
 * helpers work in sequence: getMaxValue finds the top value, getGraphMaxYValue rounds it to a
 * label scale and stores the increment and label count, and normalizedGraphValuesInArray scales
 * the values to that maximum. startRefreshButtonAction has to run before a reply arrives, because
 * cancelTimer uses the timer it creates.
 */
package com.oracle.inmotion.Graph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.BaseGraphResponse;
import com.oracle.inmotion.Api.Response.ChecksResponse;
import com.oracle.inmotion.Api.Response.GraphDSResponse;
import com.oracle.inmotion.Api.Response.GraphLCResponse;
import com.oracle.inmotion.Api.Response.GraphSHResponse;
import com.oracle.inmotion.Api.Response.GraphTTResponse;
import com.oracle.inmotion.Api.Response.GraphTypeResponse;
import com.oracle.inmotion.Api.Response.GuestsResponse;
import com.oracle.inmotion.Api.Response.IGraphDataModel;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Api.Response.SalesResponse;
import com.oracle.inmotion.BaseInMotionFragment;
import com.oracle.inmotion.MainFragment;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.hotel.response.GraphArrivalsResponse;
import com.oracle.inmotion.hotel.response.GraphDeparturesResponse;
import com.oracle.inmotion.hotel.response.GraphHouseKeepingResponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class GraphViewController {

    protected final BaseInMotionFragment mFragment;
    protected final Context context;
    protected final LinearLayout layout;
    protected IGraphDataModel data;
    protected Graph graph;
    protected float threshold;

    protected int graphColor;
    protected long graphYIncrement;
    protected int graphYLabelCount;
    protected int highlightColor;

    public boolean isNewLocation;
    public BigInteger locationId;

    protected final int kExpectedSeriesLength;
    protected final int kMaxYLabelCount;
    protected final int kMinimumSeriesLength;

    protected TextView graphLabel;
    protected TextView elapsedTimeLabel;

    protected Typeface ptSansNarrowBold;
    protected Typeface openSansConBold;
    protected Typeface ptSansNarrow;
    protected ImageButton refreshButton;
    private Timer timer;
    private float angle;

    public GraphViewController(BaseInMotionFragment mFragment, ViewGroup container, int layoutId,
                               int kExpectedSeriesLength, int kMinimumSeriesLength, int kMaxYLabelCount) {
        this.mFragment = mFragment;
        // The context is the activity itself; graphErrorHandler later casts it to Activity to show
        // a dialog.
        context = mFragment.getInMotionActivity();
        this.kExpectedSeriesLength = kExpectedSeriesLength;
        this.kMinimumSeriesLength = kMinimumSeriesLength;
        this.kMaxYLabelCount = kMaxYLabelCount;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(layoutId, container, false);

        // On a null layout the fonts, labels and refresh button stay null, and any method that
        // uses them would fail.
        if (layout == null) {
            return;
        }

        ptSansNarrowBold = Utils.getTypeface(context, "fonts/ptn77f.ttf");
        openSansConBold = Utils.getTypeface(context, "fonts/opensans-condbold.ttf");
        ptSansNarrow = Utils.getTypeface(context, "fonts/ptn57f.ttf");

        elapsedTimeLabel = (TextView) layout.findViewById(R.id.elapsed_time_label);
        elapsedTimeLabel.setTypeface(ptSansNarrow);
        refreshButton = (ImageButton) layout.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment instanceof MainFragment) {
                    ((MainFragment) mFragment).reloadGraphs();
                }
            }
        });
    }

    protected abstract void loadGraphData();

    /**
     * A positive threshold overrides the data. Otherwise the result is the largest value, floored
     * at 0 and truncated: [3.2, 12.7] gives 12, and an empty list gives 0.
     */
    protected int getMaxValue(List<Float> values) {

        float maxValue = 0;

        if (threshold > 0) {
            maxValue = threshold;
        } else {
            for (Float value : values) {
                maxValue = Math.max(value, maxValue);
            }
        }

        return (int) maxValue;
    }

    /**
     * Example with kMaxYLabelCount 5: a yMax of 37 skips 1 to 5 and picks 10, since 37 < 40,
     * giving 4 labels and max 40. A yMax of 45 also picks 10, but with 5 labels and max 50. A yMax
     * of 0 gives increment 1. If yMax is at least kMaxYLabelCount * 1e9, no entry matches and all
     * three values come back as 0.
     */
    protected GraphYParams calculateYAxisParams(float yMax) {

        List<Long> possibleAxisIncrements = new ArrayList<Long>(Arrays.asList(
                1L, 2L, 3L, 4L, 5L,
                10L, 20L, 30L, 40L, 50L,
                100L, 200L, 300L, 400L, 500L,
                1000L, 2000L, 3000L, 4000L, 5000L,
                10000L, 20000L, 30000L, 40000L, 50000L,
                100000L, 200000L, 300000L, 400000L, 500000L,
                1000000L, 2000000L, 3000000L, 4000000L, 5000000L,
                10000000L, 20000000L, 30000000L, 40000000L, 50000000L,
                100000000L, 200000000L, 300000000L, 400000000L, 500000000L,
                1000000000L));

        long mIncrement = 0;
        int mCount = 0;
        long maxValue = 0;

        // The first increment whose label range covers yMax wins; one label fewer if that already suffices
        for (long axisIncrement : possibleAxisIncrements) {
            if (yMax < (kMaxYLabelCount - 1) * axisIncrement) {
                mIncrement = axisIncrement;
                mCount = kMaxYLabelCount - 1;
                maxValue = mIncrement * mCount;
                break;
            } else if (yMax < kMaxYLabelCount * axisIncrement) {
                mIncrement = axisIncrement;
                mCount = kMaxYLabelCount;
                maxValue = mIncrement * mCount;
                break;
            }
        }

        return new GraphYParams(mIncrement, mCount, maxValue);
    }

    /**
     * Besides returning the rounded maximum, this stores graphYIncrement and graphYLabelCount for
     * the subclass to use when drawing labels.
     */
    protected long getGraphMaxYValue(float yMax) {
        GraphYParams params = calculateYAxisParams(yMax);
        graphYIncrement = params.getIncrement();
        graphYLabelCount = params.getCount();
        return params.getMaxValue();
    }

    /**
     * graphLabel is never assigned in this class, so a subclass must set it before calling this.
     */
    public void setGraphLabel(String name) {
        graphLabel.setText(name);
        graphLabel.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
    }

    public void setGraphColor(int graphColor) {
        this.graphColor = graphColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public View getLayout() {
        return layout;
    }

    public void recycle() {
        if (graph != null) {
            graph.recycle();
        }
    }

    public void pauseAnimation() {
        if (graph != null) {
            graph.pauseAnimation();
        }
    }

    public void resumeAnimation() {
        if (graph != null) {
            graph.resumeAnimation();
        }
    }

    /**
     * Unlike recycle and the animation methods, this does not check graph for null. It drops the
     * data and removes the three plots by their identifiers.
     */
    public void clearGraph() {
        data = null;
        graph.removePlotWithIdentifier("bar");
        graph.removePlotWithIdentifier("dotted-line");
        graph.removePlotWithIdentifier("mixed-trend");
    }

    public abstract void refreshGraph();

    public abstract void resetHeadings();

    /**
     * Each value is divided by max; 25 with max 40 gives 0.625. Values above max, as can happen
     * when a threshold caps the scale, come out above 1.
     */
    protected List<Float> normalizedGraphValuesInArray(List<Float> values, long max) {
        List<Float> normalizedValues = new ArrayList<Float>();

        for (Float value : values) {
            normalizedValues.add(value / max);
        }

        return normalizedValues;
    }

    /**
     * Keeps its own reference to the response, so its runtime class can choose the monitoring
     * transaction name.
     */
    public class GraphResponseHandler<T extends Response> extends MicrosAPIRequest.ApiResponseHandler<T> {
        T response;

        public GraphResponseHandler(T response, ResponseErrorHandler errorHandler) {
            super(response, errorHandler);
            this.response = response;
        }

        /**
         * The name is chosen by exact runtime class, so subclasses of these response types match
         * nothing and no transaction is recorded. true ends the transaction as a success, false
         * marks it failed.
         */
        private void logCrittercismTransactions(boolean endCrittercismTransaction){
            Class responseClass = response.getClass();

            if(endCrittercismTransaction) {
                if (responseClass == SalesResponse.class) {
                    Crittercism.endTransaction("API graph sales data loading");
                } else if (responseClass == GraphLCResponse.class) {
                    Crittercism.endTransaction("API graph LC data loading");
                } else if (responseClass == GraphSHResponse.class) {
                    Crittercism.endTransaction("API graph SH data loading");
                } else if (responseClass == GraphDSResponse.class) {
                    Crittercism.endTransaction("API graph DS data loading");
                } else if (responseClass == ChecksResponse.class) {
                    Crittercism.endTransaction("API graph checks data loading");
                } else if (responseClass == GuestsResponse.class) {
                    Crittercism.endTransaction("API graph guests data loading");
                } else if (responseClass == GraphTTResponse.class) {
                    Crittercism.endTransaction("API graph TT data loading");
                } else if (responseClass == GraphArrivalsResponse.class) {
                    Crittercism.endTransaction("API hotel:arrival data loading");
                } else if (responseClass == GraphDeparturesResponse.class) {
                    Crittercism.endTransaction("API hotel:departure data loading");
                } else if (responseClass == GraphHouseKeepingResponse.class) {
                    Crittercism.endTransaction("API hotel:house keeping data loading");
                }
            } else {
                if (responseClass == SalesResponse.class) {
                    Crittercism.failTransaction("API graph sales data loading");
                } else if (responseClass == GraphLCResponse.class) {
                    Crittercism.failTransaction("API graph LC data loading");
                } else if (responseClass == GraphSHResponse.class) {
                    Crittercism.failTransaction("API graph SH data loading");
                } else if (responseClass == GraphDSResponse.class) {
                    Crittercism.failTransaction("API graph DS data loading");
                } else if (responseClass == ChecksResponse.class) {
                    Crittercism.failTransaction("API graph checks data loading");
                } else if (responseClass == GuestsResponse.class) {
                    Crittercism.failTransaction("API graph guests data loading");
                } else if (responseClass == GraphTTResponse.class) {
                    Crittercism.failTransaction("API graph TT data loading");
                } else if (responseClass == GraphArrivalsResponse.class) {
                    Crittercism.failTransaction("API hotel:arrival data loading");
                } else if (responseClass == GraphDeparturesResponse.class) {
                    Crittercism.failTransaction("API hotel:departure data loading");
                } else if (responseClass == GraphHouseKeepingResponse.class) {
                    Crittercism.failTransaction("API hotel:house keeping data loading");
                }
            }
        }

        @Override
        public void onSuccess(Object object) {
            logCrittercismTransactions(true);
            // getResponseType comes from the base handler and names only the graph type in the
            // log.
            Log.d("GraphResponseHandler", "onSuccess: " + ((Response) object).getResponseCodeDescription() + " GraphType: " + getResponseType().getSimpleName());
            String locationName = Stores.currentStore().getName();
            // Sorting is always requested for live replies, and the reply is parsed before the
            // spinner stops.
            parseGraphData((GraphTypeResponse) object, locationName, true);
            cancelTimer();
        }

        @Override
        public void onFailure(String failMessage) {
            logCrittercismTransactions(false);
            // On failure nothing is parsed, so the graph keeps its previous data.
            cancelTimer();
            Log.e("GraphResponseHandler", "onFailure: " + failMessage + " GraphType: " + getResponseType().getSimpleName());
        }
    }

    /**
     * Disables refresh until a reply arrives and spins the button from 0. It ticks every 10 ms
     * after a 100 ms delay at 0.02 rad per tick, so one turn takes about 314 ticks, or roughly 3.1
     * s.
     */
    public void startRefreshButtonAction(){
        refreshButton.setEnabled(false);
        angle = 0;

        // Only the old timer stops here; the reset that cancelTimer posts would enable the button
        // again.
        if(timer != null){
            timer.cancel();
        }
        // A cancelled java.util.Timer cannot take new tasks, so each refresh needs a new one.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handleTimer();
            }
        }, 100L, 10L);
    }

    /**
     * Runs on the timer thread, so the rotation is posted to the button's UI thread instead of
     * being applied here. The angle wraps to 0 once it passes 2π.
     */
    private void handleTimer(){
        angle += 0.02f;
        if(angle > (2f * Math.PI)){
            angle = 0;
        }
        refreshButton.post(mSetRotationRunnable);
    }

    /**
     * Stops the ticks, then posts the reset; any rotation posts still queued run before the reset,
     * so the button ends at 0.
     */
    private void cancelTimer(){
        timer.cancel();
        refreshButton.post(mCancelTimerRunnable);
    }

    /**
     * Runs on the UI thread: it clears the rotation and enables the button again for the next
     * refresh.
     */
    private final Runnable mCancelTimerRunnable = new Runnable() {
        @Override
        public void run() {
            refreshButton.setRotation(0);
            refreshButton.postInvalidate();
            refreshButton.setEnabled(true);
        }
    };

    private final Runnable mSetRotationRunnable = new Runnable() {
        @Override
        public void run() {
            // The angle is kept in radians, and View rotation takes degrees.
            refreshButton.setRotation((float) Math.toDegrees(angle));
            refreshButton.postInvalidate();
        }
    };


    protected void setElapsedTime(){
        // set the elapsed time label
        Calendar calendar = Calendar.getInstance();
        // The timestamp is read as milliseconds since the epoch, and data must be a
        // BaseGraphResponse.
        long delta = calendar.getTimeInMillis() - (long) Utils.parseDouble(((BaseGraphResponse) data).getTimeStamp());
        long elapsed = TimeUnit.MILLISECONDS.toSeconds(delta);
        // Clamps a timestamp ahead of the device clock to 0 seconds rather than a negative age.
        elapsed = Math.max(elapsed, 0);
        String elapsedDisplay;
        int value;
        // Seconds below 60, minutes below an hour, hours below 48 h, then days. 7200 s shows 2
        // hours, 100000 s shows 27 hours and 200000 s shows 2 days. The number replaces "?" in the
        // localised pattern.
        if(elapsed < 60) {
            value = (int) elapsed;
            elapsedDisplay = Localization.getLocalizedString("app.sAgo").replace("?", value + "");
        } else if (elapsed < 3600){
            value = (int) (elapsed / 60);
            elapsedDisplay = Localization.getLocalizedString("app.mAgo").replace("?", value + "");
        } else if (elapsed < 172800){
            value = (int) (elapsed / 3600);
            elapsedDisplay = Localization.getLocalizedString("app.hAgo").replace("?", value + "");
        } else {
            value = (int) (elapsed / 86400);
            elapsedDisplay = Localization.getLocalizedString("app.dAgo").replace("?", value + "");
        }
        elapsedTimeLabel.setText(elapsedDisplay);
    }

    protected abstract void parseGraphData(GraphTypeResponse graphTypeResponse, String locationName, boolean sort);

    /**
     * Only result code 3 shows a server-error alert; other codes are ignored here. A failure to
     * show the dialog is logged rather than thrown.
     */
    protected ResponseErrorHandler graphErrorHandler = new ResponseErrorHandler() {
        @Override
        public void onCodeResult(int resultCode) {
            if (resultCode == 3) {
                String alertTitle = Localization.getLocalizedString("app.error");
                String alertMsg = Localization.getLocalizedString("app.serverError");
                try {
                    Utils.showSimpleAlertDialog((Activity)context,alertTitle, alertMsg);
                } catch (Exception e) {
                    Log.e("GraphViewController", e.getMessage());
                }
            }
        }
    };

    /**
     * Plain holder for the result of calculateYAxisParams.
     */
    public class GraphYParams {
        long mIncrement;
        int mCount;
        long maxValue;

        public GraphYParams(long yAxisIncrement, int yLabelCount, long maxValue) {
            this.mIncrement = yAxisIncrement;
            this.mCount = yLabelCount;
            this.maxValue = maxValue;
        }

        public long getIncrement() {
            return mIncrement;
        }

        public int getCount () {
            return mCount;
        }

        public long getMaxValue() {
            return maxValue;
        }
    }
}
