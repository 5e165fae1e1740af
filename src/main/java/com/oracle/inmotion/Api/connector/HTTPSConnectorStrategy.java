/*
 * HTTPS strategy for BaseConnector, with the same redirect and stream rules as the plain HTTP one.
 * Each connection gets this object as its hostname verifier and a fresh SecureSocketFactory built
 * from the stored Context. Building that factory also runs the security-provider update check, so
 * the check repeats on every request. verify simply delegates to the platform's default verifier.
 */
package com.oracle.inmotion.Api.connector;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HTTPSConnectorStrategy extends BaseConnector implements HostnameVerifier {

    private static final String TAG = "HTTPSConnectorStrategy";
    /**
     * Passed to SecureSocketFactory.easyTrustInstance once per connection, which needs it for the
     * Play services provider check.
     */
    private Context mContext;

    public HTTPSConnectorStrategy(Context context) {
        mContext = context;
    }

    @Override
    protected URLConnection getConnection(URL url, String method) throws Exception {
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        // These setters affect only this connection, not the process-wide HTTPS defaults, and they
        // must be called before the connection is opened, which execute does later via headers,
        // output or the response code.
        urlConnection.setHostnameVerifier(this);
        urlConnection.setSSLSocketFactory(SecureSocketFactory.easyTrustInstance(mContext));
        urlConnection.setRequestMethod(method);
        return urlConnection;
    }

    @Override
    protected boolean isRedirectedScenario(URLConnection connection) throws IOException {
        // Uses the same three redirect codes as the HTTP strategy; any other status, including 307
        // and 308, is read as a normal response.
        int connectionResponseCode = ((HttpsURLConnection) connection).getResponseCode();
        return (connectionResponseCode == HttpsURLConnection.HTTP_MOVED_PERM
                || connectionResponseCode == HttpsURLConnection.HTTP_MOVED_TEMP
                || connectionResponseCode == HttpsURLConnection.HTTP_SEE_OTHER);
    }

    @Override
    protected void destroy(URLConnection connection) {
        ((HttpsURLConnection) connection).disconnect();
    }

    /**
     * Verifies that the hostname matches the server's certificate
     */
    public boolean verify(String hostname, SSLSession session) {
        // minimum required verification is that our hostname in one of the subjects in the first
        // certificate provided by the server
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @Override
    protected InputStream readInputStream(URLConnection connection) throws IOException {
        HttpsURLConnection srvCon = ((HttpsURLConnection) connection);

        // The stream choice matches the HTTP strategy: a 200 or redirect status reads the input
        // stream, and every other status reads the possibly null error stream.
        int  iResponse = srvCon.getResponseCode();
        if (iResponse == HttpsURLConnection.HTTP_OK)
            return srvCon.getInputStream();

        if (iResponse == HttpsURLConnection.HTTP_MOVED_PERM || iResponse == HttpsURLConnection.HTTP_MOVED_TEMP
                || iResponse == HttpsURLConnection.HTTP_SEE_OTHER)
            return srvCon.getInputStream();

        return srvCon.getErrorStream();
    }
}
