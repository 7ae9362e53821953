/*
 * Lets the user select blacklist entries and remove them. onCreate shows a progress dialog and
 * starts a BlockListDataLoader thread. Its result arrives through onLoaded and is posted to a
 * main-looper handler, which fills the list and dismisses the dialog. Choosing delete copies the
 * selected entries into a BlacklistManager task stamped with a start time. The task's callback
 * posts a message that opens a checkbox confirmation. Confirming runs RemoveBlacklistTask on a
 * shared executor, and its result message finishes the activity with a delete result.
 */
package com.hihonor.harassmentinterception.ui;

import device.capability.DeviceCapabilityUtils;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.BlacklistInfo;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import app.dialog.DialogUtils;
import app.helper.FragmentUtils;
import app.stat.StatParams;
import stat.client.NorleLor;

import app.log2.Logger2;
import harassment.list.AbsListManager;
import harassment.list.BlacklistManager;
import harassment.list.BlockListDataLoader;
import harassment.list.ContactListResult;
import harassment.list.RemoveBlacklistTask;

import app.callback.CheckboxConfirmCallback;
import callback.ListCallback;
import callback.ListLoadCallback;

import java.util.ArrayList;
import java.util.Locale;

public class BlacklistEditActivity extends HsmActivity implements ListLoadCallback {
    /**
     * The lock is static, so every instance of this activity shares it; here it guards only reads
     * and writes of loaderThread.
     */
    public static final Object lock = new Object();
    public BlacklistAdapter adapter;
    public boolean allSelected = false;
    /**
     * Id of the entry to preselect, taken from the "id" extra. It stays -1 when the activity is
     * recreated or the extra is absent.
     */
    public int blacklistId = -1;
    /**
     * The adapter's backing list. In the code here it changes only through handler messages and
     * menu actions, both of which run on the main thread.
     */
    public ArrayList blacklistItems = new ArrayList(64);
    public HnBlurBasePattern blurPattern;
    public CheckboxConfirmCallback deleteCallback = new CheckboxConfirmCallback() {

        @Override
        public final void onConfirm(boolean enableSync) {
            // A removal that is already running is not started twice. The statistics event below
            // is recorded either way, with "1" or "0" for the sync flag.
            if (!BlacklistEditActivity.this.deleteTask.running) {
                BlacklistEditActivity.this.showProgress();
                BlacklistManager task = BlacklistEditActivity.this.deleteTask;
                // taskTimestamp was copied from startTime when delete was chosen. A mismatch means
                // the task was stamped again by a later request, so no removal is queued for this
                // confirmation.
                if (BlacklistEditActivity.this.taskTimestamp != task.startTime) {
                    Logger2.error("RemoveBlockListManager", "handleList: It's not the same task.");
                } else {
                    HarassmentUtil.executor.execute(new RemoveBlacklistTask(task, BlacklistEditActivity.this, enableSync));
                }
            } else {
                Logger2.info("BlockListEditActivity", "removeBlockList is running.");
            }
            NorleLor.statEventValues(73, StatParams.constructParams("OP", enableSync ? "1" : "0"));
        }
    };
    public BlacklistManager deleteTask = null;
    public boolean enableAlwaysAgree = true;
    public View eraseLayout;
    public ListCallback listener = new ListCallback() {

        // These callbacks may run on other threads, so each one only posts a message and the views
        // are updated later by the handler.
        @Override
        public final void onListAddedCallback(ArrayList list) {
            BlacklistEditActivity.this.postMessage(2, list);
        }

        @Override
        public final void onListCheckedCallback(ArrayList list, boolean enableSync) {
            BlacklistEditActivity.this.postMessage(3, new ContactListResult(list, enableSync));
        }

        @Override
        public final void onListHandleResultCallback(int result) {
            BlacklistEditActivity.this.postMessage(4, null);
        }
    };
    public ListView listView;
    public BlockListDataLoader loaderThread = null;
    public Menu menu;
    /**
     * Message codes: 1 carries a loaded list, 2 carries entries to drop, 3 asks for confirmation,
     * 4 finishes. Any other code only logs. Because the handler runs on the main looper, every
     * branch may touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                // selectionMode starts true and is flipped only here, so the scroll to the
                // "position" extra happens on the first loaded list and not on later ones.
                if (BlacklistEditActivity.this.selectionMode) {
                    BlacklistEditActivity.this.listView.setSelection(BlacklistEditActivity.this.position);
                    BlacklistEditActivity.this.selectionMode = !BlacklistEditActivity.this.selectionMode;
                }
                if (msg.obj instanceof ArrayList) {
                    BlacklistEditActivity.this.applyLoadedList((ArrayList) msg.obj);
                }
            } else if (what != 2) {
                if (what == 3) {
                    BlacklistEditActivity.this.showDeleteConfirm();
                } else if (what != 4) {
                    Logger2.warn("BlockListEditActivity", "handleMessage: No need post message.");
                } else {
                    BlacklistEditActivity.this.finishWithResult();
                }
            } else if (msg.obj instanceof ArrayList) {
                // removeAll drops every entry equal to any entry in the posted list, then the
                // adapter redraws.
                BlacklistEditActivity.this.blacklistItems.removeAll((ArrayList) msg.obj);
                BlacklistEditActivity.this.adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Read once in onCreate and passed to applyTheme on each refresh and configuration change.
     */
    public int themeMode = -1;
    public int position = 0;
    public ProgressDialog progressDialog = null;
    public boolean selectionMode = true;
    public MenuItem selectAllItem;
    public MenuItem deleteItem;
    /**
     * Start time of the task when delete was chosen, compared again in onConfirm.
     */
    public long taskTimestamp = 0L;
    public HwToolbar toolbar;

    public final class BlacklistAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return BlacklistEditActivity.this.blacklistItems.size();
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
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = BlacklistEditActivity.this.getLayoutInflater().inflate(R.layout.harassment_list_item_twolines_checkbox, null);
                viewHolder = new ItemViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(34603077);
                viewHolder.subtitleView = (TextView) convertView.findViewById(34603078);
                viewHolder.checkBox = (HwCheckBox) convertView.findViewById(R.id.two_lines_checkbox);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            // An out-of-range position only logs, and the row view is returned without being
            // bound.
            if (position < 0 || position >= BlacklistEditActivity.this.blacklistItems.size()) {
                Logger2.error("BlockListEditActivity", "getView: position out of size.");
            } else {
                CommonObject.BlacklistInfo blacklistInfo = (CommonObject.BlacklistInfo) BlacklistEditActivity.this.blacklistItems.get(position);
                viewHolder.titleView.setText(blacklistInfo.getContactInfo(BlacklistEditActivity.this));
                viewHolder.subtitleView.setSingleLine(false);
                // The records-count string is filled with the call count, then the message count.
                // Locale.ENGLISH fixes the digit format whatever the device locale is; for
                // example, 2 calls and 5 messages fill the two placeholders in that order.
                viewHolder.subtitleView.setText(String.format(Locale.ENGLISH, BlacklistEditActivity.this.getResources().getString(R.string.harassmentInterceptionRecordsCount), Integer.valueOf(blacklistInfo.getCallCount()), Integer.valueOf(blacklistInfo.getMsgCount())));
                // Preselection happens once. The first time the entry whose id matches blacklistId
                // is bound, it is marked selected and enableAlwaysAgree is cleared, so a later
                // uncheck sticks. The menu is then invalidated so the action bar counts the
                // selection.
                if (BlacklistEditActivity.this.enableAlwaysAgree && blacklistInfo.getId() == BlacklistEditActivity.this.blacklistId) {
                    blacklistInfo.setSelected(true);
                    BlacklistEditActivity.this.enableAlwaysAgree = false;
                    BlacklistEditActivity.this.invalidateOptionsMenu();
                }
                // The checkbox always mirrors the item's selected flag, so a recycled row never
                // keeps the previous row's check.
                viewHolder.checkBox.setChecked(blacklistInfo.isSelected());
            }
            return convertView;
        }
    }

    public static final class ItemViewHolder {
        public HwCheckBox checkBox;
        public TextView subtitleView;
        public TextView titleView;
    }

    public static HwToolbar getToolbar(BlacklistEditActivity activity) {
        return activity.toolbar;
    }

    public final void postMessage(int what, Object obj) {
        // The message comes from the main-looper handler, so this method can be called from any
        // thread and the work still runs on the main thread.
        Message msg = this.handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public final void applyLoadedList(ArrayList list) {
        // Clearing loaderThread under the lock marks loading as done, so onDestroy does not
        // interrupt the loader after it has delivered. The contents are replaced in place, so the
        // adapter keeps reading the same list object.
        synchronized (lock) {
            this.loaderThread = null;
        }
        this.blacklistItems.clear();
        this.blacklistItems.addAll(list);
        refreshListView();
    }

    public final void refreshListView() {
        if (this.listView == null) {
            Logger2.warn("BlockListEditActivity", "refreshListView: The activity is not initialized.");
            return;
        }
        // Exactly one of the list and the empty view is shown.
        if (this.blacklistItems.size() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            updateNoDataView(View.GONE);
        } else {
            this.listView.setVisibility(View.GONE);
            updateNoDataView(View.VISIBLE);
        }
        InterceptNotifier.applyTheme(this, this.blurPattern, this.themeMode);
        // The dialog from showProgress is dismissed and cleared, so the next showProgress call
        // creates a fresh one.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
        this.adapter.notifyDataSetChanged();
        updateActionBar();
    }

    public final void showProgress() {
        // The null check keeps a single dialog: repeat calls do nothing until refreshListView or
        // onDestroy clears it. Cancelling with back finishes with the delete result, while touches
        // outside the dialog are ignored.
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.harassmentInterception_wait), true, true);
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public final void onCancel(DialogInterface dialog) {
                    BlacklistEditActivity.this.finishWithResult();
                }
            });
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void showDeleteConfirm() {
        // The dialog's confirmation reaches deleteCallback.onConfirm.
        DialogUtils.showCheckboxDialog(this, new String[]{getResources().getString(R.string.harassmentRemoveBlacklist_DlgMsg), getResources().getString(R.string.harassmentRemoveBlacklist_DlgTitle), getResources().getString(R.string.Remove)}, this.deleteCallback, true);
    }

    public final void updateActionBar() {
        // menu is null until onCreateOptionsMenu runs, so earlier refreshes skip this method;
        // onCreateOptionsMenu then calls it once the items exist.
        if (this.menu != null) {
            int selectedCount = CommonHelper.countSelected(this.blacklistItems);
            this.allSelected = CommonHelper.isSizeEqual(selectedCount, this.blacklistItems);
            ActionBar actionBar = getActionBar();
            Resources resources = getResources();
            // For example, with 3 of 5 selected, the title shows 3, delete is enabled and
            // select-all is offered unchecked. With 5 of 5 selected, it switches to unselect-all
            // and is checked. With 0 selected, the unselected title shows and delete is disabled.
            if (selectedCount > 0) {
                actionBar.setTitle(resources.getQuantityString(R.plurals.actionbar_select_count_2, selectedCount, Integer.valueOf(selectedCount)));
                this.deleteItem.setIcon(R.drawable.menu_delete_status);
                this.deleteItem.setEnabled(true);
            } else {
                actionBar.setTitle(resources.getString(R.string.actionbar_unselected));
                this.deleteItem.setIcon(R.drawable.menu_delete_disable);
                this.deleteItem.setEnabled(false);
            }
            if (selectedCount == 0 || !this.allSelected) {
                this.selectAllItem.setIcon(R.drawable.menu_check_status);
                this.selectAllItem.setTitle(R.string.select_all);
                this.selectAllItem.setChecked(false);
            } else {
                this.selectAllItem.setIcon(R.drawable.menu_check_pressed);
                this.selectAllItem.setTitle(R.string.unselect_all);
                this.selectAllItem.setChecked(true);
            }
            // With an empty list, select-all is disabled.
            this.selectAllItem.setEnabled(this.blacklistItems.size() != 0);
        }
    }

    /**
     * Finishes with RESULT_OK and delete_list=1. Cancelling the progress dialog also ends here.
     */
    public final void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("delete_list", 1);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public final void updateNoDataView(int visibility) {
        // 0 is View.VISIBLE. The stub is inflated only on the first show; after that, findViewById
        // no longer finds the stub and eraseLayout is cached, so later calls just toggle
        // visibility. On capability-limited devices the message is switched to the data-only text.
        if (visibility == 0) {
            if (this.eraseLayout == null) {
                ViewStub view = (ViewStub) findViewById(R.id.viewstub_no_blacklist);
                if (view != null) {
                    view.inflate();
                }
                this.eraseLayout = findViewById(R.id.no_blacklist_view);
                if (DeviceCapabilityUtils.isCapabilityLimited()) {
                    ((HwTextView) this.eraseLayout.findViewById(R.id.no_blacklist_harassment)).setText(getString(R.string.harassmentNoBlacklistMsg_dataonly));
                }
            }
            this.eraseLayout.setVisibility(View.VISIBLE);
        } else if (this.eraseLayout != null) {
            this.eraseLayout.setVisibility(View.GONE);
        } else {
            Logger2.warn("BlockListEditActivity", "updateNoDataView: No need to update.");
        }
    }

    @Override
    public final void onLoaded(ArrayList list) {
        // Called by the loader; the list is handed to the main thread as message 1.
        postMessage(1, list);
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        InterceptNotifier.applyTheme(this, this.blurPattern, this.themeMode);
        HarassmentUtil.setSystemStatusBar(this);
        CommonHelper.applySystemUiVisibility(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the extras are not read, so blacklistId stays -1 and position stays 0.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                this.blacklistId = intent.getIntExtra("id", -1);
                this.position = intent.getIntExtra("position", 0);
            }
        }
        this.themeMode = InterceptNotifier.getThemeMode(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hn_blurbasepattern_default_layout);
        this.blurPattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        this.blurPattern.setContentView(R.layout.interception_fragment_blacklist);
        CommonHelper.applySystemUiVisibility(this);
        this.toolbar = (HwToolbar) findViewById(R.id.hn_blur_toolbar);
        setActionBar(this.toolbar);
        ActionBar actionBar = getActionBar();
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // The up arrow is off, and the start icon's listener is the close action instead.
        ActionBarEx.setStartIcon(actionBar, this.toolbar, true, null, new BlacklistEditCloseListener(this));
        ActionBarEx.setEndIcon(actionBar, false, null, null);
        actionBar.setTitle(getResources().getString(R.string.actionbar_unselected));
        this.listView = (ListView) findViewById(R.id.blacklist_view);
        this.adapter = new BlacklistAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new BlacklistItemClickListener(this));
        // The task's callback is this activity's listener, which is how selection and removal
        // results both come back as handler messages.
        this.deleteTask = new BlacklistManager();
        this.deleteTask.callback = this.listener;
        // The dialog stays up until the first loaded list reaches refreshListView.
        showProgress();
        synchronized (lock) {
            // A new loader starts only when none is recorded, and the check and the start happen
            // together under the lock.
            if (this.loaderThread == null) {
                this.loaderThread = new BlockListDataLoader(this);
                this.loaderThread.start();
            }
        }
        HarassmentUtil.setSystemStatusBar(this);
        this.toolbar.setBackground(new ColorDrawable(0));
        this.blurPattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        this.blurPattern.setBottomOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg)));
        HnPatternHelper.bindListView(this.listView, this.blurPattern);
        ActionBarEx.setSplitBackgroundDrawable(this.toolbar, new ColorDrawable(0));
        this.blurPattern.setBlurCallBack(new BlacklistEditBlurCallback(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.interception_edit_menu, menu);
        // The items are cached for updateActionBar, which now runs with a non-null menu.
        this.menu = menu;
        this.deleteItem = this.menu.findItem(R.id.menu_delete);
        this.selectAllItem = this.menu.findItem(R.id.menu_select_all);
        updateActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Dismissing the dialog here keeps its window from outliving the activity. Clearing the
        // task's callback and running flag detaches this activity's listener from the task.
        // Interrupting the loader under the lock targets a load that has not yet delivered.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
        if (this.deleteTask != null) {
            this.deleteTask.callback = null;
            this.deleteTask.running = false;
            this.deleteTask = null;
        }
        synchronized (lock) {
            if (this.loaderThread != null) {
                this.loaderThread.interrupt();
                this.loaderThread = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes without setting a result.
        if (id == android.R.id.home) {
            finish();
        } else if (id != R.id.menu_delete) {
            if (id != R.id.menu_select_all) {
                Logger2.warn("BlockListEditActivity", "onOptionsItemSelected: No need to do anything.");
            } else {
                // Flipping allSelected marks every entry the same way. refreshListView then has
                // updateActionBar recompute allSelected from the actual selection.
                this.allSelected = !this.allSelected;
                CommonHelper.setAllSelected(this.blacklistItems, this.allSelected);
                refreshListView();
            }
        } else if (this.deleteTask.running) {
            Logger2.info("BlockListEditActivity", "deleteBlockList: The delete task is running.");
        } else {
            // The selected items are stored in the task under its own lock, and the task gets a
            // fresh start time. onListCheckedCallback then posts message 3 to show the confirmation.
            // taskTimestamp keeps the start time so onConfirm can tell whether it is still the
            // same request.
            ArrayList blocks = CommonHelper.filterSelected(this.blacklistItems);
            AbsListManager task = this.deleteTask;
            synchronized (task) {
                task.blockList = blocks;
                task.otherList = null;
            }
            task.startTime = System.currentTimeMillis();
            if (task.callback != null) {
                task.callback.onListCheckedCallback(null, false);
            }
            this.taskTimestamp = task.startTime;
        }
        return super.onOptionsItemSelected(item);
    }
}
