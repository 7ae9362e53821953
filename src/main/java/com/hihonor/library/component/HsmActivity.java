/*
 * Base activity that prepares each screen in onCreate. It finishes at once when multi-user support
 * is turned off and the user is not the owner. Otherwise it sets cutout and notch support,
 * orientation, a transparent status bar, the theme, the shared agreement preference, the
 * fullscreen flag, and the action bar and navigation bar colors. Subclasses steer these steps
 * through the overridable isSupport* hooks and onGetCustomThemeStyle. It also offers a
 * per-activity view cache, helpers that color or hide the system bars, and BackInvokedHelper,
 * which holds static wrappers that register back callbacks on activities and dialogs.
 */
package com.hihonor.library.component;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.RequiresApi;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;

import app.notification2.PhoneUtil;
import app.user.OwnerUserChecker;

import app.feature2.ScreenUtilsKt;

import app.callback.EnvironmentUtil;

import hi.SystemUtilsKt;

import java.util.LinkedHashMap;
import java.util.Map;

public class HsmActivity extends Activity {
    /**
     * Name, type and package passed to getIdentifier to find the platform's action bar container
     * view inside the decor view.
     */
    private static final String ACTION_BAR_CONTAINER = "action_bar_container";
    private static final String DEFAULT_PACKAGE_VALUE = "android";
    private static final String DEFAULT_TYPE_ID = "id";
    /**
     * setSystemBarsHidden ORs these into the decor view's system UI visibility: the first when
     * hiding, the second when showing.
     */
    private static final int FLAG_FULLSCREEN_NO_STATUS_BAR = 5380;
    public static final int FLAG_FULLSCREEN_WITH_STATUS_BAR = 3328;
    /**
     * Every BackInvokedHelper method is static, so this instance holds no state.
     */
    public static final BackInvokedHelper Companion = new BackInvokedHelper();
    private boolean shouldHideStatusBar;
    private boolean shouldUpdateActionBarStyle;
    /**
     * Null lookups are not stored, so they retry each time. Stored views stay until
     * clearViewCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Each method does nothing when the activity or dialog, or the callback, is null. All of them
     * need API 33, where getOnBackInvokedDispatcher exists.
     */
    public static final class BackInvokedHelper {
        @RequiresApi(33)
        public static void registerActivityBackCallback(Activity activity, OnBackInvokedCallback callback) {
            if (!(activity == null || callback == null)) {
                OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
                dispatcher.registerOnBackInvokedCallback(0, callback);
            }
        }

        @RequiresApi(33)
        public static void unregisterActivityBackCallback(Activity activity, OnBackInvokedCallback callback) {
            if (!(activity == null || callback == null)) {
                OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
                dispatcher.unregisterOnBackInvokedCallback(callback);
            }
        }

        @RequiresApi(33)
        public static void registerDialogBackCallback(Dialog dialog, OnBackInvokedCallback callback) {
            if (!(dialog == null || callback == null)) {
                OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
                // Registered at priority 1000000 against the activity's 0, so while both are
                // registered the dialog's callback receives the back gesture first.
                dispatcher.registerOnBackInvokedCallback(1000000, callback);
            }
        }

        @RequiresApi(33)
        public static void unregisterDialogBackCallback(Dialog dialog, OnBackInvokedCallback callback) {
            if (!(dialog == null || callback == null)) {
                OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
                dispatcher.unregisterOnBackInvokedCallback(callback);
            }
        }

        /**
         * registerDialogBackCallback and unregisterDialogBackCallback under the names the
         * fragments and dismiss listeners call.
         */
        @RequiresApi(33)
        public static void registerBackInvokedCallback(Dialog dialog, OnBackInvokedCallback callback) {
            registerDialogBackCallback(dialog, callback);
        }

        @RequiresApi(33)
        public static void removeDialog(Dialog dialog, OnBackInvokedCallback callback) {
            unregisterDialogBackCallback(dialog, callback);
        }
    }

    /**
     * Gives the decor view, status bar and action bar one background color, widens the action bar
     * container by the left and right safe insets, and turns on the Up arrow. The insets are added
     * to the current padding, so each call adds them again; onCreate calls it once.
     */
    private final void initActionBar(Activity activity) {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }
        Window statusBarWindow = getWindow();
        if (statusBarWindow != null) {
            statusBarWindow.setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        }
        View actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setPadding(actionBarView.getPaddingLeft() + SystemUtilsKt.getSafeInsetLeft(), actionBarView.getPaddingTop(), actionBarView.getPaddingRight() + SystemUtilsKt.getSafeInsetRight(), actionBarView.getPaddingBottom());
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            ActionBarEx.setAppbarBackground(actionBar, new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
            actionBar.setSplitBackgroundDrawable(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    private final View getActionBarView() {
        // Looks the id up by name at run time because it belongs to the platform package, not to
        // this app's R class.
        int resId = getResources().getIdentifier(ACTION_BAR_CONTAINER, DEFAULT_TYPE_ID, DEFAULT_PACKAGE_VALUE);
        return getWindow().getDecorView().findViewById(resId);
    }

    private final void checkAndSetUserAgreementState(Context context) {
        // Writes true only if the flag is not already true. After the first screen opens, the
        // stored value stays true and later calls do not write.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Hsm", 4);
        if (!sharedPreferences.getBoolean("agree_user_protocal", false)) {
            sharedPreferences.edit().putBoolean("agree_user_protocal", true).apply();
        }
    }

    /**
     * With the default isSupportMultiUser this is always true. Only a subclass returning false
     * there makes a non-owner user's screen finish in onCreate.
     */
    private final boolean isEnableMultiUser() {
        return isSupportMultiUser() || OwnerUserChecker.isOwnerUser();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * The first call for an id searches the view hierarchy and stores a hit. Later calls return
     * the stored view, even if it has since left the layout, until clearViewCache runs.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            if (found == null) {
                return null;
            }
            map.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    public boolean getShouldHideStatusBar() {
        return this.shouldHideStatusBar;
    }

    public boolean getShouldUpdateActionBarStyle() {
        return this.shouldUpdateActionBarStyle;
    }

    /**
     * These hooks are read only in onCreate. Each default is true, and a subclass returns false to
     * change that step.
     */
    public boolean isSupportMultiUser() {
        return true;
    }

    /**
     * Returning false makes onCreate call EnvironmentUtil.setAutoOrientation instead of requesting
     * orientation -1.
     */
    public boolean isSupportScreenUnspecified() {
        return true;
    }

    /**
     * Returning false skips SystemUtilsKt.setCutoutAlwaysMode in onCreate.
     */
    public boolean isSupportSetRing() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            // The small-screen check runs last, so on a small-screen tablet layout the flag
            // follows landscape. Orientation here comes from newConfig compared with 2.
            EnvironmentUtil.setFullscreenFlag(this, newConfig.orientation == 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSupportSetRing()) {
            SystemUtilsKt.setCutoutAlwaysMode(this);
        }
        // Finishing returns before any window or theme setup, so a refused screen never styles its
        // window.
        if (!isEnableMultiUser()) {
            finish();
            return;
        }
        PhoneUtil.addNotchSupportFlag(this);
        if (isSupportScreenUnspecified()) {
            setRequestedOrientation(-1);
        } else {
            EnvironmentUtil.setAutoOrientation(this);
        }
        EnvironmentUtil.setStatusBarTransparent(this);
        EnvironmentUtil.applyTheme(this, onGetCustomThemeStyle());
        checkAndSetUserAgreementState(this);
        // The order is the reverse of onConfigurationChanged. Tablet is applied last here, so when
        // both checks hold, the flag ends false at creation.
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape(this));
        }
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        initActionBar(this);
        EnvironmentUtil.setNavigationBarColor(this);
    }

    public int onGetCustomThemeStyle() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever the item, super.onOptionsItemSelected still runs and its result is returned.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the toolbar background to the status bar only when it is a ColorDrawable. A null
     * toolbar, a null background or any other drawable leaves the status bar as it was.
     */
    public final void setStatusBarColor(HwToolbar hwToolbar) {
        Drawable background;
        if (!(hwToolbar == null || (background = hwToolbar.getBackground()) == null)) {
            if (!(background instanceof ColorDrawable)) {
                background = null;
            }
            ColorDrawable colorDrawable = (ColorDrawable) background;
            if (colorDrawable != null) {
                Window window = getWindow();
                if (window != null) {
                    window.setStatusBarColor(colorDrawable.getColor());
                }
            }
        }
    }

    /**
     * Flags are ORed into the current visibility, so bits set by an earlier call stay on.
     * requestWindowFeature(1) runs on every call, before the window null check.
     */
    public final void setSystemBarsHidden(boolean hidden) {
        View decorView;
        requestWindowFeature(1);
        Window window = getWindow();
        if (!(window == null || (decorView = window.getDecorView()) == null)) {
            if (hidden) {
                decorView.setSystemUiVisibility(FLAG_FULLSCREEN_NO_STATUS_BAR | decorView.getSystemUiVisibility());
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FLAG_FULLSCREEN_WITH_STATUS_BAR);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status bar color to take
                // effect.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }
}
