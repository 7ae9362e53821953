/*
 * Keeps one registry of auto-update operations keyed by their operation type, reached through the
 * single instance in InstanceHolder. register adds an operation unless its type is empty or
 * already present, so the first registration of a type wins. getOperation looks one up by type,
 * and stopAll calls stopUpdate on every registered one.
 */
package app.autoupdate;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.log.HwLog2;

public final class AutoUpdateManager {
    public final ConcurrentHashMap<String, AutoUpdateOperation> operations = new ConcurrentHashMap<>();

    public interface AutoUpdateOperation {
        int getAutoUpdateStatus();

        long getLastUpdateTime();

        String getOperationType();

        void setAutoUpdateStatus(int status);

        void stopUpdate();
    }

    public static final class InstanceHolder {
        public static final AutoUpdateManager instance = new AutoUpdateManager();
    }

    public final void register(AutoUpdateOperation operation) {
        String operationType = operation.getOperationType();
        // A second operation with the same type is logged and dropped, never replacing the first.
        if (TextUtils.isEmpty(operationType) || this.operations.containsKey(operationType)) {
            HwLog2.warnLog("AutoUpdateManager", "operationType is null or duplicated: " + operationType);
            return;
        }
        this.operations.put(operationType, operation);
    }

    public final AutoUpdateOperation getOperation(String operationType) {
        if ((operationType.length() > 0) == true) {
            return this.operations.get(operationType);
        }
        return null;
    }

    public final void stopAll() {
        Iterable<AutoUpdateOperation> values = this.operations.values();
        for (AutoUpdateOperation operation : values) {
            operation.stopUpdate();
        }
    }
}
