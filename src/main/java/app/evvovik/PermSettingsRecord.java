package app.evvovik;

import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.util.PermissionUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.util.IMonitorEx;

/**
 * Permission settings statistics
 */
public final class PermSettingsRecord extends EvvoVikBase {
    private static final String TAG = "PermSettingsRecord";

    public PermSettingsEntry settings;

    /**
     * The record for permission settings
     *
     * @param entry The entry of permission settings
     */
    public PermSettingsRecord(PermSettingsEntry entry) {
        // eventId is fixed here from the entry's current names, so permissionName must be set
        // before construction; a later resolvePermissionName does not change it. entry must not be
        // null, since its fields are read here.
        int id = 940002004;
        if ((TextUtils.isEmpty(entry.packageName)) ||
                (TextUtils.isEmpty(entry.permissionName))) {
            // A negative id makes open() log and return null, so no event is sent for an entry
            // lacking a package or permission name.
            id = -1;
        }

        eventId = id;

        settings = entry;
    }

    @Override
    public final void fillEvent(IMonitorEx.EventStreamEx stream) {
        // A null stream or entry writes nothing and only logs.
        if ((settings == null) || (stream == null)) {
            Logger2.logError(TAG, "setParams param is null!");
            return;
        }

        // Each key takes the entry's value at fill time; status and type are written as ints.
        stream.setParam(stream, "PKGNAME", settings.getPackageName());
        stream.setParam(stream, "VER", settings.getVersion());
        stream.setParam(stream, "PERMNAME", settings.getPermissionName());
        stream.setParam(stream, "STATUS", settings.getStatus());
        stream.setParam(stream, "TYPE", settings.getType());

        Logger2.logInfo(TAG, "The permission settings " + settings);
    }

    /**
     * Mutable entry. Fields may be set directly or through the setters, and they are read at
     * record construction and again when the event is filled.
     */
    public static final class PermSettingsEntry {
        public String permissionName;
        public int status;
        public int type;
        public String packageName;
        public String version;

        public PermSettingsEntry(String packageName, String version) {
            this.packageName = packageName;
            this.version = version;
        }

        /**
         * Get the version name of the package in which these permissions reside
         *
         * @return The version name of package
         */
        public final String getVersion() {
            return version;
        }

        /**
         * Get the package name
         *
         * @return The package name
         */
        public final String getPackageName() {
            return packageName;
        }

        /**
         * Get the permission name
         *
         * @return The permission name
         */
        public final String getPermissionName() {
            return permissionName;
        }

        /**
         * Get the status
         *
         * @return The status of permissions
         */
        public final int getStatus() {
            return status;
        }

        /**
         * Get the type
         *
         * @return The type
         */
        public final int getType() {
            return type;
        }

        /**
         * Resolve and set the permission name from the given key
         *
         * @param groupLabelId The key to look up
         */
        public final void resolvePermissionName(String groupLabelId) {
            // An empty key returns early and leaves any earlier name in place. Otherwise the name
            // becomes whatever groupNames holds for the key.
            if (TextUtils.isEmpty(groupLabelId)) {
                return;
            }
            permissionName = TextUtils.isEmpty(groupLabelId) ? null : PermissionUtils.groupLabelKeys.get(groupLabelId);
        }

        /**
         * Set the status
         *
         * @param status The status of permissions
         */
        public final void setStatus(int status) {
            this.status = status;
        }

        /**
         * Mark the default type
         */
        public final void markAsDefaultType() {
            type = 1;
        }

        @NonNull
        @Override
        public final String toString() {
            return LogUtil.newBuilder("package is ").append(packageName)
                    .append(" version = ").append(version)
                    .append(" permission name ").append(permissionName)
                    .append(" status = ").append(status)
                    .append(" type = ").append(type)
                    .toString();
        }
    }
}
