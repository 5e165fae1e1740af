/*
 * Parses the login reply: the Login block under "login" and a forgot-password URL. It also
 * inherits the server-version lookup from LoginBaseResponse, which falls back to a cached
 * preference when the reply carries 0. Login holds the language and its version, the country, an
 * auth token, the 24-hour and single-location flags, and a res map of strings.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * <pre>
 * responsibility :This class extends the LoginBaseResponse consists of login response parameters
 * </pre>
 *
 */
 public class LoginResponse extends LoginBaseResponse {

    @SerializedName("login")
    private Login login;

    @SerializedName("forgotpassUrl")
    private String forgotpassUrl;

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public String getForgotpassUrl() {
        return forgotpassUrl;
    }

    public void setForgotpassUrl(String forgotpassUrl) {
        this.forgotpassUrl = forgotpassUrl;
    }

    public class Login {

        @SerializedName("language")
        private String language;

        @SerializedName("is_24_hour")
        private Boolean is24Hour;

        @SerializedName("auth_token")
        private String authToken;

        @SerializedName("country")
        private String country;

        @SerializedName("is_single_location")
        private Boolean isSingleLocation;

        @SerializedName("language_version")
        private String languageVersion;

        /**
         * Holds whatever string pairs the JSON object under "res" contains, and is null when that
         * key is absent.
         */
        public Map<String, String> getRes() {
            return res;
        }

        public void setRes(Map<String, String> res) {
            this.res = res;
        }

        @SerializedName("res")
        private Map<String,String> res;

        public String getLanguageVersion() {
            return languageVersion;
        }

        public void setLanguageVersion(String languageVersion) {
            this.languageVersion = languageVersion;
        }

        /**
         * Returns the raw wrapper, so an absent is_single_location gives null.
         */
        public Boolean getIsSingleLocation() {
            return isSingleLocation;
        }

        public void setIsSingleLocation(Boolean isSingleLocation) {
            this.isSingleLocation = isSingleLocation;
        }

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * Folds null into false, so a reply without is_24_hour reads as false while true stays
         * true. Unlike getIsSingleLocation, it never returns null.
         */
        public Boolean getIs24Hour() {
            return is24Hour != null && is24Hour;
        }

        public void setIs24Hour(Boolean is24Hour) {
            this.is24Hour = is24Hour;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

    }
}
