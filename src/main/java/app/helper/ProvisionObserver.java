/*
 * Waits for the device to become provisioned for an AuthorizeManager. Once provisioned, it sets
 * the owner's flag and posts the policy status to the owner's handler: obj is "hsm.policy.status"
 * and what is 1 or 2. It then unregisters itself and clears the owner's reference, so this work
 * happens once. While the device is not provisioned, a change does nothing.
 */
package app.helper;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.ui3.GenericHandler;

public final class ProvisionObserver extends ContentObserver {
    public final AuthorizeManager owner;

    public ProvisionObserver(AuthorizeManager owner, GenericHandler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogBuilder.logBoolean("device provision is changed: ", selfChange, "EnhanceServiceAuthorize");
        if (AuthorizeManager.isDeviceProvisioned()) {
            this.owner.provisioned = true;
            Handler handler = this.owner.settingsObserver;
            // With no handler, only an error is logged and the observer stays registered, so a
            // later change tries again.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "hsm.policy.status";
                message.what = this.owner.getPolicyStatus() ? 1 : 2;
                this.owner.settingsObserver.sendMessage(message);
                AuthorizeManager authorizeManager = this.owner;
                // Unregisters the observer the owner currently holds and nulls the field, so no
                // later provisioning change reaches it.
                if (authorizeManager.provisionObserver != null) {
                    SystemUtils.appContext.getContentResolver().unregisterContentObserver(authorizeManager.provisionObserver);
                    authorizeManager.provisionObserver = null;
                    return;
                }
                return;
            }
            HwLog2.errorLog("EnhanceServiceAuthorize", "device provision is changed, but thread handler is null");
        }
    }
}
