package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * check/*: an employee's checks of today, the checks that a lookup finds, and one check's detail.
 * A check's amount is its total (net sales, service charges and tax).
 */
class Checks {

    private final Server server;

    Checks(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/check/getEmpChecks", server.signedIn(this::getEmpChecks));
        routes.put("/check/getCheckSearch", server.signedIn(this::getCheckSearch));
        routes.put("/check/getCheckDetail", server.signedIn(this::getCheckDetail));
    }

    static Map<String, Object> row(Ledger.Sale sale) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("check_id", sale.id());
        row.put("check_num", String.valueOf(sale.check.number));
        row.put("amt", Totals.money(sale.total()));
        row.put("is_hist", sale.day != 0);
        return row;
    }

    /**
     * A check row of a checks list, with the tip and its share of the net sales.
     */
    static Map<String, Object> rowWithTip(Ledger.Sale sale) {
        Map<String, Object> row = row(sale);
        row.put("tip_pct", Totals.oneDecimal(sale.net() == 0 ? 0 : 100 * sale.check.tip / sale.net()));
        row.put("tip", Totals.money(sale.check.tip));
        return row;
    }

    private Object getEmpChecks(Server.Request request) {
        long employee = request.number("emp_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Sale sale : server.ledger().sales(request.number("location_id"), request.number("revenue_center_id"), 0)) {
            if (sale.check.employee == employee) {
                rows.add(rowWithTip(sale));
            }
        }
        Map<String, Object> answer = Server.code(0);
        answer.put("empChecks", rows);
        return answer;
    }

    /**
     * The checks opened between from_date and to_date, over more_than and under less_than (their
     * totals) and of check_number, each when given.
     */
    private Object getCheckSearch(Server.Request request) {
        Ledger ledger = server.ledger();
        LocalDateTime from = LocalDateTime.parse(request.param("from_date"));
        LocalDateTime to = LocalDateTime.parse(request.param("to_date"));
        String number = request.param("check_number");
        List<Map<String, Object>> rows = new ArrayList<>();
        int first = (int) (from.toLocalDate().toEpochDay() - ledger.now.toLocalDate().toEpochDay());
        int last = (int) (to.toLocalDate().toEpochDay() - ledger.now.toLocalDate().toEpochDay());
        for (int day = first; day <= Math.min(last, 0); day++) {
            for (Ledger.Sale sale : ledger.sales(request.number("location_id"), request.number("revenue_center_id"), day)) {
                boolean found = !sale.open().isBefore(from) && !sale.open().isAfter(to)
                        && (request.param("more_than") == null || sale.total() > Double.parseDouble(request.param("more_than")))
                        && (request.param("less_than") == null || sale.total() < Double.parseDouble(request.param("less_than")))
                        && (number == null || number.equals(String.valueOf(sale.check.number)));
                if (found) {
                    Map<String, Object> row = row(sale);
                    row.put("open_time", sale.open().format(Ledger.TIME));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> answer = Server.code(0);
        answer.put("checkList", rows);
        return answer;
    }

    private Object getCheckDetail(Server.Request request) {
        Ledger ledger = server.ledger();
        Ledger.Sale sale = ledger.sale(request.param("check_id"));
        if (sale == null) {
            return Server.code(3);
        }
        Set<String> authorising = new LinkedHashSet<>();
        for (List<Data.Amount> amounts : List.of(sale.check.discounts, sale.check.voids, sale.check.returns)) {
            amounts.forEach(a -> authorising.add(server.data.employee(a.employee).name));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Item item : sale.check.items) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("count", String.valueOf(item.count));
            row.put("name", item.name);
            row.put("price", Totals.money(item.count * item.price));
            items.add(row);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("location_id", sale.check.store);
        detail.put("time_stamp", sale.open().format(Ledger.TIME));
        detail.put("time", Duration.between(sale.open(), ledger.at(sale.day, sale.check.close)).toMinutes() + " min");
        detail.put("guests", sale.check.guests);
        detail.put("sub_total", Totals.money(sale.net()));
        detail.put("tax", Totals.money(sale.tax));
        detail.put("svc_chg", Totals.money(sale.serviceCharges));
        detail.put("total", Totals.money(sale.total()));
        detail.put("name", server.data.employee(sale.check.employee).name);
        detail.put("auth_emp", new ArrayList<>(authorising));
        detail.put("items", items);
        Map<String, Object> answer = Server.code(0);
        answer.put("checkDetail", detail);
        return answer;
    }
}
