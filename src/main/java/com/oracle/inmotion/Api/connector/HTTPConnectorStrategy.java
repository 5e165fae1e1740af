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
        int connectionResponseCode = ((HttpURLConnection) connection).getResponseCode();
        return (connectionResponseCode == 301 || connectionResponseCode == 302 || connectionResponseCode == 303);
    }

    @Override
    protected void destroy(URLConnection connection) {
        ((HttpURLConnection) connection).disconnect();
    }

    @Override
    protected InputStream readInputStream(URLConnection connection) throws IOException {
        HttpURLConnection srvCon = ((HttpURLConnection) connection);

        int iResponse = srvCon.getResponseCode();
        if (iResponse == 200)
            return srvCon.getInputStream();

        if (iResponse == 301 || iResponse == 302 || iResponse == 303)
            return srvCon.getInputStream();

        return srvCon.getErrorStream();
    }
}
