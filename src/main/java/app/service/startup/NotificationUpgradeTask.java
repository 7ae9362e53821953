/*
 * Coroutine body that posts an ongoing notification leading the user into
 * NotificationSwitchManagmentActivity after an upgrade. It builds a PendingIntent carrying the
 * isFirstTUpgrade flag and renders a drawable resource into a bitmap for the small icon. It then
 * posts the result with a fixed id on the high-importance channel. invoke makes a fresh instance
 * and runs invokeSuspend once, which first rethrows any carried failure.
 */
package app.service.startup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import com.hihonor.notificationmanager.ui.NotificationSwitchManagmentActivity;
import com.hihonor.systemmanager.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.hsm.SmartHelper;

import app.context2.SystemUtils;

import app.log.HwLog2;

@DebugMetadata(c = "com.hihonor.systemmanager.service.MainService$notificationUpgrade$1", f = "MainService.kt", l = {}, m = "invokeSuspend")
public final class NotificationUpgradeTask extends SuspendLambda implements Function1<Object, Object> {
    public NotificationUpgradeTask(Continuation<? super NotificationUpgradeTask> continuation) {
        super(1, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new NotificationUpgradeTask((Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((NotificationUpgradeTask) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        HwLog2.infoLog("NotificaitonManagerHelper", "notification T version Upgrade");
        Context context = SystemUtils.appContext;
        Intent intent = new Intent(context, NotificationSwitchManagmentActivity.class);
        intent.putExtra("isFirstTUpgrade", true);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeat run reuses the same PendingIntent
        // and refreshes its extras. FLAG_IMMUTABLE keeps the receiving side from altering the
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bundle bundle = new Bundle();
        // The localized manager title goes into the notification extras under
        // android.extraAppName, alongside the builder's normal fields.
        bundle.putString("android.extraAppName", context.getString(R.string.notification_manager_title));
        // setDefaults(0) turns off the default sound, vibration and lights.
        Notification.Builder builder = new Notification.Builder(context).setAutoCancel(true).setDefaults(0);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_notification_manager_t_upgrade);
        Bitmap bitmap = null;
        if (drawable == null) {
            HwLog2.warnWrapper("NotificaitonManagerHelper", "drawableToBitMap-> get null parameters.");
        } else {
            // The bitmap takes the drawable's intrinsic size, and setBounds over the full canvas
            // makes the draw fill it. For example, a 48 by 48 drawable gives a 48 by 48 ARGB_8888
            // bitmap.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            Bitmap createdBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createdBitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            bitmap = createdBitmap;
        }
        // Ongoing keeps the notification from being swiped away, while auto-cancel removes it once
        // the content intent is tapped.
        Notification notification = builder.setSmallIcon(Icon.createWithBitmap(bitmap)).setWhen(System.currentTimeMillis()).setOngoing(true).setContentText(context.getString(R.string.notification_manager_description)).setContentIntent(contentIntent).setChannelId("hwsystemmanager_high_importance_channel").addExtras(bundle).build();
        ((NotificationManager) context.getSystemService("notification")).notify(1074741842, notification);
        return Unit.INSTANCE;
    }
}
