/*
 * Binder that registers itself with a system service as a thermal callback and passes each level
 * it receives to a ThermalListener. connect looks up the service by name, links this object as its
 * death recipient and registers the binder. On failure, or when the service dies, message 273 is
 * posted with a 4 second delay to a lazily created SafeHandler. handleMessage retries connect
 * while retryCount is below 4, after which the listener gets onConnectFailed. Transactions with
 * code 1 carry an int level, which is forwarded to onThermalLevel.
 */
package thermal.callback;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.iaware.IAwareSdkEx;
import com.hihonor.android.os.ServiceManagerEx;

import common.handler.SafeHandler;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.log.HwLog2;
import app.context2.SystemUtils;

public final class ThermalCallback extends Binder implements IBinder.DeathRecipient, SafeHandler.MessageCallback {
    /**
     * Set only after linking and registration succeed, and connect returns early while it is
     * non-null.
     */
    public IBinder service;
    public final ThermalListener listener;
    /**
     * Counts scheduled reconnect attempts and is reset to 0 on each successful connect.
     */
    public int retryCount;
    /**
     * The handler is created on first use, so no SafeHandler exists until a retry is scheduled.
     */
    public final Lazy handlerLazy;

    public ThermalCallback(ThermalListener listener) {
        super();
        Intrinsics.checkNotNullParameter(listener, "temperatureListener");
        this.listener = listener;
        final class HandlerFactory extends Lambda implements Function0 {
            public HandlerFactory() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return new SafeHandler(ThermalCallback.this);
            }
        }
        this.handlerLazy = LazyKt.lazy(new HandlerFactory());
    }

    public final void connect() {
        if (service != null) {
            return;
        }
        try {
            IBinder service = ServiceManagerEx.getService("IAwareSdkService");
            if (service != null) {
                service.linkToDeath(this, 0);
                IAwareSdkEx.registerCallback(3034, SystemUtils.getAppContext().getPackageName(), this);
                this.retryCount = 0;
            } else {
                service = null;
            }
            this.service = service;
            if (service == null) {
                ((Handler) this.handlerLazy.getValue()).sendEmptyMessageDelayed(273, 4000L);
            }
        } catch (RemoteException e) {
            // A RemoteException is logged and another attempt is scheduled in 4 seconds.
            HwLog2.errorLog("ThermalCallback", "link to service, but occurs exception!");
            ((Handler) this.handlerLazy.getValue()).sendEmptyMessageDelayed(273, 4000L);
        }
    }

    @Override
    public final void binderDied() {
        // Clearing the reference makes the next connect look up the service again instead of
        // returning early.
        this.service = null;
        HwLog2.infoLog("ThermalCallback", "IAwareSdkService died, would connect it 4s later.");
        ((Handler) this.handlerLazy.getValue()).sendEmptyMessageDelayed(273, 4000L);
    }

    @Override
    public final void handleMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (273 == message.what) {
            HwLog2.infoLog("ThermalCallback", "handle msg to link to sdk service.");
            // Trace: after the first failed connect, messages with retryCount 0, 1, 2 and 3 each
            // reconnect. The fifth message finds retryCount 4 and reports failure, giving five
            // attempts in all.
            if (this.retryCount < 4) {
                ++this.retryCount;
                this.connect();
            } else {
                this.listener.onConnectFailed();
            }
        }

    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Intrinsics.checkNotNullParameter(data, "data");
        if (1 == code) {
            // enforceInterface throws a SecurityException when the parcel lacks this interface
            // token, so such calls never reach the listener.
            data.enforceInterface("com.hihonor.iaware.sdk.ThermalCallback");
            int level = data.readInt();
            HwLog2.infoMessages("ThermalCallback", "thermal notify level : ", level);
            listener.onThermalLevel(level);
            if (reply != null) {
                reply.writeNoException();
            }

            return true;
        } else {
            // Any other code, including the standard binder codes, is handled by Binder.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
