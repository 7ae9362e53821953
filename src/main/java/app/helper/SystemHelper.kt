/*
 * Groups static helpers for Android system services: notifications, battery-usage rows in a
 * content provider, downloading remote config files, recording blocked calls, lock-change
 * broadcasts, and device and user queries. Battery data enters through insertBatteryStatistics, or
 * through rows that addPowerUsageValues builds for a caller. queryBatteryStatistics reads it back
 * and deleteBatteryInfoOneDayAgo prunes it, and all three use the same provider URI and "date"
 * column. getMinuteOfTime, getHalfTimeOffset and getNextHalfTime align those timestamps to :00 and
 * :30 boundaries. sendCallBlockRecords settles the block reason and passes the call to
 * interceptCall, and sendNotification and cancelNotification share one fixed notification id. The
 * object keeps no state of its own; shared state lives in preferences, providers and system
 * services.
 */
package app.helper

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.RemoteException
import android.os.SystemClock
import android.os.UserManager
import android.provider.CallLog
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import app.badge.SortComparator
import app.context.CommonUtils
import app.context2.SystemUtils
import app.gms.GmsCheckUtil
import app.harassment.db.DbAdapter
import app.harassment.strategy.InterceptStrategy
import app.hw.TabletStringIds
import app.localver.LocalVersionRecorder
import app.log.HwLog2
import app.log2.Logger2
import app.notification2.PhoneUtil
import app.stat.StatParams
import app.utils.InterceptNotifier
import appinfo.AppInfoHelper
import appinfo.AppBadgeHelper
import app.charge.ExtAppInfo
import app.charge.FeatureFlags
import applock.util.AppLockLogger
import applock.util.ProviderWrapperUtils
import applock.util.UserProfileUtils
import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.android.app.PendingIntentEx
import com.hihonor.android.content.IntentExEx
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.os.UserManagerEx
import com.hihonor.android.powerkit.adapter.PowerUsageState
import com.hihonor.android.smcs.STProcessRecord
import com.hihonor.android.telephony.HwTelephonyManager
import com.hihonor.android.telephony.SubscriptionManagerEx
import com.hihonor.android.view.DisplayInfoEx
import com.hihonor.android.view.WindowManagerEx
import com.hihonor.android.widget.SearchView
import com.hihonor.harassmentinterception.common.BlockReason
import com.hihonor.harassmentinterception.common.CommonObject
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.power.provider.SmartProvider
import com.hihonor.systemmanager.power.receiver.ScheduleRecordPowerConsumeReceiver
import device.DeviceModeUtils
import app.consume.ConsumeDetailModel
import perf.PerfTraceLogger
import prefs.PowerPrefs
import rainbow.config.RainbowConfig
import app.rainbow.config.CfgFileDownloader
import app.rainbow.config.CfgParseResult
import app.rainbow.config.ResponseFileInfo
import app.res.PackageHelper
import stat.client.NorleLor
import app.io.StreamUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.Calendar
import java.util.Date
import java.util.Objects

object SystemHelper {

    /**
     * 发送增强服务通知
     */
    @JvmStatic
    fun sendNotification(context: Context?) {
        // While the super power save property is true, nothing is posted, and this check runs
        // before the context is even looked at.
        if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            return
        }
        HwLog2.infoLog("EnhanceServiceHelper", "sendNotification()!")
        // Only the owner user gets the notification; a null context also ends the call here.
        if (context == null || !PhoneUtil.isCurrentUserOwner()) {
            HwLog2.infoLog("EnhanceServiceHelper", "context is null or not owner user, return")
            return
        }
        // 点击通知broadcast
        val clickIntent: Intent = Intent(
            "com.hihonor.systemmanager.action.ACTION_CLICK_NETWORK_CONNECTION_NOTIFICATION"
        ).setPackage(context.packageName)
        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as two separate intents. FLAG_UPDATE_CURRENT lets a later call refresh each one in
        // place, and FLAG_IMMUTABLE keeps the receiving side from filling in the intent.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            context, 0, clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // 左右滑动操作删除通知broadcast
        val swipeIntent: Intent = Intent(
            "com.hihonor.systemmanager.action.ACTION_SWIPE_NETWORK_CONNECTION_NOTIFICATION"
        ).setPackage(context.packageName)
        // Fired when the user swipes the notification away; attached below through
        // setDeleteIntent.
        val delpendingIntent: PendingIntent = PendingIntent.getBroadcast(
            context, 0, swipeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 标题
        val title: String = context.getString(TabletStringIds.resolveStringId(R.string.enhance_service_notification_title))
        // 构造Notification Builder
        val builder: Notification.Builder = Notification.Builder(context)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setDeleteIntent(delpendingIntent)
            .setChannelId("hwsystemmanager_default_channel")
        // 设置内容样式
        val style: Notification.BigTextStyle = Notification.BigTextStyle(builder)
        // The style wraps the builder, so build() on the style returns a notification with every
        // builder setting; no big text is set, so only the title shows.
        val bigStyleNotification: Notification = style.build()
        val notificationManager: NotificationManager? =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // A missing NotificationManager ends the call quietly after a log line.
        if (notificationManager == null) {
            HwLog2.infoLog("EnhanceServiceHelper", "context is null or not owner user, return")
            return
        }
        // This fixed id must match the one in cancelNotification. Posting again with the same id
        // replaces the earlier notification.
        notificationManager.notify(
            1074741839,
            bigStyleNotification
        )
    }

    /**
     * 取消增强服务通知
     */
    @JvmStatic
    fun cancelNotification(context: Context?) {
        HwLog2.infoLog("EnhanceServiceHelper", "cancelNotification()!")
        // A null context yields a null service, so nothing is cancelled and nothing throws.
        var notificationManager: NotificationManager? = null
        val service: Any? = context?.getSystemService(Context.NOTIFICATION_SERVICE)
        if (service is NotificationManager) {
            notificationManager = service
        }
        notificationManager?.cancel(1074741839)
    }

    /**
     * 从provider中查询指定时间段内的应用耗电信息
     *
     * @param context 上下文
     * @param time 当前时间
     * @param timeSpan 时间间隔
     * @return PowerUsageState 耗电信息实体列表
     */
    @JvmStatic
    fun queryBatteryStatistics(context: Context?, time: Long, timeSpan: Long): ArrayList<PowerUsageState> {
        HwLog2.infoLog("BatteryStatisticsHelper",
            "queryBatteryStatistics() called with: " + " time = " + time + ", timeSpand = " + timeSpan)
        // This list is returned as is on every early exit, so callers always get a list, which may
        // be empty.
        val items = ArrayList<PowerUsageState>()
        if (context == null) {
            return items
        }
        // The column order fixes the cursor indexes read below: 0 name, 1 summed foreground time,
        // 2 summed background time, 3 summed foreground power, 4 summed background power.
        val projection = arrayOf(
            "name", "sum(foretime) sumtime",
            "sum(backtime) sumbgtime", "sum(forepower) sumpower",
            "sum(backpower) sumbgpower"
        )
        // The GROUP BY clause travels inside the selection string, not as a separate argument.
        // Example: time 1000 and timeSpan 1800000 give "date > 1000 and date <= 1801000  group by
        // name", the half-open window (time, time + timeSpan].
        val selection = ("date" + " > " + time + " and "
                + "date" + " <= " + (time + timeSpan)
                + "  group by " + "name")
        var cursor: Cursor? = null
        // A SQLiteException thrown by the query itself returns the empty list.
        try {
            cursor = context.getContentResolver().query(
                SmartProvider.BATTERY_INFO_URI, projection,
                selection, null, "sumpower desc,sumbgpower desc"
            )
        } catch (e: SQLiteException) {
            HwLog2.errorLog("BatteryStatisticsHelper", "queryBatteryStatistics function exception.")
            return items
        }
        if (cursor == null) {
            return items
        }
        try {
            // Rows arrive sorted by summed foreground power, then summed background power, both
            // descending, so the cap below keeps the heaviest consumers.
            while (cursor.moveToNext()) {
                val pkgName = cursor.getString(0)
                // Rows with zero total power are skipped unless the name is a hardware entry,
                // which is kept even at zero.
                if (cursor.getLong(3) + cursor.getLong(4) > 0
                    || ConsumeDetailModel.hardwareNames.contains(pkgName)
                ) {
                    // Columns 1 to 4 are passed to PowerUsageState in projection order.
                    items.add(
                        PowerUsageState(
                            pkgName, cursor.getLong(1), cursor.getLong(2),
                            cursor.getLong(3), cursor.getLong(4)
                        )
                    )
                    // At most 110 entries are returned; the loop stops as soon as the list reaches
                    // that size.
                    if (items.size >= 110) {
                        break
                    }
                }
            }
        } catch (e: SQLiteException) {
            // A failure partway through keeps the rows already collected, and finally closes the
            // cursor either way.
            HwLog2.errorLog("BatteryStatisticsHelper", "queryBatteryStatistics function exception.")
        } finally {
            cursor.close()
        }
        return items
    }

    /**
     * 查询需要更新的配置文件，下载后发送广播通知配置更新
     *
     * @param config 配置点信息
     * @return 是否处理成功
     */
    @JvmStatic
    fun updateRainbowConfig(config: RainbowConfig): Boolean {
        PerfTraceLogger.trace("getUpdateFileInfo", PerfTraceLogger.currentTime())
        val url = config.url
        HwLog2.debugLog("RainbowSDK_ProtocolCfgPoint", "request: $url")
        // Stays null when the URL is null or both request attempts fail, which leads to the false
        // return further down.
        var fileResult: CfgParseResult? = null
        if (url != null) {
            // 最多请求两次
            for (i in 0 until 2) {
                var stream: InputStream? = null
                try {
                    // One-element array that the POST helper fills with the response code, read
                    // back once the stream is open.
                    val resultCode = intArrayOf(0)
                    stream = SystemUtils.openInputStreamPost(SystemUtils.openPostConnection(url), CommonUtils.buildRainbowHeaders(), resultCode)
                    if (stream == null) {
                        fileResult = null
                    } else {
                        HwLog2.infoLog("RainbowSDK_ProtocolCfgPoint", "doPostRequest resultCode=" + resultCode[0])
                        val response = StreamUtils.readString(stream)
                        // Closed here on success and again by closeQuietly in finally.
                        stream.close()
                        fileResult = CommonUtils.processResponse(resultCode[0], response)
                    }
                } catch (e: RuntimeException) {
                    // Every exception ends the attempt with a null result, so the loop makes one
                    // more try.
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "innerConnectRequestOversea catch RuntimeException")
                    fileResult = null
                } catch (e: Exception) {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "innerConnectRequestOversea catch Exception")
                    fileResult = null
                } finally {
                    StreamUtils.closeQuietly(stream)
                }
                // The first non-null parsed result ends the retries.
                if (fileResult != null) {
                    break
                }
            }
        } else {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "RequestUrl is null")
        }
        if (fileResult != null) {
            // Only a non-empty file list is filtered. A null or empty list leaves fileResult
            // unchanged and is judged after this block.
            val files = fileResult.files as ArrayList<ResponseFileInfo>?
            if (files != null && files.size != 0) {
                // 只保留服务端版本高于本地版本的文件
                val needUpdateResult = CfgParseResult()
                val size = files.size
                for (i in 0 until size) {
                    val fileInfo = files[i]
                    // Both versions start at 0. If the local value fails to parse, the server
                    // value is never parsed, and 0 > 0 skips the file. Example: local "3", server
                    // "5" → 5 > 3, file kept; local "5", server "5" → skipped.
                    var serverVer: Long = 0L
                    var localVer: Long = serverVer
                    try {
                        localVer = java.lang.Long.parseLong(
                            LocalVersionRecorder.getLocalVer(
                                config.taskReason, config.configPointDescription, fileInfo.fileId
                            )
                        )
                        serverVer = java.lang.Long.parseLong(fileInfo.fileVersion)
                    } catch (e: NumberFormatException) {
                        HwLog2.errorLog("RainbowSDK_RainbowVerMgr", "parseLong Exception")
                    }
                    HwLog2.debugLog("RainbowSDK_RainbowVerMgr",
                        "localVer=" + localVer + ", serverVer=" + serverVer + ", taskReason=" + config.taskReason
                                + ", configPoint=" + config.configPointDescription + ", mFileId=" + fileInfo.fileId)
                    if (serverVer > localVer) {
                        (needUpdateResult.files as ArrayList<ResponseFileInfo>).add(fileInfo)
                        HwLog2.infoLog("RainbowSDK_RainbowVerMgr", "need update")
                    }
                }
                // From here fileResult holds only the newer files; an empty list means there is
                // nothing to update.
                fileResult = needUpdateResult
            }
        }
        // A null result or null list returns false; an empty list returns true without downloading
        // anything.
        val updateFiles = fileResult?.files as ArrayList<ResponseFileInfo>?
        if (fileResult == null || updateFiles == null) {
            HwLog2.warnLog("RainbowSDK_RainbowMgr", "get update file info failed. " + config.configPointDescription)
            return false
        }
        if (updateFiles.size == 0) {
            HwLog2.infoLog("RainbowSDK_RainbowMgr", "not need update : " + config.configPointDescription)
            return true
        }
        // Any existing entry at the cache path is removed before downloading. If the delete fails,
        // it is only logged and the downloads still go ahead.
        val file = File(CommonUtils.getCachePath(config))
        if (file.exists() && !file.delete()) {
            HwLog2.warnLog("RainbowSDK_RainbowFileMgr",
                "delete history file failed. configPoint:" + config.configPointDescription)
        }
        // The message field is reused to carry the cache directory, which both the downloader and
        // the broadcast read.
        fileResult.message = CommonUtils.getCachePath(config)
        var isDownloadSuccess = true
        val size = updateFiles.size
        for (i in 0 until size) {
            val fileInfo = updateFiles[i]
            // 文件名取最后一个$之后的部分，并以.xml结尾
            var fileName = fileInfo.fileId
            val lastIndexOf = fileName.lastIndexOf("\$")
            if (lastIndexOf >= 0 && lastIndexOf != fileName.length - 1) {
                fileName = fileName.substring(lastIndexOf + 1)
            }
            if (!fileName.endsWith(".xml")) {
                fileName = fileName + ".xml"
            }
            // The bare file name is stored on the file info, so the single-file broadcast can
            // build a full path from it.
            fileInfo.cachePath = fileName
            val downloader = CfgFileDownloader(fileInfo.downloadUrl, fileInfo.fileVersion, fileInfo.fileSignature)
            downloader.dir = fileResult.message
            downloader.fileName = fileName
            var isProcessed = false
            // 最多下载两次
            for (attempt in 0 until 2) {
                var stream: InputStream? = null
                try {
                    stream = SystemUtils.openInputStreamGet(SystemUtils.openGetConnection(downloader.url))
                    // isProcessed takes whatever saveStream returns; a null stream or a thrown
                    // exception counts as a failed attempt.
                    isProcessed = if (stream != null) {
                        try {
                            downloader.saveStream(stream)
                        } catch (e: Exception) {
                            HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "processResponse catch Exception")
                            false
                        }
                    } else {
                        false
                    }
                } catch (e: RuntimeException) {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "innerRequest catch RuntimeException")
                    isProcessed = false
                } catch (e: Exception) {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "innerRequest catch Exception")
                    isProcessed = false
                } finally {
                    StreamUtils.closeQuietly(stream)
                }
                if (isProcessed) {
                    break
                }
            }
            // After two failed attempts, saved is forced to false, so the check below cannot pass
            // on an earlier true.
            if (!isProcessed) {
                downloader.saved = false
            }
            PerfTraceLogger.trace("download", PerfTraceLogger.currentTime())
            // The first file that fails stops the loop. Files saved before it stay on disk, and
            // the method returns false.
            if (!downloader.saved) {
                HwLog2.infoLog("RainbowSDK_RainbowFileMgr", "download file failed. ver:" + fileInfo.fileVersion)
                HwLog2.debugLog("RainbowSDK_RainbowFileMgr", "download file failed. url:" + fileInfo.downloadUrl)
                isDownloadSuccess = false
                break
            }
            HwLog2.debugLog("RainbowSDK_RainbowFileMgr",
                "download file suc. ver:" + fileInfo.fileVersion + ", url:" + fileInfo.downloadUrl)
        }
        if (!isDownloadSuccess) {
            HwLog2.warnLog("RainbowSDK_RainbowMgr", "download failed. " + config.configPointDescription)
            return false
        }
        val isBroadcastSent: Boolean
        // With no broadcast action, nothing is sent, and the method returns false even though
        // every file was downloaded.
        if (FragmentUtils.isEmpty(config.broadcastAction)) {
            isBroadcastSent = false
        } else {
            val intent = Intent()
            // Without a target package the intent is implicit and reaches any receiver of the
            // action that holds the permission.
            if (!FragmentUtils.isEmpty(config.targetPackage)) {
                intent.setPackage(config.targetPackage)
            }
            intent.putExtra("pushType", config.pushType)
            var uri = fileResult.message
            val uriKey: String
            // Only with the absolute-path option and exactly one file is the extra a file path,
            // under key "uri"; otherwise the directory goes under "configUri". Example: directory
            // "/cache/x" and file "rules.xml" give "/cache/x/rules.xml".
            if (config.isUsedAbsolutePath && updateFiles.size == 1) {
                uri = uri + "/" + updateFiles[0].cachePath
                uriKey = "uri"
            } else {
                uriKey = "configUri"
            }
            intent.putExtra(uriKey, uri)
            intent.action = config.broadcastAction
            // Sent to all users, and only receivers holding config.permission get it.
            SystemUtils.getAppContext().sendBroadcastAsUser(intent, UserHandleEx.ALL, config.permission)
            HwLog2.debugLog("RainbowSDK_RainbowMgr",
                "send intent, uri=" + uri + ", pushType=" + config.pushType + ", target="
                        + config.targetPackage + ", permission=" + config.permission + ", useFullFilePath="
                        + config.isUsedAbsolutePath + ", responseSize=" + updateFiles.size)
            isBroadcastSent = true
        }
        if (isBroadcastSent) {
            // The config is written to preferences only after the broadcast has gone out.
            PackageHelper.applyConfigToPrefs(config, fileResult)
            return true
        }
        HwLog2.warnLog("RainbowSDK_RainbowMgr", "send broadcast failed! " + config.configPointDescription)
        return false
    }

    /**
     * 设置定时记录耗电的闹钟
     *
     * @param delay 距离现在的延迟时间
     */
    @JvmStatic
    fun scheduleRecordPowerConsume(delay: Long) {
        val context = SystemUtils.getAppContext()
        val intent = Intent("com.hihonor.hwsystemmanager.power.SCHEDULE_RECORD_POWER_CONSUME")
        intent.setClass(context, ScheduleRecordPowerConsumeReceiver::class.java)
        // The action, target class and request code are the same on every call. With
        // FLAG_UPDATE_CURRENT this is one PendingIntent, and setting an alarm with it replaces the
        // earlier alarm.
        val pendingIntent = PendingIntentEx.getBroadcastAsUser(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            DeviceModeUtils.getCurrentUserHandle()
        )
        // Cast without a null check, so a missing alarm service throws here.
        val alarmManager = context.getSystemService("alarm") as AlarmManager
        val windowStartTime = SystemClock.elapsedRealtime() + delay
        // ELAPSED_REALTIME does not wake the device. The alarm may fire anywhere in a 60-second
        // window that starts delay ms from now; for example, delay 1800000 gives a window from 30
        // to 31 minutes out.
        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME, windowStartTime, 60000L, pendingIntent)
        HwLog2.infoLog("BatteryStatisticsHelper",
            "scheduleRecordPowerConsume,start alarms,windowStartTime = " + windowStartTime)
    }

    /**
     * 记录被拦截的来电
     */
    @JvmStatic
    fun sendCallBlockRecords(context: Context?, bundle: Bundle?, reason: BlockReason?, isInsertCallLog: Boolean) {
        // A null bundle, or one without the number key, ends the call with nothing recorded.
        if (bundle == null) {
            return
        }
        if (!bundle.containsKey("BLOCK_PHONENUMBER")) {
            Logger2.e("ServiceHelper", "sendCallBlockRecords: No phone number info.")
            return
        }
        var phoneNumber = bundle.getString("BLOCK_PHONENUMBER")
        // The presentation defaults to 1 when the key is absent.
        val presentation = bundle.getInt("NUMBER_PRESENTATION", 1)
        if (PhoneUtil.isInvalidPhoneNumber(presentation, phoneNumber)) {
            Logger2.e("ServiceHelper", "sendCallBlockRecords: Block a call from unknown phone number.")
            // An invalid or withheld number is still recorded, but with an empty string as the
            // number.
            phoneNumber = ""
        }
        // subId defaults to -1 when the bundle lacks it.
        val subId = bundle.getInt("SUB_ID", -1)
        Logger2.info("ServiceHelper", "sendCallBlockRecords: Presentation: ", presentation, ", subId: ", subId)
        var blockReason: BlockReason? = reason
        if (blockReason == null) {
            // 未传入拦截原因时，取最近一次来电缓存的拦截原因
            synchronized(InterceptStrategy::class.java) {
                val latestCall = InterceptStrategy.lastIncomingCall
                if (latestCall == null) {
                    Logger2.w("AbsStrategy", "getLatestBlockCallReason: Cache is null.")
                    blockReason = null
                } else {
                    // A number mismatch is logged and the cached reason is not used.
                    if (!Objects.equals(latestCall.phoneNumber, phoneNumber)) {
                        Logger2.w("AbsStrategy", "getLatestBlockCallReason: Phone number is not matched.")
                        blockReason = null
                    } else {
                        // The comparison above uses the number after any blanking, so a withheld
                        // call matches only a cached entry whose number is also empty;
                        // Objects.equals treats two nulls as equal.
                        blockReason = latestCall.blockReason
                    }
                }
            }
        }
        // blockReason may still be null here; interceptCall logs that and records the call anyway.
        interceptCall(context, phoneNumber, subId, blockReason, isInsertCallLog)
    }

    /**
     * 向各用户下已加锁且接收锁变化广播的应用发送广播
     *
     * @param isCheckLocked 是否要求应用在当前加锁列表中
     */
    @JvmStatic
    fun sendLockChangeBroadcast(context: Context?, isCheckLocked: Boolean) {
        if (context == null) {
            return
        }
        // An empty set of supported users means nothing is sent.
        val userIds = UserProfileUtils.getSupportedUserIdSet(context) as Set<Int>
        if (userIds.isEmpty()) {
            return
        }
        val packageManager = context.packageManager
        val receiverPackages: Set<String>
        if (packageManager == null) {
            AppLockLogger.logWarn("LockChangeBroadcastUtils", "PackageManager is null")
            receiverPackages = HashSet(0)
        } else {
            val receivers = HashSet<String>(10)
            val intent = Intent("com.hihonor.systemmanager.LOCKCHANGE")
            var isValidResult = true
            try {
                // Receivers are found by reflection for the calling process's user only, and that
                // one set is then reused for every user in the loop below.
                val invokeResult = PackageManager::class.java.getDeclaredMethod(
                    "queryBroadcastReceiversAsUser",
                    Intent::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                ).invoke(packageManager, intent, 0, UserHandleEx.getUserId(Process.myUid()))
                // A null result keeps isValidResult true but leaves the set empty; a non-list
                // result clears the flag. Either way the method ends at the empty check.
                if (invokeResult == null) {
                    AppLockLogger.logWarn("LockChangeBroadcastUtils", "invoke result is null")
                } else if (invokeResult !is List<*>) {
                    AppLockLogger.logWarn("LockChangeBroadcastUtils", "invoke result is not instanceof List")
                    isValidResult = false
                } else {
                    for (info in invokeResult) {
                        receivers.add((info as ResolveInfo).activityInfo.packageName)
                    }
                }
            } catch (e: IllegalAccessException) {
                // Reflection failures are only logged. Packages are added only after a successful
                // invoke, so these cases leave the set empty.
                AppLockLogger.logError("LockChangeBroadcastUtils", "IllegalAccessException")
            } catch (e: NoSuchMethodException) {
                AppLockLogger.logError("LockChangeBroadcastUtils", "NoSuchMethodException")
            } catch (e: IllegalArgumentException) {
                AppLockLogger.logError("LockChangeBroadcastUtils", "IllegalArgumentException")
            } catch (e: InvocationTargetException) {
                AppLockLogger.logError("LockChangeBroadcastUtils", "InvocationTargetException")
            }
            receiverPackages = if (isValidResult) receivers else HashSet(0)
        }
        if (receiverPackages.size == 0) {
            AppLockLogger.logInfo("LockChangeBroadcastUtils", "sendToAllUser broadcast receivers is empty")
            return
        }
        // The map is fetched once for all users and indexed by user type; the per-user list is
        // fetched inside the loop.
        val lockedPackagesMap = ProviderWrapperUtils.getAllUnlockedApps(context)
        for (userId in userIds) {
            val lockEnabledPackages = ProviderWrapperUtils.getUnlockedPackages(userId, context)
            val lockedPackages = lockedPackagesMap[UserProfileUtils.getUserType(userId, context)]
            for (pkg in receiverPackages) {
                val userPackageManager = context.packageManager
                // A package gets the broadcast for a user only if it is installed for that user
                // and appears in that user's getUnlockedPackages list. With isCheckLocked it must
                // also appear in the map entry for the user's type, and a missing entry excludes
                // it.
                if (UserProfileUtils.isApkInstalled(userId, userPackageManager, pkg)
                    && lockEnabledPackages.contains(pkg)
                    && (!isCheckLocked || lockedPackages != null && lockedPackages.contains(pkg))
                ) {
                    // A fresh explicit intent is built for each package and user, and receivers
                    // must hold the ACCESS_INTERFACE permission.
                    val broadcastIntent = Intent("com.hihonor.systemmanager.LOCKCHANGE")
                    broadcastIntent.setPackage(pkg)
                    broadcastIntent.addFlags(IntentExEx.getFlagReceiverIncludeBackground())
                    context.sendBroadcastAsUser(
                        broadcastIntent, UserHandleEx.getUserHandle(userId),
                        "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
                    )
                }
            }
        }
    }

    /**
     * 设置搜索框清除按钮的无障碍描述
     */
    @JvmStatic
    fun setAccessibilitySearchClearDes(view: SearchView?, context: Context?) {
        if (context != null && view != null) {
            // Stays 0 when the internal id field is missing or cannot be read.
            var clearButtonId = 0
            try {
                // The clear button's id is read by reflection from the platform's internal R.id
                // class.
                val field = CommonUtils.getFieldByName("com.android.internal.R\$id", "search_close_btn")
                if (field != null) {
                    field.isAccessible = true
                    clearButtonId = field.getInt(null)
                }
            } catch (e: IllegalAccessException) {
                HwLog2.errorLog("AccessibilityUtils", "setAccessibilitySearchClearDes is error  " + e.message)
            }
            val clearView = view.findViewById<View>(clearButtonId)
            // If no view matches, nothing is set and nothing is logged.
            if (clearView != null) {
                clearView.contentDescription = context.resources.getString(R.string.accessibility_search_clear)
            }
            return
        }
        // Reached only when the context or the view is null.
        HwLog2.errorLog("AccessibilityUtils", "getSearchClearId context or searchView is null ")
    }

    /**
     * Returns false only when the vendor property contains "cta"; an empty value or any exception
     * gives true.
     */
    @JvmStatic
    fun isReleaseVersion(): Boolean {
        try {
            val property = "msc.sys.vendor"
            val value = SystemPropertiesEx.get(property)
            HwLog2.infoLog("SystemUtils", "property : $value")
            if (value.contains("cta")) {
                return false
            }
        } catch (e: Exception) {
            HwLog2.errorLog("SystemUtils", "isReleaseVersion occur exception!")
        }
        return true
    }

    /**
     * Appends at most one row to valuesList and writes nothing to the provider, so the caller must
     * insert the list. The columns and rounding match insertBatteryStatistics, and date is the
     * given currentTime.
     */
    @JvmStatic
    fun addPowerUsageValues(state: PowerUsageState, currentTime: Long, valuesList: MutableList<ContentValues>) {
        // Unlike insertBatteryStatistics, this gives hardware names no exception: zero-power
        // states are always skipped.
        if (state.fgPower + state.bgPower > 0) {
            val values = ContentValues()
            values.put("date", currentTime)
            values.put("name", state.name)
            values.put("backpower", roundToTwoDecimals(state.bgPower))
            values.put("forepower", roundToTwoDecimals(state.fgPower))
            values.put("foretime", state.fgTime)
            values.put("backtime", state.bgTime)
            valuesList.add(values)
        }
    }

    /**
     * 按两位小数精度经float换算后取整
     */
    @JvmStatic
    fun roundToTwoDecimals(value: Long): Long {
        // The Long is widened to float, scaled by 100, rounded, then divided by 100 with integer
        // division. Example: 1234 → 123400.0 → 123400 → 1234.
        return Math.round(value.toFloat() * 100).toLong() / 100
    }

    /**
     * 写入耗电信息
     *
     * @param apps    耗电信息实体列表
     * @param time    当前时间
     */
    @JvmStatic
    fun insertBatteryStatistics(apps: List<PowerUsageState>, time: Long, tempTime: Long) {
        HwLog2.infoLog("BatteryStatisticsHelper",
            "insertBatteryStatistics() called with: "
                    + "apps.size = " + apps.size + ", currentTime = " + time + ", tempTime = " + tempTime)
        val counts: Int = apps.size
        HwLog2.infoLog("BatteryStatisticsHelper", "counts =" + counts)
        // An empty list returns before any delete, so rows already in the window stay.
        if (counts <= 0) {
            return
        }
        val tempList: MutableList<PowerUsageState> = ArrayList<PowerUsageState>()
        for (app in apps) {
            // Same keep rule as in queryBatteryStatistics: positive total power or a hardware
            // name.
            if (ConsumeDetailModel.hardwareNames.contains(app.name)
                || app.fgPower + app.bgPower > 0
            ) {
                //保证硬件耗电和事件正常，只是没有耗电的数据不存
                tempList.add(app)
            } else {
                HwLog2.infoLog("BatteryStatisticsHelper",
                    "insert data continue " + app.name)
            }
        }
        val valuesList: MutableList<ContentValues> = ArrayList(tempList.size)
        // If every entry was filtered out, nothing is deleted or written and the stored timestamp
        // is left as it was.
        if (tempList.size <= 0) {
            HwLog2.infoLog("BatteryStatisticsHelper", "no items!!!")
            return
        }
        // SortComparator(18) sets the insertion order; its argument is passed as is.
        tempList.sortWith(SortComparator(18))
        val context = SystemUtils.appContext
        val cr = context.getContentResolver()
        // Example: time T with tempTime 30 min gives the delete window (T − 29 min, T + 1 min].
        // New rows are dated T, which lies inside that window, so repeating the call for the same
        // T replaces the earlier rows instead of adding duplicates.
        val begin = time + DateUtils.MINUTE_IN_MILLIS
        // 先删除，再插入
        val tempBgIn = begin - tempTime
        deleteHalfHourBattery(tempBgIn, begin)
        HwLog2.infoLog("BatteryStatisticsHelper",
            "fun saveValues tempList size = " + tempList.size + ","
                    + "currentTime："
                    + Date(time))
        for (state in tempList) {
            HwLog2.infoLog("BatteryStatisticsHelper",
                "pkg = " + state.name + ",BgPower = " + state.bgPower
                        + ", FgPower = " + state.fgPower + ",BgTime " + state.bgTime
                        + ", FgTime "
                        + state.fgTime)
            // Every entry in tempList already passed this test, so each one yields a row.
            if (state.fgPower + state.bgPower > 0
                || ConsumeDetailModel.hardwareNames.contains(state.name)
            ) {
                //保证硬件耗电和事件正常，只是没有耗电的数据不存
                val values = ContentValues()
                // Rows carry the given time, not the end of the delete window.
                values.put("date", time)
                values.put("name", state.name)
                values.put("backpower", roundToTwoDecimals(state.bgPower))
                values.put("forepower", roundToTwoDecimals(state.fgPower))
                values.put("foretime", state.fgTime)
                values.put("backtime", state.bgTime)
                valuesList.add(values)
            }
        }
        // bulkInsert runs only when at least one row was built.
        if (valuesList.size != 0) {
            cr.bulkInsert(SmartProvider.BATTERY_INFO_URI, valuesList.toTypedArray())
        }
        // The timestamp is stored once the insert call returns, whatever count bulkInsert reports.
        PowerPrefs.putValue(
            context,
            "power_settings",
            "last_top_app_consume_update_time",
            time
        )
    }

    /**
     * 清除指定时间段内已有的电量信息
     *
     * @param tmpTime 开始时间
     * @param currentTime 结束时间
     */
    private fun deleteHalfHourBattery(tmpTime: Long, currentTime: Long) {
        // Removes rows with tmpTime < date <= currentTime, the same half-open window shape that
        // queryBatteryStatistics reads. A SQLiteException is logged and swallowed, so the caller's
        // insert still runs.
        val cr = SystemUtils.appContext.getContentResolver()
        val startTime = tmpTime

        HwLog2.infoLog("BatteryStatisticsHelper",
            "deleteHalfHourBattery() called with: startTime = " + startTime + ", endTime = " + currentTime)
        try {
            cr.delete(
                SmartProvider.BATTERY_INFO_URI, "date > ? and date <= ?",
                arrayOf(startTime.toString(), currentTime.toString())
            )
        } catch (e: SQLiteException) {
            HwLog2.errorLog("BatteryStatisticsHelper",
                "deleteHalfHourBattery SQLiteException.")
        }
    }

    /**
     * 获取需要处理的GMS包名列表
     */
    @JvmStatic
    fun getGmsPackages(context: Context?): List<String> {
        // Starts true and is cleared only when no cached version exists and the core packages fail
        // the checks below.
        var isGmsExistFlag = true
        if (context == null) {
            return emptyList()
        }
        val gmsPackages = arrayOf(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gms.policy_sidecar_aps"
        )
        // Collects the listed packages that are installed but fail checkGmsInstall.
        val noSigningGmsList: MutableList<String> = ArrayList<String>()
        for (gmsPackage in gmsPackages) {
            if (FeatureFlags.isInstalled(context, gmsPackage)) {
                if (!GmsCheckUtil.checkGmsInstall(gmsPackage)) {
                    noSigningGmsList.add(gmsPackage)
                }
            }
        }

        // 获取系统缓存GMS版本，gmsVersion为空，则表示系统缓存GMS版本不存在
        val gmsVersion = GmsCheckUtil.getGmsVersion()
        // The core packages are checked only when no cached version exists; a cached version goes
        // straight to the result.
        if (TextUtils.isEmpty(gmsVersion)) {
            var isAllInstallStateMatched = true
            var isAllPreloaded = true
            // Reads indexes 0 and 1, so gmsCorePackages must hold at least two entries.
            for (index in 0 until 2) {
                val pkg = GmsCheckUtil.gmsCorePackages[index]
                isAllInstallStateMatched = isAllInstallStateMatched and (GmsCheckUtil.getInstallReason(pkg) == 9)
                val packageManager = SystemUtils.appContext.packageManager
                val applicationInfo = if (packageManager == null) {
                    null
                } else {
                    try {
                        packageManager.getApplicationInfo(pkg, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                }
                // If either core package is missing, the flag is cleared at once and the loop
                // ends.
                if (applicationInfo == null) {
                    isGmsExistFlag = false
                    break
                }
                isAllPreloaded = isAllPreloaded and GmsCheckUtil.isPrivileged(applicationInfo)
            }
            // With both packages present, the flag is cleared only when both tests fail: not every
            // install reason equals 9, and not every package is privileged. Example: reasons 9 and
            // 9 keep it true whatever the privilege; reasons 9 and 0 with one non-privileged
            // package clear it.
            if (isGmsExistFlag && !isAllInstallStateMatched && !isAllPreloaded) {
                isGmsExistFlag = false
            }
        } else {
            HwLog2.infoLog("GmsCheckUtil", "Gms version is exist")
        }

        // When the flag is cleared, the installed ones among the first two listed packages are
        // appended. addAll does not skip entries already present, so a package can appear twice.
        if (!isGmsExistFlag) {
            val gmsPackageList: MutableList<String> = ArrayList<String>()
            val gmsPackagesList = arrayOf("com.google.android.gms", "com.google.android.gsf")

            for (pkg in gmsPackagesList) {
                if (FeatureFlags.isInstalled(context, pkg)) {
                    gmsPackageList.add(pkg)
                }
            }
            noSigningGmsList.addAll(gmsPackageList)
        }
        return noSigningGmsList
    }

    /**
     * 获取系统壁纸
     *
     * @return Bitmap
     */
    @JvmStatic
    fun getSystemWallpaperBitmap(): Bitmap? {
        val wallpaper = WallpaperManager.getInstance(SystemUtils.appContext)
        // When there is no system wallpaper file, the method returns null without decoding.
        val fd = wallpaper.getWallpaperFile(WallpaperManager.FLAG_SYSTEM) ?: return null
        val bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor())
        // The descriptor is closed after decoding. A failed close is only logged, and the decoded
        // bitmap, which may be null, is still returned.
        try {
            fd.close()
        } catch (e: IOException) {
            HwLog2.errorLog("BitmapUtil", "getSystemWallpaper IOException")
        }
        return bitmap
    }

    /**
     * 获取屏幕的实际尺寸
     */
    @JvmStatic
    fun getRealScreenSize(): Point {
        val point = Point()
        val systemService = SystemUtils.appContext.getSystemService("window")
        // The !! throws if the window service is missing or is not a WindowManager.
        val defaultDisplay: Display? = (systemService as? WindowManager)!!.defaultDisplay
        // Without a default display the point stays (0, 0).
        if (defaultDisplay != null) {
            val displayInfo = DisplayInfoEx()
            DisplayInfoEx.getDisplayInfo(defaultDisplay, displayInfo)
            // The point takes the logical width and height that DisplayInfoEx fills in.
            point.set(displayInfo.logicalWidth, displayInfo.logicalHeight)
            // Logs only for a display whose id is not 0.
            if (defaultDisplay.displayId != 0) {
                HwLog2.infoLog("BitmapUtil",
                    "getRealSize display: " + defaultDisplay.displayId + "," + point)
            }
        }
        return point
    }

    /**
     * 获取发送网络连接通知的PendingIntent
     */
    @JvmStatic
    fun getSendNotificationPendingIntent(context: Context): PendingIntent {
        // Request code 0 and the flags match sendNotification, but the action differs, so this is
        // a separate PendingIntent from the click and swipe ones.
        val intent = Intent("com.hihonor.systemmanager.action.ACTION_SEND_NETWORK_CONNECTION_NOTIFICATION")
            .setPackage(context.packageName)
        return PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 是否为特定定制版本
     */
    @JvmStatic
    fun isCustomCarrierVersion(): Boolean {
        // An unset property reads as "NULL", which does not contain the marker, so the result is
        // false.
        val custom = SystemPropertiesEx.get("ro.product.custom", "NULL")

        return custom.contains("docomo")
    }

    @JvmStatic
    fun getCurrentPackageName(): String? {
        val context = SystemUtils.appContext

        if (context == null) {
            HwLog2.errorLog("SystemUtils", "getPackageName failed, context is null!")
            // Returns an empty string rather than null when there is no app context.
            return ""
        }

        return context.getPackageName()
    }

    /**
     * 获取当前进程名
     *
     * @return 当前进程名
     */
    @JvmStatic
    fun getCurrentProcessName(): String? {
        // Application.getProcessName needs API level 28 or higher.
        return Application.getProcessName()
    }

    /**
     * 是否支持5G(NR)
     */
    @JvmStatic
    fun isNrSupported(): Boolean {
        // 默认返回false
        return CommonUtils.invokeTelephonyMethod(
            CommonUtils.getDeclaredMethod(HwTelephonyManager::class.java, "isNrSupported"),
            HwTelephonyManager.getDefault(), arrayOfNulls<Any?>(0), false
        ) as Boolean
    }

    /**
     * 是否隐藏风险管理页面
     * @return 是否隐藏 true为隐藏
     */
    @JvmStatic
    fun isHideVirus(): Boolean {
        // An unset property reads as false, so the page is shown by default.
        val result: Boolean = SystemPropertiesEx.getBoolean("msc.config.hide_virus", false)
        return result
    }

    /**
     * 是否为非optb156国家
     */
    @JvmStatic
    fun isNotOptb156(): Boolean {
        // An unset property reads as "0", so the result is true unless the value is exactly "156".
        return "156" != SystemPropertiesEx.get("msc.config.optb", "0")
    }

    /**
     * 获取正在运行中的进程信息
     *
     * @return 进程信息对象列表
     */
    @JvmStatic
    fun getRunningProcessRecords(): List<STProcessRecord> {
        val context = SystemUtils.getAppContext()
        val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo>? =
            context?.getSystemService(ActivityManager::class.java)?.getRunningAppProcesses()
        // A missing context, a missing ActivityManager or a null process list all give an empty
        // list.
        if (runningAppProcesses == null) {
            return emptyList()
        }
        val size = runningAppProcesses.size
        val results = ArrayList<STProcessRecord>(size)
        for (info in runningAppProcesses) {
            // Each record gets its own set copy of the process's package names, and 0 is passed as
            // the fourth constructor argument.
            val pkgs: MutableSet<String> = HashSet<String>(info.pkgList.toList())
            results.add(STProcessRecord(info.processName, info.uid, info.pid, 0, pkgs))
        }
        return results
    }

    /**
     * 获取应用分身用户的id
     *
     * @return 分身用户id，不存在时返回Int.MIN_VALUE
     */
    @JvmStatic
    fun getTwinUserId(): Int {
        // Stays null until a cloned profile is found, and is mapped to Int.MIN_VALUE on return.
        var twinUserId: Int? = null
        var isUserManagerMissing = false
        try {
            val context = SystemUtils.getAppContext()
            val userManager: UserManager? = context?.getSystemService(UserManager::class.java)
            if (userManager == null) {
                isUserManagerMissing = true
            } else {
                // With one profile or fewer, no search runs.
                val userProfiles = userManager.userProfiles.takeIf { it.size > 1 }
                if (userProfiles != null) {
                    for (userHandle in userProfiles) {
                        val identifier = UserHandleEx.getIdentifier(userHandle)
                        val userInfoEx = UserManagerEx.getUserInfoEx(userManager, identifier)
                        // The first profile whose user info is flagged as cloned wins.
                        if (userInfoEx != null && userInfoEx.isClonedProfile) {
                            twinUserId = identifier
                            break
                        }
                    }
                }
            }
        } catch (e: RemoteException) {
            // Exceptions are logged and the method falls through. It returns Int.MIN_VALUE unless
            // an id was already set before the throw.
            HwLog2.errorLog("AppTwinUtils", "run in app twin but it occurs remote exception!")
        } catch (e: IllegalStateException) {
            HwLog2.errorLog("AppTwinUtils", "run in app twin but it occurs illegal state exception!")
        } catch (e: Exception) {
            HwLog2.errorLog("AppTwinUtils", "run in app twin but it occurs unkown exception!")
        }
        // The "no twin" log is skipped when UserManager was missing.
        if (twinUserId == null && !isUserManagerMissing) {
            HwLog2.infoLog("AppTwinUtils", "there is no twin profile!")
        }
        return twinUserId ?: Int.MIN_VALUE
    }

    /**
     * 获取应用的uid，获取失败返回-1
     */
    @JvmStatic
    fun getUid(context: Context, pkgName: String): Int {
        // Stays -1 when the package manager is null or the package is not found.
        var uid = -1
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    uid = applicationInfo.uid
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            HwLog2.errorLog("AppTwinUtils", "getUid function NameNotFoundException.")
        }
        return uid
    }

    /**
     * 判断当前时间是否为充电开始时间后的半小时内/半小时外
     *
     * @param now 当前时间
     * @param deltPresentFlag isCoverTimeNeedShow表示是否要在充电开始时间前的半小时内也要检测
     * @return 表示当前是否为充电时间开始后的半小时内(后半小时)，还表示是否为充电开始时间前的半小时内(前半小时)
     */
    @JvmStatic
    fun isChargeHalfWindow(context: Context, now: Long, deltPresentFlag: Boolean): Boolean {
        val CHARGING_HALF_TIME = 30 * DateUtils.MINUTE_IN_MILLIS
        var beforeChargeHalf = false
        var afterChargeHalf = false
        // Both stored times default to 0, which puts any real now far outside the 30-minute
        // window.
        val powerConsumeChargeTime = (PowerPrefs.getValue(context, "power_settings",
            "power_charge_time",
            0L) as Number).toLong()

        val powerConsumeSecondChargeTime = (PowerPrefs.getValue(context, "power_settings",
            "power_second_charge_time",
            0L) as Number).toLong()

        val deltSecondChargeTime = now - powerConsumeSecondChargeTime
        //二次充电开始时间后的半小时内耗电可用
        if (deltSecondChargeTime < CHARGING_HALF_TIME && deltSecondChargeTime > 0) {
            beforeChargeHalf = true
        }
        val deltChargeTime = now - powerConsumeChargeTime
        //充电开始时间后的半小时内耗电可用
        if (deltChargeTime < CHARGING_HALF_TIME && deltChargeTime > 0) {
            afterChargeHalf = true
        }

        HwLog2.infoLog("BatteryStatisticsHelper", "isBeforeChargeHalf is " + beforeChargeHalf
                + ". isAfterChargeHalf is " + afterChargeHalf)
        // A true deltPresentFlag makes the result true whatever the stored times are.
        return beforeChargeHalf || afterChargeHalf || deltPresentFlag
    }

    /**
     * 删除一天前的耗电数据
     */
    @JvmStatic
    fun deleteBatteryInfoOneDayAgo() {
        val context = SystemUtils.appContext
        val cr = context.getContentResolver()
        val nowTime = System.currentTimeMillis()
        val whereTimes = nowTime - DateUtils.DAY_IN_MILLIS
        // Example: whereTimes at 10:17 → minus 30 min plus a 13-minute offset → 10:00, with
        // seconds kept; rows dated before that are deleted. At exactly 10:30 the offset is 30 min,
        // so the cutoff stays 10:30.
        val startTime = whereTimes - 30 * DateUtils.MINUTE_IN_MILLIS + getHalfTimeOffset(whereTimes)

        // Unlike deleteHalfHourBattery, no SQLiteException is caught here.
        cr.delete(
            SmartProvider.BATTERY_INFO_URI, "date" + " < " + startTime, null
        )
        HwLog2.infoLog("BatteryStatisticsHelper",
            "deleteBatteryInfoOneDayAgo" + "  nowTime= " + whereTimes + ", whereTimes = "
                    + startTime)
    }

    /**
     * 给窗口添加私有标志
     */
    @JvmStatic
    fun addWindowPrivateFlags(activity: Activity?) {
        // A null activity or window passes null attributes to LayoutParamsEx.
        val attributes: WindowManager.LayoutParams? = activity?.window?.attributes
        WindowManagerEx.LayoutParamsEx(attributes).addPrivateFlags(524288)
    }

    /**
     * 根据subId获取卡槽序号，卡2返回2，其余返回1
     */
    @JvmStatic
    fun getCardIndex(subId: Int): Int {
        val slotIndex = SubscriptionManagerEx.getSlotIndex(subId)
        Logger2.i("ServiceHelper", "convertCallSubId, subId : " + subId + "; SlotIndex: " + slotIndex)
        var cardIndex = 1
        // Slot 1 maps to card 2; slot 0, an invalid slot or any other value maps to card 1.
        if (slotIndex != 0 && slotIndex == 1) {
            cardIndex = 2
        }
        Logger2.i("ServiceHelper", "getCardIndex: subId : " + subId + "; cardIndex : " + cardIndex)
        return cardIndex
    }

    /**
     * 将应用uid转换为指定用户下的uid
     */
    @JvmStatic
    fun toUserUid(uid: Int, userId: Int): Int {
        // Keeps the remainder modulo 100000 and adds userId × 100000. Example: uid 1010050 with
        // userId 0 → 10050; uid 10050 with userId 10 → 1010050.
        return uid % 100000 + userId * 100000
    }

    /**
     * 获取下个半小时刷新的时间
     *
     * @return 多个半小时后的时间
     */
    @JvmStatic
    fun getNextHalfTime(): Long {
        val time = System.currentTimeMillis()
        val minuteOfTime = getMinuteOfTime(time)
        // Before minute 30 the result falls back to the hour; from minute 30 on it moves ahead to
        // the next hour. Example: 10:17 → 10:17 − 30 + 13 = 10:00; 10:45 → 10:45 + 15 = 11:00;
        // 10:30 → 10:30 + 30 = 11:00. Seconds and milliseconds are not cleared.
        if (minuteOfTime < 30) {
            return time - 30 * DateUtils.MINUTE_IN_MILLIS + getHalfTimeOffset(time)
        }
        return time + getHalfTimeOffset(time)
    }

    /**
     * 根据时间所在的半点，计算偏差时间
     *
     * @param time  当前的时间
     * @return 半小时判断的时间偏差
     */
    @JvmStatic
    fun getHalfTimeOffset(time: Long): Long {
        HwLog2.infoLog("BatteryStatisticsHelper",
            "getHalfTime:$time")
        val minute = getMinuteOfTime(time)
        // Returns the minutes left until the next :00 or :30. Example: minute 17 → 30 − 17 = 13
        // min; minute 45 → 30 − 15 = 15 min.
        if (minute != 30 && minute != 0) {
            val changedTime: Long = (30 - minute % 30) * DateUtils.MINUTE_IN_MILLIS
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "BatteryStatisticsHelper" + ':' + "getHalfTime changed: " + changedTime)
            }
            return changedTime
        }
        // 时间在30分和00分时，偏差为半小时
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "BatteryStatisticsHelper" + ':' + "time is not changed: " + time)
        }
        return 30 * DateUtils.MINUTE_IN_MILLIS
    }

    /**
     * 根据当前时间获得当前的分钟
     *
     * @param current  当前的时间
     * @return 分钟
     */
    @JvmStatic
    fun getMinuteOfTime(current: Long): Int {
        val context = SystemUtils.appContext
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(current)
        // The minute comes from the locale-formatted time text, not from Calendar fields: the two
        // characters after the first ":" are parsed. Example: "14:07" → "07" → 7. With no ":",
        // indexOf returns −1, so the first two characters are read.
        val formatTime = DateUtils.formatDateTime(
            context, calendar.getTimeInMillis(),
            DateUtils.FORMAT_SHOW_TIME
        )
        val prefixPos = formatTime.indexOf(':') + 1
        return FragmentUtils.parseInt(0, formatTime.substring(prefixPos, prefixPos + 2))
    }

    @JvmStatic
    fun isHideHarassment(): Boolean {
        // An unset property reads as false, so the page is shown by default.
        val result: Boolean = SystemPropertiesEx.getBoolean("msc.config.hide_harassment", false)
        return result
    }

    /**
     * 获取通知的间隔时间
     * @return      间隔时间，无法获取时返回0
     */
    @JvmStatic
    val notificationIntervalTime: Long
        get() {
            // Returns 0 only when there is no app context; otherwise a missing key defaults to one
            // day.
            val context = SystemUtils.appContext ?: return 0L
            val pref = context.getSharedPreferences(
                "enhance_service_notification_time", Context.MODE_PRIVATE
            )
            if (pref != null) {
                return pref.getLong("interval_time", DateUtils.DAY_IN_MILLIS)
            }
            return 0L
        }

    /**
     * Get the app info of a package
     *
     * @param context The Android interface to global information about an application environment
     * @param uid The Linux system user id
     * @param packageName The name of package
     * @return The ExtAppInfo of the package
     */
    @JvmStatic
    fun getAppConsumeDetail(context: Context?, uid: Int, packageName: String?): ExtAppInfo? {
        // Built with 0 and then filled in; a null app info leaves the icon and label null.
        val ret = ExtAppInfo(0)
        try {
            ret.setUid(uid)
            val info = AppInfoHelper.getInstance().getAppInfo(packageName)
            var icon: Drawable? = info?.getIcon()
            val currentUser = ActivityManagerEx.getCurrentUser()
            val code = AppBadgeHelper.getBadgeCode(uid, currentUser)
            // Only a work badge code changes the icon. The badge argument is abs(code) − 2000,
            // e.g. code −2003 → 3, and a null result from applyBadge keeps the plain icon.
            if (AppBadgeHelper.isWorkBadge(code)) {
                val badgeDrawable = AppBadgeHelper.applyBadge(icon, Math.abs(code) - 2000)
                if (badgeDrawable != null) {
                    icon = badgeDrawable
                }
            }
            ret.setIcon(icon)
            ret.clearShareUid()
            ret.setPkgLabel(info?.getLabel())
            ret.setPkgName(packageName)
            return ret
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException returns null; other exceptions propagate.
            HwLog2.errorLog("AppConsumeDetailUtil",
                "getExtAppInfo catch NameNotFoundException")
            return null
        }
    }

    /**
     * 拦截来电：记录通话、更新拦截数据并上报统计
     */
    @JvmStatic
    fun interceptCall(
        context: Context?,
        phoneNumber: String?,
        subId: Int,
        blockReason: BlockReason?,
        isInsertCallLog: Boolean
    ) {
        Logger2.i("ServiceHelper", "interceptCall: Start to intercept call.")
        // The name lookup and call info are built with whatever context was passed, including
        // null.
        val callerName = DbAdapter.getNameFromBlockList(context, phoneNumber)
        val currentTimeMillis = System.currentTimeMillis()
        val callInfo = CommonObject.CallInfo(phoneNumber, callerName, currentTimeMillis)
        callInfo.setSubId(subId)
        if (blockReason == null) {
            Logger2.w("ServiceHelper", "interceptCall: Block reason is null.")
        }
        // A null reason is logged but still stored on the call info.
        callInfo.setBlockReason(blockReason)
        if (context != null) {
            if (isInsertCallLog) {
                // The call log insert happens only when requested; the location cache update and
                // block-list stats always run when a context exists.
                context.contentResolver.insert(CallLog.Calls.CONTENT_URI, callInfo.asContentValues)
            }
            val bundle = Bundle()
            bundle.putString("phoneNumber", callInfo.phoneNumber)
            // Calls the provider method by authority with the number in a bundle; the result is
            // not read.
            context.contentResolver.call(
                "com.hihonor.systemmanager.HarassmentInterceptionDBProvider", "updateLocationCache", null,
                bundle
            )
            DbAdapter.updateBlockListStats(context, 1, callInfo.phoneNumber)
        } else {
            Logger2.e("DbAdapter", "addInterceptedCalls:Invalid context or interceptedCalls.")
        }
        // Runs even with a null context. The notification is raised only while the unread count is
        // positive, with reason type 0 when no reason is known.
        if (DbAdapter.getUnreadCallCount(context) > 0) {
            InterceptNotifier.notifyBlocked(if (blockReason == null) 0 else blockReason.reasonType, context)
        }
        val reason = callInfo.reason
        val callSubId = callInfo.subId
        // A null reason gives −1 for the reason type, flag and count. Reason type 101 is reported
        // as VAL 4 with TYPE 9, and any other type is reported unchanged with TYPE 8. Example:
        // reason 101, blockType 2, markCount 5 → VAL 4, FLAG 2, COUNT 5, TYPE 9.
        val originalReasonType = reason?.reasonType ?: -1
        var reasonType = originalReasonType
        if (reasonType == 101) {
            reasonType = 4
        }
        val flag = reason?.blockType ?: -1
        val count = reason?.markCount ?: -1
        val type = if (originalReasonType == 101) 9 else 8
        // Event 2251 is sent with paired keys and values, and ISBLOCK is always 1.
        NorleLor.statEventValues(
            2251,
            StatParams.constructParams(
                "SUB", callSubId.toString(), "VAL", reasonType.toString(), "FLAG", flag.toString(),
                "COUNT", count.toString(), "TYPE", type.toString(), "ISBLOCK", 1.toString()
            )
        )
    }
}
