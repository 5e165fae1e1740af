package server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the data file. Days are offsets from today's business date (0 today, -1 yesterday).
 */
class Data {

    static class Organization {
        String name;
        /**
         * How many store list entries a user sees at most; the list is cut past it.
         */
        @SerializedName("store_limit") int storeLimit;
        @SerializedName("language_version") String languageVersion;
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

    List<Organization> organizations = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Store> stores = new ArrayList<>();

    Data(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Data read = new Gson().fromJson(reader, Data.class);
            organizations = read.organizations;
            users = read.users;
            stores = read.stores;
        }
    }

    private Data() {
    }

    Organization organization(String name) {
        return organizations.stream().filter(o -> o.name.equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
    }

    User user(String organization, String name) {
        return users.stream().filter(u -> u.organization.equalsIgnoreCase(String.valueOf(organization))
                && u.name.equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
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
