/*
 * Lists intercepted messages so the user can pick some and hand their senders back as blacklist
 * candidates. onCreate builds the views and an empty MessageAdapter, then starts DataLoadingTask,
 * which reads the messages off the main thread. Its onPostExecute swaps in the new list and calls
 * refreshList, which copies messages into the adapter and calls updateTitleAndMenu. The messages
 * list is the shared state: row checkboxes and the select-all item write each message's selected
 * flag, and updateTitleAndMenu reads it back. Choosing add contacts filters the list, stores the
 * result in BlacklistCache and finishes.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.MessageInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ParcelableBlacklistItem;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import concurrent.SerialExecutor;
import app.utils.InterceptNotifier;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.feature2.ScreenUtilsKt;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.timeutil.DateTimeUtils;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import harassment.list.BlacklistCache;
import tasks.DispatchTask;
import app.log2.Logger2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HarassmentMessageListActivity extends HsmActivity {
    private static final String TAG = "HarassmentMessageListActivity";

    public static final int DEFAULT_POSITION;

    static {
        DEFAULT_POSITION = 0;
    }

    /**
     * Whether every message is selected. updateTitleAndMenu recomputes it from the list each time
     * it runs, so the select-all toggle flips the state actually shown rather than a stale one.
     */
    public boolean allSelected;

    /**
     * Source of truth for the rows. DataLoadingTask replaces it as a whole, the adapter only holds
     * a copy made in refreshList, and the add-contacts action prunes this list in place.
     */
    public List<CommonObject.MessageInfo> messages = new ArrayList<>(64);

    public MenuItem addContactsItem;

    public MenuItem selectAllItem;

    public ListView messageListView;

    public HwProgressBar loadingProgressBar = null;

    public HnBlurBasePattern blurPattern;

    public View noMessageLayout = null;

    public Menu optionsMenu;

    public MessageAdapter adapter = null;

    /**
     * Start of the day on which the activity was created, not recomputed later; bindView shows a
     * clock time for messages at or after it and a date for older ones.
     */
    public long startTime = DateTimeUtils.startOfToday();

    public RelativeLayout messageListLayout = null;

    public SerialExecutor executor;

    public MessageHandler messageHandler;

    public int blurStyle = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HarassmentUtil.setupBlurPattern(this, R.layout.interception_message_list);
        CommonHelper.applySystemUiVisibility(this);
        RelativeLayout listLayout = findViewById(R.id.rl_message_list);
        ViewGroup root = (ViewGroup) listLayout.getParent();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);

            HwToolbar title = findViewById(R.id.hn_blur_toolbar);
            ActionBarEx.setStartIcon(actionBar, title, true, null, new HarassmentMessageListBackClickListener(this));

            actionBar.setTitle(getResources().getString(R.string.actionbar_unselected));
        }
        blurStyle = InterceptNotifier.getBlurStyle(this);

        // Intercepted messages retrieving pending should have a progress when updating data.
        loadingProgressBar = findViewById(R.id.loading_progressbar);
        // When no messages have been intercepted yet, show no messages text.
        noMessageLayout = findViewById(R.id.no_msg_layout);
        HwTextView view = findViewById(R.id.no_msg_info);
        view.setText(getResources().getString(R.string.harassmentInterception_no_message_info));
        messageListLayout = findViewById(R.id.msgList_layout);
        // ListView which displays all intercepted messages.
        messageListView = findViewById(R.id.msglist_view);
        blurPattern = findViewById(R.id.hn_blur_pattern);
        blurPattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));

        adapter = new MessageAdapter();
        messageListView.setAdapter(adapter);

        // The progress bar stays up until refreshList hides it, which happens once the loading
        // task delivers a result, even an empty one.
        loadingProgressBar.setVisibility(View.VISIBLE);
        new DataLoadingTask(this).execute();
        this.setTitle(R.string.actionbar_unselected);

        // These are assigned after the load has started but still before any bindView call: the
        // adapter stays empty until onPostExecute, and that runs on the main thread only after
        // onCreate returns.
        executor = new SerialExecutor();
        messageHandler = new MessageHandler(this);

        HarassmentUtil.setSystemStatusBar(this);
        InterceptNotifier.applyBlurMask(this, blurPattern, blurStyle);
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    /**
     * Applies text computed elsewhere to a row: a message with what 1 carrying a ViewHolder copies
     * its pendingText into the body view, skipping empty text or text already shown. The activity
     * is held only weakly, so a cleared reference means the message is dropped.
     */
    public static final class MessageHandler extends Handler {
        public WeakReference<HarassmentMessageListActivity> activityRef;

        public MessageHandler(HarassmentMessageListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            HarassmentMessageListActivity mActivity = activityRef.get();
            if (mActivity == null) {
                Logger2.error(TAG, "handleMessage: Activity reference instance has been garbage recover, so return.");
                return;
            }
            if (msg.what == 1 && msg.obj instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) msg.obj;
                if (!TextUtils.isEmpty(holder.pendingText) && holder.bodyView != null && !holder.pendingText
                        .equals(holder.bodyView.getText())) {
                    holder.bodyView.setText(holder.pendingText);
                }
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu actions bar should include choices about select and generate blacklist.
        inflater.inflate(R.menu.interception_add_menu, menu);
        // Keeps the menu and both items for updateTitleAndMenu, which does nothing until this
        // runs; calling it here catches up if the data arrived before the menu was built.
        optionsMenu = menu;
        addContactsItem = optionsMenu.findItem(R.id.add_contacts);
        selectAllItem = optionsMenu.findItem(R.id.select_all_contacts);
        updateTitleAndMenu();
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int menuId = android.R.id.home;
        if (id == menuId) {
            finish();
        } else if (id == R.id.add_contacts) {
            // Keep only selected messages with a distinct matched phone number.
            Set<String> nums = new HashSet<>(64);
            // Prunes messages in place, dropping unselected rows, rows without a matched number
            // and later rows repeating a number already kept. Example: selected A, selected A,
            // unselected B, selected C leaves the first A and C.
            Iterator<CommonObject.MessageInfo> iterator = messages.iterator();
            while (iterator.hasNext()) {
                CommonObject.MessageInfo message = iterator.next();
                boolean isSelected = message.isSelected();
                String num = message.getMatchedPhoneNumber();
                if (!isSelected || TextUtils.isEmpty(num) || nums.contains(num)) {
                    iterator.remove();
                }
                if (isSelected) {
                    nums.add(num);
                }
            }
            // With nothing left, no result is set, so the caller gets the default RESULT_CANCELED
            // after finish. Each item copies the message's phone number and name; the matched
            // number only served the filtering above.
            if (!messages.isEmpty()) {
                ArrayList<CommonObject.ParcelableBlacklistItem> selectedList = new ArrayList<>(messages.size());
                for (CommonObject.MessageInfo message : messages) {
                    CommonObject.ParcelableBlacklistItem blacklistItem = new CommonObject.ParcelableBlacklistItem();
                    blacklistItem.setPhoneNumber(message.getPhoneNumber());
                    blacklistItem.setName(message.getName());
                    selectedList.add(blacklistItem);
                }
                // The chosen items travel through the BlacklistCache singleton; the result Intent
                // itself carries no extras.
                BlacklistCache.getInstance().backupItems = selectedList;
                setResult(RESULT_OK, new Intent());
            }
            finish();
        } else if (id == R.id.select_all_contacts) {
            // Flips the flag, marks every message to match and redraws; refreshList then
            // recomputes allSelected from the list.
            allSelected = !allSelected;
            CommonHelper.setAllSelected(messages, allSelected);
            refreshList();
        } else {
            Logger2.warn(TAG, "onOptionsItemSelected: Invalid item id.");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Update title pattern bitmap.
        // Adopt messages to determine that items in the list are whether 0 or not.
        if (!ScreenUtilsKt.isOrientationLandscape() && !BrainUtils.isNullOrEmpty(messages)) {
            InterceptNotifier.updateBlur(blurPattern);
        } else {
            InterceptNotifier.resetBlur(blurPattern, blurStyle);
        }
        // Update status bar icon color.
        HarassmentUtil.setSystemStatusBar(this);

        CommonHelper.applySystemUiVisibility(this);
    }

    /**
     * Shows either the list or the empty-state layout, enabling the title blur only when there are
     * rows. It then hides the progress bar and refills the adapter's copy before notifying it, so
     * getView reads the new rows.
     */
    public final void refreshList() {
        if (!BrainUtils.isNullOrEmpty(messages)) {
            messageListLayout.setVisibility(View.VISIBLE);
            noMessageLayout.setVisibility(View.GONE);

            // Update title pattern bitmap.
            HnPatternHelper.bindListView(messageListView, blurPattern);
            blurPattern.setBlurEnabled(true);
            InterceptNotifier.applyBlurMask(this, blurPattern, blurStyle);
        } else {
            messageListLayout.setVisibility(View.GONE);
            noMessageLayout.setVisibility(View.VISIBLE);

            blurPattern.setBlurEnabled(false);
            InterceptNotifier.resetBlur(blurPattern, blurStyle);
        }
        loadingProgressBar.setVisibility(View.GONE);
        adapter.items.clear();
        adapter.items.addAll(messages);
        adapter.notifyDataSetChanged();
        updateTitleAndMenu();
    }

    /**
     * Loads intercepted messages from DbBaseAdapter in doInBackground and hands them to the
     * activity in onPostExecute. It keeps the activity weakly and drops the result if the activity
     * has been collected.
     */
    public static final class DataLoadingTask extends AsyncTask<Void, Void, List<CommonObject.MessageInfo>> {
        public WeakReference<HarassmentMessageListActivity> activityRef;

        public DataLoadingTask(HarassmentMessageListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final List<CommonObject.MessageInfo> doInBackground(Void... params) {
            String errMsg = "DataLoadingTask: Do in background: A problem occurs.";
            // Failures do not propagate: a SecurityException and any other Exception both log an
            // error and return this empty list, so the screen shows its no-message layout.
            List<CommonObject.MessageInfo> list = Collections.emptyList();
            try {
                Logger2.info(TAG, "DataLoadingTask: Do in Background: Get intercepted messages.");
                list = DbBaseAdapter.getInterceptedMsgs(SystemUtils.appContext);
                return list;
            } catch (SecurityException exception) {
                errMsg = "DataLoadingTask: Do in background: A security problem occurs.";
            } catch (Exception exception) {
                // Reported below with the generic message.
            }
            Logger2.error(TAG, errMsg);
            return list;
        }

        @Override
        public final void onPostExecute(List<CommonObject.MessageInfo> messages) {
            HarassmentMessageListActivity activity = activityRef.get();
            if (activity != null) {
                activity.messages = messages;
                activity.refreshList();
            }
        }
    }

    /**
     * Rows are backed by items, a copy of messages refilled by refreshList. getItem and getItemId
     * return fixed placeholders, so rows can't be looked up through them.
     */
    public final class MessageAdapter extends BaseAdapter {
        public ArrayList<CommonObject.MessageInfo> items = new ArrayList<>(64);

        public final HarassmentMessageListActivity activity = HarassmentMessageListActivity.this;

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

        // create list view
        @Override
        public final View getView(int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.interception_message_list_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.contactInfoView = view.findViewById(R.id.message_contactInfo);
                holder.checkBox = view.findViewById(R.id.message_checkbox);
                holder.bodyView = view.findViewById(R.id.message_info);
                holder.timeView = view.findViewById(androidx.media.R.id.time);
                // A new row is bound, made clickable and tagged with its holder only when position
                // lies within items; recycled rows reuse the holder from their tag.
                if (position < 0 || position >= items.size()) {
                    Logger2.error(TAG, "createListViewWithTimeAxis: Create dialog, position out of size.");
                } else {
                    bindView(holder, items.get(position), position);
                    view.setClickable(true);
                    view.setTag(holder);
                    view.setOnClickListener(new CheckBoxToggleClickListener());
                    view.setTag(holder);
                }
            } else {
                if (position < 0 || position >= items.size()) {
                    Logger2.error(TAG, "getView: Position out of size.");
                } else {
                    bindView((ViewHolder) view.getTag(), items.get(position), position);
                }
            }
            return view;
        }

        /**
         * Fills one row from a message. For messages of type 0, and only while DbBaseAdapter.lock
         * is set, a DispatchTask for this holder and message is handed to the activity's
         * SerialExecutor.
         */
        public final void bindView(final ViewHolder holder, final CommonObject.MessageInfo info, final int position) {
            holder.contactInfoView.setText(info.getContactInfo(HarassmentMessageListActivity.this));

            holder.bodyView.setText(info.getBodyEx(SystemUtils.appContext));
            String[] featureList = DbAdapter.CALL_LOG_COLUMNS;
            if (DbBaseAdapter.lock != null && info.getMsgType() == 0) {
                executor.execute(new DispatchTask(this, holder, info, 2));
            }
            // Clears the listener left from the row's previous position before setChecked;
            // otherwise recycling would fire it and change the selection of that other message.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(info.isSelected());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is captured at bind time; the check guards against items having
                    // shrunk since. updateTitleAndMenu then refreshes the selected count.
                    if (position < 0 || position >= items.size()) {
                        Logger2.error(TAG, "onCheckedChanged: Index out of size.");
                    } else {
                        if (isChecked) {
                            items.get(position).setSelected(true);
                        } else {
                            items.get(position).setSelected(false);
                        }
                        updateTitleAndMenu();
                    }
                }
            });
            holder.checkBox.setFocusable(false);
            long time = info.getDate();
            // Example: a message from 09:30 today is at or after startTime and shows only the
            // time, while one from yesterday shows only the date.
            String slogan = time >= startTime
                    ? DateUtils.formatDateTime(SystemUtils.appContext, time, DateUtils.FORMAT_SHOW_TIME)
                    : DateUtils.formatDateTime(SystemUtils.appContext, time, DateUtils.FORMAT_SHOW_DATE);
            holder.timeView.setText(slogan);
        }
    }

    /**
     * Caches a row's views and is stored as the row's tag; pendingText holds text waiting for
     * MessageHandler to put into bodyView.
     */
    public static final class ViewHolder {
        public HwTextView contactInfoView;

        public HwTextView bodyView;

        public HwTextView timeView;

        public HwCheckBox checkBox;

        public String pendingText;
    }

    /**
     * Syncs the action-bar title and menu with the selection, returning early before
     * onCreateOptionsMenu has run. With no messages both actions are hidden. Otherwise allSelected
     * is recomputed and add is enabled only with a selection. Example: 3 of 5 selected gives the
     * plural title for 3, an enabled add action and an unchecked select-all item.
     */
    public final void updateTitleAndMenu() {
        if (optionsMenu == null) {
            return;
        }
        if (messages.isEmpty()) {
            addContactsItem.setVisible(false);
            selectAllItem.setVisible(false);
            getActionBar().setTitle(getResources().getString(R.string.actionbar_unselected));
        } else {
            addContactsItem.setVisible(true);
            selectAllItem.setVisible(true);
            int selectedNum = CommonHelper.countSelected(messages);
            allSelected = CommonHelper.isSizeEqual(selectedNum, messages);
            if (selectedNum > 0) {
                getActionBar().setTitle(getResources()
                        .getQuantityString(R.plurals.actionbar_select_count_2, selectedNum, selectedNum));
                addContactsItem.setEnabled(true);
            } else {
                getActionBar().setTitle(getResources().getString(R.string.actionbar_unselected));
                addContactsItem.setEnabled(false);
            }
            if (selectedNum != 0 && allSelected) {
                selectAllItem.setIcon(R.drawable.menu_check_pressed);
                selectAllItem.setTitle(R.string.unselect_all);
                selectAllItem.setChecked(true);
            } else {
                selectAllItem.setIcon(R.drawable.menu_check_status);
                selectAllItem.setTitle(R.string.select_all);
                selectAllItem.setChecked(false);
            }
            selectAllItem.setEnabled(!messages.isEmpty());
        }
    }
}
