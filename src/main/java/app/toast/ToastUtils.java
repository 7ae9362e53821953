package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast helper. ToastUtil and ToastHelper are the same helper under the names some
 * screens import. A null context shows nothing and makes no toast.
 */
public class ToastUtils {
    public static Toast makeText(Context context, int resId, int duration) {
        if (context == null) {
            return null;
        }
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    /**
     * Shows text as a short toast.
     */
    public static void showText(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    /**
     * Shows a string resource as a short toast.
     */
    public static void showToast(int resId, Context context) {
        Toast toast = makeText(context, resId, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
    }

    public static void show(int resId, Context context) {
        showToast(resId, context);
    }
}
