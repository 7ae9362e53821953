/*
 * Writes one list of package entries into the content-provider table chosen by listType, then
 * announces the change by broadcast. Callers fill values with the rows to insert and pkgNames with
 * the names to log, validate and broadcast before onDataSaved runs. onDataSaved looks up the table
 * URI in ConfigTables, empties some tables first, bulk-inserts the rows, queues a follow-up task
 * for type 33, and sends the action mapped to the type. fieldMap pairs short column keys with full
 * column names for each table type.
 */
package app.whitelist

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.util.SparseArray

import com.hihonor.android.os.UserHandleEx

import app.config2.ConfigFileParser
import app.config.keys.ConfigTables
import app.context.CommonUtils
import app.context2.SystemUtils
import app.helper.LogUtil
import app.cache.DispatchRunnable
import app.concurrent.HsmExecutor
import app.log.HwLog2
import app.rainbow.config2.UnifiedPowerAppsConfigUris
import kotlin.Pair as Pair2
/**
 * listType is the key into the URI map, the action-name map and fieldMap, and it decides which
 * extra steps onDataSaved takes.
 */
open class WhiteBlackListInfo2(@JvmField val listType: Int) : WhiteBlackListInfo() {
    /**
     * These rows go to bulkInsert as one array, in list order; they are the only data written to
     * the table.
     */
    @JvmField
    val values = ArrayList<ContentValues>()

    /**
     * These names are not inserted; they serve logging, isDataValid and the broadcast extra.
     */
    @JvmField
    val pkgNames = ArrayList<String>()

    override fun onDataSaved(context: Context) {
        HwLog2.infoMaskedLazy("WhiteBlackListInfo") {
            LogUtil.newBuilder("updateDatabase of packages:").append(this@WhiteBlackListInfo2.pkgNames).toString()
        }
        try {
            val tableToUriMap = ConfigTables.getUris()
            // This string is used only for the log line that follows.
            val uriStr: String = tableToUriMap.get(listType).toString()
            HwLog2.infoLog("WhiteBlackListInfo", uriStr)
            // These tables are cleared before the new rows are inserted
            if (listType == 31 || listType == 33
                || listType == 37 || listType == 38
            ) {
                // A null selection matches every row, so these types replace their table contents;
                // types such as 36 keep existing rows and gain the new ones.
                context.getContentResolver().delete(
                    tableToUriMap.get(listType), null, null
                )

                if (listType == 31) {
                    // For type 31 the unified power apps config table is also rebuilt from the
                    // bundled XML, after the clear and before the insert.
                    ConfigFileParser.getInstance().updateConfigTable(
                        context,
                        UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable,
                        "cloud/config/unifiedPowerApps.xml"
                    )
                    HwLog2.infoLog("WhiteBlackListInfo", "reStoreAppList: $listType")
                }
            }

            val valuesArray: Array<ContentValues> = values.toTypedArray()
            context.getContentResolver().bulkInsert(tableToUriMap.get(listType), valuesArray)
            if (listType == 33) {
                // This is submitted only after bulkInsert returns, so the task starts with the new
                // type 33 rows already in the table.
                val updateNotificationConfigItemTask = DispatchRunnable(15, this)
                HsmExecutor.executeTask(updateNotificationConfigItemTask, "updateNotificatonConfig")
            }

            // Types with no action name finish after the insert and send no broadcast.
            val actionName = ConfigTables.getActionNames().get(listType) as String?
            if (actionName != null) {
                HwLog2.infoMasked(
                    "WhiteBlackListInfo",
                    ("updateAppLists***action:" + actionName + ", listType:" + listType + ", pkgNameList:"
                        + this.pkgNames)
                )

                val intent: Intent =
                    Intent(actionName).putStringArrayListExtra("updatePkgName", this.pkgNames)
                // The broadcast goes to all users, and only receivers holding the given permission
                // get it.
                context.sendBroadcastAsUser(
                    intent, UserHandleEx.ALL,
                    "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
                )
            }
        } catch (e: SQLException) {
            // Only SQLException is caught and logged. If the insert fails after the delete, the
            // table stays empty and no broadcast is sent.
            HwLog2.errorLog("WhiteBlackListInfo", "SQLException!")
        }
    }

    /**
     * Validity depends only on pkgNames; an empty values list still counts as valid if any name is
     * present.
     */
    override fun isDataValid(): Boolean {
        return !pkgNames.isEmpty()
    }

    /**
     * Example: with version 3 and pkgNames [a, b], this returns "localVersion = 3, name = a, name
     * = b".
     */
    final override fun toString(): String {
        val sb = StringBuffer()
        sb.append(
            LogUtil.newBuilder("localVersion = ").append(
                version
            ).toString()
        )
        for (pkgName in pkgNames) {
            sb.append(", name = $pkgName")
        }

        return sb.toString()
    }

    /**
     * Entries exist for types 31, 33, 36, 37 and 38. In each pair the short key comes first and
     * the full column name second.
     */
    companion object {
        // Short column keys mapped to their full names, per table type
        @JvmField
        val fieldMap: SparseArray<List<Pair2<String, String>>> = CommonUtils.toSparseArray<List<Pair2<String, String>>>(
            Pair2(
                33,
                listOf(
                    Pair2("fbd", "canForbidden"),
                    Pair2("nCfg", "notificationCfg"),
                    Pair2("sCfg", "statusbarCfg"), Pair2("lCfg", "lockscreenCfg"),
                    Pair2("hCfg", "headsubCfg"), Pair2("isC", "isControlled")
                )
            ),
            Pair2(
                33,
                listOf(
                    Pair2("fbd", "canForbidden"),
                    Pair2("nCfg", "notificationCfg"),
                    Pair2("sCfg", "statusbarCfg"), Pair2("lCfg", "lockscreenCfg"),
                    Pair2("hCfg", "headsubCfg"), Pair2("isC", "isControlled")
                )
            ),
            Pair2(
                31,
                listOf(
                    Pair2("isS", "isShow"),
                    Pair2("isP", "isProtected")
                )
            ),
            Pair2(
                36,
                listOf(
                    Pair2("partner", "partner"),
                    Pair2("messageNo", "messageNo"),
                    Pair2("secureLink", "secureLink"), Pair2("status", "status")
                )
            ),
            Pair2(
                37,
                listOf(
                    Pair2("isS", "isShow"),
                    Pair2("isOpr", "operation"),
                    Pair2("isAuto", "autoStart"), Pair2("isWake", "autoAwakedBy"),
                    Pair2("isBg", "background")
                )
            ),
            Pair2(
                38,
                listOf(
                    Pair2("lineStatic", "lineStatic"),
                    Pair2("level", "level"), Pair2("step", "step")
                )
            )
        )
    }
}
