/*
 * Puts a dialog window into a non-focusable, immersive state with the system bars hidden. The
 * flags are applied twice: at once to the window's layout params, and to the decor view once
 * DecorViewWaiter finds it. The waiter retries on the main looper because the decor view may not
 * exist yet.
 */
package app.notice;

import app.cache.DispatchRunnable;
import app.helper.LogUtil;
import app.log.HwLog2;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SystemBarHelper {
    public static final void setupDialogWindow(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        if (window != null) {
            // The bit is passed as both value and mask, so only FLAG_NOT_FOCUSABLE changes.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one.
            new Handler().post(new DispatchRunnable(17, window));
            hideSystemBars(window);
        }
    }

    public static final void hideSystemBars(Window window) {
        // 4098: immersive sticky | hide navigation
        addSystemUiFlag(window, 4098);
        SystemUiFlagCallback systemUiFlagCallback = new SystemUiFlagCallback();
        DecorViewWaiter decorViewWaiter = new DecorViewWaiter();
        decorViewWaiter.window = window;
        decorViewWaiter.retriesLeft = 3;
        decorViewWaiter.callback = systemUiFlagCallback;
        // The first check runs synchronously; later checks are posted to the main looper.
        decorViewWaiter.decorViewPoller.run();
    }

    public static final void addSystemUiFlag(Window window, int flags) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // ORs into the existing value, so bits set earlier are kept.
        attributes.systemUiVisibility = attributes.systemUiVisibility | flags;
    }

    public interface DecorViewCallback {
        void onDecorViewReady(View view);
    }

    public static final class DecorViewWaiter {
        public DecorViewCallback callback;
        // Retries on the main looper until the window has a decor view or the retries run out.
        public final Runnable decorViewPoller = new Runnable() {
            @Override
            public void run() {
                Window window = DecorViewWaiter.this.window;
                View peekDecorView = window == null ? null : window.peekDecorView();
                if (peekDecorView != null) {
                    DecorViewCallback decorViewCallback = DecorViewWaiter.this.callback;
                    if (decorViewCallback != null) {
                        decorViewCallback.onDecorViewReady(peekDecorView);
                        return;
                    }
                    return;
                }
                // With retriesLeft = 3 the poller runs at most four times: once directly, then
                // three posts as the counter goes 2, 1, 0. At -1 it logs a warning and stops.
                if (--DecorViewWaiter.this.retriesLeft >= 0) {
                    DecorViewWaiter.this.handler.post(this);
                    return;
                }
                HwLog2.warnLog("SystemBarHelper", LogUtil.newBuilder("Cannot get decor view of window: ").append(DecorViewWaiter.this.window).toString());
            }
        };
        /**
         * Retries always go to the main looper, whichever thread started the first check.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        public int retriesLeft;
        public Window window;

        public DecorViewWaiter() {
        }
    }
}
