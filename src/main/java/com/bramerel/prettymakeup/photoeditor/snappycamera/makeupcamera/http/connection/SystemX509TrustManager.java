/*
 * Provides an X509TrustManager that forwards each client and server certificate check to the
 * platform's default trust manager, which is looked up again on every check rather than cached. It
 * also offers a helper that builds a TLS socket factory around that manager and a hostname
 * verifier that defers to the platform default.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.connection;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemX509TrustManager implements X509TrustManager {

    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new SystemX509TrustManager()}, new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // ignore
        }
        // Null if the TLS context cannot be created or initialised; the exception is discarded.
        return socketFactory;
    }

    // Looks up the platform's default X509TrustManager
    static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default certificate store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped because the check methods declare only CertificateException, so lookup
            // failures surface as certificate failures.
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        systemTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        systemTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Unlike the verifier in OkHttpClientFactory, this one adds no empty-host check of its own.
     */
    public static class SystemHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String host, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
        }

    }

}
