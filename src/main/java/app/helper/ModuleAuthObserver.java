/*
 * Watches one module's setting on behalf of an AuthorizeManager. On each change it refreshes the
 * owner's cached OOBE and provisioning flags. It then asks the owner whether the module is
 * authorized and posts the answer to the owner's settingsObserver handler: the message's obj is
 * the module name and what is 1 when authorized or 2 when not. If that handler is null, it only
 * logs and sends nothing.
 */
package app.helper;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import app.ui3.GenericHandler;
import app.log.HwLog2;

public final class ModuleAuthObserver extends ContentObserver {
    public final AuthorizeManager owner;
    public final String module;

    /**
     * Callbacks are delivered on the given handler's thread.
     */
    public ModuleAuthObserver(AuthorizeManager owner, GenericHandler handler, String module) {
        super(handler);
        this.owner = owner;
        this.module = module;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The cached flags are refreshed before the authorization is read, so getAuthorize sees
        // current values.
        this.owner.oobeSatisfied = AuthorizeManager.isOobeSatisfied();
        this.owner.provisioned = AuthorizeManager.isDeviceProvisioned();
        LogBuilder.logBoolean("onChange(): ", selfChange, "EnhanceServiceAuthorize");
        Handler handler = this.owner.settingsObserver;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = this.module;
            StringBuilder sb;
            String status;
            // The result depends on the flags refreshed just above. The what code is the only
            // authorization signal the receiving handler gets.
            if (this.owner.getAuthorize(this.module)) {
                message.what = 1;
                StringBuilder logBuilder = LogUtil.newBuilder("module: ");
                logBuilder.append(this.module);
                status = "have authorized network connect!";
                sb = logBuilder;
            } else {
                message.what = 2;
                StringBuilder logBuilder = LogUtil.newBuilder("module: ");
                logBuilder.append(this.module);
                status = "have unauthorized network connect!";
                sb = logBuilder;
            }
            sb.append(status);
            HwLog2.infoLog("EnhanceServiceAuthorize", sb.toString());
            // Reads the owner's field again instead of the local handler, so the send uses
            // whatever handler the owner holds at this moment.
            this.owner.settingsObserver.sendMessage(message);
            return;
        }
        HwLog2.infoLog("EnhanceServiceAuthorize", "onChange(): thread handler is null!");
    }
}
