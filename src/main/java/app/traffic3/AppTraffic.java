/*
 * Declares a traffic byte count and exposes, through a singleton helper, a LongKeyProvider that
 * returns each item's byte count.
 */
package app.traffic3;

import app.sort.LongKeyProvider;

public interface AppTraffic {
    public static final AppTrafficHelper HELPER = AppTrafficHelper.INSTANCE;

    long getBytes();

    static final class AppTrafficHelper {
        public static final AppTrafficHelper INSTANCE = new AppTrafficHelper();

        public static final LongKeyProvider BYTES_GETTER = new LongKeyProvider() {
            @Override
            public long getLongKey(Object item) {
                return ((AppTraffic) item).getBytes();
            }
        };

    }
}
