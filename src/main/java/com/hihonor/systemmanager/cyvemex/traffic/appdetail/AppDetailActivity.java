/*
 * Shows per-app traffic details for one uid: a header with mobile and Wi-Fi sub-tabs backed by
 * AppDetailFragment pages, and a list of switch items followed by either per-process traffic or
 * the labels of packages sharing the uid. onCreate reads the intent extras, builds the tabs and
 * the list adapter, and starts a worker HandlerThread. onStart posts the full ListLoader, which
 * rebuilds the switch items and caches them in itemMap. Tab changes and onItemChecked post the
 * partial ListLoader, which reuses the cached items and only rebuilds the process section. Row
 * clicks run AppToggleTask, which flips a cached item under the same lock and then refreshes the
 * adapter.
 */
package com.hihonor.systemmanager.cyvemex.traffic.appdetail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import app.appdetail.adapter.AppDetailAdapter;
import app.appdetail.adapter.ItemCheckListener;
import app.context2.SystemUtils;
import appinfo.AppInfoHelper;
import app.trafficinfo.AppItemInfo;
import device.capability.DeviceCapabilityUtils;
import app.concurrent.HsmExecutor;
import device.DeviceModeUtils;
import app.cache.DispatchRunnable;
import app.feature.DeviceFeatures;
import app.charge.FeatureFlags;
import format.SizeFormatter;
import app.helper.FeatureSwitch;
import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import netapp.cache.NetApp;
import app.netinfo.AppDataInfoItem;
import app.netinfo.AppPidInfo;
import app.netinfo.AppUidAndPidsInfo;
import netinfo.ImsiInfoItem;
import app.netinfo.InfoItem;
import app.netinfo.MobileInfoItem;
import app.netinfo.TextInfoItem;
import app.netinfo.TitleInfoItem;
import app.netinfo.WifiInfoItem;
import netapp2.NetAppUtils;
import netapp2.UidHelper;
import sim.SimInfoManager;
import stat.client.NorleLor;
import hi.SystemUtilsKt;
import app.util.VSimWhiteList;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.cyvemex.ui.view.NoScrollViewPager;
import com.hihonor.systemmanager.R;

import hihonor.support.v13.app.SubTabFragmentPagerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class AppDetailActivity
    extends HsmActivity
    implements ItemCheckListener, View.OnClickListener
{
    private static final String TAG = "AppDetailActivity";
    /**
     * Guards itemMap, which is shared by ListLoader runs on the worker thread and AppToggleTask
     * runs on the executor.
     */
    public final Object lock = new Object();
    /**
     * Maps each item key to its InfoItem in insertion order, so a partial refresh lists items in
     * the order the full load added them. Only the full load fills it.
     */
    public LinkedHashMap itemMap = new LinkedHashMap();
    /**
     * Stays null until onCreate has started the thread, which is why postRefresh and onStart check
     * for null before posting.
     */
    public Handler workerHandler = null;
    public HandlerThread handlerThread = null;
    /**
     * Each loader is a single reused instance, so removeCallbacks in postRefresh can find and drop
     * a pending run of it.
     */
    public ListLoader fullTask = new ListLoader(true);
    public ListLoader partialTask = new ListLoader(false);
    public int uid;
    public String imsi;
    /**
     * True when the intent carried no IMSI; the pager then opens on page 1 instead of page 0.
     */
    public boolean imsiFallback;
    public int subId = -1;
    public AppItemInfo item;
    public SubTabWidget subTabWidget;
    public ListView listView;
    public boolean pidFileSupported;
    public AppDetailAdapter listAdapter;
    /**
     * Process info reported for selection index 0; ListLoader shows it while the first sub-tab is
     * not selected.
     */
    public AppUidAndPidsInfo primaryInfo;
    /**
     * Process info reported for any other selection index; ListLoader shows it while the first
     * sub-tab is selected.
     */
    public AppUidAndPidsInfo secondaryInfo;

    /**
     * A lock-data whitelisted package is never restricted. Otherwise an unrestricted uid is never
     * restricted. For a system app, restriction also needs the package to be
     * enterprise-whitelisted and not both super-whitelisted and close-internet-disallowed. For any
     * other app, it only needs the package not to be both. Example: a non-system app that is not
     * unrestricted, is super-whitelisted but is not close-internet-disallowed, gives true.
     */
    public static boolean computeAppRestriction(AppDetailActivity appDetailActivity) {
        NetApp.AbstractInfo abstractInfo = NetApp.AbstractInfo.fromUid(appDetailActivity.uid);
        boolean isSystemApp = AppInfoHelper.getInstance().isSystemApp(abstractInfo.packageName);
        boolean mdmAllowed = !(MdmNetworkPolicyManager.isSuperWhitelisted(abstractInfo.packageName)
                && MdmNetworkPolicyManager.isCloseInternetDisallowed(abstractInfo.packageName))
                && MdmNetworkPolicyManager.isEnterpriseWhitelisted(abstractInfo.packageName);
        boolean unrestricted = UidHelper.isUnrestrictedUid(appDetailActivity.uid);
        boolean restricted = isSystemApp
                ? !unrestricted && mdmAllowed
                : !unrestricted && !(MdmNetworkPolicyManager.isSuperWhitelisted(abstractInfo.packageName)
                        && MdmNetworkPolicyManager.isCloseInternetDisallowed(abstractInfo.packageName));
        return !VSimWhiteList.isInLockDataWhiteList(abstractInfo.packageName) ? restricted : false;
    }

    /**
     * Static accessors that let AppPagerAdapter reach the activity's state.
     */
    public static boolean isPidFileSupported(AppDetailActivity appDetailActivity) {
        return appDetailActivity.pidFileSupported;
    }

    public static boolean canShowPidInfo(AppDetailActivity appDetailActivity) {
        return appDetailActivity.isPidSupportedForUid();
    }

    /**
     * Returns an empty list when the user id is negative, when the package manager returns null,
     * or when only one package uses the uid. The loader treats an empty list as no section at all.
     */
    public static LinkedList createPackageItems(AppDetailActivity appDetailActivity) {
        LinkedList items = new LinkedList();
        int id = UserHandleEx.getUserId(appDetailActivity.uid);
        if (id < 0) {
            StringBuilder builder = new StringBuilder("createPackageName, invalid is userId:");
            builder.append(id);
            builder.append(",mUid:");
            builder.append(appDetailActivity.uid);
            HwLog2.warnLog("AppDetailActivity", builder.toString());
        } else {
            String[] packages = appDetailActivity.getPackageManager().getPackagesForUid(appDetailActivity.uid);
            if (packages != null && packages.length > 1) {
                for (String packageName : packages) {
                    // These two packages are left out of the shared-uid list.
                    boolean shouldBeFiltered = "com.hihonor.logupload".equals(packageName)
                            || "com.hihonor.hiviewtunnel".equals(packageName);
                    // Uninstalled packages are skipped even when the package manager still lists
                    // them for the uid.
                    if (!shouldBeFiltered && AppInfoHelper.getInstance().isInstalled(packageName)) {
                        String label = AppInfoHelper.getInstance().getAppLabel(packageName);
                        items.add(new TextInfoItem(label));
                    }
                }
            }
        }
        return items;
    }

    public static void refreshPidInfo(AppDetailActivity appDetailActivity) {
        appDetailActivity.postRefresh();
    }

    /**
     * Removing the pending partial run before posting collapses several quick triggers into one
     * worker pass.
     */
    public final void postRefresh() {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(partialTask);
            workerHandler.post(partialTask);
        }
    }

    /**
     * False whenever the tab widget is GONE, even if its selected position is 0.
     */
    public final boolean isPidTabSelected() {
        return subTabWidget != null
                && subTabWidget.getVisibility() != View.GONE
                && subTabWidget.getSelectedSubTabPostion() == 0;
    }

    /**
     * Process data is offered only on the owner user and only for a uid that NetAppUtils reports
     * as multiple.
     */
    public final boolean isPidSupportedForUid() {
        boolean insideUserEnabled =
                DeviceModeUtils.getCurrentUserId() == UserHandleEx.getIdentifier(UserHandleEx.OWNER) &&
                        NetAppUtils.isMultipleUid(uid);
        if (insideUserEnabled) {
            // Map an other-user uid back to the uid that is checked.
            int originUid = UidHelper.isOtherUserUid(uid) ? Math.abs(uid) - 2000 : uid;
            return !DeviceModeUtils.isAppUid(originUid);
        }
        return false;
    }

    public final boolean isWifiTabHidden() {
        // Only the special uid -6 hides the Wi-Fi tab, and only when one of the two features is on.
        return (FeatureFlags.enabled || DeviceFeatures.isOptaVariant()) && uid == -6;
    }

    /**
     * After recreation the framework restores pager fragments under the
     * "android:switcher:<pagerId>:<index>" tag. The restored instance is the one on screen, so it
     * gets the pager, and the new fragment is left unbound.
     */
    public final void bindFragmentViewPager(AppDetailFragment fragment, NoScrollViewPager pager, int index) {
        Fragment updatingFragment = getFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
        if (updatingFragment instanceof AppDetailFragment) {
            ((AppDetailFragment)updatingFragment).viewPager = pager;
        } else {
            fragment.viewPager = pager;
        }
    }

    @Override
    public final void onItemChecked(AppUidAndPidsInfo appUidAndPidsInfo, int selecedIndex) {
        // Selections without process data, or on a device or uid without process support, are
        // logged and ignored.
        boolean noInfo = appUidAndPidsInfo == null || appUidAndPidsInfo.pidInfos == null;
        boolean supported = pidFileSupported && isPidSupportedForUid();
        if (noInfo || !supported) {
            HwLog2.warnLog(TAG, "Yes, the conditions are not met for changing information!");
            return;
        }
        // A refresh is posted only when the stored info is the one ListLoader currently displays.
        // Index 0 shows while the first tab is not selected; other indices show while it is.
        if (selecedIndex == 0) {
            primaryInfo = appUidAndPidsInfo;
            if (!isPidTabSelected()) {
                postRefresh();
            }
        } else {
            secondaryInfo = appUidAndPidsInfo;
            if (isPidTabSelected()) {
                postRefresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The row position comes from the view tag. A tag that is not an Integer is logged and the
        // click is dropped.
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            HwLog2.warnLog("AppDetailActivity", "onclick(), view.getTag() conversion exception!");
            return;
        }
        int position = ((Integer) tag).intValue();
        InfoItem infoItem = listAdapter.getItemAt(position);
        if (infoItem != null) {
            String key = infoItem.getKey();
            HwLog2.infoMessages("AppDetailActivity", "onClick task = ", key);
            // The toggle runs on HsmExecutor rather than the UI thread, and it takes the lock that
            // the worker loader also holds.
            AppToggleTask task = new AppToggleTask(key, this);
            task.executeOnExecutor(HsmExecutor.EXECUTOR, new Void[0]);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cyvemex_app_detail);
        // The worker thread has to be running before onStart posts fullTask. onDestroy quits its
        // looper.
        handlerThread = new HandlerThread("AppDetailActivity");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        // The global setting "isSupportPids" must equal 1; when it is absent the default is 0, so
        // process support is off.
        pidFileSupported = Settings.Global.getInt(SystemUtils.appContext.getContentResolver(), "isSupportPids", 0) == 1;
        Intent intent = getIntent();
        // Stays true only when there is no intent, and in that case the activity finishes right
        // after.
        boolean error = true;
        if (intent == null) {
            HwLog2.warnLog(TAG, "intent is null!");
        } else {
            uid = BrainUtils.getIntValue(intent, "uid");
            HwLog2.infoMessages(TAG, "UID is ", uid);
            imsi = BrainUtils.getStringValue(intent, "ext_imsi");
            // An empty IMSI extra falls back to the default data subscriber id and sets
            // imsiFallback.
            if (TextUtils.isEmpty(imsi)) {
                imsiFallback = true;
                imsi = SystemUtilsKt.getDefaultDataSubscriberId();
            }
            Serializable serializableExtra = BrainUtils.getSerializableValue(intent, "item");
            if (serializableExtra instanceof AppItemInfo) {
                item = (AppItemInfo) serializableExtra;
            }

            subId = BrainUtils.getIntValueOrDefault(intent, "ext_subid", -1);
            int from = BrainUtils.getIntValue(intent, "ext_from");
            listView = ((ListView) findViewById(R.id.listview));
            View header = getLayoutInflater().inflate(R.layout.net_assistant_list_header_layout, listView, false);
            NoScrollViewPager pager = (NoScrollViewPager) header.findViewById(R.id.pager);
            // The left and right safe insets are added to the pager's existing horizontal padding.
            pager.setPadding(

                    pager.getPaddingLeft() + SystemUtilsKt.getSafeInsetLeft(),
                    pager.getPaddingTop(),
                    pager.getPaddingRight() + SystemUtilsKt.getSafeInsetRight(),
                    pager.getPaddingBottom());
            subTabWidget =
                    (SubTabWidget) header.findViewById(R.id.subTab_layout);
            // The mobile tab receives the negation of this value and the Wi-Fi tab receives the
            // value itself, so the two tabs get opposite flags.
            boolean imsiInvisible = TextUtils.isEmpty(imsi);
            AppPagerAdapter appPagerAdapter =
                    new AppPagerAdapter(this, pager, subTabWidget);
            // The mobile page, built with fragment type 1, is added only when device capability is
            // not limited. The Wi-Fi page below uses type 0.
            if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                Bundle arguments = AppDetailFragment.newArguments(1,
                        new AppDetailFragment.FragmentArgs(uid, subId,
                                imsi), from, item);
                SubTabWidget.SubTab subTab = subTabWidget.newSubTab(getString(R.string.
                        net_assistant_app_detal_title_mobile));
                subTab.setSubTabId(R.id.systemmanager_net_assistant_app_detal_title_mobile);
                AppDetailFragment fragment = new AppDetailFragment();
                bindFragmentViewPager(fragment, pager, 0);
                appPagerAdapter.a(subTab, fragment, arguments, !imsiInvisible);
            }
            Bundle arguments_wifi_fragment = AppDetailFragment.newArguments(0,
                    new AppDetailFragment.FragmentArgs(uid, subId,
                            imsi), from, item);
            if (!isWifiTabHidden()) {
                SubTabWidget.SubTab subTabWifi = subTabWidget.newSubTab(getString(R.string.
                        net_assistant_app_detal_title_wifi));
                subTabWifi.setSubTabId(R.id.systemmanager_net_assistant_app_detal_title_wifi);
                AppDetailFragment appDetailFragmentWifi = new AppDetailFragment();
                bindFragmentViewPager(appDetailFragmentWifi, pager, 1);
                appPagerAdapter.a(subTabWifi, appDetailFragmentWifi, arguments_wifi_fragment, imsiInvisible);
            }
            // The tab strip is hidden when a limited device has a single page, or when the Wi-Fi
            // tab is hidden. Hiding it also makes isPidTabSelected return false.
            if ((DeviceCapabilityUtils.isCapabilityLimited()
                    && appPagerAdapter.getCount() == 1)
                    || isWifiTabHidden()) {
                subTabWidget.setVisibility(View.GONE);
            }
            // Example: with no IMSI extra, imsiFallback is true and page 1 opens first; otherwise
            // page 0 opens first.
            if (!(isWifiTabHidden() || DeviceCapabilityUtils.isCapabilityLimited())) {
                pager.setCurrentItem(imsiFallback ? 1 : 0);
            }

            listView.addHeaderView(header);

            listAdapter = new AppDetailAdapter(this, this);
            String packageName =
                    SystemUtils.getAppContext().getPackageManager().getNameForUid(uid);
            listAdapter.setPackageName(packageName);
            listView.setAdapter(listAdapter);
            String label = BrainUtils.getStringValue(intent, "ext_label");
            String packageUid = BrainUtils.getStringValue(intent, "package");
            // A missing label is looked up from the "package" extra when that extra is present.
            if (TextUtils.isEmpty(label) && !TextUtils.isEmpty(packageUid)) {
                label = AppInfoHelper.getInstance().getAppLabel(packageUid);
            }
            // On dual-SIM devices the title gains a 1-based slot number; slot 0 is passed as 1. A
            // slot lookup of -1 becomes 0 and leaves the label unchanged.
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(imsi) && SimInfoManager.isDualSimEnabled()) {
                int simSlotIndex = SystemUtilsKt.getSimSlotIndex(imsi) + 1;
                if (simSlotIndex != 0) {
                    label = getString(R.string.app_detail_title, label, simSlotIndex);
                }
            }
            setTitle(label);
            error = false;
        }
        if (error) {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending loader runs are dropped before the looper quits, so no run starts after
        // destruction.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quit();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Any queued partial run is cleared and a full rebuild is posted, so itemMap is rebuilt
        // each time the activity becomes visible.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.post(fullTask);
        }
    }

    /**
     * Builds the list on the worker thread. A full run rebuilds the switch items and caches them;
     * a partial run reuses itemMap. Both then append the process or shared-package section.
     */
    public final class ListLoader implements Runnable {
        public final AppDetailActivity outer = AppDetailActivity.this;
        public boolean fullRefresh;
        public LinkedList items;

        public ListLoader(boolean fullRefresh) {
            this.fullRefresh = fullRefresh;
        }

        @Override
        public final void run() {
            // Each run starts a new list. The finished list stays in this field when the loader is
            // dispatched to the UI thread.
            items = new LinkedList();

            synchronized (lock) {
                // The partial path copies the cached values. Before any full run, itemMap is
                // empty, so only the title (on unlimited devices) is listed.
                if (!fullRefresh && itemMap != null) {
                    if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                        items.add(new TitleInfoItem(getResources().getString(R.string.net_assistant_traffic_list_app_new)));
                    }
                    items.addAll(new ArrayList(itemMap.values()));
                } else {
                    if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                        items.add(new TitleInfoItem(R.string.net_assistant_traffic_list_app_new));
                    }
                    // Restriction is computed once per full run and shared by the mobile, Wi-Fi
                    // and app-data items.
                    boolean isAppRestriction = computeAppRestriction(AppDetailActivity.this);
                    if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                        // The mobile item is marked restricted only when no VSim is available as
                        // well.
                        MobileInfoItem mobileInfoItem = new MobileInfoItem(uid, !VSimWhiteList.isVSimAvailable() && isAppRestriction);
                        items.add(mobileInfoItem);
                    }

                    if (NetAppUtils.shouldShowWifiItem(uid)) {
                        WifiInfoItem wifiInfoItem = new WifiInfoItem(uid, isAppRestriction);
                        items.add(wifiInfoItem);
                    }

                    if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                        AppDataInfoItem appDataInfoItem = new AppDataInfoItem(uid, isAppRestriction);
                        items.add(appDataInfoItem);
                    }

                    // The IMSI item needs both the feature switch and an unlimited device.
                    boolean isImsiCheckEnable = FeatureSwitch.isFeatureEnabled(FeatureSwitch.InstanceHolder.INSTANCE, 30);
                    if (!DeviceCapabilityUtils.isCapabilityLimited() && isImsiCheckEnable) {
                        ImsiInfoItem imsiInfoItem = new ImsiInfoItem(AppDetailActivity.this.imsi, uid);
                        items.add(imsiInfoItem);
                    }
                    // Records how many rows the first section holds (title plus switch items)
                    // before the trailing section is appended. Only full runs update it.
                    listAdapter.secondBoundary = items.size();
                    // Items with an empty key are not cached. Re-putting an existing key replaces
                    // its item but keeps its original position in the LinkedHashMap.
                    for (InfoItem infoItem : (LinkedList<InfoItem>) items) {
                        String key = infoItem.getKey();
                        if (!TextUtils.isEmpty(key)) {
                            itemMap.put(key, infoItem);
                        }
                    }
                }
            }
            LinkedList list;
            // With process support, the trailing section lists per-process traffic. Without it,
            // the section lists the labels of packages sharing the uid.
            if (pidFileSupported && isPidSupportedForUid()) {
                // With no process info stored yet, list stays null and no trailing section is
                // added.
                boolean hasPidInfo = (primaryInfo != null && primaryInfo.pidInfos != null)
                        || (secondaryInfo != null && secondaryInfo.pidInfos != null);
                if (hasPidInfo) {
                    AppUidAndPidsInfo info;
                    // This follows the same tab rule as onItemChecked: the first tab selected
                    // means secondaryInfo, otherwise primaryInfo.
                    if (isPidTabSelected()) {
                        info = secondaryInfo;
                    } else {
                        info = primaryInfo;
                    }
                    list = new LinkedList();
                    if (info != null) {
                        ArrayList pidInfos = info.pidInfos;
                        if (pidInfos != null) {
                            for (AppPidInfo pidInfo : (ArrayList<AppPidInfo>) pidInfos) {
                                // Each process row pairs the process label with its total data
                                // formatted by SizeFormatter.
                                TextInfoItem textInfoItem = new TextInfoItem(pidInfo.label, SizeFormatter.formatSize(pidInfo.totalData));
                                list.add(textInfoItem);
                            }
                        }
                    }
                } else {
                    list = null;
                }
            } else {
                list = AppDetailActivity.createPackageItems(AppDetailActivity.this);
            }

            // The section title is added only when the section has at least one row.
            if (list != null && list.size() > 0) {
                HwLog2.infoMessages(TAG, "initList, size is  ", list.size());
                items.add(new TitleInfoItem(R.string.shareuid_app_title));
                items.addAll(list);
            }

            // The loader, with its finished items, is handed back to the UI thread through a
            // DispatchRunnable.
            runOnUiThread(new DispatchRunnable(9, this));
        }
    }

    /**
     * Keeps the pager so the page height can follow the selected tab.
     */
    public final class AppPagerAdapter extends SubTabFragmentPagerAdapter {

        public NoScrollViewPager pager;

        public AppPagerAdapter(Activity activity, NoScrollViewPager viewPager, SubTabWidget subTabWidget) {
            super(activity, viewPager, subTabWidget);
            pager = viewPager;
        }

        @Override
        public final void onSubTabSelected(SubTabWidget.SubTab subTab, FragmentTransaction fragTransaction) {
            boolean havePidInfo;
            if (subTab == null) {
                HwLog2.warnLog(TAG, "SubTab is null, onSubTabSelected failed, return.");
                return;
            }
            super.onSubTabSelected(subTab, fragTransaction);
            int position = subTab.getPosition();
            pager.updatePageHeight(position);
            NorleLor.statEventValues(2441, "pos", String.valueOf(position));

            if (isPidFileSupported(AppDetailActivity.this) && canShowPidInfo(AppDetailActivity.this)) {
                havePidInfo = true;
            } else {
                havePidInfo = false;
            }
            if (havePidInfo) {
                refreshPidInfo(AppDetailActivity.this);
            } else {
                HwLog2.warnLog(TAG, "Does not support PidFile or does not support pids!");
            }
        }
    }

    /**
     * Holds the activity weakly so a pending toggle does not keep a finished activity alive.
     */
    public static final class AppToggleTask extends AsyncTask {
        public WeakReference<AppDetailActivity> activityRef;
        public String itemKey;

        public AppToggleTask(String itemKey, @NonNull AppDetailActivity appDetailActivity) {
            this.itemKey = itemKey;
            activityRef = new WeakReference(appDetailActivity);
        }

        @Override
        public final Object doInBackground(Object[] voids) {
            HwLog2.infoLog("AppDetailActivity", "doInBackground start");
            AppDetailActivity appDetailsActivity = activityRef.get();
            if (appDetailsActivity == null) {
                HwLog2.warnLog("AppDetailActivity", "appDetailActivity has been recycled!");
                return null;
            }
            // Uses the same lock as ListLoader, so a toggle cannot interleave with a full rebuild
            // of itemMap.
            synchronized (appDetailsActivity.lock) {
                InfoItem item = (InfoItem) appDetailsActivity.itemMap.get(itemKey);
                // Missing or disabled items are left unchanged, and no statistics event is
                // recorded for them.
                if (item != null && item.isEnable()) {
                    item.setChecked(!item.isChecked());
                    HwLog2.infoMessages("AppDetailActivity", "doInBackground isChecked = ", item.isChecked());
                    NorleLor.statSingle(2427);
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            AppDetailActivity activity = activityRef.get();
            if (activity != null) {
                ((BaseAdapter) activity.listAdapter).notifyDataSetChanged();
            }
        }
    }
}
