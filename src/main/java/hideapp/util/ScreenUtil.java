/*
 * Screen queries for the hide-app layout. It reports the default display width in pixels, whether
 * the device counts as folded, and whether a given HideAppIconActivity is in split mode. Each
 * method returns a safe default (0 or false) when its input or a service is null. The fold check
 * logs rather than throws when reflection fails.
 */
package hideapp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.app.IHwActivitySplitterImplEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.hideapp.ui.HideAppIconActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log2.DeviceUtils;
import app.log2.Logger2;

public final class ScreenUtil {
    public static int getScreenWidth(Context context) {
        // A null context, or a null WindowManager below, yields a width of 0. Callers doing layout
        // arithmetic get 0 instead of an exception.
        if (context == null) {
            return 0;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;

    }


    /**
     * Returns true in three cases, checked in order: a foldable device in fold state 2, a fold
     * screen type of 2 read by reflection, or a device that is neither foldable nor a tablet. For
     * example, an ordinary phone counts as folded, while an unfolded foldable or a tablet gives
     * false.
     */
    public static boolean isFolded() {
        int foldState = HwFoldScreenManagerEx.getFoldableState();
        if (HwFoldScreenManagerEx.isFoldable() && foldState == 2) {
            return true;
        } else {
            int is3FoldedType = 0;
            try {
                // Each reflection failure below is logged and leaves is3FoldedType at 0, so the
                // method falls through to the device-type check.
                Class<?> classType = Class.forName("com.hihonor.android.fsm.HwFoldScreenManager");
                Method method = classType.getMethod("getFoldScreenType");
                Object object = method.invoke(null);
                // A result that is not an Integer, null included, becomes -1 and never matches
                // type 2.
                int foldScreenType = object instanceof Integer ? (Integer) object : -1;
                if (foldScreenType == 2) {
                    is3FoldedType = 1;
                }
            } catch (ClassNotFoundException e) {
                Logger2.logError("ScreenUtil",
                        "invoke getFoldScreenType method error1:" + e.getMessage());
            } catch (InvocationTargetException e) {
                Logger2.logError("ScreenUtil",
                        "invoke getFoldScreenType method error2:" + e.getMessage());
            } catch (NoSuchMethodException e) {
                Logger2.logError("ScreenUtil",
                        "invoke getFoldScreenType method error3:" + e.getMessage());
            } catch (IllegalAccessException e) {
                Logger2.logError("ScreenUtil",
                        "invoke getFoldScreenType method error4:" + e.getMessage());
            }
            if (is3FoldedType != 0) {
                return true;
            } else if (!HwFoldScreenManagerEx.isFoldable() && !DeviceUtils.IS_TABLET) {

                return true;
            } else {
                // Reaching here means a foldable not in state 2 with another screen type, or a
                // tablet.
                Logger2.logDebug("ScreenUtil", "isFolderFolded: else");
            }
        }
        return false;
    }

    public static boolean isInSplitMode(HideAppIconActivity activity) {
        boolean isSplitMode = false;
        if (activity == null) {
            return false;
        }
        IHwActivitySplitterImplEx iHwActivitySplitterImpl =
                new IHwActivitySplitterImplEx(activity, false);

        // A fresh splitter wrapper is built for each call and asked once. It is not kept.
        if (iHwActivitySplitterImpl.isSplitMode()) {
            isSplitMode = true;
        }

        return isSplitMode;
    }


}
