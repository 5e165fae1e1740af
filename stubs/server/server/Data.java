package server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the data file. Days are offsets from today's business date (0 today, -1 yesterday).
 */
class Data {

    static class Organization {
        String name;
        @SerializedName("language_version") String languageVersion;
        @SerializedName("help_desk_number") String helpDeskNumber;
        /**
         * The server's texts, sent with each login.
         */
        Map<String, String> strings;
    }

    static class User {
        String organization;
        String name;
        String password;
        String email;
        @SerializedName("secret_question") String secretQuestion;
        @SerializedName("secret_answer") String secretAnswer;
        String language;
        @SerializedName("is_24_hour") boolean is24Hour;
        @SerializedName("password_expired") boolean passwordExpired;
        /**
         * Location ids the user may see; all of the organization's when absent.
         */
        List<Long> stores;
        /**
         * How many store list entries the user gets at most; the list is cut past it (0: no limit).
         */
        @SerializedName("store_limit") int storeLimit;
        transient int failedLogins;
        transient String deviceToken;
    }

    static class RevenueCenter {
        long id;
        String name;
    }

    static class Store {
        String organization;
        @SerializedName("location_id") long locationId;
        String name;
        boolean hotel;
        boolean qsr;
        boolean kds;
        boolean labor;
        @SerializedName("hourly_labor") boolean hourlyLabor;
        @SerializedName("hide_labor_control") boolean hideLaborControl;
        boolean support;
        @SerializedName("revenue_centers") List<RevenueCenter> revenueCenters = new ArrayList<>();
    }

    /**
     * A row that happens on several days: on "day" and, with "repeat" N, on every Nth day before
     * it down to "until".
     */
    static class Repeated {
        int day;
        int repeat;
        int until = -400;

        boolean on(int offset) {
            if (offset == day) {
                return true;
            }
            return repeat > 0 && offset < day && offset >= until && (day - offset) % repeat == 0;
        }
    }

    static class Job {
        String code;
        double rate;
    }

    static class Employee {
        long id;
        String name;
        long store;
        List<Job> jobs = new ArrayList<>();
    }

    /**
     * A shift worked: clock-in and clock-out as times of day; no clock-out means still on the
     * clock today (and a full shift to "end" on earlier days).
     */
    static class Shift extends Repeated {
        long employee;
        long store;
        @SerializedName("revenue_center") long revenueCenter;
        String job;
        String in;
        String out;
        String end;
    }

    static class Item {
        String name;
        int count;
        double price;
    }

    /**
     * An amount on a check: a discount, service charge, tender, void or return, of a type, by an
     * employee (who authorised it).
     */
    static class Amount {
        String type;
        double amount;
        String item;
        long employee;
    }

    static class Check extends Repeated {
        int number;
        long store;
        @SerializedName("revenue_center") long revenueCenter;
        long employee;
        String open;
        String close;
        int guests;
        @SerializedName("order_type") String orderType;
        @SerializedName("ticket_minutes") double ticketMinutes;
        double tip;
        List<Item> items = new ArrayList<>();
        List<Amount> discounts = new ArrayList<>();
        @SerializedName("service_charges") List<Amount> serviceCharges = new ArrayList<>();
        List<Amount> tenders = new ArrayList<>();
        List<Amount> voids = new ArrayList<>();
        List<Amount> returns = new ArrayList<>();
        List<Amount> cancelled = new ArrayList<>();
        boolean reopened;
        /**
         * False for a check that was closed without being paid in full.
         */
        boolean settled = true;
    }

    static class NoSale extends Repeated {
        long store;
        @SerializedName("revenue_center") long revenueCenter;
        long employee;
        String time;
    }

    /**
     * A note on a store (and a revenue centre, 0 for none), at a time of a day; "posted" is set
     * on the notes that the app posts.
     */
    static class Note {
        long store;
        @SerializedName("revenue_center") long revenueCenter;
        int day;
        String time;
        String text;
        @SerializedName("posted_by") String postedBy;
        transient LocalDateTime posted;
    }

    /**
     * A hotel: its rooms, the revenue besides rooms per occupied room, and the housekeeping state
     * of each range of room numbers.
     */
    static class Hotel {
        long store;
        int rooms;
        @SerializedName("other_revenue_per_room") double otherRevenuePerRoom;
        List<RoomState> housekeeping = new ArrayList<>();
    }

    static class RoomState {
        int from;
        int to;
        String state;
    }

    /**
     * A booking of rooms that arrives on a day (and on the days that "repeat" gives) for a number
     * of nights, at a rate a room a night; "early" nights fewer when the guests left early.
     */
    static class Stay extends Repeated {
        long store;
        int rooms;
        int nights;
        double rate;
        String arrival;
        String departure;
        int early;
    }

    List<Organization> organizations = new ArrayList<>();
    List<Note> notes = new ArrayList<>();
    List<Hotel> hotels = new ArrayList<>();
    List<Stay> stays = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    List<Employee> employees = new ArrayList<>();
    List<Shift> shifts = new ArrayList<>();
    List<Check> checks = new ArrayList<>();
    @SerializedName("no_sales") List<NoSale> noSales = new ArrayList<>();
    @SerializedName("tax_rate") double taxRate;

    static Data load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    Organization organization(String name) {
        return organizations.stream().filter(o -> o.name.equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
    }

    User user(String organization, String name) {
        return users.stream().filter(u -> u.organization.equalsIgnoreCase(String.valueOf(organization))
                && u.name.equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
    }

    Employee employee(long id) {
        return employees.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    Store store(long locationId) {
        return stores.stream().filter(s -> s.locationId == locationId).findFirst().orElse(null);
    }

    /**
     * The stores a user may see, in the data file's order.
     */
    List<Store> storesOf(User user) {
        List<Store> list = new ArrayList<>();
        for (Store store : stores) {
            if (store.organization.equalsIgnoreCase(user.organization)
                    && (user.stores == null || user.stores.contains(store.locationId))) {
                list.add(store);
            }
        }
        return list;
    }
}
