/*
 * Sends GET and POST requests with HttpURLConnection and hands back the response body as an
 * InputStream, or null on failure. Both methods first build a connection, leaving it null when the
 * URL is empty or malformed or when setup throws, and log and stop once it is null. doPost also
 * wires HTTPS connections to HsmTrustManager and a strict hostname check. It reports the status
 * code through its array argument. The caller owns the returned stream and must close it.
 */
package net.jalvovia;

import android.text.TextUtils;

import app.log.HwLog2;
import perf.PerfTraceLogger;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class HttpRequest {
  private static final String TAG = "RainbowSDK_HttpRequest";

  public static InputStream doGet(String url) {
        URL realURL;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                realURL = new URL(url);
                // This sets the process-wide default verifier, so it applies to every
                // HttpsURLConnection created later in the process, not only this one.
                if (url.startsWith("https://")) {
                    HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                }
                urlConnection = (HttpURLConnection) realURL.openConnection();
                urlConnection.setRequestMethod("GET");
            } catch (MalformedURLException e) {
                HwLog2.errorLog(TAG, "getHttpURLConnectionForGet MalformedURLException");
            } catch (ProtocolException e) {
                HwLog2.errorLog(TAG, "getHttpURLConnectionForGet ProtocolException");
                urlConnection = null;
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "getHttpURLConnectionForGet exception");
            }
        }
        if (urlConnection != null) {
            PerfTraceLogger.record("doGetRequest", PerfTraceLogger.capture());
            urlConnection.setDoInput(true);
            // 10000 ms, so connecting and reading each give up after 10 seconds.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            HwLog2.debugLog(TAG, "doGetRequest, urlconnection=" + urlConnection + ", url=" + url);
            try {
                urlConnection.connect();
                // A failed getInputStream is logged and leaves the result null, while a failed
                // connect returns null at once; either way the caller sees only null.
                try {
                    inputStream = urlConnection.getInputStream();
                } catch (Exception e) {
                    HwLog2.errorLog(TAG, "getInputStream exception!");
                }
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "doGetRequest exception");
                return null;
            }
        } else {
            HwLog2.errorLog(TAG, "doGetRequest urlConnection is null");
        }
        return inputStream;
    }

  public static InputStream doPost(String url, HashMap<String, String> headers, int[] code) {
    int responseCode = 0;
    HttpURLConnection urlConnection = null;
    InputStream inputStream = null;
    if (!TextUtils.isEmpty(url)) {
      try {
            URL realUrl = new URL(url);
            URLConnection urlConn = realUrl.openConnection();
            if (urlConn == null) {
                HwLog2.errorLog(TAG, "urlConn is null.");
            } else {
                // A URL with a non-HTTP scheme opens some other URLConnection type and leaves
                // urlConnection null, so the request ends below.
                if (urlConn instanceof HttpURLConnection) {
                    urlConnection = (HttpURLConnection) urlConn;
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Connection", "keep-alive");
                }

                if (urlConnection == null) {
                    HwLog2.errorLog(TAG, "urlConnection is null.");
                } else {
                    if (urlConnection instanceof HttpsURLConnection) {
                        try {
                            // A fresh SSLContext per call, with no client keys and HsmTrustManager
                            // as its only trust manager, so each POST reloads the bundled root
                            // store.
                            SSLContext sslContext = SSLContext.getInstance("TLS");
                            sslContext.init(null, new TrustManager[]{new HsmTrustManager()},
                                    new SecureRandom());
                            javax.net.ssl.SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                            // Any failure in this TLS setup nulls the connection rather than
                            // falling back to the platform defaults.
                            if (socketFactory != null) {
                                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(socketFactory);
                                ((HttpsURLConnection) urlConnection).setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                            } else {
                                HwLog2.errorLog(TAG, "socketFactory is null error!");
                                urlConnection = null;
                            }
                        } catch (NoSuchAlgorithmException e) {
                            HwLog2.errorLog(TAG, "getHttpURLConnectionForPost NoSuchAlgorithmException");
                            urlConnection = null;
                        } catch (KeyManagementException e) {
                            HwLog2.errorLog(TAG, "getHttpURLConnectionForPost exception");
                            urlConnection = null;
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            HwLog2.errorLog(TAG, "getHttpURLConnectionForPost MalformedURLException");
        } catch (ProtocolException e) {
            HwLog2.errorLog(TAG, "getHttpURLConnectionForPost ProtocolException");
        } catch (IOException e) {
            HwLog2.errorLog(TAG, "getHttpURLConnectionForPost other exception");
        }
    } else {
       HwLog2.errorLog(TAG, "getHttpURLConnectionForPost: Empty strUrl");
    }
    // This early return leaves code[0] as the caller set it.
    if (urlConnection == null) {
      HwLog2.errorLog(TAG, "doPostRequest urlConnection is null");
      return null;
    } 
    PerfTraceLogger.record("doPostRequest", PerfTraceLogger.capture());
    // headers must be non-null. Caller headers are applied after the defaults, and
    // setRequestProperty replaces a value, so a caller's Content-Type wins over application/json.
    for (Map.Entry<String, String> entry : headers.entrySet())
      urlConnection.setRequestProperty(entry.getKey(), entry.getValue()); 
    // Set last, so it overrides any caller value and asks the server for an uncompressed body.
    urlConnection.setRequestProperty("Accept-Encoding", "identity");
    try {
      // getResponseCode sends the request. Example: with a 404, responseCode becomes 404, then
      // getInputStream throws, so code[0] is 404 and the method returns null. If getResponseCode
      // itself throws, code[0] is 0.
      responseCode = urlConnection.getResponseCode();
      inputStream = urlConnection.getInputStream();
    } catch (Exception e) {
            HwLog2.errorLog(TAG, "getInputStream exception!");
    }
    // code needs at least one element, or this throws ArrayIndexOutOfBoundsException.
    code[0] = responseCode;
    return inputStream;
  }

}
