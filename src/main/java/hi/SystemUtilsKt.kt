/*
 * Collects top-level helpers for window cutout and safe-inset padding, package uninstall and
 * deletion, SIM and subscriber lookups, per-app mobile traffic totals, and lists of running or
 * whitelisted packages. The only shared state is the pair of safe-inset fields: updateSafeInsets
 * writes them, and the padding helpers and getters read them, so padding only includes the insets
 * after updateSafeInsets has run. The traffic functions all scan the uid stats from TrafficPrefs
 * and map each uid through getAppUid. The SIM helpers go through getSubIdForSlot, then
 * getSubscriberIdForSlot, then getTelephonyManager.
 */
@file:JvmName("SystemUtilsKt")

package hi

import android.app.Activity
import android.app.ActivityManager
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.ArraySet
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import app.context2.SystemUtils
import appinfo.AppInfo2
import appinfo.AppInfoHelper
import app.pelnotia.AppStartupBridge
import app.pelnotia.CommonFunction
import netapp2.NetAppUtils
import netapp2.UidHelper
import app.brain.util.newArrayList
import app.brain.util.newArrayMap
import kotlinx.coroutines.runBlocking
import app.database.migration.SettingsDbManager
import app.feature.DeviceFeatures
import device.DeviceModeUtils
import app.charge.FeatureFlags
import filter.BrainAppFilter
import app.log.ActivityInsetsListener
import app.log.HwLog2
import app.log.BlurInsetsListener
import app.util.TrafficPrefs
import app.res.PackageHelper
import traffic2.TrafficProcessToPackage
import pelsadex.PelsaDexItem
import telephony.SimCardInfo
import app.helper.SystemHelper
import app.traffic4.NetworkTemplateKey

import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.android.content.pm.IPackageDeleteObserverEx
import com.hihonor.android.content.pm.PackageManagerEx
import com.hihonor.android.net.NetworkStatsEx
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.telephony.HwTelephonyManager
import com.hihonor.android.telephony.MSimTelephonyManager
import com.hihonor.android.telephony.SubscriptionManagerEx
import com.hihonor.android.telephony.TelephonyManagerEx
import com.hihonor.android.view.WindowManagerEx
import com.hihonor.cyvemex.common.ParcelableAppItem
import com.hihonor.cyvemex.common.ParcelablePidItem
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern

import java.util.Arrays

@JvmField
var safeInsetLeft = 0

/**
 * Right safe inset in pixels, written only by updateSafeInsets. Of the padding helpers, only
 * applySafeInsetPadding reads it.
 */
@JvmField
var safeInsetRight = 0

/** 获取主题中属性的像素值 */
fun getThemeDimensionPixelSize(attrId: Int, context: Activity): Int {
    // resolveAttribute follows references, so the attribute must end at a dimension resource.
    // Otherwise resourceId stays 0 and getDimensionPixelSize cannot find a resource.
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attrId, typedValue, true)
    return context.resources.getDimensionPixelSize(typedValue.resourceId)
}

/** setting CutoutMode */
fun Activity.setCutoutAlwaysMode() {
    val lp = window.attributes
    // The wrapper edits the same attributes object the window holds. The side mode and the cutout
    // mode are both set on lp before the insets listener is installed.
    val layoutParams = WindowManagerEx.LayoutParamsEx(lp)
    layoutParams.setDisplaySideMode(1)
    WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(lp)
    window.decorView.setOnApplyWindowInsetsListener(
        ActivityInsetsListener(1)
    )
}

/**
 * Same window setup as setCutoutAlwaysMode. The only difference is that the decor view's insets go
 * to a BlurInsetsListener bound to the given blur pattern.
 */
fun Activity.setCutoutAlwaysModeWithBlur(blurBase: HnBlurBasePattern) {
    val lp = window.attributes
    val layoutParams = WindowManagerEx.LayoutParamsEx(lp)
    layoutParams.setDisplaySideMode(1)
    WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(lp)
    window.decorView.setOnApplyWindowInsetsListener(
        BlurInsetsListener(blurBase, 0)
    )
}

/** 安全区边距修正 */
fun applySafeInsetPadding(view: View, left: Int, right: Int) {
    // The top and bottom padding are kept. For example, left=16 with safeInsetLeft=40 gives a left
    // padding of 56.
    view.setPadding(left + safeInsetLeft, view.paddingTop, right + safeInsetRight, view.paddingBottom)
}

/** 按布局方向修正左右边距 */
fun applyRtlSafePadding(view: View, l: Int, r: Int) {
    val isRtl = view.context.resources.configuration
        .layoutDirection == View.LAYOUT_DIRECTION_RTL
    // Only safeInsetLeft is added, and it goes to the right side in RTL. For l=16, r=8,
    // safeInsetLeft=40, LTR padding is (56, 8) and RTL padding is (8, 56).
    view.setPadding(if (isRtl) r else l + safeInsetLeft, view.paddingTop, if (isRtl) l + safeInsetLeft else r, view.paddingBottom)
}

/** 投递窗口插入事件 */
fun dispatchWindowInsets(activity: Activity?, container: ViewGroup?) {
    if (container == null) return
    // The listener is installed before dispatching, so it also handles any later insets pass. When
    // no insets are available yet, the function returns with just the listener in place.
    container.setOnApplyWindowInsetsListener(ActivityInsetsListener(0))
    val insets = activity?.window?.decorView?.rootWindowInsets
    if (insets == null) {
        return
    }
    // Pushes the activity's current root insets down immediately instead of waiting for the next
    // layout pass.
    container.dispatchApplyWindowInsets(insets)
}

@Suppress("DEPRECATION")
fun uninstallPackages(frag: Fragment?, pkgs: Array<String>?) {
    // A null fragment does nothing, not even logging.
    frag?.let { f ->
        HwLog2.infoLazy("PackageUtils") { "uninstallPkgs : ${Arrays.toString(pkgs)}" }
        try {
            // 启动卸载Activity
            val intent = Intent("com.android.packageinstaller.intent.action.DELETE_PACKAGES")
                .putExtra("com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PKGS", pkgs)
                .setPackage("com.android.packageinstaller")
            // 启动系统卸载器界面，接收卸载结果
            @Suppress("DEPRECATION")
            f.startActivityForResult(intent, 10001)
        } catch (anf: ActivityNotFoundException) {
            // A missing installer activity is only logged. No exception reaches the caller.
            HwLog2.errorLog("PackageUtils", " start uninstall activity failed, activity is not found!")
        }
    }
}

fun getAppUid(input: Int, currentUser: Int): Int {
    // For a uid of the current user, the uid is returned unchanged. For any other user it becomes
    // a negative value from that user's id: a user id of 10 gives -(10 + 2000) = -2010. Distinct
    // users therefore get distinct negative uids.
    return if (UserHandleEx.getUserId(input) == currentUser) {
        input
    } else {
        // 其他用户的uid转换为负数
        -(UserHandleEx.getUserId(input) + 2000)
    }
}

/**
 * Takes the first subscription id of the slot. If the lookup returns null or an empty array, the
 * result is -1.
 */
fun getSubIdForSlot(slotId: Int): Int = SubscriptionManagerEx.getSubId(slotId)?.firstOrNull() ?: -1

fun deletePackages(
    context: Context?,
    packageNames: List<String>,
    observer: IPackageDeleteObserverEx?,
) {
    if (packageNames.isNotEmpty()) {
        for (packageName in packageNames) {
            // The context is checked inside the loop, so a null context returns at the first name
            // and deletes nothing.
            val packageManager = context?.packageManager ?: return
            // Each package is deleted with flags 0. The observer is passed to every call
            // unchanged.
            PackageManagerEx.deletePackage(packageManager, packageName, observer, 0)
        }
    } else {
        HwLog2.infoLog("PackageUtils", "delete package list is empty")
    }
}

fun getSimImsis(): List<String?> {
    val multiSimTelephonyManager = MSimTelephonyManager.getDefault()
    return if (multiSimTelephonyManager.isMultiSimEnabled) {
        // With multi-SIM enabled the list always has two entries, slot 0 first, and either entry
        // may be null for an empty slot.
        listOf(getSubscriberIdForSlot(0), getSubscriberIdForSlot(1))
    } else {
        listOf(getSubscriberIdForSlot(0))
    }
}

fun getAppTrafficList(
    templateKey: NetworkTemplateKey,
    startTime: Long,
    endTime: Long,
): ArrayList<ParcelableAppItem> {
    val items: ArrayList<ParcelableAppItem> = arrayListOf()

    // A synthetic item with key -6 carries video call bytes from the settings database. It is only
    // built when the feature flag or the device variant check passes and the template has a
    // subscriber id.
    if (FeatureFlags.enabled || DeviceFeatures.isOptaVariant()) {
        templateKey.subscriberId?.let { subscriberId ->
            val settingsDbManager = SettingsDbManager
            var videoCallBytes = 0L
            // runBlocking blocks the calling thread until the database query for the period
            // finishes.
            runBlocking {
                videoCallBytes = settingsDbManager.getVideoCallBytesInPeriod(
                    subscriberId,
                    startTime,
                    endTime
                )
            }
            val shadows = ParcelableAppItem(
                -6,
                videoCallBytes,
                0L,
                0L,
                videoCallBytes
            )
            // 只添加数据量不为0的影子应用
            if (shadows.totalMobileData != 0L) {
                items.add(shadows)
            }
        }
    }

    // Collects mapped uids found to belong to multi-process apps. The pid pass below splits
    // traffic per package only for these uids.
    val multipleUid = ArraySet<Int>()

    val statsList = TrafficPrefs.getUidStats(templateKey.template, startTime, endTime)
    // Maps each mapped uid to its item. The pid pass reuses it, so pid traffic is only charged to
    // uids already seen in the uid stats.
    var itemCaches: SparseArray<ParcelableAppItem>? = null
    statsList?.let { tot ->
        HwLog2.infoLazy("HsmNetworkStatsManager") {
            "handle all uid to get the uid info, size is ${tot.size()}"
        }
        // Caching and per-uid aggregation run when the stats hold a row. With none, itemCaches
        // stays null and both loops are skipped, so the list can hold at most the video call item.
        itemCaches = if (tot.size() > 0) SparseArray() else null
        itemCaches?.let { cache ->
            val originCurrentUser = ActivityManagerEx.getCurrentUser()
            val size = tot.size()
            // 复用上一条记录读取下一条
            var recycle: NetworkStatsEx.Entry? = null
            for (index in 0 until size) {
                // The previous entry is handed back to getValues for reuse. Rows that come back
                // null are skipped without breaking the chain.
                val entry = tot.getValues(index, recycle) ?: continue
                recycle = entry
                val entryUid = entry.uid
                // Uids of other users collapse to one negative uid per user, so all their rows
                // merge into a single item.
                val uid = getAppUid(entryUid, originCurrentUser)
                var item: ParcelableAppItem? = cache[uid]
                // An item is created and added to the result on the first row for its uid, so the
                // result keeps first-seen order. Root uids still get an item here before the skip
                // below.
                if (item == null) {
                    item = ParcelableAppItem(uid)
                    cache.put(item.key, item)
                    items.add(item)
                }
                if (UidHelper.isRootUid(uid)) {
                    // 跳过根用户
                    continue
                }
                // 判断是否为多进程的应用
                if (!UidHelper.isOtherUserUid(uid) && NetAppUtils.isMultipleUid(entryUid) && DeviceModeUtils.isAppUid(
                        entryUid
                    )
                ) {
                    // setPid(1) marks the item as having per-process detail. The uid is remembered
                    // for the pid pass.
                    multipleUid.add(uid)
                    item.setPid(1)
                }
                templateKey.template?.let {
                    // The traffic is recorded against the raw entry uid. The item itself is keyed
                    // by the mapped uid.
                    item.setTrafficData(entryUid, entry, it)
                }
            }
        }
    }
    // This pass only runs when the uid pass created a cache.
    itemCaches?.let { cache ->
        // 处理进程与uid的映射关系
        HwLog2.infoLazy("HsmNetworkStatsManager") { "handle all pids with size : ${cache.size()}" }
        val originCurrentUser = ActivityManagerEx.getCurrentUser()
        // Pid stats are only read while user 0 is the current user. For any other user the
        // per-package split is skipped and only the uid totals remain.
        val pidUids = if (originCurrentUser == 0) {
            TrafficPrefs.getPidStats(templateKey.template, startTime, endTime)
        } else {
            null
        }

        pidUids?.let { tot ->
            val trafficProcessToPackage = TrafficProcessToPackage()
            val size = tot.size()
            var recycle: NetworkStatsEx.Entry? = null
            for (i in 0 until size) {
                val entry = tot.getValues(i, recycle) ?: continue
                recycle = entry
                var entryUid = entry.uid
                if (UidHelper.isRootUid(entryUid)) {
                    // A root-owned row is charged to its actualUid when that differs, then mapped
                    // like a normal uid.
                    if (entry.actualUid != entryUid) {
                        entryUid = entry.actualUid
                    }
                    val uid = getAppUid(entryUid, originCurrentUser)
                    // Root rows that map to another user are dropped. So are rows whose uid never
                    // appeared in the uid stats.
                    if (UidHelper.isOtherUserUid(uid)) {
                        continue
                    }
                    val item = cache[uid] ?: continue
                    val networkTemplate = templateKey.template
                    if (networkTemplate != null) {
                        item.setTrafficData(entryUid, entry, networkTemplate)
                    }
                    // From here the mapped uid is used, so the multi-process check below compares
                    // like with like.
                    entryUid = uid
                } else {
                    entryUid = getAppUid(entryUid, originCurrentUser)
                }
                if (multipleUid.contains(entryUid)) {
                    // Only the first record matching the uid and process name is used. Without a
                    // match, no per-package traffic is recorded.
                    val pidItem = trafficProcessToPackage.queryRecordsByFragment(entryUid, entry.proc).getOrNull(0)
                    pidItem?.pkgName?.let { pkgName ->
                        val item: ParcelableAppItem? = cache[entryUid]
                        item?.pidItemMap?.let { pidItemMap ->
                            val parcelablePidItem = pidItemMap.computeIfAbsent(pkgName) {
                                ParcelablePidItem(entryUid.toLong(), pkgName)
                            }
                            templateKey.template?.let { template ->
                                parcelablePidItem.setTrafficForPid(entry, template)
                            }
                        }
                    }
                }
            }
        }
    }
    return items
}

/**
 * 获取当前运行进程中可清理的应用包名列表
 *
 * @param context context
 * @return 可清理应用的包名列表
 */
fun getExtendedCleanPkgList(context: Context): ArrayList<String> {
    // 获取所有的拓展进程信息
    val records = SystemHelper.getRunningProcessRecords()
    // key为pkgName，val为应用属性
    val taskMap = newArrayMap<String, PelsaDexItem>()
    val appInfoHelper = AppInfoHelper.getInstance()
    for (record in records) {
        // Records without a process name can't be reported in the logs below, so they are skipped
        // first.
        if (TextUtils.isEmpty(record.processName)) {
            HwLog2.warnLog("ProcessFilterPolicy", "processName is empty!")
            continue
        }

        val processName = record.processName
        var pkgName = ""
        val pkgNameList = record.pkgList
        if (pkgNameList != null && pkgNameList.size > 0) {
            // The first element of the record's package list is treated as the owning package.
            pkgName = pkgNameList.toTypedArray()[0] as String
        } else {
            HwLog2.debugLog("ProcessFilterPolicy", "pkgNameList is null! processName: $processName")
        }

        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.infoLog(
                "ProcessFilterPolicy",
                " main pkg name is empty, processName: $processName"
            )
            continue
        }

        // There is one PelsaDexItem per package. It is built from the app info on first sight
        // and reused for that package's other processes.
        var prot = (taskMap as? Map<String, PelsaDexItem>)?.get(pkgName)
        if (prot == null) {
            prot = appInfoHelper.getAppInfo(pkgName)?.let {
                PelsaDexItem(it)
            }?.also {
                taskMap[pkgName] = it
            }
        }

        // Packages whose app info can't be loaded are skipped. No item is stored for them, so a
        // later process of the same package tries the lookup again.
        if (prot == null) {
            HwLog2.infoAlways(
                "ProcessFilterPolicy",
                "can not find pkg:$pkgName,processName:" + record.processName
            )
            continue
        }

        // The item's order is lowered to the smallest curAdj among the package's processes. For
        // example, processes at 900 and 200 leave 200.
        if (record.curAdj < prot.getOrder()) {
            prot.setOrder(record.curAdj)
        }

        // The process id of every process of the package is added to the same item.
        prot.addUserId(record.pid)

    }

    val taskList = ArrayList<PelsaDexItem>(taskMap.values)

    val brainAppFilter = BrainAppFilter.getInstance(context)
    val eligibleList = newArrayList<PelsaDexItem>().apply {
        for (item in taskList) {
            // Only items accepted by BrainAppFilter stay. The result is a list of package names
            // with one entry per accepted package.
            if (brainAppFilter.accept(item)) {
                add(item)
            }
        }
    }

    val eligibleProcessNameList = ArrayList<PelsaDexItem>(eligibleList)
    val retList = ArrayList<String>(eligibleProcessNameList.size).apply {
        for (anProcessName in eligibleProcessNameList) {
            add(anProcessName.getPackageName())
        }
    }
    HwLog2.infoLazy("ProcessFilterPolicy") { "getExtendedCleanPkgList: $retList" }
    return retList
}

fun getAppInfo(pkgName: String): AppInfo2? {
    // An empty name skips the package lookup and falls through to the not-found log with a null
    // result.
    val packageInfo = if (pkgName.length > 0) {
        try {
            // The numeric constant is passed as the package lookup flags. A NameNotFoundException
            // turns into a null result.
            PackageHelper.getPackageInfo(
                134225920,
                SystemUtils.appContext.packageManager,
                pkgName
            )
        } catch (e: PackageManager.NameNotFoundException) {
            HwLog2.errorLog("PackageUtils", "get package info fail, pkg not exist, name:$pkgName")
            null
        }
    } else null

    val appInfo = if (packageInfo != null) {
        AppInfo2(packageInfo, SystemUtils.appContext.packageManager)
    } else {
        HwLog2.errorLog("PackageUtils", "pkg name is $pkgName and not found!")
        null
    }
    return appInfo
}

fun getTotalTrafficBytes(
    templateKey: NetworkTemplateKey,
    startTime: Long,
    endTime: Long,
    uids: ArraySet<Int>?,
): Long {
    var totalBytes: Long = 0
    val statsList = TrafficPrefs.getUidStats(templateKey.template, startTime, endTime)
    statsList?.let { tot ->
        val size = tot.size()
        var recycle: NetworkStatsEx.Entry? = null
        for (index in 0 until size) {
            val entry = tot.getValues(index, recycle) ?: continue
            recycle = entry
            // Root-uid rows never count toward the total.
            if (!UidHelper.isRootUid(entry.uid)) {
                if (uids != null) {
                    // With a filter, a row counts only when its uid is in the set. Since the set
                    // holds each uid once, a row adds at most once.
                    uids.mapIndexed { _, uid ->
                        if (uid == entry.uid && 9 != entry.set && templateKey
                                .type == 1
                        ) {
                            if (-4 != entry.uid) {
                                // Adds received plus sent bytes. For example, rx=100 and tx=50 add
                                // 150.
                                totalBytes += entry.rxBytes + entry.txBytes
                            }
                        }
                    }
                } else {
                    if (9 != entry.set && templateKey.type == 1) {
                        if (-4 != entry.uid) {
                            totalBytes += entry.rxBytes + entry.txBytes
                        }
                    }
                }
            } else {
                HwLog2.infoLazy("HsmNetworkStatsManager") { "isSystemAccount continue" }
            }
        }
    }
    return totalBytes
}

fun getDefaultDataSubscriberId(): String? {
    var subscriberId: String? = null
    // On a single-SIM device the default TelephonyManager's subscriber id is used directly.
    if (!MSimTelephonyManager.getDefault().isMultiSimEnabled) {
        val telephonyManager = getTelephonyManager()
        subscriberId = telephonyManager?.subscriberId
    } else {
        val defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId()
        val subscriptionManager =
            SystemUtils.appContext.getSystemService(SubscriptionManager::class.java)
        // With multi-SIM, the id is only read when the default data subscription is active.
        // Otherwise null is returned.
        if (subscriptionManager != null && subscriptionManager.isActiveSubscriptionId(
                defaultDataSubscriptionId
            )
        ) {
            getTelephonyManager()?.let {
                subscriberId = TelephonyManagerEx.getSubscriberId(
                    it,
                    defaultDataSubscriptionId
                )
            }
        }
    }
    return subscriberId
}

/** 根据窗口插入记录左右安全区边距 */
fun updateSafeInsets(insets: WindowInsets?) {
    if (insets == null) {
        return
    }
    // Nothing changes when insets or the side region are missing. A region without safe insets
    // resets both fields to 0.
    val displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets) ?: return
    safeInsetLeft = displaySideRegion.safeInsets?.left ?: 0
    safeInsetRight = displaySideRegion.safeInsets?.right ?: 0
}

fun getNonDataSimImsi(): String? {
    // On a single-SIM device there is no other SIM, so the result is null.
    return if (!MSimTelephonyManager.getDefault().isMultiSimEnabled) {
        null
    } else {
        getDefaultDataSubscriberId().let { simImsi ->
            getSubscriberIdForSlot(0).let {
                // Returns slot 1's id when slot 0 holds the data SIM, and slot 0's id otherwise.
                // If both the data id and slot 0 are null, slot 1's id is returned.
                if (it == simImsi) {
                    getSubscriberIdForSlot(1)
                } else {
                    it
                }
            }
        }
    }
}

fun getWhitelistSet(ctx: Context): HashSet<String> {
    return HashSet<String>().apply {
        // A non-owner user gets an empty set.
        if (!CommonFunction.isCurrentUserOwner()) {
            return this
        }
        val whitelist = AppStartupBridge.FwkBinderAccess.getShowPackageNames()
        // Each returned name is added to the set, so duplicates collapse.
        whitelist?.mapIndexed { index, s -> add(s) }
    }
}

fun getThirdPartyRunningUids(context: Context?): HashSet<String> {
    var runningSet = HashSet<String>()
    context?.let { ctx ->
        var pplist: List<ActivityManager.RunningAppProcessInfo>

        val amInst = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val isSystemAppEnabled = SystemPropertiesEx.get("persist.sys.systemapp.enable", "0") == "1"

        pplist = amInst.runningAppProcesses
        FeatureFlags.isOwnerUser(ctx)
        val userId = ActivityManagerEx.getCurrentUser()
        for (processInfo in pplist) {
            // Processes whose mapped uid passes UidHelper.isAppUid are skipped. Only the packages
            // of the remaining processes are collected.
            if (UidHelper.isAppUid(
                    getAppUid(
                        processInfo.uid,
                        userId
                    )
                )
            ) {
                continue
            }
            processInfo.pkgList.forEachIndexed { _, s ->
                val packageName = s
                // The package name "com.hihonor.systemmanager" is excluded, and the scan moves on
                // to the process's next package.
                if (packageName == "com.hihonor.systemmanager") {
                    HwLog2.debugLog("AppRangeWrapper", "This app is systemmanager!")
                    return@forEachIndexed
                }
                runningSet.add(packageName)
            }
        }
        // The logged size is the number of processes scanned, not the size of the returned set.
        HwLog2.infoLazy("AppRangeWrapper") {
            "get third party running uid set with size: ${pplist.size}"
        }
    }
    return runningSet
}

/**
 * Plain getters over the fields written by updateSafeInsets.
 */
fun getSafeInsetLeft(): Int = safeInsetLeft

fun getSafeInsetRight(): Int = safeInsetRight

fun getSimInfo(simIndex: Int): SimCardInfo? {
    val simImsi = if (MSimTelephonyManager.getDefault().isMultiSimEnabled) {
        getSubscriberIdForSlot(simIndex)
    } else {
        getTelephonyManager()?.subscriberId
    }

    // No subscriber id means no card info. Otherwise the SIM state is read for the given slot,
    // falling back to SIM_STATE_UNKNOWN when no TelephonyManager is available.
    return if (simImsi == null) {
        null
    } else {
        SimCardInfo(
            simImsi,
            getTelephonyManager()?.let {
                MSimTelephonyManager.getDefault().getSimState(simIndex)
            } ?: TelephonyManager.SIM_STATE_UNKNOWN,
            simImsi == getDefaultDataSubscriberId()
        )
    }
}

fun getSimSlotIndex(imsi: String?): Int {
    // A null imsi also matches a slot whose subscriber id is null, starting with slot 0.
    val simIndex = if (imsi == getSubscriberIdForSlot(0)) {
        0
    } else if (imsi == getSubscriberIdForSlot(1)) {
        1
    } else {
        HwLog2.errorLog("SimCardMethod", "get sim card slot index but not ismi match!")
        -1
    }
    return simIndex
}

fun getSimSlotCount(): Int {
    // Returns -1 without a TelephonyManager, 2 with multi-SIM enabled and 1 otherwise.
    return getTelephonyManager()?.let {
        val simCount = if (MSimTelephonyManager.getDefault().isMultiSimEnabled) {
            2
        } else {
            1
        }
        simCount
    } ?: -1
}

fun getMain4GSlotIndex(): Int {
    // Maps the default 4G slot to the other slot: 0 gives 1 and 1 gives 0. Any other id gives -1.
    return when (HwTelephonyManager.getDefault().default4GSlotId) {
        0 -> 1
        1 -> 0
        else -> -1
    }
}

fun getSubscriberIdForSlot(slotId: Int): String? {
    val subId = getSubIdForSlot(slotId)
    // An invalid subscription id gives null without asking the telephony manager.
    return if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
        null
    } else {
        TelephonyManagerEx.getSubscriberId(getTelephonyManager(), subId)
    }
}

fun getTargetSdkVersion(context: Context?, packageName: String?): Int {
    // Returns -1 for a null or empty name.
    if (packageName == null || packageName.isEmpty() || packageName.isNotEmpty()
            .not()
    ) {
        return -1
    }
    return try {
        // Also returns -1 when the context or its package manager is null.
        return context?.packageManager?.getApplicationInfo(packageName, 0)?.targetSdkVersion
            ?: -1
    } catch (e: PackageManager.NameNotFoundException) {
        HwLog2.errorLog("PackageUtils", "get getTargetSdkVersion error, name not found")
        -1
    }
}

fun getTelephonyManager(): TelephonyManager? {
    // The result may be null, and callers here either check it or pass it on.
    val tm = SystemUtils.appContext.getSystemService(TelephonyManager::class.java)
    return tm
}

fun getDailyTrafficBytes(
    templateKey: NetworkTemplateKey,
    startTime: Long,
    endTime: Long,
    imsi: String,
): Long {
    // Totals all uids, since no uid filter is passed to getTotalTrafficBytes.
    val todayBytes = getTotalTrafficBytes(templateKey, startTime, endTime, null)
    HwLog2.infoLazy("HsmNetworkStatsManager") { "get daily todayBytes=" + todayBytes }
    return todayBytes
}

fun getUidTrafficItem(
    templateKey: NetworkTemplateKey,
    uid: Int,
    startTime: Long,
    endTime: Long,
): ParcelableAppItem? {
    var item: ParcelableAppItem? = null

    val statsList = TrafficPrefs.getUidStats(templateKey.template, startTime, endTime)
    statsList?.let { tot ->
        val originCurrentUser = ActivityManagerEx.getCurrentUser()
        HwLog2.infoLazy("HsmNetworkStatsManager") {
            "get uid byte in period [$startTime, $endTime]"
        }
        val size = tot.size()
        var recycle: NetworkStatsEx.Entry? = null
        for (index in 0 until size) {
            val entry = tot.getValues(index, recycle) ?: continue
            recycle = entry
            // Only rows whose raw uid equals the argument count. The item is created once, keyed
            // by the mapped uid.
            if (entry.uid == uid) {
                val realuid = getAppUid(entry.uid, originCurrentUser)
                item = item ?: ParcelableAppItem(realuid)
                // For a root uid the item is still returned, but no traffic is added to it.
                if (UidHelper.isRootUid(realuid)) {
                    // 跳过根用户
                    continue
                }
                templateKey.template?.let { item?.setTrafficData(uid, entry, it) }
            }
        }
    }
    // Null when the stats are missing or no row matches the uid.
    return item
}

fun isSystemUserType(): Boolean {
    // The property defaults to 1 when unset, so the result is true only when it is explicitly 3.
    return SystemPropertiesEx.getInt("ro.logsystem.usertype", 1) == 3
}

fun isDefault4GSlot(slotId: Int): Boolean {
    val default = HwTelephonyManager.getDefault()
    // Compares the slot directly with the default 4G slot id, unlike getMain4GSlotIndex, which
    // returns the opposite slot.
    return slotId == default.default4GSlotId
}
