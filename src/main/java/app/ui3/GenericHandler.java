/*
 * Handler that passes messages to a MessageCallback held only through a weak reference, so queued
 * messages do not keep the callback alive. Constructors without a looper use one shared background
 * thread, started in a static block when the class loads. handleMessage calls the callback
 * directly on the main looper; on any other looper it copies the message and hands it to
 * HsmExecutor. A handler built without a callback has no reference and throws on its first
 * message.
 */
package app.ui3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * Generic weak ref handler
 */
public final class GenericHandler extends Handler {
    public WeakReference<MessageCallback> msgHandlerReference;

    /**
     * Shared by every instance built without an explicit looper.
     */
    public static Looper backgroundLooper;

    static {
        HandlerThread handlerThread = new HandlerThread("GenericHandler");
        handlerThread.start();
        backgroundLooper = handlerThread.getLooper();
    }

    /**
     * Constructor
     *
     * @param messageHandler Message callback
     * @param looper         the follow handler will run in specify looper
     */
    public GenericHandler(MessageCallback messageHandler, Looper looper) {
        super(looper);
        Intrinsics.checkNotNullParameter(messageHandler, "messageHandler");
        Intrinsics.checkNotNullParameter(looper, "looper");
        this.msgHandlerReference = new WeakReference<MessageCallback>(messageHandler);
    }

    public GenericHandler(Looper looper) {
        super(looper);
        Intrinsics.checkNotNullParameter(looper, "looper");
    }

    public GenericHandler(MessageCallback messageHandler) {
        this(messageHandler, backgroundLooper);
    }

    public GenericHandler() {
        this(backgroundLooper);
    }

    @Override
    public final void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        HwLog2.infoLog("GenericHandler", "msg is :" + msg.what);
        if (msgHandlerReference != null) {
            MessageCallback messageHandler = msgHandlerReference.get();
            // The callback has been collected, so the message is dropped after a warning.
            if (messageHandler == null) {
                HwLog2.warnLog("GenericHandler", "handle msg but handler has recycled!");
            } else if (getLooper() == Looper.getMainLooper()) {
                messageHandler.onMessage(msg);
            } else {
                // A copy is needed because the looper recycles the original message once
                // handleMessage returns, while the task runs later.
                Message message = Message.obtain(msg);
                // The callback's class name labels the task; onMessage then runs on the executor,
                // not on this looper.
                HsmExecutor.executeTask(messageHandler.getClass().getName(), new MessageDispatchTask(message, messageHandler, null));
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("msgHandlerReference");
            throw null;
        }
    }

    public interface MessageCallback {
        /**
         * Handle message in subclass
         *
         * @param msg The msg sending into the queue
         */
        void onMessage(Message msg);
    }

    /**
     * MessageCallback under the name some handlers' owners implement.
     */
    public interface HandlerCallback extends MessageCallback {
    }
}
