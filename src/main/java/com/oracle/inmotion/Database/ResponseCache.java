/*
 * Holds one cached row: its id, the request text used as the lookup key, the response body and the
 * updated timestamp string. When reading a row, DatabaseHandler fills all four fields. When
 * writing, it uses only request and response, because the database assigns id and stamps the time
 * itself.
 */
package com.oracle.inmotion.Database;

public class ResponseCache {

    private int id;
    private String request;
    private String response;
    private String lastUpdated;

    public ResponseCache() {
    }

    public ResponseCache(int id, String request, String response,
            String lastUpdated) {
        this.id = id;
        this.request = request;
        this.response = response;
        this.lastUpdated = lastUpdated;
    }

    /**
     * Leaves id at 0 and lastUpdated null, which is enough for addResponse, updateResponse and
     * deleteResponse because they ignore both fields.
     */
    public ResponseCache(String request, String response) {
        this.request = request;
        this.response = response;
    }

    public int getID() {
        return id;
    }

    public String getRequest() {
        return request;
    }

    public String getResponse() {
        return response;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

}
