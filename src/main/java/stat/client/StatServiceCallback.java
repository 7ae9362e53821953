package stat.client;

import android.content.ComponentName;

/**
 * stat service connection interface
 *
 */
public interface StatServiceCallback {
    /**
     * connect
     *
     */
    void onConnected();

    /**
     * dis connect
     *
     * @param componentName componentName
     */
    void onDisconnected(ComponentName componentName);
}
