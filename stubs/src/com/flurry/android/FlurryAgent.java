package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK: the served versions lack Builder.withReportLocation,
 * which the app calls. Sessions are only written to the log.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "end session " + context.getClass().getSimpleName());
    }

    public static class Builder {
        private int logLevel = Log.WARN;

        /**
         * The argument is ignored, so no uncaught exceptions are captured, unlike the real
         * builder, which captures them when this is true.
         */
        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        public Builder withReportLocation(boolean report) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.println(logLevel, TAG, "started with key " + apiKey);
        }
    }
}
