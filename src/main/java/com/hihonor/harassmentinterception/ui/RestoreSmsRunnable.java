/*
 * Restores the intercepted messages of the selected contact's number. Each message is first copied
 * into the system inbox and only then removed from the interception database. The first failed
 * copy stops the loop, leaving that message and the rest intercepted. Message 3 is always sent to
 * the fragment's messageHandler afterwards, whatever the outcome.
 */
package com.hihonor.harassmentinterception.ui;

import android.os.Message;

import com.hihonor.harassmentinterception.common.CommonObject;

import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import app.context2.SystemUtils;

import java.util.List;

public final class RestoreSmsRunnable implements Runnable {
    public final MessageFragment owner;

    public RestoreSmsRunnable(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // selectedMessage must be non-null when this runs, and it is read only once at the start.
        CommonObject.ContactInfo contact = owner.selectedMessage;
        List<CommonObject.MessageInfo> messages = DbAdapter
                .getInterceptedMsgs(SystemUtils.appContext, contact.getPhoneNumber());
        int len = messages.size();
        for (int i = 0; i < len; i++) {
            CommonObject.MessageInfo message = messages.get(i);
            // First, add this message into the system messages database.
            boolean result = DbBaseAdapter.addMessageToSystemInbox(SystemUtils
                    .appContext, message);
            if (!result) {
                Logger2.error("MessageFragment", "restoreSms: Failed to add the message to system message inbox.");
                // Stopping here means a message is never deleted from the interception database
                // without having reached the inbox.
                break;
            }
            // Second, remove the record from the history database.
            DbAdapter.deleteInterceptedMsg(SystemUtils
                    .appContext, message);
        }
        Message msg = owner.messageHandler.obtainMessage();
        msg.what = 3;
        msg.sendToTarget();
    }
}
