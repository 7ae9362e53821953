/*
 * Reads and writes per-SIM rows, keyed by imsi, in the settings, operator and usage tables through
 * the app's content resolver. Most getters and setters go through querySettingRow or
 * queryOperatorRow, which query the rows matching the imsi and hand the open cursor to a processor
 * lambda. The caller casts the lambda's result back and substitutes a default ("", -1 or false)
 * when it is null. Neither helper runs the processor when more than one row matches, and the
 * settings helper also deletes the extra rows. sumDataUsage adds up usage records over a time
 * window, prorating records that only partly overlap it.
 */
package app.database.migration

import android.content.ContentValues
import android.database.Cursor
import android.util.ArrayMap
import app.context2.SystemUtils
import app.log.HwLog2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

object SettingsDbManager {

    @JvmStatic
    fun getStringSetting(column: Int, imsi: String): String {
        // This reads from the operator table. A null result becomes "", which happens when the
        // query returns no cursor, when several rows match, or when the processor yields null.
        return queryOperatorRow(imsi, ReadStringColumn(column)) as String? ?: ""
    }

    @JvmStatic
    fun getIntSetting(column: Int, imsi: String): Int {
        return querySettingRow(imsi, ReadIntColumn(column)) as Int? ?: -1
    }

    @JvmStatic
    fun setOperatorInfo(imsi: String, provider: String?, brand: String?): Boolean {
        // With no row for the imsi, this inserts one; with exactly one row, it updates that row.
        // The result is true only when the update touched at least one row or the insert returned
        // a uri.
        return queryOperatorRow(imsi, { cursor ->
            val values = ContentValues()
            values.put("imsi", imsi)
            values.put("adjust_provider", provider)
            values.put("adjust_brand", brand)
            val uri = DbContract.OperatorTable.uri()
            val resolver = SystemUtils.appContext.contentResolver
            if (cursor.count == 1 || cursor.count == 0) {
                if (cursor.count == 1) {
                    resolver.update(uri, values, "imsi=?", arrayOf(imsi)) > 0
                } else {
                    resolver.insert(uri, values) != null
                }
            } else {
                HwLog2.errorLog("CyveMexDbManager", "set operator info but table is error!")
                false
            }
        }) as Boolean? ?: false
    }

    @JvmStatic
    fun setProvinceInfo(imsi: String, province: String?, provinceCode: String?): Boolean {
        return queryOperatorRow(imsi, { cursor ->
            val values = ContentValues()
            values.put("imsi", imsi)
            values.put("adjust_province", province)
            // provinceCode is stored in the adjust_city column.
            values.put("adjust_city", provinceCode)
            val uri = DbContract.OperatorTable.uri()
            val resolver = SystemUtils.appContext.contentResolver
            if (cursor.count == 1 || cursor.count == 0) {
                if (cursor.count == 1) {
                    resolver.update(uri, values, "imsi =? ", arrayOf(imsi)) > 0
                } else {
                    resolver.insert(uri, values) != null
                }
            } else {
                HwLog2.errorLog("CyveMexDbManager", "set province info but table is error!")
                false
            }
        }) as Boolean? ?: false
    }

    @JvmStatic
    fun setSettingColumn(value: Any?, imsi: String?, columnName: String, useInsert: Boolean): Boolean {
        HwLog2.infoLog("CyveMexDbManager", "set setting columns info and columns name is $columnName")
        // The result is false when imsi is null, when the query fails, or when duplicate rows are
        // found and pruned instead of written.
        return querySettingRow(imsi, UpsertSetting(value, columnName, imsi, useInsert)) as Boolean? ?: false
    }

    @JvmStatic
    fun setMonthLimit(value: Long, imsi: String) {
        setSettingColumn(value, imsi, "month_limit_byte", false)
    }

    // Type 1 sums records inside the range; types 2 and 3 prorate records spanning the start or end time.
    @JvmStatic
    fun sumDataUsage(imsi: String, startTime: Long, endTime: Long, type: Int): Long {
        var selection: String
        var selectionArgs: Array<String>
        when (type) {
            1 -> {
                selection = "imsi =? and start_time >=? and end_time <=? "
                selectionArgs = arrayOf(imsi, startTime.toString(), endTime.toString())
            }
            2 -> {
                // Type 2 selects records that straddle startTime: they end after it and start
                // before it.
                selection = "imsi =? and end_time >? and start_time <? "
                selectionArgs = arrayOf(imsi, startTime.toString(), startTime.toString())
            }
            3 -> {
                selection = "imsi =? and end_time >? and start_time <? "
                selectionArgs = arrayOf(imsi, endTime.toString(), endTime.toString())
            }
            else -> {
                selection = ""
                selectionArgs = arrayOf()
            }
        }
        val resolver = SystemUtils.appContext.contentResolver
        val uri = DbContract.UsageTable.URI
        val projection = DbContract.USAGE_COLUMNS
        val resultCursor = resolver.query(uri, projection, selection, selectionArgs, null)
        if (resultCursor != null) {
            resultCursor.use { c ->
                var total = 0L
                val durationIndex = c.getColumnIndex("duration")
                while (c.moveToNext()) {
                    val recordEndTime = c.getLong(c.getColumnIndex("end_time"))
                    // Type 1 never prorates, so it skips reading duration.
                    val duration = if (type == 1) 0L else c.getLong(durationIndex)
                    val recordStartTime = c.getLong(c.getColumnIndex("start_time"))
                    val usageBytes = c.getLong(c.getColumnIndex("data_usage"))
                    val value = when (type) {
                        1 -> usageBytes
                        // The share after startTime is prorated by the stored duration column, not
                        // by end minus start. For example, a record ending at 200 with duration
                        // 100 and 1000 bytes, and startTime 150, gives (200-150)*1000/100 = 500. A
                        // zero duration contributes nothing here.
                        2 -> if (duration == 0L) 0L else (recordEndTime - startTime) * usageBytes / duration
                        // For example, a record starting at 100 with duration 100 and 1000 bytes,
                        // and endTime 130, gives (130-100)*1000/100 = 300. Unlike type 2, a zero
                        // duration counts the whole record.
                        3 -> if (duration == 0L) usageBytes else (endTime - recordStartTime) * usageBytes / duration
                        else -> 0L
                    }
                    total += value
                }
                return total
            }
        } else {
            // With no cursor, the sum is 0.
            return 0L
        }
    }

    // Deletes every row of the cursor except the last one.
    @JvmStatic
    fun deleteDuplicateIds(cursor: Cursor) {
        val ids = HashSet<String>()
        // The cursor starts before its first row, so this loop visits every row. Only the row
        // positioned last in the cursor survives. The set drops repeated ids.
        while (cursor.moveToNext()) {
            if (!cursor.isLast) {
                ids.add(cursor.getInt(0).toString())
            }
        }
        val idArray = ids.toTypedArray()
        HwLog2.infoLog("CyveMexDbManager", "delete id's ${idArray.contentToString()}")
        val resolver = SystemUtils.appContext.contentResolver
        // One "?" placeholder is built per collected id.
        resolver.delete(DbContract.SettingsTable.uri(), "id IN (${idArray.joinToString(",") { "?" }})", idArray)
    }

    @JvmStatic
    fun querySettingRow(imsi: String?, processor: (Cursor) -> Any?): Any? {
        val resolver = SystemUtils.appContext.contentResolver
        val uri = DbContract.SettingsTable.uri()
        val projection = DbContract.SETTINGS_COLUMNS
        // A null imsi returns null before any query runs, so every caller falls back to its
        // default.
        if (imsi == null) {
            return null
        }
        val selectionArgs = arrayOf(imsi)
        return resolver.query(uri, projection, "imsi=?", selectionArgs, null)?.use { cursor ->
            if (cursor.count > 1) {
                HwLog2.errorLog("CyveMexDbManager", "get settings cursor but table occurs error!")
                deleteDuplicateIds(cursor)
                null
            } else {
                processor(cursor)
            }
        }
    }

    @JvmStatic
    fun queryOperatorRow(imsi: String?, processor: (Cursor) -> Any?): Any? {
        val resolver = SystemUtils.appContext.contentResolver
        val uri = DbContract.OperatorTable.uri()
        val projection = DbContract.OPERATOR_COLUMNS
        if (imsi == null) {
            return null
        }
        val selectionArgs = arrayOf(imsi)
        // Duplicate operator rows are only logged here. They are not deleted, so every later call
        // keeps returning null until the table is repaired.
        return resolver.query(uri, projection, "${DbContract.OPERATOR_COLUMNS[1]} =? ", selectionArgs, null)?.use { cursor ->
            if (cursor.count > 1) {
                HwLog2.errorLog("CyveMexDbManager", "handle data in adjustment cursor but table is error, table count ${cursor.count}")
                null
            } else {
                processor(cursor)
            }
        }
    }

    @JvmStatic
    fun getLongSetting(column: Int, imsi: String?): Long {
        return querySettingRow(imsi, ReadLongSetting(column)) as Long? ?: -1L
    }

    /** The data used by video calls of the SIM imsi between startTime and endTime. */
    @JvmStatic
    suspend fun getVideoCallBytesInPeriod(imsi: String, startTime: Long, endTime: Long): Long {
        val total = Ref.LongRef()
        // coroutineScope returns only after every coroutine started inside it has completed, so
        // total.element is read once all that work is done.
        coroutineScope { videoCallBytesInPeriod(this@SettingsDbManager, imsi, startTime, endTime, total) }
        return total.element
    }

    @JvmStatic
    fun getAdjustType(imsi: String): Int {
        // The adjust type is stored in setting column 19. It comes back as -1 when it is absent.
        return getIntSetting(19, imsi)
    }

    @JvmStatic
    fun saveSettings(settings: ArrayMap<String, Any?>) {
        // A missing imsi entry is passed as an empty string rather than null, so the query still
        // runs.
        val imsi = settings["imsi"]?.toString() ?: ""
        querySettingRow(imsi, UpdateSettings(imsi, settings))
    }

    class UsageRecord {
        @JvmField
        var usageLimit = -1L
        @JvmField
        var simType = -1
        @JvmField
        var state = -1
        @JvmField
        var lastTime = -1L
    }
}
