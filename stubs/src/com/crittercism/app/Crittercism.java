package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crittercism crash and transaction reporting SDK: the served SDK refuses the
 * app ID that the code gives, so this one only writes what would be reported to the log.
 */
public final class Crittercism {
    private static final String TAG = "Crittercism";

    private Crittercism() {
    }

    /**
     * Unlike the real SDK, initialize installs no handler for uncaught exceptions, so crashes go
     * unreported.
     */
    public static void initialize(Context context, String appId, CrittercismConfig config) {
        Log.i(TAG, "initialize " + appId);
    }

    public static void beginTransaction(String name) {
        Log.d(TAG, "begin " + name);
    }

    public static void endTransaction(String name) {
        Log.d(TAG, "end " + name);
    }

    public static void failTransaction(String name) {
        Log.d(TAG, "fail " + name);
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.d(TAG, "breadcrumb " + breadcrumb);
    }

    public static void logHandledException(Throwable exception) {
        Log.w(TAG, "handled exception", exception);
    }

    public static void setUsername(String username) {
        Log.d(TAG, "username " + username);
    }
}
