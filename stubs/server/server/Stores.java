package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * store/getStores: each store the user may see, then each of its revenue centres. Above API
 * version 5 the entries take the short names. A list longer than the organization's store limit
 * is cut there, with "overflow" set.
 */
class Stores {

    private final Server server;

    Stores(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/store/getStores", server.signedIn(this::getStores));
    }

    private Object getStores(Server.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Store store : server.data.storesOf(request.user)) {
            list.add(entry(store, null));
            for (Data.RevenueCenter center : store.revenueCenters) {
                list.add(entry(store, center));
            }
        }
        int limit = server.data.organization(request.user.organization).storeLimit;
        boolean overflow = limit > 0 && list.size() > limit;
        Map<String, Object> answer = Server.code(0);
        answer.put("storeList", overflow ? list.subList(0, limit) : list);
        answer.put("overflow", overflow);
        return answer;
    }

    private Map<String, Object> entry(Data.Store store, Data.RevenueCenter center) {
        boolean minified = server.apiVersion > 5;
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put(minified ? "rid" : "revenue_center_id", center == null ? null : center.id);
        entry.put(minified ? "lid" : "location_id", store.locationId);
        entry.put(minified ? "n" : "name", center == null ? store.name : center.name);
        entry.put(minified ? "s_t" : "sales_today", "$0.00");
        entry.put(minified ? "s_d" : "sales_direction", 0);
        entry.put(minified ? "r" : "rank", 0);
        entry.put(minified ? "k" : "has_kds", store.kds);
        entry.put(minified ? "q" : "is_qsr", store.qsr);
        entry.put(minified ? "l" : "has_labor", store.labor);
        entry.put("has_hourly_labor", store.hourlyLabor);
        entry.put(minified ? "s" : "has_support", store.support);
        entry.put(minified ? "a" : "has_alert", false);
        entry.put(minified ? "i" : "has_indicator", false);
        entry.put(minified ? "h" : "is_hotel", store.hotel);
        entry.put(minified ? "lc" : "hide_labor_control", store.hideLaborControl);
        return entry;
    }
}
