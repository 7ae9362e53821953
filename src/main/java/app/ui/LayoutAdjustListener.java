/*
 * Dispatches a global layout callback on type: 0 adjusts a FullScreenAdjuster to the window's
 * visible height, 1 forwards to a VerticalScrollTextView, and any other value updates a FaceView's
 * image size. The updater must be of the class its type expects, or the cast throws. For type 0,
 * each new visible height is handled once. It either switches the soft input mode or, in the
 * full-screen branch, resizes the content or moves the target view, and then it is stored in
 * lastHeight.
 */
package app.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.hihonor.securitycenter.applock.view.VerticalScrollTextView;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import applock.util.AppLockLogger;
import applock.util.FlipScreenScaleHelper;
import app.notification2.PhoneUtil;

public final class LayoutAdjustListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object updater;

    public LayoutAdjustListener(int type, Object updater) {
        this.type = type;
        this.updater = updater;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0: {
                // Resizes the content or moves the target view when the visible frame changes (soft keyboard, navigation bar)
                FullScreenAdjuster adjuster = (FullScreenAdjuster) this.updater;
                int windowMode = MultiWindowUtils.getWindowMode(adjuster.activity);
                Rect rect = new Rect();
                adjuster.contentView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                // An unchanged visible height means nothing moved, so the pass returns without
                // touching lastHeight or the layout.
                if (visibleHeight == adjuster.lastHeight) {
                    return;
                }
                int height = adjuster.contentView.getRootView().getHeight();
                // The visible share of the root view; for example, 1200 of 2400 gives 0.5.
                float ratio = (float) visibleHeight / height;
                // Any of the bits in 1028 selects the full-screen branch below; with none set,
                // only the soft input mode is managed.
                boolean isFullScreen = (adjuster.activity.getWindow().getDecorView().getSystemUiVisibility() & 1028) != 0;
                if (!isFullScreen) {
                    boolean changed = false;
                    int softInputMode = adjuster.activity.getWindow().getAttributes().softInputMode;
                    boolean isPortrait = adjuster.activity.getApplicationContext().getResources().getConfiguration().orientation == 1;
                    // Window mode 102, or portrait in any window mode but 1, always resizes.
                    // Otherwise a ratio of 0.5 resizes and 0.3 pans, while a ratio from 0.35 to
                    // 0.4, or from 0.8 up, leaves the mode alone.
                    if (windowMode == 102 || (isPortrait && windowMode != 1)) {
                        adjuster.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        changed = softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    } else if (ratio > 0.4f && ratio < 0.8f) {
                        adjuster.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        changed = softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    } else if (ratio < 0.35f) {
                        adjuster.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        changed = softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                    }
                    // Layout is requested only when the mode actually switched.
                    if (changed) {
                        adjuster.contentView.requestLayout();
                    }
                } else {
                    AppLockLogger.logInfo("FullScreenAdjustUtils", "Get height of Root View =", height);
                    int keyboardHeight = height - visibleHeight;
                    // A drop of more than a fifth of the root height is taken as the keyboard: a
                    // root of 2400 and a visible height of 1400 give 1000, which is above 480.
                    if (keyboardHeight > height / 5) {
                        if (adjuster.hasTargetView) {
                            boolean skipTarget = false;
                            if (MultiWindowUtils.multiWindowOptimization) {
                                int targetId = adjuster.targetView.getId();
                                // With multi-window optimization on, the password bottom layout
                                // and the numeric pad are left where they are.
                                if (targetId == R.id.applock_usepassword_bottom_layout || targetId == R.id.ll_app_lock_password_input_numPad) {
                                    skipTarget = true;
                                }
                            }
                            if (skipTarget) {
                                AppLockLogger.logInfo("FullScreenAdjustUtils", "no adjustments required for this target view");
                            } else {
                                // The margin lifts the target above the keyboard, minus the status
                                // bar height except on a vertical inward fold's external screen. A
                                // keyboard of 1000, a status bar of 80 and a base margin of 24
                                // give 944.
                                adjuster.targetParams.bottomMargin = (keyboardHeight - ((!PhoneUtil.isVerticalInwardFold() || !FlipScreenScaleHelper.isExternalScreen()) ? ScreenUtils2.getStatusBarHeight(adjuster.activity) : 0)) + adjuster.baseBottomMargin;
                                adjuster.targetView.setLayoutParams(adjuster.targetParams);
                            }
                        } else if (height - adjuster.lastHeight != ScreenUtils2.getStatusBarHeight(adjuster.activity)) {
                            adjuster.contentParams.height = height - keyboardHeight;
                        } else {
                            adjuster.contentParams.height = (height - keyboardHeight) + ScreenUtils2.getStatusBarHeight(adjuster.activity);
                        }
                    } else {
                        int navigationBarHeight = FullScreenAdjuster.getNavigationBarHeight(adjuster.activity);
                        // A change that differs from the navigation bar height by more than 1 px
                        // is not the bar appearing or hiding, so the margin or height is reset
                        // from the bar's stored state instead.
                        if (Math.abs(Math.abs(visibleHeight - adjuster.lastHeight) - navigationBarHeight) > 1) {
                            int minimizedNavHeight = FullScreenAdjuster.isNavigationBarMinimized(adjuster.activity) ? navigationBarHeight : 0;
                            if (adjuster.hasTargetView) {
                                adjuster.targetParams.bottomMargin = adjuster.baseBottomMargin + minimizedNavHeight;
                                adjuster.targetView.setLayoutParams(adjuster.targetParams);
                                AppLockLogger.logInfo("FullScreenAdjustUtils", "bottomMargin: ", minimizedNavHeight + adjuster.baseBottomMargin);
                            } else {
                                adjuster.contentParams.height = height - (windowMode == 1 ? minimizedNavHeight : 0);
                            }
                        } else if (visibleHeight < adjuster.lastHeight) {
                            if (adjuster.hasTargetView) {
                                adjuster.targetParams.bottomMargin = adjuster.baseBottomMargin + navigationBarHeight;
                                adjuster.targetView.setLayoutParams(adjuster.targetParams);
                            } else if (windowMode != 1) {
                                adjuster.contentParams.height = visibleHeight;
                            } else {
                                adjuster.contentParams.height = height - navigationBarHeight;
                            }
                        } else if (adjuster.hasTargetView) {
                            adjuster.targetParams.bottomMargin = adjuster.baseBottomMargin;
                            adjuster.targetView.setLayoutParams(adjuster.targetParams);
                        } else {
                            adjuster.contentParams.height = height;
                        }
                    }
                    // contentParams is edited in place, so this request is what applies the new
                    // height.
                    adjuster.contentView.requestLayout();
                }
                adjuster.lastHeight = visibleHeight;
                return;
            }
            case 1:
                ((VerticalScrollTextView) this.updater).onGlobalLayout();
                return;
            default:
                FaceView.updateImageSize((FaceView) this.updater);
                return;
        }
    }
}
