/*
 * Keeps a per-package count of remaining risk notifications and persists the map as a JSON string
 * in private SharedPreferences. A single instance is created lazily and holds the application
 * context. recordNotify starts a new package at 1 and decrements it on each later call while it
 * stays positive, saving after every change. loadNotifyCounts restores the map and then registers
 * a listener with MaliciousAppManager. When that listener sees a package that is no longer
 * reported and whose count is used up, it removes the entry and saves. Every read and write of the
 * map happens while holding the map's own lock.
 */
package app.risk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.hihonor.permission.IHsmMaliAppInfoListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import app.check.ProfileUtils;
import app.helper.LogUtil;
import app.log2.Logger2;

public final class RiskNotifyControl {
    private static final String PREF_NAME = "risk_notify_pref";

    private static final String RISK_NOTIFY_COUNT = "risk_notify_count";

    private static final String TAG = "RiskNotifyControl";

    public static RiskNotifyControl instance = null;

    public final Context context;

    /**
     * Used as the lock object itself; countNotify expects its caller to hold it, as recordNotify
     * does.
     */
    @GuardedBy("notifyCounts")
    public final HashMap<String, Integer> notifyCounts = new HashMap<>(10);

    public RiskNotifyControl(Context context) {
        // The application context is kept, so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null if the first call passes a null context; once created, later contexts are
     * ignored.
     */
    public static synchronized RiskNotifyControl getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new RiskNotifyControl(context);
        }
        return instance;
    }

    public void recordNotify(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logWarning(TAG, "packageName is null!!");
            return;
        }
        synchronized (notifyCounts) {
            countNotify(packageName);
        }
    }

    /**
     * Trace: first call stores 1 and saves; second finds 1, stores 0 and saves; third finds 0,
     * logs and returns without saving. Callers must hold the notifyCounts lock.
     */
    public void countNotify(@NonNull String packageName) {
        if (notifyCounts.containsKey(packageName)) {
            int count = notifyCounts.get(packageName);
            if (count <= 0) {
                ProfileUtils.logKeyValue("CountCache for, is not enough : ", count, TAG);
                return;
            }
            ProfileUtils.logKeyValue("CountCache for, notify count is ", count, TAG);
            notifyCounts.put(packageName, count - 1);
        } else {
            Logger2.logInfo(TAG, "new restricted app, notify count is 2");
            notifyCounts.put(packageName, 1);
        }
        saveNotifyCounts();
    }

    /**
     * Saves the whole map each time; commit writes synchronously, so the calling thread waits for
     * the write.
     */
    public void saveNotifyCounts() {
        SharedPreferences.Editor editor;
        String json;
        if (context == null) {
            Logger2.logWarning(TAG, "Context is null");
            return;
        }
        synchronized (notifyCounts) {
            // Serialized under the lock so the map cannot change while its entries are copied.
            // When reached from countNotify, the lock is already held and is simply re-entered.
            json = new JSONObject(notifyCounts).toString();
        }
        editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(RISK_NOTIFY_COUNT, json);
        editor.commit();
    }

    /**
     * A missing or empty string or unparsable JSON leaves the current map untouched. A key whose
     * value is not an int is logged and skipped, while the other keys still load.
     */
    public void loadNotifyCounts() {
        Optional<JSONObject> record = Optional.empty();
        String message;
        if (context == null) {
            Logger2.logWarning(TAG, "Context is null");
        } else {
            try {
                String saved = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(RISK_NOTIFY_COUNT, "");
                if (!TextUtils.isEmpty(saved)) {
                    record = Optional.of(new JSONObject(saved));
                }
            } catch (JSONException e) {
                message = LogUtil.newBuilder("getPackages, Exception: ").append(e.getMessage()).toString();
                Logger2.logWarning(TAG, message);
            }
        }
        if (!record.isPresent()) {
            Logger2.logInfo(TAG, "No Risk Notify Record");
        } else {
            JSONObject json = record.get();
            Iterator<String> keys = json.keys();
            synchronized (notifyCounts) {
                // Cleared first so the map mirrors the saved record exactly, not a merge with
                // earlier entries.
                notifyCounts.clear();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        notifyCounts.put(key, json.getInt(key));
                    } catch (JSONException e) {
                        Logger2.logError(TAG, "JSONException : " + e.getMessage());
                    }
                }
            }
        }
        // Reached on every path, even with a null context or no saved record, so the listener is
        // registered each time this method runs, keyed by its hash code.
        MaliciousAppManager.getInstance().registerListener(maliAppListener, maliAppListener.hashCode());
    }

    public IHsmMaliAppInfoListener.Stub maliAppListener = new IHsmMaliAppInfoListener.Stub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onMaliAppInfoChanged(String packageName) {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // Queried before taking the lock, so the map is not locked during the manager call;
            // isEmpty means no entries are returned for this package.
            boolean isEmpty = MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(1, packageName).isEmpty();
            synchronized (notifyCounts) {
                boolean keep;
                // A package with no entry, or with a positive count, is kept; only an existing
                // entry at zero or below can be removed.
                if (notifyCounts.containsKey(packageName)) {
                    int count = notifyCounts.get(packageName).intValue();
                    if (count <= 0) {
                        keep = false;
                    } else {
                        keep = true;
                    }
                } else {
                    keep = true;
                }
                // Drop the record once the app is no longer malicious and its notifications are used up
                if (isEmpty && !keep) {
                    notifyCounts.remove(packageName);
                    saveNotifyCounts();
                    Logger2.logInfo(RiskNotifyControl.TAG, "remove from CountCache.");
                }
            }
        }
    };
}
