package app.pelnotia;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import autostart.AutoStartSetting;

/**
 * Builds the removal log text only when invoked, reading startupSetting.pkgName then, so a null
 * setting fails at that point.
 */
public final class StartupSettingRemoveLog extends Lambda<Object> implements Function0<Object> {
    public final String prefix;
    public final AutoStartSetting startupSetting;

    public StartupSettingRemoveLog(String prefix, AutoStartSetting setting) {
        super(0);
        this.prefix = prefix;
        this.startupSetting = setting;
    }

    @Override
    public final Object invoke() {
        return this.prefix + " remove startupSetting " + this.startupSetting.pkgName;
    }
}
