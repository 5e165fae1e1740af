package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Locale;

/**
 * Sums of the checks opened and the hours worked in a span of time, and the figures the app shows
 * from them. Ratios are taken of the sums, so adding spans, or scaling them to a mean, keeps them
 * right.
 */
class Totals {

    static final String[] GRAPHS = {"sales", "LC", "SH", "DS", "checks", "guests", "TT"};

    double net;
    double gross;
    double discounts;
    double voids;
    double checks;
    double guests;
    double ticketMinutes;
    double checkMinutes;
    double laborHours;
    double laborCost;

    /**
     * The checks opened and hours worked on a day between two times of day (to null: the day's end).
     */
    static Totals of(Ledger ledger, long store, long revenueCenter, int day, LocalTime from, LocalTime to) {
        Totals totals = new Totals();
        for (Ledger.Sale sale : ledger.sales(store, revenueCenter, day, from, to)) {
            totals.net += sale.net();
            totals.gross += sale.gross;
            totals.discounts += sale.discounts;
            totals.voids += Ledger.sum(sale.check.voids);
            totals.checks++;
            totals.guests += sale.check.guests;
            totals.ticketMinutes += sale.check.ticketMinutes;
            totals.checkMinutes += Duration.between(sale.open(), ledger.at(day, sale.check.close)).toMinutes();
        }
        LocalDateTime start = ledger.date(day).atTime(from);
        LocalDateTime end = to == null ? ledger.date(day + 1).atStartOfDay() : ledger.date(day).atTime(to);
        for (Ledger.Worked worked : ledger.shifts(store, revenueCenter, day)) {
            double hours = worked.hours(start, end);
            totals.laborHours += hours;
            totals.laborCost += hours * worked.rate();
        }
        return totals;
    }

    static Totals day(Ledger ledger, long store, long revenueCenter, int day) {
        return of(ledger, store, revenueCenter, day, LocalTime.MIN, null);
    }

    Totals add(Totals other) {
        net += other.net;
        gross += other.gross;
        discounts += other.discounts;
        voids += other.voids;
        checks += other.checks;
        guests += other.guests;
        ticketMinutes += other.ticketMinutes;
        checkMinutes += other.checkMinutes;
        laborHours += other.laborHours;
        laborCost += other.laborCost;
        return this;
    }

    Totals scale(double factor) {
        net *= factor;
        gross *= factor;
        discounts *= factor;
        voids *= factor;
        checks *= factor;
        guests *= factor;
        ticketMinutes *= factor;
        checkMinutes *= factor;
        laborHours *= factor;
        laborCost *= factor;
        return this;
    }

    private static double ratio(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    /**
     * The figure of a graph: 0 sales, 1 labour cost % of sales, 2 sales per labour hour,
     * 3 discounts % of sales, 4 checks, 5 guests, 6 average ticket time in minutes.
     */
    double metric(int graph) {
        switch (graph) {
            case 0: return net;
            case 1: return 100 * ratio(laborCost, net);
            case 2: return ratio(net, laborHours);
            case 3: return 100 * ratio(discounts, gross);
            case 4: return checks;
            case 5: return guests;
            default: return ratio(ticketMinutes, checks);
        }
    }

    double averageCheck() {
        return ratio(net, checks);
    }

    double perGuest() {
        return ratio(net, guests);
    }

    double voidPercent() {
        return 100 * ratio(voids, gross);
    }

    double checkTime() {
        return ratio(checkMinutes, checks);
    }

    static String money(double amount) {
        return String.format(Locale.US, "$%,.2f", amount);
    }

    static String oneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * The change from one figure to another, in percent of the other.
     */
    static String change(double value, double base) {
        return oneDecimal(base == 0 ? 0 : 100 * (value - base) / base);
    }
}
