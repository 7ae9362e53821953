/*
 * Splits per-app traffic into a displayed list and per-category totals. The constructor captures
 * the parser's package list and creates a fresh CategoryTrafficInfo and TotalItemInfo.
 * filterTraffic then walks an app map: system and non-standalone candidates have their traffic
 * added to category buckets through addTrafficByUid and TrafficTotalAdder, and the other apps stay
 * in filteredList. filterTraffic also picks one entry as otherEntry. trafficData and otherEntry
 * are never reset here, so repeated calls add to the same category totals.
 */
package app.traffic2;

import app.config2.PackageListParser;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.netinfo.AppUidAndPidsInfo;
import app.pkglist.PackageEntry;
import app.trafficinfo.AppItemInfo;
import app.trafficinfo.CategoryTrafficInfo;
import app.trafficinfo.CategoryUsage;
import app.trafficinfo.TotalItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 用于对APP的流量进行统计，获取分类流量信息，
 */
public final class TrafficRankingManager {

    /**
     * Package entries, each giving a uid and a category; filterTraffic uses them to look up an
     * app's category.
     */
    public final List<PackageEntry> trafficList;
    public CategoryTrafficInfo trafficData;
    public AppItemInfo otherEntry;
    /**
     * Reused between calls: it is cleared at the start of each filterTraffic and returned
     * directly.
     */
    public final ArrayList filteredList = new ArrayList();
    public final TotalItemInfo totalEntry;

    public TrafficRankingManager() {
        PackageListParser parser = PackageListParser.getInstance();
        ArrayList entries;
        // The lock is held only while the list reference is read; the same list object is stored,
        // not a copy.
        synchronized (parser.lock) {
            entries = parser.packageEntries;
        }
        this.trafficList = entries;
        this.trafficData = new CategoryTrafficInfo();
        this.totalEntry = new TotalItemInfo();
    }

    /**
     * Despite its name, uid is compared with each usage's category, and only the first match
     * receives the bytes. Null data or no match does nothing. Example: categories [3, 20], value
     * 20, bytes 500 adds 500 to the second usage.
     */
    public static void addTrafficByUid(CategoryTrafficInfo data, long bytes, int uid) {
        if (data == null) {
            return;
        }
        Optional<CategoryUsage> usageItem = Optional.empty();
        for (int i = 0; i < data.usages.size(); i++) {
            if (data.usages.get(i).category == uid) {
                usageItem = Optional.ofNullable(data.usages.get(i));
                break;
            }
        }
        usageItem.ifPresent(new TrafficTotalAdder(bytes));
    }

    public final List filterTraffic(HashMap map, ArrayList list, String category) {
        boolean isValid;
        boolean foundOther = false;
        this.filteredList.clear();
        String tag = "TrafficRCManager";
        // Both early exits return the caller's list unchanged and leave filteredList empty.
        if (this.trafficList == null || trafficList.isEmpty()) {
            HwLog2.infoLog(tag, "mTrafficList is null");
        } else if (map.size() == 0) {
            HwLog2.infoLog(tag, "exchangeCategory map is null");
        } else {
            ArrayList sameNameApps = new ArrayList();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                AppItemInfo appItemInfo = (AppItemInfo) entry.getKey();
                AppUidAndPidsInfo networkAppItemInfo = (AppUidAndPidsInfo) entry.getValue();
                // The name must match the pattern before Integer.parseInt runs on it. Example: uid
                // 10123 named "10123" counts as same-name, but uid 10000 named "10000" does not,
                // because the bound is strict.
                isValid = TrafficRankingRepository.getInstance().namePattern.matcher(appItemInfo.getName()).matches();
                if (isValid) {
                    // An app whose name is its own UID
                    isValid = appItemInfo.getUid() == Integer.parseInt(appItemInfo.getName()) && appItemInfo.getUid() > 10000;
                    StringBuilder builder = LogUtil.newBuilder("uid=").append(appItemInfo.getUid()).append(",name=").append(appItemInfo.getName().toString()).append(",isSameUidName:").append(isValid).append(", byte=");
                    LogUtil.logInfoWithValue(builder, appItemInfo.bytes, "TrafficRankingManager");
                } else {
                    isValid = false;
                }
                // Same-name apps are collected for the later merge whether or not they end up
                // listed below.
                if (isValid) {
                    sameNameApps.add(appItemInfo);
                }
                // Only system UIDs below 10000 and same-name apps can be kept off the list; every
                // other app falls through to filteredList.
                if (appItemInfo.getUid() < 10000 || isValid) {
                    // The -4 entry becomes otherEntry and is skipped. Other negative UIDs are
                    // logged and still listed.
                    if (appItemInfo.getUid() < 0) {
                        HwLog2.infoLog(tag, LogUtil.newBuilder("removeInfo total=").append(appItemInfo.bytes).append(",getUid=").append(appItemInfo.getUid()).toString());
                        if (appItemInfo.getUid() == -4) {
                            this.otherEntry = appItemInfo;
                            foundOther = true;
                            continue;
                        }
                    } else if (!appItemInfo.isStandalone()) {
                        // Add the app's traffic to its category instead of listing it
                        int localCategory = -1;
                        // Takes the first package entry with a matching uid; the category stays -1
                        // when none matches.
                        Iterator<PackageEntry> trafficIterator = this.trafficList.iterator();
                        while (true) {
                            if (!trafficIterator.hasNext()) {
                                break;
                            }
                            PackageEntry item = trafficIterator.next();
                            if (item.uid == appItemInfo.getUid()) {
                                localCategory = item.category;
                                break;
                            }
                        }
                        boolean isValidCategory = false;
                        // Only categories 1 to 20 receive traffic. A found entry outside that
                        // range leaves the traffic uncounted and the app unlisted. Category 20
                        // additions are also logged with mode 0.
                        if (localCategory >= 1 && localCategory <= 20) {
                            isValidCategory = true;
                        }
                        if (isValidCategory) {
                            addTrafficByUid(this.trafficData, appItemInfo.getTraffic(category), localCategory);
                            if (localCategory == 20) {
                                HwLog2.infoMaskedLazy(tag, new TrafficLogSupplier(appItemInfo, category, 0));
                            }
                        }
                        // Apps with no package entry are charged to category 20. Same-name apps
                        // are excluded here and left for the merge below.
                        if (localCategory == -1 && !isValid) {
                            HwLog2.infoMaskedLazy(tag, new TrafficLogSupplier(appItemInfo, category, 1));
                            addTrafficByUid(this.trafficData, appItemInfo.getTraffic(category), 20);
                        }
                        // Every non-negative, non-standalone candidate ends here, so it is never
                        // listed.
                        continue;
                    }
                }
                this.filteredList.add(appItemInfo);
            }
            // The merge runs only when no -4 entry was found. It sums bytes when a category is
            // given, or totalBytes otherwise, into the first collected app, counting that app's
            // own value. Example: 100, 200 and 300 leave 600 on the first app, which becomes
            // otherEntry.
            if (!foundOther && sameNameApps.size() > 0) {
                long total = 0;
                if (category != null) {
                    Iterator sameNameIterator = sameNameApps.iterator();
                    while (sameNameIterator.hasNext()) {
                        total += ((AppItemInfo) sameNameIterator.next()).bytes;
                    }
                    ((AppItemInfo) sameNameApps.get(0)).bytes = total;
                } else {
                    Iterator sameNameIterator = sameNameApps.iterator();
                    while (sameNameIterator.hasNext()) {
                        total += ((AppItemInfo) sameNameIterator.next()).totalBytes;
                    }
                    ((AppItemInfo) sameNameApps.get(0)).totalBytes = total;
                }
                HwLog2.infoLog(tag, "removeInfo total=" + total);
                this.otherEntry = (AppItemInfo) sameNameApps.get(0);
            }
            // Zeroes whichever totalEntry field matches whether a category was given.
            if (category != null) {
                this.totalEntry.bytes = 0;
            } else {
                this.totalEntry.totalBytes = 0;
            }
            if (this.totalEntry.getTraffic(category) > 0) {
                this.filteredList.add(this.totalEntry);
            }
            if (trafficData.getTraffic(category) > 0) {
                this.trafficData = this.trafficData;
            }
            // Returns the shared filteredList, which the next call clears.
            return this.filteredList;
        }
        return list;
    }

    /**
     * Returns the list captured at construction.
     */
    public final List<PackageEntry> getTrafficList() {
        return this.trafficList;
    }
}
