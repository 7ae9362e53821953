/*
 * Handles the side regions of a curved-edge display: reads left and right side widths from window
 * insets into static fields, tells registered listeners, and pads views by those widths.
 * isCurvedSideDisplay is fixed at class load from a system property. Until updateWindowSideWidth
 * succeeds, both widths are 0 and isSideWidthReady is false, so the padding helpers add nothing.
 * Platform calls made by reflection only log their failures.
 */
package app.backup.store;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.fragment.app.FragmentActivity;

import app.log.BlurInsetsListener;
import app.log2.Logger2;
import app.notification.ui.ViewRunnable;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.systemmanager.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class RingDisplayModeUtils2 {
    /**
     * True when the system property has any non-empty value.
     */
    public static final boolean isCurvedSideDisplay = !TextUtils.isEmpty(SystemPropertiesEx.get("msc.config.curved_side_disp", ""));
    /**
     * Written inside the synchronized updateWindowSideWidth and read without a lock; volatile
     * makes the new values visible to readers.
     */
    public static volatile int leftSideWidth;
    public static volatile int rightSideWidth;
    /**
     * Holds SideModeCallback objects, but notifySideModeListeners casts each one to
     * SideModeListener, so an added callback must implement that interface or a ClassCastException
     * follows.
     */
    public static ArrayList sideModeListeners = new ArrayList<>(0);
    public static boolean sideWidthReady = false;

    public interface SideModeListener {
        void onSideModeChanged();
    }

    public static void addSideModeListener(PermissionSettingFragment.SideModeCallback sideModeListener) {
        sideModeListeners.add(sideModeListener);
    }

    /**
     * Left and right padding are first zeroed. With a side region, they become the side widths and
     * top and bottom also become 0. Without one, the original left and right are restored. Stable
     * insets are consumed in the returned insets.
     */
    public static WindowInsets applyDisplaySidePadding(View view, WindowInsets windowInsets) {
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
        if (displaySideRegion != null) {
            // Index 0 feeds the left padding and index 2 the right, the same indices
            // updateWindowSideWidth stores as left and right widths.
            view.setPadding(displaySideRegion.getSideWidth(0), 0, displaySideRegion.getSideWidth(2), 0);
        } else {
            view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
        }
        return windowInsets.consumeStableInsets();
    }

    /**
     * The end padding is the base plus, when withEndMargin is set, the default end margin. useCurrentEnd takes the
     * current end padding as the base. For example, base 16 and margin 24 give padding 40, and the
     * method returns 16.
     */
    public static int applyEndPadding(FragmentActivity fragmentActivity, View view, boolean withEndMargin, boolean useCurrentEnd, int basePadding) {
        int endMargin;
        if (withEndMargin) {
            endMargin = getDimenPx(R.dimen.magic_dimens_default_end, fragmentActivity);
        } else {
            endMargin = 0;
        }
        if (useCurrentEnd) {
            basePadding = view.getPaddingEnd();
        }
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), basePadding + endMargin, view.getPaddingBottom());
        // The posted ViewRunnable gets the base, the margin and mode 1, and runs after the current
        // message.
        view.post(new ViewRunnable(basePadding, endMargin, 1, view));
        return basePadding;
    }

    /**
     * On a display that is not curved, the view's insets listener is left unchanged.
     */
    public static void applyInsetsListener(View view) {
        if (view != null && isCurvedSideDisplay) {
            view.setOnApplyWindowInsetsListener(new BlurInsetsListener(view, 2));
        }
    }

    /**
     * Adds to the current padding, so each call grows it again: right padding 20 with right width
     * 30 gives 50, and a second call gives 80.
     */
    public static void applyLayoutPadding(FragmentActivity fragmentActivity, FrameLayout frameLayout) {
        boolean isRtl;
        if (fragmentActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        int leftWidth = leftSideWidth;
        int rightWidth = rightSideWidth;
        int paddingLeft = frameLayout.getPaddingLeft();
        int paddingTop = frameLayout.getPaddingTop();
        int paddingRight = frameLayout.getPaddingRight();
        // In RTL only the left side width is added; otherwise only the right.
        if (isRtl) {
            paddingLeft += leftWidth;
        } else {
            paddingRight += rightWidth;
        }
        frameLayout.setPadding(paddingLeft, paddingTop, paddingRight, frameLayout.getPaddingBottom());
    }

    /**
     * Both widths are added on top of the current padding, so repeated calls accumulate.
     */
    public static void applySideWidthPadding(View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft() + leftSideWidth, view.getPaddingTop(), view.getPaddingRight() + rightSideWidth, view.getPaddingBottom());
        }
    }

    /**
     * Returns 0 for a null context or a missing resource instead of throwing.
     */
    public static int getDimenPx(@DimenRes int dimenId, Context context) {
        int pixelSize;
        if (context == null) {
            return 0;
        }
        try {
            pixelSize = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Resources.NotFoundException unused) {
            Logger2.logError("RingDisplayModeUtils", "getDimenPx NotFoundException");
            pixelSize = 0;
        }
        return pixelSize;
    }

    public static boolean isSideWidthReady() {
        return sideWidthReady;
    }

    /**
     * The size is read once, so a listener added during the loop is not called this round.
     */
    public static void notifySideModeListeners() {
        int size = sideModeListeners.size();
        for (int i = 0; i < size; i++) {
            ((SideModeListener) sideModeListeners.get(i)).onSideModeChanged();
        }
    }

    /**
     * Sets side mode 1 through a LayoutParamsEx built over the window's current attributes; a
     * reflection failure is only logged.
     */
    public static void setDisplaySideMode(Window window) {
        Logger2.logInfo("RingDisplayModeUtils", "setDisplaySideMode mode:1");
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(attributes);
        try {
            // setDisplaySideMode(int) is looked up by name at run time.
            Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx").getDeclaredMethod("setDisplaySideMode", new Class[]{Integer.TYPE}).invoke(layoutParamsEx, new Object[]{Integer.valueOf(1)});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            Logger2.logError("RingDisplayModeUtils", "setDisplaySideMode failed " + e);
        }
    }

    /**
     * Runs under the class lock, so concurrent updates cannot interleave the two width writes.
     */
    public static synchronized void updateWindowSideWidth(WindowInsets windowInsets) {
        try {
            Method method = Class.forName("com.hihonor.android.view.DisplaySideRegionEx").getMethod("getSideWidth", new Class[]{Integer.TYPE});
            Object sideRegion = WindowManagerEx.LayoutParamsEx.class.getMethod("getDisplaySideRegion", new Class[]{WindowInsets.class}).invoke(null, new Object[]{windowInsets});
            // A null region leaves both widths and the ready flag as they were, and no listener is
            // told.
            if (sideRegion == null) {
                Logger2.logWarning("RingDisplayModeUtils", "updateWindowSideWidth sideRegionObject is null");
                return;
            }
            // On success both widths are stored, the ready flag is set, and listeners run on the
            // calling thread while the lock is still held.
            leftSideWidth = ((Integer) method.invoke(sideRegion, new Object[]{Integer.valueOf(0)})).intValue();
            rightSideWidth = ((Integer) method.invoke(sideRegion, new Object[]{Integer.valueOf(2)})).intValue();
            sideWidthReady = true;
            notifySideModeListeners();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            Logger2.logError("RingDisplayModeUtils", "updateWindowSideWidth exception:" + e);
        }
    }
}
