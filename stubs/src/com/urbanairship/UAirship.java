package com.urbanairship;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Urban Airship push SDK, which no registry serves. The channel id and the push
 * token are made once per install and kept in the app's preferences; no push is ever received.
 */
public final class UAirship {
    private final SharedPreferences preferences;
    private final PushManager pushManager = new PushManager();
    private final Channel channel = new Channel();

    private UAirship(Context context) {
        preferences = context.getSharedPreferences("com.urbanairship.standin", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new instance, while the real shared() always returns the one instance
     * made at takeOff.
     */
    public static UAirship shared() {
        return new UAirship(ActivityThread.currentApplication());
    }

    private String keptId(String key) {
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).commit();
        }
        return id;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Channel getChannel() {
        return channel;
    }

    public class PushManager {
        public void setUserNotificationsEnabled(boolean enabled) {
            preferences.edit().putBoolean("userNotificationsEnabled", enabled).apply();
        }

        public String getPushToken() {
            return keptId("pushToken");
        }
    }

    public class Channel {
        public String getId() {
            return keptId("channelId");
        }
    }
}
