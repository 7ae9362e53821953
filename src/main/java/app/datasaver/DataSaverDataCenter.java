/*
 * Keeps the data-saver background policy of each app uid. It reads and writes each policy through
 * the inherited policy manager and mirrors it in mUidPolicies, and it builds the app list shown
 * for the feature. Static helpers each create a short-lived instance, whitelist packages taken
 * from a preference record, the protect list, a config XML, the MDM super whitelist or the twin
 * profile, then clear its listeners. Whitelist and blacklist policies are loaded into mUidPolicies
 * lazily, once per instance, and loadEntries clears both flags so the next read reloads them.
 * Built entry lists are handed to EntryCache, which setWhiteListed keeps in step by package name.
 */
package app.datasaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.ArraySet;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper.ConfigFileReader;
import app.helper.FeatureSwitch;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.pkgmap.AppPackageRegistry;
import app.sort.SortHelper;
import app.sort.Sortable;
import device.DeviceModeUtils;
import netapp.cache.NetApp;
import netapp2.UidHelper;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.xml.XmlParseException;
import xml.tag.XmlTag;
import kotlin.jvm.internal.Intrinsics;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.systemmanager.cyvemex.traffic.datasaver.HwCustDataSaverDataCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DataSaverDataCenter extends DataSaverFrameworkApi {
    /**
     * Path of the whitelist XML returned by ConfigFileReader; the checkNotNull in the static block
     * makes class initialization fail if no path is returned.
     */
    public static final String whiteListXml;
    /**
     * Set once loadBlacklist has filled mUidPolicies, and cleared again by loadEntries.
     */
    public boolean blackListLoaded;
    /**
     * Same role for loadWhitelist, checked by ensureWhiteListLoaded.
     */
    public boolean mIsWhitelistLoaded;
    /**
     * Filled on first use by getProtectApps and returned as is once it is non-empty.
     */
    public ArrayList protectApps;
    public final ArrayList<PolicyChangeListener> mListeners;
    /**
     * Uid to background policy, holding both whitelisted and blacklisted uids; a uid absent here
     * counts as neither whitelisted nor blacklisted.
     */
    public ConcurrentHashMap mUidPolicies;
    /**
     * Stays null unless HwCustUtils returns a HwCustDataSaverDataCenter, and loadEntries checks
     * for null before each use.
     */
    public HwCustDataSaverDataCenter mCust;

    static {
        FeatureSwitch.InstanceHolder.INSTANCE.getClass();
        String path = ConfigFileReader.read("xml/netaccess/hsm_datasaver_white_list.xml", true);
        Intrinsics.checkNotNull(path);
        whiteListXml = path;
    }

    public DataSaverDataCenter(Context context) {
        super(context);

        mListeners = BrainUtils.newArrayList();
        mUidPolicies = BrainUtils.newConcurrentHashMap();
        protectApps = BrainUtils.newArrayList();
        Object[] constructorArgs = new Object[]{context};
        Object hwCust = HwCustUtils.createObj(HwCustDataSaverDataCenter.class, constructorArgs);
        if (hwCust instanceof HwCustDataSaverDataCenter) {
            this.mCust = (HwCustDataSaverDataCenter) hwCust;
        }
    }

    /**
     * Whitelists two fixed packages, once each. A package is recorded in the datasaver_whitelist
     * preferences only after its uid was found and setWhiteListed was called, so a package that is
     * not installed is tried again on every later call. When every package is already recorded, no
     * instance is created.
     */
    public static void initWhiteList(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences("datasaver_whitelist", Context.MODE_PRIVATE);
        ArraySet appsToWhitelist = new ArraySet();
        HashMap<Integer, String> idNameMap = AppPackageRegistry.packageByKey;
        String[] defaultPackages = {"com.orange.update", "com.tdtech.mdm.custom.device"};
        for (String key : defaultPackages) {
            if (!sp.contains(key)) {
                appsToWhitelist.add(key);
            }
        }
        if (!appsToWhitelist.isEmpty()) {
            DataSaverDataCenter dataCenter = new DataSaverDataCenter(context);
            android.content.SharedPreferences.Editor editor = sp.edit();
            for (String pkg : (ArraySet<String>) appsToWhitelist) {
                try {
                    int uid = context.getPackageManager().getPackageUid(pkg, 128);
                    dataCenter.setWhiteListed(uid, pkg, true);
                    editor.putBoolean(pkg, true);
                } catch (PackageManager.NameNotFoundException unused) {
                    HwLog2.infoMessages("DataSaverDataCenter", pkg, " not found");
                }
            }
            // apply writes all the recorded packages in one asynchronous commit after the loop.
            editor.apply();
        }
    }

    /**
     * Reads the published copies that EntryCache keeps in its map, not its live lists; true picks
     * the launcher-filtered copy. Returns a fresh empty list when nothing is published, for
     * example after EntryCache.reset.
     */
    public static ArrayList getCachedEntries(boolean isWhitelist) {
        ConcurrentHashMap cache = EntryCache.getCache();
        if (isWhitelist) {
            ArrayList filteredEntries = (ArrayList) cache.get("tag_filtered_entries");
            if (filteredEntries == null) {
                return new ArrayList();
            }
            return filteredEntries;
        }
        ArrayList allEntries = (ArrayList) cache.get("tag_all_entries");
        if (allEntries == null) {
            return new ArrayList();
        }
        return allEntries;
    }

    /**
     * Whitelists protect-list packages only when they are system or updated system apps; a package
     * with no AppInfo2 counts as non-system and is skipped.
     */
    public static void whitelistInstalledProtectApps(@NonNull Context context) {
        DataSaverDataCenter dataSaverDataCenter = new DataSaverDataCenter(context);
        Iterator it = dataSaverDataCenter.getProtectApps().iterator();
        while (it.hasNext()) {
            String pkg = (String) it.next();
            AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, pkg);
            boolean isSystemApp = false;
            if (appInfo != null) {
                isSystemApp = appInfo.isSystemApp() || appInfo.isUpdatedSystemApp();
            }
            if (isSystemApp) {
                whitelistByName(dataSaverDataCenter, pkg);
            }
        }
        dataSaverDataCenter.removeAllListeners();
    }

    /**
     * Whitelists the given uid only when the package is on the protect list, the MDM super
     * whitelist or the close-internet-disallowed list; any other package keeps its current policy.
     * An empty or null name is logged and ignored.
     */
    public static void whitelistPackage(@NonNull Context context, int uid, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog2.warnLog("DataSaverDataCenter", "packageName is empty!");
            return;
        }
        DataSaverDataCenter dataSaverDataCenter = new DataSaverDataCenter(context);
        if (dataSaverDataCenter.getProtectApps().contains(packageName) || MdmNetworkPolicyManager.isSuperWhitelisted(packageName) || MdmNetworkPolicyManager.isCloseInternetDisallowed(packageName)) {
            dataSaverDataCenter.setWhiteListed(uid, packageName, true);
        }
        dataSaverDataCenter.removeAllListeners();
    }

    /**
     * Reads the name attribute of each row in whiteListXml and whitelists each name through
     * whitelistByName. Parse errors are only logged, and the names gathered before the error are
     * still whitelisted.
     */
    public static void whitelistFromXml(@NonNull Context context) {
        DataSaverDataCenter dataSaverDataCenter = new DataSaverDataCenter(context);
        ArrayList whiteListNames = new ArrayList();
        String errorMessage = "getDataSaverWhiteList occur exception";
        try {
            Iterator it = SystemUtils.parseDiskSimpleRows(whiteListXml).iterator();
            while (it.hasNext()) {
                whiteListNames.add(((XmlTag) it.next()).getAttribute("name"));
            }
        } catch (XmlParseException unused) {
            errorMessage = "init datasaver_white_list_Xml failed, occur XmlParserException";
            HwLog2.errorLog("DataSaverDataCenter", errorMessage);
        } catch (Exception unused) {
            HwLog2.errorLog("DataSaverDataCenter", errorMessage);
        }
        Iterator nameIterator = whiteListNames.iterator();
        while (nameIterator.hasNext()) {
            whitelistByName(dataSaverDataCenter, (String) nameIterator.next());
        }
        dataSaverDataCenter.removeAllListeners();
    }

    /**
     * Copies the whitelist into the twin profile for the social packages. When the main uid is
     * whitelisted, its uid mapped into the twin user gets the whitelisted policy too. Returns at
     * once when getTwinUserId gives Integer.MIN_VALUE, and skips a package whose uid lookup
     * returns -1.
     */
    public static void whitelistCloneApps(@NonNull Context context) {
        int twinProfileUserId = SystemHelper.getTwinUserId();
        if (twinProfileUserId == Integer.MIN_VALUE) {
            return;
        }
        DataSaverDataCenter dataSaverDataCenter = new DataSaverDataCenter(context);
        String[] apps = AppPackageRegistry.getSocialAppPackages();
        // Reads only apps[0] and apps[1], so getSocialAppPackages must return at least two names.
        for (int i = 0; i < 2; i++) {
            String pkgName = apps[i];
            int appUid = SystemHelper.getUid(context, pkgName);
            if (appUid != -1) {
                int cloneUid = SystemHelper.toUserUid(appUid, twinProfileUserId);
                if (dataSaverDataCenter.isWhiteListed(appUid)) {
                    HwLog2.infoMessages("DataSaverDataCenter", "init clone app whitelist: ", cloneUid);
                    dataSaverDataCenter.setWhiteListed(cloneUid, pkgName, true);
                }
            }
        }
        dataSaverDataCenter.removeAllListeners();
    }

    /**
     * Whitelists each package on the MDM super whitelist; a null or empty list is logged and
     * nothing changes.
     */
    public static void whitelistSuperApps(@NonNull Context context) {
        DataSaverDataCenter dataSaverDataCenter = new DataSaverDataCenter(context);
        List superWhiteList = MdmNetworkPolicyManager.getSuperWhiteList();
        if (superWhiteList == null || superWhiteList.isEmpty()) {
            HwLog2.warnLog("DataSaverDataCenter", "super white list is null!");
            return;
        }
        Iterator it = superWhiteList.iterator();
        while (it.hasNext()) {
            whitelistByName(dataSaverDataCenter, (String) it.next());
        }
        dataSaverDataCenter.removeAllListeners();
    }

    /**
     * Looks up the uid by package name and whitelists it only when DeviceModeUtils.isAppUid
     * accepts it; an unknown package is skipped without a log.
     */
    public static void whitelistByName(DataSaverDataCenter dataSaverDataCenter, String packageName) {
        AppInfo2 appInfoByName = AppInfoHelper.getInstance().getAppInfo(packageName);
        if (appInfoByName != null) {
            int uid = appInfoByName.uid;
            if (DeviceModeUtils.isAppUid(uid)) {
                dataSaverDataCenter.setWhiteListed(uid, packageName, true);
            } else {
                HwLog2.infoLog("DataSaverDataCenter", "The uid is not belongs to app's.");
            }
        }
    }

    /**
     * Framework callback for one uid. It first makes sure the whitelist and the blacklist are both
     * in mUidPolicies, so the map holds the full lists before this change is applied. It then
     * stores the new policy, or removes the uid when the policy equals getBackgroundPolicy(0).
     */
    @Override
    public final void onUidPolicyChanged(int uid, int policy) {
        if (mPolicyManager == null) {
            HwLog2.warnLog("DataSaverDataCenter", "mPolicyManager is null");
            return;
        }
        ensureWhiteListLoaded();
        if (!blackListLoaded) {
            loadBlacklist(mUidPolicies);
            blackListLoaded = true;
        }
        boolean isWhiteListed = false;
        boolean isWhiteList = true;
        // isWhiteListed matches the policy that isWhiteListed(int) checks for. isWhiteList is true
        // only for getBackgroundPolicy(2), the policy that loadEntries counts as blacklisted.
        if (policy == mPolicyManager.getBackgroundPolicy(1)) {
            isWhiteListed = true;
        }
        if (policy != mPolicyManager.getBackgroundPolicy(2)) {
            isWhiteList = false;
        }
        if (policy == mPolicyManager.getBackgroundPolicy(0)) {
            mUidPolicies.remove(Integer.valueOf(uid));
        } else {
            mUidPolicies.put(uid, policy);
        }
        // Every listener gets onItemCheckedChanged before any listener gets
        // onItemRestrictedChanged.
        Iterator listener = mListeners.iterator();
        while (listener.hasNext()) {
            ((PolicyChangeListener) listener.next()).onItemCheckedChanged(uid, isWhiteListed);
        }
        Iterator listenerIterator = mListeners.iterator();
        while (listenerIterator.hasNext()) {
            ((PolicyChangeListener) listenerIterator.next()).onItemRestrictedChanged(uid, isWhiteList);
        }
    }

    @Override
    public final void setRestrictBackground(boolean set) {
        super.setRestrictBackground(set);
    }

    /**
     * Appends each app that is still installed and has an app uid. Uninstalled packages are logged
     * in masked form; installed ones with a non-app uid are skipped silently.
     */
    public final void collectInstalledEntries(ArrayList arrayList) {
        Iterator it = AppInfoHelper.getInstance().getAppInfoList().iterator();
        while (it.hasNext()) {
            AppInfo2 appInfo = (AppInfo2) it.next();
            if (!NetApp.isPackageInstalled(mPackageManager, appInfo.packageName)) {
                StringBuilder sb = LogUtil.newBuilder("packagename is ");
                sb.append(appInfo.packageName);
                HwLog2.infoMasked("DataSaverDataCenter", sb.toString());
            } else if (DeviceModeUtils.isAppUid(appInfo.uid)) {
                arrayList.add(appInfo);
            }
        }
    }

    /**
     * Returns EntryCache's list when it holds entries. Otherwise it builds one DataSaverEntry per
     * installed app with an app uid that the customization does not hide, sorts and groups the
     * entries, and publishes them. It then returns the cached list picked by isWhitelist, which is
     * empty if a reset cancelled the publish.
     */
    public final ArrayList loadEntries(boolean isWhitelist) {
        boolean isBlackListed;
        boolean defaultAllowed;
        boolean restrictable;
        // Clearing the flags and the map before the cache check makes the next policy read reload
        // both lists from the framework, even when a cached list is returned.
        this.mIsWhitelistLoaded = false;
        this.blackListLoaded = false;
        this.mUidPolicies.clear();
        ArrayList entries = EntryCache.getEntries(isWhitelist);
        if (!entries.isEmpty()) {
            return entries;
        }
        ArrayList allAppInfos = AppInfoHelper.getInstance().getAppInfoList();
        HwCustDataSaverDataCenter hwCustDataSaverDataCenter = this.mCust;
        // Fetched once for the whole loop and passed to isInvisibleList for each entry.
        List filterUidList = hwCustDataSaverDataCenter != null ? hwCustDataSaverDataCenter.getFilterUidList() : null;
        ArrayList entryList = new ArrayList();
        Iterator it = allAppInfos.iterator();
        while (it.hasNext()) {
            AppInfo2 appInfo = (AppInfo2) it.next();
            DataSaverEntry dataSaverEntry = new DataSaverEntry();
            dataSaverEntry.uid = appInfo.uid;
            dataSaverEntry.packageName = appInfo.packageName;
            dataSaverEntry.title = appInfo.getLabel();
            dataSaverEntry.whiteListed = isWhiteListed(appInfo.uid);
            int uid = appInfo.uid;
            // Without a policy manager no entry is blacklisted, and isWhiteListed(int) likewise
            // gives false.
            if (mPolicyManager == null) {
                HwLog2.warnLog("DataSaverDataCenter", "isBlacklisted, mPolicyManager is null!");
                isBlackListed = false;
            } else {
                if (!blackListLoaded) {
                    loadBlacklist(mUidPolicies);
                    blackListLoaded = true;
                }
                Object policy = mUidPolicies.get(uid);
                if ((policy instanceof Integer) && ((Integer) policy).intValue() == mPolicyManager.getBackgroundPolicy(2)) {
                    isBlackListed = true;
                } else {
                    isBlackListed = false;
                }
            }
            dataSaverEntry.setBlackListed(isBlackListed);
            String packageKey = appInfo.getPackageName();
            dataSaverEntry.setProtectListed(getProtectApps().contains(packageKey));
            if (NetApp.isPackageInstalled(getPackageManager(), packageKey) && DeviceModeUtils.isAppUid(dataSaverEntry.getUid())) {
                if (this.mCust == null || !this.mCust.isInvisibleList(dataSaverEntry, filterUidList)) {
                    // An app on the MDM super whitelist or the close-internet-disallowed list
                    // cannot be restricted.
                    if (!MdmNetworkPolicyManager.isSuperWhitelisted(packageKey) && !MdmNetworkPolicyManager.isCloseInternetDisallowed(packageKey)) {
                        restrictable = true;
                    } else {
                        restrictable = false;
                    }
                    dataSaverEntry.setRestrictable(restrictable);
                    // defaultAllowed is false only for a restrictable app that is neither
                    // enterprise whitelisted nor an unrestricted uid. For example, a
                    // super-whitelisted app has restrictable false and therefore defaultAllowed
                    // true.
                    if (restrictable && !MdmNetworkPolicyManager.isEnterpriseWhitelisted(packageKey) && !UidHelper.isUnrestrictedUid(appInfo.getUid())) {
                        defaultAllowed = false;
                    } else {
                        defaultAllowed = true;
                    }
                    dataSaverEntry.setDefaultAllowed(defaultAllowed);
                    entryList.add(dataSaverEntry);
                }
            }
        }
        try {
            Collections.sort(entryList, SortHelper.COMPARATOR);
        } catch (IllegalArgumentException unused) {
            HwLog2.errorLog("CollectionSortUtils", "Compare the list fail caused by IllegalArgumentException");
        }
        // Group the sorted entries by their whitelist state, keeping the sorted order.
        LinkedHashMap map = new LinkedHashMap();
        Iterator entryIterator = entryList.iterator();
        while (entryIterator.hasNext()) {
            Sortable sortable = (Sortable) entryIterator.next();
            // Keys are the Boolean from isWhiteListed, so there are at most two groups, and the
            // group met first comes first: sorted [A false, B true, C false] gives [A, C, B].
            if (map.get(sortable.isWhiteListed()) == null) {
                ArrayList groupList = new ArrayList();
                groupList.add(sortable);
                map.put(sortable.isWhiteListed(), groupList);
            } else {
                List groupList = (List) map.get(sortable.isWhiteListed());
                if (groupList != null) {
                    groupList.add(sortable);
                }
            }
        }
        ArrayList result = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object value = entry.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "entry.value");
            result.addAll((Collection) value);
        }
        ArrayList modifiableList = new ArrayList();
        // Keeps only DataSaverEntry items, because EntryCache casts every element to
        // DataSaverEntry.
        Iterator resultIterator = result.iterator();
        while (resultIterator.hasNext()) {
            Sortable item = (Sortable) resultIterator.next();
            if (item instanceof DataSaverEntry) {
                modifiableList.add(item);
            }
        }
        EntryCache.updateEntries(modifiableList);
        // Reads back through EntryCache, so the caller gets its live list and not entryList.
        return EntryCache.getEntries(isWhitelist);
    }

    /**
     * Reads the name of each row of the protect-apps asset, then appends the MDM super whitelist,
     * keeping the result in protectApps. If both sources give nothing, the list stays empty and
     * both are read again on the next call. Parse errors are logged, and names read before the
     * error are kept.
     */
    public final ArrayList getProtectApps() {
        String name;
        if (protectApps != null && (!protectApps.isEmpty())) {
            return protectApps;
        }
        try {
            Iterator it = SystemUtils.parseAssetSimpleRows(mContext, "netaccess/hsm_netaccess_protect_apps.xml").iterator();
            while (it.hasNext()) {
                name = ((XmlTag) it.next()).getAttribute("name");
                protectApps.add(name);
            }
        } catch (XmlParseException unused) {
            HwLog2.errorLog("DataSaverDataCenter", "initXml occur XmlParserException!");
        } catch (Exception unused) {
            HwLog2.errorLog("DataSaverDataCenter", "initXml occur Exception!");
        }
        List superWhiteList = MdmNetworkPolicyManager.getSuperWhiteList();
        if (superWhiteList != null && !superWhiteList.isEmpty()) {
            protectApps.addAll(superWhiteList);
        }
        return protectApps;
    }

    /**
     * True only when the stored policy equals getBackgroundPolicy(1); a uid with no entry, or a
     * missing policy manager, gives false.
     */
    public final boolean isWhiteListed(int uid) {
        if (mPolicyManager == null) {
            return false;
        }
        ensureWhiteListLoaded();
        Object policy = mUidPolicies.get(uid);
        return (policy instanceof Integer) && ((Integer) policy).intValue() == mPolicyManager.getBackgroundPolicy(1);
    }

    /**
     * Loads the framework whitelist into mUidPolicies at most once, until loadEntries clears the
     * flag.
     */
    public final void ensureWhiteListLoaded() {
        if (mIsWhitelistLoaded) {
            return;
        }
        HwLog2.infoLog("DataSaverDataCenter", "loadWhitelist");
        loadWhitelist(mUidPolicies);
        mIsWhitelistLoaded = true;
    }

    /**
     * A listener already in the list is not added twice. The framework callback is registered when
     * the list holds exactly one listener after the add, and the new listener is told the current
     * restrict-background state at once.
     */
    public final void addListener(@NonNull PolicyChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mListeners.size() == 1) {
            registerListener();
        }
        listener.onRestrictBackgroundChanged(super.isRestrictBackground());
    }

    public final void removeAllListeners() {
        mListeners.clear();
    }

    /**
     * Calls setWhiteListed with false for each AppInfo2, so each app gets getBackgroundPolicy(0)
     * and its cached entry is marked not whitelisted.
     */
    public final void addWhiteListApps(@NonNull ArrayList list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AppInfo2 appInfo = (AppInfo2) it.next();
            setWhiteListed(appInfo.uid, appInfo.packageName, false);
        }
    }

    /**
     * Sets the framework policy first, then mirrors it in mUidPolicies and in the EntryCache entry
     * whose package name equals display. The whitelist is loaded before the put, so a later lazy
     * load does not run over this change.
     */
    public final void setWhiteListed(int uid, @NonNull String display, boolean isWhiteListed) {
        if (mPolicyManager == null) {
            HwLog2.warnLog("DataSaverDataCenter", "mPolicyManager is null");
            return;
        }
        ensureWhiteListLoaded();

        // which picks getBackgroundPolicy(1) for whitelisting and getBackgroundPolicy(0)
        // otherwise.
        int which = 0;
        if (isWhiteListed) {
            which = 1;
        }
        int policy = mPolicyManager.getBackgroundPolicy(which);
        int twinProfileUserId = SystemHelper.getTwinUserId();
        // Apply the same policy to the app's uid in the twin profile.
        if (twinProfileUserId != Integer.MIN_VALUE && uid < 100000) {
            // Mirrors only when a twin user exists, that is, getTwinUserId is not
            // Integer.MIN_VALUE, and the uid is below 100000; the twin uid is stored in
            // mUidPolicies as well.
            int encodeSubIdWithSlot = SystemHelper.toUserUid(uid, twinProfileUserId);
            setUidPolicy(encodeSubIdWithSlot, policy);
            mUidPolicies.put(encodeSubIdWithSlot, policy);
        }
        setUidPolicy(uid, policy);
        mUidPolicies.put(uid, policy);
        // Updates the cached entries in place, so the cached list needs no rebuild for this
        // change.
        EntryCache.updatePackageFlag(display, isWhiteListed);
    }
}
