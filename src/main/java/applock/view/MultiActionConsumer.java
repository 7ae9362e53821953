/*
 * Bundles five unrelated Consumer actions behind one mode switch. Modes 0 to 2 set a view's bottom
 * margin, the use-fingerprint button margin and the fingerprint top content height. Mode 3
 * schedules a FaceView message, and the default maps a status code into ContentValues. Each branch
 * casts target and argument without checking, so their runtime types must match the mode or a
 * ClassCastException is thrown.
 */
package applock.view;

import android.content.ContentValues;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import applock.util.AppLockLogger;

import java.util.function.Consumer;

public final class MultiActionConsumer implements Consumer {
    public final int value;
    public final int mode;
    public final Object target;

    @Override
    public final void accept(Object argument) {
        String column;
        switch (this.mode) {
            case 0:
                // Mode 0 copies value into the bottom margin as given, with no cap.
                int bottomMargin = this.value;
                View view = (View) this.target;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) argument;
                AppLockLogger.logInfo("AbstractViewController", "updateButtonsLayoutMargin ", bottomMargin);
                marginLayoutParams.bottomMargin = bottomMargin;
                view.setLayoutParams(marginLayoutParams);
                return;
            case 1:
                AbstractViewController abstractViewController = (FaceInScreenFingerViewController) this.target;
                int maxMargin = this.value;
                ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) argument;
                // Mode 1 uses 5% of screen height, capped at value: screenHeight 2000 with value
                // 80 gives min(100, 80) = 80.
                int min = Math.min((int) (abstractViewController.screenHeight * 0.05f), maxMargin);
                // Only when orientation is 102 and the screen is landscape is the margin further
                // capped by the minimum button margin dimension.
                buttonParams.bottomMargin = (abstractViewController.orientation != 102 || !abstractViewController.isLandscapeOrientation()) ? min : Math.min(min, abstractViewController.getDimensionSafely(R.dimen.use_fingerprint_button_margin_bottom_min));
                abstractViewController.useFingerprintText.setLayoutParams(buttonParams);
                return;
            case 2:
                FingerprintViewController fingerprintViewController = (FingerprintViewController) this.target;
                int height = this.value;
                ViewGroup.MarginLayoutParams topContentParams = (ViewGroup.MarginLayoutParams) argument;
                // Mode 2 collapses the top content to height 0 whenever shouldHideTopContent is
                // true.
                if (fingerprintViewController.shouldHideTopContent()) {
                    height = 0;
                }
                topContentParams.height = height;
                fingerprintViewController.topContentLayout.setLayoutParams(topContentParams);
                return;
            case 3:
                FaceView faceView = (FaceView) this.target;
                int delayKey = this.value;
                AnimationDrawable animationDrawable = (AnimationDrawable) argument;
                // The delay is read from delayMap by delayKey, and a missing key throws on
                // unboxing. Non-repeatable animations wait 12% longer, e.g. 500 ms becomes 560.
                // The drawable argument is unused.
                faceView.cachedType = faceView.delayMap.get(delayKey).intValue();
                if (!faceView.repeatable) {
                    faceView.cachedType = (int) (faceView.cachedType * 1.12f);
                }
                // The computed delay, not the raw map value, is what delays message 1.
                faceView.handler.sendEmptyMessageDelayed(1, faceView.cachedType);
                return;
            default:
                // Default mode: the argument must be a status code string, and unknown codes leave
                // contentValues untouched.
                ContentValues contentValues = (ContentValues) this.target;
                String statusCode = (String) argument;
                // maps a status code to the column it updates
                switch (statusCode) {
                    case "2300001":
                        column = "privacy_status";
                        break;
                    case "2300002":
                        column = "network_status";
                        break;
                    case "2300003":
                        column = "behavior_status";
                        break;
                    case "2300004":
                        column = "notification_status";
                        break;
                    default:
                        return;
                }
                // The column receives this consumer's int value.
                contentValues.put(column, Integer.valueOf(this.value));
                return;
        }
    }

    public MultiActionConsumer(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    /**
     * Shortcut for mode 0 with a plain view as target.
     */
    public MultiActionConsumer(int value, View view) {
        this.mode = 0;
        this.value = value;
        this.target = view;
    }
}
