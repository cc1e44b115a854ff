/*
 * Sends GET requests and form-encoded POST requests and returns each reply body as UTF-8 text.
 * Every request passes through resolve, which escapes the URL and may swap its scheme and host,
 * then open, which sets the timeouts, then read, which demands status 200, drains the body and
 * disconnects. Nothing is kept between calls except the system property, which is read again on
 * each request.
 */
package com.zalratec.aiastrologer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * All of the app's HTTP goes through here. When the system property "aiastrologer.services" is
 * set (for example to http://127.0.0.1:8080), the scheme and host of every URL are replaced by it,
 * so the services can be answered on this machine.
 */
public class HttpRequestHelper {

    static URL resolve(String url) throws IOException {
        // bytes a URL may not hold as they are, such as spaces and non-ASCII letters, are escaped
        StringBuilder escaped = new StringBuilder();
        // The URL is escaped byte by byte in its UTF-8 form; a '%' already present is kept as it
        // is, so an already escaped URL passes through unchanged.
        for (byte b : url.getBytes("UTF-8")) {
            // Java bytes are signed, so every byte of a multi-byte letter is negative and falls
            // under the first test; for example é is the two bytes C3 A9 and becomes %C3%A9, and a
            // space becomes %20.
            if (b < 0x21 || b > 0x7e) escaped.append(String.format("%%%02X", b & 0xff));
            else escaped.append((char) b);
        }
        url = escaped.toString();
        String base = System.getProperty("aiastrologer.services");
        if (base != null && !base.isEmpty()) {
            URL original = new URL(url);
            // getFile keeps both path and query, so a URL with path /login.php and query a=1
            // becomes the base followed by /login.php?a=1; a URL with no path at all gets a single
            // slash.
            String file = original.getFile();
            return new URL(base + (file.isEmpty() ? "/" : file));
        }
        return new URL(url);
    }

    /**
     * Posts the parameters form-encoded and returns the reply body; a reply other than 200 throws.
     */
    public static String sendPostRequest(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return read(connection);
    }

    public static String sendGetRequest(String url) throws IOException {
        return read(open(url));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) resolve(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            // Disconnecting in finally releases the connection whether the body was read or an
            // exception was thrown.
            connection.disconnect();
        }
    }
}
