/*
 * Reads the first row of a cursor into a NotificationCfgInfo for one channel and user. When
 * updateDb is set, it passes that info with the given NotificationChannel to the adapter backend's
 * updateSingleChannel. The fields are captured at construction so the cursor can arrive later
 * through apply.
 */
package app.notification.db;

import android.app.NotificationChannel;
import android.database.Cursor;

import app.log.HwLog2;
import app.notification2.NotificationCfgInfo;

import java.util.function.Function;

public final class ChannelLoadFunction implements Function {
    public final NotificationDbAdapter dbAdapter;
    public final String channelId;
    public final int userId;
    public final boolean updateDb;
    public final NotificationChannel channel;

    public ChannelLoadFunction(NotificationDbAdapter dbAdapter, String channelId, int userId, boolean updateDb, NotificationChannel channel) {
        this.dbAdapter = dbAdapter;
        this.channelId = channelId;
        this.userId = userId;
        this.updateDb = updateDb;
        this.channel = channel;
    }

    @Override
    public final Object apply(Object input) {
        NotificationDbAdapter notificationDbAdapter = this.dbAdapter;
        String id = this.channelId;
        int user = this.userId;
        boolean shouldUpdate = this.updateDb;
        NotificationChannel notificationChannel = this.channel;
        Cursor cursor = (Cursor) input;
        notificationDbAdapter.getClass();
        NotificationCfgInfo notificationCfgInfo = null;
        // A null or empty cursor gives null, and no backend call is made.
        if (cursor == null || !cursor.moveToNext()) {
            return null;
        }
        HwLog2.infoLog("NotificationDBAdapter", "getAndUpdateSingleChannel:cursor is not empty");
        // moveToNext above already advanced to test for a row, so moveToFirst rewinds and
        // fromCursor reads the first row.
        cursor.moveToFirst();
        NotificationCfgInfo cfgInfo = new NotificationCfgInfo(id, user);
        cfgInfo.fromCursor(cursor);
        // The same cfgInfo is returned whether or not the backend was updated.
        if (shouldUpdate) {
            notificationDbAdapter.backend.updateSingleChannel(cfgInfo, notificationChannel);
            notificationCfgInfo = cfgInfo;
        } else {
            notificationCfgInfo = cfgInfo;
        }
        return notificationCfgInfo;
    }
}
