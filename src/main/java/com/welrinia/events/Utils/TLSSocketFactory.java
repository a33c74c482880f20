/*
 * Wraps the platform's TLS socket factory, which the constructor builds once. Cipher-suite queries
 * pass straight through to it. Each createSocket overload delegates to it and then runs the result
 * through enableTLSOnSocket before returning it.
 */
package com.welrinia.events.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for old devices whose default sockets leave TLS 1.1 and 1.2 switched off. Every
 * call goes to the factory of a fresh TLS SSLContext, and each socket it returns gets both
 * protocols enabled.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Set once by the constructor and shared by every override; it is the factory of the
     * SSLContext built there.
     */
    private SSLSocketFactory mInternalSSLSocketFactory;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException when no provider offers "TLS", and init can
        // throw KeyManagementException; both propagate, so the constructor never returns a factory
        // without its inner one.
        SSLContext context = SSLContext.getInstance("TLS");
        // Default key managers, trust managers and random source.
        context.init(null, null, null);
        mInternalSSLSocketFactory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are passed through unchanged; only the enabled protocols differ from the
        // inner factory.
        return mInternalSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mInternalSSLSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket; its protocols are set before it connects, so its later handshake
        // uses them.
        return enableTLSOnSocket(mInternalSSLSocketFactory.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over the already connected socket s; autoClose decides whether closing the
        // SSL socket also closes s.
        return enableTLSOnSocket(mInternalSSLSocketFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(mInternalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(mInternalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(mInternalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(mInternalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Non-SSL sockets are returned unchanged.
     */
    private Socket enableTLSOnSocket(Socket socket) {
        // The enabled set is replaced, not added to, so afterwards only TLSv1.1 and TLSv1.2 are
        // enabled. setEnabledProtocols throws IllegalArgumentException if the platform lacks one
        // of them.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }
}
