/*
 * Declares a named handler that is started, handles messages, then stopped.
 */
package app.message;

import android.os.Message;

public interface MessageCallback {
    String getName();

    void start();

    boolean handleMessage(Message message);

    void stop();
}
