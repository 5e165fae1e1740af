/*
 * Builds and sends the app's calls to the back-end REST services and routes each result back to a
 * handler supplied by the caller. Each public method assembles its parameters, usually parsed from
 * a query string and often extended with the current store's revenue centre. It then starts a
 * WebRequest AsyncTask with the shared static header map. Read calls also return at once whatever
 * response the local database holds under the same URL-plus-query key. WebRequest runs the HTTP
 * exchange in the background and turns every outcome into either a JSON string or an exception
 * object; ApiResponseHandler parses that JSON, caches successful bodies under the key set by
 * setQueryString, and calls onSuccess or onFailure. State shared across all calls is the static
 * header map (auth token, language and cached server version), the shared Gson and the response
 * cache.
 */
package com.oracle.inmotion.Api;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oracle.inmotion.Api.Response.AlertListResponse;
import com.oracle.inmotion.Api.Response.AlertNoSettleResponse;
import com.oracle.inmotion.Api.Response.CancelledResponse;
import com.oracle.inmotion.Api.Response.CheckDetailsResponse;
import com.oracle.inmotion.Api.Response.CheckLookupResponse;
import com.oracle.inmotion.Api.Response.ChecksListResponse;
import com.oracle.inmotion.Api.Response.ChecksResponse;
import com.oracle.inmotion.Api.Response.DeviceTokenResponse;
import com.oracle.inmotion.Api.Response.DiscountByTypeResponse;
import com.oracle.inmotion.Api.Response.DiscountsResponse;
import com.oracle.inmotion.Api.Response.EPResponse;
import com.oracle.inmotion.Api.Response.EmpDetailResponse;
import com.oracle.inmotion.Api.Response.EmpReturnsResponse;
import com.oracle.inmotion.Api.Response.EmpVoidsResponse;
import com.oracle.inmotion.Api.Response.GraphDSResponse;
import com.oracle.inmotion.Api.Response.GraphLCResponse;
import com.oracle.inmotion.Api.Response.GraphSHResponse;
import com.oracle.inmotion.Api.Response.GraphTTResponse;
import com.oracle.inmotion.Api.Response.GuestsResponse;
import com.oracle.inmotion.Api.Response.LCResponse;
import com.oracle.inmotion.Api.Response.LoginBaseResponse;
import com.oracle.inmotion.Api.Response.LoginResponse;
import com.oracle.inmotion.Api.Response.NoSalesResponse;
import com.oracle.inmotion.Api.Response.NoteDetailResponse;
import com.oracle.inmotion.Api.Response.NotesResponse;
import com.oracle.inmotion.Api.Response.OrderTypeChecksByTypeResponse;
import com.oracle.inmotion.Api.Response.OrderTypesResponse;
import com.oracle.inmotion.Api.Response.PerfResponse;
import com.oracle.inmotion.Api.Response.ReopenedResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Api.Response.ReturnsResponse;
import com.oracle.inmotion.Api.Response.SCByTypeResponse;
import com.oracle.inmotion.Api.Response.SCResponse;
import com.oracle.inmotion.Api.Response.SalesResponse;
import com.oracle.inmotion.Api.Response.SecretQuestionResponse;
import com.oracle.inmotion.Api.Response.StoreResponse;
import com.oracle.inmotion.Api.Response.SupportConfigResponse;
import com.oracle.inmotion.Api.Response.TenderByTypeResponse;
import com.oracle.inmotion.Api.Response.TendersResponse;
import com.oracle.inmotion.Api.Response.TransfersResponse;
import com.oracle.inmotion.Api.Response.VoidResponse;
import com.oracle.inmotion.Api.connector.HTTPConnectorStrategy;
import com.oracle.inmotion.Api.connector.HTTPSConnectorStrategy;
import com.oracle.inmotion.Api.connector.IConnectorStrategy;
import com.oracle.inmotion.Database.DatabaseHandler;
import com.oracle.inmotion.Database.ResponseCache;
import com.oracle.inmotion.InMotionApplication;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.hotel.response.GraphArrivalsResponse;
import com.oracle.inmotion.hotel.response.GraphDeparturesResponse;
import com.oracle.inmotion.hotel.response.GraphHouseKeepingResponse;
import com.oracle.inmotion.hotel.response.HotelPerformanceResponse;
import com.oracle.inmotion.hotel.response.TodaysRevenueResponse;
import com.oracle.inmotion.hotel.response.TodaysRoomsResponse;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Instances hold no state of their own: every request method reads the static headers and
 * Constants.API_BASE_URL, so any instance can issue any call. Read methods hand back a cached
 * Response, or null, synchronously, while the live result arrives later through the handler on the
 * main thread.
 */
public class MicrosAPIRequest {
    private static final String TAG = MicrosAPIRequest.class.getName();
    /**
     * Header name written by addLanguageVersionToHeaders; each call replaces the value rather than
     * adding a second entry.
     */
    private static final String LANGUAGE_HEADER_KEY = "language_version";
    private static final String DATABASE_LOG = "DATABASE_LOG";

    /**
     * The WebRequest constructor stores the map it receives, so every request built from it shares
     * this one map by reference. Entries added later by setAuthToken, updateHeaders or
     * addLanguageVersionToHeaders therefore show up on subsequent requests. loginWithUsername
     * copies the map before adding its Authorization headers, so those never enter the shared map.
     */
    private static final ContentValues headers = new ContentValues();
    /**
     * Simple class names that onPostExecute maps to the local response code -1003, or -1004 for
     * one SSL case. Matching uses getSimpleName, so a subclass with a different simple name is not
     * matched and falls through to the later instanceof checks.
     */
    private static ArrayList<String> exceptionArrayList = new ArrayList<String>();
    /**
     * Kept in step with the auth_token header by setAuthToken, so getAuthToken always reports the
     * value that requests send.
     */
    private static String authToken = null; // One auth token per app execution
    /**
     * Used for the JSON validity probe in onPostExecute, and as the fallback deserializer in
     * getCachedData when the response type cannot be instantiated.
     */
    private static final Gson gson = new Gson();

    static {
        // Fixed headers present on every request that uses the shared map; Accept asks the server
        // for a JSON body, which the handlers then parse.
        headers.put("Accept", "application/json");
        headers.put("appKey", "YOUR_APP_KEY");
        headers.put("app.appVersionForAPI", String.valueOf(6));
        // Entries are unqualified names because they are compared with Class.getSimpleName().
        // doInBackground also rewraps several failures as UnknownHostException so that they land
        // in this list.
        exceptionArrayList.add("UnknownHostException");
        exceptionArrayList.add("SocketException");
        exceptionArrayList.add("SocketTimeoutException");
        exceptionArrayList.add("SSLHandshakeException");
        exceptionArrayList.add("ProtocolException");
        exceptionArrayList.add("MalformedURLException");
        exceptionArrayList.add("FileNotFoundException");
    }

    /**
     * Appends the current store's revenue centre as one more query parameter, unless the query is
     * empty or already carries one. Example: "location_id=5" with centre 12 becomes
     * "location_id=5&revenue_center_id=12", and a second call on that result leaves it unchanged,
     * so already-scoped strings can be passed again. The returned string is used both as request
     * parameters and as part of the cache key, so the request and the cache always agree.
     */
    private static String appendRevenueCentreQueryStringParameter(String originalQuery) {
        // The check looks for the parameter with its leading ampersand, so it recognises the
        // parameter only when something comes before it. A null or empty query skips the store
        // lookup and is returned exactly as given.
        if (!TextUtils.isEmpty(originalQuery) && !originalQuery.contains("&revenue_center_id=")) {
            BigInteger revenueCentreId = Stores.currentStore().getRevenueCentreId();
            // A store without a revenue centre is sent as 0 rather than left out, so the server
            // request and the cache key always name a centre.
            if (revenueCentreId == null) {
                revenueCentreId = BigInteger.ZERO;
            }

            // Locale.ENGLISH makes %d print plain ASCII digits whatever the device locale is. %d
            // accepts BigInteger, so large ids are printed in full without overflow.
            originalQuery = String.format(Locale.ENGLISH, "%s&revenue_center_id=%d", originalQuery, revenueCentreId);
        }

        Utils.print(TAG, "QUERY STRING = " + originalQuery);

        return originalQuery;
    }

    /**
     * Splits an ampersand-separated query into a ContentValues map of string values. Example:
     * "a=1&&b=&c=x=y" gives a="1", b="" and c="x=y": the empty piece is skipped, and only the
     * first equals sign splits a piece. A repeated key keeps its last value because put
     * overwrites, and values are not URL-decoded. The query must not be null, since split is
     * called on it directly.
     */
    private ContentValues queryStringToPairs(String query) {
        String[] components = query.split("&");
        ContentValues postParams = new ContentValues();
        for (String component : components) {
            // Skips the empty piece that a leading, trailing or doubled ampersand produces.
            if (component.length() == 0) {
                continue;
            }

            // A parameter without a value ("key=") maps to an empty string
            String[] keyValue = component.split("=", 2);
            postParams.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }

        return postParams;
    }

    /**
     * Starts the AsyncTask. AsyncTask.execute must be called from the main thread, so every public
     * request method carries the same requirement. A new WebRequest is built for each call because
     * an AsyncTask instance can run only once.
     */
    private void executeWebRequest(WebRequest request) {
        request.execute();
    }

    /**
     * Returns the cached server version as a header value; a static constant of 0 means the
     * version is unknown. Example: constant 0 with a stored preference of 7 returns "7" and sets
     * the constant to 7, so later calls skip the preferences lookup. Constant 0 with no preference
     * returns an empty string and leaves the constant at 0. Constant 5 returns "5" without reading
     * preferences.
     */
    public static String getCacheServerVersionForAPIHeader() {
        // Maps the unset value 0 to -1, so that the preference default and the not-found case
        // share one marker.
        int APIHeaderVersion = Constants.CACHE_SERVER_VERSION_FOR_API == 0? -1 : Constants.CACHE_SERVER_VERSION_FOR_API;
        if (APIHeaderVersion == -1) {
            // If static variable is reset, we can fetch cacheServerVersion from SharePreferences
            SharedPreferences prefs = InMotionApplication.getAppContext().getSharedPreferences("appUpdatePreference", Context.MODE_PRIVATE);
            APIHeaderVersion = prefs.getInt("app.cachedServerVersion", -1);
        }

        // Fix the static var to current value, for avoid multiple sharedpreference lookups (if the server version has not updated by background)
        Constants.CACHE_SERVER_VERSION_FOR_API = APIHeaderVersion == -1 ? 0 : APIHeaderVersion;

        // An unknown version is sent as an empty header value, never as -1.
        return APIHeaderVersion == -1 ? "" : String.valueOf(APIHeaderVersion);
    }

    /**
     * Refreshes the cached-server-version header from getCacheServerVersionForAPIHeader.
     * ApiResponseHandler calls this after a login-type reply sets a new version, so requests built
     * afterwards carry the new value.
     */
    public static void updateHeaders() {
        String APIHeaderVersion = getCacheServerVersionForAPIHeader();
        // Both branches leave the key holding the current value; the remove first makes the
        // replacement explicit.
        if (headers.containsKey("app.cachedServerVersion")) {
            headers.remove("app.cachedServerVersion");
            headers.put("app.cachedServerVersion", APIHeaderVersion);
        }
        else {
            headers.put("app.cachedServerVersion", APIHeaderVersion);
        }
    }

    /**
     * Affects every request built from the shared map after this call; the login request, which
     * works on a copy, picks the value up only if the copy is made afterwards.
     */
    public static void addLanguageVersionToHeaders(String version) {
        headers.remove(LANGUAGE_HEADER_KEY);
        headers.put(LANGUAGE_HEADER_KEY, version);
    }

    /**
     * Holds the value last passed to setAuthToken, and is null until the first call.
     */
    public static String getAuthToken() {
        return authToken;
    }

    /**
     * Updates both the static token and the auth_token header, so every later request built from
     * the shared map is sent with this token.
     */
    public static void setAuthToken(String authToken) {
        headers.remove("auth_token");
        MicrosAPIRequest.authToken = authToken;
        headers.put("auth_token", authToken);
    }

    /**
     * Reads the cached JSON stored under url + pairs. That is the same concatenation the request
     * methods pass to handler.setQueryString, so a hit returns the body saved by the last
     * successful reply to that exact query. Returns null when nothing is cached. The order of
     * parameters is part of the key, so "a=1&b=2" and "b=2&a=1" are separate entries.
     */
    private <T extends Response> T getCachedData(String url, String pairs, Class<T> clazz) {
        // Try to inflate cached response
        ResponseCache cachedResponse = InMotionApplication.getDatabaseHandler().getResponse(url + pairs);

        Gson gson = MicrosAPIRequest.gson;
        try {
            // A throwaway instance supplies the type-specific Gson through getDeserializer. This
            // needs an accessible no-argument constructor; if instantiation fails, the shared
            // default Gson parses the cached body instead.
            T response = clazz.newInstance();
            gson = response.getDeserializer();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Response result = null;
        if (cachedResponse != null) {
            result = gson.fromJson(cachedResponse.getResponse(), clazz);
            // Copies the cache row's timestamp and raw JSON onto the result, so callers can show
            // how old the data is and can parse it again.
            result.setLastupdated(cachedResponse.getLastUpdated());

            result.setResponseJson(cachedResponse.getResponse());
        }

        // fromJson was given clazz, so the object already has type T; the cast only satisfies the
        // generic signature.
        return (T) result;
    }

    // =========================================================================
    //  SECTION: SECURITY
    // =========================================================================

    /**
     * Purpose of this API is to send device token to server
     */
    public void sendDeviceToken(Context context, ApiResponseHandler<DeviceTokenResponse> handler) {

        // Registers the push channel id with the server as a POST. No query string is set on the
        // handler, so the reply is never written to the response cache.
        ContentValues postParams = new ContentValues();

        // Device type is sent as the string "3", the same value that login and changePassword
        // send.
        postParams.put("deviceType", Integer.valueOf(3).toString());

        postParams.put("deviceToken", InMotionApplication.getPushChannelId());

        String url = null;
        // The catch covers only failures while the request is being built or started; network
        // failures arrive later through the handler.
        try {
            url = Constants.API_BASE_URL + "/api/services/security/sendDeviceToken";
            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_POST));
        } catch (Exception e) {
            Log.d(TAG, "Error sendDeviceToken: " + e.getMessage());
        }
    }

    /**
     * Logs into the micros service
     */
    public void loginWithUsername(Context context, String username, String password, String organizationName, String baseUrl, ApiResponseHandler<LoginResponse> handler) {
        // Sends the organisation and device details as POST parameters and puts the credentials
        // only in headers. The URL comes from the caller's baseUrl rather than
        // Constants.API_BASE_URL, so the target server is chosen by the caller.
        ContentValues postParams = new ContentValues();
        postParams.put("organizationName", organizationName);
        postParams.put("deviceType", Integer.valueOf(3).toString());
        // The device token is optional here, whereas sendDeviceToken and changePassword always put
        // it.
        if (InMotionApplication.getPushChannelId() != null) {
            postParams.put("deviceToken", InMotionApplication.getPushChannelId());
        }

        try {
            // Copies the shared headers so that the Authorization entries exist only on this
            // request and are never sent with later calls.
            ContentValues modifiedHeaders = new ContentValues(headers);

            // Construct the basic auth string
            String basicAuth = String.format("Basic %s:%s", username, password);
            modifiedHeaders.put("Authorization", basicAuth);

            // The second header Base64-encodes the username and the password separately and joins
            // them with a colon; for example, user "a" and password "b" give "Basic YQ==:Yg==".
            // NO_WRAP keeps each part on one line, and getBytes uses the platform default charset.
            basicAuth = String.format("Basic %s:%s", Base64.encodeToString(username.getBytes(), Base64.NO_WRAP), Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
            modifiedHeaders.put("Authorization2", basicAuth);

            // No query string is set on the handler, so a successful login reply is parsed and
            // handed to onSuccess but not cached.
            String url = baseUrl + "/api/services/security/login";

            // Webrequest POST method
            executeWebRequest(new WebRequest(context, url, handler, postParams, modifiedHeaders, WebRequest.HTTP_REQUEST_TYPE_POST));
        } catch (Exception e) {
            Log.d(TAG, "Error loginWithUsername: " + e.getMessage());
        }
    }
    /**
     * Gets the secret question for the user
     */
    public void getSecretQuestion(Context context, String username, String organizationName, ApiResponseHandler<SecretQuestionResponse> handler) {
        // Sends the user and organisation as parameters of a GET; how the connector encodes pairs
        // for a GET is decided there. No cache key is set.
        ContentValues postParams = new ContentValues();
        postParams.put("organizationName", organizationName);
        postParams.put("userName", username);

        String url = Constants.API_BASE_URL + "/api/services/security/getSecretQuestion";

        executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
    }

    /**
     * Validate secret question answer
     */
    public void validateSecretAnswer(Context context, String username, String organizationName, String answer, String email, ApiResponseHandler<Response> handler) {
        // POSTs the secret answer together with the user's email; the generic Response handler
        // only needs the response code to tell success from failure.
        ContentValues postParams = new ContentValues();
        postParams.put("organizationName", organizationName);
        postParams.put("userName", username);
        postParams.put("secretAnswer", answer);
        postParams.put("userEmail", email);

        String url = Constants.API_BASE_URL + "/api/services/security/validateSecretAnswer";

        executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_POST));
    }



    /**
     * Change password
     */
    public void changePassword(Context context, String username, String organizationName, String oldPassword, String newPassword, ApiResponseHandler<LoginResponse> handler) {
        // Sends the old and new passwords plus device details as POST parameters and expects a
        // LoginResponse, the same type that login returns.
        ContentValues postParams = new ContentValues();
        postParams.put("organizationName", organizationName);
        postParams.put("userName", username);
        postParams.put("oldPassword", oldPassword);
        postParams.put("newPassword", newPassword);
        postParams.put("deviceType", Integer.valueOf(3).toString());

        postParams.put("deviceToken", InMotionApplication.getPushChannelId());

        String url = Constants.API_BASE_URL + "/api/services/security/changePassword";

        executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_POST));
    }

    /**
     * Logs out
     */
    public void logout(Context context, ApiResponseHandler<Response> handler) {
        // Queues the logout POST and then clears local state at once, without waiting for the
        // reply. By the time the handler runs, the current store and the timestamps have already
        // been reset.
        ContentValues postParams = new ContentValues();
        postParams.put("deviceToken", InMotionApplication.getPushChannelId());
        try {
            String url = Constants.API_BASE_URL + "/api/services/security/logout";
            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_POST));
        } catch (Exception e) {
            Log.d(TAG, "Error logout: " + e.getMessage());
        }

        // Runs whether or not the request could be started, because the catch above does not
        // return.
        Localization.reinitialize(context);

        // Finally, clear out the current store and time stamps
        Stores.setCurrentStore(null);
        // Alert and indicator timestamps go back to 0, so no timestamp from this session carries
        // over to the next one.
        Stores.setLatestAlertTimeStamp(0L);
        Stores.setLatestIndicatorTimeStamp(0L);
    }


    /**
     * Gets the sales data for the graph
     */
    public Response getGraphSales(Context context, String additionalParams, ApiResponseHandler<SalesResponse> handler) {

        // Stale-while-revalidate flow: the revenue-centre-scoped query becomes both the GET
        // parameters and the cache key, the request is started, and the cached copy is returned at
        // once (null on first use). The fresh result later reaches the handler and replaces that
        // cache row.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphSales";
            // Set before the request starts so that the handler stores its result under url +
            // query, the exact key getCachedData reads. The two parts are joined with no
            // separator, e.g. ".../getGraphSales" + "date=1&revenue_center_id=0".
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            // Runs right after execute returns, before the background request can finish, so it
            // never sees this call's own result.
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphSales: " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets the checks data for a graph
     */
    public Response getGraphChecks(Context context, String additionalParams, ApiResponseHandler<ChecksResponse> handler) {

        // Same flow as getGraphSales, but with its own endpoint, so its results are cached under a
        // separate key.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphChecks";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            // Returns null both when nothing is cached and when building the request throws.
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphChecks: " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets the DS data for a graph
     */
    public Response getGraphDS(Context context, String additionalParams, ApiResponseHandler<GraphDSResponse> handler) {

        // additionalParams must not be null: appendRevenueCentreQueryStringParameter passes null
        // through, and queryStringToPairs then splits it outside the try block.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphDS";
            // The cache key includes the appended revenue centre, so switching the store's centre
            // reads a different cached entry for the same caller query.
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphDS: " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets the guests data for a graph
     */
    public Response getGraphGuests(Context context, String additionalParams, ApiResponseHandler<GuestsResponse> handler) {

        // Same scoped-query, start-request, return-cache sequence as the other dashboard graphs.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphGuests";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            // Returns the copy cached by the last successful reply to this exact URL-plus-query
            // key, or null.
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphGuests: " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets the labour data for a graph
     */
    public Response getGraphLC(Context context, String additionalParams, ApiResponseHandler<GraphLCResponse> handler) {
        // Labour graph data follows the same pattern; the handler's response type,
        // GraphLCResponse, decides how both the cached and the live body are parsed.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphLC";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphLC: " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets the SH data for a graph
     */
    public Response getGraphSH(Context context, String additionalParams, ApiResponseHandler<GraphSHResponse> handler) {

        // Same flow as the other graph endpoints; only the URL path and the handler's response
        // type differ.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphSH";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            // Returns the cached GraphSHResponse for this scoped query, or null when none has been
            // stored yet.
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphSH: " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets the TT data for a graph
     */
    public Response getGraphTT(Context context, String additionalParams, ApiResponseHandler<GraphTTResponse> handler) {

        // Same flow as the other graph endpoints; the scoped string below is reused unchanged for
        // parameters, cache key and cache read.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);

        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/dashboard/getGraphTT";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getGraphTT: " + e.getMessage());
        }

        return null;
    }


    // =========================================================================
    // SECTION: LABOUR
    // =========================================================================

    /**
     * Returns EP data for stores
     */
    public Response getEP(Context context, String additionalParams, ApiResponseHandler<EPResponse> handler) {
        // Labour endpoints reuse the dashboard pattern: queries are scoped to the current revenue
        // centre, then the cached result is returned while the live request runs.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/labor/getEP";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            // The returned value is parsed with the EPResponse deserializer taken from the
            // handler's sample type.
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getEP: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns a list of employees
     */
    public Response getEmpDetail(Context context, String additionalParams, ApiResponseHandler<EmpDetailResponse> handler) {
        // Scoped to the current revenue centre like the other labour calls, so cached employee
        // details are kept per centre.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/labor/getEmpDetail";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getEmpDetail: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns LC data for stores
     */
    public Response getLC(Context context, String additionalParams, ApiResponseHandler<LCResponse> handler) {
        // Same flow as getEP, but with a separate endpoint and therefore a separate cache key.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/labor/getLC";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getLC: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: CHECK
    // =========================================================================

    /**
     * Returns the checks of a particular employee
     */
    public Response getEmpChecks(Context context, String additionalParams, ApiResponseHandler<ChecksListResponse> handler) {
        // Employee checks are scoped by revenue centre before being used as both parameters and
        // cache key.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/check/getEmpChecks";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getEmpChecks: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns check detail for a particular store
     */
    public Response getCheckDetail(Context context, String additionalParams, ApiResponseHandler<CheckDetailsResponse> handler) {
        // Unlike getEmpChecks, the query is not scoped by revenue centre, so the cache key is
        // exactly the caller's query appended to the URL.
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/check/getCheckDetail";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getCheckDetail: " + e.getMessage());
        }

        return null;
    }

    /**
     * Searches check for a particular store
     */
    public Response getCheckSearch(Context context, String additionalParams, ApiResponseHandler<CheckLookupResponse> handler) {
        // Scoped by revenue centre like the other list calls.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = null;
        // An empty query sends no parameters at all (null pairs) instead of an empty map; the
        // cache key is then the bare URL.
        if (!TextUtils.isEmpty(additionalParams)) {
            postParams = queryStringToPairs(additionalParams);
        }
        try {
            String url = Constants.API_BASE_URL + "/api/services/check/getCheckSearch";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());      // Return cached data immediately
        } catch (Exception e) {
            Log.d(TAG, "Error getCheckSearch: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: EMPLOYEE
    // =========================================================================

    /**
     * Returns list of employees who returned checks
     */
    public Response getEmpReturns(Context context, String additionalParams, ApiResponseHandler<EmpReturnsResponse> handler) {
        // Employee return data is scoped by revenue centre and cached per scoped query.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/employee/getEmpReturns";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getEmpReturns: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns list of employees who voided checks
     */
    public Response getEmpVoids(Context context, String additionalParams, ApiResponseHandler<EmpVoidsResponse> handler) {
        // Same flow as getEmpReturns with the voids endpoint.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/employee/getEmpVoids";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getEmpVoids: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: NOTES
    // =========================================================================

    public Response getNotes(Context context, String additionalParams, ApiResponseHandler<NotesResponse> handler) {
        // Notes are listed per revenue centre; the scoped query also keys the cached list.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notes/getNotes";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getNotes: " + e.getMessage());
        }

        return null;
    }

    public Response getNoteDetail(Context context, String additionalParams, ApiResponseHandler<NoteDetailResponse> handler) {
        // Not scoped by revenue centre; the caller's query alone identifies the note and forms the
        // cache key.
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notes/getNoteDetail";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getNoteDetail: " + e.getMessage());
        }

        return null;
    }

    /**
     * POSTs a note for a location, tagged with the current revenue centre; 0 is used when the
     * store has none, which matches appendRevenueCentreQueryStringParameter. Nothing is cached for
     * this call, and it always returns nothing.
     */
    public void postNote(Context context, BigInteger locationId, String noteBody, ApiResponseHandler<Response> handler) {
        ContentValues postParams = new ContentValues();
        // locationId must not be null, because toString is called on it before the try.
        postParams.put("location_id", locationId.toString());
        postParams.put("note_text", noteBody);

        BigInteger revenueCentreId = Stores.currentStore().getRevenueCentreId();
        if (revenueCentreId == null) {
            revenueCentreId = BigInteger.ZERO;
        }
        postParams.put("revenue_center_id", revenueCentreId.toString());

        try {
            String url = Constants.API_BASE_URL + "/api/services/notes/postNote";
            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_POST));
        } catch (Exception e) {
            Log.d(TAG, "Error postNote: " + e.getMessage());
        }
    }

    // =========================================================================
    // SECTION: TENDERS
    // =========================================================================

    public Response getTenders(Context context, String additionalParams, ApiResponseHandler<TendersResponse> handler) {
        // Tender totals are scoped by revenue centre and cached per scoped query.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/tenders/getTenders";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getTenders: " + e.getMessage());
        }

        return null;
    }


    public Response getTenderByType(Context context, String additionalParams, ApiResponseHandler<TenderByTypeResponse> handler) {
        // Same flow as getTenders against the by-type endpoint.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/tenders/getTenderByType";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getTenderByType: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: NOTIFICATION
    // =========================================================================

    public Response getAlertListForLocation(Context context, BigInteger locationId, long timeStamp, ApiResponseHandler<AlertListResponse> handler, boolean isAutoRefresh) {
        String additionalParams = null;
        ContentValues postParams = new ContentValues();
        postParams.put("location_id", locationId.toString());
        // An auto-refresh adds the timestamp to both the parameters and the cache key, so each
        // timestamp gets its own cache row; a manual load uses only the location. Example:
        // location 5, timeStamp 1000 and store centre 12 give
        // "location_id=5&time_stamp=1000&revenue_center_id=12".
        if (isAutoRefresh) {
            additionalParams = String.format(Locale.ENGLISH, "location_id=%d&time_stamp=%d", locationId, timeStamp);
            postParams.put("time_stamp", Long.toString(timeStamp));
        } else {
            additionalParams = String.format(Locale.ENGLISH, "location_id=%d", locationId);
        }
        // Location -2 always uses revenue centre 0
        if (!locationId.equals(BigInteger.valueOf(-2L))) {
             additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        } else {
            // The literal is appended directly here, so the current store is never consulted for
            // this location.
            additionalParams +=  "&revenue_center_id=0";
        }
        // Reads the centre back out of the finished query string, so in both branches the
        // parameter always equals the centre carried by the cache key.
        postParams.put("revenue_center_id", queryStringToPairs(additionalParams).getAsString("revenue_center_id"));

        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getAlertList";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            // Returns the cached alert list for this exact location, timestamp and centre
            // combination, or null.
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getAlertListForLocation: " + e.getMessage());
        }

        return null;
    }

    public Response getNoSales(Context context, String additionalParams, ApiResponseHandler<NoSalesResponse> handler) {
        // Notification-style endpoints from here on share the scoped query, start-request and
        // cached-return sequence.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getNoSales";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getNoSales: " + e.getMessage());
        }

        return null;
    }

    public Response getCancelled(Context context, String additionalParams, ApiResponseHandler<CancelledResponse> handler) {
        // Same flow as getNoSales with the cancelled endpoint.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getCancelled";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getCancelled: " + e.getMessage());
        }

        return null;
    }

    public Response getVoid(Context context, String additionalParams, ApiResponseHandler<VoidResponse> handler) {
        // Same flow as the other notification endpoints, parsed as VoidResponse.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getVoid";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getVoid: " + e.getMessage());
        }

        return null;
    }

    public Response getReturns(Context context, String additionalParams, ApiResponseHandler<ReturnsResponse> handler) {
        // Same flow as the other notification endpoints, parsed as ReturnsResponse.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getReturns";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getReturns: " + e.getMessage());
        }

        return null;
    }

    public Response getReopened(Context context, String additionalParams, ApiResponseHandler<ReopenedResponse> handler) {
        // Same flow as the other notification endpoints, parsed as ReopenedResponse.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getReopened";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getReopened: " + e.getMessage());
        }

        return null;
    }

    public Response getAlertNoSettle(Context context, String additionalParams, ApiResponseHandler<AlertNoSettleResponse> handler) {
        // Same flow as the other notification endpoints, parsed as AlertNoSettleResponse.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getAlertNoSettle";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getAlertNoSettle: " + e.getMessage());
        }

        return null;
    }

    public Response getDiscounts(Context context, String additionalParams, ApiResponseHandler<DiscountsResponse> handler) {
        // Same flow as the other notification endpoints, parsed as DiscountsResponse.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/notification/getDiscounts";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getDiscounts: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: OPERA
    // =========================================================================
    private Response getOperaResponses(String urlPath, Context context, String additionalParams, ApiResponseHandler<?> handler) {
        // Shared helper for the hotel endpoints. It works like the dashboard methods but without
        // revenue-centre scoping, and it places the endpoint name under /api/services/opera/. The
        // wildcard handler type lets each public wrapper pass its own typed handler, and the
        // cached value is parsed into that handler's response type.
        ContentValues postParams = queryStringToPairs(additionalParams);

        try {
            String baseUrl = Constants.API_BASE_URL + "/api/services/opera/" + urlPath;
            // The cache key is baseUrl followed directly by the query, which matches what
            // getCachedData rebuilds from the same two parts.
            String fullUrl = baseUrl + additionalParams;
            handler.setQueryString(fullUrl);

            executeWebRequest(new WebRequest(context, baseUrl, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));

            // Read from the cache and return immediately
            return getCachedData(baseUrl, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            // Logs the endpoint path, because this helper serves several public methods.
            Log.d(TAG, "Error " + urlPath + " : " + e.getMessage());
        }

        return null;
    }


    /**
     * Each wrapper only picks the endpoint name; the typed handler parameter fixes which Response
     * subclass both the cache and the live reply are parsed into.
     */
    public Response getHotelPerformance(Context context, String additionalParams, ApiResponseHandler<HotelPerformanceResponse> handler) {
        return getOperaResponses("getPerformance", context, additionalParams, handler);
    }

    /**
     * Revenue figures use the getRevenue endpoint and are cached under that path plus the caller's
     * query.
     */
    public Response getTodaysRevenue(Context context, String additionalParams, ApiResponseHandler<TodaysRevenueResponse> handler) {
        return getOperaResponses("getRevenue", context, additionalParams, handler);
    }

    /**
     * Room figures use the getRooms endpoint through the same helper.
     */
    public Response getTodaysRooms(Context context, String additionalParams, ApiResponseHandler<TodaysRoomsResponse> handler) {
        return getOperaResponses("getRooms", context, additionalParams, handler);
    }


    /**
     * Arrival graph data, cached under its own endpoint path.
     */
    public Response getArrivals(Context context, String additionalParams, ApiResponseHandler<GraphArrivalsResponse> handler) {
        return getOperaResponses("getGraphArrivals", context, additionalParams, handler);
    }

    /**
     * Departure graph data, cached under its own endpoint path.
     */
    public Response getDepartures(Context context, String additionalParams, ApiResponseHandler<GraphDeparturesResponse> handler) {
        return getOperaResponses("getGraphDepartures", context, additionalParams, handler);
    }

    /**
     * Housekeeping graph data, cached under its own endpoint path.
     */
    public Response getHousekeeping(Context context, String additionalParams, ApiResponseHandler<GraphHouseKeepingResponse> handler) {
        return getOperaResponses("getGraphHousekeeping", context, additionalParams, handler);
    }

    // =========================================================================
    // Performance section
    // =========================================================================

    public Object getPerf(Context context, String additionalParams, ApiResponseHandler<PerfResponse> handler) {
        // Declared to return Object, but the value is always the Response from getCachedData or
        // null.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/performance/getPerf";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getPerf: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // Service Charges section
    // =========================================================================

    public Object getSC(Context context, String additionalParams, ApiResponseHandler<SCResponse> handler) {

        // Service-charge totals are scoped by revenue centre; the return value is the cached
        // SCResponse or null.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/servicecharges/getSC";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getSC: " + e.getMessage());
        }

        return null;
    }

    /**
     * Same flow as getSC against the by-type endpoint, giving a separate cache key.
     */
    public Object getSCByType(Context context, String additionalParams, ApiResponseHandler<SCByTypeResponse> handler) {
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/servicecharges/getSCByType";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getSCByType: " + e.getMessage());
        }

        return null;
    }


    // =========================================================================
    // Order Types section
    // =========================================================================

    public Object getOrderTypes(Context context, String additionalParams, ApiResponseHandler<OrderTypesResponse> handler) {
        // Order types are scoped by revenue centre and cached per scoped query.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/orderTypes/getOrderTypes";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getOrderTypes: " + e.getMessage());
        }

        return null;
    }

    /**
     * The endpoint path is getOrderTypesByType, and the cache key uses that path, so it stays
     * separate from getOrderTypes.
     */
    public Object getOrderTypeChecksByType(Context context, String additionalParams, ApiResponseHandler<OrderTypeChecksByTypeResponse> handler) {
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/orderTypes/getOrderTypesByType";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getOrderTypeChecksByType: " + e.getMessage());
        }

        return null;
    }


    // =========================================================================
    // SECTION: SUPPORT
    // =========================================================================

    public void getSupportConfig(Context context, String additionalParams, ApiResponseHandler<SupportConfigResponse> handler) {

        // Fire-and-forget call: no query string is set on the handler, so the reply is delivered
        // but never cached, and nothing is returned.
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/support/getSupportConfig";
            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
        } catch (Exception e) {
            Log.d(TAG, "Error getSupportConfig: " + e.getMessage());
        }

    }

    // =========================================================================
    // SECTION: STORE
    // =========================================================================

    public Object getStores(Context context, String additionalParams, ApiResponseHandler<StoreResponse> handler) {
        // Stores are not scoped by revenue centre; the caller's query alone is appended to the URL
        // for the cache key.
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String baseUrl = Constants.API_BASE_URL + "/api/services/store/getStores";
            String fullUrl = baseUrl + additionalParams;
            handler.setQueryString(fullUrl);

            executeWebRequest(new WebRequest(context, baseUrl, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));

            // Return cached data immediately
            return getCachedData(baseUrl, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getStores: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: Discounts
    // =========================================================================

    public Object getDiscountsByType(Context context, String additionalParams, ApiResponseHandler<DiscountByTypeResponse> handler) {
        // Discount breakdowns are scoped by revenue centre and cached per scoped query.
        additionalParams = appendRevenueCentreQueryStringParameter(additionalParams);
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/discounts/getDiscountsByType";
            handler.setQueryString(url + additionalParams);

            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getDiscountsByType: " + e.getMessage());
        }

        return null;
    }

    // =========================================================================
    // SECTION: Transfers
    // =========================================================================

    public Object getTransfers(Context context, String additionalParams, ApiResponseHandler<TransfersResponse> handler) {
        // Not scoped by revenue centre; the key is the URL followed by the caller's query as
        // given.
        ContentValues postParams = queryStringToPairs(additionalParams);
        try {
            String url = Constants.API_BASE_URL + "/api/services/getTransfers";
            handler.setQueryString(url + additionalParams);
            executeWebRequest(new WebRequest(context, url, handler, postParams, headers, WebRequest.HTTP_REQUEST_TYPE_GET));
            return getCachedData(url, additionalParams, handler.getResponseType());
        } catch (Exception e) {
            Log.d(TAG, "Error getTransfers: " + e.getMessage());
        }

        return null;
    }

    /**
     * This class is responsible for executing a web request in an asynchronous way (off the main
     * thread)
     */
    public static class WebRequest extends AsyncTask<Void, Void, Object> {
        /**
         * Request types passed straight through to the connector strategy; only POST also sets
         * isHttpPost.
         */
        public static final int HTTP_REQUEST_TYPE_GET = 0;
        public static final int HTTP_REQUEST_TYPE_POST = 1;
        /**
         * Compared with the URL's protocol, so only an https URL selects the TLS connector and
         * every other scheme uses the plain one.
         */
        private static final String CONNECTION_PROTOCOL_HTTPS = "https";

        /**
         * Kept to build the HTTPS connector and to check connectivity before and after the
         * attempt.
         */
        private final Context context;
        private final String url;
        private final ApiResponseHandler<?> handler;
        /**
         * Stored by reference and passed to the connector only when doInBackground runs, so the
         * connector reads the map's contents at that point.
         */
        private final ContentValues headers;
        private final ContentValues pairs;
        private final int page;
        private final int limit;
        private final int httpRequestType;
        private final boolean isHttpPost;

        /**
         * Builds a request with no parameters and no headers: the arguments select the
         * page/limit/headers constructor with null headers.
         */
        public WebRequest(Context context, String url, ApiResponseHandler<?> handler, int httpRequestType) {
            this(context, url, handler, -1, -1, null, httpRequestType);
        }

        /**
         * Page and limit are -1 when they are not given.
         */
        public WebRequest(Context context, String url, ApiResponseHandler<?> handler, ContentValues pairs, ContentValues headers, int httpRequestType) {
            this(context, url, handler, -1, -1, pairs, headers, httpRequestType);
        }

        public WebRequest(Context context, String url, ApiResponseHandler<?> handler, int page, int limit, ContentValues pairs, ContentValues headers, int httpRequestType) {
            this.context = context;
            this.url = url;
            this.handler = handler;
            this.page = page;
            this.limit = limit;
            this.httpRequestType = httpRequestType;
            this.isHttpPost = httpRequestType == HTTP_REQUEST_TYPE_POST;
            this.pairs = pairs;
            this.headers = headers;
        }

        /**
         * Variant without parameters: pairs is always null here.
         */
        public WebRequest(Context context, String url, ApiResponseHandler<?> handler, int page, int limit, ContentValues headers, int httpRequestType) {
            this.context = context;
            this.url = url;
            this.handler = handler;
            this.page = page;
            this.limit = limit;
            this.httpRequestType = httpRequestType;
            this.isHttpPost = httpRequestType == HTTP_REQUEST_TYPE_POST;
            this.pairs = null;
            this.headers = headers;


        }

        /**
         * Uses the plain HTTP connector unless the protocol is https, then hands the chosen
         * connector the full URL string, the parameters and the headers. Its String result becomes
         * the task's result; anything it throws is sorted by doInBackground.
         */
        private String getConnectionResults(String protocol, String baseUri, int httpRequestType,
                                            ContentValues pairs, ContentValues headers)
                throws Exception {
            IConnectorStrategy connectorStrategy = new HTTPConnectorStrategy();
            if(CONNECTION_PROTOCOL_HTTPS.equals(protocol)){
                connectorStrategy = new HTTPSConnectorStrategy(context);
            }
            return connectorStrategy.execute(baseUri, httpRequestType, pairs, headers);
        }

        /**
         * True only for a non-null object whose simple class name is in exceptionArrayList; a
         * String result or an unlisted exception returns false.
         */
        private boolean containsUnKnownException(Object param) {
            if (param == null) {
                return false;
            }
            return exceptionArrayList.contains(param.getClass().getSimpleName());
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Without connectivity no connection is attempted; the IOException returned here
            // becomes local code -1009 in onPostExecute.
            if (!Utils.hasInternetConnectivity(context)) {
                return new IOException("Cannot connect to the server, check to make sure you have an active network connection and try again.");
            }

            try {
                // new URI checks the syntax, and toURL needs an absolute URI with a known
                // protocol. Failures here surface as URISyntaxException, IllegalArgumentException
                // or MalformedURLException; the last one is an IOException whose simple name is
                // listed, so it reports -1003.
                URI targetUrl = new URI(url);
                URL base = targetUrl.toURL();
                return getConnectionResults(base.getProtocol(), url, httpRequestType, pairs, headers);

            } catch (URISyntaxException e) {
                // Rewrapped as UnknownHostException so that its simple name is in
                // exceptionArrayList and onPostExecute reports -1003.
                return new UnknownHostException("Unable to resolve host " + url + ": No address associated with hostname");

            } catch (ConnectException e) {
                // A refused connection is reported in the same way as an unresolved host, also
                // ending as -1003.
                return new UnknownHostException("Unable to resolve host " + url + ": No address associated with hostname");

            } catch (IOException e) {
                // Connectivity is checked again because it may have dropped during the attempt.
                // Otherwise the original IOException is kept, so a SocketTimeoutException still
                // matches the list (-1003) and a ConnectTimeoutException still reaches its own
                // branch (-1010).
                if (!Utils.hasInternetConnectivity(context))
                    return new IOException("Cannot connect to the server, check to make sure you have an active network connection and try again.");
                return e;
            } catch (IllegalArgumentException e) {
                // Unchecked failures from URI handling or from the connector are also reported as
                // unresolved hosts.
                return new UnknownHostException("Unable to resolve host " + url + ": No address associated with hostname");
            } catch (IllegalStateException e) {
                return new UnknownHostException("Unable to resolve host " + url + ": No address associated with hostname");
            } catch (final Exception e) {
                // Any other exception is returned unchanged; unless its simple name is listed,
                // onPostExecute passes its message to onRequestFailure.
                return e;
            }

        }

        @Override
        protected void onPostExecute(Object results) {
            if (handler == null) {
                return;
            }

            if (results instanceof String) {
                //Data may be corrupted and may hamper from processing the data
                try {
                    // A probe parse with the shared Gson, used only to detect malformed JSON; the
                    // parsed object is discarded, and the handler parses the body again with its
                    // own deserializer.
                    gson.fromJson((String) results, Response.class);
                } catch (JsonSyntaxException ex) {
                    // A malformed body is replaced by the local -1003 response, which still goes
                    // through onRequestSuccess and so ends in onFailure.
                    results = getLocalErrorResponse(-1003);
                }
                // this is a successful result
                handler.onRequestSuccess((String) results);
            } else if (containsUnKnownException(results)) {
                // Example: an SSLHandshakeException whose message mentions SSLProtocolException
                // yields -1004; any other handshake failure, or one with a null message, yields
                // -1003.
                if (results instanceof SSLHandshakeException) {
                    String sslErrorMessage = ((SSLHandshakeException) results).getMessage();
                    if (sslErrorMessage != null && sslErrorMessage.contains("SSLProtocolException")) {
                        handler.onRequestSuccess(getLocalErrorResponse(-1004));
                    } else {
                        handler.onRequestSuccess(getLocalErrorResponse(-1003));
                    }
                } else {
                    handler.onRequestSuccess(getLocalErrorResponse(-1003));
                }
            } else if (results instanceof ConnectTimeoutException) {
                // Checked before the IOException branch because ConnectTimeoutException is itself
                // an IOException; with the order swapped it would be reported as -1009.
                handler.onRequestSuccess(getLocalErrorResponse(-1010));
            } else if (results instanceof IOException) {
                // Covers IOExceptions whose simple names are not listed, including the
                // no-connectivity case built in doInBackground.
                handler.onRequestSuccess(getLocalErrorResponse(-1009));
            } else if (results instanceof Exception) {
                // A null result, or an object that is neither a String nor an Exception, matches
                // no branch, and the handler is not called.
                final Exception e = (Exception) results;
                handler.onRequestFailure(e.getMessage());
            }
        }

        /**
         * This method returns a local error response message
         *
         * @param errorCode Error Code
         * @return error response message
         */
        private String getLocalErrorResponse(int errorCode) {
            // Example: -1009 gives {"response_code": -1009}, with the code written as a JSON
            // number, not a string.
            return "{\"response_code\": " + errorCode + "}";
        }
    }

    /**
     * This class serves as a base for a handler to handle the responses from a web request.
     */
    public static abstract class ApiResponseHandler<T extends Response> {
        /**
         * Sample instance whose runtime class and getDeserializer decide how replies are parsed.
         * It must not be null, because the constructors call getClass on it.
         */
        private final T mResponse;
        /**
         * Raw Class taken from the sample; getResponseType returns it unchecked as Class<T>.
         */
        private final Class clazz;

        /**
         * Cache key for successful replies. It stays null for requests that never set it, and
         * those replies are never cached.
         */
        protected String queryString = null;

        /**
         * Optional; when set, it receives the response code before onFailure runs.
         */
        ResponseErrorHandler responseErrorHandler = null;

        public ApiResponseHandler(T response, ResponseErrorHandler responseErrorHandler) {
            mResponse = response;
            clazz = mResponse.getClass();
            this.responseErrorHandler = responseErrorHandler;
        }

        /**
         * With no error handler, non-zero codes reach only onFailure.
         */
        public ApiResponseHandler(T response) {
            mResponse = response;
            clazz = mResponse.getClass();
        }

        public void setResponseErrorHandler(ResponseErrorHandler responseErrorHandler){
            this.responseErrorHandler = responseErrorHandler;
        }

        /**
         * The read methods call this with url + query, so reusing one handler for several calls
         * overwrites the key that its next success is stored under.
         */
        public void setQueryString(String queryString) {
            this.queryString = queryString;
        }

        /**
         * Parses the body with the sample's deserializer, records the raw JSON, and branches on
         * the response code: 0 caches the body and calls onSuccess, while any other code notifies
         * the error handler and calls onFailure. Exceptions thrown while parsing, while caching or
         * inside the subclass's onSuccess are caught and reported through onFailure, with a prefix
         * naming the stage.
         */
        public void onRequestSuccess(String results) {
            String errorPrefix = "Thrown by fromJson. ";
            try {
                // Every pair of adjacent double quotes becomes "0" before parsing; for example,
                // {"total":""} becomes {"total":"0"}, so empty fields parse as zero. The modified
                // text is what gets stored in the cache and in responseJson.
                results = results.replace("\"\"", "\"0\"");
                // fromJson with clazz returns an instance of the sample's class, or null for empty
                // input; null takes the -1003 branch below.
                Object response = mResponse.getDeserializer().fromJson(results, clazz);
                int responseCode;
                if (response instanceof Response) {
                    ((Response) response).setResponseJson(results);
                    // 0 means success. The local bodies built by getLocalErrorResponse carry
                    // negative numbers in response_code.
                    responseCode = ((Response) response).getResponseCode();
                    /* This will set Server version for API in background */
                    if (response instanceof LoginBaseResponse) {
                        /* Using Global variable to avoid sharePreferences */
                        Constants.CACHE_SERVER_VERSION_FOR_API = ((LoginBaseResponse) response).getServerVersionForAPI();
                        // Rebuilds the header so that requests built after this reply send the new
                        // server version.
                        MicrosAPIRequest.updateHeaders();
                    }
                } else {
                    // A null parse result is given the same local code used for malformed bodies.
                    responseCode = -1003;
                }
                DatabaseHandler databaseHandler = InMotionApplication.getDatabaseHandler();
                // From here on, any exception comes from the database or the subclass callbacks
                // rather than from parsing.
                errorPrefix = "Thrown by onSuccess. ";
                if (responseCode != 0) {
                    // Without an error handler, or without a response to read, the code still
                    // reaches onFailure.
                    if (responseErrorHandler != null && response instanceof Response) {
                        responseErrorHandler.onCodeResult(((Response) response).getResponseCode());
                    }
                    // A reply with a message passes its full stored JSON to onFailure, so the
                    // subclass can read the server's text; otherwise only the code, such as
                    // "-1009", is passed.
                    if (response instanceof Response && ((Response) response).getResponseMessage() != null) {
                        onFailure(((Response) response).getResponseJson());
                    } else {
                        onFailure("" + responseCode);
                    }
                } else {
                    // Cache the successful response under its query string
                    if (databaseHandler != null && queryString != null) {
                        // Choosing between update and insert keeps a single row per query string.
                        // The stored text is the quote-replaced body, which getCachedData later
                        // parses.
                        if (databaseHandler.hasResponse(queryString)) {
                            databaseHandler.updateResponse(new ResponseCache(queryString, results));
                        } else {
                            databaseHandler.addResponse(new ResponseCache(queryString, results));
                        }
                    }
                    // Called after the cache write and still inside the try, so an exception
                    // thrown by the subclass is reported through onFailure with the onSuccess
                    // prefix.
                    onSuccess(response);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                // The message carries the stage prefix, e.g. "Thrown by fromJson. " followed by
                // the exception text.
                onFailure(errorPrefix + ex.getMessage());
            }
        }

        /**
         * Receives the message of an exception outside the mapped types; that message may be null.
         */
        public void onRequestFailure(String results) {
            onFailure(results);
        }

        public abstract void onSuccess(Object obj);

        public abstract void onFailure(String message);

        /**
         * The read methods use this to parse the cached copy into the same type as the live reply.
         */
        public Class<T> getResponseType(){
            return clazz;
        }

    }
}
