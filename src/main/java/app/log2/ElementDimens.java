/*
 * Resolves the extra-large horizontal element spacing in pixels through LogUtil, passing a nested
 * large_2 lookup as the default.
 */
package app.log2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

import app.helper.LogUtil;

public final class ElementDimens {
    /**
     * Java evaluates arguments eagerly, so the innermost large_2 read runs even when xlarge
     * resolves, and it must exist.
     */
    public static int getHorizontalXlargeSpacing(@NonNull Context context) {
        // 依次回退：xlarge -> large_2 -> 直接读取 large_2 的像素值
        return LogUtil.getDimensionPixelSize(context, R.dimen.magic_dimens_element_horizontal_xlarge,
                LogUtil.getDimensionPixelSize(context, R.dimen.magic_dimens_element_horizontal_large_2,
                        context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2)));
    }
}
