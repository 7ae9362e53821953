/*
 * Holds one app's state for one permission (runtime grant, app-op allowance and PackageManager
 * flags) and writes user changes back to the system. The constructor copies values from a
 * PermissionParams and may register app-op change listeners; refreshState re-reads the grant,
 * flags and op mode from the system. grantRuntimePermission and revokeRuntimePermission first edit
 * the local permissionFlags through the set* helpers and then call updatePermissionFlags, which
 * pushes five bits from that local copy, so flag edits must come before the push. Entries can link
 * through children and parentEntry, and syncAppOps and allowAppOp write op modes either for the
 * children or for the entry itself.
 */
package app.permission.state;

import app.log2.Logger2;
import app.permission.ops.AppOpsHelper;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.systemmanager.common.HwServiceManagerCommon;

import java.math.BigInteger;
import java.util.ArrayList;

public final class PermissionEntry
{
    private static final String TAG = "Permission";

    /**
     * Union of three permission-code bits; isCheckPermNotSupportRuntime gives true for a code that
     * intersects it when the target SDK is at most R (30).
     */
    public static final BigInteger runtimeFlagMask;

    /**
     * Read once at class load. A value of -1 is treated as absent: syncAppOps and allowAppOp skip
     * writes that would use it, and refreshState then counts only MODE_ALLOWED as allowed.
     */
    public static final int defaultOpMode = PermissionUtils.getForegroundOpsMode();
    /**
     * True when the app targets SDK 23 or above, or for the installed-apps permission by name.
     * When false, grant and revoke change only app-op modes and flags and never call the runtime
     * grant or revoke.
     */
    public final boolean supportsRuntime;

    /**
     * Set from PermissionUtils.getBackgroundPermission only when params carried a PermissionInfo,
     * otherwise null. For a leaf, a non-null value selects the parent-aware branch in syncAppOps
     * and lets refreshState update the parent's opAllowed.
     */
    public String groupName;

    public final String permissionName;

    /**
     * Local copy of PackageManager FLAG_PERMISSION_* bits. The setters only change this int;
     * updatePermissionFlags pushes five of its bits to the system.
     */
    public int permissionFlags;

    /**
     * Entries whose ops this entry writes in syncAppOps and allowAppOp. Null and empty both mean a
     * leaf, and toString labels an entry with children as bg_perm.
     */
    public ArrayList<PermissionEntry> children;

    public PackageInfo packageInfo;

    public Context context;

    /**
     * Copied from params, where it defaults to allPermissionBits; the constructor treats that
     * default as no usable code.
     */
    public BigInteger permissionCode;

    /**
     * Assigned from outside. A leaf with groupName and a parent follows parent.opAllowed in
     * syncAppOps, and refreshState overwrites parent.opAllowed from the leaf's op mode.
     */
    public PermissionEntry parentEntry;

    /**
     * Gates USER_SET in updatePermissionFlags; it starts true, and setCanOptionUserSet sets it
     * true again.
     */
    public boolean canOptionUserSet = true;

    /**
     * When false, setOneTimeFlag leaves the ONE_TIME bit untouched.
     */
    public boolean oneTimeSupported;

    /**
     * Starts equal to oneTimeSupported; isAskEachTime needs it together with the local ONE_TIME
     * bit.
     */
    public boolean oneTimeEnabled;

    public final String opName;

    /**
     * Cached runtime grant; refreshState reloads it from requestedPermissionsFlags for runtime
     * entries.
     */
    public boolean granted;

    /**
     * Cached op state; refreshState sets it from the raw op mode for a leaf, and grant and revoke
     * flip it before writing the mode.
     */
    public boolean opAllowed;

    /**
     * Replaced by PermissionUtils.isCalendarOpAllowed in refreshState when permissionCode is a
     * fine-control code.
     */
    public boolean foregroundFlag;

    static
    {
        runtimeFlagMask = PermissionBits.permissionBit56.or(
                PermissionBits.permissionBit57).or(
                PermissionBits.permissionBit58);
    }

    /**
     * Requires params.packageInfo with a non-null applicationInfo, because targetSdkVersion and
     * uid are read without checks. Constructing an entry may register app-op listeners through
     * AppOpsHelper.
     */
    public PermissionEntry(@NonNull Context context, @NonNull PermissionParams params)
    {
        this.context = context;
        this.packageInfo = params.packageInfo;
        this.permissionName = params.permissionName;
        this.granted = params.granted;
        this.opName = params.opName;
        this.opAllowed = params.opAllowed;
        this.foregroundFlag = params.foregroundFlag;
        this.permissionFlags = params.permissionFlags;
        PermissionInfo permissionInfo = params.permissionInfo;
        BigInteger paramsPermissionCode = params.permissionCode;
        this.permissionCode = paramsPermissionCode;
        // With a PermissionInfo, one-time support comes from the code looked up by its name, and
        // an unknown name disables it. Without one, it comes from params.permissionCode.
        if (permissionInfo != null)
        {
            this.groupName = PermissionUtils.getBackgroundPermission(
                    permissionInfo);
            BigInteger permCode = PermissionUtils.getPermissionCodeByName(
                    permissionInfo.name);
            if (permCode == null)
            {
                Logger2.logDebug("PermissionUtils", "check is one-time permission "
                        + "get invalid permission name");
                this.oneTimeSupported = false;
            }
            else
            {
                this.oneTimeSupported = PermissionUtils.isMediaDefaultGranted(
                        permCode);
            }
        }
        else
        {
            // allPermissionBits is the PermissionParams default, so here it means no code was set,
            // and one-time support is turned off.
            if (paramsPermissionCode.equals(PermissionBits.allPermissionBits))
            {
                this.oneTimeSupported = false;
                Logger2.logWarning(TAG, "judge if support one-time fail.");
            }
            else
            {
                this.oneTimeSupported = PermissionUtils.isMediaDefaultGranted(
                        this.permissionCode);
            }
        }
        this.oneTimeEnabled = this.oneTimeSupported;
        // Target SDK 22 gives false and 23 gives true. Legacy entries also get a listener on their
        // own op.
        if ("com.android.permission.GET_INSTALLED_APPS".equals(this.permissionName)
                || params.packageInfo.applicationInfo.targetSdkVersion > 22)
        {
            this.supportsRuntime = true;
        }
        else
        {
            this.supportsRuntime = false;
            AppOpsHelper.getInstance().startListenLegacyOpChange(
                    this.packageInfo.applicationInfo.uid, this.opName,
                    this.packageInfo.packageName);
        }
        // Runs only for fine-control codes in apps that are neither system nor legacy:
        // READ_CALENDAR listens on the read-all calendar op, and any other name on the write-all
        // one.
        if (!TextUtils.isEmpty(this.permissionName))
        {
            try
            {
                if (PermissionGroups.isFineControl(PermissionUtils.getPermissionCodeByName(
                        this.permissionName)) && !PermissionUtils.isSystemOrLegacyApp(
                        this.packageInfo.applicationInfo))
                {
                    String calendarOpName = Manifest.permission.READ_CALENDAR.
                            equals(this.permissionName) ? "hihonor:read_all_calendar" :
                            "hihonor:write_all_calendar";
                    AppOpsHelper.getInstance().startListenOpChange(
                            this.packageInfo.applicationInfo.uid, calendarOpName,
                            this.packageInfo.packageName);
                }
            }
            catch (NoClassDefFoundError e)
            {
                // Reached when a class the listener call needs is missing at runtime; construction
                // still finishes with the fields above set.
                Logger2.logError(TAG, "startListenOpChange NoClassDefFoundError!");
            }
        }
    }

    /**
     * Writes op modes for the app's uid from the cached opAllowed values. With children, each
     * non-null allowed child gets MODE_ALLOWED on its own op, and the rest are left as they are. A
     * leaf with groupName gets MODE_ALLOWED when its parent is allowed, and otherwise
     * defaultOpMode (nothing when that is -1). A leaf without groupName always gets MODE_ALLOWED.
     */
    public final void syncAppOps()
    {
        if (hasChildren())
        {
            ArrayList<PermissionEntry> permissionList = this.children;
            int permissionCount = permissionList.size();
            for (int index = 0; index < permissionCount; index++)
            {
                PermissionEntry permission = permissionList.get(index);
                if (permission == null || !permission.opAllowed)
                {
                    continue;
                }
                setAppOpMode(this.packageInfo.applicationInfo.uid,
                        AppOpsManager.MODE_ALLOWED, permission.opName);
            }
        }
        else if (groupName != null)
        {
            if (this.parentEntry == null)
            {
                if (defaultOpMode != -1)
                {
                    setAppOpMode(this.packageInfo.applicationInfo.uid,
                            defaultOpMode, this.opName);
                }
            }
            else if (this.parentEntry.opAllowed)
            {
                setAppOpMode(this.packageInfo.applicationInfo.uid,
                        AppOpsManager.MODE_ALLOWED, this.opName);
            }
            else if (defaultOpMode != -1)
            {
                setAppOpMode(this.packageInfo.applicationInfo.uid,
                        defaultOpMode, this.opName);
            }
        }
        else
        {
            setAppOpMode(this.packageInfo.applicationInfo.uid,
                    AppOpsManager.MODE_ALLOWED, this.opName);
        }
    }

    /**
     * With children, each child whose opAllowed is still true gets defaultOpMode on its op,
     * skipped when that is -1. A leaf gets MODE_IGNORED on its own op. Children are not
     * null-checked here, unlike in syncAppOps.
     */
    public final void allowAppOp()
    {
        if (hasChildren())
        {
            ArrayList<PermissionEntry> permissionList = this.children;
            int permissionCount = permissionList.size();
            for (int index = 0; index < permissionCount; index++)
            {
                PermissionEntry permission = permissionList.get(index);
                if (defaultOpMode != -1
                        && permission.opAllowed)
                {
                    setAppOpMode(this.packageInfo.applicationInfo.uid,
                            defaultOpMode, permission.opName);
                }
            }
        }
        else
        {
            setAppOpMode(this.packageInfo.applicationInfo.uid,
                    AppOpsManager.MODE_IGNORED, this.opName);
        }
    }

    public final PackageInfo getPackageInfo()
    {
        return this.packageInfo;
    }

    /**
     * Fetches a fresh PackageInfo with requested permissions for the given user. It returns null
     * when the package is not found for that user, and grant and revoke treat that as failure.
     */
    public final PackageInfo queryPackageInfo(int userId, String packageName)
    {
        PackageInfo packageInfoObj = null;
        try
        {
            PackageManager pm = this.context.getPackageManager();
            packageInfoObj = PermissionUtils.getPackageInfoAsUserFiltered(
                    this.context, pm, packageName,
                    PackageManager.GET_PERMISSIONS, userId);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger2.logError(TAG, "getPackageInfo NameNotFoundException!");
        }
        return packageInfoObj;
    }

    /**
     * Grant permissions
     *
     * @param userId        user id
     */
    public final void grantPermission(int userId)
    {
        // Delegates fully; call grantRuntimePermission directly when the outcome is needed.
        grantRuntimePermission(userId);
    }

    /**
     * Returns false only when there is no PackageManager, the package is missing for userId, or a
     * runtime permission is policy- or system-fixed; otherwise it returns true. The fresh
     * PackageInfo only confirms the package exists and does not replace this.packageInfo. Both the
     * runtime and legacy paths end with updatePermissionFlags for userId.
     */
    public final boolean grantRuntimePermission(int userId)
    {
        PackageManager pm = this.context.getPackageManager();
        if (pm == null)
        {
            Logger2.logError(TAG, "grantRuntimePermission pm is null!");
            return false;
        }
        PackageInfo packageInfoObj = queryPackageInfo(
                userId, this.packageInfo.packageName);
        if (packageInfoObj == null)
        {
            Logger2.logError(TAG, "grantRuntimePermission for "
                    + this.packageInfo.packageName + ", package info is null!");
            return false;
        }
        else
        {
            Logger2.logInfo(TAG, "grantRuntimePermission perm " + this.permissionName
                    + " pkgName " + this.packageInfo.packageName);
            if (this.supportsRuntime)
            {
                // Do not touch permissions fixed by the system.
                if (isPolicyFixed() || isSystemFixed())
                {
                    return false;
                }
                // If either USER_FIXED or USER_SET is on, both are cleared; USER_SET is set again
                // further down before the push.
                if ((permissionFlags & PackageManager.FLAG_PERMISSION_USER_FIXED) != 0
                        || isOneTimeGranted())
                {
                    permissionFlags &= ~PackageManager.FLAG_PERMISSION_USER_FIXED;
                    setOneTimeGranted(false);
                }
                if (!granted)
                {
                    granted = true;
                    // A uid of userId * 100000 falls in that user's range, e.g. userId 10 gives
                    // uid 1000000 and UserHandle 10.
                    PackageManagerEx.grantRuntimePermission(pm,
                            packageInfo.packageName, permissionName,
                            UserHandle.getUserHandleForUid(userId * 100000));
                    // The op is written only when it was not already allowed, through syncAppOps,
                    // which reads the opAllowed value just set.
                    if (needsAppOp() && (!opAllowed))
                    {
                        opAllowed = true;
                        syncAppOps();
                    }
                }
                else
                {
                    Logger2.logError(TAG, "grantRuntimePermission mIsGranted is true!");
                }

                // Clears REVOKED_COMPAT, sets USER_SET and clears ONE_TIME (the last only when
                // one-time is supported). These edits must come before updatePermissionFlags,
                // which reads them.
                setDontAskFlag(false);
                setOneTimeGranted(true);
                setOneTimeFlag(false);
                //update the permission flag
                updatePermissionFlags(userId);
                return true;
            }
            // A legacy app has no runtime grant, so granting means allowing the op; syncAppOps
            // runs even when the op was already allowed, writing the mode again.
            if (needsAppOp())
            {
                if (!opAllowed)
                {
                    opAllowed = true;
                }
                syncAppOps();
                // REVOKED_COMPAT is what the legacy revoke path sets, so granting removes it.
                if ((permissionFlags & PackageManager.FLAG_PERMISSION_REVOKED_COMPAT) != 0)
                {
                    setDontAskFlag(false);
                }
            }
            if (isReviewRequired())
            {
                permissionFlags &= ~PackageManager.FLAG_PERMISSION_REVIEW_REQUIRED;
            }
            //The code line updates the permission flag
            setOneTimeFlag(false);
            updatePermissionFlags(userId);
            return true;
        }
    }

    /**
     * A leaf with a null opName is tied to no app op, and isEffectivelyGranted and toString's
     * affect treat its op condition as met.
     */
    public final boolean needsAppOp()
    {
        return opName != null || hasChildren();
    }

    public final boolean isAskEachTime()
    {
        // A permission without one-time support never reports ask-each-time, even when the
        // ONE_TIME bit is set.
        return this.oneTimeEnabled && (this.permissionFlags
                & PackageManager.FLAG_PERMISSION_ONE_TIME) != 0;
    }

    @Override
    public final String toString()
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("pkgName:")
                .append(getPackageInfo().packageName)
                .append(", permission_name:")
                .append(this.permissionName)
                .append(", is bg_perm:")
                .append(hasChildren())
                .append(", is_fg_perm:")
                .append(this.parentEntry != null)
                .append(", app_op:")
                .append(this.opName)
                .append(", isAskEachTime:")
                .append(isAskEachTime())
                .append(", granted:")
                .append(this.granted)
                .append(", opAllowed:")
                .append(this.opAllowed)
                .append(", affect:")
                .append(!needsAppOp() || this.opAllowed)
                .append(", review_required:")
                .append(isReviewRequired())
                .append(", support_runtime:")
                .append(this.supportsRuntime);
        return strBuilder.toString();
    }

    public final boolean hasChildren()
    {
        return this.children != null && this.children.size() > 0;
    }

    /**
     * Decides from the permission code and target SDK whether revoke only sets REVOKED_COMPAT
     * instead of revoking. Missing package data or an unknown name gives false. A code with
     * permissionBit38 gives true for a target below Q (29), e.g. 28 true and 29 false. Otherwise a
     * code that intersects runtimeFlagMask gives true for a target up to R (30), e.g. 30 true and
     * 31 false.
     */
    public final boolean isCheckPermNotSupportRuntime()
    {
        if (this.packageInfo != null
                && this.packageInfo.applicationInfo != null)
        {
            int targetApi = this.packageInfo.applicationInfo.targetSdkVersion;
            BigInteger permCode = PermissionUtils.getPermissionCodeByName(this.permissionName);
            if (permCode == null)
            {
                Logger2.logError(TAG, "isCheckPermNotSupportRuntime: permCode is null, permName = "
                        + this.permissionName);
                return false;
            }
            if (PermissionGroups.compareToZero(permCode.and(PermissionBits.permissionBit38)) != 0)
            {
                return !(targetApi >= Build.VERSION_CODES.Q);
            }
            return PermissionGroups.compareToZero(permCode.and(runtimeFlagMask)) != 0
                    && targetApi <= Build.VERSION_CODES.R;

        }
        return false;
    }

    /**
     * For runtime entries this is the cached grant, except that a permission matched by
     * isCheckPermNotSupportRuntime counts as denied once REVOKED_COMPAT is set.
     */
    public final boolean isEffectivelyGranted()
    {
        if (this.supportsRuntime)
        {
            if (isCheckPermNotSupportRuntime() && this.granted)
            {
                if ((this.permissionFlags & PackageManager.FLAG_PERMISSION_REVOKED_COMPAT) != 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return this.granted;
            }
        }
        else
        {
            boolean isGranted = false;
            // In the legacy branch, the three location permissions with REVOKED_COMPAT clear count
            // as granted even while their op is not allowed.
            boolean skipCheckperm = !this.supportsRuntime && (Manifest.permission.ACCESS_FINE_LOCATION.
                    equals(this.permissionName) || Manifest.permission.ACCESS_COARSE_LOCATION.
                    equals(this.permissionName) || Manifest.permission.ACCESS_BACKGROUND_LOCATION.
                    equals(this.permissionName)) && (this.permissionFlags
                    & PackageManager.FLAG_PERMISSION_REVOKED_COMPAT) == 0;
            // E.g. a legacy ACCESS_FINE_LOCATION entry that is granted, with the op disallowed, no
            // REVOKED_COMPAT and no review required, returns true.
            if (this.granted && (!needsAppOp() || this.opAllowed || skipCheckperm)
                    && !isReviewRequired())
            {
                isGranted = true;
            }
            return isGranted;
        }
    }

    public final boolean isPolicyFixed()
    {
        return (this.permissionFlags & PackageManager.FLAG_PERMISSION_POLICY_FIXED) != 0;
    }

    public final boolean isReviewRequired()
    {
        return (this.permissionFlags & PackageManager.FLAG_PERMISSION_REVIEW_REQUIRED) != 0;
    }

    public final boolean isSystemFixed()
    {
        return (this.permissionFlags & PackageManager.FLAG_PERMISSION_SYSTEM_FIXED) != 0;
    }

    public final boolean isOneTimeGranted()
    {
        // Reads the same USER_SET bit that setOneTimeGranted writes.
        return (this.permissionFlags & PackageManager.FLAG_PERMISSION_USER_SET) != 0;
    }

    /**
     * Order matters. Runtime entries re-query PackageInfo first, and it may become null. Flags are
     * then read through whatever packageInfo is left, then the op mode, then the fine-control
     * flag. On failure, a runtime entry's granted becomes false and a leaf's opAllowed becomes
     * false, rather than keeping the old values; the old flags are kept.
     */
    public final void refreshState()
    {
        if (this.supportsRuntime)
        {
            boolean isPermGranted = false;
            if (this.packageInfo == null)
            {
                Logger2.logError(TAG, "param mPackageInfo is null!");
            }
            else
            {
                String packageName = this.packageInfo.packageName;
                ApplicationInfo appInfo = this.packageInfo.applicationInfo;
                // userId comes from the app's uid, or the current user when applicationInfo is
                // missing.
                int userId = appInfo != null ? UserHandleEx.getUserId(
                        appInfo.uid) : PermissionUtils.getCurrentUserId();
                this.packageInfo = queryPackageInfo(userId, packageName);
                if (this.packageInfo == null)
                {
                    Logger2.logError(TAG, "isPermissionGranted mPackageInfo is null!");
                }
                else
                {
                    String[] permissionNames = this.packageInfo.requestedPermissions;
                    if (permissionNames != null)
                    {
                        for (int index = 0, permNameCount = permissionNames.length;
                             index < permNameCount; index++)
                        {
                            // The index check covers a flags array shorter than the names array; a
                            // name that is not requested leaves the grant false.
                            if (this.permissionName.equals(permissionNames[index])
                                    && index < this.packageInfo.requestedPermissionsFlags.length)
                            {
                                isPermGranted = (this.packageInfo.requestedPermissionsFlags[index]
                                        & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                                break;
                            }
                        }
                    }
                    else
                    {
                        Logger2.logError(TAG, "isPermissionGranted permissionNames is null!");
                    }
                }
            }
            this.granted = isPermGranted;
        }
        PackageInfo packageInfoVar = this.packageInfo;
        if (packageInfoVar == null)
        {
            Logger2.logError(TAG, "param mPackageInfo is null");
        }
        else
        {
            String packageName = packageInfoVar.packageName;
            ApplicationInfo applicationInfo = packageInfoVar.applicationInfo;
            // Flags are read for the app's own user; without applicationInfo, the calling
            // process's user is used.
            UserHandle user = applicationInfo != null ? UserHandle.getUserHandleForUid(
                    applicationInfo.uid) : Process.myUserHandle();
            this.permissionFlags = PermissionUtils.getPermissionFlagsOrDefault(this.context,
                    this.permissionName, packageName, user);
        }
        if (!hasChildren())
        {
            AppOpsManager aom = this.context.getSystemService(AppOpsManager.class);
            if (TextUtils.isEmpty(this.opName) || this.packageInfo == null || aom == null)
            {
                Logger2.logError(TAG, "isApkOpAllow op is empty, or aom is null!");
                this.opAllowed = false;
            }
            else
            {
                int mode = PermissionUtils.unsafeCheckOpRawCompat(aom, this.opName,
                        this.packageInfo.applicationInfo.uid, this.packageInfo.packageName);
                // A leaf with groupName and a parent writes whether its op is MODE_ALLOWED into
                // the parent, overwriting the parent's earlier value.
                if (groupName != null && this.parentEntry != null)
                {
                    if (mode == AppOpsManager.MODE_ALLOWED)
                    {
                        this.parentEntry.opAllowed = true;
                    }
                    else
                    {
                        this.parentEntry.opAllowed = false;
                    }
                }
                // With defaultOpMode -1 only MODE_ALLOWED counts; otherwise a mode equal to
                // defaultOpMode counts as allowed too.
                this.opAllowed = false;
                if (defaultOpMode == -1)
                {
                    if (mode == AppOpsManager.MODE_ALLOWED)
                    {
                        this.opAllowed = true;
                    }
                }
                else if (mode == AppOpsManager.MODE_ALLOWED || mode == defaultOpMode)
                {
                    this.opAllowed = true;
                }
            }
        }
        // Uses this.permissionCode from params, not the name-derived code from the constructor.
        if (this.packageInfo != null && PermissionGroups.isFineControl(this.permissionCode))
        {
            this.foregroundFlag = PermissionUtils.isCalendarOpAllowed(this.permissionName,
                    this.permissionCode, this.packageInfo.applicationInfo);
        }
    }

    /**
     * Revoke user permission for specific user
     *
     * @param userId user id
     */
    public final void revokePermission(int userId)
    {
        revokeRuntimePermission(userId, false, false);
    }

    public final void revokePermissionSilently(int userId)
    {
        // Passes the same arguments as revokePermission: keepGranted and canDontAsk are both
        // false.
        revokeRuntimePermission(userId, false, false);
    }

    /**
     * Returns false for a missing PackageManager, a package missing for userId, or a policy- or
     * system-fixed runtime permission; otherwise true, including for a legacy entry without an app
     * op, where nothing changes. Runtime entries revoke through PackageManagerEx and then set
     * USER_SET and USER_FIXED from keepGranted and canDontAsk. Legacy entries deny the op and set
     * REVOKED_COMPAT.
     */
    public final boolean revokeRuntimePermission(int userId,
                                                 boolean keepGranted, boolean canDontAsk)
    {
        PackageManager pm = this.context.getPackageManager();
        if (pm == null)
        {
            Logger2.logError(TAG, "revokeRuntimePermission pm is null!");
            return false;
        }
        PackageInfo packageInfoObj = queryPackageInfo(
                userId, this.packageInfo.packageName);
        if (packageInfoObj == null)
        {
            Logger2.logError(TAG, "revokeRuntimePermission for "
                    + this.packageInfo.packageName + ", package info is null!");
            return false;
        }
        else
        {
            if (this.supportsRuntime)
            {
                if (isPolicyFixed() || isSystemFixed())
                {
                    Logger2.logInfo(TAG, "revokeRuntimePermission is system fixed perm "
                            + this.permissionName);
                    return false;
                }
                // Permissions matched here are not revoked: only REVOKED_COMPAT is set, which
                // isEffectivelyGranted reads as denied.
                if (isCheckPermNotSupportRuntime())
                {
                    setDontAskFlag(true);
                }
                else if (this.granted)
                {
                    this.granted = false;
                    Logger2.logInfo(TAG, "revokePermission perm name " + this.permissionName
                            + " pkg " + this.packageInfo.packageName);
                    PackageManagerEx.revokeRuntimePermission(pm,
                            packageInfo.packageName, permissionName,
                            UserHandle.getUserHandleForUid(userId * 100000));
                    // opAllowed is cleared, then allowAppOp sets a leaf's op to MODE_IGNORED, or
                    // sets defaultOpMode on a parent's children that are still allowed.
                    if (needsAppOp())
                    {
                        this.opAllowed = false;
                        allowAppOp();
                    }
                    /*
                     * Also deny the all-files access app op when it is still allowed
                     */
                    if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(
                            permissionName))
                    {
                        // The all-files op is set to MODE_ERRORED for the uid only when it
                        // currently reads MODE_ALLOWED.
                        AppOpsManager aom = this.context.getSystemService(
                                AppOpsManager.class);
                        if (aom.unsafeCheckOpNoThrow("android:manage_external_storage",
                                packageInfo.applicationInfo.uid,
                                packageInfo.applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED)
                        {
                            AppOpsManagerEx.setUidMode(aom,
                                    "android:manage_external_storage",
                                    packageInfo.applicationInfo.uid, AppOpsManager.MODE_ERRORED);
                        }
                    }
                }
                else
                {
                    Logger2.logError(TAG, "revokePermission mIsGranted is false!");
                }
                // With keepGranted, the result is USER_FIXED on and USER_SET off. Otherwise
                // USER_FIXED ends off and USER_SET equals !canDontAsk, except that USER_SET on
                // with USER_FIXED off is left as it is. E.g. revokePermission passes (false,
                // false), which ends with USER_SET on and USER_FIXED off.
                boolean oneTimeGranted = isOneTimeGranted();
                if (keepGranted)
                {
                    if (oneTimeGranted || (this.permissionFlags
                            & PackageManager.FLAG_PERMISSION_USER_FIXED) == 0)
                    {
                        setOneTimeGranted(false);
                        this.permissionFlags |= PackageManager.FLAG_PERMISSION_USER_FIXED;
                    }
                }
                else if (!oneTimeGranted || ((this.permissionFlags
                        & PackageManager.FLAG_PERMISSION_USER_FIXED) != 0))
                {
                    setOneTimeGranted(!canDontAsk);
                    this.permissionFlags &= ~PackageManager.FLAG_PERMISSION_USER_FIXED;
                }
                setOneTimeFlag(false);
                updatePermissionFlags(userId);
            }
            else
            {
                Logger2.logInfo(TAG, "revokeRuntimePermission below 23 mAppOp = " + this.opName
                        + " pkgName = " + this.packageInfo.packageName + " op allow = "
                        + this.opAllowed);
                // Legacy apps have no runtime revoke, so the op is denied and REVOKED_COMPAT is
                // set, which grantRuntimePermission clears again. Without an app op, nothing is
                // written.
                if (needsAppOp())
                {
                    if (this.opAllowed)
                    {
                        this.opAllowed = false;
                    }
                    allowAppOp();
                    if ((this.permissionFlags & PackageManager.FLAG_PERMISSION_REVOKED_COMPAT)
                            == 0)
                    {
                        setDontAskFlag(true);
                    }
                    setOneTimeFlag(false);
                    if (isReviewRequired())
                    {
                        permissionFlags &= ~PackageManager.FLAG_PERMISSION_REVIEW_REQUIRED;
                    }
                    updatePermissionFlags(userId);
                }
            }
            return true;
        }
    }

    /**
     * Only the uid is passed to setUidMode, not the package name. Returns false only when
     * AppOpsManager is missing or the op name is empty.
     */
    public final boolean setAppOpMode(int uid, int mode, @NonNull String opName)
    {
        AppOpsManager appOpsManager = this.context.getSystemService(AppOpsManager.class);
        if (appOpsManager == null || TextUtils.isEmpty(opName))
        {
            Logger2.logError(TAG, "setAppOpMode invalid param!");
            return false;
        }
        HwServiceManagerCommon.setUidMode(appOpsManager, opName, uid, mode);
        return true;
    }

    public final void setCanOptionUserSet(int userId)
    {
        // The flags read here are only logged; the field always ends up true.
        int currflag = PermissionUtils.getPermissionFlagsOrDefault(this.context,
                this.permissionName, this.packageInfo.packageName,
                UserHandle.getUserHandleForUid(userId * 100000));
        Logger2.logInfo(TAG, "setIsCanOptionUserSet currflag" + currflag + " flag 1");
        canOptionUserSet = true;
    }

    /**
     * Changes only the local ONE_TIME bit; callers push it with updatePermissionFlags.
     */
    public final void setOneTimeFlag(boolean status)
    {
        if (this.oneTimeSupported)
        {
            if (status)
            {
                this.permissionFlags |= PackageManager.FLAG_PERMISSION_ONE_TIME;
            }
            else
            {
                this.permissionFlags &= ~PackageManager.FLAG_PERMISSION_ONE_TIME;
            }
        }
        else
        {
            Logger2.logDebug(TAG, "permission do not support one-time.");
        }
    }

    public final void setDontAskFlag(boolean status)
    {
        // Changes only the local REVOKED_COMPAT bit, which isEffectivelyGranted reads and
        // updatePermissionFlags pushes.
        if (status)
        {
            this.permissionFlags |= PackageManager.FLAG_PERMISSION_REVOKED_COMPAT;
        }
        else
        {
            this.permissionFlags &=
                    ~PackageManager.FLAG_PERMISSION_REVOKED_COMPAT;
        }
    }

    /**
     * Store status of permissions
     *
     * @param status update permission status
     */
    public final void setOneTimeGranted(boolean status)
    {
        // Changes only the local USER_SET bit, the one isOneTimeGranted reads; the system sees it
        // only after updatePermissionFlags.
        if (status)
        {
            this.permissionFlags |= PackageManager.FLAG_PERMISSION_USER_SET;
        }
        else
        {
            this.permissionFlags &= ~PackageManager.FLAG_PERMISSION_USER_SET;
        }
    }

    /**
     * Writes five flags at once. The mask covers USER_SET, USER_FIXED, REVOKED_COMPAT,
     * REVIEW_REQUIRED and ONE_TIME; any of these missing from flagValues is cleared on the device,
     * and flags outside the mask stay as they are. E.g. local USER_FIXED|ONE_TIME with
     * oneTimeEnabled false gives flagValues of USER_FIXED, so ONE_TIME is cleared.
     */
    public final void updatePermissionFlags(int userId)
    {
        int flagValues = 0;
        // USER_SET is pushed only while canOptionUserSet is true; otherwise it is cleared, even
        // when set locally.
        if (isOneTimeGranted() && canOptionUserSet)
        {
            flagValues |= PackageManager.FLAG_PERMISSION_USER_SET;
        }
        // Need update flag value when set dontask or review required
        if ((permissionFlags & PackageManager.FLAG_PERMISSION_USER_FIXED) != 0)
        {
            flagValues |= PackageManager.FLAG_PERMISSION_USER_FIXED;
        }
        if ((permissionFlags & PackageManager.FLAG_PERMISSION_REVOKED_COMPAT) != 0)
        {
            flagValues |= PackageManager.FLAG_PERMISSION_REVOKED_COMPAT;
        }
        if (isReviewRequired())
        {
            flagValues |= PackageManager.FLAG_PERMISSION_REVIEW_REQUIRED;
        }
        if (isAskEachTime())
        {
            flagValues |= PackageManager.FLAG_PERMISSION_ONE_TIME;
        }
        // Update the permission flags according to new flags & mask
        PackageManager pm = context.getPackageManager();
        if (pm == null)
        {
            Logger2.logError(TAG, "updatePermissionFlags the pm is null!");
            return;
        }
        PackageManagerEx.updatePermissionFlags(pm, this.permissionName, packageInfo.packageName,
                PackageManager.FLAG_PERMISSION_USER_SET | PackageManager.FLAG_PERMISSION_USER_FIXED
                        | PackageManager.FLAG_PERMISSION_REVOKED_COMPAT
                        | PackageManager.FLAG_PERMISSION_REVIEW_REQUIRED
                        | PackageManager.FLAG_PERMISSION_ONE_TIME, flagValues,
                UserHandle.getUserHandleForUid(userId * 100000));
    }
}
