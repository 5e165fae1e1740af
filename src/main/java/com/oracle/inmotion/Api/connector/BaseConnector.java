/*
 * Sends one HTTP or HTTPS request and returns the response body as a single string, leaving the
 * transport details to subclasses. execute builds the URL, putting the query string there for GET,
 * and gets a connection from getConnection. It sets the headers and, for POST, writes a
 * form-encoded body. It then asks isRedirectedScenario whether to repeat the whole call against
 * the Location header. Otherwise readInputStream picks the stream to read, and destroy releases
 * the connection in a finally block.
 */
package com.oracle.inmotion.Api.connector;

import android.content.ContentValues;

import com.oracle.inmotion.Api.MicrosAPIRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public abstract class BaseConnector implements IConnectorStrategy {

    private static final String TAG = "BaseConnector";
    /**
     * Applied only as the connect timeout; no read timeout is set here, so this value does not
     * bound a server that accepts the connection and then stalls.
     */
    private static final int TIMEOUT = 75000; // 75 seconds

    protected abstract URLConnection getConnection(URL url, String method) throws Exception;

    protected abstract boolean isRedirectedScenario(URLConnection connection) throws IOException;

    protected abstract void destroy(URLConnection connection);

    protected abstract InputStream readInputStream(URLConnection connection) throws IOException;

    public String execute(String strUrl, int iRequestType, ContentValues cvData,
            ContentValues cvHeader) throws Exception {

        String response = null;
        boolean isPOST = iRequestType == MicrosAPIRequest.WebRequest.HTTP_REQUEST_TYPE_POST;
        String method = isPOST ? "POST" : "GET";
        URLConnection urlConnectionHandler;

        if (!isPOST && cvData != null) {
            strUrl = strUrl + "?" + getRequestParams(cvData); // Append the request params
        }

        URL url = new URL(strUrl);

        urlConnectionHandler = getConnection(url, method);

        urlConnectionHandler.setConnectTimeout(TIMEOUT);

        if (cvHeader != null) { // Set the header in the request
            for (String key : cvHeader.keySet()) {
                String headerValue = cvHeader.getAsString(key);
                urlConnectionHandler.setRequestProperty(key, headerValue);
            }
        }

        // The body must be written before the Location header or status code is read below,
        // because reading either sends the request and output can no longer be written; a null
        // cvData writes an empty body.
        if(isPOST) { // Write the POST params in the request
            urlConnectionHandler.setDoOutput(true);
            OutputStream os = urlConnectionHandler.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getRequestParams(cvData));
            writer.flush();
            writer.close();
            os.close();
        }

        StringBuilder res = new StringBuilder();

        // Read before the redirect check; the recursive call reuses the same request type, data
        // and headers, so a POST is re-sent as a POST to the new location.
        String newUrl = urlConnectionHandler.getHeaderField("Location");

        if (isRedirectedScenario(urlConnectionHandler)) {
            // Send the request to the new URL since URL is redirected
            return execute(newUrl, iRequestType, cvData, cvHeader);
        }

        try {
            InputStream urlConnectionInputStream = readInputStream(urlConnectionHandler);
            // The finally block still runs here, so the connection is disconnected even on this
            // early return of an empty string.
            if (urlConnectionInputStream == null) { // An error status without a body
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnectionInputStream));
            String line;
            // readLine strips line terminators, so a multi-line body is returned joined with no
            // newlines between lines.
            while ((line = reader.readLine()) != null)
                res.append(line);
            urlConnectionInputStream.close();
            response = res.toString();
        } finally {
            destroy(urlConnectionHandler);
        }

        return response;
    }

    /**
     * Builds "k1=v1&k2=v2" with both key and value URL-encoded in UTF-8; a null cvData gives "",
     * and a null value is appended as the text "null".
     */
    private String getRequestParams(ContentValues cvData) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(); // Parse the request params from
                                                // values
        if (cvData != null) {
            boolean first = true;
            for (String key : cvData.keySet()) {
                if (first)
                    first = false;
                else
                    sb.append("&");

                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                String value = cvData.getAsString(key);
                if (value != null) {
                    value = URLEncoder.encode(cvData.getAsString(key), "UTF-8");
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

}
