package traffic;

import android.net.Uri;

/**
 * 数据库表协议
 *
 */
public abstract class TrafficContract {
    public abstract void prepare();
    public abstract void getTableName();
    public abstract String getUriPath();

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
