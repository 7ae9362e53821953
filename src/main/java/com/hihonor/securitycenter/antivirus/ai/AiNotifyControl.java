/*
 * Tracks which AI virus alerts should not be shown again, in two separate stores. Process ids
 * already notified sit in an in-memory set that starts empty for each new instance. Package names
 * mapped to int values sit in a JSONObject loaded once from the "ai_notify_pref" preferences file
 * when the singleton is built; every later add or remove edits that object in place and rewrites
 * the whole JSON string under one key. All public instance methods synchronize on the instance, so
 * the set and the object are never changed concurrently.
 */
package com.hihonor.securitycenter.antivirus.ai;

import app.helper.LogUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context2.SystemUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AiNotifyControl {
    private static final int AVERAGE_VIRUS_NUM_FOUND = 8;
    private static final String SP_FILE_NAME = "ai_notify_pref";
    private static final String SP_KEY_NOTIFY_ALWAYS = "risk_not_notify";
    private static final String TAG = "AiNotifyControl";
    private static AiNotifyControl sInstance;
    private final Context mAppContext;
    /**
     * Holds the pids passed to addNotifiedVirus; it is never persisted.
     */
    private final HashSet<Integer> mNotifiedPkgs = new HashSet<>(8);
    /**
     * In-memory copy of the stored JSON; it is the source for every read after construction, so
     * edits made to the file by other code are not seen.
     */
    private final JSONObject mUnNotifyPkgs;

    /**
     * Never returns null: a null context, a missing or empty stored string, or unparsable JSON
     * each yield a new empty object.
     */
    private JSONObject getUnNotifyVirus(Context context) {
        if (context == null) {
            HwLog.error(TAG, "getPackages, context is null");
            return new JSONObject();
        }
        try {
            String storedJson = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                    .getString(SP_KEY_NOTIFY_ALWAYS, "");
            return TextUtils.isEmpty(storedJson) ? new JSONObject()
                    : new JSONObject(storedJson);
        } catch (JSONException e) {
            HwLog.error(TAG,
                    LogUtil.newBuilder("get package name exception during get not notify virus:")
                            .append(e.getMessage()).toString());
            return new JSONObject();
        }
    }

    /**
     * Writes synchronously with commit and returns its result; a null context or null object only
     * logs and returns false.
     */
    private boolean setUnNotifyVirus(Context context, JSONObject packages) {
        String message;
        if (context == null) {
            message = "setPackages, context is null";
        } else if (packages != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(SP_KEY_NOTIFY_ALWAYS, packages.toString());
            return editor.commit();
        } else {
            message = "setPackages, package is null";
        }
        HwLog.error(TAG, message);
        return false;
    }

    private AiNotifyControl(Context context) {
        // Keeps the application context instead of the caller's, since the singleton lives as long
        // as the process.
        this.mAppContext = context.getApplicationContext();
        this.mUnNotifyPkgs = getUnNotifyVirus(this.mAppContext);
    }

    /**
     * Only the first call's context is used to build the instance; later contexts are ignored. A
     * null context falls back to SystemUtils.appContext.
     */
    public static synchronized AiNotifyControl getInstance(Context context) {
        AiNotifyControl aiNotifyControl;
        synchronized (AiNotifyControl.class) {
            if (context == null) {
                context = SystemUtils.appContext;
            }
            if (sInstance == null) {
                sInstance = new AiNotifyControl(context);
            }
            aiNotifyControl = sInstance;
        }
        return aiNotifyControl;
    }

    public synchronized boolean addNotifiedVirus(int pid) {
        this.mNotifiedPkgs.add(Integer.valueOf(pid));
        return true;
    }

    /**
     * A repeated package name overwrites its earlier value. Returns true whenever the inputs are
     * valid, even if saving failed.
     */
    public synchronized boolean addUnNotifyVirus(Context context, String packageName, int value) {
        boolean added;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                this.mUnNotifyPkgs.put(packageName, value);
            } catch (JSONException e) {
                HwLog.error(TAG, "addUnNotifyVirus JSONException: " + e.getMessage());
            }
            setUnNotifyVirus(context, this.mUnNotifyPkgs);
            added = true;
        } else {
            HwLog.error(TAG, "virus is null in addvirus");
            added = false;
        }
        return added;
    }

    public synchronized boolean containsNotifiedVirus(int pid) {
        boolean contains;
        contains = this.mNotifiedPkgs.contains(Integer.valueOf(pid));
        HwLog.info(TAG, "containsNotifiedVirus " + contains);
        return contains;
    }

    public synchronized boolean containsUnNotifyVirus(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        HwLog.error(TAG, "check contains " + this.mUnNotifyPkgs + " pkg is " + packageName);
        return this.mUnNotifyPkgs.has(packageName);
    }

    public synchronized boolean isUnNotifyVirusEmpty() {
        return this.mUnNotifyPkgs.length() == 0;
    }

    /**
     * Removing a pid that was never added does nothing; the result is always true.
     */
    public synchronized boolean removeNotifiedVirus(int pid) {
        if (this.mNotifiedPkgs.contains(Integer.valueOf(pid))) {
            this.mNotifiedPkgs.remove(Integer.valueOf(pid));
        }
        return true;
    }

    /**
     * Writes to storage only when the package was present, but returns true for any non-empty name
     * with a context, whether or not it was stored.
     */
    public synchronized boolean removeUnNotifyVirus(Context context, String packageName) {
        boolean removed;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            if (this.mUnNotifyPkgs.has(packageName)) {
                this.mUnNotifyPkgs.remove(packageName);
                setUnNotifyVirus(context, this.mUnNotifyPkgs);
            }
            removed = true;
        } else {
            HwLog.error(TAG, "virus is null in removevirus");
            removed = false;
        }
        return removed;
    }
}
