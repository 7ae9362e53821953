package host;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: the platform's network statistics service ("netstats"), which Robolectric doesn't
 * have. It answers a session's per-uid summary from the rows a test adds (uid, foreground, background
 * or another set, the mobile subscriber or Wi-Fi, time, bytes): the rows of the template's network in
 * the asked span, summed per uid and set. The first row a test adds publishes the service.
 */
public final class NetworkStatsService {
    private static final List<long[]> ROWS = new ArrayList<>();
    private static final List<String> SUBSCRIBERS = new ArrayList<>();
    /** The application the rows belong to: a new test's application starts with none. */
    private static Object owner;

    private NetworkStatsService() {
    }

    /** A row of use: subscriberId is the SIM's IMSI for mobile data, null for Wi-Fi. */
    public static void addRow(int uid, boolean foreground, String subscriberId, long time, long bytes) {
        addRow(uid, foreground ? NetworkStats.SET_FOREGROUND : NetworkStats.SET_DEFAULT, subscriberId, time, bytes);
    }

    /** A row of the given set, such as NetworkStats.SET_DEBUG_START, the set the vendor's statistics count apart. */
    public static synchronized void addRow(int uid, int set, String subscriberId, long time, long bytes) {
        rows();
        ROWS.add(new long[] {uid, set, time, bytes});
        SUBSCRIBERS.add(subscriberId);
    }

    private static List<long[]> rows() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            ROWS.clear();
            SUBSCRIBERS.clear();
            INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(
                    INetworkStatsSession.class.getClassLoader(), new Class<?>[] {INetworkStatsSession.class},
                    (proxy, method, args) -> "getSummaryForAllUid".equals(method.getName())
                            ? summary((NetworkTemplate) args[0], (long) args[1], (long) args[2]) : null);
            ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                    (INetworkStatsService) Proxy.newProxyInstance(INetworkStatsService.class.getClassLoader(),
                            new Class<?>[] {INetworkStatsService.class},
                            (proxy, method, args) -> method.getName().startsWith("openSession") ? session : null));
        }
        return ROWS;
    }

    private static synchronized NetworkStats summary(NetworkTemplate template, long start, long end) {
        NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), 10);
        for (int i = 0; i < rows().size(); i++) {
            long[] row = ROWS.get(i);
            String subscriber = SUBSCRIBERS.get(i);
            boolean network = template.getMatchRule() == NetworkTemplate.MATCH_WIFI ? subscriber == null
                    : template.getMatchRule() == NetworkTemplate.MATCH_MOBILE && subscriber != null
                    && (template.getSubscriberIds().isEmpty() || template.getSubscriberIds().contains(subscriber));
            if (network && row[2] >= start && row[2] < end) {
                stats = stats.combineValues(null, (int) row[0], (int) row[1], 0, row[3], 1, 0, 0, 0);
            }
        }
        return stats;
    }
}
