/*
 * Keeps one shared table of screen texts by key: reinitialize fills it from the bundled JSON and
 * updateLocalizationStrings overlays the server's texts. All table access is synchronized on the
 * class, so screens and network callbacks can use it from different threads. Lookups give ""
 * rather than null for a missing key. The 24-hour flag and the time patterns built on it live here
 * too.
 */
package com.oracle.inmotion.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oracle.inmotion.Api.Response.Response;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts that the screens show, by key. The built-in English texts come from
 * assets/localization.json; the server's strings, sent with the login, replace them. A text may
 * hold {0} for one value, or {name} for a value of the server's response message.
 */
public class Localization {

    private static final String TAG = "Localization";
    private static final String BUILT_IN_STRINGS = "localization.json";

    /**
     * Built-in texts first, then server texts replacing them key by key.
     */
    private static final Map<String, String> strings = new HashMap<>();
    /**
     * reinitialize loads it from the saved preference; setIs24Hour changes only this in-memory
     * value and saves nothing.
     */
    private static boolean is24Hour;

    /**
     * The language of the server's texts, as login gives it.
     */
    public static String language = "en";

    /**
     * Drops the server's texts and reads the built-in ones again, with the saved 24-hour setting.
     */
    public static synchronized void reinitialize(Context context) {
        // Cleared first, so texts from an earlier server login do not survive. If the asset cannot
        // be read the table stays empty and every lookup gives "".
        strings.clear();
        try (Reader reader = new InputStreamReader(context.getAssets().open(BUILT_IN_STRINGS),
                StandardCharsets.UTF_8)) {
            Map<String, String> builtIn = new Gson().fromJson(reader,
                    new TypeToken<Map<String, String>>() { }.getType());
            strings.putAll(builtIn);
        } catch (IOException e) {
            Log.e(TAG, "No built-in strings", e);
        }
        is24Hour = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("localizationUse24Hours", false);
    }

    /**
     * Adds the server's texts over the ones there are; null changes nothing.
     */
    public static synchronized void updateLocalizationStrings(Map<String, String> update) {
        if (update != null) {
            for (Map.Entry<?, ?> entry : update.entrySet()) {
                // A key already present is replaced; keys the update lacks are kept.
                strings.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * The text of a key, or "" when there is none.
     */
    public static synchronized String getLocalizedString(String key) {
        String text = key == null ? null : strings.get(key);
        return text == null ? "" : text;
    }

    public static String formatString(String template, String value) {
        // Every {0} is replaced, for example "Updated {0}" with "5 min" gives "Updated 5 min"; a
        // null value removes the holder.
        return template == null ? "" : template.replace("{0}", value == null ? "" : value);
    }

    public static boolean is24Hour() {
        return is24Hour;
    }

    public static void setIs24Hour(boolean use24Hour) {
        is24Hour = use24Hour;
    }

    /**
     * A SimpleDateFormat pattern of the time of day, following the 24-hour setting; with seconds
     * when asked.
     */
    public static String getTimeFormat(boolean withSeconds) {
        String seconds = withSeconds ? ":ss" : "";
        // The four outcomes are "HH:mm", "HH:mm:ss", "h:mm a" and "h:mm:ss a".
        return is24Hour ? "HH:mm" + seconds : "h:mm" + seconds + " a";
    }

    /**
     * Puts into and returns the same bundle, so calls can chain; a null map leaves it as it is.
     */
    public static Bundle putMapToBundle(Map<String, String> map, Bundle bundle) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Copies under the lock, so the bundle is a snapshot that later updates do not change.
     */
    public static synchronized Bundle asBundle() {
        return putMapToBundle(strings, new Bundle());
    }

    public static String messageUserLockout30Policy(Bundle i18n, Response response) {
        return message("app.userLockout30Policy", i18n, response);
    }

    public static String messageUserLockoutAdminPolicy(Bundle i18n, Response response) {
        return message("app.userLockoutAdminPolicy", i18n, response);
    }

    public static String messageAccountSuspended(Bundle i18n, Response response) {
        return message("app.accountSuspended", i18n, response);
    }

    public static String messagePasswordEmailSendFailed(Bundle i18n, Response response) {
        return message("app.passwordEmailSendFailed", i18n, response);
    }

    /**
     * The text of a key, from the reply's own strings first, with each {name} replaced by that
     * value of the reply's response message.
     */
    private static String message(String key, Bundle i18n, Response response) {
        // getLocalizedString never gives null, so text is never null below. Example: "Try in
        // {minutes} minutes" with a message mapping minutes to 30 gives "Try in 30 minutes".
        String text = i18n != null ? i18n.getString(key) : null;
        if (text == null) {
            text = getLocalizedString(key);
        }
        if (response != null && response.getResponseMessage() != null) {
            for (Map.Entry<String, String> entry : response.getResponseMessage().entrySet()) {
                text = text.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
        }
        return text;
    }

    /**
     * Writes nothing in release builds, since Utils.print logs only when BuildConfig.DEBUG is set.
     */
    public static synchronized void printAll() {
        for (Map.Entry<String, String> entry : strings.entrySet()) {
            Utils.print(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }
}
