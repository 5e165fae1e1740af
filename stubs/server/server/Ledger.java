package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The data file's rows as they happened on each business day (a calendar day), relative to now:
 * today only what happened before now counts. Sums of checks and shifts for a store, a revenue
 * centre (0 for the whole store) and a span of time.
 */
class Ledger {

    static final DateTimeFormatter ID_DATE = DateTimeFormatter.BASIC_ISO_DATE;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final Data data;
    final LocalDateTime now;

    Ledger(Data data, LocalDateTime now) {
        this.data = data;
        this.now = now;
    }

    LocalDate date(int day) {
        return now.toLocalDate().plusDays(day);
    }

    LocalDateTime at(int day, String time) {
        return date(day).atTime(LocalTime.parse(time));
    }

    /**
     * A check row on one day, with its sums.
     */
    class Sale {
        final Data.Check check;
        final int day;
        final double gross;
        final double discounts;
        final double serviceCharges;
        final double tax;

        Sale(Data.Check check, int day) {
            this.check = check;
            this.day = day;
            gross = check.items.stream().mapToDouble(i -> i.count * i.price).sum();
            discounts = sum(check.discounts);
            serviceCharges = sum(check.serviceCharges);
            tax = Math.round(data.taxRate * (gross - discounts) * 100) / 100.0;
        }

        String id() {
            return check.store + "-" + date(day).format(ID_DATE) + "-" + check.number;
        }

        LocalDateTime open() {
            return at(day, check.open);
        }

        /**
         * Net sales: the items less the discounts.
         */
        double net() {
            return gross - discounts;
        }

        double total() {
            return net() + serviceCharges + tax;
        }
    }

    static double sum(List<Data.Amount> amounts) {
        return amounts.stream().mapToDouble(a -> a.amount).sum();
    }

    private static boolean in(long store, long revenueCenter, long rowStore, long rowCenter) {
        return rowStore == store && (revenueCenter == 0 || rowCenter == revenueCenter);
    }

    /**
     * The checks opened on a day between the given times of day (to exclusive), never after now.
     */
    List<Sale> sales(long store, long revenueCenter, int day, LocalTime from, LocalTime to) {
        List<Sale> list = new ArrayList<>();
        for (Data.Check check : data.checks) {
            if (in(store, revenueCenter, check.store, check.revenueCenter) && check.on(day)) {
                LocalDateTime open = at(day, check.open);
                LocalTime time = open.toLocalTime();
                if (!time.isBefore(from) && (to == null || time.isBefore(to)) && !open.isAfter(now)) {
                    list.add(new Sale(check, day));
                }
            }
        }
        return list;
    }

    List<Sale> sales(long store, long revenueCenter, int day) {
        return sales(store, revenueCenter, day, LocalTime.MIN, null);
    }

    /**
     * The check with this id, or null.
     */
    Sale sale(String id) {
        String[] parts = id.split("-");
        int day = (int) (LocalDate.parse(parts[1], ID_DATE).toEpochDay() - now.toLocalDate().toEpochDay());
        for (Sale sale : sales(Long.parseLong(parts[0]), 0, day)) {
            if (sale.check.number == Integer.parseInt(parts[2])) {
                return sale;
            }
        }
        return null;
    }

    /**
     * A shift on one day: clocked in, and out (now for one still on the clock). No clock-out in the
     * data means still on the clock today and out at "end" on earlier days.
     */
    class Worked {
        final Data.Shift shift;
        final int day;
        final LocalDateTime in;
        final LocalDateTime out;

        Worked(Data.Shift shift, int day) {
            this.shift = shift;
            this.day = day;
            in = at(day, shift.in);
            LocalDateTime end = at(day, shift.out != null ? shift.out : shift.end);
            if (end.isBefore(in)) {
                end = end.plusDays(1);
            }
            out = end.isAfter(now) ? now : end;
        }

        boolean onTheClock() {
            return out.equals(now);
        }

        double rate() {
            Data.Employee employee = data.employee(shift.employee);
            return employee.jobs.stream().filter(j -> j.code.equals(shift.job)).findFirst().map(j -> j.rate).orElse(0.0);
        }

        /**
         * Hours worked between two moments.
         */
        double hours(LocalDateTime from, LocalDateTime to) {
            LocalDateTime start = in.isAfter(from) ? in : from;
            LocalDateTime stop = out.isBefore(to) ? out : to;
            return stop.isAfter(start) ? java.time.Duration.between(start, stop).toMinutes() / 60.0 : 0;
        }
    }

    List<Worked> shifts(long store, long revenueCenter, int day) {
        List<Worked> list = new ArrayList<>();
        for (Data.Shift shift : data.shifts) {
            if (in(store, revenueCenter, shift.store, shift.revenueCenter) && shift.on(day) && !at(day, shift.in).isAfter(now)) {
                list.add(new Worked(shift, day));
            }
        }
        return list;
    }
}
