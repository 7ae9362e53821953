/*
 * Deferred log message for the XML third-party apps white/black list policy. The policy is read
 * from the ObjectRef when invoke runs, so it reflects the setting the ref holds then rather than
 * at construction.
 */
package app.pelnotia;

import autostart.AutoStartSetting;
import kotlin.jvm.functions.Function0;
import app.helper.LogUtil;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class XmlWhiteBlackListLog extends Lambda<Object> implements Function0<Object> {
    public final ObjectRef<AutoStartSetting> policy;

    public XmlWhiteBlackListLog(ObjectRef<AutoStartSetting> objectRef) {
        super(0);
        this.policy = objectRef;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("xml third apps cust whiteBlackList policy ,bean = ").append(this.policy.element).toString();
    }
}
