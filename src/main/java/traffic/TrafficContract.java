package traffic;

import android.net.Uri;

/**
 * 数据库表协议
 *
 */
public abstract class TrafficContract {
    public abstract void prepare();
    public abstract String getTableName();
    public abstract void release();

    /**
     * The path under the provider's authority; it is the table's name.
     */
    public String getUriPath() {
        return getTableName();
    }

    /**
     * Whether an insert replaces a row that has the same key.
     */
    public boolean isOnConflictReplace() {
        return false;
    }

    public abstract String getCreateSql();

    public abstract String getDowngradeSql();

    /**
     * prepare() runs before getUriPath() on every call.
     */
    public final Uri getContentUri() {
        prepare();
        return Uri.parse("content://com.hihonor.systemmanager.cyvemex.db.traffic.TrafficDBProvider/"
                + getUriPath());
    }
}
