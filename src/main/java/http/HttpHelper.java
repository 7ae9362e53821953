package http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.context.CommonUtils;

/**
 * The rainbow update server's two requests: the JSON query (POST) and a file download (GET).
 */
public final class HttpHelper {
    private static final int TIMEOUT_MS = 10000;

    private HttpHelper() {
    }

    /** Posts the body; the status code goes to resultCode[0]. Gives the response body, or null. */
    public static InputStream postRequest(String url, String body, int[] resultCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        for (Map.Entry<String, String> header : CommonUtils.buildRainbowHeaders().entrySet()) {
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        resultCode[0] = code;
        return code < 400 ? connection.getInputStream() : connection.getErrorStream();
    }

    /** Opens a GET download; null unless the server answers 200. */
    public static InputStream downloadFile(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
    }
}
