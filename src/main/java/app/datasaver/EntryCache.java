/*
 * Process-wide cache of data-saver entries. It holds the full list and its launcher-package subset
 * as live lists guarded by lock, plus published copies of both in a lazily created
 * ConcurrentHashMap. reloadNeeded starts true; updateEntries fills and publishes only while it is
 * true and then clears it, and reset sets it again. A reset that arrives while a reload is already
 * needed sets resetPending instead, which stops an update in progress without publishing. All the
 * lists share the same DataSaverEntry objects, so updatePackageFlag changes show in every list and
 * copy.
 */
package app.datasaver;

import app.listdisplay.ListDisplayModeUtils;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EntryCache {

    public static final Object lock = new Object();
    public static final Lazy cacheMapLazy = LazyKt.lazy(CacheMapFactory.INSTANCE);

    public static final ArrayList<DataSaverEntry> allEntries = new ArrayList();
    public static final ArrayList<DataSaverEntry> filteredEntries = new ArrayList();
    public static final AtomicBoolean reloadNeeded = new AtomicBoolean(true);
    public static final AtomicBoolean resetPending = new AtomicBoolean(false);

    /**
     * Does nothing once the cache is loaded; reset must run first before the lists can be
     * replaced.
     */
    public static final void updateEntries(ArrayList entries) {
        synchronized (lock) {
            if (!reloadNeeded.get()) {
                return;
            }
            resetPending.set(false);
            allEntries.clear();
            allEntries.addAll(entries);
            filteredEntries.clear();
            boolean cancelled = false;
            for (Object element : entries) {
                DataSaverEntry it = (DataSaverEntry) element;
                if (ListDisplayModeUtils.isLauncherPackage(it.packageName)) {
                    filteredEntries.add(it);
                    // resetPending is checked only after a launcher entry is added, so a list with
                    // no launcher packages always publishes.
                    if (resetPending.get()) {
                        cancelled = true;
                        break;
                    }
                }
            }
            // A reset requested while loading leaves the cache unpublished.
            if (!cancelled) {
                ConcurrentHashMap map = getCache();
                map.clear();
                ConcurrentHashMap allEntriesCache = getCache();
                int allSize = allEntries.size();
                ArrayList allCopy = new ArrayList(allSize);
                allCopy.addAll(allEntries);
                allEntriesCache.put("tag_all_entries", allCopy);
                ConcurrentHashMap filteredEntriesCache = getCache();
                int filteredSize = filteredEntries.size();
                ArrayList filteredCopy = new ArrayList(filteredSize);
                filteredCopy.addAll(filteredEntries);
                filteredEntriesCache.put("tag_filtered_entries", filteredCopy);
                reloadNeeded.set(false);
            }
        }
    }

    public static ConcurrentHashMap getCache() {
        return (ConcurrentHashMap) cacheMapLazy.getValue();
    }

    /**
     * Returns the live list, not a copy, or a fresh empty list while a reload is needed.
     */
    public static final ArrayList getEntries(boolean filtered) {
        ArrayList entries;
        synchronized (lock) {
            if (reloadNeeded.get()) {
                entries = new ArrayList();
            } else if (filtered) {
                entries = filteredEntries;
            } else {
                entries = allEntries;
            }
        }
        return entries;
    }

    /**
     * When a reload is already needed, it only sets resetPending; otherwise it flags a reload and
     * empties both lists and the published map.
     */
    public static final void reset() {
        AtomicBoolean atom = reloadNeeded;
        if (atom.get()) {
            resetPending.set(true);
            return;
        }
        atom.set(true);
        synchronized (lock) {
            allEntries.clear();
            filteredEntries.clear();
            ConcurrentHashMap map = getCache();
            map.clear();
        }
    }

    /**
     * Sets the flag on the first entry with this package name in each list; because both lists
     * hold the same objects, the second write repeats the first when the package is in both.
     */
    public static final void updatePackageFlag(String packageName, boolean whiteListed) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        synchronized (lock) {
            Function1 pkg = new PackageNameMatcher(packageName);

            for (Object it : allEntries) {
                if (((Boolean) pkg.invoke(it)).booleanValue()) {
                    ((DataSaverEntry) it).whiteListed = whiteListed;
                    break;
                }
            }
            for (Object it : filteredEntries) {
                if (((Boolean) pkg.invoke(it)).booleanValue()) {
                    ((DataSaverEntry) it).whiteListed = whiteListed;
                    break;
                }
            }
        }
    }

    /**
     * Factory for the lazy map behind getCache, run once on the first getCache call.
     */
    public static final class CacheMapFactory extends Lambda implements Function0 {
        public static final CacheMapFactory INSTANCE = new CacheMapFactory();

        public CacheMapFactory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new ConcurrentHashMap();
        }
    }
}
