package host;

import com.hihonor.android.powerkit.adapter.PowerUsageState;
import com.hihonor.android.powerkit.adapter.a_2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the device's PowerKit service measures how long and how much power each app (or
 * hardware part) used, in the foreground and the background; this host measures nothing. Here the
 * uses are recorded by a test (record), each at a time, for the running application only, and a
 * query for a period answers the sum of each name's uses in (start, end], of the names asked for
 * or of all.
 */
@Implements(a_2.PowerKitService.class)
public class ShadowPowerKitService {
    private static final List<Object[]> USES = new ArrayList<>();
    private static Object owner;

    /** A new test's application starts with no uses. */
    private static synchronized List<Object[]> uses() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            USES.clear();
        }
        return USES;
    }

    /** Records that name used fgTime/bgTime ms and fgPower/bgPower in the foreground and background at time. */
    public static synchronized void record(String name, long time, long fgTime, long bgTime, long fgPower, long bgPower) {
        uses().add(new Object[] {name, time, new long[] {fgTime, bgTime, fgPower, bgPower}});
    }

    @Implementation
    protected List<PowerUsageState> getAppPowerUsage(String callerPkg, String[] names, long start, long end) {
        Map<String, long[]> sums = new LinkedHashMap<>();
        synchronized (ShadowPowerKitService.class) {
            for (Object[] use : uses()) {
                long time = (Long) use[1];
                if (time > start && time <= end && (names == null || Arrays.asList(names).contains(use[0]))) {
                    long[] sum = sums.computeIfAbsent((String) use[0], k -> new long[4]);
                    for (int i = 0; i < 4; i++) {
                        sum[i] += ((long[]) use[2])[i];
                    }
                }
            }
        }
        List<PowerUsageState> usage = new ArrayList<>();
        sums.forEach((name, s) -> usage.add(new PowerUsageState(name, s[0], s[1], s[2], s[3])));
        return usage;
    }
}
