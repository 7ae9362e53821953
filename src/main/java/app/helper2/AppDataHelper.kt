/*
 * Holds static helpers in a companion object, grouped around a few jobs: cursor checks,
 * configuration lookups, JSON builders for voice replies, an analytics map for request events,
 * traffic-notification checks, and copying content-provider views into outer tables. The
 * notification checks read stored timestamps through SettingsDbManager and test them against
 * DateUtils2 time windows, so one timestamp outside its window means a notification may fire
 * again. Each outer-table sync reads its whole view into memory, deletes the destination table,
 * then bulk-inserts the copied rows. Two separate helper instances exist: one built eagerly when
 * the companion loads and one built lazily by the synchronized getter.
 */
package app.helper2

import app.context2.SystemUtils
import app.database.migration.SettingsDbManager
import app.helper.AuthorizeManager
import app.helper.FragmentUtils
import app.helper.LogBuilder
import app.helper.SystemHelper
import app.log.HwLog2
import app.permission2.CommonTableData
import app.rainbow.config2.AddViewOuterTableUris
import app.rainbow.config2.GetAppListOuterTableUris
import app.rainbow.config2.NetworkOuterUris
import app.rainbow.config2.NotificationExOuterTableUris
import app.rainbow.config2.NotificationOuterTableUris
import app.rainbow.config2.OuterViewUris
import app.rainbow.config2.PermissionUris
import app.rainbow.config2.CloudSwitchHelperKt
import app.util.DateUtils2
import com.hihonor.framework.common.ExceptionCode
import com.hihonor.framework.common.Logger
import com.hihonor.framework.common.StringUtils
import com.hihonor.framework.common.hianalytics.LinkedHashMapPack
import request.PowerEvent
import search.ChineseSearchUtils
import security.entry.AppLockEntry
import security.entry.CyveMexEntry
import security.entry.PermissionManagerEntry
import security.entry.PermissionSettingEntry
import security.entry.PowerManagerEntry
import security.entry.SecurityToolEntry
import hi.getDefaultDataSubscriberId
import traffic2.TrafficRecord
import traffic2.TrafficStateProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.view.View
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * The instance itself holds no state; apart from the integer parsing below, every helper lives in
 * the companion object.
 */
class AppDataHelper {
    /**
     * Passes the reader and scale straight to the shared IntegerParser singleton and returns its
     * result as Any. Any IOException from the reader reaches the caller.
     */
    @Throws(java.io.IOException::class)
    fun parseInteger(source: com.airbnb.lottie.parser.moshi.JsonReader, scale: Float): Any =
        com.airbnb.lottie.parser.IntegerParser.INSTANCE.parse(source, scale)

    companion object {
        // Created eagerly and never replaced. It is a different object from the one returned by
        // the instance getter, so the two should not be assumed to be the same.
        @JvmField
        val defaultInstance: app.helper2.AppDataHelper = AppDataHelper()

        // The four SecurityToolEntry fields differ only in the integer given to the constructor (0
        // to 3), and each is built once and shared.
        @JvmField
        val typeTwoProcessor: SecurityToolEntry = SecurityToolEntry(2)

        @JvmField
        val dataParser: CyveMexEntry = CyveMexEntry()

        @JvmField
        val settingsLoader: PowerManagerEntry = PowerManagerEntry()

        @JvmField
        val typeThreeProcessor: SecurityToolEntry = SecurityToolEntry(3)

        @JvmField
        val typeZeroProcessor: SecurityToolEntry = SecurityToolEntry(0)

        @JvmField
        val permissionSettingEntry: PermissionSettingEntry = PermissionSettingEntry()

        @JvmField
        val typeOneProcessor: SecurityToolEntry = SecurityToolEntry(1)

        @JvmField
        val appLockEntry: AppLockEntry = AppLockEntry()

        @JvmField
        val permissionManagerEntry: PermissionManagerEntry = PermissionManagerEntry()

        // Backing field for the lazy instance getter. It is public and mutable, so code that
        // assigns it changes what later instance calls return.
        @JvmField
        var sharedInstance: app.helper2.AppDataHelper? = null

        // Indexed by getSuffix, which guards the range 0..2. The order must stay in step with the
        // user values callers pass in.
        @JvmField
        val suffixes = arrayOf("", "_clone", "_afw")

        // Builds an ordered analytics map for a finished request. Error fields come first, then
        // the host as domain, then the three timing values, and the map keeps that insertion
        // order.
        @JvmStatic
        fun buildReportMap(event: PowerEvent): LinkedHashMap<*, *> {
            val itemBuilder = LinkedHashMapPack()
            val error = event.error
            // A thrown exception takes priority: its code comes from ExceptionCode, its name is
            // the simple class name, and its message is anonymized. Without an exception, the
            // event's own errorCode and exceptionName are used, and no message entry is added.
            if (error != null) {
                itemBuilder.put("error_code", ExceptionCode.getErrorCodeFromException(error))
                itemBuilder.put("exception_name", error.javaClass.simpleName)
                itemBuilder.put("message", StringUtils.anonymizeMessage(error.message))
            } else {
                itemBuilder.put("error_code", event.errorCode)
                itemBuilder.put("exception_name", event.exceptionName)
            }
            // A URL that fails to parse only drops the domain entry and logs a warning. The timing
            // fields after it are still added.
            try {
                itemBuilder.put(
                    "domain",
                    URL(event.url).getHost()
                )
            } catch (e: MalformedURLException) {
                Logger.w(
                    "HaReportHelper",
                    "report host MalformedURLException",
                    e
                )
            }
            itemBuilder.put("req_start_time", event.reqStartTime)
            itemBuilder.put("req_end_time", event.reqEndTime)
            itemBuilder.put("req_total_time", event.reqTotalTime)
            return itemBuilder.getAll()
        }

        @JvmStatic
        fun closeCursor(cursor: Cursor?) {
            if (cursor != null) {
                cursor.close()
            }
        }

        // A null context falls back to the application context, so the result always comes from
        // some Resources configuration and is never null.
        @JvmStatic
        fun getConfiguration(context: Context?): Configuration {
            return (if (context != null) context else SystemUtils.appContext).resources.configuration
        }

        // Builds the shared response fields, then adds the view type and stores viewData under a
        // key equal to that type. For viewType "card", the result holds "viewType":"card" and
        // "card":{...viewData}.
        @JvmStatic
        fun buildVoiceResponse(
            viewType: String?,
            response: String?,
            isFinish: Boolean,
            target: String?,
            action: String?,
            viewData: JSONObject?
        ): JSONObject {
            val result = buildResponseJson(response, isFinish, target, action)
            try {
                result.put("viewType", viewType)
                // In org.json, putting a null value removes the key instead of storing null. A
                // null viewData therefore leaves no entry under the view type.
                result.put(viewType, viewData)
            } catch (e: JSONException) {
                HwLog2.errorLog("HiVoiceUtils", "json obj generate fail")
            }
            return result
        }

        // Every field is stored as a string, and errorCode is always "0". The same response text
        // goes into both the spoken and the displayed field.
        @JvmStatic
        fun buildResponseJson(
            response: String?,
            isFinish: Boolean,
            target: String?,
            action: String?
        ): JSONObject {
            val json = JSONObject()
            try {
                json.put("errorCode", 0.toString())
                json.put("ttsResponse", response)
                json.put("textResponse", response)
                // isFinish becomes the text "true" or "false", not a JSON boolean.
                // buildSessionJson, by contrast, stores isNewSession as a real boolean.
                json.put("isFinish", java.lang.String.valueOf(isFinish))
                json.put("target", target)
                json.put("action", action)
            } catch (e: JSONException) {
                HwLog2.errorLog("HiVoiceUtils", "json obj generate fail")
            }
            return json
        }

        // Returns 0 when there is no view or no resources. Because no package name is passed,
        // getIdentifier has to resolve the name from the type and name alone, and it also returns
        // 0 when nothing matches.
        @JvmStatic
        fun getResourceId(view: View?, name: String?, defType: String?): Int {
            if (view != null) {
                val resources = view.resources
                if (resources != null) {
                    return resources.getIdentifier(name, defType, null as String?)
                }
            }
            return 0
        }

        // Synchronized so that two threads calling at the same moment cannot each create a
        // separate instance. Once sharedInstance is set, it is reused until something assigns the
        // field again.
        @JvmStatic
        @get:Synchronized
        val instance: app.helper2.AppDataHelper
            get() {
                if (sharedInstance == null) {
                    sharedInstance = AppDataHelper()
                }
                return sharedInstance as AppDataHelper
            }

        @JvmStatic
        fun getLocale(context: Context?): Locale {
            return getConfiguration(context).locale
        }

        @JvmStatic
        fun getOrientation(context: Context?): Int {
            return getConfiguration(context).orientation
        }

        // Dereferences context with !!, so a null context throws NullPointerException. Mode 4 is
        // Android's MODE_MULTI_PROCESS, which asks for the file to be reloaded when another
        // process changes it.
        @JvmStatic
        fun isCloudSecurityEnabled(context: Context?): Boolean {
            val sharedPreferences = context!!.getSharedPreferences(
                "hwCloudSecurity",
                4
            )
            // A missing preference file or key counts as "close", so cloud security is off by
            // default.
            val value = sharedPreferences?.getString("SystemManageCloud", "close") ?: "close"
            // Any stored value other than "close" enables the feature, but only when the
            // isNotOptb156 check passes or the authorization policy status is true.
            return value != "close" && (SystemHelper.isNotOptb156() || AuthorizeManager.getInstance()
                .policyStatus)
        }

        // Maps 0 to the first suffix, 1 to "_clone" and 2 to "_afw". Any other value, negative or
        // larger, gives "unknown" and never indexes the array out of range.
        @JvmStatic
        fun getSuffix(user: Int): String {
            return if (user >= 0 && user <= 2) suffixes[user] else "unknown"
        }

        // The key is supplied by the caller, and isNewSession is stored as a JSON boolean. A null
        // value means the key is simply absent, following org.json's put rules.
        @JvmStatic
        fun buildSessionJson(key: String, value: String?, isNewSession: Boolean): JSONObject {
            val json = JSONObject()
            try {
                json.put("isNewSession", isNewSession)
                json.put(key, value)
            } catch (e: JSONException) {
                HwLog2.errorLog("HiVoiceUtils", "json obj generate fail")
            }
            return json
        }

        // Ownership rule: an empty cursor is closed here, but a null cursor and a cursor with rows
        // are returned open. Callers must close a non-empty cursor themselves.
        @JvmStatic
        fun isCursorEmpty(cursor: Cursor?): Boolean {
            if (cursor == null) {
                return true
            }
            if (cursor.count > 0) {
                return false
            }
            cursor.close()
            return true
        }

        // The inverse of isCursorEmpty, with the same rule: the cursor is closed only when it is
        // non-null and has zero rows.
        @JvmStatic
        fun hasCursorRows(cursor: Cursor?): Boolean {
            if (cursor == null) {
                return false
            }
            if (cursor.count > 0) {
                return true
            }
            cursor.close()
            return false
        }

        // Returns -1 when the file is missing, unreadable, fails while reading, or is empty.
        // Otherwise it trims the text and hands it to FragmentUtils.parseIntOrDefault with 0 as
        // the first argument.
        @JvmStatic
        fun readIntFromFile(path: String): Int {
            var content = ""
            try {
                val file = File(path)
                // Lines are joined with no separator, so a file containing "1" and "2" on two
                // lines is read as "12".
                if (file.exists() && file.canRead()) {
                    val sb = StringBuilder()
                    file.forEachLine(StandardCharsets.UTF_8) { sb.append(it) }
                    content = sb.toString()
                }
            } catch (e: Exception) {
                HwLog2.errorLog(
                    "DiskFileReader",
                    "readFileByChars read file error and return empty value."
                )
            }
            // The loop trims every character at or below the space character, which includes
            // newlines and tabs. It first moves i forward to the first visible character, then
            // moves length back to the last one.
            if (content.length > 0) {
                // Trim characters up to ' ' from both ends
                var length = content.length - 1
                var startFound = false
                var i = 0
                // Trace for " 42\n": i stops at 1 on '4', length steps down from 3 to 2 on '2',
                // and the slice is "42". If the text is all whitespace, i ends at length + 1 and
                // the slice is empty.
                while (i <= length) {
                    val charAt = content[if (!startFound) i else length]
                    val isWhitespace = charAt <= ' '
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true
                        } else {
                            i++
                        }
                    } else if (!isWhitespace) {
                        break
                    } else {
                        length--
                    }
                }
                return FragmentUtils.parseIntOrDefault(
                    0,
                    content.subSequence(i, length + 1).toString()
                )
            }
            // Also reached when the file exists but reading fails, because content stays empty in
            // that case.
            HwLog2.warnLog("DiskFileReader", "readFileByInt return invalid value")
            return -1
        }

        // Delegates all matching rules, including any Chinese-specific handling, to
        // ChineseSearchUtils.
        @JvmStatic
        fun isMatch(text: String?, keyword: String?): Boolean {
            return ChineseSearchUtils.matchesSearch(text, keyword)
        }

        // Records the current time under "month_limit_snooze" for this subscriber. The stored
        // timestamp is what later checks compare against.
        @JvmStatic
        fun snoozeMonthLimit(subscriberId: String?) {
            SettingsDbManager.setSettingColumn(
                System.currentTimeMillis(),
                subscriberId,
                "month_limit_snooze",
                false
            )
        }

        // When isNotOptb156 passes, the preference alone decides. Otherwise the cloud maintenance
        // switch must also be on, and inside isCloudSecurityEnabled the policy status then becomes
        // required as well.
        @JvmStatic
        fun isSecurityCloudAllowed(context: Context?): Boolean {
            return if (SystemHelper.isNotOptb156()) isCloudSecurityEnabled(context) else (CloudSwitchHelperKt.isCloudMaintenanceEnabled() && isCloudSecurityEnabled(
                context
            ))
        }

        // The daily warning applies only while usage stays within the month warning threshold
        @JvmStatic
        fun isDailyWarnNeeded(subscriberId: String?): Boolean {
            // Setting 17 holds the last daily-warning timestamp, with -1 meaning none was
            // recorded.
            val longSetting = SettingsDbManager.getLongSetting(
                17,
                subscriberId
            )
            var isMonthWarn = true
            // A timestamp from the start of today through one day minus 1 ms (86400000 ms per day)
            // means a warning was already sent today, so the check stops here.
            if (longSetting != -1L && longSetting >= DateUtils2.startOfToday() && longSetting <= (DateUtils2.startOfToday() + 86400000L) - 1) {
                HwLog2.infoLog(
                    "NotifyPreference",
                    "DailyWarn: had notified today"
                )
                return false
            }
            val record = TrafficRecord.create(
                DateUtils2.getCycleMonthKeyFor(subscriberId),
                TrafficStateProvider.getTrafficState(subscriberId),
                subscriberId
            )
            val warnPercent = SettingsDbManager.getLongSetting(
                14,
                subscriberId
            )
            // The threshold is warnPercent percent of the month limit, rounded down by integer
            // division. For example, 80 and 1000 bytes give 800. A negative limit leaves the
            // threshold at -1.
            val limitBytes = CyveMexServiceHolder.getMonthLimit(subscriberId)
            var bytes: Long = -1
            if (limitBytes >= 0) {
                bytes = (warnPercent * limitBytes) / 100
            }
            val recordedBytes = record.getRecordedBytes()
            // Usage at or below the threshold clears isMonthWarn, and the method returns its
            // negation. With the 800-byte threshold, 500 recorded bytes give true and 900 give
            // false. With no limit set, any non-negative usage gives false.
            if (recordedBytes <= bytes) {
                isMonthWarn = false
            }
            LogBuilder.logBoolean("DailyWarn isMouthWarn = ", isMonthWarn, "NotifyPreference")
            return !isMonthWarn
        }

        // A null subscriber never notifies. With checkDefaultData set, only the subscriber that is
        // currently the default data SIM can pass.
        @JvmStatic
        fun shouldNotifyLimit(subscriberId: String?, checkDefaultData: Boolean): Boolean {
            if (subscriberId == null) {
                return false
            }
            if (checkDefaultData && subscriberId != getDefaultDataSubscriberId()) {
                return false
            }
            val longSetting = SettingsDbManager.getLongSetting(
                13,
                subscriberId
            )
            val cycleDay = DateUtils2.getCycleDay(subscriberId)
            // Notification is due when setting 13 was never written (-1), or when its timestamp
            // falls before the start or after the end of the current billing cycle for this
            // subscriber's cycle day.
            val result =
                longSetting == -1L || longSetting < DateUtils2.cycleStartMillis(
                    cycleDay
                ) || longSetting > DateUtils2.cycleEndMillis(cycleDay)
            LogBuilder.logBoolean("LimitNotify, result is: ", result, "NotifyPreference")
            return result
        }

        // Uses the same cycle-window rule as shouldNotifyLimit, but the last-notified time comes
        // from preferences first, using the same multi-process mode as above.
        @JvmStatic
        fun shouldNotifyMonth(cycleDay: Int, key: String): Boolean {
            val sharedPreferences: SharedPreferences = SystemUtils.appContext.getSharedPreferences(
                "network_stats_update",
                4
            )
            var lastNotified: Long = sharedPreferences.getLong(key, -1)
            // -1 in the preference means no value was found, so SettingsDbManager setting 15 is
            // read instead, using the same key as the subscriber argument.
            if (lastNotified == -1L) {
                lastNotified =
                    SettingsDbManager.getLongSetting(15, key)
            }
            val result = lastNotified == -1L || lastNotified < DateUtils2.cycleStartMillis(
                cycleDay
            ) || lastNotified > DateUtils2.cycleEndMillis(cycleDay)
            LogBuilder.logBoolean("MonthWarn, result is: ", result, "NotifyPreference")
            return result
        }

        // Copies packageName plus one configured column from a source view into two destination
        // columns, replacing the whole destination table.
        @JvmStatic
        fun updateCommonTable(context: Context, commonTableData: CommonTableData) {
            try {
                val cResolver = context.contentResolver
                // A missing resolver or a null query result returns without touching the
                // destination, so its old rows are kept.
                if (cResolver == null) {
                    return
                }
                val query = cResolver.query(
                    commonTableData.sourceUri,
                    null as Array<String?>?,
                    null as String?,
                    null as Array<String?>?,
                    null as String?
                )
                    ?: return
                // use closes the cursor on every path, including when an exception is thrown. All
                // rows are gathered before anything is deleted, so a failure while reading leaves
                // the destination unchanged.
                query.use { cursor ->
                    val arrayList = ArrayList<ContentValues>()
                    val packageNameIndex = cursor.getColumnIndex("packageName")
                    val configIndex =
                        cursor.getColumnIndex(commonTableData.sourceConfigName)
                    while (cursor.moveToNext()) {
                        val contentValues = ContentValues()
                        contentValues.put(
                            commonTableData.destPkgName,
                            cursor.getString(packageNameIndex)
                        )
                        contentValues.put(
                            commonTableData.destConfigName,
                            cursor.getString(configIndex)
                        )
                        arrayList.add(contentValues)
                    }
                    // The delete runs before the insert. An empty source therefore empties the
                    // destination, and a failed bulkInsert leaves the destination empty. Failures
                    // are logged and not rethrown.
                    SystemUtils.deleteUri(context, commonTableData.destUri)
                    val contentResolver = context.contentResolver
                    contentResolver?.bulkInsert(
                        commonTableData.destUri,
                        arrayList.toTypedArray()
                    )
                }
            } catch (e: SQLiteException) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updateCommonTable SQLiteException "
                )
            } catch (e: IllegalArgumentException) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updateCommonTable IllegalArgumentException "
                )
            } catch (e: Exception) {
                HwLog2.errorLog("UpdateOuterTableUtil", "updateCommonTable Exception ")
            }
        }

        // Copies the permission view, the common views and the network view into their outer tables
        @JvmStatic
        fun updateOuterTables(context: Context) {
            // Each of the three stages catches its own exceptions, so a failed permission copy
            // does not stop the common views or the network copy.
            try {
                val cResolver = context.contentResolver
                val query = cResolver?.query(
                    PermissionUris.permissionOuterView,
                    null as Array<String?>?,
                    null as String?,
                    null as Array<String?>?,
                    null as String?
                )
                query?.use { cursor ->
                    val arrayList = ArrayList<ContentValues>()
                    val packageNameIndex = cursor.getColumnIndex("packageName")
                    val permissionCodeIndex = cursor.getColumnIndex("permissionCode")
                    val permissionCfgIndex = cursor.getColumnIndex("permissionCfg")
                    val trustIndex = cursor.getColumnIndex("trust")
                    while (cursor.moveToNext()) {
                        val contentValues = ContentValues()
                        contentValues.put("packageName", cursor.getString(packageNameIndex))
                        contentValues.put(
                            "permissionCode",
                            cursor.getInt(permissionCodeIndex)
                        )
                        // permissionCode and permissionCfg are copied as integers, while
                        // packageName and trust are copied as strings, matching how each column is
                        // read.
                        contentValues.put("permissionCfg", cursor.getInt(permissionCfgIndex))
                        contentValues.put("trust", cursor.getString(trustIndex))
                        arrayList.add(contentValues)
                    }
                    val permissionOuterTable = PermissionUris.permissionOuterTable
                    // Same replace order as updateCommonTable: delete the outer table only after
                    // the cursor has been read, then bulk-insert the collected rows.
                    SystemUtils.deleteUri(context, permissionOuterTable)
                    val contentResolver = context.contentResolver
                    contentResolver?.bulkInsert(
                        permissionOuterTable,
                        arrayList.toTypedArray()
                    )
                }
            } catch (e: SQLiteException) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updatePermissionTableGenByView SQLiteException "
                )
            } catch (e: IllegalArgumentException) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updatePermissionTableGenByView IllegalArgumentException "
                )
            } catch (e: Exception) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updatePermissionTableGenByView Exception "
                )
            }
            // The four common views run one after another, and each one logs and absorbs its own
            // errors inside updateCommonTable.
            updateCommonTable(
                context,
                CommonTableData(
                    OuterViewUris.addViewOuterView,
                    AddViewOuterTableUris.addViewOuterTable,
                    "addviewDefaultValue"
                )
            )
            updateCommonTable(
                context,
                CommonTableData(
                    OuterViewUris.sendNotificationOuterView,
                    NotificationOuterTableUris.notificationOuterTable,
                    "sendNotificationDefaultValue"
                )
            )
            updateCommonTable(
                context,
                CommonTableData(
                    OuterViewUris.notificationSignalOuterView,
                    NotificationExOuterTableUris.notificationExOuterTable,
                    "notificationSignalDefaultValue"
                )
            )
            updateCommonTable(
                context,
                CommonTableData(
                    OuterViewUris.getAppListOuterView,
                    GetAppListOuterTableUris.getAppListOuterTable,
                    "getapplistDefaultValue"
                )
            )
            // The network stage copies the data and Wi-Fi permission columns as strings. A null
            // query result returns early, which skips only this last stage.
            try {
                val cResolver = context.contentResolver
                val query = cResolver?.query(
                    NetworkOuterUris.networkOuterView,
                    null as Array<String?>?,
                    null as String?,
                    null as Array<String?>?,
                    null as String?
                )
                    ?: return
                query.use { cursor ->
                    val arrayList = ArrayList<ContentValues>()
                    val packageNameIndex = cursor.getColumnIndex("packageName")
                    val dataPermissionIndex = cursor.getColumnIndex("netDataPermission")
                    val wifiPermissionIndex = cursor.getColumnIndex("netWifiPermission")
                    while (cursor.moveToNext()) {
                        val contentValues = ContentValues()
                        contentValues.put(
                            "packageName",
                            cursor.getString(packageNameIndex)
                        )
                        contentValues.put(
                            "netDataPermission",
                            cursor.getString(dataPermissionIndex)
                        )
                        contentValues.put(
                            "netWifiPermission",
                            cursor.getString(wifiPermissionIndex)
                        )
                        arrayList.add(contentValues)
                    }
                    val networkOuterTable = NetworkOuterUris.networkOuterTable
                    SystemUtils.deleteUri(context, networkOuterTable)
                    val contentResolver = context.contentResolver
                    contentResolver?.bulkInsert(
                        networkOuterTable,
                        arrayList.toTypedArray()
                    )
                }
            } catch (e: SQLiteException) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updateNetworkTableGenByView SQLiteException "
                )
            } catch (e: IllegalArgumentException) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updateNetworkTableGenByView IllegalArgumentException "
                )
            } catch (e: Exception) {
                HwLog2.errorLog(
                    "UpdateOuterTableUtil",
                    "updateNetworkTableGenByView Exception "
                )
            }
        }
    }
}
