/*
 * Reads the global single_hand_mode setting. A null context gives an empty string, and the mode
 * counts as on only when the value is non-empty.
 */
package app.ui;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class SingleHandModeUtils {
    public static String getSingleHandMode(Context context) {
        return context == null ? "" : Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
    }

    public static boolean isSingleHandModeOn(Context context) {
        return !TextUtils.isEmpty(getSingleHandMode(context));
    }
}
