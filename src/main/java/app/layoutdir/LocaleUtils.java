/*
 * Locale helpers that read Locale.getDefault() afresh on every call, so a change of locale shows
 * on the next call. They report the default language, expose a set of language codes, and test
 * whether the default locale lays out right to left. They also insert a right-to-left mark before
 * each slash of a path when that test holds.
 */
package app.layoutdir;

import static android.view.View.LAYOUT_DIRECTION_RTL;

import android.text.TextUtils;

import app.utils.CommonHelper;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {

    public static final String currentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Nothing in this class reads the set, and codes are matched exactly as written.
     */
    public static final Set<String> rtlLanguages = CommonHelper.setOf(new String[]{"ar", "fa", "ur", "iw"});

    // RTL 布局下在每个 "/" 前插入 RLM 标记
    public static final String mirrorPath(String path) {
        // A null path throws at once, before any locale check.
        Intrinsics.checkNotNullParameter(path, "path");
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL) {
            Pattern slashPattern = Pattern.compile("/");
            Intrinsics.checkNotNullExpressionValue(slashPattern, "compile(pattern)");
            String replacement = "\u200F/";
            path = slashPattern.matcher(path).replaceAll(replacement);
            Intrinsics.checkNotNullExpressionValue(path, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        }
        return path;
    }

    public static final boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL;
    }
}
