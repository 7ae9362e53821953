/*
 * Deferred log message saying the MDM super white list policy is in use. The policy is read from
 * the ObjectRef when invoke runs, so it shows the setting the ref holds then, not at construction.
 */
package app.pelnotia;

import autostart.AutoStartSetting;
import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class MdmWhiteListLog extends Lambda<Object> implements Function0<Object> {
    public final ObjectRef<AutoStartSetting> policy;

    public MdmWhiteListLog(ObjectRef<AutoStartSetting> objectRef) {
        super(0);
        this.policy = objectRef;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("use MDM super white list policy ,bean = ").append(this.policy.element).toString();
    }
}
