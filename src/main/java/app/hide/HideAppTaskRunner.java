/*
 * Holds one lazily created runner with the application context and a thread pool named hide_app,
 * built in a field initializer before the constructor body runs.
 */
package app.hide;

import android.content.Context;

import app.concurrent.ThreadPoolFactory;
import app.context2.SystemUtils;

import java.util.concurrent.ThreadPoolExecutor;

public final class HideAppTaskRunner {
    public static final Object lock = new Object();
    public static volatile HideAppTaskRunner instance;
    public Context context;

    public static HideAppTaskRunner getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock once set.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HideAppTaskRunner();
                }
            }
        }
        return instance;
    }

    public final ThreadPoolExecutor executor = ThreadPoolFactory.INSTANCE.createNamedExecutor("hide_app");

    public HideAppTaskRunner() {
        context = SystemUtils.appContext.getApplicationContext();
    }
}
