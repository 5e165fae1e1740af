package server;

import java.nio.file.Path;

/**
 * Starts the stand-in server in the test's process on free ports, and lets a test look at what it
 * kept.
 */
public class StandIn {

    public final Server server;

    public StandIn(int apiVersion) throws Exception {
        server = new Server(Path.of("stubs/server/data.json"), 0, apiVersion);
    }

    public String http() {
        return "http://127.0.0.1:" + server.httpPort();
    }

    public String https() {
        return "https://localhost:" + server.httpsPort();
    }

    public String deviceToken(String user) {
        return server.data.user("acme", user).deviceToken;
    }

    public int check(String token) {
        return server.sessions.check(token, server.data);
    }

    public void forget(String token) {
        server.sessions.close(token);
    }

    public void stop() {
        server.stop();
    }
}
