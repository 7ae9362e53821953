/*
 * Shows the face-recognition state as one square image inside a LinearLayout, switching among
 * idle, detecting, success and fail types. Callers go through startAnimation, which either plays a
 * type at once through startAnimationInner or, while an animation runs, stores it in nextType. The
 * detecting Animation's listener reads nextType each time a pass ends, so detecting repeats until
 * another type is queued. initDrawables runs when FaceHandler handles its delayed-init message,
 * and the same main-looper handler times the finish callback for success and fail. Attaching
 * registers a layout listener; detaching removes it and resets all animation state and pending
 * messages.
 */
package com.hihonor.securitycenter.applock.view.faceanimation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import applock.view.MultiActionConsumer;
import app.antivirus.ui.RiskActionConsumer;
import com.hihonor.android.widget.ImageView;
import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.systemmanager.R;
import app.concurrent.HsmExecutor;
import app.dispatch3.TaskRunnable;
import galbebex.FaceAnimationConsumer;
import app.ui.LayoutAdjustListener;
import applock.util.AppLockLogger;

import java.util.HashMap;
import java.util.Optional;

public class FaceView extends LinearLayout {

    // 空闲
    private static final int TYPE_IDLE_ANIMATION = 1;

    // 识别成功
    private static final int TYPE_SUCCESS_ANIMATION = 2;

    // 识别失败
    private static final int TYPE_FAIL_ANIMATION = 3;

    // 识别中
    private static final int TYPE_DETECTING_ANIMATION = 4;

    /**
     * Bound to the main looper, so every message it handles runs on the UI thread, where the view
     * may be changed.
     */
    public final FaceHandler handler = new FaceHandler(Looper.getMainLooper());

    /**
     * Starts empty and is filled by initDrawables with idle, success and fail entries; detecting
     * has no entry and is drawn by detectingAnimation over the idle image.
     */
    public final HashMap<Integer, Drawable> drawableMap = new HashMap<>();

    /**
     * initDrawables stores 300 here for the success type only.
     */
    public final HashMap<Integer, Integer> delayMap = new HashMap<>();

    public ImageView faceImage;

    public Animation detectingAnimation;

    /**
     * Height seen on the previous updateImageSize call; starting at 0 means the first call with a
     * nonzero height resizes the image.
     */
    public int lastHeight;

    /**
     * Stays true until a non-detecting request arrives while animating, or until resetAnimation;
     * while true, a detecting request only shows the idle image.
     */
    public boolean firstAnimation = true;

    /**
     * Type last applied by startAnimationInner; startAnimation uses it to drop a repeated request
     * for the same type.
     */
    public volatile int currentType = TYPE_IDLE_ANIMATION;

    /**
     * Type the detecting end listener plays next: DETECTING restarts the pass, any other type ends
     * the loop.
     */
    public volatile int nextType = TYPE_IDLE_ANIMATION;

    /**
     * Set by the detecting path and on animation start, cleared by idle and reset; decides queuing
     * in startAnimation and whether FaceHandler sends the callback.
     */
    public volatile boolean animating = false;

    public volatile boolean repeatable = false;

    public int cachedType;

    public AnimationCallback callback;

    private LayoutAdjustListener layoutAdjustListener;

    /**
     * 构造方法.
     *
     * @param context context
     * @param attrs attrs
     */
    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so the image child, the detecting Animation and the layout
        // listener exist before any attach or startAnimation call.
        initView();
    }

    /**
     * 构造方法.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public FaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setClickable(true);
        // Initial square side is 80% of the face_layout_size dimension, truncated: 101 px gives 80
        // px.
        int padding = (int) (getResources().getDimensionPixelSize(R.dimen.face_layout_size) * 0.8f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding);
        faceImage = new ImageView(getContext());
        faceImage.setLayoutParams(params);
        this.addView(faceImage);
        // Drawables are not loaded in the constructor; until initDrawables runs, map lookups
        // return null and setBackground clears the image.
        HsmExecutor.executeTask(new TaskRunnable(20, this), "delayInitFaceView");
        detectingAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ic_face_detecting_anim);
        // Registered on attach and removed on detach.
        layoutAdjustListener = new LayoutAdjustListener(2, this);
    }

    /**
     * Keeps the image square at 80% of this view's height, e.g. 250 gives 200 px; setLayoutParams,
     * which requests a new layout, runs only when the height changed since the last call.
     */
    public static void updateImageSize(FaceView faceView) {
        int current = faceView.getHeight();
        if (faceView.lastHeight != current) {
            ViewGroup.LayoutParams layoutParams = faceView.faceImage.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) (current * 0.8f);
            faceView.faceImage.setLayoutParams(layoutParams);
        }
        faceView.lastHeight = current;
    }

    /**
     * Needs faceImage from initView. Only the fail drawable goes to the consumer here, and only
     * when it is an AnimationDrawable. Ends on the idle image, so the view shows something as soon
     * as loading finishes.
     */
    public static void initDrawables(FaceView faceView) {
        faceView.drawableMap.put(TYPE_IDLE_ANIMATION,
                faceView.getContext().getDrawable(R.drawable.ic_face_idle));
        Drawable successAni =
                faceView.getContext().getDrawable(R.drawable.ic_face_detected_success);
        faceView.drawableMap.put(TYPE_SUCCESS_ANIMATION, successAni);
        faceView.delayMap.put(TYPE_SUCCESS_ANIMATION, 300);
        Drawable failAni = faceView.getContext().getDrawable(R.drawable.ic_face_detected_fail);
        faceView.drawableMap.put(TYPE_FAIL_ANIMATION, failAni);
        FaceView.toAnimation(failAni).ifPresent(new FaceAnimationConsumer(faceView, 1));
        faceView.faceImage.setBackground(
                faceView.drawableMap.get(TYPE_IDLE_ANIMATION));
    }

    /**
     * Attached only to detectingAnimation. When a pass ends, it either restarts detecting while
     * keeping the current background or plays the queued nextType, so a success queued during
     * detecting appears as that pass ends.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (nextType == TYPE_DETECTING_ANIMATION) {
                startDetectingAnimation(true);
            } else {
                AppLockLogger.logInfo("FaceView", "animation end:", 4);
                startAnimationInner(nextType);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    // 仅当Drawable为AnimationDrawable时返回
    public static Optional<AnimationDrawable> toAnimation(final Drawable drawable) {
        // Null and every non-animation drawable give an empty Optional, so ifPresent callers skip
        // static images and missing map entries.
        if (drawable == null) {
            return Optional.empty();
        }

        if (drawable instanceof AnimationDrawable) {
            return Optional.of((AnimationDrawable) drawable);
        }

        return Optional.empty();
    }

    /**
     * Types outside 1..4 are logged and dropped with no state change. Idle always plays at once.
     * While animating, the first non-detecting request plays at once and clears firstAnimation;
     * later requests that differ from currentType are queued, and a repeat is ignored. Example:
     * during detecting, with firstAnimation false, startAnimation(fail) sets nextType to fail, and
     * the fail image appears when the pass ends.
     */
    public final void startAnimation(int type, AnimationCallback callback, boolean repeatable) {
        AppLockLogger.logInfo("FaceView", "startAnimation anim type:", type);
        if (type < TYPE_IDLE_ANIMATION
                || type > TYPE_DETECTING_ANIMATION) {
            AppLockLogger.logWarn("FaceView", "invalid anim type");
            return;
        }
        // Stored before branching, so even a queued or skipped request replaces the earlier
        // callback and flag.
        this.repeatable = repeatable;
        this.callback = callback;
        if (type == TYPE_IDLE_ANIMATION) {
            startAnimationInner(TYPE_IDLE_ANIMATION);
        } else if (animating) {
            if (type != TYPE_DETECTING_ANIMATION && firstAnimation) {
                firstAnimation = false;
                startAnimationInner(type);
            } else if (type != currentType) {
                nextType = type;
            } else {
                AppLockLogger.logInfo("FaceView", "startAnimation skip is the same as:", type);
            }
        } else {
            startAnimationInner(type);
        }
    }

    /**
     * Applies a type immediately and sets nextType for the detecting end listener to read.
     */
    public final void startAnimationInner(int type) {
        AppLockLogger.logInfo("FaceView", "startAnimationInner anim type:", type);
        currentType = type;
        switch (type) {
            case TYPE_SUCCESS_ANIMATION:
            case TYPE_FAIL_ANIMATION:
                Drawable drawable = drawableMap.get(type);
                faceImage.setBackground(drawable);
                toAnimation(drawable).ifPresent(new FaceAnimationConsumer(this, 0));
                // Removes pending timers so a message left by an earlier success or fail cannot
                // act on this one.
                handler.removeMessages(FaceHandler.STOP_ANIMATION);
                if (type == TYPE_FAIL_ANIMATION
                        || type == TYPE_SUCCESS_ANIMATION) {
                    toAnimation(drawableMap.get(type)).ifPresent(
                            new MultiActionConsumer(type, 3, this));
                }
                handler.removeMessages(FaceHandler.STOP_ANIMATION_AND_POST_CALLBACK);
                // Fail waits 480 ms before the finish message and success 0 ms; the callback then
                // fires only if animating is still true.
                handler.sendEmptyMessageDelayed(FaceHandler.STOP_ANIMATION_AND_POST_CALLBACK,
                        type == TYPE_FAIL_ANIMATION
                                ? FaceHandler.ANIMATION_MIN_DELAY
                                : FaceHandler.DEFAULT_VALUE);
                nextType = TYPE_IDLE_ANIMATION;
                break;
            case TYPE_IDLE_ANIMATION:
                // With animating cleared, the next startAnimation plays at once instead of
                // queuing, and a pending finish message skips the callback.
                animating = false;
                detectingAnimation.reset();
                currentType = TYPE_IDLE_ANIMATION;
                nextType = TYPE_IDLE_ANIMATION;
                faceImage.setBackground(
                        drawableMap.get(TYPE_IDLE_ANIMATION));
                break;
            case TYPE_DETECTING_ANIMATION:
                // Before any non-detecting request has played, detecting only shows the idle image
                // and starts no Animation. animating is still set, so the next success or fail
                // takes the firstAnimation branch.
                if (firstAnimation) {
                    faceImage.setBackground(
                            drawableMap.get(TYPE_IDLE_ANIMATION));
                    nextType = TYPE_IDLE_ANIMATION;
                } else {
                    startDetectingAnimation(false);
                    // A nextType of DETECTING makes the end listener start another pass, so
                    // detecting repeats until another type is queued.
                    nextType = TYPE_DETECTING_ANIMATION;
                }
                animating = true;
                break;
            default:
                break;
        }
    }

    /**
     * With false, the idle image is shown first; with true, whatever is showing stays, which the
     * end listener uses on restart. The listener is set on every call so each pass reports its
     * end.
     */
    public final void startDetectingAnimation(boolean isInsertFrame) {
        if (!isInsertFrame) {
            faceImage.setBackground(
                    drawableMap.get(TYPE_IDLE_ANIMATION));
        }
        detectingAnimation.setAnimationListener(animationListener);
        faceImage.startAnimation(detectingAnimation);
    }

    // 重置动画相关状态参数
    public final void resetAnimation() {
        // Removing both messages means no queued callback fires after this reset; firstAnimation
        // is cleared, so a later detecting request animates right away.
        handler.removeMessages(FaceHandler.STOP_ANIMATION);
        handler.removeMessages(FaceHandler.STOP_ANIMATION_AND_POST_CALLBACK);
        animating = false;
        detectingAnimation.reset();
        currentType = TYPE_IDLE_ANIMATION;
        nextType = TYPE_IDLE_ANIMATION;
        firstAnimation = false;
        // Each stored AnimationDrawable is passed to the consumer; static drawables are skipped.
        for (Drawable drawable : drawableMap.values()) {
            toAnimation(drawable).ifPresent(new RiskActionConsumer(5));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the view tree observer drops the
        // listener once the view leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutAdjustListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLockLogger.logInfo("FaceView", "onDetachedFromWindow");
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutAdjustListener);
        resetAnimation();
    }

    /**
     * Non-static inner class, so it reads this view's animating, currentType and callback
     * directly.
     */
    public final class FaceHandler extends Handler {

        // default value
        public static final int DEFAULT_VALUE = 0;

        public final FaceView faceView = FaceView.this;

        // sleep anim
        private static final int ANIMATION_MIN_DELAY = 480;

        // stop current animation
        private static final int STOP_ANIMATION = 1;

        // stop current animation and call the callback
        private static final int STOP_ANIMATION_AND_POST_CALLBACK = 2;

        // delay init data
        private static final int DELAY_INIT_DATA = 3;

        public FaceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_ANIMATION:
                    // Does nothing unless an animation is in progress; otherwise the current
                    // type's drawable goes to the consumer if it is an AnimationDrawable.
                    if (!animating) {
                        break;
                    }
                    toAnimation(drawableMap.get(currentType)).ifPresent(
                            new ActionConsumer(9, this));
                    break;
                case STOP_ANIMATION_AND_POST_CALLBACK:
                    // An idle request or resetAnimation before the delay ends clears animating,
                    // and then no callback is sent; a null callback is skipped.
                    if (animating) {
                        if (callback != null) {
                            callback.onAnimationFinished();
                        }
                    }
                    break;
                case DELAY_INIT_DATA:
                    AppLockLogger.logWarn("FaceView", "handler animation delayInitData ");
                    // Loads the drawables on the main-looper thread.
                    FaceView.initDrawables(FaceView.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定义人脸动画回调.
     */
    public interface AnimationCallback {

        /**
         * 定义人脸动画回调.
         */
        void onAnimationFinished();

        /**
         * 定义人脸动画回调.
         */
        void onAnimationReset();
    }
}
