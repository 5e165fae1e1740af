package server;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * notification/getAlertList: the alerts and indicators of today and yesterday for every store of
 * the user (location -2), those after "time_stamp" when it is sent. They are computed from the
 * day's rows by these rules, each raised at the time of the row that met it:
 * - alerts (is_alert true): discounts over 1% of sales (type 1); an employee over 40 hours in the
 *   7 days to that day (2); voids over $10 (3); two no-sale events or more by one employee (4);
 *   cancelled items (5); returns (6); a reopened check (8); a check left unsettled (9);
 * - indicators (is_alert false): sales so far 10% or more above the forecast (7), or 10% or more
 *   below it (12), once a day; the forecast being the mean of the same weekday of the four weeks
 *   before, up to the same time of day.
 */
class Alerts {

    static final double DISCOUNT_SHARE = 1;
    static final double VOID_LIMIT = 10;
    static final double OVERTIME_HOURS = 40;

    private final Server server;

    Alerts(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/notification/getAlertList", server.signedIn(this::getAlertList));
    }

    private Object getAlertList(Server.Request request) {
        long since = request.number("time_stamp");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> alert : alerts(server.ledger(), request.user)) {
            if (Long.parseLong((String) alert.get("time_stamp")) > since) {
                list.add(alert);
            }
        }
        Map<String, Object> answer = Server.code(0);
        answer.put("alertList", list);
        return answer;
    }

    /**
     * Every alert and indicator of today and yesterday in the user's stores, oldest first.
     */
    List<Map<String, Object>> alerts(Ledger ledger, Data.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Store store : server.data.storesOf(user)) {
            if (store.hotel) {
                continue;
            }
            for (int day = 0; day >= -1; day--) {
                storeAlerts(ledger, store, day, list);
            }
        }
        list.sort(Comparator.comparing(a -> (String) a.get("time_stamp")));
        return list;
    }

    private void storeAlerts(Ledger ledger, Data.Store store, int day, List<Map<String, Object>> list) {
        List<Ledger.Sale> sales = ledger.sales(store.locationId, 0, day);
        sales.sort(Comparator.comparing(Ledger.Sale::open));
        double gross = 0;
        double discounts = 0;
        double voids = 0;
        boolean discountRaised = false;
        boolean voidRaised = false;
        for (Ledger.Sale sale : sales) {
            gross += sale.gross;
            discounts += sale.discounts;
            voids += Ledger.sum(sale.check.voids);
            LocalDateTime at = sale.open();
            if (!discountRaised && sale.discounts > 0 && 100 * discounts / gross > DISCOUNT_SHARE) {
                discountRaised = add(list, store, day, at, 1, true, String.format("<b>Discounts</b> reached %s of sales",
                        Totals.oneDecimal(100 * discounts / gross) + "%"));
            }
            if (!voidRaised && voids > VOID_LIMIT) {
                voidRaised = add(list, store, day, at, 3, true, "<b>Voids</b> reached " + Totals.money(voids));
            }
            if (!sale.check.cancelled.isEmpty()) {
                add(list, store, day, at, 5, true, "<b>Cancelled items</b> of " + Totals.money(Ledger.sum(sale.check.cancelled))
                        + " on check " + sale.check.number);
            }
            if (!sale.check.returns.isEmpty()) {
                add(list, store, day, at, 6, true, "<b>Return</b> of " + Totals.money(Ledger.sum(sale.check.returns))
                        + " on check " + sale.check.number);
            }
            if (sale.check.reopened) {
                add(list, store, day, at, 8, true, "<b>Check " + sale.check.number + "</b> was reopened");
            }
            if (!sale.check.settled) {
                add(list, store, day, at, 9, true, "<b>Check " + sale.check.number + "</b> is not settled");
            }
        }
        Map<Long, Integer> noSales = new LinkedHashMap<>();
        for (Data.NoSale noSale : server.data.noSales) {
            LocalDateTime at = ledger.at(day, noSale.time);
            if (noSale.store == store.locationId && noSale.on(day) && !at.isAfter(ledger.now)
                    && noSales.merge(noSale.employee, 1, Integer::sum) == 2) {
                add(list, store, day, at, 4, true, "<b>" + server.data.employee(noSale.employee).name + "</b> opened the drawer without a sale twice");
            }
        }
        for (Data.Employee employee : server.data.employees) {
            LocalDateTime from = employee.store == store.locationId ? Labor.overtimeFrom(ledger, employee.id, day) : null;
            if (from != null) {
                add(list, store, day, from, 2, true, "<b>" + employee.name + "</b> went over "
                        + (int) OVERTIME_HOURS + " hours this week");
            }
        }
        double sold = 0;
        for (Ledger.Sale sale : sales) {
            sold += sale.net();
            double forecast = 0;
            for (int week = 1; week <= 4; week++) {
                forecast += Totals.of(ledger, store.locationId, 0, day - 7 * week, LocalTime.MIN,
                        sale.open().toLocalTime().plusMinutes(1)).net / 4;
            }
            if (forecast > 0 && Math.abs(sold - forecast) >= forecast / 10) {
                boolean up = sold > forecast;
                add(list, store, day, sale.open(), up ? 7 : 12, false, String.format("Sales went %s %s the forecast",
                        Totals.oneDecimal(Math.abs(100 * (sold - forecast) / forecast)) + "%", up ? "above" : "below"));
                break;
            }
        }
    }

    private boolean add(List<Map<String, Object>> list, Data.Store store, int day, LocalDateTime at, int type, boolean isAlert,
                        String description) {
        Map<String, Object> alert = new LinkedHashMap<>();
        long stamp = at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        alert.put("alert_id", Math.abs((store.locationId + "/" + type + "/" + stamp + "/" + description).hashCode()));
        alert.put("currentday", -day);
        alert.put("alert_type", type);
        alert.put("alert_time", at.format(Ledger.TIME));
        alert.put("alert_descr", description + " at " + store.name);
        alert.put("time_stamp", String.valueOf(stamp));
        alert.put("location_id", store.locationId);
        alert.put("revenue_center_id", 0);
        alert.put("is_alert", isAlert);
        list.add(alert);
        return true;
    }
}
