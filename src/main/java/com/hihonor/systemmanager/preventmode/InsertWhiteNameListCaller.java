/*
 * IPC call handler that adds contacts from an incoming Intent to the prevent-mode whitelist and
 * reports which names went in. call clears insertedNames and passes the Intent to
 * PreventConfig.addIntentNumbers. It then merges the names that call returns with the names the
 * callback received through onNumberExists. On success the result bundle holds 0 plus the name
 * list. It holds 1 when the bundle or Intent is missing, or when no names came back.
 */
package com.hihonor.systemmanager.preventmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.context2.SystemUtils;
import app.ipc.CallHandler;
import app.log.HwLog2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InsertWhiteNameListCaller extends CallHandler {
    public final PreventConfig contactImporter;
    /**
     * The callback fills this list during a call, and call clears it at the start, so the two
     * share this state.
     */
    public final ArrayList<String> insertedNames;
    public final String methodName;

    public InsertWhiteNameListCaller() {
        this.insertedNames = new ArrayList<>();
        PreventWhiteListCallback callback = new PreventWhiteListCallback() {
            @Override
            public final void onNumberExists(WhiteNameInfo whiteNameInfo) {
                String name = whiteNameInfo.name;
                if (name != null) {
                    InsertWhiteNameListCaller.this.insertedNames.add(name);
                }
            }

            @Override
            public final void onNumbersAdded(List<WhiteNameInfo> list) {
            }
        };
        Context context = SystemUtils.appContext;
        this.contactImporter = new PreventConfig(context, callback);
        this.methodName = "insert_white_name_method";
    }

    @Override
    public final Bundle call(Bundle bundle) {
        Bundle result = new Bundle();
        this.insertedNames.clear();
        if (bundle == null) {
            HwLog2.warnLog("InsertWhiteNameListCaller", "handleInsert white name params is null.");
        } else {
            Intent intent = (Intent) bundle.getParcelable("key_contact_list");
            if (intent != null) {
                // The cancel flag starts false and is never set here.
                AtomicBoolean cancelFlag = new AtomicBoolean(false);
                ArrayList<WhiteNameInfo> parseResult = this.contactImporter.addIntentNumbers(null, cancelFlag, intent);
                ArrayList<String> names = new ArrayList<>();
                for (WhiteNameInfo info : parseResult) {
                    String name = info.name;
                    if (name != null) {
                        names.add(name);
                    }
                }
                // For example, parsed entries A and B plus callback name C give [A, B, C] and
                // result 0.
                names.addAll(this.insertedNames);
                if (names.isEmpty()) {
                    result.putInt("key_insert_result", 1);
                } else {
                    result.putInt("key_insert_result", 0);
                    result.putStringArrayList("key_insert_success_name", names);
                }
                return result;
            }
            HwLog2.infoLog("InsertWhiteNameListCaller", "contact is null");
        }
        // Reached only when bundle is null or holds no Intent under key_contact_list.
        result.putInt("key_insert_result", 1);
        return result;
    }

    @Override
    public final String getMethodName() {
        return this.methodName;
    }
}
