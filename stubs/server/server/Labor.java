package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * labor/*: the hours that employees worked, from the shifts, and their sales today, from the
 * checks they own. The labour week is the 7 days up to the day asked for; over 40 hours is
 * overtime, from 36 nearly. Employee ranks are among the store's employees with checks today
 * (1 best: most sales, highest average, per person average and tips, shortest check time).
 */
class Labor {

    static final double NEAR_OVERTIME_HOURS = 36;

    private final Server server;

    Labor(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/labor/getLC", server.signedIn(this::getLC));
        routes.put("/labor/getEP", server.signedIn(this::getEP));
        routes.put("/labor/getEmpDetail", server.signedIn(this::getEmpDetail));
    }

    /**
     * The employees of the store, or those who worked in the revenue centre this week.
     */
    private List<Data.Employee> employees(Ledger ledger, long store, long center) {
        List<Data.Employee> list = new ArrayList<>();
        for (Data.Employee employee : server.data.employees) {
            boolean worked = false;
            for (int day = -6; day <= 0; day++) {
                for (Ledger.Worked shift : shifts(ledger, employee.id, day)) {
                    worked |= center == 0 || shift.shift.revenueCenter == center;
                }
            }
            if (employee.store == store && worked) {
                list.add(employee);
            }
        }
        return list;
    }

    private Object getLC(Server.Request request) {
        Ledger ledger = server.ledger();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Employee employee : employees(ledger, request.number("location_id"), request.number("revenue_center_id"))) {
            double week = weekHours(ledger, employee.id, 0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("location_id", employee.store);
            row.put("is_on_clock", shifts(ledger, employee.id, 0).stream().anyMatch(Ledger.Worked::onTheClock));
            row.put("emp_name", employee.name);
            row.put("emp_id", String.valueOf(employee.id));
            row.put("hrsDay", Totals.oneDecimal(dayHours(ledger, employee.id, 0)));
            row.put("hrsWeek", Totals.oneDecimal(week));
            row.put("is_near_ot", week >= NEAR_OVERTIME_HOURS && week <= Alerts.OVERTIME_HOURS);
            row.put("is_in_ot", week > Alerts.OVERTIME_HOURS);
            rows.add(row);
        }
        Map<String, Object> answer = Server.code(0);
        answer.put("LC", rows);
        return answer;
    }

    /**
     * An employee's checks of today: [sales, checks, guests, tips, check minutes].
     */
    private static double[] sold(Ledger ledger, long store, long center, long employee) {
        double[] sums = new double[5];
        for (Ledger.Sale sale : ledger.sales(store, center, 0)) {
            if (sale.check.employee == employee) {
                sums[0] += sale.net();
                sums[1]++;
                sums[2] += sale.check.guests;
                sums[3] += sale.check.tip;
                sums[4] += java.time.Duration.between(sale.open(), ledger.at(0, sale.check.close)).toMinutes();
            }
        }
        return sums;
    }

    private static double ratio(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    /**
     * 1 plus the number of others who do better, a higher key being better; "0" without checks.
     */
    private static String rank(double[] mine, List<double[]> all, Function<double[], Double> key) {
        if (mine[1] == 0) {
            return "0";
        }
        return String.valueOf(1 + all.stream().filter(s -> s[1] > 0 && key.apply(s) > key.apply(mine)).count());
    }

    private Object getEP(Server.Request request) {
        Ledger ledger = server.ledger();
        long store = request.number("location_id");
        long center = request.number("revenue_center_id");
        List<double[]> all = new ArrayList<>();
        List<Data.Employee> sellers = new ArrayList<>();
        for (Data.Employee employee : employees(ledger, store, 0)) {
            double[] sums = sold(ledger, store, center, employee.id);
            if (sums[1] > 0) {
                sellers.add(employee);
                all.add(sums);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < sellers.size(); i++) {
            double[] sums = all.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", sellers.get(i).name);
            row.put("emp_id", String.valueOf(sellers.get(i).id));
            row.put("emp_rank", rank(sums, all, s -> s[0]));
            row.put("sales", Totals.money(sums[0]));
            row.put("tips_pct", (float) (100 * ratio(sums[3], sums[0])));
            row.put("location_id", store);
            rows.add(row);
        }
        rows.sort(java.util.Comparator.comparing(r -> Integer.parseInt((String) r.get("emp_rank"))));
        Map<String, Object> answer = Server.code(0);
        answer.put("EP", rows);
        return answer;
    }

    private Object getEmpDetail(Server.Request request) {
        Ledger ledger = server.ledger();
        long store = request.number("location_id");
        long center = request.number("revenue_center_id");
        long id = request.number("emp_id");
        List<double[]> all = new ArrayList<>();
        for (Data.Employee employee : employees(ledger, store, 0)) {
            all.add(sold(ledger, store, center, employee.id));
        }
        double[] mine = sold(ledger, store, center, id);
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (Ledger.Worked worked : shifts(ledger, id, 0)) {
            Map<String, Object> job = new LinkedHashMap<>();
            job.put("code", worked.shift.job);
            job.put("clock_in", worked.in.format(Ledger.TIME));
            job.put("clock_out", worked.onTheClock() ? "-" : worked.out.format(Ledger.TIME));
            jobs.add(job);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("name", server.data.employee(id).name);
        detail.put("hrs_day", Totals.oneDecimal(dayHours(ledger, id, 0)));
        detail.put("hrs_wk", Totals.oneDecimal(weekHours(ledger, id, 0)));
        detail.put("checks", String.valueOf((int) mine[1]));
        detail.put("checks_rank", rank(mine, all, s -> s[1]));
        detail.put("jobs", jobs);
        Map<String, Object> ranks = new LinkedHashMap<>();
        ranks.put("sales", Totals.money(mine[0]));
        ranks.put("sales_rank", rank(mine, all, s -> s[0]));
        ranks.put("ppa", Totals.money(ratio(mine[0], mine[2])));
        ranks.put("ppa_rank", rank(mine, all, s -> ratio(s[0], s[2])));
        ranks.put("tips_pct", mine[1] == 0 ? "-" : Totals.oneDecimal(100 * ratio(mine[3], mine[0])));
        ranks.put("tips_rank", rank(mine, all, s -> ratio(s[3], s[0])));
        ranks.put("average", Totals.money(ratio(mine[0], mine[1])));
        ranks.put("average_rank", rank(mine, all, s -> ratio(s[0], s[1])));
        ranks.put("check_time", Totals.oneDecimal(ratio(mine[4], mine[1])) + " min");
        ranks.put("check_time_rank", rank(mine, all, s -> -ratio(s[4], s[1])));
        Map<String, Object> answer = Server.code(0);
        answer.put("empDetail", detail);
        answer.put("emp_rank", ranks);
        return answer;
    }

    static List<Ledger.Worked> shifts(Ledger ledger, long employee, int day) {
        List<Ledger.Worked> list = new ArrayList<>();
        Data.Employee row = ledger.data.employee(employee);
        for (Ledger.Worked worked : ledger.shifts(row.store, 0, day)) {
            if (worked.shift.employee == employee) {
                list.add(worked);
            }
        }
        return list;
    }

    static double dayHours(Ledger ledger, long employee, int day) {
        double hours = 0;
        for (Ledger.Worked worked : shifts(ledger, employee, day)) {
            hours += worked.hours(worked.in, worked.out);
        }
        return hours;
    }

    static double weekHours(Ledger ledger, long employee, int day) {
        double hours = 0;
        for (int d = day - 6; d <= day; d++) {
            hours += dayHours(ledger, employee, d);
        }
        return hours;
    }

    /**
     * The moment the employee's hours in the 7 days to the day went over 40, or null.
     */
    static LocalDateTime overtimeFrom(Ledger ledger, long employee, int day) {
        double hours = 0;
        for (int d = day - 6; d < day; d++) {
            hours += dayHours(ledger, employee, d);
        }
        for (Ledger.Worked worked : shifts(ledger, employee, day)) {
            double shift = worked.hours(worked.in, worked.out);
            if (hours + shift > Alerts.OVERTIME_HOURS) {
                return worked.in.plusMinutes(Math.round(60 * Math.max(0, Alerts.OVERTIME_HOURS - hours)));
            }
            hours += shift;
        }
        return null;
    }
}
