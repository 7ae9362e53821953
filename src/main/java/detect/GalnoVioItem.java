/*
 * Counts the distinct packages the startup history shows as allowed since local midnight and turns
 * that count into the item's status and status text. refresh queries on the caller's thread and
 * swaps the set's contents under its lock, so getStatusText sees the whole old set or the whole
 * new one.
 */
package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity;

import app.appcontrol.AutorunRecord;
import app.context2.SystemUtils;
import app.galnovio.table.GalnoVioTable;
import app.log.HwLog2;

import java.util.Calendar;
import java.util.HashSet;

/**
 * The check-up item of startup management: the apps whose starts were let through today, read
 * from the startup history. The item is at risk while there are some; a click opens startup
 * management.
 */
public final class GalnoVioItem extends DetectItem {
    /**
     * Guarded by its own monitor; read and written only in synchronized blocks.
     */
    public final HashSet<String> startedApps = new HashSet<>();

    @Override
    public String getName() {
        return "GalnoVioItem";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String getTitle() {
        return SystemUtils.appContext.getString(R.string.startup_management_title);
    }

    @Override
    public String getStatusText(Context context) {
        if (context == null) {
            return "";
        }
        synchronized (startedApps) {
            // No started apps shows "" rather than "0".
            return startedApps.isEmpty() ? "" : String.valueOf(startedApps.size());
        }
    }

    @Override
    public void refresh() {
        // Start of today in the default time zone: at 14:30 this gives 00:00:00.000 of the same
        // day, and only rows whose day start is at or after it count.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        HashSet<String> found = new HashSet<>();
        try (Cursor cursor = SystemUtils.appContext.getContentResolver().query(AutorunRecord.tableUri(),
                new String[] {GalnoVioTable.PACKAGE_NAME},
                GalnoVioTable.ALLOWED + " = ? and " + GalnoVioTable.DAY_START + " >= ?",
                new String[] {"1", String.valueOf(calendar.getTimeInMillis())}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                found.add(cursor.getString(0));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            HwLog2.errorLog("GalnoVioItem", "query startup records failed: " + e.getMessage());
        }
        synchronized (startedApps) {
            startedApps.clear();
            startedApps.addAll(found);
        }
        setStatus(found.isEmpty() ? STATUS_SAFE : STATUS_RISK);
    }

    @Override
    public Intent buildJumpIntent(Activity activity) {
        if (activity == null) {
            // A null activity gives an empty intent, not null.
            return new Intent();
        }
        return new Intent(activity, StartupNormalAppListActivity.class);
    }
}
