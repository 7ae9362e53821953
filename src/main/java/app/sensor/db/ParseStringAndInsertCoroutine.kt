/*
 * Imports per-package sensor-read definitions from a JSON array into a rebuilt local table, then
 * applies each definition to the package across users. The suspending entry point wraps the import
 * in a 5-second timeout and maps a timeout to 0. The blocking variant runs that same path on the
 * caller's thread.
 */
package app.sensor.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.context2.SystemUtils
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

class ParseStringAndInsertCoroutine(private val version: Int, private val jsonData: String?) {

    suspend fun parseStringAndInsert(): Long {
        return withTimeoutOrNull(5000L) { InsertCloudDefsCoroutine(version, jsonData).run() } ?: 0L
    }

    /** parseStringAndInsert for callers outside coroutines: blocks the calling thread. */
    fun parseStringAndInsertBlocking(): Long = runBlocking { parseStringAndInsert() }

    class InsertCloudDefsCoroutine(private val version: Int, private val jsonData: String?) {

        // Recreates the cloud definition table from the JSON data, then applies every stored definition.
        fun run(): Long {
            // Null JSON returns 0 without opening the database.
            val data = jsonData ?: return 0L
            var insertCount = 0L
            val dbHelper = SensorCloudDbHelper(version)
            val db = dbHelper.writableDatabase

            // The table is dropped and recreated before parsing, so old definitions are gone even
            // if parsing later fails.
            db.execSQL("drop table if exists read_sensor_data_cloud_def")
            dbHelper.onCreate(db)

            val grantList: MutableList<Pair<String, String>> = mutableListOf()

            try {
                val jsonArray = JSONArray(data)
                val count = jsonArray.length()
                for (i in 0 until count) {
                    val item = jsonArray.optJSONObject(i)
                    if (item != null) {
                        val pkgName = item.optString("pkgName")
                        // Items lacking pregrant, pkgName or the definition string are skipped and
                        // not counted.
                        val pregrant = item.optJSONObject("pregrant") ?: continue
                        val cloudDef = pregrant.optString("HONOR_OP_READ_SENSOR_DATA")
                        if (pkgName.isNotEmpty() && cloudDef.isNotEmpty()) {
                            grantList.add(Pair(pkgName, cloudDef))
                            val values = ContentValues().apply {
                                put("pkgName", pkgName)
                                put("cloud_def", cloudDef)
                            }
                            // A row that conflicts with a table constraint replaces the existing
                            // row. insertCount still counts it, so the count reflects accepted
                            // items, not distinct rows.
                            db.insertWithOnConflict(
                                "read_sensor_data_cloud_def",
                                null,
                                values,
                                SQLiteDatabase.CONFLICT_REPLACE
                            )
                            insertCount++
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed import stores version 1, the one getDbVersion reports for no import, so
                // the next refresh imports again.
                try { db.version = 1 } catch (_: Exception) {}
            } finally {
                // The database and helper are closed even after a parse failure, and close errors
                // are ignored.
                try { db.close() } catch (_: Exception) {}
                try { dbHelper.close() } catch (_: Exception) {}
            }

            val pm = SystemUtils.appContext.packageManager
            // Definitions are applied after the database is closed. This includes the ones
            // collected before any parse exception, so a partial import is still partly applied.
            for (pair in grantList) {
                val pkgName = pair.first
                val cloudDef = pair.second
                val dataDir = SensorCloudDbHelper.dataDir
                SensorCloudDbHelper.CloudDbUtils.applyModeToAllUsers(pm, pkgName, cloudDef)
            }

            // After a failure partway through, the count covers only the items accepted before it.
            return insertCount
        }
    }
}
