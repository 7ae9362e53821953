/*
 * Applies stored notification settings to the live notification backend by walking a Cursor row by
 * row, with mType choosing one of two passes. Type 0 reads only package names, resolves each app's
 * uid through AppInfoHelper, and turns notifications on for apps that are neither forbidden nor
 * already enabled. Any other type rebuilds a NotificationCfgInfo from each row and copies it onto
 * the matching existing channel, using the uid stored in that row. Both passes read the cursor to
 * its end and do not close it.
 */
package app.notification.db;

import android.app.NotificationChannel;
import android.database.Cursor;
import android.text.TextUtils;

import app.applist.NotificationHelper;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.log.HwLog2;
import app.notification2.NotificationBackend;
import app.notification2.NotificationCfgInfo;

import java.util.function.Consumer;

public final class ChannelRestorer implements Consumer {
    public final int mType;

    public final NotificationConfigDao owner;

    public ChannelRestorer(NotificationConfigDao owner, int type) {
        this.mType = type;
        this.owner = owner;
    }

    @Override
    public final void accept(Object item) {
        // Each case returns only when moveToNext fails, so case 0 never runs on into the default
        // pass.
        switch(this.mType) {
            case 0: {
                NotificationConfigDao dao = this.owner;
                Cursor cursor = (Cursor) item;
                while(true) {
                    if (!cursor.moveToNext()) {
                        return;
                    }

                    String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                    String emptyMessage = "pkgName is empty";
                    if (TextUtils.isEmpty(pkgName)) {
                        HwLog2.warnLog("NotificationDBHelper", emptyMessage);
                    } else {
                        AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(pkgName);
                        if (appInfo != null) {
                            // Forbidden apps stay off and enabled apps need no write, so only
                            // disabled, non-forbidden apps reach setNotificationsEnabled.
                            if (NotificationHelper.isNotificationForbidden(appInfo.uid, pkgName) || (dao.backend.areNotificationsEnabled(appInfo.uid, pkgName))) {
                                continue;
                            }

                            HwLog2.infoLog("NotificationDBHelper", "upgradeFrom21To22 process: " + pkgName);
                            dao.backend.setNotificationsEnabled(appInfo.uid, pkgName, true);
                        } else {
                            // Packages unknown to AppInfoHelper are logged and skipped rather than
                            // stopping the pass.
                            HwLog2.warnLog("NotificationDBHelper", "hsmPkgInfo is null");
                        }
                    }
                }
            }
            default: {
                NotificationConfigDao dao = this.owner;
                Cursor cursor = (Cursor) item;
                while(true) {
                    if (!cursor.moveToNext()) {
                        return;
                    }

                    NotificationCfgInfo cfgInfo = new NotificationCfgInfo();
                    cfgInfo.fromCursor(cursor);
                    // Rows with no package name, with no channel id, or whose channel no longer
                    // exists in the backend are skipped; this pass only updates existing channels
                    // and creates none.
                    if (!TextUtils.isEmpty(cfgInfo.packageName)) {
                        if (TextUtils.isEmpty(cfgInfo.channelId)) {
                            continue;
                        }

                        NotificationBackend backend = dao.backend;
                        String packageName = cfgInfo.packageName;
                        int uid = cfgInfo.uid;
                        String channelId = cfgInfo.channelId;
                        NotificationChannel channel = backend.getNotificationChannel(uid, packageName, channelId);
                        if (channel == null) {
                            continue;
                        }

                        dao.backend.updateSingleChannelFromConfig(cfgInfo, channel);
                    }
                }
            }
        }
    }
}
