/*
 * A started, unbound service that turns startup-record intents into AutorunRecord rows and keeps
 * per-package data in the GalnoVio provider up to date. onStartCommand copies the intent extras
 * into a message on a GenericHandler, and onMessage decodes a single event or a batch of parallel
 * arrays into AutorunRecord objects, then posts them back to itself for writing. Writes store each
 * record, run AutorunRecord.cleanUp at intervals and save app labels for caller packages. Package
 * removals, delivered once provisioning has added this service as an AppChangeObserver, delete
 * that package's record rows. onCreate must run first, since it sets the handler and context every
 * later step uses.
 */
package com.hihonor.systemmanager.appcontrol.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.ArraySet
import android.util.Log

import com.hihonor.android.content.ContentResolverEx
import com.hihonor.systemmanager.appcontrol.provider.GalnoVioProvider

import appinfo.AppChangeObserver
import appinfo.AppInfoHelper
import app.brain.util.hasValidAction
import app.utils.CommonHelper
import app.log.HwLog2
import app.pkg.RemovePkgLogSupplier
import app.pelnotia.SmartAppControlUtils
import app.ui3.GenericHandler
import app.appcontrol.AutorunRecord
import app.timeutil.DateTimeUtils

/**
 * Resident service that stores app startup records and keeps the smart control tables up to date.
 */
class GalnoVioResidentService : Service(), AppChangeObserver, GenericHandler.MessageCallback {

    /**
     * Null until onCreate creates it; the package callbacks use ?. and so send nothing before
     * then, while onStartCommand dereferences it with !!.
     */
    private var handler: GenericHandler? = null
    /**
     * Counts record writes across both the single and the batch path. It paces
     * AutorunRecord.cleanUp to about once per 1000 writes.
     */
    private var insertCount = 0
    /**
     * Application context captured in onCreate; record writes, cleanUp, label inserts and the
     * removal delete all go through it.
     */
    private var context: Context? = null
    /**
     * True only between registering deviceObserver in onCreate and unregistering it in onDestroy,
     * so onDestroy unregisters at most once.
     */
    private var observing = false

    /**
     * @return IBinder
     */
    override fun onBind(intent: Intent?): IBinder? {
        // No binder is offered; all work arrives through onStartCommand intents and the package
        // callbacks.
        return null
    }

    /**
     * Change callbacks are delivered on the main looper.
     */
    private val deviceObserver = DeviceObserver(Handler(Looper.getMainLooper()))

    /**
     * Registers the FlagChecker only once DEVICE_PROVISIONED reads 1. An unset value defaults to 0
     * and registers nothing. Changes after registration call this, and onCreate calls it once for
     * the state at the time of registering.
     */
    private inner class DeviceObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val deviceProvisioned = Settings.Global.getInt(
                applicationContext.contentResolver,
                Settings.Global.DEVICE_PROVISIONED,
                0
            )
            HwLog2.infoLog(TAG, "UserDeviceObserver onchaged, deviceProvisioned: $deviceProvisioned")
            if (deviceProvisioned == 1) {
                AppInfoHelper.getInstance().addAppChangeListener(
                    this@GalnoVioResidentService
                )
            }
        }
    }

    /**
     * @param packageName String? packageName
     */
    override fun onPackageAdded(packageName: String?) {
        return // do nothing.
    }

    /**
     * @param packageName String? packageName
     */
    override fun onPackageRemoved(packageName: String?) {
        // Removal is handled later in onMessage as MESSAGE_PACKAGE_INFO_CHANGED, with the package
        // name carried as msg.obj.
        handler?.apply {
            sendMessage(obtainMessage(MESSAGE_PACKAGE_INFO_CHANGED, packageName))
        }
    }

    /**
     * @param packageName String? packageName
     */
    override fun onPackageChanged(packageName: String?) {
        handler?.apply {
            sendMessage(obtainMessage(MESSAGE_CHANGED, packageName))
        }
    }

    /**
     * @param packages Array<String>
     */
    override fun onPackagesChanged(packages: Array<String>?) {
        return // do nothing.
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before any message is handled, since the record, cleanUp and delete branches
        // all read it.
        context = applicationContext

        // Passing this as the MessageCallback routes every queued message back to onMessage.
        handler = GenericHandler(this)

        // observe the device provisioning state
        val resolver = applicationContext.contentResolver
        val uri = Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED)
        // notifyForDescendants is false, so only the exact DEVICE_PROVISIONED uri triggers
        // onChange.
        ContentResolverEx.registerContentObserver(resolver, uri, false, deviceObserver, 0)
        observing = true
        // Runs after registration, so a change landing between registering and this first check is
        // still seen by the observer.
        deviceObserver.onChange(false)

        // Keeps iAware's startup settings in step with the installed apps and the control lists:
        // the first run writes them all, later runs sync the differences.
        SmartAppControlUtils.getInstance(applicationContext).apply {
            initAppsControlData()
            startSync()
        }
    }

    override fun onDestroy() {
        HwLog2.infoLog(TAG, "onDestroy")
        if (observing) {
            applicationContext.contentResolver.unregisterContentObserver(deviceObserver)
            observing = false
        }
        // Called whether or not provisioning ever added the listener.
        AppInfoHelper.getInstance().removeAppChangeListener(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent is what a sticky restart delivers; the service stays sticky and does
        // nothing for it.
        if (intent == null) {
            return Service.START_STICKY
        }

        // action holds the extras Bundle, not the action string; any other action, or missing
        // extras, returns START_STICKY here.
        var action = when (intent.action) {
            APPSTARTUP_RECORD -> {
                intent.extras
            }
            else -> null
        } ?: return Service.START_STICKY

        // B_TARGET_PKG is tested first, so a bundle holding both keys is treated as a batch.
        // Example: extras with B_TARGET_PKG=[a,b] go to MESSAGE_STARTRC_RECORDS, extras with only
        // B_TARGET_PACKAGE=a go to MESSAGE_STARTUP_RECORD, and the bundle rides along as msg.data.
        when {
            action.containsKey(B_TARGET_PKG) -> {
                val msg = handler!!.obtainMessage(MESSAGE_STARTRC_RECORDS)
                msg.data = action
                handler?.sendMessage(msg)
            }
            action.containsKey(B_TARGET_PACKAGE) -> {
                val msg = handler!!.obtainMessage(MESSAGE_STARTUP_RECORD)
                msg.data = action
                handler?.sendMessage(msg)
            }
            else -> {
                // do nothing
            }
        }
        return Service.START_STICKY
    }

    override fun onMessage(msg: Message) {
        when (msg.what) {
            // Decodes one startup event into a record; the write itself happens in a later
            // MESSAGE_RECORD step.
            MESSAGE_STARTUP_RECORD -> {
                HwLog2.infoLog(
                    TAG,
                    "onStartCommand catch valid action StartupFwkConst:createRecordFromBundle"
                )
                val data = msg.data
                // All four keys must be present or the event is dropped; the package name falls
                // back to an empty string only when its stored value is null.
                val recordInfo: AutorunRecord? =
                    if (data != null && data.containsKey(B_TARGET_PACKAGE)
                        && data.containsKey(B_ALLOW_STARTUP) &&
                        data.containsKey(B_CALLER_UID) && data.containsKey(B_CALLER_TYPE)) {
                        AutorunRecord().apply {
                            packageName = data.getString(B_TARGET_PACKAGE, "")
                            callerUid = data.getInt(B_CALLER_UID)
                            allowed = data.getBoolean(B_ALLOW_STARTUP)
                            // The time is taken when the message is handled, not when the event
                            // happened, and dayStart is derived from it.
                            time = System.currentTimeMillis()
                            dayStart = DateTimeUtils.startOfDay(time)
                            // Caller type 1 attributes the start to the target package itself.
                            // Otherwise it is attributed to the package that owns the caller uid.
                            callerPackage = if (data.getInt(B_CALLER_TYPE) == 1) {
                                packageName
                            } else {
                                CommonHelper.getPackageNameByUid(callerUid, applicationContext)
                            }
                        }
                    } else {
                        // extract data error, ignore
                        null
                    }

                if (recordInfo == null || handler == null) {
                    HwLog2.warnLog(TAG, "create a null recordInfo, ignore.")
                } else {
                    handler?.apply {
                        sendMessage(obtainMessage(MESSAGE_RECORD, recordInfo))
                    }
                }
            }
            MESSAGE_RECORD -> {
                // An obj that is not an AutorunRecord becomes null, so nothing is written, but the
                // counter below still advances.
                val record: AutorunRecord? = msg.obj as? AutorunRecord
                try {
                    record?.update(context)
                    // Pre-increment: the first write makes the count 1, so cleanUp runs on writes
                    // 1, 1001, 2001 and so on.
                    if (++insertCount % 1000 == 1) {
                        AutorunRecord.cleanUp(context)
                    }

                    // Reached only after update and cleanUp succeed; an exception in either skips
                    // storing the label.
                    record?.callerPackage?.let { saveLocalizeName(it) }
                } catch (e: SQLiteException) {
                    HwLog2.errorLog(TAG, "update record but occurs SQLiteException.")
                } catch (e: Exception) {
                    HwLog2.errorLog(TAG, "update record but occurs Exception")
                }
            }
            MESSAGE_PACKAGE_INFO_CHANGED -> {
                val data = msg.obj as? String
                @Suppress("UNCHECKED_CAST")
                HwLog2.infoMaskedLazy(TAG, RemovePkgLogSupplier(data) as Function0<String>)
                // A null or empty name only logs a warning and deletes nothing.
                if (context == null || TextUtils.isEmpty(data)) {
                    HwLog2.warnLog("GalnoVioDataMgrHelper", "deleteNotExistPackageRecord params is null!")
                } else {
                    try {
                        // Deletes every row whose packageName equals the removed package under
                        // recordUri's GalnoVioRecordTable path, passing the name as a selection
                        // argument rather than into the where text.
                        val uri = Uri.withAppendedPath(
                            GalnoVioProvider.recordUri,
                            "GalnoVioRecordTable"
                        )
                        context?.apply {
                            contentResolver.delete(
                                uri,
                                "packageName = ? ",
                                arrayOf(data)
                            )
                        }
                    } catch (exception: SQLiteException) {
                        HwLog2.errorLog(
                            "GalnoVioDataMgrHelper", "deleteDataWhenPackageRemoved SQLiteException"
                        )
                    } catch (exception: IllegalArgumentException) {
                        HwLog2.errorLog(
                            "GalnoVioDataMgrHelper",
                            "deleteDataWhenPackageRemoved IllegalArgumentException"
                        )
                    } catch (exception: Exception) {
                        HwLog2.errorLog(
                            "GalnoVioDataMgrHelper", "deleteDataWhenPackageRemoved Exception"
                        )
                    }
                }
            }
            MESSAGE_RECORDS -> {
                // A non-list obj returns at once; the cast does not check element types.
                val resultList = msg.obj as? List<AutorunRecord> ?: return
                if (!resultList.isNullOrEmpty()) {
                    // ArraySet drops duplicate callers, so ten records from one caller yield one
                    // label row.
                    val localize = ArraySet<String>(resultList.size)
                    for (item in resultList) {
                        // The caller is collected before its insert, so its label is still added
                        // if that insert throws.
                        item.callerPackage?.apply { localize.add(this) }
                        try {
                            item.insert(context)
                            // Post-increment here: the test sees the old value, so starting from 0
                            // it is the second write (old value 1) that runs cleanUp, then the one
                            // at old value 1001; this counter is shared with the single-record
                            // path.
                            if (insertCount++ % 1000 == 1) {
                                AutorunRecord.cleanUp(context)
                            }
                        } catch (e: SQLiteException) {
                            HwLog2.errorLog(
                                TAG,
                                "update record list but occurs SQLiteException."
                            )
                        } catch (e: Exception) {
                            HwLog2.errorLog(
                                TAG,
                                "insert or update record list but occurs Exception"
                            )
                        }
                    }

                    val currentContext = context
                    if (currentContext != null && !localize.isEmpty()) {
                        // Times the label lookups and bulk insert for the debug log below.
                        val start = System.currentTimeMillis()
                        val addList = ArrayList<ContentValues>()
                        for (index in localize) {
                            // A row is added only for an installed package.
                            if (AppInfoHelper.getInstance().isInstalled(index)) {
                                addList.add(
                                    ContentValues().apply {
                                        put("packageName", index)
                                        val name = AppInfoHelper.getInstance().getAppLabel(index)
                                        put("localizeName", name)
                                    })
                            }
                        }
                        // When no collected caller is installed, nothing is written and no timing
                        // is logged.
                        if (addList.isEmpty()) {
                            return
                        }
                        try {
                            // One bulkInsert for all labels; if it throws, every label in this
                            // batch is lost, but the records inserted above remain.
                            currentContext.contentResolver?.bulkInsert(
                                GalnoVioProvider.localizeUri,
                                addList.toTypedArray()
                            )
                        } catch (e: SQLiteException) {
                            HwLog2.errorLog(
                                "LocalizeWrapper",
                                "writeLocalizeDataToDB catch SQLiteException"
                            )
                        } catch (e: Exception) {
                            HwLog2.errorLog("LocalizeWrapper", "writeLocalizeDataToDB catch Exception")
                        }
                        // Example: three distinct callers with two installed log origin size 3 and
                        // insert size 2.
                        if (HwLog2.debugEnabled) {
                            val cost = System.currentTimeMillis() - start
                            val costTime = "addBatchLocalizeInfo(),cost time: " + cost.toString()
                            val originListSize = ",origin size: " + localize.size.toString()
                            val insertSize = ", insert size: " + addList.size.toString()
                            Log.i(
                                HwLog2.logTag, "LocalizeWrapper:" + costTime + originListSize + insertSize
                            )
                        }
                    } else {
                        if (HwLog2.debugEnabled) {
                            Log.i(
                                HwLog2.logTag,
                                "LocalizeWrapper:add batch localize info, but context or package list is null"
                            )
                        }
                    }
                }
            }
            // Decodes a batch of parallel arrays, one index per event, into records written later
            // in MESSAGE_RECORDS.
            MESSAGE_STARTRC_RECORDS -> {
                HwLog2.infoLog(
                    TAG,
                    "onStartCommand catch valid action StartupFwkConst:createRecordListFromBundle"
                )

                // Declared outside apply so the lambda can fill them; a key missing from the
                // bundle leaves its array null.
                var targetPkgArray: Array<String>? = null
                var callerUidArray: IntArray? = null
                var resultArray: IntArray? = null
                var autoStartArray: IntArray? = null
                var countArray: IntArray? = null
                var timeStampArray: LongArray? = null
                msg.data?.apply {
                    try {
                        targetPkgArray = getStringArray(B_TARGET_PKG)
                        callerUidArray = getIntArray(B_CALL_UID)
                        resultArray = getIntArray(B_RESULT)
                        autoStartArray = getIntArray(B_AUTO_START)
                        countArray = getIntArray(B_COUNT)
                        timeStampArray = getLongArray(B_TIME_STAMP)
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        HwLog2.errorLog(
                            "GalnoVioRecordInfo",
                            "create record list from bundle but array index out."
                        )
                    } catch (e: IndexOutOfBoundsException) {
                        HwLog2.errorLog(
                            "GalnoVioRecordInfo",
                            "create record list from bundle but index out."
                        )
                    }
                }

                // a missing or short array drops the whole batch
                val resultList: ArrayList<AutorunRecord>? = targetPkgArray?.let { targets ->
                    val records = ArrayList<AutorunRecord>()
                    // Example: targets [a,b] with callerUid [10,11] but count [3] fails at index
                    // 1, making the whole result null even though index 0 was complete.
                    for (index in targets.indices) {
                        val targetPackage = targets[index]
                        // return@let null leaves only the let lambda, which makes resultList null.
                        val callerUid = callerUidArray?.getOrNull(index) ?: return@let null
                        val allow = resultArray?.getOrNull(index) ?: return@let null
                        val callType = autoStartArray?.getOrNull(index) ?: return@let null
                        val count = countArray?.getOrNull(index) ?: return@let null
                        val timeStamp = timeStampArray?.getOrNull(index) ?: return@let null

                        val localInfo = AutorunRecord().apply {
                            this.packageName = targetPackage
                            this.callerUid = callerUid
                            // Only result 1 counts as allowed; 0 or any other value is a denial.
                            allowed = allow == 1

                            // Same rule as the single path: caller type 1 credits the target
                            // package itself, other types the package owning the caller uid.
                            if (callType == 1) {
                                callerPackage = targetPackage
                            } else {
                                callerPackage =
                                    CommonHelper.getPackageNameByUid(callerUid, applicationContext)
                            }
                            // Unlike the single path, each batch entry carries an event count and
                            // its own timestamp, and dayStart comes from that timestamp.
                            this.count = count

                            this.time = timeStamp
                            dayStart = DateTimeUtils.startOfDay(timeStamp)
                        }
                        records.add(localInfo)
                    }
                    records
                }

                if (resultList == null || handler == null) {
                    HwLog2.warnLog(
                        TAG,
                        "AbsRecordInfo.createFromBundle null return, ignore this action."
                    )
                } else {
                    handler?.apply {
                        sendMessage(obtainMessage(MESSAGE_RECORDS, resultList))
                    }
                }
            }
            else -> {
                HwLog2.errorLog(TAG, "handle message but no msg matched")
            }
        }
    }

    /**
     * Keeps the localized name of an installed caller package, so the history can still name it
     * once the package is removed.
     */
    private fun saveLocalizeName(packageName: String) {
        // Returns without writing when the context is unset or the package is no longer installed,
        // so a removed package gets no new label row.
        val currentContext = context ?: return
        if (!AppInfoHelper.getInstance().isInstalled(packageName)) {
            return
        }
        val values = ContentValues().apply {
            put("packageName", packageName)
            put("localizeName", AppInfoHelper.getInstance().getAppLabel(packageName))
        }
        // Same provider and columns as the batch path, with one row; it has no catch of its own,
        // so errors reach the catch in the MESSAGE_RECORD branch.
        currentContext.contentResolver?.bulkInsert(GalnoVioProvider.localizeUri, arrayOf(values))
    }

    companion object {
        private const val TAG = "GalnoVioResidentService"
        /**
         * Intent action whose extras carry startup records into onStartCommand.
         */
        private const val APPSTARTUP_RECORD = "com.hihonor.android.hsm.APPSTARTUP_RECORD"

        /**
         * Keys for a single event, each holding one value.
         */
        private const val B_TARGET_PACKAGE = "B_TARGET_PACKAGE"
        private const val B_ALLOW_STARTUP = "B_ALLOW_STARTUP"
        private const val B_CALLER_UID = "B_CALLER_UID"
        private const val B_CALLER_TYPE = "B_CALLER_TYPE"
        /**
         * Keys for a batch, each holding an array indexed by event.
         */
        private const val B_TARGET_PKG = "B_TARGET_PKG"
        private const val B_CALL_UID = "B_CALL_UID"
        private const val B_RESULT = "B_RESULT"
        private const val B_AUTO_START = "B_AUTO_START"
        private const val B_COUNT = "B_COUNT"
        private const val B_TIME_STAMP = "B_TIME_STAMP"

        /**
         * Message what codes matched in onMessage.
         */
        private const val MESSAGE_PACKAGE_INFO_CHANGED = 1
        private const val MESSAGE_CHANGED = 2
        private const val MESSAGE_RECORD = 4
        private const val MESSAGE_RECORDS = 5
        private const val MESSAGE_STARTRC_RECORDS = 6
        private const val MESSAGE_STARTUP_RECORD = 7

        private val intentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!hasValidAction(context, intent)) {
                    HwLog2.warnLog(TAG, "invalid intent, ignore")
                }
            }
        }
    }
}
