package app.whitelist;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a cloud message of one list type to its black/white list, which stores its rows and
 * version.
 */
public final class MessageDispatcher {
    public final int type;

    public MessageDispatcher(int type) {
        this.type = type;
    }

    public void dispatch(Context context, JSONObject json) throws JSONException {
        new WhiteBlackListInfo2(type).parseJSONObject(context, json);
    }
}
