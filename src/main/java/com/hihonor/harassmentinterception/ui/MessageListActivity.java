/*
 * Lets the user pick senders from the phone's SMS messages and hands the chosen numbers back as
 * blacklist items. loadDataInBackground pages through DbAdapter and posts each batch to the
 * handler, and onDataReceived merges an incoming batch into smsList, keeping one row per matched
 * phone number, then refreshes the list, the empty view and the menu. Selection is held in two
 * places kept in step: each SmsInfo's selected flag and selectedSmsMap keyed by matched number,
 * which outlives a reload and is pruned in clearDataState. markReloadPending makes the next
 * non-empty batch replace the list instead of extending it. The add-contacts item stops loading,
 * stores the selected entries in BlacklistCache and finishes with RESULT_OK.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import harassment.list.BlacklistCache;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.harassment.db.DbAdapter;
import app.feature2.ScreenUtilsKt;
import app.log2.Logger2;
import app.timeutil.DateTimeUtils;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends IDataLoadingWidget.DataLoadingBaseActivity
{
    public static final int ZERO_VALUE = 0;

    private static final String TAG = "MessageListActivity";
    public ProgressBar loadingProgressBar = null;
    public View noMessageLayout = null;
    public ListView listView;
    public RelativeLayout messageListLayout = null;
    public Menu optionsMenu;
    public MenuItem addContactsItem;
    public MenuItem selectAllItem;
    public boolean allSelected;
    /**
     * Rows in the order they were merged, at most one per matched phone number; the adapter reads
     * it directly by position.
     */
    public ArrayList<CommonObject.SmsInfo> smsList = new ArrayList<>(64);
    /**
     * Matched numbers already in smsList, used by onDataReceived to drop duplicates;
     * clearDataState always leaves it empty.
     */
    public HashSet<String> phoneNumberSet = new HashSet<>(64);
    /**
     * Selected rows keyed by matched number, so selecting a second row with the same number
     * replaces the first; it is not cleared by a reload, which lets selections be restored onto
     * freshly loaded rows.
     */
    public HashMap<String, CommonObject.SmsInfo> selectedSmsMap = new HashMap<>(64);
    public MessageListAdapter adapter = null;
    public HnBlurBasePattern blurPattern;
    public HwToolbar toolbar;
    /**
     * Set by markReloadPending and consumed by whichever of onDataReceived (non-empty batch) or
     * clearDataState runs first.
     */
    public boolean reloadPending = false;
    /**
     * Fixed once when the activity object is created and not recomputed afterwards.
     */
    public long referenceTime = DateTimeUtils.startOfToday();
    /**
     * Stays -1 until onCreate reads the style from InterceptNotifier; every mask call in this
     * class passes it along.
     */
    public int blurStyle = -1;

    /**
     * Fills one row and also mirrors the item's selected flag into selectedSmsMap, so a flag
     * changed elsewhere reaches the map when the row is bound again.
     */
    public final void bindViewHolder(ViewHolder holder, CommonObject.SmsInfo smsInfo, final int position)
    {
        holder.contactText.setText(smsInfo.getContactInfo(this));
        holder.bodyText.setText(smsInfo.getBody());

        // The recycled checkbox still carries the listener from its previous binding, which
        // captured another position; detaching it first stops setChecked from toggling that other
        // item's selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(smsInfo.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position was captured when the row was bound, so the list may have shrunk since,
                // for example after a reload cleared it.
                if (position >= 0 && position < smsList.size()) {
                    if (isChecked) {
                        CommonObject.SmsInfo tempSmsInfo = smsList.get(position);
                        tempSmsInfo.setSelected(true);
                        selectedSmsMap.put(tempSmsInfo.getMatchedPhoneNumber(), tempSmsInfo);
                    } else {
                        CommonObject.SmsInfo tempSmsInfo = smsList.get(position);
                        tempSmsInfo.setSelected(false);
                        selectedSmsMap.remove(tempSmsInfo.getMatchedPhoneNumber());
                    }
                    // Refreshes the title count and the select-all icon after every single check
                    // change.
                    updateMenuState();
                } else {
                    Logger2.error(TAG, "fillViewHolderWithData: index out of size.");
                }
            }
        });

        // The item-click listener in onCreate changes only the flag; notifyDataSetChanged rebinds
        // the row and this step then adds or removes its number in the map. Example: tapping row 2
        // sets its flag, the rebind puts its number into selectedSmsMap.
        if (smsInfo.isSelected()) {
            selectedSmsMap.put(smsInfo.getMatchedPhoneNumber(), smsInfo);
        } else {
            selectedSmsMap.remove(smsInfo.getMatchedPhoneNumber());
        }

        // Messages from the reference time on show the time, older ones the date.
        final int FIRST_FLAGS = DateUtils.FORMAT_SHOW_TIME;
        final int SECOND_FLAGS = DateUtils.FORMAT_SHOW_DATE;
        long smsTime = smsInfo.getDate();
        // Example: a message dated one minute before referenceTime fails the >= test and gets
        // FORMAT_SHOW_DATE; one dated at or after it gets FORMAT_SHOW_TIME.
        String time = DateUtils.formatDateTime(this, smsTime, smsTime >= referenceTime ? FIRST_FLAGS : SECOND_FLAGS);
        holder.timeText.setText(time);
    }

    /**
     * Stored as the row view's tag so recycled rows reuse the looked-up views instead of searching
     * again.
     */
    public static final class ViewHolder
    {
        public TextView timeText;
        public TextView contactText;
        public TextView bodyText;
        public CheckBox checkBox;
    }

    /**
     * getItem returns null and getItemId 0, so click handlers must index smsList by position
     * rather than ask the adapter.
     */
    public final class MessageListAdapter extends BaseAdapter
    {
        @Override
        public final int getCount()
        {
            return smsList.size();
        }

        @Override
        public final Object getItem(int position)
        {
            return null;
        }

        @Override
        public final long getItemId(int position)
        {
            return 0;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent)
        {
            // Check recycle view.
            if (convertView != null)
            {
                if (position >= 0 && position < smsList.size()) {
                    CommonObject.SmsInfo smsInfo = smsList.get(position);
                    // The tag is set only when the view was created for an in-range position.
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    bindViewHolder(holder, smsInfo, position);
                } else {
                    Logger2.error(TAG, "getView : Position out of size.");
                }
                return convertView;
            }

            // Initialize new view.
            convertView = getLayoutInflater().inflate(R.layout.interception_message_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.contactText = (TextView) convertView.findViewById(R.id.message_contactInfo);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.message_checkbox);
            holder.bodyText = (TextView) convertView.findViewById(R.id.message_info);
            holder.timeText = (TextView) convertView.findViewById(androidx.media.R.id.time);

            if (position >= 0 && position < smsList.size()) {
                CommonObject.SmsInfo smsInfo = smsList.get(position);
                bindViewHolder(holder, smsInfo, position);
                convertView.setClickable(false);
                convertView.setTag(holder);
                // A tap on the row toggles the checkbox, which runs the same onCheckedChanged path
                // as tapping the box itself.
                convertView.setOnClickListener(new CheckBoxToggleListener());
                convertView.setTag(holder);
            } else {
                Logger2.error(TAG, "createListViewWithTimeAxis: Position out of size.");
            }

            return convertView;
        }
    }

    public static final class CheckBoxToggleListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            ((ViewHolder) view.getTag()).checkBox.toggle();
        }
    }

    /**
     * Called after each merged batch, from clearDataState and after select-all; it hides the
     * progress bar each time, so the first non-empty batch already ends the loading indicator.
     */
    public final void updateListView()
    {
        if (!BrainUtils.isNullOrEmpty(smsList))
        {
            messageListLayout.setVisibility(View.VISIBLE);
            noMessageLayout.setVisibility(View.GONE);
            // Blur is enabled only while there are rows to scroll under the toolbar; the empty
            // view gets a static mask instead.
            blurPattern.setBlurEnabled(true);

            // Enable list blur feature.
            HnPatternHelper.bindListView(listView, blurPattern);

            // Modify the background blur mask of the main view
            InterceptNotifier.applyBlurMask(this, blurPattern, blurStyle);
        }
        else
        {
            messageListLayout.setVisibility(View.GONE);
            noMessageLayout.setVisibility(View.VISIBLE);
            blurPattern.setBlurEnabled(false);

            // Modify the background blur mask of the main view
            InterceptNotifier.applyStaticMask(blurPattern, blurStyle);
        }
        loadingProgressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        updateMenuState();
    }

    /**
     * Returns early until onCreateOptionsMenu has stored the menu and both items. Example: with 5
     * rows and 3 selected the title shows the plural count 3, add-contacts is enabled and
     * select-all shows the unchecked icon with the select-all label.
     */
    public final void updateMenuState() {
        if (optionsMenu == null) {
            return;
        }
        if (smsList.isEmpty()) {
            addContactsItem.setVisible(false);
            selectAllItem.setVisible(false);
            getActionBar().setTitle(getResources().getString(R.string.actionbar_unselected));
        } else {
            addContactsItem.setVisible(true);
            selectAllItem.setVisible(true);
            int selectedCount = CommonHelper.countSelected(smsList);
            // allSelected is recomputed here, so onOptionsItemSelected flips the state actually
            // shown rather than a stale one.
            allSelected = CommonHelper.isSizeEqual(selectedCount, smsList);
            if (selectedCount > ZERO_VALUE) {
                getActionBar().setTitle(getResources().getQuantityString(
                        R.plurals.actionbar_select_count_2, selectedCount, selectedCount));
                addContactsItem.setEnabled(true);
            } else {
                getActionBar().setTitle(getResources().getString(R.string.actionbar_unselected));
                addContactsItem.setEnabled(false);
            }
            // With 5 of 5 selected this takes the else branch: pressed icon, unselect-all label
            // and checked state.
            if (selectedCount == ZERO_VALUE || !allSelected) {
                selectAllItem.setIcon(R.drawable.menu_check_status);
                selectAllItem.setTitle(R.string.select_all);
                selectAllItem.setChecked(false);
            } else {
                selectAllItem.setIcon(R.drawable.menu_check_pressed);
                selectAllItem.setTitle(R.string.unselect_all);
                selectAllItem.setChecked(true);
            }
            selectAllItem.setEnabled(smsList.size() != 0);
        }
    }

    /**
     * Starts at offset 0 and keeps paging until a batch comes back null or empty, stopLoading is
     * set, or an exception ends it; each batch goes out as the obj of a what-102 message.
     */
    @Override
    public final void loadDataInBackground()
    {
        int totalCount = 0;
        List<CommonObject.SmsInfo> messageList = null;
        try {
            // Messages are read page by page, each page starting after the date of the last one.
            messageList = DbAdapter.getMsgListInBatches(0, this);
            while (!stopLoading && !BrainUtils.isNullOrEmpty(messageList)) {
                // Without a handler the batch is still counted and paging continues, but nothing
                // reaches the list.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 102;
                    message.obj = messageList;
                    message.sendToTarget();
                }
                totalCount += messageList.size();
                // Example: if the last item in a batch is dated 1700, the next request is made
                // with offset 1700.
                long offset = messageList.get(messageList.size() - 1).getDate();
                messageList = DbAdapter.getMsgListInBatches(offset, this);
            }
        } catch (IllegalStateException ise) {
            Logger2.error(TAG, "onLoadDataInBackground: A state problem occurs.");
            return;
        } catch (Exception e) {
            Logger2.error(TAG, "onLoadDataInBackground: A problem occurs.");
            return;
        }
        Logger2.info(TAG, "onLoadDataInBackground: loadedCount: ", totalCount);
    }

    /**
     * Accepts an ArrayList of SmsInfo such as the batches loadDataInBackground posts; anything
     * else is ignored.
     */
    @Override
    public final void onDataReceived(Object data)
    {
        if (!(data instanceof ArrayList)) {
            return;
        }

        ArrayList<CommonObject.SmsInfo> tempSmsList = (ArrayList<CommonObject.SmsInfo>)data;
        int listSize = tempSmsList.size();
        // An empty batch returns before the reload check, so a pending reload is not consumed and
        // the view is not refreshed.
        if (listSize <= 0) {
            return;
        }

        // Drop the old data when a reload is pending.
        if (reloadPending) {
            // Old rows are dropped only once replacement data has arrived, so the previous list
            // stays visible during a reload.
            smsList.clear();
            phoneNumberSet.clear();
            reloadPending = false;
        }

        CommonObject.SmsInfo smsInfo = null;
        String phoneNumber = null;
        for (int index = 0; index < listSize; index++) {
            smsInfo = tempSmsList.get(index);
            phoneNumber = smsInfo.getMatchedPhoneNumber();

            // Ignore duplication of numbers.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumberSet.contains(phoneNumber)) {
                continue;
            }

            // Keep the items that were selected before.
            if (selectedSmsMap.containsKey(phoneNumber)) {
                smsInfo.setSelected(true);
            }

            // Add the information and phone numbers to the list.
            smsList.add(smsInfo);
            phoneNumberSet.add(phoneNumber);
        }
        updateListView();
    }

    @Override
    public final boolean isSupportScreenUnspecified()
    {
        return false;
    }

    /**
     * Only raises the flag; the old rows are discarded later by onDataReceived or clearDataState.
     */
    @Override
    public final void markReloadPending()
    {
        reloadPending = true;
    }

    /**
     * If a reload is still pending here, no non-empty batch replaced the old rows, so they are
     * dropped and the empty view shows.
     */
    @Override
    public final void clearDataState()
    {
        // Reset the reload pending.
        if (reloadPending) {
            smsList.clear();
            phoneNumberSet.clear();
            reloadPending = false;
        }

        // Remove numbers that are no longer listed from the selection map.
        if (selectedSmsMap.isEmpty()) {
            phoneNumberSet.clear();
        } else {
            // Keeps only selections whose number is currently listed. Example: selected {A, C}
            // with listed {A, B} leaves {A}.
            if (phoneNumberSet.isEmpty()) {
                selectedSmsMap.clear();
            } else {
                Iterator<String> keys = selectedSmsMap.keySet().iterator();
                while (keys.hasNext()) {
                    if (!phoneNumberSet.contains(keys.next())) {
                        keys.remove();
                    }
                }
                // phoneNumberSet ends empty in every branch.
                phoneNumberSet.clear();
            }
        }
        updateListView();
        dataTask = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hn_blurbasepattern_default_layout);
        blurPattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        // The message list layout is placed inside the blur pattern, so the ids below are looked
        // up through it.
        blurPattern.setContentView(R.layout.interception_message_list);
        CommonHelper.applySystemUiVisibility(this);
        RelativeLayout containerView = findViewById(R.id.rl_message_list);
        ViewGroup currentParent = (ViewGroup) containerView.getParent();

        toolbar = (HwToolbar) findViewById(R.id.hn_blur_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(false);
            ActionBarEx.setStartIcon(actionBar, toolbar, true, null, new MessageListBackClickListener(this));
            actionBar.setTitle(getResources().getString(R.string.actionbar_unselected));
        }

        // Obtain current blur style.
        blurStyle = InterceptNotifier.getBlurStyle(this);

        // Initialize views and configure visibilities.
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        noMessageLayout = findViewById(R.id.no_msg_layout);
        messageListLayout = (RelativeLayout) findViewById(R.id.msgList_layout);
        // The adapter exists before the list is bound and before any batch can reach
        // updateListView.
        adapter = new MessageListAdapter();
        setTitle(R.string.actionbar_unselected);

        observeUri(Telephony.Sms.CONTENT_URI);

        listView = (ListView) findViewById(R.id.msglist_view);
        listView.setAdapter(adapter);

        // Listener for tapping toggle checkboxes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the item's flag is flipped through CommonHelper; selectedSmsMap catches up
                // when notifyDataSetChanged rebinds the row in bindViewHolder.
                boolean selected = CommonHelper.isItemSelected(position, smsList);
                if (smsList != null && position < smsList.size()) {
                    CommonHelper.setItemChecked(position, smsList, !selected);
                    adapter.notifyDataSetChanged();
                    updateMenuState();
                }
            }
        });

        // Settings the status color.
        HarassmentUtil.setSystemStatusBar(this);

        // Background blur
        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        Drawable topOriginalBackgroundDrawable = new ColorDrawable(
                this.getColor(R.color.magic_color_bg_cardview));
        blurPattern.setTopOriginalBackground(topOriginalBackgroundDrawable);
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(Color.TRANSPARENT));
        blurPattern.setBlurCallBack(new MessageListBlurCallback(this));

        // Replace background mask
        InterceptNotifier.applyBlurMask(this, blurPattern, blurStyle);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Refresh background blur mask
        if (ScreenUtilsKt.isOrientationLandscape() || (!ScreenUtilsKt.isOrientationLandscape()
                && BrainUtils.isNullOrEmpty(smsList))) {
            InterceptNotifier.applyStaticMask(blurPattern, blurStyle);
        } else {
            InterceptNotifier.removeMask(blurPattern);
        }

        HarassmentUtil.setSystemStatusBar(this);
        CommonHelper.applySystemUiVisibility(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.interception_add_menu, menu);
        // Stored so updateMenuState can change the items later; until then it returns early.
        optionsMenu = menu;
        addContactsItem = optionsMenu.findItem(R.id.add_contacts);
        selectAllItem = optionsMenu.findItem(R.id.select_all_contacts);
        updateMenuState();
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add_contacts:
                // Ends the paging loop in loadDataInBackground so no further batches arrive while
                // the result is assembled.
                stopLoading = true;
                // With nothing selected the activity finishes without setting a result.
                if (!selectedSmsMap.isEmpty()) {
                    ArrayList<CommonObject.ParcelableBlacklistItem> blockItems = new ArrayList<>(selectedSmsMap.size());
                    CommonObject.ParcelableBlacklistItem blockItem = null;
                    for (Map.Entry<String, CommonObject.SmsInfo> entry : selectedSmsMap.entrySet()) {
                        CommonObject.SmsInfo smsInfo = entry.getValue();
                        blockItem = new CommonObject.ParcelableBlacklistItem();
                        blockItem.setPhoneNumber(smsInfo.getPhoneNumber());
                        blockItem.setName(smsInfo.getName());
                        blockItems.add(blockItem);
                    }
                    // The items are handed over through the shared BlacklistCache instance rather
                    // than in the result Intent, which is left empty.
                    BlacklistCache.getInstance().backupItems = blockItems;
                    setResult(Activity.RESULT_OK, new Intent());
                }
                finish();
                break;
            case R.id.select_all_contacts:
                // Example: with allSelected false, every flag is set and the map is rebuilt from
                // all rows; tapping again clears both the flags and the map.
                allSelected = !allSelected;
                CommonHelper.setAllSelected(smsList, allSelected);
                selectedSmsMap.clear();
                if (allSelected) {
                    int length = smsList.size();
                    CommonObject.SmsInfo smsInfo = null;
                    for (int index = 0; index < length; index++) {
                        smsInfo = smsList.get(index);
                        selectedSmsMap.put(smsInfo.getMatchedPhoneNumber(), smsInfo);
                    }
                }
                updateListView();
                break;

            default:
                Logger2.warn(TAG, "onOptionsItemSelected: Invalid item id.");
                break;
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Before any load state exists the progress bar is shown; afterwards it appears only when
     * loadState.needsReload is set, together with a what-105 message posted 50 ms later.
     */
    @Override
    public final void onResume()
    {
        boolean enableProgress = true;
        if (loadState != null) {
            enableProgress = loadState.needsReload;
        }
        if (enableProgress) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 105;
                handler.sendMessageDelayed(message, 50);
            }
        }
        super.onResume();
    }
}
