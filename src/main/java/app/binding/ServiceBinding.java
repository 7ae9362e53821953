package app.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.HwLog2;

/**
 * One binding to a remote service in another package. The owner sets handler (under lock) and
 * binds with connection; the binder each connect delivers is handed on to the handler.
 */
public final class ServiceBinding {
    private static final String TAG = "RemoteServiceConnection";

    /**
     * Receives the binder once the service is connected.
     */
    public interface Callback {
        void onServiceConnected(IBinder iBinder);
    }

    public final Context context;

    public final String packageName;

    public final Object lock = new Object();

    /**
     * Sent to the service as the "envFlag" and "countryCode" extras of the bind intent.
     */
    public int envFlag = 1;

    public String countryCode = "";

    public Callback handler;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HwLog2.infoLog(TAG, "onServiceConnected");
            Callback callback;
            synchronized (lock) {
                callback = handler;
            }
            if (callback != null) {
                callback.onServiceConnected(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HwLog2.warnLog(TAG, "onServiceDisconnected");
        }
    };

    public ServiceBinding(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
