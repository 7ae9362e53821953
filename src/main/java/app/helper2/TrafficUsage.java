package app.helper2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import app.context2.SystemUtils;
import app.database.migration.DbContract;
import app.log.HwLog2;

/**
 * The extra traffic of one SIM card: the bytes added on top of its monthly package, kept with the
 * card's operator row (trafficadjustinfo.adjust_value). The month limit is the package total plus
 * this offset.
 */
public final class TrafficUsage {
    private static final String TAG = "TrafficUsage";
    private static final String COLUMN = "adjust_value";

    public final String imsi;

    /** The extra traffic in bytes, or -1 when the card has none (or before load()). */
    public long offsetBytes = -1L;

    public TrafficUsage(String imsi) {
        this.imsi = imsi;
    }

    /** Reads the card's extra traffic; keeps -1 when no row or no value is stored. */
    public void load() {
        offsetBytes = -1L;
        if (imsi == null) {
            return;
        }
        try (Cursor cursor = SystemUtils.appContext.getContentResolver().query(DbContract.OperatorTable.uri(),
                new String[]{COLUMN}, "imsi = ?", new String[]{imsi}, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                offsetBytes = cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "read the extra traffic failed: " + e.getClass().getSimpleName());
        }
    }

    /** Stores the card's extra traffic (-1 clears it) into its row, inserting the row when missing. */
    public boolean save(long bytes) {
        if (imsi == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN, bytes);
        try {
            ContentResolver resolver = SystemUtils.appContext.getContentResolver();
            if (resolver.update(DbContract.OperatorTable.uri(), values, "imsi = ?", new String[]{imsi}) <= 0) {
                values.put("imsi", imsi);
                if (resolver.insert(DbContract.OperatorTable.uri(), values) == null) {
                    return false;
                }
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "save the extra traffic failed: " + e.getClass().getSimpleName());
            return false;
        }
        offsetBytes = bytes;
        return true;
    }
}
