/*
 * Main-thread handler for WhiteNameActivity that turns message codes into UI work. Code 1
 * refreshes the list, closes any open action mode and updates the view state. Code 2 dismisses the
 * loading dialog and reloads the whitelist when a non-empty ArrayList arrives. Code 3 copies names
 * from a list of PhoneContact onto entries with the same number, then refreshes. Code 4 shows the
 * loading dialog and code 6 dismisses it. DeleteWhiteNameTask and WhiteNameListenerImpl post these
 * codes through the activity's uiHandler.
 */
package com.hihonor.systemmanager.preventmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ActionMode;

import app.log.HwLog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class WhiteNameHandler extends Handler {
    public final WhiteNameActivity activity;

    public WhiteNameHandler(WhiteNameActivity whiteNameActivity, Looper looper) {
        super(looper);
        this.activity = whiteNameActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        if (what != 1) {
            ArrayList list = null;
            if (what != 2) {
                if (what != 3) {
                    if (what != 4) {
                        if (what != 6) {
                            HwLog2.infoLog("WhiteNameActivity", "Message is other branch");
                        } else {
                            this.activity.dismissLoadingDialog();
                        }
                    } else {
                        WhiteNameActivity.showLoadingDialog(this.activity);
                    }
                } else {
                    WhiteNameActivity whiteNameActivity = this.activity;
                    Object obj = msg.obj;
                    HwLog2.infoLog("WhiteNameActivity", "updateWhiteList is executed");
                    // The payload must be exactly ArrayList, not a subclass; otherwise the message
                    // is dropped without a refresh.
                    if (obj != null && Objects.equals(obj.getClass(), ArrayList.class)) {
                        if (obj instanceof ArrayList) {
                            list = (ArrayList) obj;
                        }
                        if (list != null && !list.isEmpty()) {
                            contacts:
                            for (PhoneContact contact : (ArrayList<PhoneContact>) list) {
                                ArrayList whiteNameList = whiteNameActivity.whiteNameList;
                                if (whiteNameList == null) {
                                    continue;
                                }
                                Iterator iterator = whiteNameList.iterator();
                                boolean matched;
                                // The inner loop stops at the first entry whose number matches, so
                                // only that entry is renamed; if nothing matches, it moves to the
                                // next contact. For example, contact 123 named Bob with entries
                                // [123, 456] renames the first entry and stops.
                                do {
                                    if (!iterator.hasNext()) {
                                        continue contacts;
                                    }
                                    WhiteNameInfo info = (WhiteNameInfo) iterator.next();
                                    matched = false;
                                    if (contact != null && Objects.equals(info.number, contact.phoneNumber)) {
                                        info.name = contact.name;
                                        matched = true;
                                    }
                                } while (!matched);
                            }
                            // refreshList runs only for a non-empty list; a null, empty or wrongly
                            // typed payload leaves the screen unchanged.
                            whiteNameActivity.refreshList();
                            return;
                        }
                    }
                }
            } else {
                // The dialog is dismissed before the payload checks, so it closes even when
                // nothing is reloaded.
                this.activity.dismissLoadingDialog();
                WhiteNameActivity whiteNameActivity = this.activity;
                Object obj = msg.obj;
                // A reload needs an exact ArrayList payload and a loaded whiteNameList.
                if (obj != null && Objects.equals(obj.getClass(), ArrayList.class) && whiteNameActivity.whiteNameList != null) {
                    if (obj instanceof ArrayList) {
                        list = (ArrayList) obj;
                    }
                    if (list != null && !list.isEmpty()) {
                        whiteNameActivity.reloadWhiteList();
                    }
                }
            }
        } else {
            this.activity.refreshList();
            WhiteNameActivity.ActionModeCallback callback = this.activity.actionModeCallback;
            if (callback != null) {
                ActionMode actionMode = callback.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
            this.activity.updateViewState();
        }
    }
}
