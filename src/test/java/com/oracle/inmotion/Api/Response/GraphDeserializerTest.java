/*
 * Checks how the sales deserializer turns graph JSON into models, choosing by
 * Constants.CACHE_SERVER_VERSION_FOR_API. Above 5 it builds a CompareAndViewGraphResponse from
 * per-view sections; up to 5 it builds a CompareOnlyGraphResponse from one flat section. The
 * helper sets that static before parsing, so each call picks its branch, and the value stays set
 * for later tests in the same process.
 */
package com.oracle.inmotion.Api.Response;

import static org.junit.Assert.assertEquals;

import com.oracle.inmotion.Api.Response.GraphDataModel.ViewType;
import com.oracle.inmotion.Utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphDeserializerTest {

    private static BaseGraphResponse sales(int serverVersion, String json) {
        // This static is shared across tests, so every test must set it through this helper before
        // parsing.
        Constants.CACHE_SERVER_VERSION_FOR_API = serverVersion;
        return new SalesResponse().getDeserializer().fromJson(json, SalesResponse.class).getGraphDataModel();
    }

    @Test
    public void aboveVersion5EachViewIsPaddedOrCutToItsLengthAndDefaulted() {
        CompareAndViewGraphResponse graph = (CompareAndViewGraphResponse) sales(6, "{\"response_code\":0,\"sales\":{"
                + "\"time_stamp\":\"1000\","
                + "\"daily\":{\"view\":[1,2,3],\"forecast\":[4],\"last_week\":[],\"last_year\":[5],\"trend\":[1,2,3,4,5,6,7],"
                + "\"fut_trend\":[8],\"current\":\"6\",\"start\":\"7\",\"end\":\"9\"},"
                + "\"wtd\":{\"view\":[10,20],\"forecast\":[1],\"last_week\":[1],\"last_year\":[1],\"trend\":[1]},"
                + "\"last7\":{\"forecast\":[1,2,3,4,5,6,7,8,9,10],\"last_week\":[1],\"last_year\":[1],\"trend\":[1]}}}");

        // DAILY series are fitted to 24 points, so a 3-value view keeps its values and is padded
        // with zeros. last_week, given empty, comes back as 24 zeros.
        assertEquals(List.of(1f, 2f, 3f), graph.getViewData(ViewType.DAILY).subList(0, 3));
        assertEquals(24, graph.getViewData(ViewType.DAILY).size());
        assertEquals(24, graph.getLastWeek(ViewType.DAILY).size());
        // trend is cut to 6 values and fut_trend padded to 2: seven trend values lose the last,
        // and one future value gains a 0.
        assertEquals(List.of(1f, 2f, 3f, 4f, 5f, 6f), graph.getTrend(ViewType.DAILY));
        assertEquals(List.of(8f, 0f), graph.getFutureTrend(ViewType.DAILY));
        assertEquals("6", graph.getCurrent(ViewType.DAILY));
        // A string missing from the section, here lw_pct_cng, defaults to "0", while the given end
        // keeps its value.
        assertEquals("0", graph.getLwPctCng(ViewType.DAILY));
        assertEquals("9", graph.getEnd(ViewType.DAILY));

        // WTD counts the 2 points received before padding to 7. Its missing start defaults to
        // Monday.
        assertEquals(2, graph.getNoOfWTDDataPoints(ViewType.WTD));
        assertEquals(List.of(10f, 20f, 0f, 0f, 0f, 0f, 0f), graph.getViewData(ViewType.WTD));
        assertEquals("Monday", graph.getStart(ViewType.WTD));
        assertEquals("0", graph.getTrendCng(ViewType.WTD));

        // LAST7 has no view key, so its view is 8 zeros, and its 10-value forecast is cut to the
        // first 8.
        assertEquals(Collections.nCopies(8, 0f), graph.getViewData(ViewType.LAST7));
        assertEquals(List.of(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f), graph.getForecast(ViewType.LAST7));
        // The time stamp is read from the top of the sales object, not from a view section.
        assertEquals("1000", graph.getTimeStamp());
    }

    @Test
    public void aboveVersion5AMissingSeriesOrSectionIsZeros() {
        // With only one view value given, every other series, including the absent WTD section,
        // comes back as zeros of that view's length.
        CompareAndViewGraphResponse graph = (CompareAndViewGraphResponse) sales(6, "{\"sales\":{\"daily\":{\"view\":[1]}}}");
        assertEquals(Collections.nCopies(24, 0f), graph.getForecast(ViewType.DAILY));
        assertEquals(Collections.nCopies(6, 0f), graph.getTrend(ViewType.DAILY));
        assertEquals(List.of(0f, 0f), graph.getFutureTrend(ViewType.DAILY));
        assertEquals(Collections.nCopies(7, 0f), graph.getLastYear(ViewType.WTD));

        // A null sales object still yields a model, with zero series and "0" strings.
        CompareAndViewGraphResponse missing = (CompareAndViewGraphResponse) sales(6, "{\"sales\":null}");
        assertEquals(Collections.nCopies(8, 0f), missing.getViewData(ViewType.LAST7));
        assertEquals("0", missing.getCurrent(ViewType.DAILY));
    }

    @Test
    public void upToVersion5TheDailySectionIsReadAsItComesAndAMissingOneIsZeros() {
        // At version 5 the data is read as sent, so the 2-value today array stays 2 long.
        CompareOnlyGraphResponse graph = (CompareOnlyGraphResponse) sales(5, "{\"sales\":{\"today\":[1,2],"
                + "\"forecast\":[3],\"last_week\":[4],\"last_year\":[5],\"trend\":[6],\"fut_trend\":[7],"
                + "\"current\":\"12\",\"ly_pct_cng\":\"-3.5\",\"time_stamp\":\"99\"}}");
        assertEquals(List.of(1f, 2f), graph.getViewData(ViewType.DAILY));
        assertEquals("12", graph.getCurrent(ViewType.DAILY));
        assertEquals("-3.5", graph.getLyPctCng(ViewType.DAILY));
        assertEquals("99", graph.getTimeStamp());

        // With no sales key at all, the older model falls back to 24 zeros for view and trend, and
        // "0" for current.
        CompareOnlyGraphResponse missing = (CompareOnlyGraphResponse) sales(5, "{\"response_code\":0}");
        assertEquals(Collections.nCopies(24, 0f), missing.getViewData(ViewType.DAILY));
        assertEquals(Collections.nCopies(24, 0f), missing.getTrend(ViewType.DAILY));
        assertEquals("0", missing.getCurrent(ViewType.DAILY));
    }
}
