package server;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * dashboard/getGraph* and performance/getPerf, summed from the checks and shifts of the store and
 * revenue centre asked for. The comparisons follow these rules:
 * - forecast: the mean of the same hour (or day) on the same weekday of the four weeks before;
 * - last week: the same hour (or day) seven days before; last year: 364 days before, the same
 *   weekday;
 * - daily trend: the whole day on the same weekday of the six weeks before, then the two points
 *   of the straight line fitted through them (today and a week ahead);
 * - week to date and last 7 days, "trend" (the app's current hour): each day up to the current
 *   time of day;
 * - a change in percent compares the span so far with the same span on the compared days, cut at
 *   the same time of day.
 * Up to API version 5 the answer has only the daily figures, in the older shape.
 */
class Dashboard {

    private static final String[] ENDPOINTS = {"Sales", "LC", "SH", "DS", "Checks", "Guests", "TT"};

    private final Server server;

    Dashboard(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        for (int i = 0; i < ENDPOINTS.length; i++) {
            final int graph = i;
            routes.put("/dashboard/getGraph" + ENDPOINTS[i], server.signedIn(request -> graph(request, graph)));
        }
        routes.put("/performance/getPerf", server.signedIn(this::getPerf));
    }

    private Object graph(Server.Request request, int graph) {
        Ledger ledger = server.ledger();
        long store = request.number("location_id");
        long center = request.number("revenue_center_id");
        Map<String, Object> section;
        if (server.apiVersion > 5) {
            section = new LinkedHashMap<>();
            section.put("daily", daily(ledger, store, center, graph, true));
            section.put("wtd", days(ledger, store, center, graph, ledger.now.getDayOfWeek().getValue() - 1, true));
            section.put("last7", days(ledger, store, center, graph, 7, false));
        } else {
            section = daily(ledger, store, center, graph, false);
        }
        section.put("time_stamp", String.valueOf(System.currentTimeMillis()));
        Map<String, Object> answer = Server.code(0);
        answer.put(Totals.GRAPHS[graph], section);
        return answer;
    }

    private static Totals mean(List<Totals> list) {
        Totals sum = new Totals();
        list.forEach(sum::add);
        return sum.scale(1.0 / list.size());
    }

    /**
     * Today's 24 hours against the comparisons, with the trend of the weeks before.
     */
    private Map<String, Object> daily(Ledger ledger, long store, long center, int graph, boolean newShape) {
        List<Float> view = new ArrayList<>();
        List<Float> forecast = new ArrayList<>();
        List<Float> lastWeek = new ArrayList<>();
        List<Float> lastYear = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            LocalTime from = LocalTime.of(hour, 0);
            LocalTime to = hour == 23 ? null : LocalTime.of(hour + 1, 0);
            view.add((float) Totals.of(ledger, store, center, 0, from, to).metric(graph));
            List<Totals> weeks = new ArrayList<>();
            for (int week = 1; week <= 4; week++) {
                weeks.add(Totals.of(ledger, store, center, -7 * week, from, to));
            }
            forecast.add((float) mean(weeks).metric(graph));
            lastWeek.add((float) Totals.of(ledger, store, center, -7, from, to).metric(graph));
            lastYear.add((float) Totals.of(ledger, store, center, -364, from, to).metric(graph));
        }
        List<Float> trend = new ArrayList<>();
        for (int week = 6; week >= 1; week--) {
            trend.add((float) Totals.day(ledger, store, center, -7 * week).metric(graph));
        }
        Map<String, Object> block = new LinkedHashMap<>();
        block.put(newShape ? "view" : "today", view);
        block.put("forecast", forecast);
        block.put("last_week", lastWeek);
        block.put("last_year", lastYear);
        block.put("trend", trend);
        block.put("fut_trend", fitted(trend));
        Totals today = span(ledger, store, center, 0, 0);
        changes(block, today, graph, shift -> span(ledger, store, center, 0, shift));
        Map<String, Object> ordered = new LinkedHashMap<>(block);
        ordered.put(newShape ? "start" : "start_hour", newShape ? "0" : 0);
        ordered.put(newShape ? "end" : "last_hour", newShape ? String.valueOf(ledger.now.getHour()) : ledger.now.getHour());
        ordered.put("threshold", 0);
        ordered.put("average", Totals.money(graph == 5 ? today.perGuest() : today.averageCheck()));
        return ordered;
    }

    /**
     * The two points after six, on the straight line fitted through them by least squares.
     */
    private static List<Float> fitted(List<Float> points) {
        int n = points.size();
        double meanX = (n - 1) / 2.0;
        double meanY = points.stream().mapToDouble(Float::doubleValue).average().orElse(0);
        double num = 0;
        double den = 0;
        for (int x = 0; x < n; x++) {
            num += (x - meanX) * (points.get(x) - meanY);
            den += (x - meanX) * (x - meanX);
        }
        double slope = num / den;
        return List.of((float) Math.max(0, meanY + slope * (n - meanX)), (float) Math.max(0, meanY + slope * (n + 1 - meanX)));
    }

    /**
     * The days from "back" days ago to the given shift (0 today, -7 a week before), the last one
     * cut at the current time of day.
     */
    private static Totals span(Ledger ledger, long store, long center, int back, int shift) {
        Totals totals = Totals.of(ledger, store, center, shift, LocalTime.MIN, ledger.now.toLocalTime());
        for (int day = -back; day < 0; day++) {
            totals.add(Totals.day(ledger, store, center, day + shift));
        }
        return totals;
    }

    private static void changes(Map<String, Object> block, Totals current, int graph, Function<Integer, Totals> span) {
        List<Totals> weeks = new ArrayList<>();
        for (int week = 1; week <= 4; week++) {
            weeks.add(span.apply(-7 * week));
        }
        double value = current.metric(graph);
        block.put("current", Totals.oneDecimal(value));
        block.put("fcst_pct_cng", Totals.change(value, mean(weeks).metric(graph)));
        block.put("lw_pct_cng", Totals.change(value, span.apply(-7).metric(graph)));
        block.put("ly_pct_cng", Totals.change(value, span.apply(-364).metric(graph)));
    }

    /**
     * Week to date (from Monday, "back" days ago) or the last 7 days (and today), a point a day.
     */
    private Map<String, Object> days(Ledger ledger, long store, long center, int graph, int back, boolean weekToDate) {
        List<Float> view = new ArrayList<>();
        List<Float> forecast = new ArrayList<>();
        List<Float> lastWeek = new ArrayList<>();
        List<Float> lastYear = new ArrayList<>();
        List<Float> trend = new ArrayList<>();
        int points = weekToDate ? 7 : 8;
        for (int i = 0; i < points; i++) {
            int day = -back + i;
            if (day <= 0) {
                view.add((float) Totals.day(ledger, store, center, day).metric(graph));
                trend.add((float) Totals.of(ledger, store, center, day, LocalTime.MIN, ledger.now.toLocalTime()).metric(graph));
            } else {
                trend.add(0f);
            }
            List<Totals> weeks = new ArrayList<>();
            for (int week = 1; week <= 4; week++) {
                weeks.add(Totals.day(ledger, store, center, day - 7 * week));
            }
            forecast.add((float) mean(weeks).metric(graph));
            lastWeek.add((float) Totals.day(ledger, store, center, day - 7).metric(graph));
            lastYear.add((float) Totals.day(ledger, store, center, day - 364).metric(graph));
        }
        int spanBack = weekToDate ? back : 6;
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("view", view);
        block.put("forecast", forecast);
        block.put("last_week", lastWeek);
        block.put("last_year", lastYear);
        block.put("trend", trend);
        changes(block, span(ledger, store, center, spanBack, 0), graph, shift -> span(ledger, store, center, spanBack, shift));
        block.put("trend_cng", "0");
        block.put("start", weekToDate ? DayOfWeek.MONDAY.name().toLowerCase(Locale.US)
                : String.valueOf(ledger.date(-back).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        block.put("threshold", 0);
        return block;
    }

    /**
     * Yesterday's figures of the store or revenue centre, with the store's rank among the
     * organization's restaurants (1 best); a revenue centre has no ranks ("0").
     */
    private Object getPerf(Server.Request request) {
        Ledger ledger = server.ledger();
        long store = request.number("location_id");
        long center = request.number("revenue_center_id");
        Totals mine = Totals.day(ledger, store, center, -1);
        List<Totals> all = new ArrayList<>();
        for (Data.Store other : server.data.stores) {
            if (!other.hotel && other.organization.equals(server.data.store(store).organization)) {
                all.add(Totals.day(ledger, other.locationId, 0, -1));
            }
        }
        Totals whole = Totals.day(ledger, store, 0, -1);
        Map<String, Object> perf = new LinkedHashMap<>();
        perf.put("sales", Totals.money(mine.net));
        perf.put("sales_rank", rank(center, all, whole, t -> -t.net));
        perf.put("lp", Totals.oneDecimal(mine.metric(1)));
        perf.put("lp_rank", rank(center, all, whole, t -> t.metric(1)));
        perf.put("ta", Totals.money(mine.averageCheck()));
        perf.put("ta_rank", rank(center, all, whole, t -> -t.averageCheck()));
        perf.put("apg", Totals.money(mine.perGuest()));
        perf.put("apg_rank", rank(center, all, whole, t -> -t.perGuest()));
        perf.put("tc", String.valueOf((int) mine.checks));
        perf.put("tc_rank", rank(center, all, whole, t -> -t.checks));
        perf.put("tg", String.valueOf((int) mine.guests));
        perf.put("tg_rank", rank(center, all, whole, t -> -t.guests));
        perf.put("ds", Totals.oneDecimal(mine.metric(3)));
        perf.put("ds_rank", rank(center, all, whole, t -> t.metric(3)));
        perf.put("v", Totals.oneDecimal(mine.voidPercent()));
        perf.put("v_rank", rank(center, all, whole, Totals::voidPercent));
        perf.put("act", Totals.oneDecimal(mine.checkTime()));
        perf.put("act_rank", rank(center, all, whole, Totals::checkTime));
        Map<String, Object> answer = Server.code(0);
        answer.put("perf", perf);
        return answer;
    }

    /**
     * 1 plus the number of stores that do better, a lower key being better.
     */
    private static String rank(long center, List<Totals> all, Totals mine, Function<Totals, Double> key) {
        if (center != 0) {
            return "0";
        }
        return String.valueOf(1 + all.stream().filter(t -> key.apply(t) < key.apply(mine)).count());
    }
}
