/*
 * Maintains the SQLite database "clouds_permission.db" at schema version 14 on top of
 * CloudSqliteHelper. Companion functions build per-feature tables and, for each feature builder, a
 * chain of views: a package list, one view per feature column, and a joined view that left-joins
 * them with defaults. Instance wrappers for insert, replace, bulk insert or replace, query and
 * update catch SQLException and other exceptions, log them and return a sentinel (0, -1 or null)
 * instead of throwing. onCreate builds the concrete tables and the views over
 * PermissionFeatureInnerView, and onUpgrade resets preference flags, drops old objects and reruns
 * onCreate.
 */
package app.privavio

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.context2.SystemUtils
import app.feature.store.FeatureTable
import app.log.HwLog2
import app.utils.CommonHelper
import cloud.db.CloudDbHelper
import cloud.db.CloudDbTables
import ng.FeatureRegistry
import nj.CloudSqliteHelper
import nj.transaction

internal abstract class PermissionDbHelper(context: Context) :
    CloudSqliteHelper(context, "clouds_permission.db", 14) {
    companion object {
        private const val TAG = "GPrivaVioOpenHelper"

        /**
         * Derives a feature's physical table name by suffixing it, e.g. "battery" becomes
         * "battery_GFEATURE_TABLE"; createFeatureViews and replaceFeatureValues use the same rule,
         * so rows written and views read point at the same table.
         */
        fun featureTableName(featureName: String): String =
            "${featureName}_GFEATURE_TABLE"

        // 建立每个功能的表
        fun initFeatureTables(
            db: SQLiteDatabase,
            permissionFeatureBuilders: ArrayList<TempViewNames>
        ) {
            // Collecting table names into a set means builders that share a tableName create the
            // table and its index only once.
            permissionFeatureBuilders.asSequence()
                .map { it.tableName }
                .toSet()
                .forEach {
                    CommonHelper.createTable(
                        db,
                        featureTableName(it),
                        FeatureTable.columns
                    )
                    // The unique index on FeatureTable.uniqueColumns lets later replace calls on
                    // this table overwrite a row that collides on those columns rather than add
                    // another one.
                    CommonHelper.createUniqueIndex(
                        db,
                        featureTableName(it),
                        FeatureTable.uniqueColumns
                    )
                }
        }

        /**
         * 创建权限视图
         */
        fun createFeatureViews(
            db: SQLiteDatabase,
            permissionFeatureBuilders: ArrayList<TempViewNames>
        ) {
            // Each builder yields SQL in a fixed order: package list view, then per-column views,
            // then the join view that references both, so the referenced views are created before
            // the join that reads them.
            permissionFeatureBuilders.forEach { featureBuilder ->
                val tableName = featureTableName(featureBuilder.tableName)
                val pkName = featureBuilder.primaryKeyName
                val columnFilter = featureBuilder.tempViewColumns
                val sqls = arrayListOf<String>()
                // ~ get packages
                fun getSqlCreatePkgView(): String {
                    // Each column name is wrapped in double quotes and comma-joined; for columns a
                    // and b the clause becomes featureName IN ("a","b").
                    val filter = columnFilter.map { column -> "\"${column.name}\"" }
                        .joinToString(",")

                    return StringBuffer().apply {
                        append("CREATE VIEW IF NOT EXISTS ${TempViewNames.pkgListTempViewName(pkName)} ")
                        // DISTINCT gives one row per package that has at least one of the filtered
                        // features, which is the driving side of the later LEFT JOINs.
                        append("AS SELECT DISTINCT packageName FROM $tableName ")
                        append("WHERE featureName IN ($filter);")
                    }.toString()
                }
                sqls += getSqlCreatePkgView()

                // ~ get every column
                fun getSqlCreateEveryColumnView(fd: String?): String {
                    return StringBuilder().apply {
                        append("CREATE VIEW IF NOT EXISTS ${TempViewNames.columnTempViewName(pkName, fd)} ")
                        // fd is nullable; a null name is interpolated as the text null, so the
                        // view would match featureName="null".
                        val select =
                            "SELECT packageName, featureValue FROM $tableName WHERE featureName=\"$fd\""

                        append("AS $select").toString()
                    }.toString()
                }

                sqls += columnFilter.map { column ->
                    getSqlCreateEveryColumnView(column.name)
                }

                // ~ join them together
                run {
                    val pkListViewName = TempViewNames.pkgListTempViewName(pkName)

                    StringBuffer().apply {
                        // Builds e.g. SELECT list.packageName, ifnull(colA.featureValue, 0) a, ...
                        // FROM list LEFT JOIN colA ON ... for each column.
                        append("CREATE VIEW IF NOT EXISTS ${featureBuilder.columnsTableName} ")
                        append("AS SELECT $pkListViewName.packageName")
                        columnFilter.forEach { column ->
                            val colFeatureView = TempViewNames.columnTempViewName(pkName, column.name)
                            // defaultValue is pasted into the SQL as written, so a text default
                            // must carry its own quotes. Example: package p1 with only a=1,
                            // columns a and b both defaulting to 0, gives the row p1, 1, 0.
                            append(", ifnull ($colFeatureView.featureValue, ${column.defaultValue}) ${column.name}")
                        }
                        append(" FROM $pkListViewName")
                        // LEFT JOIN keeps every package from the list view even when it has no row
                        // for a given column, which is what lets ifnull supply the default.
                        val select = columnFilter.map { column ->
                            val columnViewName =
                                TempViewNames.columnTempViewName(pkName, column.name)
                            " LEFT JOIN $columnViewName ON $pkListViewName.packageName = $columnViewName.packageName"
                        }
                        // Each join fragment starts with a space, so joining with an empty
                        // separator still yields valid SQL.
                        val joinClause = select.joinToString("")
                        append(joinClause)
                    }.apply { sqls += this.toString() }
                }

                // ~
                sqls.forEach { CommonHelper.execSqlSafely(db, it) }
            }
        }
    }

    /**
     * Runs in the initializer, so the timeout is set before any getWritableDatabase call opens a
     * connection.
     */
    init {
        // Idle connection timeout in milliseconds
        setIdleConnectionTimeout(30000)
    }

    /**
     * Inserts all rows inside one db.transaction block and counts only rows whose insert did not
     * return -1. Example: three rows where one conflicts gives 2.
     */
    fun bulkInsertInner(tableName: String?, values: Array<ContentValues?>): Int {
        val count: Int? = try {
            val db = writableDatabase
            var inserted = 0
            db.transaction {
                for (value in values) {
                    inserted += if (insert(tableName, null, value) != -1L) 1 else 0
                }
            }
            inserted
        } catch (e: SQLException) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs sql exception with extra msg: ")
            null
        } catch (e: Exception) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs unknown exception with extra msg: ")
            null
        }
        // A caught exception yields null, which becomes 0, so callers cannot tell a failure from a
        // batch where nothing was inserted.
        return count ?: 0
    }

    /**
     * Same flow as bulkInsertInner but with replace, so rows colliding on a unique constraint
     * overwrite the existing row and still count as 1.
     */
    fun bulkReplaceInner(tableName: String, values: Array<ContentValues?>): Int {
        val count: Int? = try {
            val db = writableDatabase
            var replaced = 0
            db.transaction {
                for (value in values) {
                    replaced += if (replace(tableName, null, value) != -1L) 1 else 0
                }
            }
            replaced
        } catch (e: SQLException) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs sql exception with extra msg: bulkReplaceInner")
            null
        } catch (e: Exception) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs unknown exception with extra msg: bulkReplaceInner")
            null
        }
        return count ?: 0
    }

    /**
     * Returns SQLite's row id, or -1 both when insert reports failure and when an exception is
     * caught.
     */
    fun insertInner(tableName: String?, values: ContentValues?): Long {
        val rowId: Long? = try {
            val db = writableDatabase
            db.insert(tableName, null, values)
        } catch (e: SQLException) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs sql exception with extra msg: ")
            null
        } catch (e: Exception) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs unknown exception with extra msg: ")
            null
        }
        return rowId ?: -1L
    }

    /**
     * Opens the writable database even for reads and applies no grouping, having or ordering. The
     * caller owns the returned Cursor and must close it; null means the query failed.
     */
    fun queryInner(
        tableOrViewName: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Cursor? {
        return try {
            val db = writableDatabase
            db.query(tableOrViewName, columns, selection, selectionArgs, null, null, null)
        } catch (e: SQLException) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs sql exception with extra msg: queryInner")
            null
        } catch (e: Exception) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs unknown exception with extra msg: queryInner")
            null
        }
    }

    /**
     * Replaces feature rows of the given feature table. Every row must carry
     * packageName, featureName and featureValue.
     */
    fun replaceFeatureValues(featureName: String, contentValues: Array<ContentValues?>): Int {
        // An empty array returns -1, which is distinct from the 0 returned when a single row
        // fails.
        if (contentValues.isEmpty()) {
            return -1
        }
        // A single row is written with a direct replace and returns 1 on success, or 0 if it lacks
        // a key or the replace fails.
        if (contentValues.size == 1) {
            val values = contentValues[0]
            val rowId: Long
            if (values != null && values.containsKey("packageName") && values.containsKey("featureName")
                && values.containsKey("featureValue")
            ) {
                val tableName = featureTableName(featureName)
                val replaced: Long? = try {
                    val db = writableDatabase
                    db.replace(tableName, null, values)
                } catch (e: SQLException) {
                    HwLog2.errorLog(TAG, "use db safely to exe but occurs sql exception with extra msg: ")
                    null
                } catch (e: Exception) {
                    HwLog2.errorLog(TAG, "use db safely to exe but occurs unknown exception with extra msg: ")
                    null
                }
                rowId = replaced ?: -1L
            } else {
                rowId = -1L
            }
            return if (rowId != -1L) 1 else 0
        }
        // For several rows, every row must be non-null and carry all three keys. One bad row
        // rejects the whole batch with -1 before anything is written. Example: three rows where
        // the second lacks featureValue returns -1.
        val allValid = contentValues.isNotEmpty() && contentValues.all { values ->
            values != null && values.containsKey("packageName") && values.containsKey("featureName")
                    && values.containsKey("featureValue")
        }
        if (allValid) {
            return bulkReplaceInner(featureTableName(featureName), contentValues)
        }
        return -1
    }

    /**
     * Returns the affected-row count from update, or -1 when an exception is caught, unlike the
     * bulk methods, which fall back to 0.
     */
    fun updateInner(
        tableName: String?,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int {
        val count: Int? = try {
            val db = writableDatabase
            db.update(tableName, values, whereClause, whereArgs)
        } catch (e: SQLException) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs sql exception with extra msg: updateInner")
            null
        } catch (e: Exception) {
            HwLog2.errorLog(TAG, "use db safely to exe but occurs unknown exception with extra msg: updateInner")
            null
        }
        return count ?: -1
    }

    override fun onCreate(db: SQLiteDatabase) {
        val permissionFeatureBuilders: ArrayList<TempViewNames> = arrayListOf()
        if (permissionFeatureBuilders.isNotEmpty()) {
            initFeatureTables(db, arrayListOf())
            createFeatureViews(db, arrayListOf())
        }

        try {
            // A failure here is only logged under the tag CloudDBHelper, and creation continues so
            // the views below are still attempted.
            CloudDbTables.createConcreteTables(db)
        } catch (e: SQLException) {
            HwLog2.errorLog("CloudDBHelper", "createConcreteTables exception")
        }

        // 建立视图
        FeatureRegistry.getInstance().getViews().forEach {
            // Each registered view selects distinct packageName plus one column renamed to its
            // alias, skipping NULL rows. For viewName v, column X and alias y this is CREATE VIEW
            // IF NOT EXISTS v AS SELECT DISTINCT packageName AS packageName,X AS y FROM
            // PermissionFeatureInnerView WHERE X IS NOT NULL;.
            val sqlCreateView =
                StringBuffer().apply {
                    append("CREATE VIEW IF NOT EXISTS ${it.viewName}")
                    append(" AS SELECT DISTINCT ")
                    append("packageName")
                    append(" AS packageName")
                    append(",${it.column} AS ${it.alias} FROM PermissionFeatureInnerView")
                    append(" WHERE ${it.column} IS NOT NULL;")
                }.toString()
            CommonHelper.execSqlSafely(db, sqlCreateView)
        }

        // The network view below inverts the stored flags: a column value "1" maps to "false" and
        // any other value, NULL included, maps to "true". vMessageSafe inner-joins the number and
        // link config tables on partner, so a number without a matching partner link is left out.
        FeatureRegistry.getInstance()
        // network permission view
        CommonHelper.execSqlSafely(
            db, "CREATE VIEW IF NOT EXISTS networkOuterView" +
                    " AS SELECT DISTINCT packageName AS packageName, " +
                    "CASE NETWORK_DATA_COL WHEN \"1\" THEN \"false\" ELSE \"true\" END  AS netDataPermission, " +
                    "CASE NETWORK_WIFI_COL WHEN \"1\" THEN \"false\" ELSE \"true\" END  AS netWifiPermission " +
                    " FROM PermissionFeatureInnerView ;"
        )
        // message safe view
        CommonHelper.execSqlSafely(
            db,
            "CREATE VIEW IF NOT EXISTS vMessageSafe " +
                    "as select n.messageNo, l.secureLink " +
                    "from messageSafeNumberConfigTable n, messageSafeLinkConfigTable l " +
                    "WHERE n.partner = l.partner"
        )
    }

    // Delete tables and clear conf upgrading when db upgrading
    final override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int, newVersion: Int
    ) {
        // The concrete instance must be a CloudDbHelper; any other subclass makes this cast throw.
        val helper = this as CloudDbHelper
        // Falls back to the application context when the helper has none; the !! throws if both
        // are null.
        val context = helper.context ?: SystemUtils.getAppContext()
        // Runs before the version check, so every call clears the cloudXmlDataInited flag, and
        // commit writes it synchronously.
        context!!.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS)
            ?.edit()?.putBoolean("cloudXmlDataInited", false)?.commit()

        // Old views and tables are dropped because onCreate only uses CREATE ... IF NOT EXISTS and
        // would otherwise keep the old definitions. Views are dropped before the tables they may
        // read from.
        if (oldVersion < newVersion) {
            CommonHelper.dropView(db, "getapplistView")
            CommonHelper.dropView(db, "notificationView")
            CommonHelper.dropView(db, "networkView")
            CommonHelper.dropView(db, "permissionView")

            CommonHelper.dropTable(db, "addviewTable")
            CommonHelper.dropTable(db, "defaultPermissionCfg")
            CommonHelper.dropTable(db, "securityBlackTable")
            CommonHelper.dropTable(db, "notificationConfigTable")
            CommonHelper.dropTable(db, "unifiedPowerAppsConfigTable")
            CommonHelper.dropTable(db, "messageSafeLinkConfigTable")
            CommonHelper.dropTable(db, "messageSafeNumberConfigTable")
            CommonHelper.dropTable(db, "smartAppsControlCloudTable")
            CommonHelper.dropTable(db, "policyFileCloudTableV2")
            CommonHelper.dropTable(db, "trafficBaselineConfigTable")
            CommonHelper.dropTable(db, "PermissionOuterTable")
            CommonHelper.dropTable(db, "CustomPermissionOuterTable")
            CommonHelper.dropTable(
                db,
                "addviewConfigOuterTable"
            )
            CommonHelper.dropTable(
                db, "hwmarketWBFileCloudTable"
            )
            // Clears every entry in the cloudPolicyConfigFileMsg preferences (mode 0 is
            // MODE_PRIVATE) so policy file state is rebuilt along with the dropped tables.
            helper.context!!.getSharedPreferences(
                "cloudPolicyConfigFileMsg", 0
            ).edit().clear().commit()

            // Recreates the concrete tables and all views on the emptied schema; this must come
            // after the drops for the new definitions to take effect.
            onCreate(db)
        }

        val permissionFeatureBuilders: ArrayList<TempViewNames> = arrayListOf()
        if (permissionFeatureBuilders.isNotEmpty()) {
            initFeatureTables(db, arrayListOf())
            permissionFeatureBuilders.forEach { featureBuilder ->
                val pkName = featureBuilder.primaryKeyName
                val columnNames = featureBuilder.tempViewColumns.map { it.name }.toSet()

                arrayListOf<String>()
                    .apply {
                        // get packages Sql
                        fun getDropPkgSql() = StringBuilder()
                            .append("DROP VIEW ${TempViewNames.pkgListTempViewName(pkName)}")
                            .toString()
                        add(getDropPkgSql())
                        // get every columns Sql
                        fun getDropColumnSql(fd: String?): String {
                            return StringBuilder()
                                .append("DROP VIEW ${TempViewNames.columnTempViewName(pkName, fd)}")
                                .toString()
                        }
                        columnNames.map { fd -> add(getDropColumnSql(fd)) }
                        // final join columns Sql

                        fun getDropColumnsSql(): String {
                            return StringBuilder()
                                .append("DROP VIEW ${featureBuilder.columnsTableName}")
                                .toString()
                        }
                        add(getDropColumnsSql())
                    }
                    .forEach { CommonHelper.execSqlSafely(db, it) }
            }
            createFeatureViews(db, arrayListOf())
        }
    }
}
