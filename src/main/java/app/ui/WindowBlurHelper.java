/*
 * Builds a bitmap from BlurUtils.getBlurBitmap on a worker thread and hands it to the main thread,
 * where it becomes the background of the callback activity's blur mask with a 200 ms fade-in.
 * BlurThread posts the bitmap as message 1 to a main-looper Handler, which clears blurThread and
 * applies it. A null callback at run time skips the work; at delivery time it skips the drawing.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import applock.util.AppLockLogger;
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;

/**
 * 在后台线程生成毛玻璃位图，并以渐显动画设置为拦截界面遮罩的背景
 */
public final class WindowBlurHelper {
    public final Handler handler = new BlurHandler();

    public final Context appContext;

    /**
     * When non-null it must be an AuthLaunchLockedAppActivity, because the handler casts it to
     * that type.
     */
    public BlurCallback callback;

    public BlurThread blurThread;

    // 毛玻璃结果返回给调用者的回调
    public interface BlurCallback {
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public WindowBlurHelper(@NonNull Context context) {
        // Only the application context is kept, so the worker thread holds no activity through it.
        this.appContext = context.getApplicationContext();
    }

    // 内部接收器，接收另一线程的消息
    private final class BlurHandler extends Handler {
        private BlurHandler() {
            // Bound to the main looper, so view updates run on the UI thread whichever thread
            // builds the helper.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {
                return;
            }
            blurThread = null;
            final Object dataObj = msg.obj;
            if (dataObj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) dataObj;
                msg.obj = null;
                if (callback != null) {
                    AuthLaunchLockedAppActivity callbackTmp = (AuthLaunchLockedAppActivity) callback;
                    // No background is set on an activity that is finishing or has lost its window
                    // or base context.
                    if (callbackTmp.getBaseContext() == null || callbackTmp.getWindow() == null
                        || callbackTmp.isFinishing()) {
                        return;
                    }
                    Animation animationShow = new AlphaAnimation(0.0f, 1.0f);
                    animationShow.setDuration(200L);
                    if (callbackTmp.blurMaskLayout != null) {
                        callbackTmp.blurMaskLayout
                            .setBackground(new BitmapDrawable(callbackTmp.getResources(), bitmap));
                        callbackTmp.blurMaskLayout.startAnimation(animationShow);
                    }
                }
            }
        }
    }

    // 内部线程，执行毛玻璃的具体流程
    public final class BlurThread extends Thread {
        /**
         * Guarded by the thread's monitor in both overrides. interrupt only sets this flag, and
         * run checks it once, after the bitmap is built.
         */
        public boolean isInterrupt = false;

        public BlurThread() {
            setName("WindowBlur_thread_name");
        }

        @Override
        public void interrupt() {
            synchronized (this) {
                isInterrupt = true;
            }
        }

        @Override
        public boolean isInterrupted() {
            synchronized (this) {
                return isInterrupt;
            }
        }

        @Override
        public void run() {
            AppLockLogger.logInfo("WindowBlur", "BitmapThread: run");
            if (callback == null) {
                return;
            }

            Bitmap bitmap = BlurUtils.getBlurBitmap(appContext);
            // A thread interrupted during the build recycles its bitmap and sends nothing, so the
            // handler never gets that result.
            if (isInterrupted()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }
            final Message message = Message.obtain();
            message.obj = bitmap;
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
