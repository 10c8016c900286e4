// Stand-in of the host platform; see README.md.
package kd.bos.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

/** HTTP calls; an answer of status 400 or more is an IOException. */
public class HttpClientUtils {
    private static final int DEFAULT_TIMEOUT = 10000;

    public static String postjson(String url, Map<String, String> header, String body) throws IOException {
        return postjson(url, header, body, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public static String postjson(String url, Map<String, String> header, String body, int connectionTimeout, int readTimeout)
        throws IOException {
        return send("POST", url, header, body, connectionTimeout, readTimeout);
    }

    /** The params are added to the URL's query. */
    public static String get(String url, Map<String, String> header, Map<String, Object> params, int connectionTimeout, int readTimeout)
        throws IOException {
        if (params != null && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + params.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        }
        return send("GET", url, header, null, connectionTimeout, readTimeout);
    }

    private static String send(String method, String url, Map<String, String> header, String body, int connectionTimeout,
                               int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);
            if (header != null) {
                header.forEach(connection::setRequestProperty);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status >= 400) {
                    throw new IOException(String.format("HTTP %s %s: %s", status, url, text));
                }
                return text;
            }
        } finally {
            connection.disconnect();
        }
    }
}
