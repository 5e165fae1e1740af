package com.oracle.inmotion.Utilities;

/**
 * Values shared across the app: the server that the login form names, the API version that it
 * answers with, and the keys of values passed between screens.
 */
public class Constants {

    /**
     * The server's base URL as typed on the login form, for example https://host:port.
     */
    public static String API_BASE_URL = "";

    /**
     * The server's API version from the last login; 0 until known, when the saved one is read.
     */
    public static int CACHE_SERVER_VERSION_FOR_API = 0;

    /**
     * Preference key of the forgotten-password page that login gives.
     */
    public static final String FORGOT_PASSWORD_URL = "forgotPasswordUrl";

    /**
     * From this server version on, the forgotten-password link is shown.
     */
    public static final int SERVER_VERSION_FOR_API_FORGOT_PASSWORD = 3;

    /**
     * Intent extra set when the app is opened from a push notification.
     */
    public static final String PUSH_LAUNCH_FLAG = "com.oracle.inmotion.pushLaunch";
}
