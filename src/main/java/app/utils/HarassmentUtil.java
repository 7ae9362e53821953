/*
 * Static helpers for the harassment screens: window insets, status bar visibility, a blur-pattern
 * layout with its toolbar, action bar colours, right-aligned text for Arabic and Persian, and
 * device checks for low RAM and dual SIM. setSystemStatusBar chooses a visibility from device type
 * and orientation and passes it to setStatusBarHide, which edits the window's FLAG_FULLSCREEN.
 * setupBlurPattern sets the activity's content view itself and puts the caller's layout inside it.
 */
package app.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.SubscriptionManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

import app.context2.SystemUtils;
import app.feature2.ScreenUtilsKt;
import app.hsm.SmartHelper;
import app.log2.Logger2;
import app.telephony.SubscriptionHelper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HarassmentUtil {
	private final static String TAG = "HarassmentUtil";

	/**
	 * A single worker thread, so tasks submitted here run one at a time in submission order.
	 */
	public final static ExecutorService executor = Executors.newSingleThreadExecutor();

	// Passes the decor view's current root insets on to the given view.
	public static void applyRootWindowInsets(Window window, View view) {
		if (window == null || view == null) {
			return;
		}
		View decorView = window.getDecorView();
		// getRootWindowInsets returns null until the decor view is attached, so nothing is
		// dispatched before then.
		if (decorView != null && decorView.isAttachedToWindow()) {
			WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
			if (rootWindowInsets != null) {
				view.dispatchApplyWindowInsets(rootWindowInsets);
			}
		}
	}

	/**
	 * Either property being true is enough; both default to false, so a device that sets neither
	 * counts as not low-RAM.
	 */
	public static boolean isLowRamDevice() {
		boolean isRoLowRam = SystemPropertiesEx.getBoolean("ro.config.low_ram", false);
		boolean isMscLowRam = SystemPropertiesEx.getBoolean("msc.config.low_ram", false);
		return isRoLowRam || isMscLowRam;
	}

	/**
	 * Needs more than one active subscription and dual-card support: two inserted SIMs give a
	 * count of 2 and pass, one SIM gives false. Reads SystemUtils.appContext, which must already
	 * be set.
	 */
	public static boolean isDualSimActive() {
		SubscriptionManager subscriptionManager = SubscriptionManager.from(SystemUtils.appContext);
		boolean isActivePhoneTypeDouble = subscriptionManager.getActiveSubscriptionInfoCount() > 1;

		return isActivePhoneTypeDouble && SubscriptionHelper.isDualCardSupported();
	}

	public static void setStatusBarHide(Activity activity, boolean hide) {
		if (activity == null) {
			Logger2.error(TAG, "setStatusBarHide failed, activity is null!");
			return;
		}

		// The attributes are changed on this object and then written back with setAttributes; only
		// the FLAG_FULLSCREEN bit changes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if (hide) {
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}

		activity.getWindow().setAttributes(lp);
	}

	public static void setSystemStatusBar(Activity activity) {
		if (activity == null) {
			Logger2.error(TAG, "setSystemStatusBar failed, activity is null.");
			return;
		}

		boolean isFoldable = HwFoldScreenManagerEx.isFoldable();
		boolean isTablet = ScreenUtilsKt.isTablet();
		// Foldables and tablets always keep the status bar; other devices hide it in landscape and
		// show it in any other orientation.
		boolean isFullScreen = isFoldable || isTablet;
		if (isFullScreen) {
			setStatusBarHide(activity, false);
		} else {
			boolean isLandscape = activity.getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE;
			if (isLandscape) {
				setStatusBarHide(activity, true);
			} else {
				setStatusBarHide(activity, false);
			}
		}
	}


	/**
	 * The default blur layout must be the content view before findViewById can reach the pattern
	 * and toolbar, and the caller's layout goes into the pattern. Blur starts disabled and the
	 * transparent toolbar becomes the action bar.
	 */
	public static void setupBlurPattern(final Activity activity, int layoutId) {
		activity.setContentView(R.layout.hn_blurbasepattern_default_layout);
		HnBlurBasePattern hnBlurBasePattern = activity.findViewById(R.id.hn_blur_pattern);
		hnBlurBasePattern.setContentView(layoutId);
		hnBlurBasePattern.setBlurEnabled(false);
		final HwToolbar toolbar = activity.findViewById(R.id.hn_blur_toolbar);
		toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
		activity.setActionBar(toolbar);
		hnBlurBasePattern.setBlurCallBack(new HnBlurCallBack() {
			@Override
			public void topBlurDisabled() {

			}

			@Override
			public void topBlurEnabled() {

			}

			// Top blur changes need no handling; the bottom callbacks switch the split background
			// between the card colour and transparent, then invalidate the options menu so it is
			// rebuilt.
			@Override
			public void bottomBlurDisabled() {
				ActionBarEx.setSplitBackgroundDrawable(toolbar,
						new ColorDrawable(activity.getColor(R.color.magic_color_bg_cardview)));
				activity.invalidateOptionsMenu();
			}

			@Override
			public void bottomBlurEnabled() {
				ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(Color.TRANSPARENT));
				activity.invalidateOptionsMenu();
			}
		});
	}

	/**
	 * Gravity.RIGHT is set only for Arabic or Persian default locales; other languages keep their
	 * gravity.
	 */
	public static void setRtlGravity(TextView... textViews) {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if ("ar".equals(language) || "fa".equals(language)) {
			for (TextView textView : textViews) {
				textView.setGravity(Gravity.RIGHT);
			}
		}
	}

	public static void handleConfigurationChange(Activity activity, Configuration config) {
		if (activity == null || config == null) {
			Logger2.warn(TAG, "activity or config is null.");
			return;
		}
		// The theme is refreshed only when getDisplayMode returns 1 and the new orientation is
		// landscape.
		int displayMode = HwFoldScreenManagerEx.getDisplayMode();
		if (displayMode == 1
				&& config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			SmartHelper.updateWindowTheme(activity);
		}
	}

	public static void initActionBar(Activity activity, int titleResId) {
		// A title id of 0 also returns early, like a null activity.
		if (activity == null || titleResId == 0) {
			Logger2.error(TAG, "initActionBar failed, activity is null !");
			return;
		}

		android.app.ActionBar actionBar = activity.getActionBar();
		if (null != actionBar) {
			if (titleResId != 0) {
				actionBar.setTitle(titleResId);
			}
			actionBar.setDisplayHomeAsUpEnabled(true);

			// One card colour is used for the app bar, status bar and window background, so all
			// three match; with no action bar none of them change.
			final int magicBgColor = activity.getColor(R.color.magic_color_bg_cardview);
			ActionBarEx.setAppbarBackground(actionBar, new ColorDrawable(magicBgColor));
			Window window = activity.getWindow();
			window.setStatusBarColor(magicBgColor);
			window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
			actionBar.show();
		}
	}
}
