/*
 * Builds a Server from the JSON data file with port 0 and the given API version, and fixes its
 * time of day. It gives tests direct access to the server's users, sessions, clock and ledger, so
 * a test can set up a case and then compare the app's behaviour with what the server holds. get()
 * is the only method that goes over HTTP; the rest act on the server's objects in the same
 * process.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalTime;

/**
 * Starts the stand-in server in the test's process on free ports, reading its data at 15:00 of
 * today, and lets a test look at what it kept.
 */
public class StandIn {

    public final Server server;

    public StandIn(int apiVersion) throws Exception {
        server = new Server(Path.of("stubs/server/data.json"), 0, apiVersion);
        // A fixed time keeps the times the server stamps and the totals it computes the same on
        // every run.
        server.timeOfDay = LocalTime.of(15, 0);
    }

    public String http() {
        return "http://127.0.0.1:" + server.httpPort();
    }

    public String https() {
        return "https://localhost:" + server.httpsPort();
    }

    public String deviceToken(String user) {
        // Users are always looked up under "acme".
        return server.data.user("acme", user).deviceToken;
    }

    public int check(String token) {
        return server.sessions.check(token, server.data);
    }

    public void forget(String token) {
        server.sessions.close(token);
    }

    /**
     * Moves the server's time of day, as if that much of the day had passed.
     */
    public void timeOfDay(LocalTime time) {
        server.timeOfDay = time;
    }

    /**
     * Ages a session by that many minutes of not being used.
     */
    public void age(String token, long minutes) {
        server.sessions.age(token, minutes);
    }

    public void expirePassword(String user) {
        server.data.user("acme", user).passwordExpired = true;
    }

    /**
     * Today's net sales of a store or revenue centre up to the server's time of day.
     */
    public double salesToday(long store, long revenueCenter) {
        Ledger ledger = server.ledger();
        // Sums from midnight (LocalTime.MIN) up to the time of the ledger's now, and returns only
        // the net figure.
        return Totals.of(ledger, store, revenueCenter, 0, LocalTime.MIN, ledger.now.toLocalTime()).net;
    }

    /**
     * A signed-in GET to the stand-in, for comparing what the app shows with what it was sent.
     */
    public JsonObject get(String pathAndQuery, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(http() + "/api/services/" + pathAndQuery).openConnection();
        connection.setRequestProperty("auth_token", token);
        // getInputStream throws an IOException on an error status, so a rejected request fails the
        // test instead of parsing an error body. The body must be a JSON object, or
        // getAsJsonObject throws.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public void stop() {
        server.stop();
    }
}
