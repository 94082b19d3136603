/*
 * Creates data sources that open an address with HttpURLConnection and follow redirects by hand,
 * applying the user agent, timeouts and default headers on every hop. open returns the content
 * length of the first 2xx response and keeps that connection until close. Default headers live in
 * one map shared by every data source this factory made, and the map is read at each open.
 */
package com.garleria.base.exoplay;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import e.h.a.a.w4.f0;
import e.h.a.a.w4.s0;

/**
 * Opens stream addresses over HTTP(S) for the player: user agent, timeouts and the default request
 * headers on every request; redirects are followed, across http/https only when allowed.
 */
public class GSYExoHttpDataSourceFactory implements f0.a_2 {
    /**
     * At most this many redirects are followed: the loop makes up to 21 requests and fails if the
     * last one still redirects.
     */
    public static final int MAX_REDIRECTS = 20;
    private final String userAgent;
    private final s0 listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final Map<String, String> requestProperties = new HashMap<>();

    public GSYExoHttpDataSourceFactory(String userAgent, s0 listener, int connectTimeoutMillis, int readTimeoutMillis,
                                       boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public f0.a_2 setDefaultRequestProperties(Map<String, String> properties) {
        // Replaces rather than merges: null or an empty map clears all default headers.
        requestProperties.clear();
        if (properties != null) requestProperties.putAll(properties);
        return this;
    }

    @Override
    public f0 createDataSource() {
        return new f0() {
            private HttpURLConnection connection;

            @Override
            public long open(String address) throws IOException {
                URL url = new URL(address);
                for (int i = 0; i <= MAX_REDIRECTS; i++) {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(connectTimeoutMillis);
                    connection.setReadTimeout(readTimeoutMillis);
                    // The loop handles redirects itself, so each hop gets the headers and the
                    // protocol check.
                    connection.setInstanceFollowRedirects(false);
                    if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
                    for (Map.Entry<String, String> e : requestProperties.entrySet()) {
                        connection.setRequestProperty(e.getKey(), e.getValue());
                    }
                    int code = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    // Any 2xx response returns the length, or -1 when the server gives none.
                    if (code / 100 == 2) return connection.getContentLengthLong();
                    connection.disconnect();
                    // A 404 fails at once as "HTTP 404 for" followed by the address; a 3xx without
                    // a Location header fails the same way.
                    if (code / 100 != 3 || location == null) throw new IOException("HTTP " + code + " for " + url);
                    // Location may be relative; it is resolved against the current address, which
                    // supplies the host and protocol.
                    URL next = new URL(url, location);
                    // With cross-protocol redirects off, a redirect from http to https, or back,
                    // fails instead of being followed.
                    if (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol())) {
                        throw new IOException("cross-protocol redirect to " + next);
                    }
                    url = next;
                }
                throw new IOException("too many redirects: " + address);
            }

            @Override
            public void close() {
                if (connection != null) connection.disconnect();
                connection = null;
            }
        };
    }
}
