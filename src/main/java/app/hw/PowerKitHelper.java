/*
 * Lazily built singleton that asks the power kit service to keep this app's package active for a
 * while, or to drop that request. Holder.getInstance reads lazyInstance, whose factory runs the
 * constructor once. The constructor obtains powerKitProxy only when the current user passes the
 * owner check, so for other users the proxy stays null. setAppKeepActive and releaseAppKeepActive
 * repeat the owner check on each call and skip the service call when the proxy is null.
 * ConnectionCallback only logs connection changes.
 */
package app.hw;

import android.os.RemoteException;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import app.power.ConnectionListener;
import app.power.PowerKitApi;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PowerKitHelper {
    public PowerKitHelper() {
        ConnectionCallback connectionCallback = new ConnectionCallback();
        boolean checkUser = PhoneUtil.checkCurrentUserOwner(false);
        if (checkUser) {
            this.powerKitProxy = PowerKitApi.getInstance(SystemUtils.appContext,
                    connectionCallback);
        } else {
            HwLog2.infoLog("PowerKitHelper", "current user is not support power kit return");
        }
    }

    /**
     * Assigned once in the constructor and never cleared; null when the owner check failed at
     * construction.
     */
    public PowerKitApi powerKitProxy;

    public static final class Holder {
        public static PowerKitHelper getInstance() {
            return (PowerKitHelper) PowerKitHelper.lazyInstance.getValue();
        }
    }

    /**
     * The "done" info log is written whenever the owner check passes, even if the proxy was null
     * or the remote call threw; the warning is logged only when the owner check fails.
     */
    public void releaseAppKeepActive() {
        boolean checkUser = PhoneUtil.checkCurrentUserOwner(false);
        if (checkUser) {
            try {
                if (this.powerKitProxy != null) {
                    PowerKitApi powerKitApi = this.powerKitProxy;
                    String packageName = SystemUtils.appContext.getPackageName();
                    // Release sends false with -1 as the duration and null as the last argument,
                    // where setAppKeepActive sends a real duration and an empty string.
                    powerKitApi.applyKeepActive(false, packageName, -1, null);
                }
            } catch (RemoteException e) {
                HwLog2.errorLog("PowerKitHelper", "releaseAppKeepActive remote exception.");
            }
            HwLog2.infoLog("PowerKitHelper", "releaseAppKeepActive done");
            return;
        }
        HwLog2.warnLog("PowerKitHelper",
                "releaseAppKeepActive, powerKit is not connected or power kit is null.");
    }

    public void setAppKeepActive() {
        boolean checkUser = PhoneUtil.checkCurrentUserOwner(false);
        if (checkUser) {
            try {
                if (this.powerKitProxy != null) {
                    PowerKitApi powerKitApi = this.powerKitProxy;
                    // 180000 ms is three minutes of requested keep-active time.
                    long keepActiveMillis = 180000;
                    String packageName = SystemUtils.appContext.getPackageName();
                    powerKitApi.applyKeepActive(true, packageName, keepActiveMillis, "");
                }
            } catch (RemoteException e) {
                HwLog2.errorLog("PowerKitHelper", "setAppKeepActive remote exception.");
            }
            HwLog2.infoLog("PowerKitHelper", "setAppKeepActive done");
            return;
        }
        HwLog2.warnLog("PowerKitHelper",
                "setAppKeepActive, powerKit is not connected or power kit is null.");
    }

    public static final class ConnectionCallback implements ConnectionListener {
        @Override
        public final void onDisconnected() {
            HwLog2.infoLog("PowerKitHelper", "powerKitConnection service disconnected.");
        }

        @Override
        public final void onConnected() {
            HwLog2.infoLog("PowerKitHelper", "powerKitConnection service connected.");
        }
    }

    public static final class PowerKitHelperFactory extends Lambda implements Function0 {
        public static final PowerKitHelperFactory INSTANCE =
                new PowerKitHelperFactory();

        public PowerKitHelperFactory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new PowerKitHelper();
        }
    }

    /**
     * Kotlin's lazy with no mode argument is synchronized, so PowerKitHelperFactory.invoke runs at
     * most once even when first calls race.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(PowerKitHelperFactory.INSTANCE);
}
