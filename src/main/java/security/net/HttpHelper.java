/*
 * Performs a blocking POST of a byte body over a prepared HttpURLConnection and returns the
 * response body as UTF-8 text, or an empty string when an IOException occurs. postBytes connects,
 * writes and flushes, then hands the input stream to readStreamToString, which closes it. Its
 * finally block then closes the output stream and disconnects, whatever the outcome. parseUrl
 * turns a string into a URL, or null when it is malformed.
 */
package security.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.helper.LogUtil;
import app.log2.Logger2;
import security.SecurityProfileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public final class HttpHelper {
    public static String postBytes(byte[] bytes, HttpURLConnection httpURLConnection) {
        OutputStream outputStream = null;
        try {
            // Request method, headers and doOutput must already be set by the caller, because they
            // cannot change after connect.
            httpURLConnection.connect();
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();
            // readStreamToString turns its own read errors into an empty string, so connect, write
            // and read failures all end as an empty result.
            return readStreamToString(httpURLConnection.getInputStream());
        } catch (UnknownHostException e) {
            Logger2.logError("SecurityProfileConnectionRequest", "Failed to get response for unknown host: " + e.getMessage());
            Throwable cause = e.getCause();
            if (cause != null) {
                Logger2.logError("SecurityProfileConnectionRequest", "getHttpsResponseString UnknownHostException getCause: " + cause.getClass().getSimpleName());
                return "";
            }
            Logger2.logError("SecurityProfileConnectionRequest", "getHttpsResponseString UnknownHostException getCause unknown return null");
            return "";
        } catch (IOException e) {
            Logger2.logError("SecurityProfileConnectionRequest", "Failed to write response stream: " + e.getMessage());
            return "";
        } finally {
            SecurityProfileUtils.closeQuietly(outputStream);
            // Runs after the return value has been computed, so the body is fully read before the
            // connection is dropped.
            httpURLConnection.disconnect();
        }
    }

    public static String readStreamToString(InputStream inputStream) {
        try {
            return new String(SecurityProfileUtils.readStream(inputStream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.logError("SecurityProfileConnectionRequest", "Failed to read stream when convert response stream: " + e.getMessage());
            return "";
        } finally {
            // The stream is closed even on success, so callers must not read it again.
            SecurityProfileUtils.closeQuietly(inputStream);
        }
    }

    @Nullable
    public static URL parseUrl(@NonNull String urlString) {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            Logger2.logError("SecurityProfileConnectionRequest",
                    LogUtil.newBuilder("Unknown protocol for current url: ").append(e.getMessage()).toString());
            // Null signals a malformed URL, so callers have to check for it before opening a
            // connection.
            return null;
        }
    }
}
