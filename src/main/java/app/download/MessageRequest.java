/*
 * Requests one named list message from a cloud host and passes the parsed JSON object to a
 * MessageDispatcher for this request's list type. execute looks up the host, posts to it with the
 * config parser's headers, reads the whole body as a string, parses it and calls handle. The HTTP
 * status comes back through a one-element array. The result is true only when the status is 200,
 * the body parses and handle raises no JSONException; every other path logs and returns false, and
 * any stream that was received is closed.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.io.StreamUtils;
import app.log.HwLog2;
import app.rainbow.BaseRainbowConfig;
import app.rainbow.config.CfgResponseParser;
import app.whitelist.MessageDispatcher;
import net.jalvovia.HttpRequest;
import rainbow.host.HostManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import requestgroup.CloudRequest;

/**
 * Asks the cloud for one black/white list message (by its name) and hands the answer to the list
 * of its type.
 */
public class MessageRequest implements CloudRequest {
    private static final String TAG = "MessageRequest";

    public final String name;
    public final int listType;

    public MessageRequest(String name, int listType) {
        this.name = name;
        this.listType = listType;
    }

    @Override
    public boolean execute(Context context) {
        String host = HostManager.getHostUrl("com.hihonor.cloud.systemmanager");
        if (TextUtils.isEmpty(host)) {
            HwLog2.errorLog(TAG, "no host for message " + name);
            return false;
        }
        // The one-element array lets doPost write back the HTTP status; it starts at 0.
        int[] code = new int[]{0};
        // The URL is the host, then the fixed cloud path, then the message name, so name "x" gives
        // host + path + "x".
        InputStream stream = HttpRequest.doPost(host + BaseRainbowConfig.URL_CLOUDSAFE_MID_VAL + name,
                new HashMap<String, String>((Map<String, String>) CfgResponseParser.buildHeaders()), code);
        // A stream that came with a non-200 status is closed here, because the finally below
        // belongs to the parse path only.
        if (stream == null || code[0] != 200) {
            HwLog2.errorLog(TAG, "message " + name + " request failed, code " + code[0]);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    HwLog2.errorLog(TAG, "close response failed");
                }
            }
            return false;
        }
        try {
            handle(context, new JSONObject(StreamUtils.readString(stream)));
            return true;
        } catch (IOException | JSONException e) {
            HwLog2.errorLog(TAG, "message " + name + " response invalid: " + e.getClass().getSimpleName());
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "close response failed");
            }
        }
    }

    /** Stores the message in the list of this request's type. */
    public void handle(Context context, JSONObject json) throws JSONException {
        // A new dispatcher is made on each call, chosen only by listType.
        new MessageDispatcher(listType).dispatch(context, json);
    }
}
