/*
 * Rewrites request urls to an override server. resolve prefers the value from setServerUrl and
 * falls back to the system property. When either is present, it swaps the target's scheme, host
 * and port for the base's.
 */
package com.lanvaria.library.common.net;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Where the app's servers are: when the system property "lanvaria.server.url" (or
 * setServerUrl) names a base url such as http://127.0.0.1:8080, every request goes to that
 * scheme, host and port with its own path and query; otherwise urls stay as they are.
 */
public final class ServerSetting {
    public static final String SERVER_URL_PROPERTY = "lanvaria.server.url";
    private static volatile String serverUrl;

    private ServerSetting() {
    }

    public static void setServerUrl(String baseUrl) {
        serverUrl = baseUrl;
    }

    public static String resolve(String url) {
        String base = serverUrl != null ? serverUrl : System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || url == null) {
            return url;
        }
        try {
            URI target = new URI(url);
            URI server = new URI(base);
            // Relative urls and non-http schemes are returned unchanged; the startsWith test
            // accepts both http and https.
            if (target.getScheme() == null || !target.getScheme().startsWith("http")) {
                return url;
            }
            return new URI(server.getScheme(), target.getRawUserInfo(), server.getHost(), server.getPort(),
                    null, null, null).toString() + (target.getRawPath() == null ? "" : target.getRawPath())
                    + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());
        } catch (URISyntaxException e) {
            // A url or base that does not parse is returned as given.
            return url;
        }
    }
}
