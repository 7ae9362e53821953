package app.traffic2;

import android.util.SparseArray;

import com.hihonor.cyvemex.common.ParcelableAppItem;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.rankinginfo.TrafficRankingQuery;
import app.trafficinfo.AppItemInfo;
import app.util.DateUtils2;
import app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds the apps-by-data-use lists of a card for its current cycle from the network stats, and
 * keeps the last list of each card.
 */
public final class TrafficRankingRepository {
    private static final TrafficRankingRepository INSTANCE = new TrafficRankingRepository();

    /**
     * A name that is only digits: the uid had no package to name it.
     */
    public final Pattern namePattern = Pattern.compile("\\d+");

    private final HashMap<String, ArrayList<AppItemInfo>> savedLists = new HashMap<>();

    private TrafficRankingRepository() {
    }

    public static TrafficRankingRepository getInstance() {
        return INSTANCE;
    }

    /**
     * One item per uid that used data since the card's cycle start (Wi-Fi when the query asks for it): bytes and totalBytes are the
     * uid's bytes on the queried network, mobileBytes and wifiBytes its bytes on each.
     */
    public ArrayList<AppItemInfo> queryAppList(TrafficRankingQuery query, String imsi) {
        return queryAppList(query, imsi, DateUtils2.cycleStartMillisFor(imsi), DateUtils2.nowMillis());
    }

    /**
     * The same for the span from start to end.
     */
    public ArrayList<AppItemInfo> queryAppList(TrafficRankingQuery query, String imsi, long start, long end) {
        SparseArray<AppItemInfo> items = new SparseArray<>();
        List<ParcelableAppItem> mobile = CommonHelper.getMobileTrafficAppList(imsi, start, end);
        for (ParcelableAppItem entry : mobile) {
            itemFor(items, entry.getKey()).mobileBytes += entry.getTotalMobileData();
        }
        List<ParcelableAppItem> wifi = CommonHelper.INSTANCE.getWifiTrafficAppList(start, end);
        for (ParcelableAppItem entry : wifi) {
            itemFor(items, entry.getKey()).wifiBytes += entry.getTotalWifiData() + entry.getTotalMobileData();
        }
        CardItem card = imsi == null ? null : new CardItem(imsi);
        ArrayList<AppItemInfo> result = new ArrayList<>(items.size());
        boolean wifiQuery = query.networkType == TrafficRankingQuery.TYPE_WIFI;
        for (int i = 0; i < items.size(); i++) {
            AppItemInfo item = items.valueAt(i);
            item.bytes = wifiQuery ? item.wifiBytes : item.mobileBytes;
            item.totalBytes = item.bytes;
            item.noTraffic = card != null && card.isNoTrafficApp(item.getName());
            if (item.bytes > 0) {
                result.add(item);
            }
        }
        return result;
    }

    private static AppItemInfo itemFor(SparseArray<AppItemInfo> items, int uid) {
        AppItemInfo item = items.get(uid);
        if (item == null) {
            item = new AppItemInfo(uid);
            items.put(uid, item);
        }
        return item;
    }

    public synchronized void saveAppList(String imsi, ArrayList<AppItemInfo> list) {
        savedLists.put(imsi, list == null ? null : new ArrayList<>(list));
    }

}
