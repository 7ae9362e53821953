/*
 * Shows a ranked list of apps that used mobile data, built from a parcelled app list carried in
 * the launching intent, and lets the user change each app's network policy from check boxes in its
 * row. onResume restarts TrafficRankingLoader with the intent's extras. The loader turns each
 * ParcelableAppItem into a PolicyItem on a background thread, folds protected uids and uid 0 into
 * one extra row and same-app items into one merged row, then sorts the list and hands it to
 * LockScreenAppAdapter through onLoadFinished. The adapter binds rows and picks a view type per
 * app that decides whether its check boxes show; check box clicks come back to the activity's
 * onClick, which applies policies through BravoViaUtils. Tapping a row opens AppDetailActivity for
 * that uid.
 */
package com.hihonor.systemmanager.cyvemex.netapp.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.context2.SystemUtils;
import app.brain.util.BrainUtils;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.library.widget.EnsureCheckBox;
import com.hihonor.cyvemex.common.ParcelableAppItem;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.dispatch.DialogClickListener;

import app.helper.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import app.feature2.CommonAdapter;

import app.log2.Logger2;
import app.mdm.bravovia.MdmNetworkPolicyManager;

import netapp2.NetAppUtils;
import netapp2.UidHelper;

import bravovia.BravoViaUtils;
import bravovia.BravoViaUtils.BravoViaBean;

import app.bravovia.AppPolicyItem;
import app.bravovia.BackgroundPolicyItem;
import app.bravovia.PolicyItem;

import hi.SystemUtilsKt;

import app.traffic3.AppTraffic;

import app.util.CarrierUtil;
import app.util.VSimWhiteList;

/**
 * 锁屏显示流量使用Activity
 */
public final class LockScreenAppListActivity extends Activity implements LoaderManager.LoaderCallbacks<List<PolicyItem>>,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The only loader this screen uses; restartLoader with this id throws away the previous load
     * and its cached list.
     */
    public static final int LOADER_ID = 0;

    /**
     * Filled lazily by findCachedView so repeated lookups by id skip the view tree search.
     */
    public LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    /**
     * Checks the cache first and falls back to findViewById. A null result is not cached, so a
     * later call searches again. It finds nothing before setContentView has run.
     */
    public final View findCachedView(int id) {
        View view = viewCache.get(id);

        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }

        return view;
    }

    /**
     * Created in onCreate, before any load is started in onResume, so onLoadFinished can always
     * reach it.
     */
    public LockScreenAppAdapter adapter;

    @Override
    public Loader<List<PolicyItem>> onCreateLoader(int id, Bundle args) {

        // A fresh loader is built for each restart, so its traffic totals start at zero; args is
        // the intent's extras bundle, read in loadInBackground.
        Loader<List<PolicyItem>> loader = new TrafficRankingLoader(this, args);
        return loader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemObject = parent.getItemAtPosition(position);
        // Only PolicyItem rows open the detail screen; any other item is ignored.
        if (!(itemObject instanceof PolicyItem)) {
            return;
        }
        PolicyItem appItem = (PolicyItem) itemObject;

        Intent intent = new Intent();
        intent.putExtra("ext_from", 0);
        intent.putExtra("ext_label", (CharSequence) appItem.uidInfo.label);
        intent.putExtra("uid", appItem.uidInfo.uid);
        intent.putExtra("ext_imsi", SystemUtilsKt.getDefaultDataSubscriberId());
        intent.setClass(this, AppDetailActivity.class);
        // If the detail activity cannot be resolved, only a warning is logged and the list stays
        // as it is.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.w("LockScreenAppListActivity", "on item click to start activity but not found!");
        }
    }

    @Override
    public void onLoadFinished(Loader<List<PolicyItem>> loader, List<PolicyItem> lockedScreenApps) {
        // Replaces all rows; when the bundle has no "result_list" this is an empty list and the
        // screen shows no apps.
        adapter.setItems(lockedScreenApps);
    }

    /**
     * Nothing to release; the adapter keeps its last rows.
     */
    @Override
    public void onLoaderReset(Loader<List<PolicyItem>> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtilsKt.setCutoutAlwaysMode(this);
        setContentView(R.layout.lockscreen_notify_layout);
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        }
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarEx.setAppbarBackground(actionBar,
                    new ColorDrawable(this.getColor(R.color.magic_color_bg_cardview)));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.show();
        }

        // The activity is passed as click listener so both check boxes in every row call back into
        // onClick.
        adapter = new LockScreenAppAdapter(this, this);

        ((LinearLayout) findCachedView(R.id.ll_headview_wifi)).setVisibility(View.GONE);
        ((ListView) findCachedView(R.id.listview)).setAdapter(adapter);
        ((ListView) findCachedView(R.id.listview)).setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The total is shown as given in the intent; when the extra is absent, "0MB" is used
        // instead.
        String total_mobile = BrainUtils.getStringValueOrDefault(getIntent(), "total_mobile", null);
        if (total_mobile == null) {
            total_mobile = "0MB";
        }
        ((HwTextView) findCachedView(R.id.cyvemex_explain)).setText(getString(
                R.string.cyvemex_lockscreen_explain, total_mobile));

        LoaderManager lm = getLoaderManager();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Runs on every resume, so the list is rebuilt from the intent each time. With no
                // extras, no load starts and the list stays empty.
                lm.restartLoader(LOADER_ID, bundle, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        HwCheckBox cb;
        int id = v.getId();
        // Mobile box. The tag is the row's PolicyItem, set in bindView on each bind.
        if(id == R.id.mobile_checkbox){
            if (!(v.getTag() instanceof PolicyItem)) {
                return;
            }
            Object tag = v.getTag();
            PolicyItem lockedScreenApp = (tag instanceof PolicyItem) ? (PolicyItem)tag : null;
            if (lockedScreenApp == null) {
                return;
            }
            cb = (v instanceof HwCheckBox) ? (HwCheckBox) v : null;
            // 不受限的uid被勾选时先弹窗确认
            if (UidHelper.isUnrestrictedUid(lockedScreenApp.uidInfo.uid) && cb != null && cb.isChecked()) {
                // The dialog appears only when the uid is unrestricted and the box has just become
                // checked. The policy change is then left to DialogClickListener on the positive
                // button; cancel changes nothing.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(R.string.net_assistant_net_app_network_dialog_title);
                b.setMessage(UidHelper.getMessageRes(lockedScreenApp.uidInfo.uid));// 根据不同uid
                                                                                   // 决定弹窗不同文案
                b.setPositiveButton(R.string.power_cpu_wakeup_dialog_close,
                        new DialogClickListener(7, lockedScreenApp, this));
                b.setNegativeButton(R.string.common_cancel, null);
                AlertDialog dialog = b.show();
                // getButton returns the button only after show, so the colour must be set after
                // the dialog is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.hsm_forbidden, null));
            } else {
                // The choice comes from the item's current policy, not from the box state: the
                // first BravoViaBean argument is 1 when background use is allowed and 0 otherwise.
                // The second argument is 1 here and 2 in the Wi-Fi branch.
                PolicyItem appPolicy = lockedScreenApp;
                if (appPolicy.isBackgroundAllowed()) {
                    int limitUid = appPolicy.uidInfo.uid;
                    BravoViaUtils.applyNetPolicies(new BravoViaBean(1, 1, limitUid));
                } else {
                    int limitUid = appPolicy.uidInfo.uid;
                    BravoViaUtils.applyNetPolicies(new BravoViaBean(0, 1, limitUid));
                }
            }
            // Rebinding sets every mobile box from isBackgroundAllowed, so after a cancelled
            // dialog the box shows the item's policy again.
            adapter.notifyDataSetChanged();
        }
        else if(id == R.id.wifi_checkbox){
            Object tag = v.getTag();
            PolicyItem meteredApplicationPolicy = (tag instanceof PolicyItem) ? (PolicyItem)tag : null;
            if (meteredApplicationPolicy == null) {
                return;
            }
            cb = (v instanceof HwCheckBox) ? (HwCheckBox) v : null;
            // Here the box state decides: checked sends 0 and unchecked sends 1. No rebind
            // follows, so the box keeps its toggled look.
            if (cb != null && cb.isChecked()) {
                int limitUid = meteredApplicationPolicy.uidInfo.uid;
                BravoViaUtils.applyNetPolicies(new BravoViaBean(0, 2, limitUid));
            } else {
                int limitUid = meteredApplicationPolicy.uidInfo.uid;
                BravoViaUtils.applyNetPolicies(new BravoViaBean(1, 2, limitUid));
            }
        }
    }

    /**
     * Loads and caches the ranked list. The cache is kept across start and stop and dropped on
     * reset.
     */
    public static final class TrafficRankingLoader extends AsyncTaskLoader<List<PolicyItem>> {

        public final Bundle args;
        /**
         * Last delivered result; onStartLoading delivers it again and skips reloading while it is
         * set and no content change is pending.
         */
        public List<? extends PolicyItem> trafficList;
        /**
         * Mobile bytes of protected uids and uid 0, summed during loadInBackground into one row.
         */
        public long extraTraffic;
        /**
         * Running mobile total of items that isSameApp matches; mergedItem is the latest such
         * item, and its lastTime is overwritten with this total.
         */
        public long mergedTraffic;
        public PolicyItem mergedItem;

        public TrafficRankingLoader(Context context, Bundle bundle) {
            super(context);
            this.args = bundle;
        }

        @Override
        public final void deliverResult(List<PolicyItem> data) {
            isReset();
            // The list is cached before the started check, so a result that finishes while stopped
            // is still shown at the next onStartLoading.
            trafficList = data;

            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        public final void onReset() {
            // Cancels any running load and drops the cache, so a later start loads again.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            trafficList = null;
        }

        @Override
        public final void onStartLoading() {
            List<? extends PolicyItem> list = trafficList;
            if (list != null) {
                deliverResult((List<PolicyItem>) list);
            }

            // takeContentChanged is evaluated first and so always clears the pending change flag,
            // even when a cached list exists.
            if (takeContentChanged() || trafficList == null) {
                forceLoad();
            }
        }

        @Override
        public final void onStopLoading() {
            // A cancelled load goes to onCanceled and is never delivered.
            cancelLoad();
        }

        @Override
        public final void onCanceled(List<PolicyItem> items) {
            super.onCanceled(items);
        }

        @Override
        public final List<PolicyItem> loadInBackground() {
            Bundle bundle = this.args;
            if (bundle != null) {
                // The bundle must hold a ParcelableAppItem list under "result_list"; without it
                // the empty list at the end is returned.
                ArrayList arrayParcellableAppItems = bundle.getParcelableArrayList("result_list");
                if (arrayParcellableAppItems != null) {
                    List<PolicyItem> trafficItems = new ArrayList<>();

                    for (ParcelableAppItem item : (List<ParcelableAppItem>) arrayParcellableAppItems) {
                        if (item != null) {
                            // Example: uid 0 with 5 MB and one protected uid with 3 MB give
                            // extraTraffic 8 MB. Neither gets its own row; instead one uid 0 row
                            // with lastTime 8 MB is added after the loop.
                            boolean isExtra = UidHelper.protectedUids.indexOfKey(item.getKey()) >= 0
                                    || item.getKey() == 0;

                            if (isExtra) {
                                this.extraTraffic += item.getTotalMobileData();
                                item.getTotalWifiData();

                                Logger2.i("LockScreenAppListActivity", "extraTrafficData: ", this.extraTraffic, " uid:", item.getKey());
                                continue;
                            }

                            // 只计算有流量的应用
                            if (item.getTotalMobileData() > 0) {
                                // Only items with mobile traffic reach this point; Wi-Fi traffic
                                // plays no part in which rows appear or in their totals.
                                int key = item.getKey();
                                item.getTotalWifiData();
                                long mobileTraffic = item.getTotalMobileData();

                                long lastTraffic = mobileTraffic;
                                // Removable uids become AppPolicyItem and others
                                // BackgroundPolicyItem; the same rule builds the extra row for uid
                                // 0.
                                PolicyItem dataItem = (NetAppUtils.isRemovableUid(key)) ?
                                        new AppPolicyItem(key) : new BackgroundPolicyItem(key);
                                // lastTime carries the mobile byte count that the adapter formats
                                // for display.
                                dataItem.lastTime = lastTraffic;
                                Logger2.i("LockScreenAppListActivity", "label: " + dataItem.uidInfo.label +
                                        ", uid: " + item.getKey());
                                // Items that isSameApp matches collapse into one row. For example,
                                // 2 MB and then 1 MB give mergedTraffic 3 MB on the later item,
                                // which the adapter labels as uninstalled apps.
                                if (PolicyItem.PolicyItemUtils.isSameApp(dataItem)) {
                                    mergedItem = dataItem;
                                    item.getTotalWifiData();
                                    mergedTraffic += item.getTotalMobileData();
                                    mergedItem.lastTime = mergedTraffic;
                                } else {
                                    trafficItems.add(dataItem);
                                }
                            }
                        }
                    }
                    // The merged row is added once after the loop, then the extra row, before
                    // sorting sets the final positions.
                    PolicyItem policyItem = this.mergedItem;
                    if (policyItem != null) {
                        trafficItems.add(policyItem);
                    }
                    if (this.extraTraffic > 0) {
                        PolicyItem dataItem = NetAppUtils.isRemovableUid(0) ?
                                new AppPolicyItem(0) : new BackgroundPolicyItem(0);
                        dataItem.lastTime = this.extraTraffic;
                        trafficItems.add(dataItem);
                    }
                    // Collections.sort is stable, so this second sort sets the final order. Items
                    // that AppTraffic.AppTrafficHelper.BYTES_GETTER ranks equal keep the order from
                    // PolicyItem.stringKeyExtractor.
                    Collections.sort(trafficItems, PolicyItem.stringKeyExtractor);
                    Collections.sort(trafficItems, AppTraffic.AppTrafficHelper.BYTES_GETTER);
                    return trafficItems;
                }
            }
            // Returned when the bundle or its list is missing; Collections.emptyList is immutable.
            return Collections.emptyList();
        }

    }

    /**
     * Binds PolicyItem rows with icon, label, formatted mobile bytes and two check boxes. It also
     * gives each row a card type and divider padding through HnCardTypeCallback.
     */
    public static final class LockScreenAppAdapter extends CommonAdapter<PolicyItem> implements HnCardTypeCallback {
        public final View.OnClickListener clickListener;

        public LockScreenAppAdapter(Context context, View.OnClickListener clickListener) {
            // Starts with no items; onLoadFinished fills it through setItems.
            super(context, null);
            this.clickListener = clickListener;
        }

        @Override
        public final void bindView(View view, int parentPosition, PolicyItem item) {
            Object tag = view.getTag();
            ViewHolder holder = (tag instanceof ViewHolder) ? (ViewHolder)tag : null;

            // Rows without a ViewHolder tag are left unbound; createView sets one on every view it
            // makes.
            if (holder == null) return;

            holder.icon.setImageDrawable(item.uidInfo.getIcon());
            holder.title.setText(item.uidInfo.label);

            // The merged row shows the uninstalled-apps text instead of a label, and isEnabled
            // makes it untappable.
            if (PolicyItem.PolicyItemUtils.isSameApp(item)) {
                holder.title.setText(SystemUtils.appContext.getString(
                        R.string.category_uninstalled_apps));
            }

            holder.mobileData.setText(CarrierUtil.formatTraffic(item.lastTime, context));

            final String moreApp = item.uidInfo.multiApp ? SystemUtils.getStringRes(
                    R.string.net_assistant_more_application) : "";

            // Rows are reused, so visibility is set on every bind, not only when the text is
            // present.
            if (TextUtils.isEmpty(moreApp)) {
                holder.moreApp.setVisibility(View.GONE);
            } else {
                holder.moreApp.setVisibility(View.VISIBLE);
                holder.moreApp.setText(moreApp);
            }

            // Box states come from the item's policies. The tags let onClick find the item behind
            // the clicked box.
            holder.mobileCheckbox.setChecked(item.isBackgroundAllowed());
            holder.wifiCheckbox.setChecked(item.isMeteredAllowed());

            holder.mobileCheckbox.setTag(item);
            holder.wifiCheckbox.setTag(item);

            if (getItemViewType(parentPosition) == IGNORE_ITEM_VIEW_TYPE) {
                holder.mobileCheckbox.setVisibility(View.GONE);
                holder.wifiCheckbox.setVisibility(View.GONE);
            } else if (getItemViewType(parentPosition) == VSIM_ITEM_VIEW_TYPE) {
                holder.mobileCheckbox.setVisibility(View.VISIBLE);
                holder.wifiCheckbox.setVisibility(View.VISIBLE);

                if (!holder.mobileCheckbox.isChecked()) {
                    holder.mobileCheckbox.performClick();
                    holder.mobileCheckbox.setChecked(true);
                }

                if (!holder.wifiCheckbox.isChecked()) {
                    holder.wifiCheckbox.performClick();
                    holder.wifiCheckbox.setChecked(true);
                }

                holder.wifiCheckbox.setEnabled(false);
                holder.mobileCheckbox.setEnabled(false);
            } else {
                holder.mobileCheckbox.setVisibility(View.VISIBLE);
                holder.wifiCheckbox.setVisibility(View.VISIBLE);
            }

            if (getCount() == parentPosition + 1) {
                holder.lockItemDivider.setVisibility(View.GONE);
            } else {
                holder.lockItemDivider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getViewTypeCount() {
            // view types go up to VSIM_ITEM_VIEW_TYPE
            return VSIM_ITEM_VIEW_TYPE + 1;
        }

        private static final int NORMAL_ITEM_VIEW_TYPE = 0;
        private static final int NET_ITEM_VIEW_TYPE = 1;
        private static final int IGNORE_ITEM_VIEW_TYPE = 2;
        private static final int VSIM_ITEM_VIEW_TYPE = 4;

        /**
         * The VSim lock-data whitelist is checked first. A restricted uid is NORMAL unless
         * super-whitelisted or barred from closing internet, which gives IGNORE. An unrestricted
         * uid is NET, except uid 0, which gives IGNORE.
         */
        @Override
        public int getItemViewType(int position) {
            PolicyItem netWorkPolicy = getItem(position);
            if (VSimWhiteList.isInLockDataWhiteList(netWorkPolicy.uidInfo.packageName)) {
                return VSIM_ITEM_VIEW_TYPE;
            }

            if (!UidHelper.isUnrestrictedUid(netWorkPolicy.uidInfo.uid)) {

                boolean isSuperWhitelisted = MdmNetworkPolicyManager
                        .isSuperWhitelisted(netWorkPolicy.uidInfo.packageName);

                if (!isSuperWhitelisted && !MdmNetworkPolicyManager
                        .isCloseInternetDisallowed(netWorkPolicy.uidInfo.packageName)) {

                    return NORMAL_ITEM_VIEW_TYPE;
                }
                /* 过滤设置中关闭网络 超级白名单黑名单禁止*/
                return IGNORE_ITEM_VIEW_TYPE;
            }

            if (netWorkPolicy.uidInfo.uid != 0) {
                return NET_ITEM_VIEW_TYPE;
            }

            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public final View createView(ViewGroup parent, int parentPosition, PolicyItem item) {
            // Inflated without a parent, and the ll_wifi_checkbox container is hidden in every
            // row.
            View view = inflater.inflate(R.layout.lockscreen_traffic_ranking_list_item, null);
            view.findViewById(R.id.ll_wifi_checkbox).setVisibility(View.GONE);
            ViewHolder holder = new ViewHolder(view);
            // Both boxes share the activity's listener, which tells them apart by view id.
            holder.mobileCheckbox.setOnClickListener(clickListener);
            holder.wifiCheckbox.setOnClickListener(clickListener);
            view.setTag(holder);

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // The merged same-app row is disabled, so onItemClick never opens detail for it.
            PolicyItem item = getItem(position);
            return !PolicyItem.PolicyItemUtils.isSameApp(item);
        }

        @Override
        public int getCardType(int position) {
            final int count = getCount();
            // The last position gets card type 3 and every other position gets 2.
            if (position == count - 1) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public int getDividerPaddingStart(int position) {
            // The start padding is magic_dimens_max_start passed together with
            // net_divider_offset_left to LogUtil.getDimensionPlus.
            int start = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
            return LogUtil.getDimensionPlus(context, R.dimen.net_divider_offset_left, start);
        }

        @Override
        public int getDividerPaddingEnd(int position) {
            // Returns -1 for every position.
            return -1;
        }

        /**
         * Holds a row's child views, found once in createView and reused on each bind.
         */
        public static final class ViewHolder {
            public final HwImageView icon;
            public final HwTextView title;
            public final HwTextView mobileData;
            public final HwTextView moreApp;
            public final EnsureCheckBox mobileCheckbox;
            public final EnsureCheckBox wifiCheckbox;
            public final View lockItemDivider;

            /**
             * Each id must exist in lockscreen_traffic_ranking_list_item; a missing one leaves a
             * null field that bindView would then dereference.
             */
            public ViewHolder(final View view) {
                icon = view.findViewById(R.id.icon);
                title = view.findViewById(R.id.title);
                mobileData = view.findViewById(R.id.mobile_data);
                moreApp = view.findViewById(R.id.more_app);
                mobileCheckbox = view.findViewById(R.id.mobile_checkbox);
                wifiCheckbox = view.findViewById(R.id.wifi_checkbox);
                lockItemDivider = view.findViewById(R.id.lock_item_divider);
            }
        }
    }

}
