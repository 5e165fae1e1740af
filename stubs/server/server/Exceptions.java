package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * The exception reports that alerts open (notification/*, discounts/getDiscountsByType,
 * employee/getEmpVoids and getEmpReturns), summed from the checks of the store, revenue centre
 * (0: all) and day asked for ("is_today" true for today, false for yesterday). A percentage is
 * of the gross sales (items before discounts): the day's for a per-employee or per-type row, the
 * check's for a per-check row.
 */
class Exceptions {

    private final Server server;

    Exceptions(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/notification/getVoid", server.signedIn(r -> byEmployee(r, "voids", c -> c.voids)));
        routes.put("/notification/getReturns", server.signedIn(r -> byEmployee(r, "returns", c -> c.returns)));
        routes.put("/notification/getReopened", server.signedIn(this::getReopened));
        routes.put("/notification/getAlertNoSettle", server.signedIn(this::getAlertNoSettle));
        routes.put("/notification/getCancelled", server.signedIn(this::getCancelled));
        routes.put("/notification/getNoSales", server.signedIn(this::getNoSales));
        routes.put("/notification/getDiscounts", server.signedIn(this::getDiscounts));
        routes.put("/discounts/getDiscountsByType", server.signedIn(this::getDiscountsByType));
        routes.put("/employee/getEmpVoids", server.signedIn(r -> checksOfEmployee(r, "empVoids", c -> c.voids)));
        routes.put("/employee/getEmpReturns", server.signedIn(r -> checksOfEmployee(r, "empReturns", c -> c.returns)));
    }

    private List<Ledger.Sale> sales(Server.Request request) {
        int day = "true".equals(request.param("is_today")) ? 0 : -1;
        List<Ledger.Sale> sales = server.ledger().sales(request.number("location_id"), request.number("revenue_center_id"), day);
        sales.sort((a, b) -> a.open().compareTo(b.open()));
        return sales;
    }

    private static double gross(List<Ledger.Sale> sales) {
        return sales.stream().mapToDouble(s -> s.gross).sum();
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0 : 100 * part / whole;
    }

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = Server.code(0);
        answer.put(key, value);
        return answer;
    }

    /**
     * Voids or returns per employee who made them.
     */
    private Object byEmployee(Server.Request request, String key, Function<Data.Check, List<Data.Amount>> amounts) {
        List<Ledger.Sale> sales = sales(request);
        Map<Long, Double> byEmployee = new TreeMap<>();
        for (Ledger.Sale sale : sales) {
            for (Data.Amount amount : amounts.apply(sale.check)) {
                byEmployee.merge(amount.employee, amount.amount, Double::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Long, Double> entry : byEmployee.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("emp_id", String.valueOf(entry.getKey()));
            row.put("emp_name", server.data.employee(entry.getKey()).name);
            row.put("amt", Totals.money(entry.getValue()));
            row.put("pct", key.equals("voids") ? Totals.oneDecimal(percent(entry.getValue(), gross(sales)))
                    : (Object) (float) percent(entry.getValue(), gross(sales)));
            row.put("location_id", request.number("location_id"));
            rows.add(row);
        }
        return answer(key, rows);
    }

    /**
     * The checks on which an employee voided or returned items.
     */
    private Object checksOfEmployee(Server.Request request, String key, Function<Data.Check, List<Data.Amount>> amounts) {
        long employee = request.number("emp_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Sale sale : sales(request)) {
            double amount = amounts.apply(sale.check).stream().filter(a -> a.employee == employee).mapToDouble(a -> a.amount).sum();
            if (amount > 0) {
                Map<String, Object> row = check(sale, amount);
                row.put("pct", key.equals("empVoids") ? Totals.oneDecimal(percent(amount, sale.gross))
                        : (Object) (float) percent(amount, sale.gross));
                rows.add(row);
            }
        }
        return answer(key, rows);
    }

    private static Map<String, Object> check(Ledger.Sale sale, double amount) {
        Map<String, Object> row = Checks.row(sale);
        row.put("amt", Totals.money(amount));
        return row;
    }

    private Object getReopened(Server.Request request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Sale sale : sales(request)) {
            if (sale.check.reopened) {
                Map<String, Object> row = check(sale, sale.total());
                row.put("time", sale.open().format(Ledger.TIME));
                rows.add(row);
            }
        }
        return answer("reopened", rows);
    }

    private Object getAlertNoSettle(Server.Request request) {
        StringBuilder description = new StringBuilder();
        int count = 0;
        for (Ledger.Sale sale : sales(request)) {
            if (!sale.check.settled) {
                count++;
                description.append("<br>Check ").append(sale.check.number).append(", opened ")
                        .append(sale.check.open).append(", ").append(Totals.money(sale.total()));
            }
        }
        Map<String, Object> settle = new LinkedHashMap<>();
        settle.put("descr", "<b>" + count + (count == 1 ? " check is" : " checks are") + " not settled</b>" + description);
        return answer("alertNoSettle", settle);
    }

    /**
     * Cancelled items per employee who cancelled them: how many, and their amount.
     */
    private Object getCancelled(Server.Request request) {
        Map<Long, double[]> byEmployee = new TreeMap<>();
        for (Ledger.Sale sale : sales(request)) {
            for (Data.Amount amount : sale.check.cancelled) {
                double[] sum = byEmployee.computeIfAbsent(amount.employee, e -> new double[2]);
                sum[0]++;
                sum[1] += amount.amount;
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        byEmployee.forEach((employee, sum) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("count", (int) sum[0]);
            row.put("emp", server.data.employee(employee).name);
            row.put("amt", Totals.money(sum[1]));
            rows.add(row);
        });
        return answer("cancelled", rows);
    }

    private Object getNoSales(Server.Request request) {
        int day = "true".equals(request.param("is_today")) ? 0 : -1;
        Ledger ledger = server.ledger();
        long center = request.number("revenue_center_id");
        Map<Long, Integer> byEmployee = new TreeMap<>();
        for (Data.NoSale noSale : server.data.noSales) {
            if (noSale.store == request.number("location_id") && (center == 0 || noSale.revenueCenter == center)
                    && noSale.on(day) && !ledger.at(day, noSale.time).isAfter(ledger.now)) {
                byEmployee.merge(noSale.employee, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        byEmployee.forEach((employee, count) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("count", count);
            row.put("emp", server.data.employee(employee).name);
            rows.add(row);
        });
        return answer("noSales", rows);
    }

    /**
     * Discounts per type; a type's id is its place among all the discount types of the data.
     */
    private Object getDiscounts(Server.Request request) {
        List<Ledger.Sale> sales = sales(request);
        Map<String, Double> byType = new TreeMap<>();
        for (Ledger.Sale sale : sales) {
            for (Data.Amount amount : sale.check.discounts) {
                byType.merge(amount.type, amount.amount, Double::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        byType.forEach((type, amount) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type_descr", type);
            row.put("amt", Totals.money(amount));
            row.put("pct", Totals.oneDecimal(percent(amount, gross(sales))));
            row.put("type_id", String.valueOf(discountTypes().indexOf(type) + 1));
            rows.add(row);
        });
        return answer("discounts", rows);
    }

    private List<String> discountTypes() {
        TreeSet<String> types = new TreeSet<>();
        server.data.checks.forEach(c -> c.discounts.forEach(d -> types.add(d.type)));
        return new ArrayList<>(types);
    }

    private Object getDiscountsByType(Server.Request request) {
        String type = discountTypes().get((int) request.number("type_id") - 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Sale sale : sales(request)) {
            double amount = sale.check.discounts.stream().filter(d -> d.type.equals(type)).mapToDouble(d -> d.amount).sum();
            if (amount > 0) {
                Map<String, Object> row = check(sale, amount);
                row.put("pct", Totals.oneDecimal(percent(amount, sale.gross)));
                rows.add(row);
            }
        }
        return answer("discountsByType", rows);
    }
}
