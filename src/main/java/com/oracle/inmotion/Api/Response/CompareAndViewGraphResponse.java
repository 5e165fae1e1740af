/*
 * Holds graph data for three time windows, daily, week-to-date and last seven days, each in its
 * own CompareOnlyGraphResponse bound to the JSON keys "daily", "wtd" and "last7". Most accessors
 * take a ViewType and dispatch to the matching window, reading or writing that window's fields
 * directly rather than through its own accessors. A few values ignore the ViewType: futureTrend
 * and average always live on the daily window, and the WTD point count is kept on this object
 * itself. getAmtValue chooses among the percentage-change getters by a string key. Parsing goes
 * through the Gson from getDeserializer, which registers CompareAndViewGraphDeserializer for this
 * class.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.Api.Response.GraphDataModel.ViewType;
import com.oracle.inmotion.Api.Response.deserializer.CompareAndViewGraphDeserializer;

import java.util.List;

public class CompareAndViewGraphResponse extends BaseGraphResponse {
    /**
     * Each window is created eagerly so every accessor below can dereference dailyData, wtdData
     * and last7Data without a null check, as long as nothing later assigns null to them.
     */
    @SerializedName("daily")
    private CompareOnlyGraphResponse dailyData = new CompareOnlyGraphResponse();

    @SerializedName("wtd")
    private CompareOnlyGraphResponse wtdData = new CompareOnlyGraphResponse();

    @SerializedName("last7")
    private CompareOnlyGraphResponse last7Data = new CompareOnlyGraphResponse();
    /**
     * Count of WTD data points kept here rather than in wtdData; it stays 0 until
     * setNoOfWTDDataPoints is called with ViewType.WTD.
     */
    private int noOfWTDDataPoints;

    /**
     * Reads the child's view field directly rather than calling the child's getViewData; any other
     * ViewType, null included, yields null without throwing, since == on an enum reference accepts
     * null.
     */
    @Override
    public List<Float> getViewData(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.view : (viewType == ViewType.WTD ? wtdData.view : (viewType == ViewType.LAST7 ? last7Data.view : null));
    }

    /**
     * Assigns into the window named by viewType; any other value, null included, is silently
     * ignored, and the same rule holds for every setter in this class.
     */
    @Override
    public void setViewData(List<Float> todayData, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.view = todayData;
        } else if (viewType == ViewType.WTD) {
            wtdData.view = todayData;
        } else if (viewType == ViewType.LAST7) {
            last7Data.view = todayData;
        }
    }

    /**
     * Unlike the list getters, an unmatched ViewType returns an empty string rather than null; the
     * fcst, lw and ly percentage getters below follow the same rule.
     */
    @Override
    public String getCurrent(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.current : (viewType == ViewType.WTD ? wtdData.current : (viewType == ViewType.LAST7 ? last7Data.current : ""));
    }

    @Override
    public void setCurrent(String current, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.current = current;
        } else if (viewType == ViewType.WTD) {
            wtdData.current = current;
        } else if (viewType == ViewType.LAST7) {
            last7Data.current = current;
        }
    }

    @Override
    public String getFcstPctCng(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.fcstPctCng : (viewType == ViewType.WTD ? wtdData.fcstPctCng : (viewType == ViewType.LAST7 ? last7Data.fcstPctCng : ""));
    }

    @Override
    public void setFcstPctCng(String fcstPctCng, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.fcstPctCng = fcstPctCng;
        } else if (viewType == ViewType.WTD) {
            wtdData.fcstPctCng = fcstPctCng;
        } else if (viewType == ViewType.LAST7) {
            last7Data.fcstPctCng = fcstPctCng;
        }
    }

    @Override
    public String getLwPctCng(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.lwPctCng : (viewType == ViewType.WTD ? wtdData.lwPctCng : (viewType == ViewType.LAST7 ? last7Data.lwPctCng : ""));
    }

    @Override
    public void setLwPctCng(String lwPctCng, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.lwPctCng = lwPctCng;
        } else if (viewType == ViewType.WTD) {
            wtdData.lwPctCng = lwPctCng;
        } else if (viewType == ViewType.LAST7) {
            last7Data.lwPctCng = lwPctCng;
        }
    }

    @Override
    public String getLyPctCng(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.lyPctCng : (viewType == ViewType.WTD ? wtdData.lyPctCng : (viewType == ViewType.LAST7 ? last7Data.lyPctCng : ""));
    }

    @Override
    public void setLyPctCng(String lyPctCng, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.lyPctCng = lyPctCng;
        } else if (viewType == ViewType.WTD) {
            wtdData.lyPctCng = lyPctCng;
        } else if (viewType == ViewType.LAST7) {
            last7Data.lyPctCng = lyPctCng;
        }
    }

    /**
     * Only WTD and LAST7 carry a trend change; DAILY and every other value return the string "0",
     * so getAmtValue("trend_pct_cng", DAILY) yields "0".
     */
    @Override
    public String getTrendCng(ViewType viewType) {
        return viewType == ViewType.WTD ? wtdData.trendCng : (viewType == ViewType.LAST7 ? last7Data.trendCng : "0");
    }

    /**
     * A DAILY value is dropped, matching the getter, which never reads dailyData.trendCng.
     */
    @Override
    public void setTrendCng(String trendCng, ViewType viewType) {
        if (viewType == ViewType.WTD) {
            wtdData.trendCng = trendCng;
        } else if (viewType == ViewType.LAST7) {
            last7Data.trendCng = trendCng;
        }
    }

    @Override
    public List<Float> getForecast(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.forecast : (viewType == ViewType.WTD ? wtdData.forecast : (viewType == ViewType.LAST7 ? last7Data.forecast : null));
    }

    @Override
    public void setForecast(List<Float> forecast, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.forecast = forecast;
        } else if (viewType == ViewType.WTD) {
            wtdData.forecast = forecast;
        } else if (viewType == ViewType.LAST7) {
            last7Data.forecast = forecast;
        }
    }

    @Override
    public List<Float> getLastWeek(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.lastWeek : (viewType == ViewType.WTD ? wtdData.lastWeek : (viewType == ViewType.LAST7 ? last7Data.lastWeek : null));
    }

    @Override
    public void setLastWeek(List<Float> lastWeek, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.lastWeek = lastWeek;
        } else if (viewType == ViewType.WTD) {
            wtdData.lastWeek = lastWeek;
        } else if (viewType == ViewType.LAST7) {
            last7Data.lastWeek = lastWeek;
        }
    }

    @Override
    public List<Float> getLastYear(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.lastYear : (viewType == ViewType.WTD ? wtdData.lastYear : (viewType == ViewType.LAST7 ? last7Data.lastYear : null));
    }

    @Override
    public void setLastYear(List<Float> lastYear, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.lastYear = lastYear;
        } else if (viewType == ViewType.WTD) {
            wtdData.lastYear = lastYear;
        } else if (viewType == ViewType.LAST7) {
            last7Data.lastYear = lastYear;
        }
    }

    @Override
    public List<Float> getTrend(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.trend : (viewType == ViewType.WTD ? wtdData.trend : (viewType == ViewType.LAST7 ? last7Data.trend : null));
    }

    @Override
    public void setTrend(List<Float> trend, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.trend = trend;
        } else if (viewType == ViewType.WTD) {
            wtdData.trend = trend;
        } else if (viewType == ViewType.LAST7) {
            last7Data.trend = trend;
        }
    }

    /**
     * Ignores viewType: the future trend exists only on dailyData, so a caller asking for WTD or
     * LAST7 receives the daily list, and the setter below likewise always writes the daily one.
     */
    @Override
    public List<Float> getFutureTrend(ViewType viewType) {
        return dailyData.futureTrend;
    }

    @Override
    public void setFutureTrend(List<Float> futureTrend, ViewType viewType) {
        dailyData.futureTrend = futureTrend;
    }

    /**
     * Returns the child's raw start field, so the child's own getStart, which turns a missing or
     * out-of-range startHour into "0", is not applied here; an unmatched ViewType yields null.
     */
    @Override
    public String getStart(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.start : (viewType == ViewType.WTD ? wtdData.start : (viewType == ViewType.LAST7 ? last7Data.start : null));
    }

    /**
     * Stores the string unparsed in the child's start field; the integer parsing in the child's
     * setStart does not run.
     */
    @Override
    public void setStart(String start, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.start = start;
        } else if (viewType == ViewType.WTD) {
            wtdData.start = start;
        } else if (viewType == ViewType.LAST7) {
            last7Data.start = start;
        }
    }

    /**
     * Like futureTrend, the average is kept only on dailyData, so viewType has no effect on either
     * this getter or its setter.
     */
    @Override
    public String getAverage(ViewType viewType) {
        return dailyData.average;
    }

    @Override
    public void setAverage(String average, ViewType viewType) {
        dailyData.average = average;
    }

    /**
     * Starts from 0.0f so an unmatched ViewType returns 0 instead of null; a matched window
     * returns its stored threshold, which may itself be null if never set.
     */
    @Override
    public Float getThreshold(ViewType viewType) {
        Float tr = (float) 0.0;
        if (viewType == ViewType.DAILY) {
            tr = dailyData.threshold;

        } else if (viewType == ViewType.WTD) {
            tr = wtdData.threshold;
        } else if (viewType == ViewType.LAST7) {
            tr = last7Data.threshold;

        }
        return tr;

    }

    @Override
    public void setThreshold(Float threshold, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.threshold = threshold;
        } else if (viewType == ViewType.WTD) {
            wtdData.threshold = threshold;
        } else if (viewType == ViewType.LAST7) {
            last7Data.threshold = threshold;
        }
    }

    /**
     * Returns the child's raw end field, bypassing the child's lastHour parsing; an unmatched
     * ViewType yields null.
     */
    @Override
    public String getEnd(ViewType viewType) {
        return viewType == ViewType.DAILY ? dailyData.end : (viewType == ViewType.WTD ? wtdData.end : (viewType == ViewType.LAST7 ? last7Data.end : null));

    }

    @Override
    public void setEnd(String end, ViewType viewType) {
        if (viewType == ViewType.DAILY) {
            dailyData.end = end;
        } else if (viewType == ViewType.WTD) {
            wtdData.end = end;
        } else if (viewType == ViewType.LAST7) {
            last7Data.end = end;
        }
    }

    /**
     * No per-window expected value is held here, so this always returns null whatever viewType is.
     */
    public String getExpected(ViewType viewType) {
        return null;
    }

    /**
     * Builds a new Gson on every call with CompareAndViewGraphDeserializer registered for this
     * class, so fromJson(..., CompareAndViewGraphResponse.class) is handled by that deserializer
     * instead of Gson's reflective field mapping.
     */
    public Gson getDeserializer() {
        CompareAndViewGraphDeserializer deserializer = new CompareAndViewGraphDeserializer();
        //Parse JSON response
        return new GsonBuilder().registerTypeAdapter(CompareAndViewGraphResponse.class, deserializer).create();
    }


    /**
     * Selects a percentage-change string by key: "fcst_pct_cng", "lw_pct_cng" and "trend_pct_cng"
     * map to their getters and any other key falls back to the last-year change. compareTo(...) ==
     * 0 is an exact, case-sensitive match, and a null type throws NullPointerException. For
     * example "trend_pct_cng" with WTD returns wtdData.trendCng, while "xyz" with LAST7 returns
     * last7Data.lyPctCng.
     */
    @Override
    public String getAmtValue(String type, ViewType viewType) {
        return type.compareTo("fcst_pct_cng") == 0 ? getFcstPctCng(viewType) : (type.compareTo("lw_pct_cng") == 0 ? getLwPctCng(viewType) : (type.compareTo("trend_pct_cng") == 0 ? getTrendCng(viewType) : getLyPctCng(viewType)));
    }

    /**
     * Returns the stored count for any viewType; only the setter checks for WTD.
     */
    @Override
    public int getNoOfWTDDataPoints(ViewType viewType) {
        return noOfWTDDataPoints;
    }

    /**
     * Only a WTD call updates the count; calls for other views leave the previous value in place.
     */
    @Override
    public void setNoOfWTDDataPoints(int noOfDataPoints, ViewType viewType) {
        if (viewType == ViewType.WTD)
            noOfWTDDataPoints = noOfDataPoints;
    }
}
