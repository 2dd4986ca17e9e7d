/*
 * Apache HttpClient SSL socket factory whose sockets come from a TLS context using
 * CertificateTrustManager, so server chains are judged by that manager and not by the key store
 * passed to the superclass. Layered sockets also go through the superclass hostname verifier
 * before they are returned.
 */
package app.ui;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    public final SSLContext sslContext;

    public TrustAllSocketFactory(KeyStore keyStore) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null random source make the provider fall back to its defaults
        // for both.
        sslContext.init(null, new TrustManager[]{new CertificateTrustManager()}, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port,
                                     boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);
        // On a host mismatch the verifier throws an IOException, which ends the connection before
        // the socket is returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
