/*
 * Checks server certificates by accepting only a fixed set of auth types and then passing the
 * chain to the platform's default X509 trust manager, which is built on the system trust store.
 * Client chains get no check, and no accepted issuers are advertised. TrustAllSocketFactory
 * installs it in its SSLContext.
 */
package app.ui;

import com.veldalor.ejedalen.MainActivity;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificateTrustManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Null or empty input raises the unchecked IllegalArgumentException rather than
        // CertificateException.
        if (chain == null || chain.length == 0) {
            throw new IllegalArgumentException("Certificate is null or empty");
        }
        if (authType == null || authType.length() == 0) {
            throw new IllegalArgumentException("Authtype is null or empty");
        }
        // The auth type is matched case-insensitively, so "rsa" passes the same way as "RSA".
        if (authType.equalsIgnoreCase("ECDHE_RSA") || authType.equalsIgnoreCase("ECDHE_ECDSA") ||
                authType.equalsIgnoreCase("RSA") || authType.equalsIgnoreCase("ECDSA") ||
                authType.equalsIgnoreCase("GENERIC")) {
            // Verify the chain against the system trust store
            TrustManagerFactory factory;
            try {
                factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default set of trusted
                // CAs.
                factory.init((KeyStore) null);
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            // The first X509TrustManager found decides the result; if its check throws, that
            // CertificateException reaches the caller unchanged.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    return;
                }
            }
            throw new CertificateException("No default trust manager");
        }
        // Any other auth type, such as "DHE_RSA", is written to MainActivity.statusView before the
        // check fails.
        MainActivity.statusView.setText("Certificate is not trust: " + authType);
        throw new CertificateException("Certificate is not trust");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
