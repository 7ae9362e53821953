package com.hihonor.systemmanager.preventmode;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import contacts.IntentNumberEntry;
import contacts.IntentNumberReader;
import location.NumberLocationLookup;
import app.log.HwLog2;
import numbers.ShortNumberParser;
import provider.PreventWhiteListUri;
import util.CursorUtils;
public final class PreventConfig {
    public boolean cancelled;
    public final PreventWhiteListCallback callback;
    public PreventDbHelper dbHelper;
    public final Context context;

    public PreventConfig(Context context, PreventWhiteListCallback preventWhiteListCallback) {
        this.context = context;
        this.callback = preventWhiteListCallback;
        this.dbHelper = new PreventDbHelper(context);
        this.cancelled = false;
    }

    public final long insertWhiteName(WhiteNameInfo whiteNameInfo) {
        PreventDbHelper preventDbHelper = this.dbHelper;
        if (preventDbHelper == null) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("Phone_number", whiteNameInfo.number);
        String stripSeparators = PhoneNumberUtils.stripSeparators(whiteNameInfo.shortNumber);
        contentValues.put("short_number", ShortNumberParser.parse(stripSeparators).shortNumber);
        contentValues.put("Phone_name", whiteNameInfo.name);
        contentValues.put("Phone_number_id", whiteNameInfo.phoneNumberId);
        NumberLocationInfo locationForName = whiteNameInfo.location;
        contentValues.put("location", locationForName != null ? locationForName.getLocation() : null);
        NumberLocationInfo locationForOperator = whiteNameInfo.location;
        contentValues.put("mobile_operator", locationForOperator != null ? locationForOperator.getOperator() : null);
        Context dbContext = preventDbHelper.context;
        if (dbContext != null) {
            ContentResolver contentResolver = dbContext.getContentResolver();
            Uri uri = PreventWhiteListUri.whitelistUri;
            Uri insertedUri = contentResolver.insert(uri, contentValues);
            if (insertedUri != null && !insertedUri.equals(uri)) {
                try {
                    return ContentUris.parseId(insertedUri);
                } catch (NumberFormatException unused) {
                    HwLog2.warnLog("PreventConfig", "insertPreventWhiteListDb Failed, parseId failed.");
                }
            } else {
                HwLog2.warnLog("PreventConfig", "insertPreventWhiteListDb: Failed");
            }
        }
        return -1;
    }

    public final ArrayList addIntentNumbers(ArrayList whiteList, AtomicBoolean atomicBoolean, Intent intent) {
        this.cancelled = false;
        ArrayList added = new ArrayList();
        ArrayList entries = IntentNumberReader.readNumbers(intent, this.context, atomicBoolean);
        if (entries.isEmpty()) {
            return added;
        }
        ArrayList existingKeys = new ArrayList();
        if (whiteList != null) {
            Iterator it = whiteList.iterator();
            while (it.hasNext()) {
                String number = ((WhiteNameInfo) it.next()).number;
                String digits = "";
                if (number != null && number.length() > 0) {
                    Pattern nonDigitPattern = Pattern.compile("[^0-9]+");
                    digits = nonDigitPattern.matcher(number).replaceAll("");
                }
                String existingKey = ShortNumberParser.parse(digits).shortNumber;
                if (existingKey != null) {
                    existingKeys.add(existingKey);
                }
            }
        } else {
            Context ctx = this.context;
            Cursor cursor = null;
            if (ctx != null) {
                try {
                    ContentResolver contentResolver = ctx.getContentResolver();
                    if (contentResolver != null) {
                        cursor = contentResolver.query(PreventWhiteListUri.whitelistUri, null, null, null, null);
                    }
                } catch (SQLiteException unused) {
                    HwLog2.errorLog("PreventConfig", "queryPreventWhiteListDb SQLiteException ");
                } catch (IllegalArgumentException unused) {
                    HwLog2.errorLog("PreventConfig", "queryPreventWhiteListDb IllegalArgumentException ");
                } catch (Exception unused) {
                    HwLog2.errorLog("PreventConfig", "queryPreventWhiteListDb Exception ");
                }
            }
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String phoneNumber = cursor.getString(cursor.getColumnIndex("Phone_number"));
                            existingKeys.add(ShortNumberParser.parse(phoneNumber).shortNumber);
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    CursorUtils.closeFinally(cursor, e);
                    throw e;
                }
                CursorUtils.closeFinally(cursor, null);
            }
        }
        ArrayList batch = new ArrayList();
        int size = entries.size();
        for (int i = 0; i < size && !this.cancelled; i++) {
            IntentNumberEntry intentNumberEntry = (IntentNumberEntry) entries.get(i);
            String number = intentNumberEntry.number;
            if (number == null) {
                number = "";
            }
            if (number.length() > 0) {
                Pattern nonDigits = Pattern.compile("[^0-9]+");
                number = nonDigits.matcher(number).replaceAll("");
            }
            String key = ShortNumberParser.parse(number).shortNumber;
            String shortNumber = number;
            if (shortNumber.length() > 0) {
                Pattern nonDigits = Pattern.compile("[^0-9]+");
                shortNumber = nonDigits.matcher(shortNumber).replaceAll("");
            }
            char[] charArray = shortNumber.toCharArray();
            // Keep only the last seven digits as the short number.
            if (charArray.length >= 7) {
                shortNumber = shortNumber.substring(charArray.length - 7);
            }
            NumberLocationInfo queryNumberLocation = NumberLocationLookup.queryNumberLocation(this.context, number);
            WhiteNameInfo whiteNameInfo = new WhiteNameInfo();
            String name = intentNumberEntry.name;
            if (name == null) {
                name = "";
            }
            whiteNameInfo.id = 0;
            whiteNameInfo.name = name;
            whiteNameInfo.number = number;
            whiteNameInfo.location = queryNumberLocation;
            whiteNameInfo.shortNumber = shortNumber;
            whiteNameInfo.phoneNumberId = "";
            whiteNameInfo.checked = false;
            if (existingKeys.contains(key)) {
                PreventWhiteListCallback preventWhiteListCallback = this.callback;
                if (preventWhiteListCallback != null) {
                    preventWhiteListCallback.onNumberExists(whiteNameInfo);
                }
            } else {
                long insertedId = insertWhiteName(whiteNameInfo);
                if (insertedId >= 0) {
                    whiteNameInfo.id = insertedId;
                    existingKeys.add(key);
                    added.add(whiteNameInfo);
                    batch.add(whiteNameInfo);
                }
                // Report newly added entries in batches of 20.
                if (i > 0 && i % 20 == 0) {
                    if (whiteList != null) {
                        whiteList.addAll(batch);
                    }
                    PreventWhiteListCallback batchCallback = this.callback;
                    if (batchCallback != null) {
                        batchCallback.onNumbersAdded(batch);
                    }
                    batch = new ArrayList();
                }
            }
        }
        if (batch.size() > 0) {
            if (whiteList != null) {
                whiteList.addAll(batch);
            }
            PreventWhiteListCallback lastBatchCallback = this.callback;
            if (lastBatchCallback != null) {
                lastBatchCallback.onNumbersAdded(batch);
            }
        }
        if (whiteList != null) {
            Collections.sort(whiteList, WhiteNameInfo.KEY_PROVIDER);
        }
        return added;
    }
}
