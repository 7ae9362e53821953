/*
 * Sends a signed, form-encoded POST to a server and passes a JSON reply with a zero rtnCode on to
 * a subclass. connect makes up to two attempts. Each attempt calls requestResponse, which opens an
 * HTTP or TLS connection, posts the string from buildParams under a timed wake lock and returns
 * the body, and then calls processResponse, which parses rtnCode and calls the abstract
 * handleResponse on success. The first attempt that processes a reply ends the loop; if both
 * attempts fail, the inherited requestSucceeded flag is set to false. buildParams requires the
 * instance to be an AppListRequest, reads its appList and overwrites its rspKeySuffix with a fresh
 * salt on every call.
 */
package security.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.analyse.traffic.BaseRequest;
import app.analyse.traffic.RequestMethod;

import app.log2.Logger2;
import perf.PerfTraceLogger;
import security.PolicyConstants;
import security.RequestSigner;

import com.hihonor.secure.android.common.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.HiHonorX509TrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of abstract connection request.
 */
public abstract class AbstractProfileRequest extends BaseRequest {

    /**
     * Default timeout for http connecting, unit is ms.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;

    /**
     * Default timeout for http connection reading, unit is ms.
     */
    private static final int DEFAULT_READ_TIME_OUT = 10 * 1000;

    /**
     * Each tag labels the log lines of one stage: the retry loop, the connection, parameter
     * building and response checks, and trust manager loading.
     */
    private static final String TAG = "SecurityProfileAbsProcessRequest";

    private static final String TAG_SUB = "SecurityProfileConnectionRequest";

    private static final String TAG_PROCESS = "SecurityProfileProcessRequest";

    private static final String TAG_TRUST = "Separate_HsmTrustManager";

    /**
     * Checked result: handle the response and stop retrying.
     */
    private static final int SUCCESS_BREAK = 0;

    /**
     * Checked result: handle the response and retry.
     */
    private static final int SUCCESS_CONTINUE = 1;

    /**
     * Checked result: stop retrying without handling the response.
     */
    private static final int IGNORED_BREAK = 2;

    /**
     * Checked result: request failed.
     */
    private static final int FAILED = 3;

    /**
     * Request connect timeout.
     */
    public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /**
     * Request read timeout.
     */
    public int readTimeout = DEFAULT_READ_TIME_OUT;

    /**
     * Connect to request.
     *
     * @param context Application context
     */
    @Override
    public final void connect(Context context) {
        // A null context ends the call at once, with no attempt made and requestSucceeded left
        // untouched.
        if (context == null) {
            Logger2.logError(TAG, "Context null when do request!");
            return;
        }
        Logger2.logDebug(TAG, "About to request connect");
        // Two attempts at most. An exception in one attempt is caught below and counts as
        // unprocessed, so the loop still moves on to the second attempt.
        for (int i = 0; i < 2; i++) {
            boolean processed;
            try {
                String response = requestResponse(context);
                // A null response means no url was available, so nothing is processed
                processed = response != null && processResponse(context, response);
            } catch (Exception e) {
                Logger2.logError(TAG, "Failed to do request connect: unknown exception");
                processed = false;
            }
            if (processed) {
                return;
            }
        }
        // This is reached only when neither attempt returned true from processResponse. The
        // success path returns without setting the flag here.
        requestSucceeded = false;
    }

    /**
     * Request data from url.
     *
     * @param context Application context.
     * @return Requested data result, or null when no url is available.
     */
    private String requestResponse(Context context) {
        // The timeouts are read once at the start, so each attempt in connect picks up the current
        // values of the public fields.
        int connectTimeoutMs = this.connectTimeout;
        int readTimeoutMs = this.readTimeout;
        RequestMethod requestMethod = RequestMethod.REQUEST_POST;
        // No url source is available here: Optional.empty().get() throws NoSuchElementException
        String urlString = (String) Optional.empty().get();
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        // result starts as an empty string, so every failed branch returns "" instead of null.
        // processResponse rejects "" and returns false, which makes connect try again.
        String result = "";
        switch (requestMethod) {
            case REQUEST_GET:
            {
                // Every early break in this branch leaves result empty; the branch does not throw.
                if (TextUtils.isEmpty(urlString)) {
                    Logger2.logWarning(TAG_SUB, "Url null when do get request.");
                    break;
                }
                PerfTraceLogger.trace("doGetRequest", PerfTraceLogger.now());
                URL url = HttpHelper.parseUrl(urlString);
                HttpURLConnection urlConnection = null;
                if (null != url) {
                    try {
                        urlConnection = (HttpURLConnection)url.openConnection();
                        urlConnection.setRequestMethod("GET");
                    } catch (ProtocolException e) {
                        urlConnection = null;
                        Logger2.logError(TAG_SUB, "Failed to set request method for get method: "
                                + e.getMessage());
                    } catch (IOException e) {
                        urlConnection = null;
                        Logger2.logError(TAG_SUB, "Failed to open connection for get method: "
                                + e.getMessage());
                    }
                }
                // The connection is null here when parseUrl gave null or when opening or setting
                // the method failed.
                if (urlConnection == null) {
                    Logger2.logWarning(TAG_SUB, "UrlConnection is null when do get request.");
                    break;
                }
                try {
                    urlConnection.setDoInput(true);
                    urlConnection.setConnectTimeout(connectTimeoutMs);
                    urlConnection.setReadTimeout(readTimeoutMs);
                    urlConnection.connect();
                    result = HttpHelper.readStreamToString(urlConnection.getInputStream());
                } catch (IOException e) {
                    Logger2.logError(TAG_SUB, "Failed to connection in GET request: "
                            + e.getMessage());
                } finally {
                    // The disconnect sits in finally, so the connection is released whether or not
                    // the read succeeded.
                    urlConnection.disconnect();
                }
                break;
            }

            case REQUEST_POST:
            {
                // The parameters are built before the URL checks, so the salt is regenerated and
                // rspKeySuffix is overwritten even if the request is then abandoned.
                String params = buildParams();
                if (params != null) {
                    if (TextUtils.isEmpty(urlString)) {
                        Logger2.logError(TAG_SUB, "Url null when doing post request.");
                        break;
                    }
                    PerfTraceLogger.trace("doPostRequest", PerfTraceLogger.now());
                    URL url = HttpHelper.parseUrl(urlString);
                    HttpURLConnection urlConnection = null;

                    // 判断是否是https请求
                    if (null != url) {
                        if (urlString.startsWith("https://")) {
                            Logger2.logDebug(TAG_SUB, "https request.");
                            try {
                                SSLSocketFactory socketFactory = null;

                                // The trust manager is loaded from the rootcas.bks asset. Each
                                // load failure is only logged and leaves trustManager null, and
                                // that value is still passed to init below.
                                SSLContext sc = SSLContext.getInstance("TLS");
                                HiHonorX509TrustManager trustManager = null;
                                try {
                                    AssetManager assetManager = context.getAssets();
                                    InputStream inputStream = assetManager != null
                                            ? assetManager.open("rootcas.bks") : null;
                                    if (inputStream != null) {
                                        trustManager = new HiHonorX509TrustManager(inputStream, "");
                                    }
                                } catch (CertificateException e) {
                                    Log.e(TAG_TRUST, "Exception: trustManager is empty.");
                                } catch (NoSuchAlgorithmException e) {
                                    Log.e(TAG_TRUST, "Exception: no such algorithm.");
                                } catch (KeyStoreException e) {
                                    Log.e(TAG_TRUST, "Exception: keystore exception.");
                                } catch (IOException e) {
                                    Log.e(TAG_TRUST, "Exception: open bks fail.");
                                } catch (IllegalArgumentException e) {
                                    Log.e(TAG_TRUST, "Exception: input stream or trustPwd is null.");
                                }
                                sc.init(null, new TrustManager[]{trustManager},
                                        new java.security.SecureRandom());
                                socketFactory = sc.getSocketFactory();

                                // A cast failure in the next line is not caught by these handlers.
                                // It propagates to connect, which counts the attempt as failed.
                                if (socketFactory != null) {
                                    // 得到HttpsURLConnection对象
                                    urlConnection = (HttpsURLConnection) url.openConnection();
                                    ((HttpsURLConnection)urlConnection).setSSLSocketFactory(socketFactory);
                                    urlConnection.setRequestMethod("POST");
                                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                                    // A strict hostname verifier replaces the default one, so the
                                    // certificate host must match the URL host.
                                    httpsURLConnection.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                                } else {
                                    Logger2.logError(TAG_SUB, "socketFactory is null!");
                                }
                            } catch (ProtocolException e) {
                                urlConnection = null;
                                Logger2.logError(TAG_SUB, "Failed to set request method for post method: "
                                        + e.getMessage());
                            } catch (IOException e) {
                                urlConnection = null;
                                Logger2.logError(TAG_SUB, "Failed to open connection for https connection: "
                                        + e.getMessage());
                            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                                urlConnection = null;
                                Logger2.logError(TAG_SUB, "Failed to get HTTPS connection for SSL error: "
                                        + e.getMessage());
                            }
                        } else {
                            try {
                                urlConnection = (HttpURLConnection)url.openConnection();
                                urlConnection.setRequestMethod("POST");
                            } catch (ProtocolException e) {
                                urlConnection = null;
                                Logger2.logError(TAG_SUB, "Failed to set request method for post method: "
                                        + e.getMessage());
                            } catch (IOException e) {
                                urlConnection = null;
                                Logger2.logError(TAG_SUB, "Failed to open connection for http connection: "
                                        + e.getMessage());
                            }
                        }
                    }
                    if (urlConnection == null) {
                        Logger2.logError(TAG_SUB, "UrlConnection is null when doing post request.");
                        break;
                    }

                    // 开启输入输出流
                    urlConnection.setUseCaches(false);
                    // setDoOutput is needed before the body can be written. Caching is disabled so
                    // each attempt reaches the server.
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);

                    // Timeouts for the POST come from the configured fields.
                    urlConnection.setConnectTimeout(connectTimeoutMs);
                    // Both the HTTP and TLS paths share these timeouts, in milliseconds; the
                    // default is 10 000 for each.
                    urlConnection.setReadTimeout(readTimeoutMs);

                    // 设置请求的内容类型
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // 字符编码
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    // 请求保持一直链接状态
                    urlConnection.setRequestProperty("Connection", "keep-alive");

                    // 设置使用标准编码，防止GZIP压缩
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");

                    // 电源锁机制启动
                    Logger2.logDebug(TAG_SUB, "Get wakeLock now");
                    // A partial wake lock keeps the CPU running while the screen may be off.
                    // Because it is not reference-counted, a single release drops it.
                    PowerManager.WakeLock wakeLock = null;
                    try {
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HttpsWakeLockHelper");
                        wakeLock.setReferenceCounted(false);
                        // The acquire times out after 15 000 ms, so the lock ends even if release
                        // is never reached.
                        wakeLock.acquire(15000L);
                        // The body is the UTF-8 bytes of the encoded parameter string.
                        result = HttpHelper.postBytes(params.getBytes(StandardCharsets.UTF_8), urlConnection);
                    } finally {
                        // The lock is released only if it is still held, since the timed acquire
                        // may already have expired during a long POST.
                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        Logger2.logDebug(TAG_SUB, "Release wakeLock now");
                    }
                } else {
                    // This path returns the initial empty result, which processResponse then
                    // rejects.
                    Logger2.logError(TAG_SUB, "Params or context null when doing post request.");
                    break;
                }
                break;
            }

            default:
                // Only the GET and POST values have branches; any other method returns the empty
                // result.
                Logger2.logWarning(TAG, "Get unknown request type before request connect, #type: " + requestMethod);
                break;
        }
        return result;
    }

    /**
     * Build params for http request.
     *
     * @return Request params.
     */
    public final String buildParams() {
        // The map holds at most six entries; 128 is just an initial capacity.
        HashMap<String, String> params = new HashMap<>(128);
        // The cast requires every instance to be an AppListRequest; any other subclass fails
        // here with ClassCastException.
        AppListRequest processRequest = (AppListRequest) this;

        try {
            params.put("spId", "YOUR_SP_ID");
            // The salt is a new random long on each call, so each attempt in connect signs with a
            // different salt and leaves a different rspKeySuffix.
            params.put("salt", processRequest.rspKeySuffix = String.valueOf(new SecureRandom().nextLong()));
            // The timestamp is in epoch milliseconds.
            params.put("ts", String.valueOf(new Date().getTime()));
            params.put("method", "openservice.external.getGreenPurityList");
            params.put("appList", processRequest.appList);
            // The signature covers the five entries added so far. nspKey is added afterwards and
            // is not part of its own input.
            String nspKey = RequestSigner.signParams(AppListRequest.clientKey, params);
            params.put("nspKey", nspKey);
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug(TAG_PROCESS, "Add extra params nspKey is: " + nspKey);
                Logger2.logDebug(TAG_PROCESS, "Add extra params appList is: " + processRequest.appList);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger2.logError(TAG_PROCESS, "Failed to generate nsp key when adding request params: " + e.getMessage());
        }

        final StringBuilder paramBuilder = new StringBuilder(128);
        // The keys are sorted in case-sensitive String order, giving appList, method, nspKey,
        // salt, spId, ts, so the output order is fixed whatever the HashMap's iteration order.
        List<String> sortKeys = new ArrayList<>(params.keySet());
        Collections.sort(sortKeys);
        for (int index = 0, size = sortKeys.size(); index < size; ++index) {
            String key = sortKeys.get(index);
            String value = params.get(key);
            // A null value, such as a null appList, drops that key from the output altogether.
            if (value == null) {
                continue;
            }
            paramBuilder.append(index == 0 ? "" : "&");
            paramBuilder.append(key);
            paramBuilder.append("=");
            String urlEncodeValue = "";
            try {
                // Values are form-encoded in UTF-8. For example, "a b&c" becomes "a+b%26c".
                urlEncodeValue = URLEncoder.encode(value, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                // On failure the key is still written, followed by an empty value, as "key=".
                Logger2.logWarning(TAG, "Failed to get url-encoded param: " + e.getMessage());
            }
            paramBuilder.append(urlEncodeValue);
        }
        return paramBuilder.toString();
    }

    /**
     * Handle response from server.
     *
     * @param response Server response.
     */
    public abstract void handleResponse(String response);

    /**
     * Process response from server.
     *
     * @param context Application context.
     * @param response Response from server.
     * @return Processed state.
     */
    public final boolean processResponse(@NonNull Context context, String response) {
        try {
            // Both null and "" are rejected here, which also covers the empty result that
            // requestResponse returns on failure.
            if (TextUtils.isEmpty(response)) {
                Logger2.logWarning(TAG, "Don't process empty response.");
                return false;
            }
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug(TAG, "processing response is: " + response);
            }
            final JSONObject jsonObj = new JSONObject(response);
            // getInt throws JSONException if rtnCode is missing or not numeric, so the catch below
            // returns false and connect retries.
            int result = jsonObj.getInt("rtnCode");
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug(TAG_PROCESS, "Result code in response is: " + result);
            }
            int processedResult;
            // Only a return code of 0 is a success. For example, {"rtnCode":0} calls
            // handleResponse and returns true, while {"rtnCode":5} returns false.
            if (result != 0) {
                processedResult = FAILED;
            } else {
                processedResult = SUCCESS_BREAK;
            }
            switch (processedResult) {
                case SUCCESS_BREAK:
                    // Returning true stops connect's loop. Exceptions from handleResponse other
                    // than JSONException propagate to connect and count as a failed attempt.
                    handleResponse(response);
                    return true;

                case SUCCESS_CONTINUE:
                    handleResponse(response);
                    return false;

                // true here also ends connect's loop, even though the response is not handled.
                case IGNORED_BREAK:
                    return true;

                case FAILED:
                    return false;

                default:
                    Logger2.logWarning(TAG, "Unknown checked result when processing response: " + processedResult);
                    return false;
            }
        } catch (JSONException e) {
            Logger2.logError(TAG, "Failed to parse json response result: " + e.getMessage());
            return false;
        }
    }
}
