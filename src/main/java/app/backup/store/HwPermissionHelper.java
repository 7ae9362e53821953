/*
 * Static wrappers around HwPermissionManager that read and write the system's permission records.
 * Reads build a Bundle whose "name_key" names the operation, pass it through queryHwPermission,
 * then take the answer from "return_result_key" or "prefvalue". Writes put the operation name and
 * its arguments in a Bundle and hand it to setHwPermissionInfo, for a given user or for the user
 * of this process. BigInteger permission masks travel as decimal strings under the "_t" keys.
 * repairCloneAppUid joins the two sides: it reads every item of the clone user, rewrites their
 * uids and writes them back in one batch.
 */
package app.backup.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.check.ProfileUtils;
import app.hsm.PermissionApp2;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;
import app.user2.UserHandleUtils;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.securitycenter.HwPermissionManager;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class HwPermissionHelper {
    /** Monitor for work on the permission data; PermissionMdmManager reads it. */
    public static final Object LOCK = new Object();

    /**
     * Zero mask passed to queries that do not concern a particular permission type.
     */
    public static final BigInteger EMPTY_PERMISSION = BigInteger.valueOf(0);

    public static void setUserAuthResult(int selection, BigInteger permissionType) {
        HwPermissionManager instance = HwPermissionManager.getInstance();
        // The mask is narrowed with longValue, which keeps only the low 64 bits, so a bit above 63
        // does not reach the service.
        instance.setUserAuthResult(-1, selection, permissionType.longValue());
        Logger2.logInfo("HwPermissionHelper", "setUserAuthResult selection: " + selection + " permissionType: " + permissionType);
    }

    /**
     * Returns the int the service stores under "return_result_key"; Bundle.getInt gives 0 when the
     * key is absent.
     */
    public static int checkPermission(@NonNull String packageName, int userId, BigInteger permissionType) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "checkHwPerm");
        return queryHwPermission(packageName, userId, permissionType, bundle).getInt("return_result_key");
    }

    public static ArrayList getAllAppPermissionItems(int userId) {
        // -1 is the value getCloneUserId returns when there is no clone user, so the service is
        // not asked and an empty list comes back.
        if (userId == -1) {
            return new ArrayList();
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getAllAppPermInfo");
        Bundle queryHwPermission = queryHwPermission("", userId, EMPTY_PERMISSION, bundle);
        // The class loader must be set before reading parcelables so the reply can rebuild
        // DbPermissionItem objects from this app's classes.
        queryHwPermission.setClassLoader(HwPermissionHelper.class.getClassLoader());
        // The result is null when the reply has no list under the key; an
        // ArrayIndexOutOfBoundsException while unparcelling gives an empty list instead.
        try {
            return (ArrayList) queryHwPermission.getParcelableArrayList("return_result_key");
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logError("HwPermissionHelper", "getAllAppDbPermissionItems : " + e.getMessage());
            return new ArrayList();
        }
    }

    /**
     * Returns the id of the first user flagged as a cloned profile, or -1 when the user service is
     * unavailable or no cloned profile exists.
     */
    public static int getCloneUserId(Context context) {
        UserManager userManager;
        // instanceof is false for a null service too, so both cases fall to the -1 return.
        if (context.getSystemService("user") instanceof UserManager) {
            userManager = (UserManager) context.getSystemService("user");
        } else {
            userManager = null;
        }
        if (userManager == null) {
            return -1;
        }
        UserManagerEx userManagerEx = new UserManagerEx();
        for (UserInfoEx userInfoEx : (List<UserInfoEx>) (List) UserManagerEx.getUsers(userManager)) {
            if (userManagerEx.isUserInfoClonedProfile(userInfoEx)) {
                return userInfoEx.getUserInfoId();
            }
        }
        return -1;
    }

    public static DbPermissionItem getPermissionItem(int userId, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getHwPermInfo");
        Bundle queryHwPermission = queryHwPermission(packageName, userId, EMPTY_PERMISSION, bundle);
        queryHwPermission.setClassLoader(HwPermissionHelper.class.getClassLoader());
        // Null when the reply has no item under "return_result_key".
        return (DbPermissionItem) queryHwPermission.getParcelable("return_result_key");
    }

    public static Bundle queryHwPermission(String packageName, int userId, BigInteger permissionType, Bundle bundle) {
        return HwPermissionManager.getInstance().getHwPermissionInfo(packageName, userId, permissionType, bundle);
    }

    /**
     * Returns the raw reply Bundle for the user derived from this process's uid; callers read its
     * keys themselves.
     */
    public static Bundle getOneTimePermissionInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getOneTimePermissionControlInfo");
        return queryHwPermission("", UserHandleEx.getUserId(Process.myUid()), EMPTY_PERMISSION, bundle);
    }

    /**
     * Parses the preference string; a missing value and a non-numeric one both give 0, so 0 cannot
     * be told apart from absent. Example: "42" gives 42, "4x" is logged and gives 0.
     */
    public static long getLongPref(String key) {
        long value;
        String stringPref = getStringPref(key);
        if (stringPref == null) {
            return 0;
        }
        try {
            value = Long.parseLong(stringPref);
        } catch (NumberFormatException e) {
            Logger2.logError("HwPermissionHelper", "getPref: " + e.getMessage());
            value = 0;
        }
        return value;
    }

    /**
     * Returns null for an empty key, a null reply, or a reply without "prefvalue".
     */
    public static String getStringPref(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger2.logWarning("HwPermissionHelper", "getPref: invalid key");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "getPermPreference");
        bundle.putString("prefkey", key);
        Bundle queryHwPermission = queryHwPermission("", UserHandleEx.getUserId(Process.myUid()), EMPTY_PERMISSION, bundle);
        if (queryHwPermission == null) {
            return null;
        }
        return queryHwPermission.getString("prefvalue", null);
    }

    public static String getSmsAuthPackageName() {
        return HwPermissionManager.getInstance().getSmsAuthPackageName();
    }

    public static boolean hasFudgeLocationPermission(PermissionApp2 permissionApp, Context context, String permission) {
        // True only when the package, looked up as the user owning its uid, requests the given
        // permission. An unknown package gives false.
        try {
            // MATCH_UNINSTALLED_PACKAGES lets the lookup also find packages marked uninstalled,
            // and GET_PERMISSIONS fills requestedPermissions.
            String[] requestedPermissions = PermissionUtils.getPackageInfoAsUserFiltered(context, context.getPackageManager(), permissionApp.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS, UserHandleEx.getUserId(permissionApp.getUid())).requestedPermissions;
            // requestedPermissions is null when the package requests no permissions, which gives
            // false.
            return requestedPermissions != null && Arrays.asList(requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("HwPermissionHelper", "hasFudgeLocationPer: packageName not found");
            return false;
        }
    }

    public static void updateSmsBlockData(@NonNull int userId, ArrayList blockData) {
        Bundle bundle = new Bundle();
        // The Bundle gets a new ArrayList holding the same elements, so later changes to the
        // caller's list do not alter what is sent.
        ArrayList blockDataCopy = new ArrayList(blockData);
        bundle.putString("name_key", "hotaUpdateSmsBlockData");
        bundle.putParcelableArrayList("sms_block_data_key", blockDataCopy);
        sendPermissionBundle(userId, bundle);
    }

    /**
     * Same shape as updateSmsBlockData, with only the operation name changed.
     */
    public static void initSmsBlockData(@NonNull int userId, ArrayList blockData) {
        Bundle bundle = new Bundle();
        ArrayList blockDataCopy = new ArrayList(blockData);
        bundle.putString("name_key", "initSmsBlockData");
        bundle.putParcelableArrayList("sms_block_data_key", blockDataCopy);
        sendPermissionBundle(userId, bundle);
    }

    /**
     * Sends only the operation name, with no other arguments, for the given user.
     */
    public static void notifySmsUserReset(@NonNull int userId) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "notifySmsUserReset");
        sendPermissionBundle(userId, bundle);
    }

    public static void removePermissionInfo(int userId, @NonNull String packageName) {
        HwPermissionManager.getInstance().removeHwPermissionInfo(packageName, userId);
    }

    /**
     * Nothing is written when the context is null, the read gives null or empty, or no item
     * survives the filter. An item whose application info cannot be found is logged and skipped,
     * so one bad package does not stop the others.
     */
    public static void repairCloneAppUid(int cloneUserId, Context context) {
        ArrayList allAppPermissionItems = getAllAppPermissionItems(cloneUserId);
        if (context == null || allAppPermissionItems == null || allAppPermissionItems.size() == 0) {
            ProfileUtils.logKeyValue("repairCloneAppUid() list is null or empty! cloneUserId = ", cloneUserId, "HwPermissionHelper");
            return;
        }
        // Presized to the input count, the largest the batch can become.
        ArrayList repairedItems = new ArrayList(allAppPermissionItems.size());
        Iterator it = allAppPermissionItems.iterator();
        while (it.hasNext()) {
            DbPermissionItem dbPermissionItem = (DbPermissionItem) it.next();
            if (dbPermissionItem != null) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = dbPermissionItem.getPackageName();
                // Only packages installed in the clone user are kept. All other items are left out
                // of the batch.
                if (!TextUtils.isEmpty(packageName) && UserHandleUtils.hasCloneAppByPkgName(context, cloneUserId, packageName)) {
                    try {
                        // Flags 0: only the basic ApplicationInfo is needed to read the uid of the
                        // copy in the clone user.
                        ApplicationInfo applicationInfoAsUser = PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, 0, cloneUserId);
                        if (applicationInfoAsUser == null) {
                            Logger2.logInfo("HwPermissionHelper", "Fail to get applicationInfo of " + packageName);
                        } else {
                            // The item is changed in place: its uid becomes the uid of the app
                            // copy in the clone user.
                            dbPermissionItem.setUid(applicationInfoAsUser.uid);
                            Logger2.logInfo("HwPermissionHelper", "repairCloneAppUid add" + packageName + "uid =" + dbPermissionItem.getUid());
                            repairedItems.add(dbPermissionItem);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger2.logError("HwPermissionHelper", "repairCloneAppUid NameNotFoundException!");
                    }
                }
            }
        }
        // The replace call is sent only when at least one item was repaired.
        if (repairedItems.size() > 0) {
            replacePermissionForAllApps(repairedItems, cloneUserId);
        }
    }

    /**
     * Masks are sent as BigInteger.toString() decimal strings so values wider than 64 bits
     * survive; a mask of 2^64 is sent as "18446744073709551616". The uid is sent as a plain int.
     */
    public static void replacePermissionInfo(@NonNull String packageName, int userId, BigInteger permissionCode, BigInteger permissionCfg, int uid) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "replaceHwPermInfo");
        bundle.putString("permissionCfg_t", permissionCfg.toString());
        bundle.putString("packageName", packageName);
        bundle.putString("permissionCode_t", permissionCode.toString());
        bundle.putInt("uid", uid);
        HwPermissionManager.getInstance().setHwPermissionInfo(userId, bundle);
    }

    /**
     * A userId of -1, the no-clone value from getCloneUserId, sends nothing.
     */
    public static void replacePermissionForAllApps(@NonNull ArrayList<DbPermissionItem> items, int userId) {
        if (userId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "replacePermForAllApp");
        bundle.putParcelableArrayList("app_list_key", items);
        sendPermissionBundle(userId, bundle);
    }

    public static void setWelbeLioPermissionBlockList(ArrayList<String> packageNames) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setWelbeLioPermissionBlockList");
        bundle.putStringArrayList("app_list_key", packageNames);
        // Goes to the user derived from this process's uid, not to a caller-chosen user.
        HwPermissionManager.getInstance().setHwPermissionInfo(UserHandleEx.getUserId(Process.myUid()), bundle);
    }

    /**
     * operation is passed through unchanged under "operation_key", next to the mask string and
     * package name.
     */
    public static void setHwPermission(int userId, int operation, @NonNull String packageName, BigInteger permissionType) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setHwPermission");
        bundle.putString("perm_type_key_t", permissionType.toString());
        bundle.putString("packageName", packageName);
        bundle.putInt("operation_key", operation);
        sendPermissionBundle(userId, bundle);
    }

    /**
     * Common write path for per-user operations; the Bundle carries the operation name under
     * "name_key".
     */
    public static void sendPermissionBundle(int userId, Bundle bundle) {
        HwPermissionManager.getInstance().setHwPermissionInfo(userId, bundle);
    }

    /**
     * Sends the items for the user of this process under "app_list_key".
     */
    public static void setMinimumPermission(@NonNull ArrayList<DbPermissionItem> items) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setMinimumPermission");
        bundle.putParcelableArrayList("app_list_key", items);
        HwPermissionManager.getInstance().setHwPermissionInfo(UserHandleEx.getUserId(Process.myUid()), bundle);
    }

    /**
     * Only "supported" or "blocked" is sent; any other value, null included, is logged and
     * dropped, since "supported".equals(null) is false.
     */
    public static void updateOneTimePermissionInfo(String infoType, ArrayList<String> packageNames) {
        // Logged before validation, so the line appears even for a rejected infoType.
        Logger2.logInfo("HwPermissionHelper", "sink one time permission control info.");
        if ("supported".equals(infoType) || "blocked".equals(infoType)) {
            HwPermissionManager instance = HwPermissionManager.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("name_key", "setOneTimePermissionControlInfo");
            bundle.putString("info_type", infoType);
            bundle.putStringArrayList("package_name", packageNames);
            instance.setHwPermissionInfo(UserHandleEx.getUserId(Process.myUid()), bundle);
            return;
        }
        Logger2.logWarning("HwPermissionHelper", "updateOneTimePermissionInfo get invalid info");
    }

    public static void setPermissionSwitch(@NonNull ArrayList<DbPermissionItem> items) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setPermissionSwitch");
        bundle.putParcelableArrayList("app_list_key", items);
        HwPermissionManager.getInstance().setHwPermissionInfo(UserHandleEx.getUserId(Process.myUid()), bundle);
    }

    /**
     * Sends the map of package to value for one mask, then, only when the mask has permissionBit20
     * or permissionBit13 set, runs PhonePermissionConsumer on every entry to set the user-set
     * flags. The write goes out before any flag is set.
     */
    public static void setHwPermissions(@NonNull HashMap<String, Integer> appValues, int userId, BigInteger permissionType) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setHwPermissions");
        bundle.putString("perm_type_key_t", permissionType.toString());
        // putSerializable works here because HashMap, String and Integer are all Serializable.
        bundle.putSerializable("app_map_key", appValues);
        sendPermissionBundle(userId, bundle);
        if (PermissionGroups.compareToZero(permissionType.and(PermissionBits.permissionBit20)) != 0 || PermissionGroups.compareToZero(permissionType.and(PermissionBits.permissionBit13)) != 0) {
            appValues.forEach(new PhonePermissionConsumer(userId, permissionType));
        }
    }

    /**
     * An empty key or a null value is rejected; an empty-string value is allowed and sent.
     */
    public static void setPref(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            Logger2.logWarning("HwPermissionHelper", "setPref: invalid parameter");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setPermPreference");
        bundle.putString("prefkey", key);
        bundle.putString("prefvalue", value);
        HwPermissionManager.getInstance().setHwPermissionInfo(UserHandleEx.getUserId(Process.myUid()), bundle);
    }

    /**
     * Same shape as setMinimumPermission and setPermissionSwitch, with operation
     * "setRecommendPermission".
     */
    public static void setRecommendPermission(@NonNull ArrayList<DbPermissionItem> items) {
        Bundle bundle = new Bundle();
        bundle.putString("name_key", "setRecommendPermission");
        bundle.putParcelableArrayList("app_list_key", items);
        HwPermissionManager.getInstance().setHwPermissionInfo(UserHandleEx.getUserId(Process.myUid()), bundle);
    }
}
