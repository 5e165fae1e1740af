package server;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * store/getStores: each store the user may see, then each of its revenue centres. Above API
 * version 5 the entries take the short names. A list longer than the user's store limit is cut
 * there, with "overflow" set.
 */
class Stores {

    /**
     * Net sales of a day up to the current time of day.
     */
    private static double sold(Ledger ledger, long store, long center, int day) {
        return Totals.of(ledger, store, center, day, LocalTime.MIN, ledger.now.toLocalTime()).net;
    }

    private final Server server;
    private final Hotels hotels;

    Stores(Server server) {
        this.server = server;
        hotels = new Hotels(server);
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/store/getStores", server.signedIn(this::getStores));
    }

    private Object getStores(Server.Request request) {
        Ledger ledger = server.ledger();
        List<Map<String, Object>> alerts = new Alerts(server).alerts(ledger, request.user);
        List<Data.Store> stores = server.data.storesOf(request.user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Store store : stores) {
            list.add(entry(ledger, alerts, stores, store, null));
            for (Data.RevenueCenter center : store.revenueCenters) {
                list.add(entry(ledger, alerts, stores, store, center));
            }
        }
        int limit = request.user.storeLimit;
        boolean overflow = limit > 0 && list.size() > limit;
        Map<String, Object> answer = Server.code(0);
        answer.put("storeList", overflow ? list.subList(0, limit) : list);
        answer.put("overflow", overflow);
        return answer;
    }

    /**
     * A store or revenue centre: today's sales so far (a hotel's occupancy tonight), their direction
     * against the same time last week (1 up, -1 down), the store's rank by them among the user's
     * restaurants, and whether an alert or an indicator was raised for the store today.
     */
    private Map<String, Object> entry(Ledger ledger, List<Map<String, Object>> alerts, List<Data.Store> stores,
                                      Data.Store store, Data.RevenueCenter center) {
        boolean minified = server.apiVersion > 5;
        long centerId = center == null ? 0 : center.id;
        double today = sold(ledger, store.locationId, centerId, 0);
        double lastWeek = sold(ledger, store.locationId, centerId, -7);
        long better = stores.stream().filter(s -> !s.hotel && sold(ledger, s.locationId, 0, 0) > sold(ledger, store.locationId, 0, 0)).count();
        boolean alert = alerts.stream().anyMatch(a -> a.get("location_id").equals(store.locationId) && a.get("currentday").equals(0)
                && (Boolean) a.get("is_alert"));
        boolean indicator = alerts.stream().anyMatch(a -> a.get("location_id").equals(store.locationId) && a.get("currentday").equals(0)
                && !(Boolean) a.get("is_alert"));
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put(minified ? "rid" : "revenue_center_id", center == null ? null : center.id);
        entry.put(minified ? "lid" : "location_id", store.locationId);
        entry.put(minified ? "n" : "name", center == null ? store.name : center.name);
        entry.put(minified ? "s_t" : "sales_today", store.hotel ? hotels.occupancy(store.locationId) : Totals.money(today));
        entry.put(minified ? "s_d" : "sales_direction", (int) Math.signum(today - lastWeek));
        entry.put(minified ? "r" : "rank", store.hotel || center != null ? 0 : 1 + better);
        entry.put(minified ? "k" : "has_kds", store.kds);
        entry.put(minified ? "q" : "is_qsr", store.qsr);
        entry.put(minified ? "l" : "has_labor", store.labor);
        entry.put("has_hourly_labor", store.hourlyLabor);
        entry.put(minified ? "s" : "has_support", store.support);
        entry.put(minified ? "a" : "has_alert", alert);
        entry.put(minified ? "i" : "has_indicator", indicator);
        entry.put(minified ? "h" : "is_hotel", store.hotel);
        entry.put(minified ? "lc" : "hide_labor_control", store.hideLaborControl);
        return entry;
    }
}
