package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * opera/*: a hotel's figures, from its bookings. A booking of N nights arriving on day D fills its
 * rooms on the nights D to D+N-1 (fewer when it left early), arrives at its arrival time on D
 * and leaves at its departure time on the day after its last night. Rooms sold on a night are the
 * rooms filled; occupancy is rooms sold of all rooms; ADR is room revenue per room sold, RevPAR
 * room revenue per room; total revenue adds the other revenue per room sold. Last year is 364
 * days before, the same weekday; month and year to date run to yesterday.
 */
class Hotels {

    private final Server server;

    Hotels(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/opera/getGraphArrivals", server.signedIn(r -> graph(r, true)));
        routes.put("/opera/getGraphDepartures", server.signedIn(r -> graph(r, false)));
        routes.put("/opera/getGraphHousekeeping", server.signedIn(this::getGraphHousekeeping));
        routes.put("/opera/getRevenue", server.signedIn(this::getRevenue));
        routes.put("/opera/getRooms", server.signedIn(this::getRooms));
        routes.put("/opera/getPerformance", server.signedIn(this::getPerformance));
    }

    private Data.Hotel hotel(long store) {
        return server.data.hotels.stream().filter(h -> h.store == store).findFirst().orElseThrow();
    }

    /**
     * A booking as it happened: arriving on one day.
     */
    private static final class Booking {
        final Data.Stay stay;
        final int arrival;

        Booking(Data.Stay stay, int arrival) {
            this.stay = stay;
            this.arrival = arrival;
        }

        int nights() {
            return stay.nights - stay.early;
        }

        /**
         * The day it leaves.
         */
        int departure() {
            return arrival + nights();
        }

        boolean onNight(int day) {
            return arrival <= day && day < departure();
        }
    }

    /**
     * The bookings of the hotel that arrive from one day to another.
     */
    private List<Booking> bookings(long store, int from, int to) {
        List<Booking> list = new ArrayList<>();
        for (Data.Stay stay : server.data.stays) {
            for (int day = from; day <= to; day++) {
                if (stay.store == store && stay.on(day)) {
                    list.add(new Booking(stay, day));
                }
            }
        }
        return list;
    }

    /**
     * Sums of the nights from one day to another: [rooms sold, room revenue, rooms available].
     */
    private double[] nights(long store, int from, int to) {
        double[] sums = new double[3];
        int longest = server.data.stays.stream().mapToInt(s -> s.nights).max().orElse(1);
        for (Booking booking : bookings(store, from - longest, to)) {
            for (int day = Math.max(from, booking.arrival); day <= to && booking.onNight(day); day++) {
                sums[0] += booking.stay.rooms;
                sums[1] += booking.stay.rooms * booking.stay.rate;
            }
        }
        sums[2] = hotel(store).rooms * (to - from + 1.0);
        return sums;
    }

    private static double ratio(double part, double whole) {
        return whole == 0 ? 0 : part / whole;
    }

    /**
     * ADR, occupancy, RevPAR, room revenue, rooms sold and total revenue of some nights.
     */
    private Map<String, String> figures(long store, int from, int to) {
        double[] n = nights(store, from, to);
        Map<String, String> figures = new LinkedHashMap<>();
        figures.put("adr", Totals.money(ratio(n[1], n[0])));
        figures.put("occ_pct", Totals.oneDecimal(100 * ratio(n[0], n[2])) + "%");
        figures.put("revpar", Totals.money(ratio(n[1], n[2])));
        figures.put("room_revenue", Totals.money(n[1]));
        figures.put("room_sold", String.valueOf((int) n[0]));
        figures.put("total_revenue", Totals.money(n[1] + n[0] * hotel(store).otherRevenuePerRoom));
        return figures;
    }

    /**
     * Tonight's occupancy in percent, as the store list gives it.
     */
    String occupancy(long store) {
        double[] n = nights(store, 0, 0);
        return Totals.oneDecimal(100 * ratio(n[0], n[2]));
    }

    private Object getPerformance(Server.Request request) {
        long store = request.number("location_id");
        LocalDate today = server.ledger().now.toLocalDate();
        int month = 1 - today.getDayOfMonth();
        int year = 1 - today.getDayOfYear();
        Map<String, Object> perf = new LinkedHashMap<>();
        String[][] periods = {{"", "-1"}, {"mtd_", String.valueOf(month)}, {"ytd_", String.valueOf(year)}};
        for (String[] period : periods) {
            int from = Math.min(Integer.parseInt(period[1]), -1);
            figures(store, from, -1).forEach((key, value) -> perf.put(period[0] + key, value));
            figures(store, from - 364, -365).forEach((key, value) -> perf.put("last_year_" + period[0] + key, value));
        }
        Map<String, Object> answer = Server.code(0);
        answer.put("perf", perf);
        return answer;
    }

    private Object getRevenue(Server.Request request) {
        long store = request.number("location_id");
        Map<String, String> today = figures(store, 0, 0);
        Map<String, String> lastYear = figures(store, -364, -364);
        Map<String, Object> revenue = new LinkedHashMap<>();
        for (String[] key : new String[][] {{"adr", "adr"}, {"rev_par", "revpar"}, {"room_revenue", "room_revenue"}, {"occ_pct", "occ_pct"}}) {
            revenue.put(key[0], today.get(key[1]));
            revenue.put(key[0] + "_ly", lastYear.get(key[1]));
        }
        Map<String, Object> answer = Server.code(0);
        answer.put("todaysRevenue", revenue);
        return answer;
    }

    /**
     * Today's arrivals (or departures) per hour so far, with the total so far and those still
     * expected.
     */
    private Object graph(Server.Request request, boolean arrivals) {
        Ledger ledger = server.ledger();
        List<Float> hours = new ArrayList<>(java.util.Collections.nCopies(24, 0f));
        int done = 0;
        int expected = 0;
        for (Booking booking : bookings(request.number("location_id"), -30, 0)) {
            if ((arrivals ? booking.arrival : booking.departure()) == 0) {
                LocalDateTime at = ledger.at(0, arrivals ? booking.stay.arrival : booking.stay.departure);
                if (at.isAfter(ledger.now)) {
                    expected += booking.stay.rooms;
                } else {
                    done += booking.stay.rooms;
                    hours.set(at.getHour(), hours.get(at.getHour()) + booking.stay.rooms);
                }
            }
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("today", hours);
        section.put("start_hour", 0);
        section.put("last_hour", ledger.now.getHour());
        section.put("threshold", 0);
        section.put("current", String.valueOf(done));
        section.put("expected", String.valueOf(expected));
        section.put("time_stamp", String.valueOf(System.currentTimeMillis()));
        Map<String, Object> answer = Server.code(0);
        answer.put(arrivals ? "arrivals" : "departures", section);
        return answer;
    }

    /**
     * Today's rooms: arrivals and departures expected and done, stay-overs (in the night before
     * and the night to come), early departures (leaving today, booked for longer), rooms occupied
     * now and available.
     */
    private Object getRooms(Server.Request request) {
        Ledger ledger = server.ledger();
        long store = request.number("location_id");
        int[] counts = new int[7];
        for (Booking booking : bookings(store, -30, 0)) {
            int rooms = booking.stay.rooms;
            boolean arrived = booking.arrival < 0 || !ledger.at(0, booking.stay.arrival).isAfter(ledger.now);
            boolean left = booking.departure() < 0 || booking.departure() == 0 && !ledger.at(0, booking.stay.departure).isAfter(ledger.now);
            if (booking.arrival == 0) {
                counts[0] += rooms;
                counts[1] += arrived ? rooms : 0;
            }
            if (booking.departure() == 0) {
                counts[2] += rooms;
                counts[3] += left ? rooms : 0;
                counts[5] += booking.stay.early > 0 ? rooms : 0;
            }
            counts[4] += booking.onNight(-1) && booking.onNight(0) ? rooms : 0;
            counts[6] += arrived && !left && booking.departure() >= 0 ? rooms : 0;
        }
        int total = hotel(store).rooms;
        Map<String, Object> rooms = new LinkedHashMap<>();
        String[] keys = {"expected_arrivals", "actual_arrivals", "expected_departures", "actual_departures", "stay_overs",
                "early_departures", "occupied_rooms"};
        for (int i = 0; i < keys.length; i++) {
            rooms.put(keys[i], String.valueOf(counts[i]));
        }
        rooms.put("available_rooms", String.valueOf(total - counts[6]));
        rooms.put("occ_pct", Totals.oneDecimal(100.0 * counts[6] / total) + "%");
        Map<String, Object> answer = Server.code(0);
        answer.put("todaysRooms", rooms);
        return answer;
    }

    /**
     * The rooms in each housekeeping state, in the order of the app's six bars, with today's
     * arrivals still expected and departures still to come.
     */
    private Object getGraphHousekeeping(Server.Request request) {
        long store = request.number("location_id");
        List<Float> states = new ArrayList<>();
        for (String state : new String[] {"Clean", "Inspected", "Dirty", "Pickup", "Out of Order", "Out of Service"}) {
            states.add((float) hotel(store).housekeeping.stream().filter(r -> r.state.equals(state))
                    .mapToInt(r -> r.to - r.from + 1).sum());
        }
        Map<String, Object> rooms = (Map<String, Object>) ((Map<String, Object>) getRooms(request)).get("todaysRooms");
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("today", states);
        section.put("threshold", 0);
        section.put("expected_arrivals", String.valueOf(Integer.parseInt((String) rooms.get("expected_arrivals"))
                - Integer.parseInt((String) rooms.get("actual_arrivals"))));
        section.put("expected_departures", String.valueOf(Integer.parseInt((String) rooms.get("expected_departures"))
                - Integer.parseInt((String) rooms.get("actual_departures"))));
        section.put("time_stamp", String.valueOf(System.currentTimeMillis()));
        Map<String, Object> answer = Server.code(0);
        answer.put("housekeeping", section);
        return answer;
    }
}
