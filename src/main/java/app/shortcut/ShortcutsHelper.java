/*
 * Sets up app shortcuts. initDynamicShortcuts records the application context in a static field
 * and queues a ShortcutsTask on HsmExecutor, while buildShortcutInfo assembles one ShortcutInfo
 * from an id, a label, an icon resource and an Intent.
 */
package app.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import kotlin.jvm.internal.Intrinsics;
import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import evmelix.ShortcutsTask;

public final class ShortcutsHelper {
    public static Context context;

    @TargetApi(25)
    public static final void initDynamicShortcuts(Context appContext) {
        HwLog2.infoLog("ShortcutsHelper", "createDynamicShortcuts");
        // Assigned before the task is submitted, so the shared static context is already set when
        // the queued work starts.
        context = appContext;
        HsmExecutor.executeTask(new ShortcutsTask(6), "addDynamicShortcutsRunnable");
    }

    @TargetApi(25)
    public static final ShortcutInfo buildShortcutInfo(Context context, String shortcutId, String label, int shortcutIconResId, Intent intent) {
        // The same label serves as both short and long label.
        ShortcutInfo build = new ShortcutInfo.Builder(context, shortcutId).setShortLabel(label).setLongLabel(label).setIcon(Icon.createWithResource(context, shortcutIconResId)).setIntent(intent).build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder(context, shortcu\u2026(intent)\n        .build()");
        return build;
    }
}
