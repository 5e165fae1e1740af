package com.oracle.inmotion;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.oracle.inmotion.Database.DatabaseHandler;
import com.oracle.inmotion.Utilities.ResponseCache;
import com.urbanairship.UAirship;

/**
 * The InMotionApplication is launched when the app is launched. 
 * 
 */
public class InMotionApplication extends Application {
	
	private static final String TAG = "com.oracle.inmotion.InMotionApplication";

	private static DatabaseHandler databaseHandler;
	private static Context appContext;
    private static ResponseCache responseCache;
	
	@Override
	public void onCreate(){
		super.onCreate();
        // Set first so that getAppContext works for anything created below. Before onCreate runs,
        // getAppContext returns null.
        InMotionApplication.appContext = getApplicationContext(); // Set application context
        // One database handler and one response cache per process, shared by every activity
        // through the static getters.
        databaseHandler = new DatabaseHandler(this);
        responseCache = new ResponseCache();

        //Flurry Analytics
        Log.i("ALU", "ALU Flurry Analytics");

        // Flurry is set to capture uncaught exceptions, report location and include background
        // sessions in its metrics.
        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .withReportLocation(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        // Turns user notifications on at every launch.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

	}
	
	/**
	 * Get the push channel ID of this installation
	 * @return A String representing the push channel ID of the installation
	 */
	public static String getPushChannelId() {
		return UAirship.shared().getChannel().getId();
	}

	/**
	 * Get the base application context for InMotion
	 * @return The Application context
	 */
	public static Context getAppContext() {
		return InMotionApplication.appContext;
	}

	/**
	 * Get the database access object for InMotion.
	 * @return A database access object for the InMotion applications
	 */
	public static DatabaseHandler getDatabaseHandler() {
		return InMotionApplication.databaseHandler;
	}
	
	/**
	 * Get the response cache for the application. It is shared among all Activities.
	 * @return The shared ResponseCache object
	 */
	public static ResponseCache getResponseCache() {
		return responseCache;
	}
	
}
