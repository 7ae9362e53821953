package traffic2;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

import app.context2.SystemUtils;
import leisure.LeisureTrafficStats;

/**
 * Which kind of traffic a card is using now, the type TrafficRecord.create picks its record by:
 * 301 plan traffic, 302 traffic in the card's leisure-time window, 303 traffic while roaming.
 */
public final class TrafficStateProvider {
    public static final int STATE_NORMAL = 301;
    public static final int STATE_LEISURE = 302;
    public static final int STATE_ROAMING = 303;

    private TrafficStateProvider() {
    }

    /**
     * The card's current state from its leisure settings; roaming counts when checkRoaming is set
     * and the card's subscription is roaming now.
     */
    public static int getTrafficState(LeisureTrafficStats stats, String imsi, boolean checkRoaming) {
        if (checkRoaming && isRoaming(imsi)) {
            return STATE_ROAMING;
        }
        if (stats != null && stats.isLeisureTime()) {
            return STATE_LEISURE;
        }
        return STATE_NORMAL;
    }

    public static int getTrafficState(String imsi) {
        LeisureTrafficStats stats = new LeisureTrafficStats(imsi);
        stats.initialize();
        return getTrafficState(stats, imsi, true);
    }

    public static int getTrafficType(String imsi) {
        return getTrafficState(imsi);
    }

    private static boolean isRoaming(String imsi) {
        Context context = SystemUtils.appContext;
        if (context == null || TextUtils.isEmpty(imsi)) {
            return false;
        }
        for (HsmSubscriptionManager.HsmSubInfo info : HsmSubscriptionManager.getAllSubscriptionInfoList()) {
            if (imsi.equals(info.getImsi())) {
                return SubscriptionManager.from(context).isNetworkRoaming(info.getSubId());
            }
        }
        return false;
    }
}
