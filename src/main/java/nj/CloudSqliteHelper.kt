package nj

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Base of the app's database helpers: the file name and schema version, no cursor factory.
 */
abstract class CloudSqliteHelper(context: Context, name: String, version: Int) :
    SQLiteOpenHelper(context, name, null, version)

/**
 * Runs block in one transaction: committed when block returns, rolled back when it throws.
 */
inline fun <T> SQLiteDatabase.transaction(block: SQLiteDatabase.() -> T): T {
    beginTransaction()
    try {
        val result = block()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/** Drops table if it exists. */
fun SQLiteDatabase.dropTable(table: String) {
    execSQL("DROP TABLE IF EXISTS $table")
}
