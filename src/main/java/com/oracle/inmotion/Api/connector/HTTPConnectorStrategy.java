/*
 * Plain-HTTP strategy for BaseConnector: it opens an HttpURLConnection with the requested method,
 * treats 301, 302 and 303 as redirects, chooses which body stream to read from the status code,
 * and disconnects when execute is done.
 */
package com.oracle.inmotion.Api.connector;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class HTTPConnectorStrategy extends BaseConnector {

    @Override
    protected URLConnection getConnection(URL url, String method) throws IOException, ProtocolException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(method);
        return urlConnection;
    }

    @Override
    protected boolean isRedirectedScenario(URLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not been sent yet, so this is where execute
        // first waits on the server.
        int connectionResponseCode = ((HttpURLConnection) connection).getResponseCode();
        return (connectionResponseCode == HttpURLConnection.HTTP_MOVED_PERM
                || connectionResponseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || connectionResponseCode == HttpURLConnection.HTTP_SEE_OTHER);
    }

    @Override
    protected void destroy(URLConnection connection) {
        ((HttpURLConnection) connection).disconnect();
    }

    @Override
    protected InputStream readInputStream(URLConnection connection) throws IOException {
        HttpURLConnection srvCon = ((HttpURLConnection) connection);

        // Status 200 and the redirect codes read getInputStream; any other status reads
        // getErrorStream, which can be null when the server sent no body, a case execute turns
        // into "".
        int iResponse = srvCon.getResponseCode();
        if (iResponse == HttpURLConnection.HTTP_OK)
            return srvCon.getInputStream();

        if (iResponse == HttpURLConnection.HTTP_MOVED_PERM || iResponse == HttpURLConnection.HTTP_MOVED_TEMP
                || iResponse == HttpURLConnection.HTTP_SEE_OTHER)
            return srvCon.getInputStream();

        return srvCon.getErrorStream();
    }
}
