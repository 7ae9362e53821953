package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;

import app.log.HwLog2;
import entry.HarassmentEntry;
import entry.HomeEntry;
import entry.MultiEntry;
import entry.NetworkEntry;
import entry.PermissionEntry;
import entry.PowerEntry;
import entry.StorageEntry;
import entry.VirusScanEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The tiles of the main screen: one card per feature that can open on this device, laid out in a
 * grid inside main_screen_entry. A card click goes through ViewClickDispatcher type 27, which
 * starts the card's intent with EntryActivityStarter. Message 2 loads the cards' data once the
 * screen has been drawn.
 */
public class SwitchViewController {
    public static final int MSG_LOAD_ENTRIES = 2;

    public final Activity activity;
    public final View mainView;
    public final List<HomeEntry> entries = new ArrayList<>();
    public final LinkedHashMap<String, HomeEntry> entriesMap = new LinkedHashMap<>();
    public VirusScanEntry virusScanEntry;
    public GridLayout gridLayout;
    public boolean overseaReceiverRegistered;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SwitchViewController.this.handleMessage(msg);
        }
    };

    /**
     * The oversea switch changes what the cards show, so their data is loaded again.
     */
    public final BroadcastController.BroadcastNotifier overseaReceiver = new BroadcastController.BroadcastNotifier() {
        @Override
        public void onBroadcast(Context context, Intent intent) {
            HwLog2.infoLog("SwitchViewController", "oversea switch opened, reload entries");
            for (HomeEntry entry : entries) {
                entry.loadData();
            }
        }
    };

    public SwitchViewController(Activity activity, View mainView) {
        this.activity = activity;
        this.mainView = mainView;
        HomeEntry[] all = new HomeEntry[]{new StorageEntry(), new NetworkEntry(), new PowerEntry(),
                new HarassmentEntry(), new VirusScanEntry(), new MultiEntry(1), new MultiEntry(2),
                new MultiEntry(0), new PermissionEntry()};
        for (HomeEntry entry : all) {
            entry.setContext(activity);
            // A card whose screen cannot open on this device is left out.
            if (!entry.canOpen(activity)) {
                HwLog2.infoLog("SwitchViewController", "entry can not open: " + entry.getKey());
                continue;
            }
            entries.add(entry);
            entriesMap.put(entry.getKey(), entry);
            if (entry instanceof VirusScanEntry) {
                virusScanEntry = (VirusScanEntry) entry;
            }
        }
        initEntryViews();
    }

    /**
     * Fills main_screen_entry with one cell per card, then empty cells up to a whole last row.
     */
    public void initEntryViews() {
        View container = mainView.findViewById(R.id.main_screen_entry);
        if (!(container instanceof ViewGroup)) {
            HwLog2.errorLog("SwitchViewController", "entry layout not found");
            return;
        }
        ViewGroup entryLayout = (ViewGroup) container;
        int spanCount = getSpanCount();
        gridLayout = new GridLayout(activity);
        gridLayout.setColumnCount(spanCount);
        entryLayout.addView(gridLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewClickDispatcher clicker = new ViewClickDispatcher(27, this);
        int cells = entries.isEmpty() ? 0 : ((entries.size() + spanCount - 1) / spanCount) * spanCount;
        for (int position = 0; position < cells; position++) {
            RelativeLayout cell = new RelativeLayout(activity);
            if (position < entries.size()) {
                View card = entries.get(position).createView(inflater, cell);
                cell.addView(card);
                View clickable = card.findViewById(R.id.main_screen_entry_card);
                (clickable != null ? clickable : card).setOnClickListener(clicker);
            } else {
                setEmptyEntryViewVisibleGone(cell, position, false);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1.0f));
            params.width = 0;
            gridLayout.addView(cell, params);
        }
    }

    /**
     * The column count may change with the screen (pad layouts), so the grid takes it again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        GridLayout grid = this.gridLayout;
        if (grid != null && grid.getColumnCount() != getSpanCount()) {
            ViewGroup parent = (ViewGroup) grid.getParent();
            if (parent != null) {
                parent.removeView(grid);
            }
            initEntryViews();
        }
    }

    public void handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_ENTRIES) {
            for (HomeEntry entry : entries) {
                entry.loadData();
            }
        }
    }

    /**
     * Phones show two cards a row.
     */
    public int getSpanCount() {
        return 2;
    }

    public void onPause() {
        handler.removeMessages(MSG_LOAD_ENTRIES);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * An empty cell keeps its space on phones (INVISIBLE) so the last row stays aligned; a real
     * card's position is left untouched.
     */
    public boolean setEmptyEntryViewVisibleGone(RelativeLayout child, int realPosition, boolean isEnable) {
        if (realPosition < entries.size()) {
            return false;
        }
        child.setVisibility(isEnable ? View.GONE : View.INVISIBLE);
        return isEnable;
    }
}
