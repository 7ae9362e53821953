/*
 * Handles messages of type 36, registered as messageSafe, by passing each JSON payload to a
 * MessageDispatcher built for that type; every call creates a new dispatcher.
 */
package app.download;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import app.whitelist.MessageDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSafeRequest extends MessageRequest {
    public final int type;

    public MessageSafeRequest() {
        super("messageSafe", 36);
        this.type = 36;
    }

    @Override
    public final void handle(Context context, JSONObject json) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "ctx");
        new MessageDispatcher(this.type).dispatch(context, json);
    }
}
