/*
 * Keeps one app-wide, static registry of the stores, the selected current store and the alert
 * counters, persisted in the stores.archive shared preferences. initializeStores must run first:
 * it sets the context that every save uses, creates the hotel and restaurant lists, loads the
 * saved store list as JSON through Gson, reads the alert timestamps and count, and sorts the
 * stores. Each change to allStores made through this class is followed by processStores, which
 * rebuilds the hotel and restaurant lists and stamps each store's type. setCurrentStore and
 * setNumberOfAlerts write their changes back to the archive.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.oracle.inmotion.Api.Response.AlertListResponse;
import com.oracle.inmotion.Api.Response.MinifiedStore;
import com.oracle.inmotion.Api.Response.Store;
import com.oracle.inmotion.Api.Response.StoreModel;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The Stores class manages what stores are downloaded and provides the ability
 * to save and cache those store changes.
 */
public class Stores {
    @SerializedName("allStores")
    private static List<MinifiedStore> allStores;
    private static List<MinifiedStore> restaurants;
    private static List<MinifiedStore> hotels;
    @SerializedName("currentStore")
    public static MinifiedStore currentStore;
    private static Context context;
    private static Activity activity;
    public static List<AlertListResponse.Alert> alertsList;
    public static boolean showAlertBadge;
    public static final int ALL_STORE_LOC_ID = -2;

    @SerializedName("latestAlertTimeStamp")
    static long latestAlertTimeStamp;
    @SerializedName("latestIndicatorTimeStamp")
    static long latestIndicatorTimeStamp;

    @SerializedName("numberOfAlerts")
    private static int numberOfAlerts;

    public static void initializeStores(Context cxt, Activity act) {
        context = cxt;
        activity = act;
        restaurants = new ArrayList<>();
        hotels = new ArrayList<>();

        SharedPreferences settings = context.getSharedPreferences("stores.archive", Context.MODE_PRIVATE);
        String savedList = settings.getString("allStores", null);

        if (savedList != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MinifiedStore>>() {}.getType();
            allStores = gson.fromJson(savedList, type);
            // The saved current store is not read here. An existing in-memory currentStore is
            // kept; otherwise a placeholder with the name string "null" and location id zero is
            // used.
            if (currentStore == null) {
                currentStore = new MinifiedStore("null", BigInteger.ZERO, null);
            }
        } else {
            // With nothing saved, the list starts empty and the placeholder always replaces
            // currentStore.
            allStores = new ArrayList<>();

            currentStore = new MinifiedStore("null", BigInteger.ZERO, null);
        }

        // Missing keys read as zero.
        latestAlertTimeStamp = settings.getLong("latestAlertTimeStamp", 0);
        latestIndicatorTimeStamp = settings.getLong("latestIndicatorTimeStamp", 0);
        numberOfAlerts = settings.getInt("numberOfAlerts", 0);

        processStores();
    }

    /**
     * Appends with no duplicate check, so a store added twice is listed twice, then re-sorts the
     * hotel and restaurant lists.
     */
    public static MinifiedStore addStore(String name, BigInteger locationId, BigInteger revId) {
        MinifiedStore store = new MinifiedStore(name, locationId, revId);
        allStores.add(store);
        processStores();

        return store;
    }

    public static MinifiedStore addStore(MinifiedStore store) {
        allStores.add(store);
        processStores();

        return store;
    }

    public static MinifiedStore storeByRevenueCenterId(BigInteger revCenterId) {

        // With exactly one store, it is returned without comparing ids. Otherwise the first store
        // whose non-null revenue centre id equals revCenterId wins, and null means no match.
        if (allStores.size() == 1) {
            return allStores.get(0);
        } else {

            for (MinifiedStore store : allStores) {
                if (store.getRevenueCentreId() != null && revCenterId.equals(store.getRevenueCentreId())) {
                    return store;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same single-store shortcut as storeByRevenueCenterId. With several stores it
     * matches on location id and returns null when none matches.
     */
    public static MinifiedStore storeByLocationId(BigInteger locationId) {
        // Retrieve store by location ID

        if (allStores.size() == 1) {
            return allStores.get(0);
        } else {

            for (MinifiedStore store : allStores) {
                if (store.getLocationId().equals(locationId)) {
                    return store;
                }
            }
        }
        return null;
    }

    public static boolean hasMultipleLocations() {
        return allStores.size() > 1;
    }

    public static MinifiedStore currentStore() {
        return currentStore;
    }

    public static void setLatestAlertTimeStamp(long latestAlertTimeStamp) {
        Stores.latestAlertTimeStamp = latestAlertTimeStamp;
    }

    public static long getLatestAlertTimeStamp() {
        return latestAlertTimeStamp;
    }

    public static void setLatestIndicatorTimeStamp(long latestIndicatorTimeStamp) {
        Stores.latestIndicatorTimeStamp = latestIndicatorTimeStamp;
    }

    public static long getLatestIndicatorTimeStamp() {
        return latestIndicatorTimeStamp;
    }

    public static int getNumberOfAlerts() {
        return numberOfAlerts;
    }

    /**
     * Ignores a null store, the same instance, and any call while currentStore is still null, so
     * initializeStores must have set the placeholder first. Every branch below assigns the new
     * store, after which the whole archive is saved.
     */
    public static void setCurrentStore(MinifiedStore store) {
        if (store == null) {
            return;
        }
        if (currentStore == null || currentStore == store) {
            return;
        }

        if (currentStore.getLocationId() == null || currentStore.getLocationId().equals(store.getLocationId())) {
            currentStore = store;
        } else if (BigInteger.ZERO.equals(store.getLocationId())) {
            currentStore = store;
        } else {
            currentStore = store;

        }

        save();
    }

    /**
     * Commits the timestamps first through a separate editor. The store list and current store,
     * stored as Gson JSON under allStores and currentStore, are committed only if that succeeded,
     * and the result reports both commits.
     */
    private static boolean save() {

        // Save the complete store list and current store
        boolean success = false;

        Gson gson = new Gson();
        SharedPreferences settings = context.getSharedPreferences("stores.archive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String json = gson.toJson(allStores);
        editor.putString("allStores", json);

        json = gson.toJson(currentStore);
        editor.putString("currentStore", json);

        // Save the current timestamps
        success = saveTimestamps();

        if (success) {
            // Make sure it actually saved
            success = editor.commit();
        }

        return success;
    }

    /**
     * Public so callers can persist the alert and indicator timestamps on their own; returns the
     * commit result.
     */
    public static boolean saveTimestamps() {
        // Save the latest timestamps for the current store
        boolean success = false;

        SharedPreferences settings = context.getSharedPreferences("stores.archive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong("latestAlertTimeStamp", latestAlertTimeStamp);
        editor.putLong("latestIndicatorTimeStamp", latestIndicatorTimeStamp);

        success = editor.commit();

        return success;
    }

    /**
     * Stores the count, then refreshes the top bar badges when the registered activity is a
     * MainActivity. It then persists the count and returns the commit result, so the badges update
     * even if the commit fails.
     */
    public static boolean setNumberOfAlerts(int number) {
        numberOfAlerts = number;

        // Update the alert badge color and number on the top bar menu
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.updateAllAlertTopBarBadges();
            }
        }

        SharedPreferences settings = context.getSharedPreferences("stores.archive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("numberOfAlerts", numberOfAlerts);

        return editor.commit();
    }

    /**
     * @return the allStores
     */
    public static List<MinifiedStore> getAllStores() {
        // Callers get the live list itself; changes made through it are not re-sorted into hotels
        // and restaurants.
        return allStores;
    }

    /**
     * Configures the stores from a list of StoreModel objects
     * 
     * @param storeModels
     *            A list of StoreModel objects
     */
    public static void setAllStores(List<? extends StoreModel> storeModels) {
        // Expects a non-empty list, whose first element decides how the whole list is read. A
        // MinifiedStore list becomes allStores itself, shared with the caller. A Store list is
        // minified and appended to the existing stores one at a time, each append re-sorting.
        if (storeModels.get(0) instanceof MinifiedStore) {
            allStores = (List<MinifiedStore>) storeModels;
        } else if (storeModels.get(0) instanceof Store) {
            for (Store store : (List<Store>) (List) storeModels) {
                addStore(store.minify());
            }
        }
        processStores();
    }

    /**
     * Sorts through each store and places them into their respective type array
     * list.
     */
    private static void processStores() {
        // Clearing first makes the type lists a fresh partition of allStores on every call, with
        // nothing left over from removed stores.
        hotels.clear();
        restaurants.clear();

        // Each store's type is overwritten from isHotel, so any store that is not a hotel counts
        // as food and beverage.
        for (MinifiedStore store : allStores) {
            if (store.isHotel()) {
                store.setType(StoreModel.Type.HOTEL);
                hotels.add(store);
            } else {
                store.setType(StoreModel.Type.FOOD_BEV);
                restaurants.add(store);
            }
        }
    }

    /**
     * @return the restaurants
     */
    public static List<MinifiedStore> getRestaurants() {
        return restaurants;
    }

    /**
     * @return the hotels
     */
    public static List<MinifiedStore> getHotels() {
        return hotels;
    }

    public static boolean isHotelsAvailable() {
        return !hotels.isEmpty();
    }

    /**
     * Empties only the in-memory lists; the archive and currentStore are left as they are.
     */
    public static void clear() {
        allStores.clear();
        hotels.clear();
        restaurants.clear();
    }

    /**
     * @return a default store in the Stores collection
     */
    public static MinifiedStore getDefaultStore() {
        List<MinifiedStore> storeList = null;
        // Prefers the first restaurant, then the first hotel.
        if (restaurants.size() > 0)
            storeList = restaurants;
        else if (hotels.size() > 0)
            storeList = hotels;

        // will return null if no store is configured
        return storeList != null ? storeList.get(0) : null;
    }
}
