/*
 * Adapts one PermissionEntry to the PermissionApp2 interface: each state query reads a flag from
 * the entry and each grant or revoke call forwards to it. With no entry set every query answers
 * false and grant or revoke return false, so setRuntimeApp has to be called after construction
 * before the object reports real state. Grant, revoke and one-time changes also need appInfo and
 * substitute the current user id when userId is negative.
 */
package app.hsm;

import android.content.Context;

import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.model.PermissionGroups;
import app.permission.state.PermissionEntry;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;

public final class RuntimePermissionApp extends PermissionApp2 {
    private static final String TAG = "RuntimePermissionApp";
    /**
     * Null until setRuntimeApp is called; the methods below treat null as not granted, not fixed
     * and not flagged.
     */
    public PermissionEntry permissionState;

    public RuntimePermissionApp(Context context, String packageName, int userId,
            String permissionName) {
        // Delegates with no group name and a uid of zero.
        this(context, packageName, userId, permissionName, null, BigInteger.valueOf(0L));
    }

    public RuntimePermissionApp(Context context, String packageName,
            int userId,
            String permissionName,
            String groupName,
            BigInteger uid) {
        super(context, packageName, userId, permissionName, groupName, uid);
    }

    @Override
    public final void setExcluded(boolean exclude) {
        // Acts only when the entry, its package info and a fine-control permission code are all
        // present; otherwise the call does nothing. The new value is mirrored into foregroundFlag,
        // which isExceptional reads.
        if ((this.permissionState != null) && this.permissionState.packageInfo != null &&
                PermissionGroups.isFineControl(this.permissionState.permissionCode)) {
            PermissionUtils.setCalendarFineControlStatus(exclude, this.permissionState.permissionName,
                    this.permissionState.permissionCode,
                    this.permissionState.packageInfo.applicationInfo);
            this.permissionState.foregroundFlag = exclude;
        }

    }

    public final void setOneTimePermission() {
        Logger2.i(TAG,
                LogUtil.newBuilder("setOneTimePermission permission is ").append(
                        this.permissionState).toString());
        if (this.appInfo != null && this.permissionState != null) {
            int targetUserId = this.userId;
            // A negative user id is replaced by the current user id, as in requestPermission and
            // revokePermission.
            if (targetUserId < 0) {
                targetUserId = PermissionUtils.getCurrentUserId();
            }
            // Revoke first, then mark the permission as a one-time grant for this user
            if (this.permissionState.revokeRuntimePermission(targetUserId, false, false)) {
                // Reached only when the revoke succeeds; a failed revoke leaves the entry
                // unchanged. granted is cleared locally so queries reflect the revoke without a
                // refresh.
                this.permissionState.setOneTimeFlag(true);
                this.permissionState.granted = false;
                this.permissionState.setCanOptionUserSet(targetUserId);
            }
        }
    }

    public final PermissionEntry getRuntimeApp() {
        return this.permissionState;
    }

    public final void setRuntimeApp(PermissionEntry permissionEntry) {
        this.permissionState = permissionEntry;
    }

    @Override
    public final boolean isAllowed() {
        // A granted entry in ask-each-time mode counts as not allowed.
        if (this.permissionState == null || !this.permissionState.isEffectivelyGranted()
                || this.permissionState.isAskEachTime()) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isPartialMediaRequested() {
        return false;
    }

    @Override
    public final boolean isAskEachTime() {
        if (this.permissionState == null || !this.permissionState.isAskEachTime()) {
            return false;
        }
        return true;
    }

    /**
     * Ignores the permission argument and gives the same answer as isAllowed.
     */
    @Override
    public final boolean isPermissionGranted(String permission) {
        if (this.permissionState == null || !this.permissionState.isEffectivelyGranted()
                || this.permissionState.isAskEachTime()) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isGrouped() {
        // Reports the entry's supportsRuntime field.
        if (this.permissionState == null || !this.permissionState.supportsRuntime) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isExceptional() {
        if (this.permissionState == null || !this.permissionState.foregroundFlag) {
            return false;
        }
        return true;
    }

    /**
     * The argument is ignored; returns false without appInfo or entry, otherwise the entry's grant
     * result for the resolved user.
     */
    @Override
    public final boolean requestPermission(String permission) {
        Logger2.i("RuntimePermissionApp",
                LogUtil.newBuilder("grantPermission permission is ").append(
                        this.permissionState).toString());
        if (this.appInfo == null || this.permissionState == null) {
            return false;
        }
        return this.permissionState.grantRuntimePermission(this.userId >= 0
                ? this.userId : PermissionUtils.getCurrentUserId());
    }

    /**
     * Revokes with both extra flags false, the same call setOneTimePermission uses, and returns
     * its result; false without appInfo or entry.
     */
    @Override
    public final boolean revokePermission(String permission) {
        Logger2.i("RuntimePermissionApp",
                LogUtil.newBuilder("revokePermission permission is ").append(
                        this.permissionState).toString());
        if (this.appInfo == null || this.permissionState == null) {
            return false;
        }

        return this.permissionState.revokeRuntimePermission(
                this.userId >= 0 ? this.userId : PermissionUtils.getCurrentUserId(), false, false);

    }

    @Override
    public final boolean hasGrantedPermission(String permission) {
        return isPermissionGranted(permission);
    }

    @Override
    public final boolean isFixedByPolicy() {
        // Answers from the entry's system-fixed state.
        if (this.permissionState == null || !this.permissionState.isSystemFixed()) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isFixedByUser() {
        // Answers from the entry's policy-fixed state.
        if (this.permissionState == null || !this.permissionState.isPolicyFixed()) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isAllowedAlways() {
        // Always false for runtime entries, whatever the entry's state.
        return false;
    }

    @Override
    public final boolean isAllAskEachTime() {
        // Reports the entry's one-time grant state rather than its ask-each-time state.
        if (this.permissionState == null || !this.permissionState.isOneTimeGranted()) {
            return false;
        }
        return true;
    }

    @Override
    public final void refresh() {
        // Reloads the entry's state; does nothing when no entry is set.
        if(this.permissionState != null) {
            this.permissionState.refreshState();
        }
    }
}
