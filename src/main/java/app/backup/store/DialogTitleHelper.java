/*
 * Sets an AlertDialog builder's title, using the plain title at a system font scale of 1.0 or less
 * and an inflated custom title view when the scale is larger; a null context or empty title leaves
 * the builder untouched.
 */
package app.backup.store;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogTitleHelper {
    public static void setDialogTitle(Context context, AlertDialog.Builder builder, String title) {
        if (context != null && !TextUtils.isEmpty(title)) {
            // A missing font_scale setting defaults to 1.0, which counts as normal size and takes
            // the plain-title path.
            if (Float.compare(Settings.System.getFloat(context.getContentResolver(), "font_scale", 1.0f), 1.0f) <= 0) {
                builder.setTitle(title);
                return;
            }
            View titleView = View.inflate(context, R.layout.large_font_sale_dialog_title, null);
            // If the inflated root is not an HwTextView, it is still set as the custom title but
            // without the text.
            if (titleView instanceof HwTextView) {
                ((HwTextView) titleView).setText(title);
            }
            builder.setCustomTitle(titleView);
        }
    }
}
