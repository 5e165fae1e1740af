/*
 * Base class for the app's Robolectric tests. start() clears the shared alert cache, creates a
 * server for one API version and a Device, and taps past the agreement. The login helpers then
 * fill the login form by view id and return the screen text. start() must run first, directly or
 * through signIn or signInAt, because server and device are only set there. After each test the
 * server is stopped, and token() reads the auth token the app saved so tests can query the server
 * as the signed-in user.
 */
package com.oracle.inmotion;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.util.List;

import device.Device;
import server.StandIn;

/**
 * Starts the stand-in server and the app on the device stand-in, past the agreement, as a user
 * does.
 */
public abstract class AppTest {

    /**
     * Stays null until start() runs, so stopServer checks it before stopping.
     */
    protected StandIn server;
    protected Device device;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The extras go to the Device as a list. "tap Agree" expects the agreement to be the first
     * screen, as on a fresh install.
     */
    protected Device start(int apiVersion, String... extras) throws Exception {
        // A test's app starts as a new process would, without the alerts an earlier test merged.
        Stores.alertsList = null;
        server = new StandIn(apiVersion);
        device = new Device(List.of(extras));
        device.command("tap Agree");
        return device;
    }

    protected String login(String url, String company, String user, String password) {
        device.command("type login_edittext_url " + url);
        device.command("type login_edittext_company " + company);
        device.command("type login_edittext_username " + user);
        device.command("type login_edittext_password " + password);
        device.command("tap login_submit_button");
        return screen();
    }

    /**
     * Starts the app at that API version and signs in as the manager, over https.
     */
    protected String signIn(int apiVersion) throws Exception {
        start(apiVersion);
        return login(server.https(), "acme", "manager", "secret");
    }

    /**
     * Logs out from the navigation menu, confirming.
     */
    protected void logout() {
        device.command("tap Menu");
        device.command("tap Logout");
        device.command("tap OK");
    }

    /**
     * Signs in again from the login form that keeps the server, organisation and user.
     */
    protected String signInAgain(String password) {
        device.command("type login_edittext_password " + password);
        device.command("tap login_submit_button");
        return screen();
    }

    /**
     * Signs in as the manager at API version 6, with the server's data read at that time of day.
     */
    protected String signInAt(LocalTime time) throws Exception {
        // The clock is set after the server exists but before login, so the first data the app
        // loads already reflects that time.
        start(6);
        server.timeOfDay(time);
        return login(server.https(), "acme", "manager", "secret");
    }

    protected String screen() {
        return device.command("screen");
    }

    protected static String token() {
        // Returns an empty string when the app has saved no token; server queries made then carry
        // an empty token.
        return loginPreferences().getString("loginCredentialsAuthToken", "");
    }

    protected static SharedPreferences loginPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_PREFERENCES", Context.MODE_PRIVATE);
    }
}
