/*
 * Builds OkHttp client builders whose TLS certificate checks are delegated to the platform default
 * trust manager. Their hostname check rejects empty hosts before deferring to the platform default
 * verifier. createClientBuilder also fixes timeouts and disables proxies, while configureSsl
 * applies only the TLS part to a builder the caller already has. createSslSocketFactory stores its
 * trust manager in a static field, which both public methods pass to OkHttp together with the
 * socket factory.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.connection;

import android.text.TextUtils;

import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    /**
     * Written as a side effect of createSslSocketFactory. Java evaluates arguments left to right,
     * so in sslSocketFactory(createSslSocketFactory(), trustManager) the field already holds the
     * new manager when it is read.
     */
    private static SystemTrustManager trustManager;

    /**
     * Creates an SSLSocketFactory that validates certificates against the system trust store
     *
     * @return SSLSocketFactory
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            trustManager = new SystemTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if TLS setup threw; the exception is only printed.
        return sslSocketFactory;
    }

    private static class NonEmptyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String host, SSLSession sslSession) {
            // A null or empty host fails at once; any other host is decided by the platform's
            // default verifier.
            return !TextUtils.isEmpty(host)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
        }
    }

    public static OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Configure SSL
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new NonEmptyHostnameVerifier());

        // Configure timeouts
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(8000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000L, TimeUnit.MILLISECONDS);

        // Configure proxy
        builder.proxy(Proxy.NO_PROXY);

        return builder;
    }

    public static void configureSsl(OkHttpClient.Builder builder) {
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new NonEmptyHostnameVerifier());
    }

    /**
     * Each check looks up the platform trust manager afresh through SystemX509TrustManager and
     * lets its CertificateException propagate, which fails the handshake.
     */
    public static class SystemTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            SystemX509TrustManager.systemTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            SystemX509TrustManager.systemTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }

}
