/*
 * Looks up the platform's action bar "up" description by resource name and returns it, or an empty
 * string when the context is null or the lookup fails.
 */
package app.log2;

import android.content.Context;
import android.content.res.Resources;

/**
 * action bar 相关工具类
 *
 */
public final class ActionBarUtils {
    /**
     * 获取 Up Action 的描述
     *
     * @return Up Action 的描述
     */
    public static String getUpDescription(Context context) {
        String descriptionUp = "";
        if (context == null) {
            return descriptionUp;
        }
        try {
            if (context.getResources() != null) {
                // getIdentifier resolves the name at runtime in the android package; a missing
                // name gives id 0, and getString then throws NotFoundException, which is caught
                // below.
                descriptionUp = context.getString(context.getResources().getIdentifier("@android:string/action_bar_up_description", "string", "android"));
            }
        } catch (Resources.NotFoundException e) {
            Logger2.logError("SearchViewAnimationUtils", "res id is not found");
        }

        return descriptionUp;
    }
}
