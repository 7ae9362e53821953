/*
 * Lets the user pick numbers from the device call log and hands them back as blacklist entries.
 * loadInBackground reads call log rows in batches off the UI thread and posts each batch to
 * onDataReceived, which appends rows whose matched number is non-empty and not yet seen, restoring
 * their checked state from selectedItems. onDataLoadFinished then drops selections whose numbers
 * did not appear and clears the seen set for the next load. Selection is held both on each
 * CallLogInfo and in selectedItems keyed by matched number; the checkbox listener, select-all and
 * updateActionBar keep these and the menu in step. markForReload sets a flag so the next batch or
 * the finish step empties the list first instead of appending to it.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import harassment.list.BlacklistCache;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.CallLogInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ParcelableBlacklistItem;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import app.harassment.db.DbAdapter;
import app.log2.Logger2;
import app.feature2.ScreenUtilsKt;
import app.timeutil.DateTimeUtils;
import app.brain.util.BrainUtils;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallLogListActivity extends IDataLoadingWidget.DataLoadingBaseActivity {
    public static final int DEFAULT_VALUE;
    private static final String TAG = "CallLogListActivity";
    public CallLogAdapter adapter;
    public MenuItem addContactsItem;
    /**
     * Flipped by the select-all menu item and recomputed by updateActionBar from the count of
     * selected rows.
     */
    public boolean allSelected;
    public HnBlurBasePattern blurPattern;
    public MenuItem selectAllItem;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    public View emptyView = null;
    public RelativeLayout contentLayout = null;
    public ProgressBar loadingProgress = null;
    /**
     * Holds one entry per distinct matched number, in the order the batches arrive; the adapter
     * reads rows straight from this list.
     */
    public ArrayList<CommonObject.CallLogInfo> callLogs = new ArrayList<>(64);
    /**
     * Tracks the numbers already added during the current load so that repeated calls from the
     * same number give one row; cleared when the load finishes.
     */
    public HashSet<String> seenPhoneNumbers = new HashSet<>(64);
    /**
     * Keyed by matched number and kept across reloads, so selections can be restored on rows that
     * come back and pruned for numbers that do not.
     */
    public HashMap<String, CommonObject.CallLogInfo> selectedItems = new HashMap<>(64);
    public Menu menu = null;
    /**
     * When set, the next batch or the load-finish step empties callLogs and seenPhoneNumbers
     * before using them, then clears the flag.
     */
    public boolean needsReload = false;
    /**
     * Computed once when the activity is constructed; bindView compares each call date against it
     * to choose between time and date formatting.
     */
    public long referenceTime = DateTimeUtils.startOfToday();
    /**
     * Stays -1 until onCreate reads the real mode.
     */
    public int blurMode = -1;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The condition reduces to "landscape, or no call logs": for example, portrait with 3 rows
        // takes the updateBlur branch, while portrait with 0 rows or landscape with any count
        // resets the blur.
        if (ScreenUtilsKt.isOrientationLandscape() || (!ScreenUtilsKt.isOrientationLandscape() && BrainUtils.isNullOrEmpty(this.callLogs))) {
            InterceptNotifier.resetBlur(this.blurPattern, this.blurMode);
        } else {
            InterceptNotifier.updateBlur(this.blurPattern);
        }
        HarassmentUtil.setSystemStatusBar(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.interception_add_menu, menu);
        // The menu and both items are cached because updateActionBar does nothing while menu is
        // null; calling it here applies the current selection state once the menu exists.
        this.menu = menu;
        this.addContactsItem = menu.findItem(R.id.add_contacts);
        this.selectAllItem = this.menu.findItem(R.id.select_all_contacts);
        updateActionBar();
        return super.onCreateOptionsMenu(this.menu);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before content is set, which happens on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HarassmentUtil.setupBlurPattern(this, R.layout.interception_calllog_list);
        CommonHelper.applySystemUiVisibility(this);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.rl_calllog_list).getParent();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The toolbar start icon gets its own back listener because the default home-as-up
            // arrow is turned off on the line above.
            ActionBarEx.setStartIcon(actionBar, (HwToolbar) findViewById(R.id.hn_blur_toolbar), true, null, new CallLogBackClickListener(this));
            actionBar.setTitle(getResources().getString(R.string.actionbar_unselected));
        }
        this.blurMode = InterceptNotifier.getBlurMode(this);
        this.emptyView = findViewById(R.id.no_calllog_view);
        this.contentLayout = (RelativeLayout) findViewById(R.id.calllog_layout);
        this.loadingProgress = (ProgressBar) findViewById(R.id.loading_progressbar);
        ListView listView = (ListView) findViewById(R.id.calllog_list_view);
        HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        this.blurPattern = hnBlurBasePattern;
        hnBlurBasePattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        HnPatternHelper.bindListView(listView, this.blurPattern);
        this.adapter = new CallLogAdapter();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new CallLogItemClickListener());
        // Watches the system call log URI so that changes to it can trigger a new load through the
        // base activity.
        registerContentObserver(CallLog.Calls.CONTENT_URI);
        setTitle(R.string.actionbar_unselected);
        HarassmentUtil.setSystemStatusBar(this);
        InterceptNotifier.applyBlur(this, this.blurPattern, this.blurMode);
    }

    @Override
    public final void onResume() {
        IDataLoadingWidget.LoadState loadState = this.loadState;
        // Shows the spinner when no load state exists yet or the state asks for loading, and
        // queues a delayed message on the base handler; nothing is queued if the handler is null.
        if (loadState == null || loadState.showLoading) {
            this.loadingProgress.setVisibility(View.VISIBLE);
            Handler handler = this.handler;
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 105;
                handler.sendMessageDelayed(message, 50L);
            }
        }
        super.onResume();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.add_contacts) {
            // Setting cancelled makes the background loop stop before it fetches or posts another
            // batch.
            this.cancelled = true;
            // With nothing selected the activity still finishes, but no result is set and the
            // cache is left untouched.
            if (!this.selectedItems.isEmpty()) {
                ArrayList<CommonObject.ParcelableBlacklistItem> arrayList = new ArrayList<>(this.selectedItems.size());
                for (Map.Entry<String, CommonObject.CallLogInfo> entry : this.selectedItems.entrySet()) {
                    CommonObject.CallLogInfo value = entry.getValue();
                    CommonObject.ParcelableBlacklistItem blacklistItem = new CommonObject.ParcelableBlacklistItem();
                    blacklistItem.setPhoneNumber(value.getPhoneNumber());
                    blacklistItem.setName(value.getName());
                    arrayList.add(blacklistItem);
                }
                // The chosen entries travel through the shared BlacklistCache rather than the
                // result Intent, which is left empty.
                BlacklistCache.getInstance().backupItems = arrayList;
                setResult(RESULT_OK, new Intent());
            }
            finish();
        } else if (itemId == R.id.select_all_contacts) {
            this.allSelected = !this.allSelected;
            // Marks every row, then rebuilds selectedItems from the whole list; because callLogs
            // holds each matched number once, no key is overwritten.
            CommonHelper.setAllSelected(this.callLogs, this.allSelected);
            this.selectedItems.clear();
            if (this.allSelected) {
                int size = this.callLogs.size();
                for (int i = 0; i < size; i++) {
                    CommonObject.CallLogInfo callLogInfo = this.callLogs.get(i);
                    this.selectedItems.put(callLogInfo.getMatchedPhoneNumber(), callLogInfo);
                }
            }
            // Refreshes the list and, through updateActionBar, recomputes allSelected from the
            // actual count.
            updateEmptyState();
        } else {
            Logger2.warn(TAG, "onOptionsItemSelected: Invalid item id.");
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Switches between the list and the empty view, turns the blur on or off to match, hides the
     * spinner, redraws the rows and refreshes the menu; it is the common end step after any change
     * to callLogs or selection.
     */
    public final void updateEmptyState() {
        if (!BrainUtils.isNullOrEmpty(this.callLogs)) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.blurPattern.setBlurEnabled(true);
            InterceptNotifier.applyBlur(this, this.blurPattern, this.blurMode);
        } else {
            this.contentLayout.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.blurPattern.setBlurEnabled(false);
            InterceptNotifier.resetBlur(this.blurPattern, this.blurMode);
        }
        this.loadingProgress.setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
        updateActionBar();
    }

    public final void updateActionBar() {
        // Called before onCreateOptionsMenu has run, it returns early; the menu is brought up to
        // date when onCreateOptionsMenu calls it.
        if (this.menu == null) {
            return;
        }
        // With an empty list both actions are hidden and the title shows the unselected text,
        // since there is nothing to pick.
        if (this.callLogs.isEmpty()) {
            this.addContactsItem.setVisible(false);
            this.selectAllItem.setVisible(false);
            getActionBar().setTitle(getResources().getString(R.string.actionbar_unselected));
            return;
        }
        this.addContactsItem.setVisible(true);
        this.selectAllItem.setVisible(true);
        int countSelected = CommonHelper.countSelected(this.callLogs);
        // For example, 5 rows with all 5 selected gives allSelected true, the plural title for 5,
        // the add action enabled and the pressed "unselect all" icon; 2 of 5 gives the count title
        // with the plain "select all" icon.
        this.allSelected = CommonHelper.isSizeEqual(countSelected, this.callLogs);
        if (countSelected > 0) {
            getActionBar().setTitle(getResources().getQuantityString(R.plurals.actionbar_select_count_2, countSelected, Integer.valueOf(countSelected)));
            this.addContactsItem.setEnabled(true);
        } else {
            getActionBar().setTitle(getResources().getString(R.string.actionbar_unselected));
            this.addContactsItem.setEnabled(false);
        }
        // The zero check keeps the "unselect all" state from showing when no rows are selected.
        if (countSelected != 0 && this.allSelected) {
            this.selectAllItem.setIcon(R.drawable.menu_check_pressed);
            this.selectAllItem.setTitle(R.string.unselect_all);
            this.selectAllItem.setChecked(true);
        } else {
            this.selectAllItem.setIcon(R.drawable.menu_check_status);
            this.selectAllItem.setTitle(R.string.select_all);
            this.selectAllItem.setChecked(false);
        }
        this.selectAllItem.setEnabled(!this.callLogs.isEmpty());
    }

    @Override
    public final void loadInBackground() {
        int loadedCount = 0;
        try {
            List<CommonObject.CallLogInfo> callLogListInBatches = DbAdapter.getCallLogListInBatches(0L, this);
            loadedCount = 0;
            // Each batch is posted to the UI thread; the next batch starts after the last loaded date.
            while (!this.cancelled && !BrainUtils.isNullOrEmpty(callLogListInBatches)) {
                Handler handler = this.handler;
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    // Each batch is sent as a message with code 102 carrying the batch list, which
                    // the base activity passes on to onDataReceived on the UI thread.
                    message.what = 102;
                    message.obj = callLogListInBatches;
                    message.sendToTarget();
                }
                loadedCount += callLogListInBatches.size();
                callLogListInBatches = DbAdapter.getCallLogListInBatches(callLogListInBatches.get(callLogListInBatches.size() - 1).getDate(), this);
            }
        } catch (SecurityException unused) {
            Logger2.error(TAG, "onLoadDataInBackground: A security problem occurs.");
        } catch (Exception unused) {
            Logger2.error(TAG, "onLoadDataInBackground: A problem occurs.");
        }
        Logger2.info(TAG, "onLoadDataInBackground: loadedCount: ", Integer.valueOf(loadedCount));
    }

    @Override
    public final void onDataReceived(Object data) {
        if (!(data instanceof ArrayList)) {
            return;
        }
        List list = (List) data;
        int size = list.size();
        if (size <= 0) {
            return;
        }
        // A pending reload empties the list just before the first batch of the new load is added,
        // so old rows stay visible until new ones arrive.
        if (this.needsReload) {
            this.callLogs.clear();
            this.seenPhoneNumbers.clear();
            this.needsReload = false;
        }
        for (int i = 0; i < size; i++) {
            CommonObject.CallLogInfo callLogInfo = (CommonObject.CallLogInfo) list.get(i);
            String matchedPhoneNumber = callLogInfo.getMatchedPhoneNumber();
            // Rows with an empty matched number are skipped. For a batch A, B, A with nothing seen
            // yet, A and B are added and the second A is dropped; A is then skipped in later
            // batches too, so each number keeps its first row to arrive.
            if (!TextUtils.isEmpty(matchedPhoneNumber) && !this.seenPhoneNumbers.contains(matchedPhoneNumber)) {
                // A number chosen before a reload comes back already checked.
                if (this.selectedItems.containsKey(matchedPhoneNumber)) {
                    callLogInfo.setSelected(true);
                }
                this.callLogs.add(callLogInfo);
                this.seenPhoneNumbers.add(matchedPhoneNumber);
            }
        }
        updateEmptyState();
    }

    @Override
    public final void onDataLoadFinished() {
        if (this.needsReload) {
            this.callLogs.clear();
            this.seenPhoneNumbers.clear();
            this.needsReload = false;
        }
        // Drop selections whose numbers are no longer in the loaded call log.
        if (!this.selectedItems.isEmpty()) {
            // If no numbers were seen, every selection is stale. Otherwise, for example, selected
            // {A, C} with seen {A, B} leaves only A selected.
            if (this.seenPhoneNumbers.isEmpty()) {
                this.selectedItems.clear();
            } else {
                Iterator<String> it = this.selectedItems.keySet().iterator();
                while (it.hasNext()) {
                    if (!this.seenPhoneNumbers.contains(it.next())) {
                        it.remove();
                    }
                }
                // The seen set is emptied on every path so the next load starts deduplicating from
                // scratch.
                this.seenPhoneNumbers.clear();
            }
        } else {
            this.seenPhoneNumbers.clear();
        }
        updateEmptyState();
        // Drops the reference to the finished background task.
        this.dataTask = null;
    }

    @Override
    public final void markForReload() {
        this.needsReload = true;
    }

    /**
     * Fills a row from one call log entry and wires its checkbox to selection state at the given
     * position.
     */
    public final void bindView(CallLogViewHolder callLogViewHolder, CommonObject.CallLogInfo callLogInfo, final int position) {
        callLogViewHolder.contactInfoView.setText(callLogInfo.getContactInfo(this));
        String geoLocation = callLogInfo.getGeoLocation();
        if (TextUtils.isEmpty(geoLocation)) {
            callLogViewHolder.locationView.setText("");
            callLogViewHolder.locationView.setVisibility(View.GONE);
        } else {
            callLogViewHolder.locationView.setText(geoLocation);
            callLogViewHolder.locationView.setVisibility(View.VISIBLE);
        }
        // The old listener is removed before setChecked, because on a recycled row it was bound to
        // another position and would otherwise change that row's selection.
        callLogViewHolder.checkBox.setOnCheckedChangeListener(null);
        callLogViewHolder.checkBox.setChecked(callLogInfo.isSelected());
        callLogViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The captured position can be stale if the list shrank after binding, so it is
                // checked against the current size before use.
                if (position < 0 || position >= CallLogListActivity.this.callLogs.size()) {
                    Logger2.error(CallLogListActivity.TAG, "onCheckedChanged: Index out of size.");
                    return;
                }
                if (isChecked) {
                    CommonObject.CallLogInfo checkedInfo = CallLogListActivity.this.callLogs.get(position);
                    checkedInfo.setSelected(true);
                    // Adding under the matched number keeps selectedItems consistent with the
                    // deduplicated list, where each number appears once.
                    CallLogListActivity.this.selectedItems.put(checkedInfo.getMatchedPhoneNumber(), checkedInfo);
                } else {
                    CommonObject.CallLogInfo uncheckedInfo = CallLogListActivity.this.callLogs.get(position);
                    uncheckedInfo.setSelected(false);
                    CallLogListActivity.this.selectedItems.remove(uncheckedInfo.getMatchedPhoneNumber());
                }
                CallLogListActivity.this.updateActionBar();
            }
        });
        long date = callLogInfo.getDate();
        // Calls from today show the time, older ones the date.
        callLogViewHolder.timeView.setText(DateUtils.formatDateTime(this, date, date >= this.referenceTime ? 1 : 16));
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static final class CallLogViewHolder {
        public CheckBox checkBox;
        public TextView contactInfoView;
        public TextView locationView;
        public TextView timeView;
    }

    /**
     * Row count and contents come straight from callLogs; getItem and getItemId return fixed
     * values, so callers must read callLogs by position instead.
     */
    public final class CallLogAdapter extends BaseAdapter {
        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @Override
        public final int getCount() {
            return CallLogListActivity.this.callLogs.size();
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated and its holder filled; the holder is stored as the tag only
            // when the position is valid, so an out-of-range row is returned without a tag.
            if (view == null) {
                CallLogViewHolder callLogViewHolder = new CallLogViewHolder();
                View rowView = CallLogListActivity.this.getLayoutInflater().inflate(R.layout.interception_calllog_list_item, viewGroup, false);
                callLogViewHolder.contactInfoView = (TextView) rowView.findViewById(R.id.calllog_contactInfo);
                callLogViewHolder.locationView = (TextView) rowView.findViewById(R.id.calllog_location);
                callLogViewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.calllog_checkbox);
                callLogViewHolder.timeView = (TextView) rowView.findViewById(androidx.media.R.id.time);
                if (position >= 0 && position < CallLogListActivity.this.callLogs.size()) {
                    CallLogListActivity.this.bindView(callLogViewHolder, CallLogListActivity.this.callLogs.get(position), position);
                    rowView.setTag(callLogViewHolder);
                    HarassmentUtil.setRtlGravity(callLogViewHolder.contactInfoView, callLogViewHolder.locationView);
                } else {
                    Logger2.error(CallLogListActivity.TAG, "createListViewWithTimeAxis: Position out of size.");
                }
                return rowView;
            } else if (position < 0 || position >= CallLogListActivity.this.callLogs.size()) {
                Logger2.error(CallLogListActivity.TAG, "getView : position out of size.");
                return view;
            } else {
                // Reuses the holder stored in the tag when the row was first created.
                CallLogListActivity.this.bindView((CallLogViewHolder) view.getTag(), CallLogListActivity.this.callLogs.get(position), position);
                return view;
            }
        }
    }
}
