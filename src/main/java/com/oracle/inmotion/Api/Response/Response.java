/*
 * Base for the API replies: Gson fills the response code, the string-to-string message map and
 * lastupdated, and getDeserializer supplies the Gson used to parse the reply, which subclasses
 * such as SalesResponse and StoreResponse replace with ones carrying custom adapters.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Response
{
    @SerializedName("response_code")
    private int responseCode;
    @SerializedName("response_message")
    private Map<String, String> responseMessage;
    /**
     * With the plain Gson from getDeserializer this maps to the JSON key "lastupdated".
     */
    private String lastupdated;

    /**
     * Holds whatever raw text a caller passes to setResponseJson; nothing in this class fills it.
     */
    private String responseJson;

    public int getResponseCode()
    {
        return responseCode;
    }

    public void setResponseMessage(Map<String, String> responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getLastupdated()
    {
        return lastupdated;
    }

    public void setLastupdated(String lastupdated)
    {
        this.lastupdated = lastupdated;
    }

    public String getResponseCodeDescription()
    {
        // Codes 0 to 11 each have a fixed text; any other value, such as 12 or -1, falls through
        // to the default text.
        switch (responseCode) {
            case 0:  return "Success";
            case 1:  return "Unauthenticated";
            case 2:  return "User not found";
            case 3:  return "Server error";
            case 4:  return "No recent update";
            case 5:  return "Invalid credentials";
            case 6:  return "Invalid organization name";
            case 7:  return "User account locked";
            case 8:  return "User account suspended";
            case 9:  return "User account not active";
            case 10: return "Unknown client";
            case 11: return "No location in scope";
            default: return "Not a recognized code";
        }
    }

    public Map<String, String> getResponseMessage() {
        return responseMessage;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public Gson getDeserializer() {
        // Builds a new default Gson on each call.
        return new Gson();
    }
}
