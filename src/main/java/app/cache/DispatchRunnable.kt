/*
 * Runs one of several unrelated jobs, picked by taskId, against target after casting it to the
 * type that job expects. The jobs include restoring a cached trash scan result and notifying the
 * callbacks waiting on it, and a duplicate-file search that groups same-size files by a SHA-256
 * content hash. Others make small view and window updates, query a content provider for a malware
 * count, apply cloud notification flags per package, and reload a traffic classification list from
 * XML. The duplicate search reads the trash group that the restore job puts into FileScanHolder,
 * so a restored result lets unchanged files skip rehashing. This class keeps no state of its own
 * between runs.
 */
package app.cache

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import app.battery.PowerListManager
import app.cleanup.FileUtil
import app.concurrent.HsmExecutor
import app.config2.PackageListParser
import app.context2.SystemUtils
import app.datasaver.DataSaverFragment
import app.log.HwLog2
import app.notification2.NotificationBackend
import app.notification2.PhoneUtil
import appinfo.AppInfoHelper
import packages.PackageUidUtil
import app.scan.detect.DetectTask
import app.cynerix.BubbleSwitchController
import app.cynerix.LongClickListener
import app.storage.StorageHelper
import app.trash.FileHashTask
import app.trash.FileScanHolder
import app.trash.RepeatFileScanTask
import app.trash2.FileTrash
import app.trash2.GroupTrash
import app.event.ScanResult2
import app.event.TaskListener
import entry.VirusScanEntry
import app.whitelist.WhiteBlackListInfo2
import app.xml.XmlParseException
import cloud.db.CloudConfigManager
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.mainscreen.MainScreenActivity
import com.hihonor.systemmanager.mainscreen.normal.NormalFragment
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailScrollHolder
import app.netinfo.InfoItem
import objectcache.ObjectCache
import org.w3c.dom.Element
import evmelix.EvmeLixFragment
import traffic2.TrafficProcessToPackage
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.BiConsumer
import kotlin.jvm.functions.Function0

/**
 * taskId picks the branch in run, and target must be of the type that branch casts to. A mismatch
 * throws ClassCastException from run, and any taskId outside 0 to 16 is treated as a Window.
 */
class DispatchRunnable(
    val taskId: Int,
    val target: Any
): Runnable  {
    override fun run() {
        when (taskId) {
            0 -> {
                target as CacheEngine
                // Restores the last trash scan result. On success every pending restore callback
                // gets it; otherwise every callback is told the restore failed. Either way each
                // callback is removed after it is called, so it fires once.
                val objectCache = ObjectCache.open("trash_detail")
                if (objectCache != null) {
                    val trashDetail: Any? = objectCache.getObjectFromCache(ScanResult2::class.java)
                    if (trashDetail != null) {
                        HwLog2.infoLog("CacheEngine", "restoreTrashDetail(): successful!")
                        // The weak reference and the callback list are changed only under
                        // target.lock, so a callback added concurrently is either served here or
                        // still waits for a later run.
                        synchronized(target.lock) {
                            target.cachedRef = WeakReference(trashDetail)
                            if (trashDetail is ScanResult2) {
                                // Only the trash group for this one type key is handed to
                                // FileScanHolder, where the duplicate search in case 2 looks for
                                // reusable hashes.
                                val trashGroup = trashDetail.getTrashGroup(536870912L)
                                val scanHolder = FileScanHolder.getInstance()
                                if (trashGroup != null) {
                                    scanHolder.trashGroup = trashGroup
                                }
                            }
                            val message = if (target.restoreCallbacks.isEmpty()) {
                                "handle restore success but callback list is empty."
                            } else {
                                val iterator = target.restoreCallbacks.iterator()
                                while (iterator.hasNext()) {
                                    (iterator.next() as TaskListener.ValueCallback).onRestored(trashDetail)
                                    iterator.remove()
                                }
                                "handle restore success complete!"
                            }
                            HwLog2.infoLog("CacheEngine", message)
                        }
                        // Returning here skips the clear-cache and failure path below, which is
                        // reached both when the cache opens but holds no result and when it cannot
                        // be opened.
                        return
                    }
                    // The cache opened but had no usable result, so it is cleared before the
                    // callbacks are failed.
                    HwLog2.infoMessages(
                        "CacheEngine",
                        "initTrashScanHandler(): clear cache result: ",
                        CacheEngine.clearCache()
                    )
                } else {
                    HwLog2.errorLog("CacheEngine", "restore trash detail but object cache is null")
                }
                synchronized(target.lock) {
                    // Clears any earlier restored result, so a later reader of cachedRef finds
                    // nothing on this failure path.
                    target.cachedRef = WeakReference(null)
                    val message = if (target.restoreCallbacks.isEmpty()) {
                        "handle restore fail but callback list is empty."
                    } else {
                        val iterator = target.restoreCallbacks.iterator()
                        while (iterator.hasNext()) {
                            (iterator.next() as TaskListener.ValueCallback).onRestoreFailed()
                            iterator.remove()
                        }
                        "handle restore fail complete!"
                    }
                    HwLog2.infoLog("CacheEngine", message)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                ItemCacheWrapper.cacheSimpleItems(target as List<ItemCacheWrapper.ItemRecord>)
            }

            2 -> {
                target as RepeatFileScanTask
                val scanHolder = FileScanHolder.getInstance()
                HwLog2.infoLog("FileScanHolder", "getSameSizeFileMap")
                var sameSizeFileMap: ConcurrentHashMap<Long, Set<String>>? = null
                try {
                    // Waits at most 20 seconds for the same-size scan to finish. On timeout or
                    // interrupt the map stays null and the scan finishes without results.
                    if (scanHolder.scanLatch.await(20L, TimeUnit.SECONDS)) {
                        sameSizeFileMap = scanHolder.sameSizeFileMap
                    } else {
                        HwLog2.errorLog("FileScanHolder", "getSameSizeFileMap time out")
                    }
                } catch (e: InterruptedException) {
                    HwLog2.errorLog("FileScanHolder", "getSameSizeFileMap e = " + e.message)
                }
                if (sameSizeFileMap == null || sameSizeFileMap.size == 0) {
                    HwLog2.infoLog("RepeatFileScanTask", "sameSizeFileMap is empty")
                    target.finishScan()
                    return;
                }
                val entryIt: Iterator<MutableMap.MutableEntry<Long, Set<String>>> =
                    sameSizeFileMap.entries.iterator()
                // Each key is a file size and its value holds the paths of that size; only these
                // paths are hashed, so files of different sizes are never compared.
                while (entryIt.hasNext()) {
                    // Checked once per size and once per file. A cancel inside the file loop still
                    // lets the groups already built for that size be sent before this check stops
                    // the outer loop.
                    if (target.isCanceled) {
                        HwLog2.infoLog("RepeatFileScanTask", "startWork isCanceled to scan")
                        break;
                    }
                    val entry = entryIt.next()
                    val size = entry.key
                    val fileSet: Set<String>? = entry.value
                    // A size shared by fewer than two paths cannot hold a duplicate, so it is
                    // skipped without hashing.
                    if (fileSet == null || fileSet.size <= 1) {
                        continue
                    }
                    val md5FileMap: MutableMap<String, GroupTrash> = HashMap<String, GroupTrash>()
                    for (path in fileSet) {
                        if (target.isCanceled) {
                            HwLog2.infoLog("RepeatFileScanTask", "findRepeatFile isCanceled to scan")
                            break
                        }
                        val file = File(path)
                        if (!file.exists()) {
                            continue
                        }
                        // lastModified and length are read before any hashing. They are the values
                        // compared with the cached entry and stored in the new FileTrash.
                        val lastModified = file.lastModified()
                        val cacheHolder = FileScanHolder.getInstance()
                        val length = file.length()
                        var md5: String? = null
                        // Reuse the hash of an unchanged file from the cached scan result
                        val trashGroup = cacheHolder.trashGroup
                        if (trashGroup != null) {
                            val trashList = trashGroup.getTrashList()
                            if (trashList != null && trashList.size != 0) {
                                // A cached hash is reused only when a cached group's average child
                                // size equals this file's length. The child must also match by
                                // filePath and by lastModified, which is stored in lastModifiedTime.
                                // The hash is kept in packageName.
                                search@ for (trash in trashList) {
                                    if (trash is GroupTrash) {
                                        val children = trash.getTrashList()
                                        // Example: a cached group with totalSize 3000 and 3
                                        // children averages 1000, so its children are searched
                                        // only for a file of length 1000. An empty child list is
                                        // skipped, which also avoids dividing by zero.
                                        if (children != null && children.size != 0
                                            && trash.totalSize / children.size == length
                                        ) {
                                            for (child in children) {
                                                if (child is FileTrash) {
                                                    if (child.filePath == path && lastModified == child.lastModifiedTime) {
                                                        md5 = child.packageName
                                                        break@search
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // No cached hash matched, so the file is hashed now. md5 stays null if the
                        // path is not a regular file or hashing fails, and then the file is left
                        // out of every group.
                        if (md5 == null) {
                            if (!file.isFile) {
                                HwLog2.infoLog("RepeatFileScanTask", "getFileMD5s is not file")
                            } else if (file.exists()) {
                                val startTime = System.currentTimeMillis()
                                val fileLength = file.length()
                                // Buffer size grows with the file: 8192 bytes below 1000000 bytes,
                                // 40960 up to 50000000, and 4000000 above that.
                                val bufferSize = if (fileLength < 1000000L) {
                                    8192
                                } else if (fileLength > 1000000L && fileLength < 50000000L) {
                                    40960
                                } else {
                                    4000000
                                }
                                val buffer = ByteArray(bufferSize)
                                val pieceCount = RepeatFileScanTask.CPU_COUNT
                                val pieceDigests = arrayOfNulls<String>(pieceCount)
                                // Large files are hashed in pieces, all but the last on the task's executor
                                val fileDigest: MessageDigest? = try {
                                    val digest = MessageDigest.getInstance("SHA-256")
                                    val pieceSize: Int
                                    val latch: CountDownLatch
                                    if (fileLength >= 50000000L) {
                                        // The piece size is rounded down to a whole number of
                                        // buffers. Example: 100000000 bytes, 4 pieces and
                                        // 4000000-byte buffers give 100000000 / 4 / 4000000 = 6,
                                        // so 24000000 bytes per piece.
                                        pieceSize = (fileLength / pieceCount / bufferSize).toInt() * bufferSize
                                        // The latch counts every piece. The pieces started on the
                                        // executor and the tail digested here all share it,
                                        // together with pieceDigests.
                                        latch = CountDownLatch(pieceCount)
                                    } else {
                                        latch = CountDownLatch(1)
                                        pieceSize = 0
                                    }
                                    if (fileLength >= 50000000L) {
                                        // Pieces 0 to pieceCount - 2 run on target.executor, each
                                        // writing into its own slot of pieceDigests. The last slot
                                        // is filled here from the local digest.
                                        for (i in 0 until pieceCount - 1) {
                                            target.executor.execute(
                                                FileHashTask(i, pieceSize, bufferSize, file, latch, pieceDigests)
                                            )
                                        }
                                    }
                                    // For files under 50000000 bytes, pieceSize is 0 and the latch
                                    // counts 1, and this call is handed the whole file with one
                                    // digest.
                                    RepeatFileScanTask.digestFileTail(file, latch, pieceSize, pieceCount, buffer, digest)
                                    digest
                                } catch (e: Exception) {
                                    HwLog2.errorLog(
                                        "RepeatFileScanTask",
                                        "getFileMD5s file \uff1a " + file.path + "err  = " + e.message
                                    )
                                    null
                                }
                                if (fileDigest != null) {
                                    // BigInteger(1, ...) reads the digest as a positive number,
                                    // and toString(16) drops leading zeros, so the hex text can be
                                    // shorter than 64 characters.
                                    md5 = BigInteger(1, fileDigest.digest()).toString(16)
                                    pieceDigests[pieceCount - 1] = md5
                                    if (fileLength >= 50000000L) {
                                        try {
                                            val pieceDigest = MessageDigest.getInstance("SHA-256")
                                            // For large files the final hash is a SHA-256 over the
                                            // hex texts of all pieces, taken in index order. Empty
                                            // or null slots are skipped, so a missing piece
                                            // changes the result but does not throw.
                                            for (i in 0 until pieceCount) {
                                                val item = pieceDigests[i]
                                                if (!TextUtils.isEmpty(item)) {
                                                    pieceDigest.update(item!!.toByteArray())
                                                }
                                            }
                                            md5 = BigInteger(1, pieceDigest.digest()).toString(16)
                                        } catch (e: NoSuchAlgorithmException) {
                                            HwLog2.errorLog("RepeatFileScanTask", "pieceDigest err  = " + e.message)
                                            // If the combined hash cannot be built, md5 becomes
                                            // null and the file joins no group.
                                            md5 = null
                                        }
                                    }
                                    HwLog2.infoLog(
                                        "RepeatFileScanTask",
                                        "getFileMD5s use time  = " + (System.currentTimeMillis() - startTime) +
                                            " filepath : " + file.path + " file length = " + fileLength +
                                            " md5 = " + md5
                                    )
                                }
                            } else {
                                HwLog2.infoLog("RepeatFileScanTask", "getFileMD5s is not exists")
                            }
                        }
                        // Files are grouped by the hash text. Both the hash and the lastModified
                        // value are saved in the FileTrash, so a later scan can reuse the hash
                        // through the cache check above.
                        if (!TextUtils.isEmpty(md5)) {
                            val cacheTrash: FileTrash = FileTrash()
                            cacheTrash.packageName = md5
                            cacheTrash.size = size
                            cacheTrash.filePath = path
                            cacheTrash.lastModifiedTime = lastModified
                            cacheTrash.path = path
                            cacheTrash.title = file.name
                            var groupTrash = md5FileMap[md5!!]
                            if (groupTrash == null) {
                                groupTrash = GroupTrash()
                                groupTrash.name = md5
                                // The group starts at the file size, and each later member adds
                                // that same size. Example: three 500-byte copies give a totalSize
                                // of 1500.
                                groupTrash.totalSize = size
                                groupTrash.addTrash(cacheTrash)
                                groupTrash.children.add(cacheTrash)
                                md5FileMap[md5] = groupTrash
                            } else {
                                groupTrash.children.add(cacheTrash)
                                groupTrash.totalSize = size + groupTrash.totalSize
                                groupTrash.addTrash(cacheTrash)
                            }
                        }
                    }
                    md5FileMap.forEach(BiConsumer { md5: String, groupTrash: GroupTrash ->
                        val sizeStr: String =
                            FileUtil.formatFileSize(groupTrash.totalSize)
                        // A hash seen for only one file is logged but not sent, because a single
                        // file is not a duplicate.
                        if (groupTrash.children.size > 1) target.sendTrash(groupTrash)
                        HwLog2.infoLog(
                            "RepeatFileScanTask",
                            "groupTrash onFindTrash md5:" + md5 + "  child size: " + groupTrash.children.size + " totalSize: " + sizeStr
                        )
                    })
                }
                // finishScan runs after a normal end and after a cancel, but not on the early
                // empty-map return, which calls it itself.
                target.finishScan()
                HwLog2.infoLog("RepeatFileScanTask", "finish Repeat File Scan")
            }

            3 -> {
                val holder = target as EvmeLixFragment
                // Returns without change if the fragment has no menu item yet.
                val item = holder.sdMenuItem ?: return
                // The SD card entry is shown only when a card is mounted and an intent for a file
                // manager is present.
                item.setVisible(
                    StorageHelper()
                        .hasMountedSdCard() && FileUtil.findFileManagerIntent()
                        .isPresent
                )
            }

            4 -> {
                target as BubbleSwitchController
                target.run {
                    // The view is set to the stored state before message 4 is sent, so the handler
                    // sees the switch already updated.
                    switchView.isChecked = switchState
                    handler.obtainMessage(
                        4
                    ).sendToTarget()
                }
            }

            5 -> {
                target as MainScreenActivity
                // findViewById can return null, and then neither the description nor the
                // long-click listener is set.
                val view = target.findViewById<View>(R.id.setting_menu)
                if (view != null) {
                    view.contentDescription = target.getString(
                        R.string.talkback_speak_button_text,
                        target.getString(R.string.main_screen_page_settings)
                    )
                }
                view?.setOnLongClickListener(LongClickListener(2))
            }
            6 -> {
                target as DetectTask
                // infoEnabled is read once, so the begin and end lines are both logged or both
                // skipped, even if the setting changes while start runs.
                val isDebug: Boolean = HwLog2.infoEnabled
                if (isDebug) {
                    Log.i(
                        HwLog2.logTag,
                        "DetectTask" + ':' + ("do task begin. And the task name is " + target.name)
                    )
                }
                target.start()
                if (isDebug) {
                    Log.i(
                        HwLog2.logTag,
                        "DetectTask" + ':' + ("do task end. And the task name is " + target.name)
                    )
                }
            }
            7 -> {
                queryMalwareCount(target as VirusScanEntry)
            }

            8 -> {
                target as NormalFragment
                target.let {
                    val layoutParams =
                        it.progressView.layoutParams as RelativeLayout.LayoutParams
                    val parent = it.progressView.parent as ViewGroup
                    val width: Int = parent.width
                    val height: Int = parent.height
                    val min = Math.min(width, height)
                    layoutParams.width = min
                    layoutParams.height = min
                    HwLog2.infoLog(
                        "NormalFragment",
                        "progressView width = " + width + ", height = " + height
                    )
                    // Assigning the changed params back to the view is what applies the new size.
                    it.progressView.layoutParams = layoutParams
                }
            }

            9 -> {
                target as AppDetailActivity.ListLoader
                // With no loaded items the adapter keeps the list it already shows.
                if (target.items == null || target.items!!.size <= 0) {
                    return
                }
                val adapter =
                    target.outer.listAdapter
                val list = target.items as List<InfoItem>?
                if (list == null) {
                    HwLog2.warnLog("AppDetailAdapter", "list is null!")
                } else {
                    // The adapter list is replaced instead of appended to, and each item is
                    // refreshed before one notifyDataSetChanged redraws the whole list.
                    adapter.items.clear()
                    adapter.items.addAll(list)
                    for (item in adapter.items) {
                        item?.refresh()
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            10 -> scrollByFirstChildWidth(target as AppDetailScrollHolder)
            11 -> updateSearchEnabled(target as DataSaverFragment)
            12 -> {
                target as TrafficProcessToPackage.TrafficRunnable
                // The retry runs the same runnable again; its run count lives in the outer object.
                HsmExecutor.executeTask(target, "TrafficRunnable")
            }

            13 -> executePowerList(target as PowerListManager)
            14 -> invokeFunction(target as Function0<*>)
            15 -> applyCloudNotificationConfig(target as WhiteBlackListInfo2)
            16 -> loadTrafficClassification(target as PackageListParser)
            else -> {
                target as Window
                // Clearing FLAG_NOT_FOCUSABLE lets the window take focus and key input again.
                target.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    /**
     * Asks the provider for its malware counts through ContentResolver.call and reports virus plus
     * risk apps as one number. Example: 2 viruses and 1 risk give 3. A missing context or a null
     * result reports nothing and logs nothing.
     */
    private fun queryMalwareCount(entry: VirusScanEntry) {
        var errMsg: String? = null
        val latch = CountDownLatch(1)
        try {
            SystemUtils.getAppContext()?.contentResolver
                ?.call(
                    Uri.parse("content://com.hihonor.securitycenter.antivirusprovider"),
                    "getMalwareCount", null, Bundle()
                )?.let {
                    // Bundle.getInt returns 0 for a missing key, so an absent count adds nothing.
                    val virusCount = it.getInt("virusCount")
                    val riskCount = it.getInt("riskCount")
                    if (HwLog2.infoEnabled) {
                        val message = "virus app: $virusCount risk app: $riskCount"
                        Log.i(HwLog2.logTag, "EntryVirusScan:$message")
                    }
                    entry.onVirusCountChanged(virusCount + riskCount)
                }
        } catch (remoteException: IllegalArgumentException) {
            errMsg = "get malware count error, remote exception."
        } catch (exception: Exception) {
            errMsg = "get malware count error."
        }
        errMsg?.let {
            HwLog2.errorLog("EntryVirusScan", it)
        }
        latch.countDown()
        try {
            latch.await(1000 * 2.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            HwLog2.warnLog("EntryVirusScan", "wait InterruptedException!")
        }
    }

    /**
     * Scrolls the view horizontally by the width of its first child and leaves the vertical
     * position unchanged.
     */
    private fun scrollByFirstChildWidth(holder: AppDetailScrollHolder) {
        holder.scrollView.run {
            scrollBy(
                getChildAt(0).width,
                0
            )
        }
    }

    private fun updateSearchEnabled(fragment: DataSaverFragment) {
        fragment.run {
            // Nothing is updated while the fragment has no activity.
            mActivity?.run {
                // Search is offered only while the master switch is on.
                setSearchEnabled(mAllSwitch.isChecked)
            }
        }
    }

    private fun executePowerList(manager: PowerListManager) {
        manager.execute()
    }

    private fun invokeFunction(function: Function0<*>) {
        function.invoke()
    }

    /**
     * For each listed package, applies the cloud notification flag. A package is skipped with a
     * log line when it has no uid, no app info or no cloud config with a flag.
     */
    private fun applyCloudNotificationConfig(info: WhiteBlackListInfo2) {
        info.let {
            var isAllow: Boolean
            for (item: String in it.pkgNames) {
                val uid: Int = PackageUidUtil.getUid(item)
                if (uid == -1) {
                    HwLog2.infoLog("WhiteBlackListInfo", "uid is null")
                } else {
                    val pkgInfo = AppInfoHelper.getInstance().getAppInfo(item)
                    if (pkgInfo == null) {
                        HwLog2.infoLog("WhiteBlackListInfo", "pkgInfo is null")
                    } else {
                        // The config is looked up per package by name through the cloud config
                        // database of the app context.
                        val cloudBean = CloudConfigManager
                            .INSTANCE.getDatabase(SystemUtils.getAppContext()).getAppConfig(item)
                        if (cloudBean != null) {
                            val notificationConfig: String? = cloudBean.allowFlag
                            if (notificationConfig != null) {
                                val isAllowString: String = notificationConfig
                                // A flag of 0 blocks notifications, and any other number allows
                                // them. Example: "0" gives false and "2" gives true. A non-numeric
                                // flag makes Integer.parseInt throw NumberFormatException, which
                                // is not caught here and ends the loop.
                                val receiveNotification: Int = Integer.parseInt(isAllowString)
                                isAllow = !(receiveNotification == 0)
                                val digitalNoticeBuilder: StringBuilder = StringBuilder()
                                val digitalNoticeStr: StringBuilder = digitalNoticeBuilder.append("uid=").append(uid).append(",name=").append(item).append(",isAllow:")
                                digitalNoticeStr.append(isAllow)
                                val logTag = "WhiteBlackListInfo"
                                HwLog2.infoLog(logTag, digitalNoticeStr.toString())
                                // Notifications are switched first, and then the config change for
                                // the package is sent.
                                NotificationBackend.getInstance().setNotificationsEnabled(uid, item, isAllow)
                                PhoneUtil.sendAppConfigChange(item, 1, null, false)
                                // continue skips the log below, which therefore appears both when
                                // there is no config and when the config has no flag.
                                continue
                            }
                        }
                        HwLog2.infoLog("WhiteBlackListInfo", "cloudBean is null")
                    }
                }
            }
        }
    }

    /**
     * Reloads the traffic classification list. It tries the file on disk first and falls back to
     * the bundled asset copy. Another thread that locks on parser.lock waits until the list is
     * cleared and refilled.
     */
    private fun loadTrafficClassification(parser: PackageListParser) {
        synchronized(parser.lock) {
            synchronized(parser.lock) {
                // The old entries are cleared before parsing, so if both sources fail, or
                // parsePackages returns null, the list stays empty and not stale.
                parser.packageEntries.clear()
            }
            // root stays null when both parses throw, and that null is still passed to
            // parsePackages below.
            var root: Element? = null
            try {
                root = SystemUtils.parseDiskXmlRoot("data/user_de/0/com.hihonor.systemmanager/HwSystemManager/trafficClassification.xml")
            } catch (e: XmlParseException) {
                HwLog2.infoLog("ConfigFileParser", "diskParsers filed")
                try {
                    root = SystemUtils.parseAssetXmlRoot(
                        SystemUtils.getAppContext(),
                        "cloud/config/trafficClassification.xml"
                    )
                } catch (assetException: XmlParseException) {
                    HwLog2.infoLog("ConfigFileParser", "assetParsers filed")
                }
            }

            // Entries are replaced only when parsing yields a non-null result.
            PackageListParser.parsePackages(root)?.let { parser.packageEntries = it }
        }
    }
}
