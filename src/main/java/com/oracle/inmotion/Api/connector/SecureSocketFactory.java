/*
 * Wraps an SSLSocketFactory taken from an SSLContext and sets the enabled protocols on every
 * SSLSocket it hands out. Both static entry points first try to update the platform security
 * provider through Google Play services. They then build either a "TLS" context with the default
 * key and trust managers or the default SSLContext. All five createSocket overloads delegate to
 * the wrapped factory and then pass the result through createSecureSocket.
 */
package com.oracle.inmotion.Api.connector;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SecureSocketFactory extends SSLSocketFactory {

    /**
     * This array is passed to setEnabledProtocols on each socket, and every name in it must be
     * supported by that socket, or SSLSocket throws IllegalArgumentException when the socket is
     * created.
     */
    private final String[] mSecureProtocols = {"TLSv1", "TLSv1.1", "TLSv1.2"};
    private final String[] mStandardProtocols = {"TLSv1"};
    private SSLSocketFactory mSocketFactory;
    /**
     * Both constructors overwrite this field initializer with mSecureProtocols before any socket
     * can be made.
     */
    private String[] mSelectedProtocols = mStandardProtocols;

    private SecureSocketFactory() throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getDefault();
        mSocketFactory = context.getSocketFactory();
        mSelectedProtocols = mSecureProtocols;
    }

    private SecureSocketFactory(String algorithm, KeyManager[] km, TrustManager[] tm, SecureRandom random)
            throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(algorithm);
        // Null key and trust manager arrays make init use the installed default managers, and a
        // null SecureRandom uses the default source.
        context.init(km, tm, random);
        mSocketFactory = context.getSocketFactory();
        mSelectedProtocols = mSecureProtocols;
    }

    /**
     * Installs or updates the security provider only when Play services reports SUCCESS;
     * installIfNeeded runs synchronously on the caller's thread, and any exception is swallowed so
     * socket creation goes ahead with whatever provider is present.
     */
    private static void checkSecurityUpdates(Context context) {

        try {
            int iStatus =
                    GoogleApiAvailabilityLight.getInstance().
                            isGooglePlayServicesAvailable(context);
            if (iStatus == ConnectionResult.SUCCESS)
                ProviderInstaller.installIfNeeded(context);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the provider check before building the context so the new context can pick up an
     * updated provider.
     */
    public static SecureSocketFactory easyTrustInstance(Context context) throws KeyStoreException,
            NoSuchAlgorithmException, KeyManagementException {
        checkSecurityUpdates(context);

        return new SecureSocketFactory("TLS", null, null, null);
    }

    public static SecureSocketFactory getDefault(Context context) throws NoSuchAlgorithmException {
        checkSecurityUpdates(context);
        return new SecureSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket s; autoClose decides whether closing the TLS
        // socket also closes s.
        Socket socket = mSocketFactory.createSocket(s, host, port, autoClose);
        return createSecureSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = mSocketFactory.createSocket(host, port);
        return createSecureSocket(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        Socket socket = mSocketFactory.createSocket(host, port, localHost, localPort);
        return createSecureSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = mSocketFactory.createSocket(host, port);
        return createSecureSocket(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket socket =
                mSocketFactory.createSocket(address, port, localAddress, localPort);
        return createSecureSocket(socket);
    }

    private Socket createSecureSocket(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged with no protocol restriction
        // applied.
        if (socket != null && (socket instanceof SSLSocket))
            ((SSLSocket)socket).setEnabledProtocols(mSelectedProtocols);
        return socket;
    }
}
