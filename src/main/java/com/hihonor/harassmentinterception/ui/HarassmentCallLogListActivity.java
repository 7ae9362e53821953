/*
 * Shows the intercepted-call log as a checkable list so the user can pick numbers to add to the
 * blacklist. DataLoadingTask reads the calls off the main thread, then refreshCallLogList copies
 * them into CallLogAdapter and toggles the list, empty view and progress bar. Each checkbox change
 * and every refresh calls updateActionBarState, which keeps the title count, the add item and the
 * select-all item in step with callInfoList. Choosing add keeps only selected entries with a
 * distinct, non-empty matched number. It stores them as blacklist items in the shared
 * BlacklistCache, sets RESULT_OK and finishes.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject.CallInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ParcelableBlacklistItem;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import harassment.list.BlacklistCache;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.harassment.db.DbAdapter;
import app.log2.Logger2;
import app.feature2.ScreenUtilsKt;
import app.timeutil.DateTimeUtils;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Call log list for picking numbers to add to the blacklist.
 *
 */
public class HarassmentCallLogListActivity extends HsmActivity {
    private static final String TAG = "HarassmentCallLogListActivity";

    /**
     * Stays null until onCreateOptionsMenu runs; updateActionBarState does nothing while it is
     * null.
     */
    public Menu optionsMenu;

    public MenuItem addContactsItem;

    public MenuItem selectAllItem;

    /**
     * Recomputed by updateActionBarState from the selection count, and flipped directly by the
     * select-all menu item.
     */
    public boolean allSelected;

    public HwProgressBar progressBar = null;

    public View emptyView = null;

    public RelativeLayout contentLayout = null;

    public ListView listView;

    /**
     * Replaced by the loaded list in onPostExecute; the adapter keeps its own copy of the
     * references.
     */
    public List<CallInfo> callInfoList = new ArrayList<>(64);

    public CallLogAdapter adapter = null;

    /**
     * Captured once when the activity object is built; bindView compares each call's date with it
     * to choose between a time-only and a date-only label.
     */
    public long todayStartMillis = DateTimeUtils.startOfToday();

    public static final int defaultIndex = 0;

    public HnBlurBasePattern blurPattern;

    /**
     * Load content of call log data
     *
     */
    public final class DataLoadingTask extends AsyncTask<Void, Void, List<CallInfo>> {
        @Override
        public final List<CallInfo> doInBackground(Void... params) {
            // Starts as an empty list so any caught failure yields an empty result, which makes
            // refreshCallLogList show the empty view instead of the list.
            List<CallInfo> result = Collections.emptyList();
            try {
                Logger2.debug(TAG, "DataLoadingTask: Do in background: Get activity.");
                result = DbAdapter.getInterceptedCalls(SystemUtils.appContext);
            } catch (SecurityException e) {
                Logger2.error(TAG, "DataLoadingTask: Do in background: A security problem occurs.");
            } catch (Exception e) {
                Logger2.error(TAG, "DataLoadingTask: Do in background: A problem occurs.");
            }
            return result;
        }

        @Override
        public final void onPostExecute(List<CallInfo> calls) {
            // Runs on the main thread, so it can swap the list and touch views; it needs the views
            // and adapter set up in onCreate.
            callInfoList = calls;
            refreshCallLogList();
        }
    }

    /**
     * Rows are bound straight from items by position; getItem and getItemId return no real item or
     * id.
     */
    public final class CallLogAdapter extends BaseAdapter {
        // Call info list.
        public ArrayList<CallInfo> items;

        CallLogAdapter() {
            // Initialize.
            items = new ArrayList<>(64);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets a ViewHolder stored as its tag and one click listener; a recycled row
            // only reads the holder back and rebinds it, so lookups and listener setup happen once
            // per inflated row.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.interception_calllog_list_item, parent, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.contactName = ((HwTextView) convertView.findViewById(R.id.calllog_contactInfo));
                viewHolder.checkBox = ((HwCheckBox) convertView.findViewById(R.id.calllog_checkbox));
                viewHolder.location = ((HwTextView) convertView.findViewById(R.id.calllog_location));
                viewHolder.time = ((HwTextView) convertView.findViewById(androidx.media.R.id.time));

                // Proofread the argument.
                if ((position >= 0) && (position < items.size())) {
                    CallInfo callInfo = items.get(position);
                    bindView(viewHolder, callInfo, position);
                    convertView.setClickable(true);
                    convertView.setTag(viewHolder);
                    // Add click listener.
                    convertView.setOnClickListener(new HarassmentCallLogItemClickListener());
                    convertView.setTag(viewHolder);
                } else {
                    Logger2.error(TAG, "createListViewWithTimeAxis: Position out of size.");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();

                // Proofread the argument.
                if ((position >= 0) && (position < items.size())) {
                    CallInfo callInfo = items.get(position);
                    bindView(viewHolder, callInfo, position);
                } else {
                    Logger2.error(TAG, "getView: Position out of size.");
                }
            }

            return convertView;
        }


        public final void bindView(ViewHolder viewHolder, CallInfo callInfo, final int position) {
            String content = callInfo.getContactInfo(HarassmentCallLogListActivity.this);
            viewHolder.contactName.setText(content);
            // Set geolocation.
            String location = callInfo.getGeoLocation();
            if (TextUtils.isEmpty(location)) {
                viewHolder.location.setText("");
                viewHolder.location.setVisibility(View.GONE);
            } else {
                viewHolder.location.setText(location);
                viewHolder.location.setVisibility(View.VISIBLE);
            }

            // Select check box.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // The old listener was cleared on the line above so this setChecked on a recycled row
            // does not fire the previous row's listener and change another entry's selection.
            viewHolder.checkBox.setChecked(callInfo.isSelected());
            // The listener captures this row's position and updates items. Those CallInfo objects
            // are the same ones held in callInfoList, because refreshCallLogList copies
            // references, so updateActionBarState counts the change.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Proofread the conditions.
                    if ((position >= 0) && (position < items.size())) {
                        // Set selected.
                        if (isChecked) {
                            items.get(position).setSelected(true);
                        } else {
                            items.get(position).setSelected(false);
                        }
                        updateActionBarState();
                    } else {
                        Logger2.error(TAG, "onCheckedChanged: Index out of size.");
                    }
                }
            });

            // Keep the check box from taking focus.
            viewHolder.checkBox.setFocusable(false);

            // Set the time of call.
            long time = callInfo.getDate();
            // Example: if todayStartMillis is midnight today, a call at 09:15 today meets time >=
            // now and shows only its time, while a call from yesterday shows only its date.
            long now = todayStartMillis;
            int formatFlag;

            Context appContext;
            if (time >= now) {
                appContext = SystemUtils.appContext;
                formatFlag = DateUtils.FORMAT_SHOW_TIME;
            } else {
                appContext = SystemUtils.appContext;
                formatFlag = DateUtils.FORMAT_SHOW_DATE;
            }
            String duration = DateUtils.formatDateTime(appContext, time, formatFlag);
            viewHolder.time.setText(duration);
        }
    }

    /**
     * Needs onCreate to have run, since it uses contentLayout, emptyView, blurPattern, progressBar
     * and adapter without null checks.
     */
    public final void refreshCallLogList() {
        // With at least one call the list is shown with blur enabled; with none the empty view is
        // shown and only the blurred background is applied.
        if (!BrainUtils.isNullOrEmpty(callInfoList)) {
            // Set visibility.
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            blurPattern.setBlurEnabled(true);
            // Apply BlurKit.
            InterceptNotifier.applyBlurToActivity(this, blurPattern, themeMode);
        } else {
            // Set visibility.
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            blurPattern.setBlurEnabled(false);
            InterceptNotifier.applyBlurBackground(blurPattern, themeMode);
        }

        // The progress bar shown in onCreate is hidden whatever the outcome of loading.
        progressBar.setVisibility(View.GONE);

        // Clearing before addAll keeps the adapter rows equal to callInfoList, with no leftovers
        // after a reload or a select-all toggle.
        adapter.items.clear();
        adapter.items.addAll(callInfoList);
        adapter.notifyDataSetChanged();

        // Update the action bar.
        updateActionBarState();
    }

    /**
     * Holds -1 until onCreate reads the theme mode; the blur helpers receive it.
     */
    public int themeMode = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the layout is applied, because the platform
        // only accepts window features requested before content is added.
        super.onCreate(savedInstanceState);
        // Hide the title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Apply the custom layout.
        HarassmentUtil.setupBlurPattern(this, R.layout.interception_calllog_list);
        CommonHelper.applySystemUiVisibility(this);

        // Get root view.
        View rootView = findViewById(R.id.rl_calllog_list);
        rootView = (ViewGroup) rootView.getParent();

        // Set up the custom action bar.
        ActionBar actionBar = this.getActionBar();
        // Home-as-up is turned off and a custom start icon on the toolbar takes over the back
        // action.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            HwToolbar toolbar = findViewById(R.id.hn_blur_toolbar);
            ActionBarEx.setStartIcon(actionBar, toolbar, true, null, new HarassmentCallLogBackClickListener(this));
            String title = getResources().getString(R.string.actionbar_unselected);
            actionBar.setTitle(title);
        }

        // Initialize UI and data components.
        themeMode = InterceptNotifier.getThemeMode(this);
        progressBar = ((HwProgressBar) findViewById(R.id.loading_progressbar));
        emptyView = findViewById(R.id.no_calllog_view);
        ((HwTextView) findViewById(R.id.no_calllog_info))
                .setText(getResources().getString(R.string.harassmentInterception_no_callog_info));
        contentLayout = findViewById(R.id.calllog_layout);
        listView = ((ListView) findViewById(R.id.calllog_list_view));
        blurPattern = findViewById(R.id.hn_blur_pattern);
        blurPattern.setTopOriginalBackground(
                new ColorDrawable(this.getColor(com.hihonor.systemmanager.R.color.magic_color_bg_cardview)));
        HnPatternHelper.bindListView(listView, blurPattern);
        // The adapter is attached before the loading task starts, so onPostExecute always finds it
        // ready to receive the rows.
        adapter = new CallLogAdapter();
        listView.setAdapter(adapter);

        // Show progress bar.
        progressBar.setVisibility(View.VISIBLE);

        // Start loading and refreshing list data background.
        (new DataLoadingTask()).execute();
        // Set the title of Activity.
        setTitle(R.string.actionbar_unselected);
        HarassmentUtil.setSystemStatusBar(this);

        // Apply Blurkit.
        InterceptNotifier.applyBlurToActivity(this, blurPattern, themeMode);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Create option menu.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.interception_add_menu, menu);
        // Keeping the menu lets updateActionBarState run. Data may finish loading before or after
        // the menu exists; the call below covers the first case and refreshCallLogList covers the
        // second.
        optionsMenu = menu;
        addContactsItem = optionsMenu.findItem(R.id.add_contacts);
        selectAllItem = optionsMenu.findItem(R.id.select_all_contacts);
        updateActionBarState();
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.add_contacts) {
            // Filters callInfoList in place. Example: A selected with 123, B unselected, C
            // selected with 123, D selected with an empty number. A is kept and 123 recorded; B is
            // dropped; C is dropped as a duplicate; D is dropped for its empty number, leaving
            // only A.
            HashSet<String> matchedContacts = new HashSet<>(callInfoList.size());
            Iterator<CallInfo> iterator = callInfoList.iterator();
            while (iterator.hasNext()) {
                CallInfo callInfo = iterator.next();
                boolean selected = callInfo.isSelected();
                String phoneNumber = callInfo.getMatchedPhoneNumber();
                // Duplicates are judged by the matched number, but the stored item below uses
                // getPhoneNumber.
                if (!selected || TextUtils.isEmpty(phoneNumber) || matchedContacts.contains(phoneNumber)) {
                    iterator.remove();
                }
                if (selected) {
                    matchedContacts.add(phoneNumber);
                }
            }

            // If no entry survives, no result is set, so the caller gets the platform's default
            // cancelled result when the activity finishes.
            if (!callInfoList.isEmpty()) {
                ArrayList<ParcelableBlacklistItem> selectedContacts = new ArrayList<>(callInfoList.size());
                for (CallInfo callInfo : callInfoList) {
                    ParcelableBlacklistItem item_thread = new ParcelableBlacklistItem();
                    item_thread.setPhoneNumber(callInfo.getPhoneNumber());
                    item_thread.setName(callInfo.getName());
                    selectedContacts.add(item_thread);
                }

                // The chosen items go through the shared cache; the result intent carries no
                // extras.
                BlacklistCache.getInstance().items = selectedContacts;

                setResult(RESULT_OK, new Intent());
            }
            finish();
        } else if (id == R.id.select_all_contacts) {
            // Flips the flag, applies it to every entry, then refreshes so the checkboxes are
            // rebound and updateActionBarState recomputes allSelected from the real count.
            allSelected = !allSelected;
            CommonHelper.setAllSelected(callInfoList, allSelected);
            refreshCallLogList();
        } else {
            Logger2.warn(TAG, "onOptionsItemSelected: Invalid item id.");
        }

        // Every branch reaches the superclass call, including those that have already called
        // finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Apply background color.
        if (!ScreenUtilsKt.isOrientationLandscape() && !BrainUtils.isNullOrEmpty(callInfoList)) {
            InterceptNotifier.clearBlurBackground(blurPattern);
        } else {
            InterceptNotifier.applyBlurBackground(blurPattern, themeMode);
        }
        HarassmentUtil.setSystemStatusBar(this);
        CommonHelper.applySystemUiVisibility(this);
    }

    /**
     * Update the action bar state.
     *
     */
    public final void updateActionBarState() {
        // Check the conditions.
        if (null == optionsMenu) {
            return;
        }

        // With no calls both menu items are hidden and the plain title shown; the count logic
        // below is skipped.
        if (callInfoList.isEmpty()) {
            // Hide the menu items.
            addContactsItem.setVisible(false);
            selectAllItem.setVisible(false);
            // Set the title of Activity.
            String title = getResources().getString(R.string.actionbar_unselected);
            getActionBar().setTitle(title);
            return;
        } else {
            // Show the menu items.
            addContactsItem.setVisible(true);
            selectAllItem.setVisible(true);
        }

        // Update the number of selected records.
        int count = CommonHelper.countSelected(callInfoList);

        // Update the check status of select all.
        allSelected = CommonHelper.isSizeEqual(count, callInfoList);

        // Check the number of selected records.
        if (count > 0) {
            // The count is both the plural quantity and the format argument, so 2 selected picks
            // the plural form for 2 and inserts 2 into the title.
            String title = getResources().getQuantityString(R.plurals.actionbar_select_count_2, count, count);
            // Set the title of Activity.
            getActionBar().setTitle(title);
            // Set enabled for add contacts.
            addContactsItem.setEnabled(true);
        } else {
            String title = getResources().getString(R.string.actionbar_unselected);
            // Set the title of Activity.
            getActionBar().setTitle(title);
            // Set disabled for add contacts.
            addContactsItem.setEnabled(false);
        }

        // The count check keeps select-all from appearing checked when nothing is selected.
        if ((count != 0) && allSelected) {
            selectAllItem.setIcon(R.drawable.menu_check_pressed);
            selectAllItem.setTitle(R.string.unselect_all);
            selectAllItem.setChecked(true);
        } else {
            selectAllItem.setIcon(R.drawable.menu_check_status);
            selectAllItem.setTitle(R.string.select_all);
            selectAllItem.setChecked(false);
        }
        selectAllItem.setEnabled(callInfoList.size() != 0);
    }

    /**
     * Holds the four child views of one row, found once at inflation and reused each time the row
     * is rebound.
     */
    public static final class ViewHolder {
        public HwTextView contactName;

        public HwCheckBox checkBox;

        public HwTextView location;

        public HwTextView time;
    }
}
