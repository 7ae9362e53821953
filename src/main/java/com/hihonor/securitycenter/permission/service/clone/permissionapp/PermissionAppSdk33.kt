/*
 * Captures one app's runtime permission state on the old device, carries it through a
 * content-provider row as Gson JSON, converts it to the neighbouring SDK formats, and writes it
 * back on the new device. backup() reads a pair of bitmasks from the clone helper, a list of
 * per-permission items and a sensor app-op mode. getQueryRowData() serializes the whole object,
 * and setInsertRowData() rebuilds those fields on the receiving side. upgrade() and downgrade()
 * hand the data to PermissionAppSdk34 or PermissionAppSdk31 and reshape the media permissions on
 * the way. restore() then replays either the bitmask pair or the item list into the system, keyed
 * by clone flag and package name.
 */
package com.hihonor.securitycenter.permission.service.clone.permissionapp

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.UserHandle
import android.text.TextUtils
import app.context2.SystemUtils
import app.permission6.AppPermissions2
import app.clone.helper.PermissionCloneHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hihonor.android.app.AppOpsManagerEx
import com.hihonor.android.content.pm.PackageManagerEx
import com.hihonor.android.os.UserHandleEx
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem
import app.backup.store.HwPermissionHelper
import app.helper.SystemHelper
import app.log2.Logger2
import app.permission.model.PermissionBits
import app.permission.model.PermissionGroups
import app.permission.util.PermissionUtils
import app.sensor.utils.SensorDataUtils
import app.user2.UserHandleUtils
import java.math.BigInteger

open class PermissionAppSdk33 : PermissionApp {
    /**
     * Target SDK of the backed-up app, or -1 when applicationInfo is absent; it is passed to
     * setPermissionValues on restore and carried into upgrades.
     */
    var mAppSdk: Int = 0
    /**
     * Decimal string of a BigInteger bitmask taken from index 1 of the helper's code array; a null
     * value is parsed as "0" wherever it is read.
     */
    var mPermissionCfg: String? = null
    /**
     * Decimal string of the BigInteger at index 0 of the helper's code array; the downgrade
     * reports a failed backup when this is null, empty or "0".
     */
    var mPermissionCode: String? = null
    /**
     * Set to 100 for a clone user and 0 otherwise; it prefixes the helper's database key, travels
     * in the "uid" column and selects the user id on restore.
     */
    var mCloneFlag: Int = 0
    var mPackageName: String? = null
    /**
     * Sensor-data app-op mode; null means it was never captured, and restore then leaves that op
     * alone.
     */
    var mReadSensorDataOps: Int? = null
    /**
     * Per-permission snapshot; restore treats null and empty alike and falls back to the
     * bitmask-only path.
     */
    var mAppPermissionItems: List<PermissionAppItemSdk33>? = null

    constructor() {
        mOsSdkVersion = 33
    }

    /**
     * Passes other to the base constructor and marks the data as SDK 33; the fields declared here
     * stay at their defaults until the caller fills them.
     */
    constructor(other: PermissionApp) : super(other) {
        mOsSdkVersion = 33
    }

    /**
     * A null packageInfo leaves every field, including mBackupFlag, unchanged; any exception
     * thrown inside marks the backup as failed (flag 2).
     */
    override fun backup(packageInfo: PackageInfo?) {
        try {
            packageInfo?.let {
                if (TextUtils.isEmpty(packageInfo.packageName)) {
                    mBackupFlag = 2
                    Logger2.logError(TAG, "backup data error! this packageName is empty!")
                    // let is inline, so this return leaves backup itself.
                    return
                }
                val uid = packageInfo.applicationInfo?.uid ?: -1
                mAppSdk = packageInfo.applicationInfo?.targetSdkVersion ?: -1
                mCloneFlag = if (UserHandleUtils.isCloneUser(uid)) {
                    100
                } else {
                    0
                }
                val userId = UserHandleEx.getUserId(uid)
                // Example: a clone-user app named com.example gives the key "100com.example", and
                // a main-user app gives "0com.example".
                val key = mCloneFlag.toString() + packageInfo.packageName
                val permissionItem: DbPermissionItem? = PermissionCloneHelper.Companion
                    .getInstance().getPermissionItem(key)
                val permissionCodes: Array<BigInteger?>
                // An existing database item is refreshed against the installed package; otherwise
                // fresh codes are computed. Either way index 0 is the code and index 1 the cfg.
                permissionCodes = if (null != permissionItem) {
                    PermissionCloneHelper.Companion
                        .getInstance().updatePermissionCodes(permissionItem, packageInfo, userId)
                } else {
                    PermissionCloneHelper.Companion
                        .getInstance().getBackupPermissionCodes(packageInfo, userId, uid)
                }
                // Must be set before setRequestedPermissions, because getOpsPermStatus checks app
                // ops under mPackageName.
                mPackageName = PermissionCloneHelper.Companion.getInstance()
                    .getOldPackageName(packageInfo.packageName)
                mPermissionCode = permissionCodes[0].toString()
                mPermissionCfg = permissionCodes[1].toString()
                val userHandle = UserHandleEx.getUserHandle(userId)
                setRequestedPermissions(packageInfo, userHandle)
                // The flag is set before the sensor op is read, so a failure in getOpMode still
                // ends in the catch and turns it into 2.
                mBackupFlag = 1
                mReadSensorDataOps = SensorDataUtils
                    .getOpMode(packageInfo.applicationInfo!!.uid, packageInfo.packageName)
            }
        } catch (e: Exception) {
            mBackupFlag = 2
            Logger2.logError(TAG, "backup data error!")
        }
    }

    /**
     * The caller passes the app uid as userId, and that value goes to the app-op check as the uid.
     * Only SecurityException is caught here; other exceptions reach backup's catch.
     */
    private fun getOpsPermStatus(permName: String, opsCode: BigInteger, userId: Int): Boolean {
        return try {
            val appOpsManager = SystemUtils.getAppContext().getSystemService(
                Context.APP_OPS_SERVICE,
            ) as AppOpsManager
            var allow: Boolean
            // MANAGE_EXTERNAL_STORAGE is checked by its op string; every other special permission
            // goes through its numeric op code.
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE == permName) {
                val mode = appOpsManager.unsafeCheckOpNoThrow(
                    OPSTR_MANAGE_EXTERNAL_STORAGE,
                    userId,
                    mPackageName!!
                )
                // MODE_DEFAULT 时以运行时权限的授予状态为准
                if (mode == AppOpsManager.MODE_DEFAULT) {
                    allow = true
                    // checkPermission is given pid 0 and the uid value, so the answer depends only
                    // on the runtime grant for that uid.
                    if (SystemUtils.getAppContext().checkPermission(
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                            0,
                            userId
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        allow = false
                    }
                } else {
                    // Any explicit mode other than MODE_ALLOWED, such as ignored or errored,
                    // counts as not granted.
                    allow = mode == AppOpsManager.MODE_ALLOWED
                }
            } else {
                val mode = AppOpsManagerEx.checkOp(
                    appOpsManager,
                    PermissionUtils.getOpsCode(opsCode),
                    userId,
                    mPackageName
                )
                allow = mode == AppOpsManager.MODE_ALLOWED
            }
            allow
        } catch (e: SecurityException) {
            Logger2.logError(TAG, "getAppInfo, checkOp exception!")
            false
        }
    }

    /**
     * Rebuilds mAppPermissionItems from the package's requested permissions. A null packageInfo
     * returns early and keeps the previous list; otherwise the list is replaced, even when it ends
     * up empty.
     */
    private fun setRequestedPermissions(packageInfo: PackageInfo?, userHandleEx: UserHandle) {
        val permissions: Array<out String>?
        val result = mutableListOf<PermissionAppItemSdk33>()
        if (null == packageInfo) {
            return
        }
        permissions = packageInfo.requestedPermissions
        val permissionsParam = packageInfo.requestedPermissionsFlags
        if (null != permissions) {
            for ((index, permName) in permissions.withIndex()) {
                // POST_NOTIFICATIONS is never backed up as an item.
                if (Manifest.permission.POST_NOTIFICATIONS == permName) {
                    continue
                }
                val permissionItem = PermissionAppItemSdk33(null, false, 0, null)
                // A permission is kept only when it has a name, a matching entry in the flags
                // array and an entry in the permission code table; anything else is dropped, not
                // stored as an empty item.
                if (!TextUtils.isEmpty(permName) && index < (permissionsParam?.size ?: 0) &&
                    PermissionUtils.permissionNamesByCode.containsValue(permName)
                ) {
                    permissionItem.permName = permName
                    val pkm = SystemUtils.getAppContext().packageManager
                    if (pkm != null) {
                        permissionItem.flags = PackageManagerEx.getPermissionFlags(
                            pkm,
                            permName,
                            packageInfo.packageName,
                            userHandleEx
                        )
                        val specialPermissionCodes = PermissionUtils.getSpecialPermissionCodes()
                        // Special permissions read their state from app ops; the rest use the
                        // REQUESTED_PERMISSION_GRANTED bit of the matching
                        // requestedPermissionsFlags entry.
                        permissionItem.granted =
                            if (specialPermissionCodes != null && specialPermissionCodes.containsKey(permName)) {
                                getOpsPermStatus(
                                    permName,
                                    specialPermissionCodes[permName]!!,
                                    packageInfo.applicationInfo!!.uid
                                )
                            } else {
                                (permissionsParam!![index] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
                            }
                        backupFineControl(permissionItem, permName, packageInfo)
                        result.add(permissionItem)
                        Logger2.logInfo(
                            TAG,
                            "permName = $permName isGrant= ${permissionItem.granted}"
                        )
                    }
                }
            }
        }
        mAppPermissionItems = result
    }

    /**
     * When isNotOptb156() is true, every item is marked allowed; otherwise the calendar op check
     * decides from the permission name and its code.
     */
    private fun backupFineControl(
        permissionItem: PermissionAppItemSdk33,
        permName: String,
        packageInfo: PackageInfo,
    ) {
        permissionItem.fineControlAppOpAllowed =
            if (SystemHelper.isNotOptb156()) {
                true
            } else {
                PermissionUtils.isCalendarOpAllowed(
                    permName,
                    PermissionUtils.getPermissionCodeByName(permName),
                    packageInfo.applicationInfo
                )
            }
    }

    /**
     * Guards run in order: restore status, package name, installed package, filtered uid, then
     * skip rules. Any failing guard returns silently, and exceptions are logged without being
     * rethrown.
     */
    override fun restore() {
        if (!isRestoreSuccess()) {
            return
        }
        try {
            if (mPackageName.isNullOrEmpty()) {
                return
            }
            // Maps the clone flag (0 or 100) back to a user id on this device.
            val userId = PermissionCloneHelper.Companion.getInstance().getUserIdFor(mCloneFlag)
            val pkgInfo = PackageManagerEx.getPackageInfoAsUser(
                PermissionCloneHelper.Companion.getInstance().getContext().packageManager,
                mPackageName,
                PackageManager.GET_PERMISSIONS,
                userId
            )
            if (pkgInfo == null) {
                Logger2.logError(
                    TAG,
                    "setRestoreHwPermDataOfMonitorApps $mPackageName packageInfo is null"
                )
                return
            }
            if (PermissionCloneHelper.Companion
                    .getInstance().isFilteredUidPackage(
                    pkgInfo.applicationInfo?.uid ?: DEFAULT_VALUE,
                    mPackageName!!
                )
            ) {
                return
            }
            if (PermissionCloneHelper.Companion
                    .getInstance().shouldSkipRestore(pkgInfo, mPackageName)
            ) {
                Logger2.logWarning(
                    TAG,
                    "Filter scenes that don't need to be cloned by packageName $mPackageName"
                )
                return
            }
            // A null AppPermissions2 stops the restore before any system state is written.
            val appPerm: AppPermissions2? =
                AppPermissions2.create(
                    SystemUtils.getAppContext(),
                    mPackageName,
                    userId,
                    "sys_perm"
                )
            if (appPerm == null) {
                return
            }
            // Runs before either write path, so the monitor bits are merged whenever the helper
            // has a local item for this key.
            setRestoreHwPermDataOfMonitorApps(userId)
            // With no items, the bitmask pair is written directly; a missing code or cfg becomes
            // zero.
            if (mAppPermissionItems.isNullOrEmpty()) {
                val permissionItem = DbPermissionItem(mPackageName!!)
                permissionItem.permissionCode = BigInteger(mPermissionCode ?: DEFAULT_PERMISSION_CODE)
                permissionItem.permissionCfg = BigInteger(mPermissionCfg ?: DEFAULT_PERMISSION_CODE)
                appPerm.setPermissionValuesToSystem(permissionItem, userId)
                Logger2.logInfo(
                    TAG,
                    "restore S version and below setPermissionValuesToSystem"
                )
            } else {
                appPerm.setPermissionValues(
                    mPackageName,
                    mAppSdk,
                    mAppPermissionItems,
                    userId,
                    pkgInfo
                )
                Logger2.logInfo(
                    TAG,
                    "restore T version and above setPermissionValuesToSystem"
                )
            }
            // The sensor op is restored only when the backup captured it, and only after the
            // permission writes have succeeded.
            mReadSensorDataOps?.let {
                SensorDataUtils.setOpMode(
                    it,
                    pkgInfo,
                    mPackageName!!,
                )
            }
        } catch (e: Exception) {
            Logger2.logInfo(TAG, "restore error $mCloneFlag$mPackageName")
        }
    }

    /**
     * Merges the monitor-related bits of the backed-up cfg into the locally stored item and writes
     * the result through HwPermissionHelper. It does nothing when no local item exists for the
     * key.
     */
    private fun setRestoreHwPermDataOfMonitorApps(userId: Int) {
        val key: String = mCloneFlag.toString() + mPackageName
        val localDbUtil: DbPermissionItem? = PermissionCloneHelper.Companion
            .getInstance().getPermissionItem(key)
        if (localDbUtil == null) {
            Logger2.logError(TAG, "setRestoreHwPermDataOfMonitorApps not install $key")
            return
        }
        try {
            val monitorMask = PermissionGroups.hwMonitorMask
            // Only bits inside hwMonitorMask are taken from the backup; every other bit of the
            // backed-up code and cfg is ignored here.
            var permissionCode: BigInteger? = BigInteger(mPermissionCode ?: DEFAULT_PERMISSION_CODE).and(monitorMask)
            var permissionCfg: BigInteger? = BigInteger(mPermissionCfg ?: DEFAULT_PERMISSION_CODE).and(monitorMask)
            val pendingUpdateItem = DbPermissionItem(mPackageName ?: "", permissionCode, permissionCfg, localDbUtil.uid)
            val updateItem: DbPermissionItem = getNewPermItem(
                localDbUtil,
                pendingUpdateItem,
            )
            Logger2.logInfo(
                TAG, "replacePermForDbPermissionItem $key  code= " + localDbUtil.permissionCode
                    + "  cfg= " + updateItem.permissionCfg
            )
            // The local code is kept as it is; only the cfg comes from the merge. A null or zero
            // local code means nothing is written.
            permissionCode = localDbUtil.permissionCode
            permissionCfg = updateItem.permissionCfg
            if (permissionCode == null || PermissionGroups.compareToZero(permissionCode) == 0) {
                return
            }
            val packageName = mPackageName
            val uid = localDbUtil.uid
            if (packageName != null && permissionCfg != null && uid != null) {
                HwPermissionHelper.replacePermissionInfo(packageName, userId, permissionCode, permissionCfg, uid)
            } else {
                Logger2.logError("PermissionCloneHelper", "replacePermForDbPermissionItem params is null!")
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "setRestoreHwPermDataOfMonitorApps error $key")
        }
    }

    /**
     * 对所有monitormiss的item进行合并
     *
     * @param localDbUtil 本地item
     * @param updateItem 新item
     *
     * @return 合并后的新item
     */
    private fun getNewPermItem(localDbUtil: DbPermissionItem, updateItem: DbPermissionItem): DbPermissionItem {
        // Missing local values return the update unchanged; a missing update cfg or a missing
        // hidden-code list returns the local item unchanged.
        val localCode: BigInteger = localDbUtil.permissionCode ?: return updateItem
        var localCfg: BigInteger = localDbUtil.permissionCfg ?: return updateItem
        val updateCfg: BigInteger = updateItem.permissionCfg ?: return localDbUtil
        val monitorMissList = PermissionUtils.hiddenPermissionCodes ?: return localDbUtil
        // For each hidden code set in the local code, the local cfg takes the update's state.
        // Example: missCode 0b1000, local code has bit 3, update cfg lacks it, so bit 3 is cleared
        // in the local cfg. A multi-bit code is set whole if the update has any of its bits.
        for (missCode in monitorMissList) {
            if (PermissionGroups.compareToZero(localCode and missCode) != 0) {
                localCfg = if (PermissionGroups.compareToZero(updateCfg and missCode) == 0) {
                    localCfg and missCode.inv()
                } else {
                    localCfg or missCode
                }
            }
        }
        return DbPermissionItem(localDbUtil.packageName, localCode, localCfg, localDbUtil.uid)
    }

    /**
     * Builds an SDK 31 record from the 64-bit-masked bitmasks and folds the granted media items
     * back into the storage bits.
     */
    override fun downgrade(): PermissionApp {
        Logger2.logInfo(TAG, "downgrade permission data from 33 to 31")
        val permissionApp = PermissionAppSdk31(this)
        permissionApp.mPackageName = mPackageName
        val permissionCode = mPermissionCode ?: DEFAULT_PERMISSION_CODE
        val permissionCfg = mPermissionCfg ?: DEFAULT_PERMISSION_CODE
        // mPermCode keeps the low 64 bits before toLong, so a value with bit 63 set becomes a
        // negative Long rather than overflowing.
        permissionApp.mPermissionCode = BigInteger(permissionCode).and(mPermCode).toLong()
        permissionApp.mPermissionCfg = BigInteger(permissionCfg).and(mPermCode).toLong()
        permissionApp.mCloneFlag = mCloneFlag
        // The status is set on this object after the SDK 31 record has been built from it.
        if (mPermissionCode.isNullOrEmpty() || DEFAULT_PERMISSION_CODE == mPermissionCode) {
            Logger2.logError(
                TAG, "$mPackageName backup data downgrade failed, permissionCode is null or 0!"
            )
            this.mBackupFlag = 2
        } else {
            this.mBackupFlag = 1
        }
        downgradePermission(permissionApp)
        return permissionApp
    }

    /**
     * Fields are copied before upgradePermission because its null-items branch rewrites the new
     * record's code and cfg.
     */
    override fun upgrade(): PermissionApp {
        val nextPermissionApp = PermissionAppSdk34(this)
        nextPermissionApp.mPermissionCode = mPermissionCode
        nextPermissionApp.mPermissionCfg = mPermissionCfg
        nextPermissionApp.mCloneFlag = mCloneFlag
        nextPermissionApp.mPackageName = mPackageName
        nextPermissionApp.mAppSdk = mAppSdk
        upgradePermission(nextPermissionApp)
        // Assigned after upgradePermission, so the new record gets the list with the appended
        // READ_MEDIA_VISUAL_USER_SELECTED item.
        nextPermissionApp.mAppPermissionItems = mAppPermissionItems
        nextPermissionApp.mReadSensorDataOps = mReadSensorDataOps
        return nextPermissionApp
    }

    /**
     * ORs opsBit into the code and clears it in the cfg, both masked to 64 bits. Example: code
     * 0b0001 and cfg 0b0110 with opsBit 0b0100 give code 0b0101 and cfg 0b0010.
     */
    private fun downgradeStoragePerm(permissionApp: PermissionAppSdk31, opsBit: BigInteger) {
        var mcfg: BigInteger = BigInteger.valueOf(permissionApp.mPermissionCode).or(opsBit)
        permissionApp.mPermissionCode = (mcfg and mPermCode).toLong()
        mcfg = BigInteger.valueOf(permissionApp.mPermissionCfg)
        permissionApp.mPermissionCfg =
            (mcfg and opsBit.inv() and mPermCode).toLong()
    }

    /**
     * Walks the items in order and stops at the first point where a granted image, video or audio
     * item has been seen, or once three media items have been counted.
     */
    private fun downgradePermission(permissionApp: PermissionAppSdk31) {
        var isImageControl = false
        var hasPermItem = false
        var readMediaCount = 0
        // Both returns in this inline lambda leave downgradePermission, not just the current item.
        mAppPermissionItems?.forEachIndexed { _, it ->
            it.permName?.let { permName ->
                if ((Manifest.permission.READ_MEDIA_IMAGES == permName) ||
                    (Manifest.permission.READ_MEDIA_VIDEO == permName)
                ) {
                    // An image or video grant stays latched, while an audio item overwrites
                    // hasPermItem with its own grant state.
                    ++readMediaCount
                    if (it.granted) {
                        isImageControl = true
                    }
                }
                if (Manifest.permission.READ_MEDIA_AUDIO == permName) {
                    ++readMediaCount
                    hasPermItem = it.granted
                }
                // 任一媒体权限已授予时，降级为存储权限
                if (isImageControl || hasPermItem) {
                    // Each call sets the bit in the code and clears it in the cfg, then the walk
                    // ends.
                    downgradeStoragePerm(permissionApp, PermissionBits.STORAGE)
                    downgradeStoragePerm(permissionApp, PermissionBits.READ_EXTERNAL_STORAGE)
                    downgradeStoragePerm(permissionApp, PermissionBits.WRITE_EXTERNAL_STORAGE)
                    return
                }
                // Once images, video and audio have all been seen without a grant, no later item
                // can change the result.
                if (readMediaCount >= 3) {
                    return
                }
            }
        }
    }

    /**
     * The assistant variant differs only in its package column name, which setInsertRowData reads
     * back the same way.
     */
    override fun getColumnNames(): Array<String> {
        return if (PermissionCloneHelper.isCloneByAssistant(SystemUtils.appContext)) {
            ASSISTANT_COLUMN_NAMES
        } else {
            COLUMN_NAMES
        }
    }

    /**
     * Column order matches getColumnNames(): id, package name, clone flag in "uid", this object as
     * JSON, 33 as the old SDK, and the isNotOptb156 result as "1" or "0".
     */
    override fun getQueryRowData(dbId: Int): Array<Any?> {
        val jsonString = Gson().toJson(this)
        Logger2.logInfo(TAG, "$mPackageName getQueryRowData $jsonString")
        return arrayOf(
            dbId,
            mPackageName,
            mCloneFlag,
            jsonString,
            33,
            if (SystemHelper.isNotOptb156()) "1" else "0"
        )
    }

    /**
     * Rebuilds this record from an inserted row. mRestoreFlg ends at 2 when the JSON cannot be
     * parsed or holds no items, and at 1 otherwise.
     */
    override fun setInsertRowData(uri: Uri, values: ContentValues, id: Long): Uri {
        mPackageName = if (PermissionCloneHelper.isCloneByAssistant(SystemUtils.appContext)) {
            values.getAsString("packageName_assistant") ?: ""
        } else {
            values.getAsString("packageName") ?: ""
        }
        // The resolved name replaces the raw column value before any restore uses it.
        mPackageName = PermissionCloneHelper.Companion.getInstance().resolvePackageName(mPackageName!!)
        mCloneFlag = values.getAsInteger("uid") ?: 0
        // A parse failure becomes null instead of an exception, which routes it to the failure
        // branch below.
        val entry = try {
            val jsonString = values.getAsString("permissionData") ?: ""
            val type = object : TypeToken<PermissionAppSdk33>() {}.type
            Gson().fromJson<PermissionAppSdk33>(jsonString, type)
        } catch (e: Exception) {
            Logger2.logError("GsonParseUtils", "json fromJson to class error!")
            null
        }
        mOsSdkVersion = values.getAsInteger("old_phone_sdk") ?: 0
        mIsCloneFormOversea = values.getAsBoolean("is_clone_from_oversea") ?: false
        PermissionCloneHelper.Companion.getInstance().setCloneVersionAdaptive(mIsCloneFormOversea)
        mRestoreFlg = 1
        // On failure, the code, cfg, SDK and sensor fields keep whatever values they held before.
        if (entry == null || entry.mAppPermissionItems.isNullOrEmpty()) {
            mAppPermissionItems = null
            this.mRestoreFlg = 2
            Logger2.logError(
                TAG,
                "setInsertRowData jsonString to entry convert " + "data to null or empty $mPackageName"
            )
        } else {
            mAppPermissionItems = entry.mAppPermissionItems
            mPermissionCode = entry.mPermissionCode
            mPermissionCfg = entry.mPermissionCfg
            mAppSdk = entry.mAppSdk
            mReadSensorDataOps = entry.mReadSensorDataOps
        }
        // The returned uri carries id + 1, not the id passed in.
        return ContentUris.withAppendedId(uri, id + 1)
    }

    /**
     * Adds a READ_MEDIA_VISUAL_USER_SELECTED item derived from the image, video and media-location
     * items. With no items, it rewrites the new record's bitmasks instead.
     */
    private fun upgradePermission(permApp: PermissionAppSdk34) {
        var imageOrVideoItem = false
        var mediaLocationFound = false
        var mediaLocationItem = false
        var mediaLocationFlag = 0

        // forEachIndexed returns Unit, so the run branch executes only when mAppPermissionItems is
        // null, and its return leaves upgradePermission.
        mAppPermissionItems?.forEachIndexed perm@{ _, item: PermissionAppItemSdk33 ->
            item.permName?.let {
                if ((Manifest.permission.READ_MEDIA_IMAGES == item.permName) ||
                    (Manifest.permission.READ_MEDIA_VIDEO == item.permName) ||
                    (Manifest.permission.ACCESS_MEDIA_LOCATION == item.permName)
                ) {
                    if (item.granted) {
                        imageOrVideoItem = true
                    }
                    // The user-set and user-fixed flags of any of the three media permissions are
                    // carried over to the new item.
                    if ((item.flags and PackageManager.FLAG_PERMISSION_USER_SET) != 0) {
                        mediaLocationFound = true
                    }
                    if ((item.flags and PackageManager.FLAG_PERMISSION_USER_FIXED) != 0) {
                        mediaLocationItem = true
                    }
                }
            }
        } ?: run {
            val mediaCode = BigInteger(permApp.mPermissionCode ?: DEFAULT_PERMISSION_CODE)
            val mediaCfg = BigInteger(permApp.mPermissionCfg ?: DEFAULT_PERMISSION_CODE)
            permApp.mPermissionCode = updateMediaSelectedPermCodeAndCfg(mediaCode).toString()
            permApp.mPermissionCfg = updateMediaSelectedPermCodeAndCfg(mediaCfg).toString()
            return
        }
        // 已被用户固定且已授予时不再补充部分访问权限
        if (mediaLocationItem && imageOrVideoItem) {
            return
        }
        val pkm = SystemUtils.getAppContext().packageManager
        val userId = PermissionCloneHelper.Companion.getInstance().getUserIdFor(mCloneFlag)
        // Starts from the flags currently held on this device for the selected-media permission,
        // then ORs in the carried-over user flags.
        mediaLocationFlag = PackageManagerEx.getPermissionFlags(
            pkm, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
            mPackageName, UserHandleEx.getUserHandle(userId)
        )
        if (mediaLocationFound) {
            mediaLocationFlag = mediaLocationFlag or
                    PackageManager.FLAG_PERMISSION_USER_SET
        }
        if (mediaLocationItem) {
            mediaLocationFlag = mediaLocationFlag or
                    PackageManager.FLAG_PERMISSION_USER_FIXED
        }
        // plusElement returns a new list, so the previously serialized list is not changed.
        mAppPermissionItems = mAppPermissionItems?.plusElement(
            PermissionAppItemSdk33(
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                imageOrVideoItem, mediaLocationFlag, null
            )
        )
    }

    /**
     * Sets READ_MEDIA_VISUAL_USER_SELECTED when the image, video or audio bit is set, and clears
     * it otherwise. Example: only PERMISSION_AUDIO set gives PERMISSION_AUDIO plus the selected
     * bit.
     */
    private fun updateMediaSelectedPermCodeAndCfg(permCode: BigInteger): BigInteger {
        var selectedCode = permCode
        if (PermissionGroups.compareToZero(selectedCode and PermissionBits.PERMISSION_IMAGES) != 0
            || PermissionGroups.compareToZero(selectedCode and PermissionBits.PERMISSION_VIDEO) != 0
            || PermissionGroups.compareToZero(selectedCode and PermissionBits.PERMISSION_AUDIO) != 0
        ) {
            selectedCode = permCode or PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED
        } else {
            selectedCode = permCode and PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED.inv()
        }
        return selectedCode
    }

    companion object {
        private const val DEFAULT_VALUE = -1
        /**
         * Parsed with BigInteger wherever a code or cfg is absent, giving zero.
         */
        private const val DEFAULT_PERMISSION_CODE = "0"
        private const val TAG = "PermissionAppSdk33"
        private const val OPSTR_MANAGE_EXTERNAL_STORAGE = "android:manage_external_storage"
        /**
         * 2^64 - 1, used to keep the low 64 bits before values are narrowed to Long.
         */
        private val mPermCode = BigInteger("FFFFFFFFFFFFFFFF", 16)

        val COLUMN_NAMES = arrayOf(
            "_id",
            "packageName",
            "uid",
            "permissionData",
            "old_phone_sdk",
            "is_clone_from_oversea"
        )
        val ASSISTANT_COLUMN_NAMES = arrayOf(
            "_id",
            "packageName_assistant",
            "uid",
            "permissionData",
            "old_phone_sdk",
            "is_clone_from_oversea"
        )
    }
}
