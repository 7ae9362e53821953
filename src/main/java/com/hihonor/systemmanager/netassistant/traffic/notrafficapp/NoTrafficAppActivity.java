/*
 * Lists the installed apps as checkable rows and keeps the card's set of apps without traffic in
 * step with the checkboxes. loadItems builds the rows on HsmExecutor, reading each app's state
 * from CardItem, and the result goes to the adapter on the main thread. A click on a row's
 * checkbox toggles the item, writes the new state through CardItem and redraws the list.
 */
package com.hihonor.systemmanager.netassistant.traffic.notrafficapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.bravovia.CheckableAppItem;
import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import app.notraffic.NoTrafficAppAdapter;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import netapp2.AppUidInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The apps without traffic of one SIM (the IMSI in "key_cyvemex_settings_key"): every installed
 * app with a checkbox; a checked app's data on this card is kept out of the plan count.
 */
public final class NoTrafficAppActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NoTrafficAppActivity";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CardItem cardItem;
    public NoTrafficAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imsi = getIntent() == null ? null : getIntent().getStringExtra("key_cyvemex_settings_key");
        if (TextUtils.isEmpty(imsi)) {
            HwLog2.warnLog(TAG, "no imsi, finish");
            finish();
            return;
        }
        setTitle(R.string.no_traffic_app);
        cardItem = new CardItem(imsi);
        adapter = new NoTrafficAppAdapter(this, this);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        // Reading every app and its state happens off the main thread; only setItems, which
        // touches the list, is posted back to the main looper.
        HsmExecutor.INSTANCE.execute(() -> {
            ArrayList<CheckableAppItem> items = loadItems();
            mainHandler.post(() -> adapter.setItems(items));
        });
    }

    /**
     * One row per uid of the installed apps, sorted by label.
     */
    private ArrayList<CheckableAppItem> loadItems() {
        SparseArray<CheckableAppItem> byUid = new SparseArray<>();
        for (AppInfo2 appInfo : AppInfoHelper.getInstance().getAppInfoList()) {
            // Apps that share a uid give one row, the one met first in getAppInfoList's order; for
            // example, two apps with uid 1000 show as one row.
            if (byUid.get(appInfo.uid) != null) {
                continue;
            }
            AppUidInfo uidInfo = AppUidInfo.create(appInfo.uid);
            CheckableAppItem item = new CheckableAppItem(uidInfo);
            // The check is looked up by the package name the uid info gives, so only that one name
            // of a shared uid counts.
            item.checked = cardItem.isNoTrafficApp(uidInfo.packageName);
            byUid.put(appInfo.uid, item);
        }
        ArrayList<CheckableAppItem> items = new ArrayList<>(byUid.size());
        // SparseArray keeps its entries in uid order, and the sort below replaces that order.
        for (int i = 0; i < byUid.size(); i++) {
            items.add(byUid.valueAt(i));
        }
        Collections.sort(items, CheckableAppItem.stringKeyExtractor);
        return items;
    }

    /**
     * A row's checkbox (its tag is the row position) adds the app to the list or takes it off.
     */
    @Override
    public void onClick(View view) {
        // A view without an Integer tag carries no row position, so nothing happens.
        if (!(view.getTag() instanceof Integer)) {
            return;
        }
        CheckableAppItem item = adapter.getItem((Integer) view.getTag());
        if (item == null || item.info.packageName == null) {
            return;
        }
        // The item flips first, so the value saved is the new state.
        item.toggle();
        cardItem.setNoTrafficApp(item.info.packageName, item.checked);
        adapter.notifyDataSetChanged();
    }
}
