/*
 * The setters each return this, so a request is built by chaining them. connect() then opens an
 * HttpURLConnection and applies the method, the timeouts and the headers in the order they were
 * added. If a body was set, it writes that body as UTF-8. The request is sent at that point, and
 * the caller owns the returned connection: reading status and body and disconnecting are left to
 * it.
 */
package com.selmenex.livenesscheck.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: connect() sends it and returns the connection, whose status and body the
 * caller reads.
 */
public class HttpRequest {
    /**
     * Applied separately to connecting and to each read, so one request can take longer than 15 s
     * in all.
     */
    private static final int TIMEOUT_MS = 15000;
    private final String url;
    private String method = "GET";
    /**
     * Kept in insertion order; adding the same name again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpURLConnection connect() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            // try-with-resources closes the output stream once the body is written, before the
            // caller reads the response.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }
}
