package traffic2;

import android.content.ContentResolver;
import android.database.Cursor;

import app.context2.SystemUtils;
import app.log.HwLog2;
import traffic.TrafficContract;

/**
 * One stored usage total: the bytes a card (imsi) used in one cycle month (year*100+month) for
 * one traffic type (301 plan, 302 leisure time, 303 roaming). It is a row of the trafficrecord
 * table of traffic.db; data is -1 while no row exists.
 */
public final class TrafficRecordEntry {
    private static final String TAG = "TrafficRecordEntry";

    public static final TrafficContract TABLE = new TrafficRecordTable();

    public final String imsi;
    public final int month;
    public final int type;
    public long data = -1L;
    public long recordTime;

    public TrafficRecordEntry(String imsi, int month, int type) {
        this.imsi = imsi;
        this.month = month;
        this.type = type;
    }

    /**
     * Reads the stored row; data stays -1 when there is none.
     */
    public void query() {
        if (imsi == null || SystemUtils.appContext == null) {
            return;
        }
        ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        String[] selectionArgs = {imsi, String.valueOf(type), String.valueOf(month)};
        try (Cursor cursor = resolver.query(TABLE.getContentUri(), new String[] {"data", "recordtime"},
                "imsi = ? and type = ? and month = ?", selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getLong(0);
                recordTime = cursor.getLong(1);
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "query failed: " + e.getMessage());
        }
    }

    private static final class TrafficRecordTable extends TrafficContract {
        @Override
        public void prepare() {
        }

        @Override
        public String getTableName() {
            return "trafficrecord";
        }

        @Override
        public void release() {
        }

        @Override
        public String getCreateSql() {
            return "create table if not exists trafficrecord ( id integer primary key autoincrement, "
                    + "imsi text, type int, month int, data long, recordtime long);";
        }

        @Override
        public String getDowngradeSql() {
            return "DROP TABLE IF EXISTS trafficrecord";
        }
    }
}
