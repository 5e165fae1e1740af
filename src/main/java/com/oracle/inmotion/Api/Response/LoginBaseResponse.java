package com.oracle.inmotion.Api.Response;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.oracle.inmotion.InMotionApplication;

/**
 * <pre>
 * responsibility :This class is base of login response
 * </pre>
 *
 */
 public class LoginBaseResponse extends Response {

    @SerializedName("serverVersionForAPI")
    private int serverVersionForAPI;

    /**
     * The value read from preferences is stored in the field, so later calls skip the preference
     * read unless it was 0. If no value is cached, the default is 2.
     */
    public int getServerVersionForAPI() {
        // fall back to the cached server version when the response carries none
        if(serverVersionForAPI==0){
            SharedPreferences versionPref = InMotionApplication.getAppContext().getSharedPreferences("appUpdatePreference", Context.MODE_PRIVATE);
            serverVersionForAPI = versionPref.getInt("app.cachedServerVersion", 2);
        }
        return serverVersionForAPI;
    }

}
