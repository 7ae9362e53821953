/*
 * Callback that forwards newly added whitelist entries to the activity's uiHandler as message 2,
 * carrying the list. The handler then dismisses the dialog and reloads. Existing numbers are
 * ignored.
 */
package com.hihonor.systemmanager.preventmode;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public final class WhiteNameListenerImpl implements PreventWhiteListCallback {
    public final WhiteNameActivity activity;

    public WhiteNameListenerImpl(WhiteNameActivity whiteNameActivity) {
        this.activity = whiteNameActivity;
    }

    @Override
    public final void onNumberExists(WhiteNameInfo whiteNameInfo) {
    }

    @Override
    public final void onNumbersAdded(List<WhiteNameInfo> list) {
        Handler handler = this.activity.uiHandler;
        if (handler != null) {
            // obtainMessage ties the message to this handler, so sendToTarget delivers it there.
            Message message = handler.obtainMessage();
            if (message != null) {
                message.what = 2;
                message.obj = list;
                message.sendToTarget();
            }
        }
    }
}
