/*
 * Lambda that builds a SparseArray mapping the ids 31 and 37 to action strings when invoked;
 * ConfigTables wraps its singleton in a Kotlin lazy, so the table is built on first use.
 */
package app.config.keys;

import app.context.CommonUtils;

import kotlin.Pair;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ActionCodeTable extends Lambda implements Function0 {
    public static final ActionCodeTable INSTANCE = new ActionCodeTable();

    public ActionCodeTable() {
        super(0);
    }

    @Override
    public final Object invoke() {
        Pair[] actionCodes = new Pair[2];
        // Ids 31 and 37 match the keys used in UriTable and VersionKeyTable.
        actionCodes[0] = new Pair(Integer.valueOf(31), "com.hihonor.systemmanager.action.unifiledpower");
        actionCodes[1] = new Pair(Integer.valueOf(37), "com.hihonor.systemmanager.action.galnovio");
        return CommonUtils.toSparseArray(actionCodes);
    }
}
