/*
 * Sets up blurred backgrounds for screens in three ways: a window style that lets a blur pattern
 * show under the status bar, a callback that clears chosen bar backgrounds while the pattern's top
 * blur is on, and a blurred capture of the current screen. The many one-line methods are aliases
 * that forward unchanged to applyBlur or to the bind path. The real work lives in applyBlur,
 * setBlurTargets and getBlurBitmap, and no state is kept between calls.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hweffect.engine.HwBlurEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import applock.util.AppLockLogger;
import app.feature2.ScreenUtilsKt;

/**
 * The app's blur helper: the blurred screenshot behind lock screens, the window style of screens
 * drawn under a blur pattern, and the binding of a pattern to the bars it blurs. BlurBinder is
 * the same helper under the name some screens use.
 */
public class BlurUtils {
    /**
     * Window style of a blur screen: content is laid out under a transparent status bar, so the
     * pattern's top blur shows through it. Called from onCreate and again on configuration
     * changes.
     */
    public static void applyBlur(Activity activity) {
        // A null activity or window leaves everything unchanged.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The new flags are ORed into the current visibility, so flags set earlier stay, and a
        // repeated call on a configuration change adds nothing further.
        View decorView = window.getDecorView();
        // 1280 = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1280);
    }

    /**
     * applyBlurStyle and the seven methods after it, down to update, only forward to applyBlur, so
     * they behave identically.
     */
    public static void applyBlurStyle(Activity activity) {
        applyBlur(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        applyBlur(activity);
    }

    public static void initBlur(Activity activity) {
        applyBlur(activity);
    }

    public static void bind(Activity activity) {
        applyBlur(activity);
    }

    public static void bindActivity(Activity activity) {
        applyBlur(activity);
    }

    public static void rebind(Activity activity) {
        applyBlur(activity);
    }

    public static void refresh(Activity activity) {
        applyBlur(activity);
    }

    public static void update(Activity activity) {
        applyBlur(activity);
    }

    /**
     * Makes the given views transparent while the pattern's top blur is on, so the blur shows
     * through them, and gives them their own backgrounds back when it is off.
     */
    public static void setBlurTargets(HnBlurBasePattern pattern, List<? extends View> views) {
        if (pattern == null || views == null) {
            return;
        }
        // Null entries are dropped here, so BlurCallback can loop without null checks; an empty
        // list gives a callback that does nothing.
        List<View> targets = new ArrayList<>(views.size());
        for (View view : views) {
            if (view != null) {
                targets.add(view);
            }
        }
        // The callback records each view's current background now, and those are what
        // topBlurDisabled puts back later.
        pattern.setBlurCallBack(new BlurCallback(targets));
    }

    public static void bindBlurTargets(HnBlurBasePattern pattern, List<? extends View> views) {
        setBlurTargets(pattern, views);
    }

    /**
     * setBlurTargets for the toolbar alone.
     */
    public static void bind(HnBlurBasePattern pattern, View toolbar) {
        // A null toolbar sets no callback at all; a null pattern is caught by setBlurTargets.
        if (toolbar != null) {
            setBlurTargets(pattern, Collections.singletonList(toolbar));
        }
    }

    /**
     * bindPattern, bindBlur, bindBlurToolbar and applyBlurToolbar all forward to bind(pattern,
     * toolbar).
     */
    public static void bindPattern(HnBlurBasePattern pattern, View toolbar) {
        bind(pattern, toolbar);
    }

    public static void bindBlur(HnBlurBasePattern pattern, View toolbar) {
        bind(pattern, toolbar);
    }

    public static void bindBlurToolbar(HnBlurBasePattern pattern, View toolbar) {
        bind(pattern, toolbar);
    }

    public static void applyBlurToolbar(HnBlurBasePattern pattern, View toolbar) {
        bind(pattern, toolbar);
    }

    /**
     * Clears the views' backgrounds while top blur is on and restores them when it is off; bottom
     * blur leaves them alone.
     */
    public static final class BlurCallback implements HnBlurCallBack {
        private final List<View> views;
        /**
         * Kept index by index with views: backgrounds.get(i) belongs to views.get(i).
         */
        private final List<Drawable> backgrounds;

        public BlurCallback(View view, Drawable background) {
            // Here the background to restore is the one passed in, not one read from the view.
            this.views = Collections.singletonList(view);
            this.backgrounds = Collections.singletonList(background);
        }

        BlurCallback(List<View> views) {
            this.views = views;
            // Backgrounds are recorded once, so a background set on a view after binding is
            // replaced by the older one when top blur turns off.
            this.backgrounds = new ArrayList<>(views.size());
            for (View view : views) {
                backgrounds.add(view.getBackground());
            }
        }

        @Override
        public void topBlurEnabled() {
            for (View view : views) {
                // A fully transparent drawable. Enabling twice does no harm, because the recorded
                // backgrounds are never overwritten.
                view.setBackground(new ColorDrawable(0));
            }
        }

        @Override
        public void topBlurDisabled() {
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setBackground(backgrounds.get(i));
            }
        }

        @Override
        public void bottomBlurEnabled() {
        }

        @Override
        public void bottomBlurDisabled() {
        }
    }

    /**
     * Captures the screen, or a solid placeholder, as a mutable ARGB_8888 bitmap and returns it
     * blurred. Returns null for a null context or when no capture is obtained.
     */
    public static Bitmap getBlurBitmap(Context context) {
        if (context == null) {
            return null;
        }
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        // 1: single hand mode on the left, 2: on the right
        int handSide = 0;
        // The mode string is matched by substring: one containing left gives 1, otherwise one
        // containing right gives 2. Empty, null or other values keep 0.
        String singleHandMode = SingleHandModeUtils.getSingleHandMode(context);
        if (!TextUtils.isEmpty(singleHandMode)) {
            if (singleHandMode.contains("left")) {
                handSide = 1;
            } else if (singleHandMode.contains("right")) {
                handSide = 2;
            }
        }
        // In single hand mode only the shrunken window area is captured: the lower three quarters
        // of the height and three quarters of the width on the chosen side. For a 1080 by 2400
        // screen, left gives Rect(0, 600, 810, 2400) and right gives Rect(270, 600, 1080, 2400).
        Rect rect = handSide == 1 ? new Rect(0, (int) (displayMetrics.heightPixels * 0.25f), (int) (displayMetrics.widthPixels * 0.75f), displayMetrics.heightPixels) : handSide == 2 ? new Rect((int) (displayMetrics.widthPixels * 0.25f), (int) (displayMetrics.heightPixels * 0.25f), displayMetrics.widthPixels, displayMetrics.heightPixels) : null;
        DisplayMetrics captureMetrics = new DisplayMetrics();
        Display captureDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        captureDisplay.getRealMetrics(captureMetrics);
        // Each dimension is rounded down to an even number: a width of 1081 gives (int) 540.5 =
        // 540, times 2 = 1080, while 1080 stays 1080.
        int[] size = {(int) ((1.0f * captureMetrics.widthPixels) / 2.0f) * 2, (int) ((1.0f * captureMetrics.heightPixels) / 2.0f) * 2};
        Rect captureRect = new Rect();
        // Without single hand mode, the whole display becomes the capture area only when
        // supportsOrientation is false; otherwise the rect stays empty.
        if (rect == null) {
            if (!ScreenUtilsKt.supportsOrientation()) {
                captureRect.set(0, 0, captureMetrics.widthPixels, captureMetrics.heightPixels);
            }
        } else {
            captureRect = rect;
        }
        Optional bitmapOptional = null;
        // For an activity laid out in the optimized multi-window mode no screenshot is taken; a
        // bitmap of the output size filled with one fixed color is used instead.
        if ((context instanceof Activity) && MultiWindowUtils.shouldOptimizeLayout((Activity) context)) {
            Bitmap placeholder = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            placeholder.eraseColor(Color.parseColor("#F2F3F6"));
            bitmapOptional = Optional.of(placeholder);
        }
        if (bitmapOptional == null) {
            // Traced below: display rotation 1 gives screenshot rotation 3, 2 gives 2, 3 gives 1,
            // and 0 or any other value gives 0.
            int rotation = captureDisplay.getRotation();
            // screenshot rotation is the inverse of the display rotation
            int screenshotRotation = rotation != 1 ? rotation != 2 ? rotation != 3 ? 0 : 1 : 2 : 3;
            Bitmap screenshot = SurfaceControlEx.screenshot(captureRect, size[0], size[1], 0, 159999, false, screenshotRotation);
            if (screenshot == null) {
                AppLockLogger.logError("BlurUtils", "screenShotBitmap null bitmap");
                bitmapOptional = Optional.empty();
            } else {
                screenshot.prepareToDraw();
                bitmapOptional = Optional.of(screenshot);
            }
        }
        if (bitmapOptional.isPresent()) {
            Bitmap bitmap = (Bitmap) bitmapOptional.get();
            // A bitmap that is immutable or in another config is copied to a mutable ARGB_8888 one
            // and the source is recycled, so only the copy may be used from here on.
            if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
                bitmap = copy;
            }
            AppLockLogger.logInfo("BlurUtils", "getBlurBitmap bitmap" + bitmap);
            bitmapOptional = Optional.of(bitmap);
        } else {
            AppLockLogger.logError("BlurUtils", "getBlurBitmap null bitmap");
            bitmapOptional = Optional.empty();
        }
        Bitmap bitmap = (Bitmap) bitmapOptional.orElse(null);
        if (bitmap == null) {
            AppLockLogger.logError("BlurUtils", "getBitmap bmp is null");
            return null;
        }
        return HwBlurEngine.blur(bitmap, 200, 8);
    }
}
