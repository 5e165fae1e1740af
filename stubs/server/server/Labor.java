package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Labour: the hours that employees worked, from the shifts. The labour week is the 7 days up to
 * the day asked for; over 40 hours is overtime, from 36 nearly.
 */
class Labor {

    static final double NEAR_OVERTIME_HOURS = 36;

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
