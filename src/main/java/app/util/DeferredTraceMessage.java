/*
 * A Function0 whose invoke() chooses its behaviour from type and casts first and second to the
 * matching classes. Types 0 to 3 and the default build log text from calendars, a badge insert
 * result, a notification setting, an app-list task or a trash item. Type 4 changes app permission
 * state instead and returns Unit.INSTANCE. The caller must pass objects of the types each case
 * expects, or the casts throw ClassCastException.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;

import app.badge.IconBadgeFragment;
import app.helper.LogUtil;
import app.hsm.PermissionApp2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.NotificationCfgInfo;
import app.permissionui.OnItemActionListener;
import app.permissionui.PermissionAppListViewHolder;
import app.sensor.utils.SensorDataUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import trash.TrashItem;

public final class DeferredTraceMessage implements Function0 {

    public final int type;
    public final Object first;
    public final Object second;

    public DeferredTraceMessage(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0: {
                // Logs both instants in milliseconds. It is created by isBeforeCycleDay with the
                // cycle day first and now second.
                Calendar calendarFirst = (Calendar) first;
                Calendar calendarSecond = (Calendar) second;
                StringBuilder builder = LogUtil.newBuilder("calendar = ");
                builder.append(calendarFirst.getTimeInMillis());
                builder.append(" now = ");
                builder.append(calendarSecond.getTimeInMillis());
                return builder.toString();

            }
            case 1: {
                Uri uri = (Uri) first;
                ContentValues value = (ContentValues) second;
                Uri contentUri = NotificationDbAdapter.badgeUri;
                StringBuilder builder = LogUtil.newBuilder("add success:");
                // Logs only whether the insert returned a URI, not the URI itself.
                builder.append(uri != null).append(",value = ").append(value);
                return builder.toString();
            }
            case 2: {
                NotificationCfgInfo info = (NotificationCfgInfo) first;
                ContentValues values = (ContentValues) second;
                Uri contentUri = NotificationDbAdapter.badgeUri;
                StringBuilder builder = LogUtil.newBuilder("pkg name: ");
                builder.append(info.packageName).append("value: ").append(values);
                return builder.toString();
            }
            case 3: {
                IconBadgeFragment.LoadAppsTask loadAppsTask = (IconBadgeFragment.LoadAppsTask) first;
                List appCfgList = (List) second;
                // Reports the list size and the task's showAllApps flag.
                return "doInbBackground appCfgList:" + appCfgList.size() + ", and mIsDot: " + loadAppsTask.showAllApps;
            }
            case 4: {
                PermissionAppListViewHolder viewHolder = (PermissionAppListViewHolder) first;
                PermissionApp2 listItem = (PermissionApp2) second;
                int viewType = PermissionAppListViewHolder.SINGLE_CHOICE_LAYOUT;
                // Calls trySetMode with the item's uid, mode 2 and package name, then notifies the
                // holder's listener, if one is set, about the holder's own listItem. Each call to
                // invoke repeats both calls.
                SensorDataUtils.AppOpsHelper.trySetMode(listItem.getUid(), 2, listItem.packageName);
                OnItemActionListener listener = viewHolder.listener;
                if (listener != null) {
                    listener.onItemAction(viewHolder.listItem, 2);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Logs the item's name and its size text formatted with the given context.
                TrashItem item = (TrashItem) first;
                Context context = (Context) second;
                StringBuilder builder = LogUtil.newBuilder("title: ");
                builder.append(item.getName()).append(", description: ").append(item.getSizeText(context));
                return builder.toString();
            }
        }
    }
}
