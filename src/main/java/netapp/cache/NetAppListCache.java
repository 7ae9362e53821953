/*
 * Keeps two shared lists of per-app network entries, all apps and a filtered subset, plus snapshot
 * copies of both in a lazily created map, and rebuilds them when needed. getAppList rebuilds when
 * needRefresh is set: filterAppList drops customization-filtered uids and sets enterprise
 * whitelist flags, and then the launcher-package test picks the subset. requestRefresh, called by
 * the registered package listener, marks the data stale, while updateApp and updateAppFlag change
 * entries in place. The lists and the cache change only under lock; the two atomic flags are read
 * outside it, so a refresh request can interrupt a rebuild that is in progress.
 */
package netapp.cache;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.systemmanager.cyvemex.netapp.ui.HwCustNetAppListFragment;

import appinfo.AppInfoHelper;
import appinfo.AppChangeObserver;
import app.listdisplay.ListDisplayModeUtils;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.context2.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One instance is registered as an app change listener in the static initializer, so every package
 * that is added, removed or replaced marks the lists for rebuilding.
 */
public final class NetAppListCache extends AppChangeObserver.AppChangeListener {

    /**
     * Starts true so the first getAppList builds the lists; requestRefresh sets it, and it stays
     * set after a rebuild if another refresh was requested during that rebuild.
     */
    public static final AtomicBoolean needRefresh = new AtomicBoolean(true);

    /**
     * requestRefresh sets this when a rebuild is already due; getAppList clears it when a rebuild
     * starts, then checks it to abort and to decide whether needRefresh stays set.
     */
    public static final AtomicBoolean pendingRefresh = new AtomicBoolean(false);

    private static final AtomicBoolean isFirstLaunch = new AtomicBoolean(true);

    public static final Object lock = new Object();

    /**
     * Kotlin's lazy with no mode argument is synchronized, so the map is created once, on the
     * first getCache, and is then shared.
     */
    public static final Lazy cacheLazy = LazyKt.lazy(CacheMapFactory.INSTANCE);

    /**
     * getAppList returns these live lists themselves, not copies, so callers see later updates and
     * clears.
     */
    public static final ArrayList<NetApp.AbstractInfo> allApps = new ArrayList<>();

    public static final ArrayList<NetApp.AbstractInfo> filteredApps = new ArrayList<>();

    /**
     * Matches by package name and uid.
     */
    static final class UidMatcher extends Lambda<Boolean> implements Function1<NetApp.AbstractInfo, Boolean> {
        final NetApp.AbstractInfo uidDetail;

        UidMatcher(NetApp.AbstractInfo uidDetail) {
            super(1);
            this.uidDetail = uidDetail;
        }

        @Override
        public Boolean invoke(NetApp.AbstractInfo abstractInfo) {
            NetApp.AbstractInfo element = abstractInfo;
            return Boolean.valueOf(Objects.equals(element.packageName, this.uidDetail.packageName)
                    && element.getUid() == this.uidDetail.getUid());
        }
    }

    static final class EntryMatcher extends Lambda<Boolean> implements Function1<NetApp.AbstractInfo, Boolean> {
        final String packageName;

        EntryMatcher(String packageName) {
            super(1);
            this.packageName = packageName;
        }

        @Override
        public Boolean invoke(NetApp.AbstractInfo abstractInfo) {
            NetApp.AbstractInfo entry = abstractInfo;
            return Boolean.valueOf(Objects.equals(entry.packageName, this.packageName));
        }
    }

    static {
        // Runs once when the class is first initialized, so the listener exists from the first use
        // of any static member.
        final NetAppListCache netAppListCache = new NetAppListCache();
        AppInfoHelper.getInstance().addAppChangeListener(netAppListCache);
    }

    /**
     * Holds snapshot copies under tag_net_apps and tag_net_app_filtered, which are written only at
     * the end of a rebuild that completes.
     */
    public static ConcurrentHashMap<String, Object> getCache() {
        return (ConcurrentHashMap) cacheLazy.getValue();
    }

    /**
     * Returns the live filtered or full list, rebuilding both first when needRefresh is set; a
     * rebuild that aborts returns a new empty list instead.
     */
    public static final ArrayList<NetApp.AbstractInfo> getAppList(boolean filtered) {
        synchronized (lock) {
            if (needRefresh.get()) {
                // Cleared at the start, so only requests made during this rebuild count toward
                // aborting it or keeping needRefresh set.
                pendingRefresh.set(false);
                ArrayList<NetApp.AbstractInfo> apps = filterAppList(NetApp.getAppMap());
                ArrayList<NetApp.AbstractInfo> appList = allApps;
                appList.clear();
                appList.addAll(apps);
                filteredApps.clear();
                Iterator<NetApp.AbstractInfo> it = appList.iterator();
                while (it.hasNext()) {
                    NetApp.AbstractInfo next = it.next();
                    // An entry joins the filtered list only if it is a launcher package and its
                    // name is not in the remove-Wi-Fi list, so a listed launcher app stays in
                    // allApps alone.
                    if (!ListDisplayModeUtils.isLauncherPackage(next.packageName)
                            || RemoveWifiWhitelist.isRemoveWifiEnabled(next.packageName)) {
                        continue;
                    } else {
                        filteredApps.add(next);
                        // Abort: a refresh was requested while the lists were being rebuilt.
                        if (pendingRefresh.get()) {
                            // needRefresh is still set here, so the next call runs the whole
                            // rebuild again; this run has not rewritten the cache.
                            return new ArrayList<>();
                        }
                    }
                }
                getCache().clear();
                ConcurrentHashMap<String, Object> cache = getCache();
                ArrayList<NetApp.AbstractInfo> allList = allApps;
                // The cached copies are shallow and hold the same entry objects, so later flag
                // changes by updateAppFlag show through them, while entries that updateApp
                // replaces do not.
                ArrayList allCopy = new ArrayList(allList.size());
                allCopy.addAll(allList);
                cache.put("tag_net_apps", allCopy);
                ConcurrentHashMap<String, Object> filteredCache = getCache();
                ArrayList<NetApp.AbstractInfo> filteredList = filteredApps;
                ArrayList filteredCopy = new ArrayList(filteredList.size());
                filteredCopy.addAll(filteredList);
                filteredCache.put("tag_net_app_filtered", filteredCopy);
                // Cleared only after both lists and both cache entries are written, and kept when
                // a refresh was requested meanwhile.
                needRefresh.set(pendingRefresh.get());
                return filtered ? filteredList : allList;
            }
            if (filtered) {
                return filteredApps;
            }
            return allApps;
        }
    }

    /**
     * Builds the full list from the map in index order (ascending key order for SparseArray),
     * skips entries whose uid is in the customization filter list, and sets the enterprise
     * whitelist flag on each kept entry in place.
     */
    public static final ArrayList<NetApp.AbstractInfo> filterAppList(SparseArray<NetApp.AbstractInfo> appMap) {
        ArrayList<NetApp.AbstractInfo> result = new ArrayList<>();
        int size = appMap.size();
        for (int i = 0; i < size; i++) {
            NetApp.AbstractInfo info = appMap.valueAt(i);
            // Created again for every entry; if it is not a HwCustNetAppListFragment, or it gives
            // no list, no uid is filtered.
            Object custObj = HwCustUtils.createObj(HwCustNetAppListFragment.class,
                    new Object[]{SystemUtils.getAppContext()});
            boolean isFilteredUid = false;
            HwCustNetAppListFragment hwCustNetAppListFragment = (HwCustNetAppListFragment)(
                    (custObj instanceof HwCustNetAppListFragment) ? custObj : null);
            List<Integer> filterUidList = hwCustNetAppListFragment == null ? null :
                    hwCustNetAppListFragment.getFilterUidList();
            if (filterUidList != null && filterUidList.contains(info.getUid())) {
                isFilteredUid = true;
            }
            if (!isFilteredUid) {
                boolean isEnterpriseWhitelisted = MdmNetworkPolicyManager.isEnterpriseWhitelisted(info.getPolicyKey());
                info.setWhitelisted(isEnterpriseWhitelisted);
                // Groups also get the same value as their group whitelist flag.
                if (info.isGroup()) {
                    info.setGroupWhitelisted(isEnterpriseWhitelisted);
                }
                result.add(info);
            }
        }
        return result;
    }

    /**
     * If a rebuild is already due, it flags any rebuild in progress to abort and keeps the rebuild
     * due. Otherwise it marks the lists stale and empties the lists and the cache, so callers
     * holding them see them empty.
     */
    public static final void requestRefresh() {
        // Example: a package is added during a rebuild, so needRefresh is true and pendingRefresh
        // becomes true; the rebuild then aborts at its next filtered entry or ends with
        // needRefresh true, and the next call rebuilds.
        if (needRefresh.get()) {
            pendingRefresh.set(true);
            needRefresh.set(true);
        } else {
            needRefresh.set(true);
            synchronized (lock) {
                allApps.clear();
                filteredApps.clear();
                getCache().clear();
            }
        }
    }

    /**
     * Replaces the first entry with the same package name and uid in each list. Nothing is added if no
     * entry matches, and the cache copies are not touched.
     */
    public static final void updateApp(NetApp.AbstractInfo uidDetail) {
        synchronized (lock) {
            UidMatcher matcher = new UidMatcher(uidDetail);
            Iterator<NetApp.AbstractInfo> it = allApps.iterator();
            int index = 0;
            while (it.hasNext()) {
                NetApp.AbstractInfo app = it.next();
                if (matcher.invoke(app).booleanValue()) {
                    // set replaces an element in place and is not a structural change, and the
                    // loop stops right after it, so the iterator is not disturbed.
                    allApps.set(index, uidDetail);
                    break;
                }
                index++;
            }
            Iterator<NetApp.AbstractInfo> filteredIterator = filteredApps.iterator();
            int filteredIndex = 0;
            while (filteredIterator.hasNext()) {
                NetApp.AbstractInfo filteredApp = filteredIterator.next();
                if (matcher.invoke(filteredApp).booleanValue()) {
                    filteredApps.set(filteredIndex, uidDetail);
                    break;
                }
                filteredIndex++;
            }
        }
    }

    /**
     * flagType 0 sets whether mobile data, 1 Wi-Fi and 2 roaming is allowed (the boxes' checked state).
     * Any other value finds the entry but changes nothing.
     */
    public static final void updateAppFlag(int uid, int flagType, boolean enabled) {
        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
        // Looked up outside the lock. Entries match by package name and uid; if no package has
        // this uid, getNameForUid gives null, and only entries with a null package name match.
        String packageName = packageManager.getNameForUid(uid);
        synchronized (lock) {
            EntryMatcher matcher = new EntryMatcher(packageName);
            Iterator<NetApp.AbstractInfo> it = allApps.iterator();
            while (true) {
                if (it.hasNext()) {
                    NetApp.AbstractInfo next = it.next();
                    // Only the first entry that matches both package name and uid is changed, here
                    // and in the filtered list below.
                    if (matcher.invoke(next).booleanValue() && next.getUid() == uid) {
                        if (flagType == 0) {
                            next.mobilePolicy = enabled;
                        } else if (flagType == 1) {
                            next.wifiPolicy = enabled;
                        } else if (flagType == 2) {
                            next.restrictBackground = enabled;
                        }
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator<NetApp.AbstractInfo> filteredIterator = filteredApps.iterator();
            while (true) {
                if (filteredIterator.hasNext()) {
                    NetApp.AbstractInfo filteredApp = filteredIterator.next();
                    if (matcher.invoke(filteredApp).booleanValue() && filteredApp.getUid() == uid) {
                        if (flagType == 0) {
                            filteredApp.mobilePolicy = enabled;
                        } else if (flagType == 1) {
                            filteredApp.wifiPolicy = enabled;
                        } else if (flagType == 2) {
                            filteredApp.restrictBackground = enabled;
                        }
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Each package change only marks the lists stale; the rebuild happens in the next
        // getAppList.
        requestRefresh();
    }

    @Override
    public void onPackageRemoved(String packageName) {
        requestRefresh();
    }

    @Override
    public void onPackageReplaced(String packageName) {
        requestRefresh();
    }
}
