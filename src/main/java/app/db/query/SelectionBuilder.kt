/*
 * Builds a SQL selection string and its argument array together. The first column is compared with
 * value, either exactly or through LIKE, and every non-empty extra column adds an "= ?" clause.
 */
package app.db.query

import app.context2.SystemUtils

class SelectionBuilder(var value: String) {
    var exactMatch = false

    fun buildSelection(column: String, vararg extraColumns: String): String {
        val sb = StringBuilder(column)
        sb.append(if (exactMatch) " = ?" else " like ?")
        for (col in extraColumns) {
            if (col.isNotEmpty()) {
                sb.append(" AND $col = ?")
            }
        }
        return sb.toString()
    }

    fun buildArgs(vararg extraValues: String): Array<String> {
        // Without an exact match the value is matched as a suffix.
        val baseArgs = SystemUtils.arrayListOf(if (exactMatch) value else "%$value")
        // Empty extra values are dropped here, just as empty extra columns are dropped in
        // buildSelection, so callers must leave matching positions empty for the placeholders and
        // arguments to line up. For example, with value "12" and no exact match, columns ("a", "")
        // give "c like ? AND a = ?" with args ["%12"] plus any non-empty values.
        val extraNonEmpty = extraValues.filter { it.isNotEmpty() }
        baseArgs.addAll(extraNonEmpty)
        return baseArgs.map { it.toString() }.toTypedArray()
    }
}
