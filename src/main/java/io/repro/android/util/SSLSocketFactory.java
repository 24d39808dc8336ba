/*
 * Wraps the platform's default SSL socket factory so that every socket it creates has SSLv2 and
 * SSLv3 removed from its enabled protocols. create fetches the default factory and returns null if
 * it is not an SSLSocketFactory. Each createSocket overload delegates first, then passes the
 * result through decorate, which edits the protocol list and logs the change. Cipher-suite queries
 * go straight to the delegate.
 */
package io.repro.android.util;

import io.repro.android.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

public final class SSLSocketFactory extends javax.net.ssl.SSLSocketFactory {
    private static final String PROTOCOL_SSLV2 = "SSLv2";
    private static final String PROTOCOL_SSLV3 = "SSLv3";

    private final javax.net.ssl.SSLSocketFactory mDelegate;

    private SSLSocketFactory(javax.net.ssl.SSLSocketFactory delegate) {
        mDelegate = delegate;
    }

    /**
     * Joins with ", " but skips the separator while the builder is still empty, so a leading empty
     * string swallows the next separator: {"", "TLSv1"} gives "TLSv1".
     */
    private String concatStrings(String[] strings) {
        StringBuilder sb = new StringBuilder();
        for (String s: strings) {
            sb.append(sb.length() == 0 ? "" : ", ");
            sb.append(s);
        }
        return sb.toString();
    }

    public static SSLSocketFactory create() {
        javax.net.ssl.SSLSocketFactory delegate = getDelegate();
        if (delegate != null) {
            return new SSLSocketFactory(delegate);
        } else {
            return null;
        }
    }

    /**
     * Null and non-SSL sockets pass through unchanged. Example: enabled {SSLv3, TLSv1, TLSv1.2}
     * becomes {TLSv1, TLSv1.2}. If only SSLv3 was enabled, the list becomes empty, so the socket's
     * supported protocols minus the two legacy ones are used instead.
     */
    private Socket decorate(Socket socket) {
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
            // throw on remove.
            List<String> protocols = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            removeLegacyProtocols(protocols);
            if (protocols.size() == 0) {
                Log.w("Try to connect by using supported protocols");
                protocols = new ArrayList<>(Arrays.asList(sslSocket.getSupportedProtocols()));
                removeLegacyProtocols(protocols);
            }

            setEnabledProtocols(sslSocket, protocols);
        }

        return socket;
    }

    private static javax.net.ssl.SSLSocketFactory getDelegate() {
        SocketFactory factory = javax.net.ssl.SSLSocketFactory.getDefault();
        if (factory != null && factory instanceof javax.net.ssl.SSLSocketFactory) {
            return (javax.net.ssl.SSLSocketFactory) factory;
        } else {
            return null;
        }
    }

    private void removeLegacyProtocols(List<String> protocols) {
        // List.remove(Object) removes one matching entry and leaves the list unchanged when the
        // name is absent.
        protocols.remove(PROTOCOL_SSLV3);
        protocols.remove(PROTOCOL_SSLV2);
    }

    private void setEnabledProtocols(SSLSocket sslSocket, List<String> newProtocols) {
        // Captured before the change so the verbose log can show the old and new lists, e.g.
        // [SSLv3, TLSv1] -> [TLSv1].
        String[] oldProtocols = sslSocket.getEnabledProtocols();
        String[] protocols = new String[newProtocols.size()];
        newProtocols.toArray(protocols);

        sslSocket.setEnabledProtocols(protocols);

        Log.v("Enabled protocols: ["
                + concatStrings(oldProtocols)
                + "] -> ["
                + concatStrings(protocols)
                + "]");
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return decorate(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return decorate(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return decorate(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return decorate(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        return decorate(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }
}
