package display;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;

import app.notification2.PhoneUtil;

/**
 * Lays a screen out into the display cutout on devices that declare a notch (the
 * msc.config.notch_size property), so the content is not shifted below it.
 */
public final class WindowUtils {
    public static final boolean isEnabled = !TextUtils.isEmpty(SystemPropertiesEx.get("msc.config.notch_size", ""));

    private WindowUtils() {
    }

    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    public static void setupActivity(Activity activity) {
        PhoneUtil.addNotchSupportFlag(activity);
    }
}
