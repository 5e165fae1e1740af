/*
 * Keeps the latest parsed reply per query string in a map guarded by the object's lock; a repeated
 * query string replaces the earlier reply.
 */
package com.oracle.inmotion.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * The parsed responses of this session, by query string. Cleared at logout.
 */
public class ResponseCache {

    private final Map<String, Object> responses = new HashMap<>();

    public synchronized void addToCache(String queryString, Object response) {
        responses.put(queryString, response);
    }

    public synchronized void clearCache() {
        responses.clear();
    }
}
