/*
 * Keeps, for each app package, the latest time each tracked permission was accessed or held, and
 * syncs that map with a permission database. The constructor fills packages from stored rows
 * through mergeRecords. loadPermissionRecords then reads access records block by block, filters
 * them by user, app and permission, and merges in newer times; it also checks the granted
 * permissions of installed non-system apps. saveRecords reports and drops stale entries, deletes
 * the rows queued in pendingRecords, and writes back the entries of packages marked dirty. Stored
 * rows start clean, so a package is written only after loadPermissionRecords adds to it or
 * advances it.
 */
package permissionaccess;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.privacy.present.StoragePermissionOptions;

import app.context2.SystemUtils;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.helper2.AppDataHelper;
import app.helper.SystemHelper;
import app.brain.util.BrainUtils;
import app.log2.Logger2;
import perf.PerfTraceLogger;
import permission.cloud.PermCloudHelper;
import permfilter.PermissionRecordFilter;
import app.permission.util.PermissionUtils;
import app.util3.KeyValue;
import app.pkg2.PackageUtils;
import app.pkg2.PermissionGroups;
import app.pkg2.TimeUtils;
import app.check.ProfileUtils;
import app.recommend2.RecommendTableUris;
import app.userfilter.AbsRecordFilter;
import records.BaseRecord;
import records.FileAccessRecord;
import records.InterfaceInvokedRecord;
import records.PermissionExRecord;
import records.PermissionRecord;
import applock.util.SearchUiUtils;
import stat.client.NorleLor;
import app.selsatix.RecordFileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionAccessAnalyzer {

    /**
     * Used for the package manager lookups and the AppOpsManager check.
     */
    public Context context;
    /**
     * Maps a package name to its permission timestamps; filled by mergeRecords and
     * loadPermissionRecords, then pruned and read by saveRecords.
     */
    public HashMap<String, PackagePermissions> packages = new HashMap<>(8);
    /**
     * Raw list of KeyValue pairs, with the package in key and the short permission name in value,
     * whose stored rows saveRecords deletes; loadPermissionRecords adds permissions that are not
     * granted and saveRecords adds stale ones.
     */
    public ArrayList pendingRecords = new ArrayList<>(8);
    /**
     * Helper for the permission table; its context also drives the content-provider query in
     * saveRecords.
     */
    public PermCloudHelper database;

    /**
     * Loads stored rows at once, so packages reflects the database before loadPermissionRecords
     * runs.
     */
    public PermissionAccessAnalyzer(@NonNull Context context) {
        this.database = PermCloudHelper.getInstance(context);
        this.context = context;

        // 从数据库读取应用列表, 每份记录对应一个应用的一个权限
        try (SQLiteClosable databaseOpenHelper = database.getWritableDatabase()) {
            // The rows are merged before try-with-resources closes the writable handle; each
            // KeyValue carries a package in key, a permission in value and a timestamp string in
            // tag.
            mergeRecords(database.queryPackagePermissions(null));
        } catch (SQLiteException expt) {
            // On SQLiteException packages stays empty, and the later steps start with nothing
            // stored.
            Logger2.logError("PermissionAccessRecordsAnalyzer", "Fail to get database");
        }
    }

    /**
     * 合并读取的权限访问记录，保留每个权限最新的时间
     */
    public final void mergeRecords(ArrayList records) {
        // Keeps the larger timestamp for each package and permission, compared as long values: a
        // stored "100" with an incoming "150" becomes "150", while an incoming "90" leaves "100".
        // A tag that does not parse as a long throws NumberFormatException out of this method.
        // Entries merged here leave dirty false.
        if (!records.isEmpty()) {
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                KeyValue pair = (KeyValue) iter.next();
                String packageName = pair.key;
                if (packages.containsKey(packageName)) {
                    // 已经有该应用软件的权限记录
                    PackagePermissions pkg = packages.get(packageName);
                    HashMap<String, String> pkgPermissions = pkg.timestamps;
                    if (pkgPermissions.containsKey(pair.value)) {
                        // 已经有该权限记录，比较时间
                        long oldTime = Long.parseLong(pkgPermissions.get(pair.value));
                        long newTime = Long.parseLong(pair.tag);
                        // Only a strictly greater time replaces the stored one; an equal time
                        // leaves the stored string unchanged.
                        if ((newTime - oldTime) > 0) {
                            pkg.putTimestamp(pair.value, String.valueOf(newTime));
                        }
                    } else {
                        // 没有该权限记录
                        pkg.putTimestamp(pair.value, String.valueOf(pair.tag));
                    }
                } else {
                    // 没有该应用软件的权限记录
                    PackagePermissions pkg = new PackagePermissions();
                    pkg.putTimestamp(pair.value, pair.tag);
                    packages.put(packageName, pkg);
                }
            } // while
        }
    }

    /**
     * Works in three stages. It reads and filters records from RecordFileManager in blocks of
     * 2000, or more when timestamps tie. It folds each block's permission records into packages
     * when their times are newer. If the privacy gate allows, it then checks the granted
     * permissions of installed non-system apps. Anything it adds or advances marks the package
     * dirty, and permissions found not granted are queued in pendingRecords for saveRecords.
     */
    public final void loadPermissionRecords() {
        ArrayList pkgPermRecords = new ArrayList<>(150);
        HashMap<String, PermissionRecord> pendingStartRecords = new HashMap<>();
        // Holds finish records that are waiting for their start record, keyed by
        // package|uid|finish-op|opType. The map is local to this call, so pairs are matched only
        // within one load, and finish records still waiting when reading ends are never added.
        HashMap<String, PermissionRecord> pendingFinishRecords = new HashMap<>();
        RecordFileManager reader = new RecordFileManager();
        // Prepares the record source before the first nextReverseRecord call; its reader field is
        // closed after the last block or when timestamp parsing fails.
        reader.prepareRecords();
        AbsRecordFilter filter = new PermissionRecordFilter();

        int orgBlockSize = 150;
        int updateBlockSize = 2000;
        // max(150, 2000) is 2000 and the cap below keeps it at 2000, so a block holds 2000 records
        // plus any that share the last raw timestamp.
        int blockSize = Math.max(orgBlockSize, updateBlockSize);
        blockSize = (blockSize > 2000) ? 2000 : blockSize;
        BaseRecord nextRecord = null;
        int idx = 0;
        // At most 10000 blocks are read. idx ends as the number of non-empty blocks, or 10000 if
        // the cap is reached, and is logged at the end.
        for (; idx < 10000; idx++) {
            Logger2.logInfo("TimeLineParser", "startParse begin");
            pkgPermRecords.clear();
            String lastTimestamp = "";
            // A record held back by the previous block opens this one. Its name is converted here
            // because it was not converted when it was held. lastTimestamp is not set from it, so
            // the tie check starts afresh.
            if (nextRecord != null) {
                nextRecord.name = TimeUtils.convertToCurrentTimeZone(nextRecord.name);
                pkgPermRecords.add(nextRecord);
                nextRecord = null;
            }
            while (true) {
                // null ends the source: the block closes with what it has, and the next pass finds
                // an empty block and leaves the loop.
                String line = reader.nextReverseRecord();
                if (line == null) {
                    break;
                }
                int type;
                if (TextUtils.isEmpty(line)) {
                    type = -1;
                } else {
                    // The first character is the record type digit, so "1|..." gives 1; a
                    // non-digit gives a value outside 1 to 3 and the line is skipped.
                    type = line.charAt(0) - '0';
                }
                // Only types 1 to 3 go on, so lines of type 4 are dropped here before parsing.
                if (type < 1 || type > 3) {
                    continue;
                }

                BaseRecord record;
                if (!TextUtils.isEmpty(line)) {
                    int itemType;
                    if (TextUtils.isEmpty(line)) {
                        itemType = -1;
                    } else {
                        itemType = line.charAt(0) - '0';
                    }
                    // Fields are separated by '|', and each record constructor reads its own
                    // fields from the split array.
                    String[] items = line.split("\\|");
                    if (itemType == 1) {
                        record = new PermissionRecord(items);
                    } else if (itemType == 2) {
                        record = new FileAccessRecord(items);
                    } else if (itemType == 3) {
                        record = new PermissionExRecord(items);
                    } else if (itemType == 4) {
                        record = new InterfaceInvokedRecord(items);
                    } else {
                        Logger2.logWarning("RecordFactory", " unKnown record type");
                        record = null;
                    }
                } else {
                    record = null;
                }

                // Loads the filter list from assets with a check, lock and check pattern, so
                // concurrent callers load it once. On a JSON error, the entries added before the
                // error stay in the set. If the set is still empty, the load is tried again for
                // the next record.
                if (AbsRecordFilter.filteredUsers.isEmpty()) {
                    // 读取过滤名单文件
                    synchronized (AbsRecordFilter.lock) {
                        if (AbsRecordFilter.filteredUsers.isEmpty()) {
                            HashSet filteredUsers = AbsRecordFilter.filteredUsers;
                            if (filteredUsers != null) {
                                try {
                                    JSONObject object = BrainUtils.readJsonObjectFromAssets(SystemUtils.getAppContext(),
                                            PackageUtils.RECORD_FILTER_PATH);
                                    if (object != null) {
                                        Logger2.logInfo("AppUtils", "read filter json file is success");
                                        // Expects a top-level PRIVACY_FILTER_LIST array of
                                        // strings; a missing key throws JSONException, which is
                                        // caught below.
                                        JSONArray jsonArray = object.getJSONArray("PRIVACY_FILTER_LIST");
                                        int length = jsonArray.length();
                                        for (int i = 0; i < length; i++) {
                                            filteredUsers.add(jsonArray.getString(i));
                                        }
                                    }
                                } catch (JSONException e) {
                                    Logger2.logError("AppUtils", "read filter json file error");
                                }
                            }
                        }
                    }
                }

                // 只保留指定用户下、非系统的应用程序记录
                boolean filtered;
                // A record passes only if it is valid, its uid is one of filter.userIds, and its
                // package is a known, installed, non-system and enabled app.
                if ((record != null) && record.isValid()) {
                    int uid = record.uid;
                    boolean isUserRecord = false;
                    for (int userId : filter.userIds) {
                        if (uid == userId) {
                            isUserRecord = true;
                            break;
                        }
                    }
                    boolean shouldRecord = false;
                    if (isUserRecord) {
                        String pname = record.packageName;
                        // userInfoMap is built once per filter from the AppInfoHelper list and
                        // reused for every later record. An empty list gives an empty map, so
                        // every package lookup below returns null.
                        if (filter.userInfoMap == null) {
                            // 应用列表
                            ArrayList pkgInfoList = AppInfoHelper.getInstance().getAppInfoList();
                            if (pkgInfoList.isEmpty()) {
                                filter.userInfoMap = new HashMap<>(16);
                                Logger2.logError("AbsRecordFilter", "pkgInfoList is empty");
                            } else {
                                filter.userInfoMap = new HashMap<>(pkgInfoList.size());
                                for (AppInfo2 appInfo : (ArrayList<AppInfo2>) pkgInfoList) {
                                    filter.userInfoMap.put(appInfo.packageName, appInfo);
                                }
                            }
                        }
                        AppInfo2 pkg = (AppInfo2) filter.userInfoMap.get(pname);
                        if (pkg != null && pkg.isInstalled() && !PackageUtils.isSystemAppId(pkg.uid)) {
                            boolean excluded = !pkg.isEnabled();
                            // The second term holds whenever excluded is false, so this is true
                            // exactly when the app is enabled.
                            shouldRecord = !excluded && (!excluded || uid != filter.cloneUserId);
                        }
                    }
                    filtered = !shouldRecord;
                } else {
                    filtered = true;
                }

                // 按目标 SDK 版本、位置权限和存储权限过滤
                boolean skip;
                if (!filtered) {
                    // Only PermissionRecord instances can set sdkMatched, so any other record is
                    // skipped past this point.
                    boolean isPermissionRecord = record instanceof PermissionRecord;
                    boolean sdkMatched = false;
                    if (isPermissionRecord && filter.userInfoMap != null) {
                        PermissionRecord appPermissionRecord = (PermissionRecord) record;
                        String permissionName = appPermissionRecord.permission;
                        AppInfo2 appInfo = (AppInfo2) filter.userInfoMap.get(appPermissionRecord.packageName);
                        // Permissions missing from permissionMinSdk default to 0, so they pass for
                        // any target SDK.
                        if (appInfo != null && appInfo.targetSdkVersion
                                >= PermissionGroups.permissionMinSdk.getOrDefault(permissionName,
                                Integer.valueOf(0)).intValue()) {
                            int opType = appPermissionRecord.getOpType();
                            // For op types 1 and 3, location permissions and records with flag 2
                            // are dropped. Other op types pass once the SDK check holds.
                            if (opType == 3 || opType == 1) {
                                boolean isLocation = "ACCESS_FINE_LOCATION".equals(permissionName)
                                        || "ACCESS_COARSE_LOCATION".equals(permissionName)
                                        || "ACCESS_BACKGROUND_LOCATION".equals(permissionName);
                                // For example, op type 1 with ACCESS_FINE_LOCATION is dropped,
                                // while op type 1 with CAMERA and flag 0 passes.
                                sdkMatched = !isLocation && appPermissionRecord.flag != 2;
                            } else {
                                sdkMatched = true;
                            }
                        }
                    }
                    if (sdkMatched) {
                        String permissionName = isPermissionRecord ? ((PermissionRecord) record).permission : "";
                        // 存储权限组需确认是否展示文件访问权限
                        skip = TextUtils.equals(PermissionGroups.permissionToGroup.getOrDefault(permissionName, ""),
                                "android.permission-group.STORAGE")
                                && !StoragePermissionOptions.shouldShowFileAccessPerm(record.packageName);
                    } else {
                        skip = true;
                    }
                } else {
                    skip = true;
                }

                // 只保留 uid 为 0 且操作类型在允许范围内的记录
                boolean dropped = true;
                // Besides the filters above, a record is kept only when its uid is 0 and its op
                // type equals one of the first two entries of ALLOWED_OP_TYPES. The cast holds
                // because skip is false only for PermissionRecord instances.
                if (!skip && record.uid == 0) {
                    BaseRecord permissionRecord = (PermissionRecord) record;
                    int[] allowedOpTypes = PermissionRecordFilter.ALLOWED_OP_TYPES;
                    // Checks indices 0 and 1 only, so ALLOWED_OP_TYPES needs at least two entries.
                    for (int i = 0; i < 2; i++) {
                        if (permissionRecord.getOpType() == allowedOpTypes[i]) {
                            dropped = false;
                            break;
                        }
                    }
                }
                if (dropped) {
                    continue;
                }

                // 合并麦克风和摄像头的开始、结束记录
                boolean delayResult = false;
                // A finish record is held until a start record with the same key arrives. The
                // start then absorbs the finish's timestamp and is emitted. Microphone and camera
                // records of other permissions pass straight through.
                if (record instanceof PermissionRecord) {
                    PermissionRecord permissionRecord = (PermissionRecord) record;
                    String opItem = permissionRecord.permission;
                    if ("RECORD_AUDIO".equals(opItem) || "RECORD_AUDIO_FINISH".equals(opItem)
                            || "CAMERA".equals(opItem) || "CAMERA_FINISH".equals(opItem)) {
                        // Start ops map to their finish names, so a start and its finish share one
                        // key.
                        String keyOp = permissionRecord.permission;
                        if ("RECORD_AUDIO".equals(keyOp)) {
                            keyOp = "RECORD_AUDIO_FINISH";
                        } else if ("CAMERA".equals(keyOp)) {
                            keyOp = "CAMERA_FINISH";
                        }

                        // Example key "com.example.app|0|CAMERA_FINISH|1" serves both the CAMERA
                        // and the CAMERA_FINISH records of that package, uid and op type.
                        String accessKey = permissionRecord.packageName + "|" + permissionRecord.uid + "|"
                                + keyOp + "|" + permissionRecord.getOpType();
                        BaseRecord previousRecord = (PermissionRecord) pendingFinishRecords.get(accessKey);
                        boolean hasFinish = "RECORD_AUDIO_FINISH".equals(opItem) || "CAMERA_FINISH".equals(opItem);
                        // A start record with no waiting finish passes through unchanged; a finish
                        // record with none waiting is stored and not emitted yet.
                        if (previousRecord == null) {
                            if (hasFinish) {
                                // 保存结束记录，等待与开始记录合并
                                pendingFinishRecords.put(accessKey, permissionRecord);
                                delayResult = true;
                            }
                        } else if (!hasFinish) {
                            // 合并(开始，结束)
                            permissionRecord.timestamp += previousRecord.timestamp;
                            // The start record carries the sum of its own timestamp and the
                            // finish's timestamp and is emitted, so a finish of 40 and a start of
                            // 25 give 65.
                            pendingFinishRecords.remove(accessKey);
                            delayResult = false;
                        } else {
                            // 合并两条结束记录，继续等待
                            permissionRecord.timestamp += previousRecord.timestamp;
                            // The newer finish record replaces the old one under the key and
                            // carries both timestamps summed, so a later start absorbs all of
                            // them.
                            pendingFinishRecords.put(accessKey, permissionRecord);
                            delayResult = true;
                        }
                    }
                }
                if (delayResult) {
                    continue;
                }

                // Adds a record while the block has fewer than 2000 records or its raw name equals
                // the previous raw name, so records sharing a timestamp never split across blocks.
                // With 2000 records ending at name T, further records named T still join.
                // lastTimestamp keeps the name before timezone conversion, matching the raw name
                // it is compared with.
                if ((pkgPermRecords.size() < blockSize) || lastTimestamp.equals(record.name)) {
                    lastTimestamp = record.name;
                    record.name = TimeUtils.convertToCurrentTimeZone(record.name);
                    pkgPermRecords.add(record);
                    continue;
                }
                // 记录条数达到 Block 大小且时间戳不同，保存该条留到下一轮
                nextRecord = record;
                // The first record with a new name after a full block is held, unconverted, in
                // nextRecord and opens the next block.
                break;
            }

            Logger2.logInfo("TimeLineParser", "startParse end");

            // A block is empty only when the source ran out before any record was kept.
            if (pkgPermRecords.isEmpty()) {
                break;
            }

            Iterator iterator = pkgPermRecords.iterator();
            while (iterator.hasNext()) {
                BaseRecord record = (BaseRecord) iterator.next();
                if (!(record instanceof PermissionRecord)) {
                    continue;
                }

                PermissionRecord appPermissionRecord = (PermissionRecord) record;
                String packageName = appPermissionRecord.packageName;
                String permissionName = appPermissionRecord.permission;
                // name holds the converted timestamp and is stored as the string value for this
                // permission.
                String timestamp = appPermissionRecord.name;
                if (packages.containsKey(packageName)) {
                    // 已经有该应用软件的权限记录
                    PackagePermissions pkg = packages.get(packageName);
                    HashMap<String, String> pkgPermissions = pkg.timestamps;
                    if (pkgPermissions.containsKey(permissionName)) {
                        // 已经有该权限记录，比较时间
                        // name must parse as a long after timezone conversion, or
                        // NumberFormatException propagates out of this method once the reader is
                        // closed.
                        long oldTime;
                        long newTime;
                        try {
                            oldTime = Long.parseLong(pkgPermissions.get(permissionName));
                            newTime = Long.parseLong(timestamp);
                        } catch (NumberFormatException e) {
                            if (null != reader.reader) {
                                reader.reader.close();
                            }
                            // The reader is released and the same exception is rethrown; updates
                            // already made to packages in this call remain.
                            throw e;
                        }
                        if ((newTime - oldTime) <= 0) {
                            // 没有更新的时间戳 时，不应设置 dirty
                            continue;
                        }
                    }
                    // Reached for a new permission or a strictly newer time: a stored "100" and a
                    // record of "150" store "150" and mark the package for writing.
                    pkg.putTimestamp(permissionName, timestamp);
                    pkg.dirty = true;  // 设置 dirty
                } else {
                    // 没有该应用软件的权限记录
                    PackagePermissions pkg = new PackagePermissions();
                    pkg.dirty = true;
                    pkg.putTimestamp(permissionName, timestamp);
                    packages.put(packageName, pkg);
                }
            }
        } // for

        pkgPermRecords.clear();
        // Closed only after the last block, since every block reads from the same reader.
        if (null != reader.reader) {
            reader.reader.close();
        }

        pendingStartRecords.clear();

        // The installed-app scan runs when SystemHelper.isNotOptb156 or
        // SearchUiUtils.isExternalScreenMode returns true. Otherwise only the record-file data
        // above is kept, and nothing is added to pendingRecords here.
        if (!SystemHelper.isNotOptb156() && !SearchUiUtils.isExternalScreenMode()) {
            Logger2.logError("PermissionAccessRecordsAnalyzer",
                    "permissionDevicePackageRecords: User does not agree systemManager privacy!");
        } else {
            // Keys are full permission names; only requested permissions present as keys are
            // considered.
            HashMap<String, String> permissionGroups = PermissionUtils.permissionGroups;  // 统计关注的权限列表
            PackageManager packageManager = this.context.getPackageManager();
            PerfTraceLogger.trace("permissionDevicePackageRecords", "读取应用软件列表");
            // Without GET_PERMISSIONS, requestedPermissions and
            // requestedPermissionsFlags are not filled.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            int packageCount = installedPackages.size();
            for (int pkgIdx = 0; pkgIdx < packageCount; pkgIdx++) {
                PackageInfo packageInfo = installedPackages.get(pkgIdx);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // 跳过系统应用
                    continue;
                }
                String packageName = packageInfo.packageName;
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int permIdx = 0; permIdx < requestedPermissions.length; permIdx++) {
                        String permissionName = requestedPermissions[permIdx];
                        if (TextUtils.isEmpty(permissionName) || !permissionGroups.containsKey(permissionName)) {
                            continue;
                        }
                        if ("com.hihonor.permission.DISTRIBUTED_VIRTUALDEVICE".equals(permissionName)) {
                            continue;
                        }
                        // shortName is the text after the last dot, so "android.permission.CAMERA"
                        // gives "CAMERA", the same form as names like RECORD_AUDIO in the records
                        // above.
                        String[] splittedParts = permissionName.split("\\.");

                        // split drops trailing empty strings, so a name made only of dots gives an
                        // empty array.
                        if (splittedParts.length == 0) {
                            continue;
                        }
                        String shortName = splittedParts[splittedParts.length - 1];
                        boolean isGrant = false;
                        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permissionName)) {
                            // 判断应用软件是否获得"所有文件管理权"
                            int targetApplicationInfoUID = packageInfo.applicationInfo.uid;
                            // All-files access is granted through an app op rather than a runtime
                            // grant, so the mode is read for the app's uid, and only MODE_ALLOWED
                            // counts as granted.
                            int mode = this.context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                                    targetApplicationInfoUID, packageName);
                            if (mode == AppOpsManager.MODE_ALLOWED) {
                                isGrant = true;
                            }
                        } else {
                            // 判断是否已授予该权限，参考 PackageInfo#requestedPermissionsFlags
                            int permission_is_grant = 2;
                            // The flags array runs parallel to requestedPermissions, so permIdx
                            // indexes both; bit 2 is PackageInfo.REQUESTED_PERMISSION_GRANTED.
                            int applicationFlag = packageInfo.requestedPermissionsFlags[permIdx];
                            isGrant = ((applicationFlag & permission_is_grant) != 0) ? true : false;
                        }
                        // A permission that is not granted is queued, so saveRecords removes this
                        // package and short name from packages and deletes its row.
                        if (!isGrant) {
                            // 未授予的权限
                            pendingRecords.add(new KeyValue(packageName, shortName));
                        } else {
                            if (packages.containsKey(packageName)) {
                                // 已经有该应用软件的权限记录
                                PackagePermissions pkg = packages.get(packageName);
                                HashMap<String, String> pkgPermissions = pkg.timestamps;
                                // A granted permission with no time yet gets the current time and
                                // marks the package dirty; one already present keeps its recorded
                                // access time.
                                if (!pkgPermissions.containsKey(shortName)) {
                                    // '已经有该应用软件的权限记录'且'没有权限记录'时 dirty
                                    pkg.putTimestamp(shortName, app.user.TimeUtils.getCurrentTimeString());
                                    pkg.dirty = true;
                                    continue;
                                }
                            } else {
                                // 没有该应用软件的权限记录
                                PackagePermissions pkg = new PackagePermissions();
                                pkg.dirty = true;
                                pkg.putTimestamp(shortName, app.user.TimeUtils.getCurrentTimeString());
                                packages.put(packageName, pkg);
                                continue;
                            }

                            // '已经有该应用软件的权限记录'且'有权限记录'时 不存在更新
                        }
                    }
                }
            }
        }

        ProfileUtils.logKeyValue("load permission index", idx, "PermissionAccessRecordsAnalyzer");
    }

    /**
     * Inner class holding one package's permission times: timestamps maps a permission name to a
     * time string, and dirty tells saveRecords to write all of this package's entries.
     */
    public final class PackagePermissions {
        public HashMap<String, String> timestamps = new HashMap<String, String>(8);
        public boolean dirty = false;  // 是否需要更新

        public final void putTimestamp(String permission, String timestamp) {
            // Recreates the map if it was set to null, so a put always has a map to store into.
            if (timestamps == null) {
                timestamps = new HashMap<String, String>(8);
            }
            timestamps.put(permission, timestamp);
        }
    }

    // 上报过期的权限访问记录，并将结果同步到数据库
    public final void saveRecords() throws JSONException {
        // Runs three passes over the state built by the constructor and loadPermissionRecords. It
        // first prunes queued and stale entries from packages. It then deletes every queued pair
        // from the database. Last, it writes all entries of dirty packages.
        Iterator packageIterator = packages.entrySet().iterator();
        while (packageIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) packageIterator.next();
            String pkgname = (String) entry.getKey();
            PackagePermissions pkg = (PackagePermissions) entry.getValue();
            Iterator timestampIterator = pkg.timestamps.entrySet().iterator();

            while (timestampIterator.hasNext()) {
                Map.Entry timestampEntry = (Map.Entry) timestampIterator.next();

                boolean found = false;
                String permissionName = (String) timestampEntry.getKey();
                // pendingRecords is scanned linearly for each entry. A match removes the entry
                // through the map iterator, which keeps the outer iteration valid where a direct
                // map removal would throw ConcurrentModificationException.
                Iterator pendingIterator = pendingRecords.iterator();
                while (pendingIterator.hasNext()) {
                    KeyValue kv = (KeyValue) pendingIterator.next();
                    if (kv.key.equals(pkgname) && kv.value.equals(permissionName)) {
                        // 待删除的权限不再保留访问记录
                        timestampIterator.remove();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Entries for which isTimeStale returns true are reported, removed from the
                    // map and queued for deletion in the same way as revoked ones; other entries
                    // stay.
                    if (app.user.TimeUtils.isTimeStale((String) timestampEntry.getValue())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("PKG", pkgname);
                        jsonObject.put("KEY", permissionName);
                        jsonObject.put("VAL", "1");

                        PackageManager packageManager = this.context.getPackageManager();
                        // -1 is sent when the package can no longer be found.
                        int targetSdkVersion = -1;
                        try {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgname, 0);
                            if (applicationInfo != null) {
                                targetSdkVersion = applicationInfo.targetSdkVersion;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger2.logError("PermissionUtils", "get TargetSdkVersion: is error. ");
                        }
                        jsonObject.put("SDKVER", String.valueOf(targetSdkVersion));

                        // Left empty when the package can no longer be found.
                        String versionName = "";
                        PackageManager versionPackageManager = this.context.getPackageManager();
                        try {
                            PackageInfo packageInfo = versionPackageManager.getPackageInfo(pkgname, 0);
                            if (packageInfo != null) {
                                versionName = packageInfo.versionName;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger2.logError("PermissionUtils", "get AppVersion: is error. ");
                        }
                        jsonObject.put("VER", versionName);

                        // stat event
                        NorleLor.statEventValues(2009, jsonObject.toString());
                        timestampIterator.remove();

                        // Queued after the pending scan for this entry has finished, so
                        // pendingRecords is not changed while it is being iterated.
                        pendingRecords.add(new KeyValue(pkgname, (String) timestampEntry.getKey()));
                    }
                }
            }
        }

        PermCloudHelper permcloudhelper = this.database;
        ArrayList pendingList = this.pendingRecords;

        // Each queued pair is deleted from the database, including pairs that were never in
        // packages.
        if (pendingList != null && !pendingList.isEmpty()) {
            Iterator pendingIterator = pendingList.iterator();
            while (pendingIterator.hasNext()) {
                KeyValue pending = (KeyValue) pendingIterator.next();
                permcloudhelper.deletePackagePermissions(pending.key, pending.value);
            }
        }

        // update
        permcloudhelper = this.database;
        HashMap packageMap = this.packages;
        // Collects every entry of a dirty package, not just the changed ones, as package,
        // permission and timestamp triples.
        ArrayList dirtyEntries = new ArrayList(8);

        if (packageMap != null && !packageMap.isEmpty()) {
            Iterator packageKeyIterator = packageMap.entrySet().iterator();
            while (packageKeyIterator.hasNext()) {
                String packageName = (String) ((Map.Entry) packageKeyIterator.next()).getKey();
                PackagePermissions pp = (PackagePermissions) packageMap.get(packageName);

                if (pp.dirty) {
                    Iterator timestampIterator = pp.timestamps.entrySet().iterator();
                    while (timestampIterator.hasNext()) {
                        Map.Entry timestampEntry = (Map.Entry) timestampIterator.next();
                        KeyValue kv = new KeyValue();
                        kv.key = packageName;
                        kv.value = (String) timestampEntry.getKey();
                        kv.tag = (String) timestampEntry.getValue();
                        dirtyEntries.add(kv);
                    }
                }
            }
        }

        // Nothing is written if no package is dirty or the helper has no context.
        if (permcloudhelper.context != null && !dirtyEntries.isEmpty()) {
            try (Cursor cursor = permcloudhelper.context.getContentResolver().query(
                    RecommendTableUris.permissionListUri, null, null, null, null)) {
                // When the provider has rows, its current package, permission and access time rows
                // are passed with the dirty entries to bulkUpdatePackagePermissions; when it has
                // none, the dirty entries are inserted.
                if (!AppDataHelper.isCursorEmpty(cursor) && AppDataHelper.hasCursorRows(cursor)) {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String pkgName = cursor.getString(cursor.getColumnIndex("pkgName"));
                        String permName = cursor.getString(cursor.getColumnIndex("permName"));
                        String accessTime = cursor.getString(cursor.getColumnIndex("accessTime"));
                        KeyValue keyValue = new KeyValue();
                        keyValue.key = pkgName;
                        keyValue.value = permName;
                        keyValue.tag = accessTime;
                        arrayList.add(keyValue);
                    }
                    permcloudhelper.bulkUpdatePackagePermissions(dirtyEntries, arrayList);
                } else {
                    permcloudhelper.insertPackagePermissions(dirtyEntries);
                }
            } catch (SQLiteException | IllegalArgumentException e) {
                // Failures are only logged: the in-memory map keeps its pruned state, and the
                // dirty flags stay set.
                Logger2.logError("PermCloudHelper", "Exception occurs while executing updatePackagePermissions operation. ");
            }
        }
    }
}
