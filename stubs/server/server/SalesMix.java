package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * tenders/*, servicecharges/* and orderTypes/*: today's payments per tender type, service charges
 * per type and sales per order type of the store and revenue centre, and the checks of one type.
 * A type's id is its place among all the types of its kind in the data. An order type's share is
 * of the day's net sales; a check row's amount is the amount of that type on the check.
 */
class SalesMix {

    private final Server server;

    SalesMix(Server server) {
        this.server = server;
    }

    /**
     * One kind of type: its amounts on a check, by type name.
     */
    private interface Kind extends Function<Ledger.Sale, Map<String, Double>> {
    }

    private static final Kind TENDERS = sale -> byType(sale.check.tenders);
    private static final Kind SERVICE_CHARGES = sale -> byType(sale.check.serviceCharges);
    private static final Kind ORDER_TYPES = sale -> Map.of(sale.check.orderType, sale.net());

    private static Map<String, Double> byType(List<Data.Amount> amounts) {
        Map<String, Double> map = new TreeMap<>();
        amounts.forEach(a -> map.merge(a.type, a.amount, Double::sum));
        return map;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/tenders/getTenders", server.signedIn(r -> types(r, TENDERS, "tenders", "type")));
        routes.put("/tenders/getTenderByType", server.signedIn(r -> checks(r, TENDERS, "tenderByType", "type_id")));
        routes.put("/servicecharges/getSC", server.signedIn(r -> types(r, SERVICE_CHARGES, "SC", "type_name")));
        routes.put("/servicecharges/getSCByType", server.signedIn(r -> checks(r, SERVICE_CHARGES, "SCByType", "sc_typeid")));
        routes.put("/orderTypes/getOrderTypes", server.signedIn(r -> types(r, ORDER_TYPES, "orderTypes", "type")));
        routes.put("/orderTypes/getOrderTypesByType", server.signedIn(r -> checks(r, ORDER_TYPES, "orderTypeByType", "type_id")));
    }

    private List<String> names(Kind kind) {
        TreeSet<String> names = new TreeSet<>();
        Ledger ledger = server.ledger();
        for (Data.Check check : server.data.checks) {
            names.addAll(kind.apply(ledger.new Sale(check, 0)).keySet());
        }
        return new ArrayList<>(names);
    }

    private List<Ledger.Sale> sales(Server.Request request) {
        return server.ledger().sales(request.number("location_id"), request.number("revenue_center_id"), 0);
    }

    private Object types(Server.Request request, Kind kind, String key, String nameKey) {
        Map<String, Double> totals = new TreeMap<>();
        double net = 0;
        for (Ledger.Sale sale : sales(request)) {
            kind.apply(sale).forEach((type, amount) -> totals.merge(type, amount, Double::sum));
            net += sale.net();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> names = names(kind);
        for (Map.Entry<String, Double> total : totals.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(nameKey, total.getKey());
            row.put("amt", Totals.money(total.getValue()));
            if (kind == ORDER_TYPES) {
                row.put("pct", Totals.oneDecimal(net == 0 ? 0 : 100 * total.getValue() / net) + "%");
            }
            row.put("type_id", String.valueOf(names.indexOf(total.getKey()) + 1));
            rows.add(row);
        }
        Map<String, Object> answer = Server.code(0);
        answer.put(key, rows);
        return answer;
    }

    private Object checks(Server.Request request, Kind kind, String key, String idKey) {
        String type = names(kind).get((int) request.number(idKey) - 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Sale sale : sales(request)) {
            Double amount = kind.apply(sale).get(type);
            if (amount != null) {
                Map<String, Object> row = Checks.rowWithTip(sale);
                row.put("amt", Totals.money(amount));
                rows.add(row);
            }
        }
        Map<String, Object> answer = Server.code(0);
        answer.put(key, rows);
        return answer;
    }
}
