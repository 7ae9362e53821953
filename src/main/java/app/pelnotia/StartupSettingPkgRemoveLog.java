package app.pelnotia;

import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;
import autostart.AutoStartSetting;

/**
 * Deferred log message naming the removed setting and its package; the setting's package name is read when
 * invoked, not at construction.
 */
public final class StartupSettingPkgRemoveLog extends Lambda<Object> implements Function0<Object> {
    public final String pkgName;
    public final AutoStartSetting startupSetting;

    public StartupSettingPkgRemoveLog(String pkgName, AutoStartSetting setting) {
        super(0);
        this.startupSetting = setting;
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("remove startupSetting ").append(this.startupSetting.pkgName).append(" packageName ").append(this.pkgName).toString();
    }
}
