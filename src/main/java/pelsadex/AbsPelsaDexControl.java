/*
 * Base for controllers that keep a protected-package list up to date. Work is funnelled through
 * one lazily created GenericHandler: sendMessage posts a message code, and onMessage dispatches it
 * to the subclass hooks (5 refresh, 6 app added, 7 app removed, 9 check). ProtectObserver holds
 * its control only weakly and posts a refresh whenever its observed content changes. The subclass
 * supplies the PowerListManager, which also serves as the lock around handler creation.
 */
package pelsadex;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.battery.PowerListManager;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.ui3.GenericHandler;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 保护应用控制基类
 */
public abstract class AbsPelsaDexControl implements GenericHandler.MessageCallback {
    /**
     * Always an application context, so this object can be held long-term without keeping an
     * Activity alive.
     */
    public final Context context;

    /**
     * One observer per control. onChange turns any content change into message 5.
     */
    public final ProtectObserver observer;

    /**
     * Stays null until the first sendMessage creates it under the lock.
     */
    public GenericHandler handler;

    /**
     * constructor with Context, no need to worried about memory leak
     *
     * @param context Context
     */
    public AbsPelsaDexControl(Context context) {
        // A null context, or one whose getApplicationContext returns null, falls back to
        // SystemUtils.appContext.
        Context appContext;
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = null;
        }
        this.context = appContext == null ? SystemUtils.appContext : appContext;
        // Receives this while it is still being constructed, but only keeps a weak reference and
        // uses it later, in onChange.
        observer = new ProtectObserver(this);
    }

    /**
     * The returned object is the monitor in sendMessage, so it has to be the same non-null
     * instance on every call for the locking to hold.
     */
    public abstract PowerListManager getProtectedPkgs();

    public abstract void handleCheck();

    public abstract void handleRefresh();

    public abstract void handleAppAdded(String packageName);

    public abstract void handleAppRemoved(String packageName);

    public final void scheduleCheck() {
        // Message 9 is dispatched to handleCheck.
        sendMessage(9, null);
    }

    public final void sendMessage(int what, Object obj) {
        // The lock stops two threads from creating two handlers at once. A null return from
        // getProtectedPkgs throws NullPointerException here.
        synchronized (getProtectedPkgs()) {
            if (handler == null) {
                handler = new GenericHandler(this);
            }
            Handler targetHandler = handler;
            if (targetHandler != null) {
                Message msg = targetHandler.obtainMessage(what, obj);
                if (msg != null) {
                    // Delivery happens later on the handler's thread, so callers return before the
                    // hook runs.
                    msg.sendToTarget();
                }
            }
        }
    }

    @Override
    public final void onMessage(Message msg) {
        // A null message throws immediately, before any logging or dispatch.
        Intrinsics.checkNotNullParameter(msg, "msg");

        // HandleMessageLog builds the text only when invoked, which defers the string work to the
        // logger.
        HwLog2.infoMaskedLazy("AbsPelsaDexControl", new HandleMessageLog(msg));

        switch (msg.what) {
            case 5:
                handleRefresh();
                break;

            case 6:
                // A message without a String payload still calls the hook, with an empty package
                // name.
                String addedPkg = "";
                Object addedObj = msg.obj;
                if (addedObj instanceof String) {
                    addedPkg = (String) addedObj;
                }
                handleAppAdded(addedPkg);
                break;

            case 7:
                // Same fallback as for added apps: a non-String payload becomes "".
                String removedPkg = "";
                Object removedObj = msg.obj;
                if (removedObj instanceof String) {
                    removedPkg = (String) removedObj;
                }
                handleAppRemoved(removedPkg);
                break;

            case 9:
                handleCheck();
                break;

            default:
                // Unknown codes are logged only, with no hook called.
                HwLog2.warnLog("AbsPelsaDexControl", "massage is other branch");
                break;
        }
    }

    /**
     * Deferred log text: just "handleMessage: " followed by the message code.
     */
    public static final class HandleMessageLog extends Lambda implements kotlin.jvm.functions.Function0 {
        public final Message message;

        public HandleMessageLog(Message message) {
            super(0);
            this.message = message;
        }

        @Override
        public final Object invoke() {
            return LogUtil.newBuilder("handleMessage: ").append(message.what).toString();
        }
    }

    public static final class ProtectObserver extends ContentObserver {
        public final WeakReference<AbsPelsaDexControl> owner;

        public ProtectObserver(AbsPelsaDexControl absPelsaDex) {
            // With a null Handler, onChange runs on the thread that delivers the notification.
            // sendMessage then moves the actual work onto the control's handler.
            super(null);
            Intrinsics.checkNotNullParameter(absPelsaDex, "absPelsaDex");
            owner = new WeakReference<>(absPelsaDex);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Once the control has been garbage-collected, changes are ignored instead of keeping
            // it alive.
            AbsPelsaDexControl absPelsaDex = owner.get();
            if (absPelsaDex != null) {
                absPelsaDex.sendMessage(5, null);
            }
        }
    }

}
