/*
 * Deferred log message giving lock-screen clean as the reason for the stored setting. The setting
 * is appended to the text only when invoke is called, not at construction.
 */
package app.pelnotia;

import autostart.AutoStartSetting;
import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;

public final class LockScreenCleanLog extends Lambda<Object> implements Function0<Object> {
    public final AutoStartSetting lockScreenBean;

    public LockScreenCleanLog(AutoStartSetting autoStartSetting) {
        super(0);
        this.lockScreenBean = autoStartSetting;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("inherited from magic5.x, reason: lock-screen clean, ").append(this.lockScreenBean).toString();
    }
}
