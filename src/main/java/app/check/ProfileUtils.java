/*
 * Static helpers that wrap small pieces of boilerplate. They build a one-action `IntentFilter` or
 * a one-entry `ContentValues`, log a prefix joined to a value through `Logger2`, and append values
 * to a caller's `StringBuilder`.
 */
package app.check;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

import app.log2.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileUtils {

    public static IntentFilter buildIntentFilter(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        return filter;
    }

    /**
     * Appends the view, its adapter, layout manager and context. It returns the whole builder,
     * including any text the caller put there first.
     */
    public static String appendExceptionLabel(RecyclerView holder, StringBuilder builder) {
        builder.append(" ").append(holder).append(", adapter:").append(holder.getAdapter())
                .append(", layout:").append(holder.getLayoutManager()).append(", context:").append(holder.getContext());
        return builder.toString();
    }

    public static ContentValues buildContentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    public static void logKeyValue(String prefix, int count, String tag) {
        // Logs at info level. The count is joined directly after the prefix, so "n=" and 3 give
        // "n=3".
        Logger2.logInfo(tag, prefix + count);
    }

    public static void logPair(String prefix, String suffix, String tag) {
        // Unlike `logKeyValue`, this logs at error level.
        Logger2.logError(tag, prefix + suffix);
    }

    public static void reportEvent(Context context, String newObj) {
        Intrinsics.checkNotNull(context, newObj);
        LinkedHashMap paramsArgs = new LinkedHashMap();
    }

    /**
     * Appends the four values with no separators, so 1, "a", 2, "b" gives "1a2b".
     */
    public static void appendAll(StringBuilder sb, int id, String tx, int idx, String age) {
        sb.append(id);
        sb.append(tx);
        sb.append(idx);
        sb.append(age);
    }
}
