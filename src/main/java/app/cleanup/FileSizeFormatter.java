/*
 * Turns a byte count into a localized size string. The value is divided by 1000 up to three times,
 * the unit text is taken from resources, and the result is wrapped for right-to-left locales.
 */
package app.cleanup;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.TextUtils;

import app.context2.SystemUtils;
import com.hihonor.android.systemmanager.common.HwResourceEx;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileSizeFormatter {
    public static String formatFileSize(long size, Context context) {
        String formatted;
        // A null context falls back to the application context; most unit lookups below use the
        // application context in any case.
        if (context == null) {
            context = SystemUtils.getAppContext();
        }

        DecimalFormat valueFormat = new DecimalFormat();
        valueFormat.setRoundingMode(RoundingMode.HALF_UP);
        valueFormat.applyPattern("0.##");

        float value = size;
        String unit = HwResourceEx.getString(SystemUtils.getAppContext(), 0);
        // Each step divides by 1000 only once the value passes 900, so 900 stays as it is while
        // 950 becomes 0.95 of the next unit; for example 1,500,000 becomes 1500 and then 1.5.
        if (value > 900.0F) {
            unit = HwResourceEx.getString(context, 1);
            value /= 1000.0F;
        }

        if (value > 900.0F) {
            value /= 1000.0F;
            unit = HwResourceEx.getString(SystemUtils.getAppContext(), 2);
        }

        if (value > 900.0F) {
            value /= 1000.0F;
            unit = HwResourceEx.getString(SystemUtils.getAppContext(), 3);
        }

        formatted = valueFormat.format(value);
        // Removes a literal ".00" when the text ends in two zero digits after a single separator
        // character.
        Pattern p = Pattern.compile("(\\d*).[0][0]");
        Matcher m = p.matcher(formatted);
        if (m.matches()) {
            formatted = formatted.replace(".00", "");
        }

        String sizeText = context.getString(context.getResources().getIdentifier("fileSizeSuffix", "string", "android"), formatted, unit);
        // Layout direction 1 is right-to-left; the text is then Unicode-wrapped so the number and
        // the unit keep their order.
        return TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().getLocales().get(0)) == 1 ? BidiFormatter.getInstance(true).unicodeWrap(sizeText) : sizeText;
    }
}
