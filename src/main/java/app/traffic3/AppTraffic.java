package app.traffic3;

import app.common.LongExtractor;

public interface AppTraffic {
    public static final AppTrafficHelper HELPER = AppTrafficHelper.INSTANCE;

    long getBytes();

    static final class AppTrafficHelper {
        public static final AppTrafficHelper INSTANCE = new AppTrafficHelper();

        public static final LongExtractor BYTES_GETTER = new LongExtractor() {
            @Override
            public long extract(Object obj) {
                // Casts without a check, so any object that is not an AppTraffic throws
                // ClassCastException.
                return ((AppTraffic) obj).getBytes();
            }
        };

    }
}
