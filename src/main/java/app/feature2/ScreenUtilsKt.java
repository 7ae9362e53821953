/*
 * Static helpers for screen size, orientation and layout choices. Size checks read DisplayMetrics
 * or resources through SystemUtils.appContext, which must be set before they run. isTablet reads a
 * system property once through tabletFlag, and isSmallScreen joins it with the diagonal from
 * getScreenDiagonalInches. isLargeScreen and shouldSyncFullscreenFlag derive from isSmallScreen,
 * while isTabletLayout and shouldClearFullscreenFlag add fold support.
 */
package app.feature2;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.shortcut.HeaderGridView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.callback.EnvironmentUtil;
import app.context2.SystemUtils;
import app.feature.DeviceFeatures;
import app.helper2.AppDataHelper;

import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ScreenUtilsKt {
  /**
   * Computed on the first isTablet call and kept for the life of the class.
   */
  public static final Lazy tabletFlag = LazyKt.lazy(ScreenUtilsKt$TabletFlagLoader.INSTANCE);

  /**
   * Looks only at direct children and returns the first HwTextView, or null; nested text views are
   * not found.
   */
  public static final HwTextView findTextView(ViewGroup vg) {
    int childCount = vg.getChildCount();
    for (int index = 0; index < childCount; index++) {
      View view = vg.getChildAt(index);
      if (view instanceof HwTextView)
        return (HwTextView)view; 
    } 
    return null;
  }

  public static final int getAppDimensionPixelSize(int resId) {
    return SystemUtils.appContext.getResources().getDimensionPixelSize(resId);
  }

  /**
   * True gives the longer edge and false the shorter: on 1080 by 2340 pixels, these are 2340 and
   * 1080.
   */
  public static final int getScreenEdgeSize(boolean isUpdated) {
    int edgeSize;
    DisplayMetrics displayMetrics;
    if (isUpdated) {
      displayMetrics = EnvironmentUtil.getDisplayMetrics();
      edgeSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
    } else {
      displayMetrics = EnvironmentUtil.getDisplayMetrics();
      edgeSize = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    } 
    return edgeSize;
  }

  public static final void adjustTopMargin(Context context, View view) {
    if (view == null)
      return; 
    if (((context != null) ? context.getResources() : null) == null)
      return; 
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    ViewGroup.MarginLayoutParams marginLayoutParams;
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
    } else {
      marginLayoutParams = null;
    } 
    if (marginLayoutParams == null)
      return; 
    // Without a window manager or display the point stays at 0,0, so displayHeight is 0 and the
    // computed margin is negative.
    Point point = new Point();
    if (context != null) {
      Object object = context.getSystemService("window");
      WindowManager windowManager = null;
      if (object instanceof WindowManager)
        windowManager = (WindowManager)object; 
      if (windowManager != null) {
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
          display.getSize(point);
        } 
      } 
    } 
    int displayHeight = point.y;
    int statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.statusbar_height);
    int actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
    // The target is 30% of the display height minus both bars: a height of 2400, a status bar of
    // 80 and an action bar of 160 give 720 - 80 - 160 = 480.
    int targetHeight = displayHeight * 3 / 10;
    int topMargin = targetHeight - statusBarHeight - actionBarHeight;
    // A margin already set in the layout is kept, since the computed one is applied only when the
    // top margin is 0; setLayoutParams still requests a new layout.
    if (marginLayoutParams.topMargin == 0)
      marginLayoutParams.topMargin = topMargin; 
    view.setLayoutParams(marginLayoutParams);
  }

  public static final boolean isDeviceFeatureOn() {
    return DeviceFeatures.isRideMode() && DeviceFeatures.isMagicLiteEnabled();
  }

  public static final boolean isOrientationLandscape() {
    Context context = SystemUtils.appContext;
    return isOrientationLandscape(context);
  }

  public static final boolean isOrientationLandscape(Context context) {
    return (AppDataHelper.getOrientation(context) == 2);
  }

  public static final boolean isSmallScreen() {
    // A tablet is never small; otherwise anything under 7 inches is small, so a 6.4-inch phone is
    // small and a 7.0-inch one is not.
    return (!isTablet() && getScreenDiagonalInches() < 7.0F);
  }

  public static float getScreenDiagonalInches() {
    DisplayMetrics dm = EnvironmentUtil.getDisplayMetrics();
    // When IsSupportOptimizedInterface is set, the real metrics of the default display replace
    // those from EnvironmentUtil; with no window manager or display, the fresh DisplayMetrics
    // stays unfilled.
    if (SystemUtils.appContext.getResources().getBoolean(R.bool.IsSupportOptimizedInterface)) {
      WindowManager windowManager = SystemUtils.appContext.getSystemService(WindowManager.class);
      dm = new DisplayMetrics();
      if (windowManager != null) {
        Display display = windowManager.getDefaultDisplay();
        if (display != null)
          display.getRealMetrics(dm); 
      } 
    } 
    // Inches per axis are pixels over dpi, combined by hypot: 1080/400 = 2.7 and 2340/400 = 5.85
    // give about 6.44 inches.
    float x = dm.widthPixels / dm.xdpi;
    float y = dm.heightPixels / dm.ydpi;
    return (float)Math.hypot(x, y);
  }

  public static final boolean supportsOrientation() {
    return SystemUtils.appContext.getResources().getBoolean(R.bool.IsSupportOrientation);
  }

  public static final boolean isTablet() {
    // Unboxes the lazily computed flag.
    return ((Boolean)tabletFlag.getValue()).booleanValue();
  }

  /**
   * getAppDimensionPixelSize under the name other screens call.
   */
  public static final int getDimensionPixelSize(int resId) {
    return getAppDimensionPixelSize(resId);
  }

  /**
   * Whether the device folds, whatever its current state.
   */
  public static final boolean isFoldScreen() {
    return HwFoldScreenManagerEx.isFoldable();
  }

  /**
   * Tablets and foldables use the tablet layout; a folded foldable is also a small screen.
   */
  public static final boolean isTabletLayout() {
    return isTablet() || isFoldScreen();
  }

  /**
   * A tablet, or a screen of 7 inches or more.
   */
  public static final boolean isLargeScreen() {
    return !isSmallScreen();
  }

  public static final boolean isLandscape(Context context) {
    // Compares with Configuration.ORIENTATION_LANDSCAPE (2), read from this context's own
    // configuration.
    return context.getResources().getConfiguration().orientation == 2;
  }

  /**
   * Small screens follow landscape with the fullscreen flag; tablet layouts clear it.
   */
  public static final boolean shouldSyncFullscreenFlag() {
    return isSmallScreen();
  }

  public static final boolean shouldClearFullscreenFlag() {
    return isTabletLayout();
  }

  public static final void removeFragmentState(Bundle bundle) {
    if (bundle != null) {
      Collection collection = bundle.keySet();
      if (collection != null) {
        // Kind 0 removes the "android:fragments" entry from the bundle through its key set; a null
        // bundle or key set is left alone.
        collection.removeIf(new FilterPredicate(0));
      } 
    } 
  }

  public static final void updateColumnCount(HeaderGridView gridView, boolean useTwoColumns) {
    if (((gridView != null) ? gridView.getAdapter() : null) == null)
      return; 
    // Only grids with at least two items on screens of 7 inches or more are changed: 2 columns
    // when useTwoColumns is true, else 1.
    if (gridView.getAdapter().getCount() < 2)
      return; 
    // Uses the diagonal alone, so a tablet under 7 inches still keeps its column count.
    if (getScreenDiagonalInches() < 7.0F)
      return; 
    gridView.setNumColumns(useTwoColumns ? 2 : 1);
  }
}
