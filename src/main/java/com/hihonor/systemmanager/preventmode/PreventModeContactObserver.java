/*
 * Contact observer that keeps the names in the prevent-mode whitelist provider in step with
 * contacts. loadLocalContacts runs only when the auth state is 1 and reads the whitelist into one
 * ContactResult, a map from number to name. onContactsChange takes a single result map of number
 * to name and sets Phone_name on every row whose Phone_number matches. If any row changed, it
 * broadcasts the contacts under a permission. Both methods use the application context stored in
 * context, and the PreventDbHelper built from it.
 */
package com.hihonor.systemmanager.preventmode;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.context2.SystemUtils;
import contacts.ContactObserver;
import contacts.ContactResult;
import app.log.HwLog2;
import provider.PreventWhiteListUri;
import settings.PreventSettingsObserver;
import app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PreventModeContactObserver implements ContactObserver {
    public Context context;
    public PreventDbHelper contactDao;

    public PreventModeContactObserver(Context context) {
        Context applicationContext;
        if (context == null) {
            applicationContext = null;
        } else {
            applicationContext = context.getApplicationContext();
        }
        // Falls back to the process-wide app context when the given context is null or has no
        // application context.
        Context appContext = applicationContext == null ? SystemUtils.appContext : applicationContext;
        this.context = appContext;
        this.contactDao = new PreventDbHelper(appContext);
    }

    @Override
    public final void onContactsChange(List<ContactResult> list) {
        // Only a list with exactly one result is handled; a null, empty or longer list is ignored.
        if (list != null && 1 == list.size()) {
            Map<String, String> map = (Map<String, String>) list.get(0).contacts;
            ArrayList<PhoneContact> arrayList = new ArrayList<>();
            if (!(map == null || map.isEmpty())) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // The map key is the phone number and the value is the name, so they are
                    // swapped to fit PhoneContact's (name, number) order.
                    arrayList.add(new PhoneContact(value, key));
                }
            }
            if (arrayList.isEmpty()) {
                return;
            }
            PreventDbHelper preventDbHelper = this.contactDao;
            int updatedRows = 0;
            for (PhoneContact phoneContact : arrayList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("Phone_name", phoneContact.name);
                String phoneNumber = phoneContact.phoneNumber;
                String[] selectionArgs = phoneNumber != null ? new String[]{phoneNumber} : null;
                Context context = preventDbHelper.context;
                // Updates run through the helper's own context; if that is null, no update is made
                // and nothing counts toward updatedRows.
                if (context != null) {
                    updatedRows += context.getContentResolver().update(PreventWhiteListUri.whitelistUri, contentValues, "Phone_number=?", selectionArgs);
                }
            }
            // updatedRows sums across all contacts, so one match is enough to send the broadcast.
            // The broadcast carries every contact from the map, not only the matched ones.
            if (updatedRows > 0) {
                Intent intent = new Intent();
                intent.setAction("com.hihonor.android.update_whitelist");
                intent.putExtra("update_whitelist_key", arrayList);
                // Only receivers that hold this permission get the broadcast.
                this.context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                HwLog2.debugLog("PreventModeContactObserver", "sendUpdateNotification");
            }
        }
    }

    @Override
    public final ArrayList loadLocalContacts() {
        ArrayList arrayList = new ArrayList();
        // Contacts are read only when the auth state is 1; in any other state an empty list is
        // returned.
        if (PreventSettingsObserver.ZenModeChecker.getAuthState(this.context) != 1) {
            HwLog2.infoLog("PreventModeContactObserver", "Prevent unauthorized access to Contacts.");
        } else {
            Cursor cursor = this.contactDao.queryWhiteList();
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex("Phone_number");
                    int columnIndex2 = cursor.getColumnIndex("Phone_name");
                    HashMap<String, String> map = new HashMap<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String phone = cursor.getString(columnIndex);
                        String name = cursor.getString(columnIndex2);
                        // If a number appears twice, the last name read wins.
                        map.put(phone, name);
                        cursor.moveToNext();
                    }
                    // All rows go into one ContactResult, which matches the single-result shape
                    // that onContactsChange accepts.
                    arrayList.add(new ContactResult(map, 0));
                } catch (Throwable e) {
                    // On an error the cursor is closed with that error and the error is rethrown.
                    // On success the cursor is closed after the loop.
                    try {
                        throw e;
                    } finally {
                        CommonHelper.closeFinally(cursor, e);
                    }
                }
                CommonHelper.closeFinally(cursor, null);
            }
        }
        return arrayList;
    }
}
