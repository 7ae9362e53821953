package applock.view;

import android.content.ContentValues;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import applock.util.AppLockLogger;

import java.util.function.Consumer;

/**
 * One consumer for several unrelated actions chosen by mode. The target's type depends on the
 * mode, and a mismatched target throws ClassCastException.
 */
public final class MultiActionConsumer implements Consumer {
    public final int intValue;
    public final int mode;
    public final Object target;

    @Override
    public final void accept(Object obj) {
        String str;
        int i2 = this.mode;
        switch (i2) {
            case 0:
                int i6 = this.intValue;
                View view = (View) this.target;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) obj;
                // Mode 0 sets a plain view's bottom margin.
                AppLockLogger.logInfo("AbstractViewController", "updateButtonsLayoutMargin ", i6);
                marginLayoutParams.bottomMargin = i6;
                view.setLayoutParams(marginLayoutParams);
                return;
            case 1:
                AbstractViewController abstractViewController = (FaceInScreenFingerViewController) this.target;
                int i7 = this.intValue;
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) obj;
                int i8 = FaceInScreenFingerViewController.defaultOffset;
                // The use-fingerprint button's bottom margin is capped at 5% of screen height,
                // e.g. 100 on a 2000 px screen. In orientation 102 it is capped further by a
                // minimum dimension, but only when also landscape.
                int min = Math.min((int) (abstractViewController.screenHeight * 0.05f), i7);
                marginLayoutParams2.bottomMargin = (abstractViewController.orientation != 102 || !abstractViewController.isLandscapeOrientation()) ? min : Math.min(min, abstractViewController.getDimensionSafely(R.dimen.use_fingerprint_button_margin_bottom_min));
                abstractViewController.useFingerprintText.setLayoutParams(marginLayoutParams2);
                return;
            case 2:
                FingerprintViewController fingerprintViewController = (FingerprintViewController) this.target;
                int i9 = this.intValue;
                ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) obj;
                int i10 = FingerprintViewController.DEFAULT_MODE;
                // The top content height collapses to 0 when it should be hidden.
                if (fingerprintViewController.shouldHideTopContent()) {
                    i9 = 0;
                }
                marginLayoutParams3.height = i9;
                fingerprintViewController.topContentLayout.setLayoutParams(marginLayoutParams3);
                return;
            case 3:
                FaceView faceView = (FaceView) this.target;
                int i11 = this.intValue;
                AnimationDrawable animationDrawable = (AnimationDrawable) obj;
                // The delay is read from delayMap by intValue, and a missing key throws on
                // unboxing. Non-repeatable animations wait 12% longer, e.g. 500 ms becomes 560.
                // The drawable argument is unused.
                faceView.cachedType = ((Integer) faceView.delayMap.get(i11)).intValue();
                if (!faceView.repeatable) {
                    faceView.cachedType = (int) (faceView.cachedType * 1.12f);
                }
                faceView.handler.sendEmptyMessageDelayed(1, faceView.cachedType);
                return;
            default:
                // Status codes not listed leave the ContentValues untouched.
                ContentValues contentValues = (ContentValues) this.target;
                int i12 = this.intValue;
                String str2 = (String) obj;
                // maps a status code to the column it updates
                switch (str2) {
                    case "2300001":
                        str = "privacy_status";
                        break;
                    case "2300002":
                        str = "network_status";
                        break;
                    case "2300003":
                        str = "behavior_status";
                        break;
                    case "2300004":
                        str = "notification_status";
                        break;
                    default:
                        return;
                }
                contentValues.put(str, Integer.valueOf(i12));
                return;
        }
    }

    /**
     * The value comes first and the mode second.
     */
    public MultiActionConsumer(int i, int i2, Object obj) {
        this.mode = i2;
        this.target = obj;
        this.intValue = i;
    }

    /**
     * Shorthand for mode 0, a view's bottom margin.
     */
    public MultiActionConsumer(int i, View view) {
        this.mode = 0;
        this.intValue = i;
        this.target = view;
    }
}
