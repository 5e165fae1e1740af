package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The auth tokens handed out at login, and the rules that end them: a session idle for more than
 * IDLE_MINUTES answers 25 (timed out), one older than MAX_HOURS answers 26 (expired).
 */
class Sessions {

    static final long IDLE_MINUTES = 60;
    static final long MAX_HOURS = 24 * 30;

    private static class Session {
        final Data.User user;
        long created;
        long lastUsed;

        Session(Data.User user, long now) {
            this.user = user;
            this.created = now;
            this.lastUsed = now;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    String open(Data.User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(user, System.currentTimeMillis()));
        return token;
    }

    void close(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /**
     * 0 when the token is valid, else the code that refuses it; an ended session keeps its code.
     */
    int check(String token, Data data) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return 1;
        }
        long now = System.currentTimeMillis();
        if (now - session.created > MAX_HOURS * 3_600_000L) {
            return 26;
        }
        if (now - session.lastUsed > IDLE_MINUTES * 60_000L) {
            return 25;
        }
        session.lastUsed = now;
        return 0;
    }

    Data.User user(String token) {
        return sessions.get(token).user;
    }

    /**
     * Moves a session's clock back, as if it had been opened and last used that long ago.
     */
    void age(String token, long minutes) {
        Session session = sessions.get(token);
        session.created -= minutes * 60_000L;
        session.lastUsed -= minutes * 60_000L;
    }
}
