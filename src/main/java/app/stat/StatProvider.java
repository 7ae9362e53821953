/*
 * Supplies one statistics source: its key, an expiry time, and the entries it loads using a
 * context.
 */
package app.stat;

import android.content.Context;

import java.util.List;

public interface StatProvider {
    long getExpireTime();

    String getStatKey();

    List<KeyValue> loadEntries(Context context);
}
