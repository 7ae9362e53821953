/*
 * Describes the packagesetting table to the traffic database contract: its name, a create
 * statement with an autoincrement id, an imsi text column and an init_time long column, and a drop
 * statement as the downgrade SQL. prepare and release do nothing, and Creator builds a new
 * instance each call.
 */
package packagesetting;

import traffic.TrafficContract;

/**
 * The packagesetting table: when the data plan of each IMSI was first set.
 */
public final class PackageSettingTable extends TrafficContract {
    public static final String TABLE_NAME = "packagesetting";

    @Override
    public final String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public final String getCreateSql() {
        // "if not exists" lets this statement run again when the table is already there.
        return "create table if not exists packagesetting ( id integer primary key autoincrement, imsi text, init_time long);";
    }

    @Override
    public final String getDowngradeSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void release() {
    }

    /**
     * Makes the table's contract.
     */
    public static final class Creator {
        public PackageSettingTable create() {
            return new PackageSettingTable();
        }
    }
}
