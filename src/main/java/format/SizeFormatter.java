package format;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;

import app.context2.SystemUtils;

/**
 * Byte counts for display (e.g. "1.50 MB", or "1.50" and "MB" apart), storage totals rounded up
 * to the size printed on the box, and whether an activity shows in split (multi-window) mode.
 */
public final class SizeFormatter {
    private static final long GB = 1000000000L;

    private SizeFormatter() {
    }

    public static String formatSize(long bytes) {
        return formatSize(bytes, SystemUtils.getAppContext());
    }

    public static String formatSize(long bytes, Context context) {
        return Formatter.formatFileSize(context, bytes);
    }

    /** The value and the unit apart: index 0 the number, index 1 the unit. */
    public static String[] splitSize(long bytes, Context context) {
        Formatter.BytesResult result = Formatter.formatBytes(context.getResources(), bytes, 0);
        return new String[]{result.value, result.units};
    }

    /**
     * A storage total rounded up to the next power of two gigabytes (at least 1 GB), the way
     * capacities are sold: 118 GB of usable space gives 128 GB.
     */
    public static long roundUpStorageSize(long bytes) {
        long size = GB;
        while (size < bytes) {
            size <<= 1;
        }
        return size;
    }

    /** True when the activity shares the screen with another (multi-window / split mode). */
    public static boolean isSplitMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
