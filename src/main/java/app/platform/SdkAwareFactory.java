package app.platform;

import bj.b_2;
import bj.c_2;

public class SdkAwareFactory extends vi.a_2 {
    public static final class SdkVersion {
        public static final Integer sdkInt;

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive
        static {
            Integer num;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                } else {
                    num = null;
                }
            } catch (Throwable unused) {
                num = null;
            }
            // Zero or negative counts as unknown, so callers only ever see null or a positive
            // level.
            sdkInt = (num == null || num.intValue() <= 0) ? null : num;
        }
    }

    @Override // vi.a_2
    public final c_2 b() {
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown level takes the first branch; only a known level below 24 selects b_2.
        if (sdkInt == null || sdkInt.intValue() >= 24) {
            return new cj.a_2();
        }
        return new b_2();
    }
}
