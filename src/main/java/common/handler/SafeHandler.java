/*
 * A Handler that passes each message to a MessageCallback held only through a weak reference, so
 * the handler does not keep the callback reachable. Once the callback has been collected, messages
 * are logged and dropped.
 */
package common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.log.HwLog2;
import space.cleaner.FileRecord;

/**
 * 公共的handler
 */
public final class SafeHandler extends Handler {

    /**
     * May be cleared by the garbage collector at any time, which handleMessage checks on every
     * message.
     */
    public WeakReference<MessageCallback> target;

    /**
     * Uses Handler's no-argument constructor, which binds to the calling thread's Looper.
     */
    public SafeHandler(MessageCallback callback) {
        target = new WeakReference<>(callback);
    }

    public SafeHandler(FileRecord activity, Looper looper) {
        super(looper);
        target = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is read once into a local, so it cannot be cleared between the null check
        // and the call.
        final MessageCallback callback = target.get();
        if (callback == null) {
            HwLog2.warnLog("CommonHandler", "handle message but handler has been recycled");
            return;
        }
        callback.handleMessage(msg);
    }

    public interface MessageCallback {

        /**
         * 消息处理
         *
         * @param msg message
         */
        void handleMessage(Message msg);
    }
}
