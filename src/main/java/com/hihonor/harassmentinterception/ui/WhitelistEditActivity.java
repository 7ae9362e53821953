/*
 * Lets the user pick whitelist entries and remove them, inside a blurred toolbar layout. onCreate
 * starts a WhitelistLoaderThread and shows a progress dialog; the onLoaded result and the
 * TrustListManager callbacks all become messages for the main-looper handler, which updates
 * whitelistItems, refreshes the list and action bar, or asks for confirmation. Delete stores the
 * selection in the manager, stamps its startTime and copies it into taskId; confirming runs
 * RemoveTrustListTask only when the two still match. When removal finishes, or the wait dialog is
 * canceled, the activity returns RESULT_OK with a delete_list extra.
 */
package com.hihonor.harassmentinterception.ui;

import device.capability.DeviceCapabilityUtils;
import app.concurrent.HsmExecutor;
import android.app.Activity;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.BaseAdapter;

import app.callback.ConfirmCallback;
import callback.ListCallback;
import callback.ListLoadCallback;
import app.dialog.DialogUtils;
import app.helper.FragmentUtils;
import harassment.list.ContactListResult;
import harassment.list.RemoveTrustListTask;
import harassment.list.TrustListManager;
import harassment.list.WhitelistLoaderThread;
import app.log2.Logger2;
import stat.client.NorleLor;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.WhitelistInfo;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;

public class WhitelistEditActivity extends HsmActivity implements ListLoadCallback {
    /**
     * Guards every read and write of loadThread, which happen in onCreate, onDestroy and the
     * handler.
     */
    public static final Object LOCK = new Object();

    /**
     * Read once in onCreate and passed to InterceptNotifier.applyBlurLayout on each refresh and
     * configuration change.
     */
    public int blurType = -1;

    public HwToolbar toolbar;

    public HnBlurBasePattern blurPattern;

    /**
     * Row to scroll to after the first load, taken from the intent's position extra; it stays 0
     * when the activity is recreated.
     */
    public int position = 0;

    public ListView listView;

    public WhitelistAdapter adapter;

    /**
     * Copy of the manager's startTime from the latest delete request; removeCallback compares the
     * two before starting the removal task.
     */
    public long taskId = 0;

    /**
     * Whether every entry was selected at the last updateActionBar call; the select-all menu
     * action flips it.
     */
    public boolean allSelected = false;

    public Menu menu;

    public MenuItem deleteItem;

    public MenuItem selectAllItem;

    /**
     * Stays true until the row matching targetNumber has been preselected once, so scrolling back
     * over that row never selects it again.
     */
    public boolean autoSelectPending = true;

    /**
     * Makes the scroll to position happen on the first load message only.
     */
    public boolean scrollPending = true;

    /**
     * Number passed in the intent; getStringExtra can return null, which the TextUtils.isEmpty
     * check in getView accepts.
     */
    public String targetNumber = "";

    /**
     * At most one wait dialog exists; refreshListView and onDestroy dismiss it and clear the
     * field.
     */
    public ProgressDialog progressDialog = null;

    public View noWhitelistView;

    /**
     * Holds CommonObject.WhitelistInfo objects, as the cast in getView expects; it is changed only
     * on the main thread.
     */
    public ArrayList whitelistItems = new ArrayList(64);

    public WhitelistLoaderThread loadThread = null;

    /**
     * Created in onCreate and cleared in onDestroy; the delete action and removeCallback read it
     * without a null check.
     */
    public TrustListManager taskManager = null;

    // 1: list loaded, 2: items removed, 3: confirm removal, 4: removal finished
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so list changes and view updates from background callbacks all
        // happen on the UI thread.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (scrollPending) {
                        // Flipping the flag makes this scroll a one-time step, even if more load
                        // messages arrive.
                        listView.setSelection(position);
                        scrollPending = !scrollPending;
                    }
                    // The loader has handed over its result, so it is interrupted and cleared
                    // under the same lock onCreate and onDestroy use.
                    synchronized (LOCK) {
                        if (null != loadThread) {
                            loadThread.interrupt();
                            loadThread = null;
                        }
                    }
                    if (msg.obj instanceof ArrayList) {
                        // A payload that is not an ArrayList skips the update, which leaves the
                        // wait dialog on screen.
                        updateWhitelist((ArrayList) msg.obj);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof ArrayList) {
                        // Removes the entries the manager reported through onListAddedCallback and
                        // redraws the rows.
                        whitelistItems.removeAll((ArrayList) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    showRemoveConfirmDialog();
                    break;
                case 4:
                    finishWithDelete();
                    break;
                default:
                    Logger2.debug("TrustListEditActivity", "handleMessage: No need to post message.");
                    break;
            }
        }
    };

    /**
     * Bridges TrustListManager events to the handler: added entries become message 2, a check
     * request becomes message 3 and a finished removal becomes message 4.
     */
    public ListCallback taskCallback = new ListCallback() {
        @Override
        public final void onListAddedCallback(ArrayList otherList) {
            postMessage(2, otherList);
        }

        @Override
        public final void onListCheckedCallback(ArrayList blockList, boolean block) {
            // The handler's case 3 never reads this result; it only opens the confirmation dialog.
            ContactListResult result = new ContactListResult(blockList, block);
            postMessage(3, result);
        }

        @Override
        public final void onListHandleResultCallback(int areaNum) {
            postMessage(4, null);
        }
    };

    /**
     * Runs when the user confirms the removal dialog. A stale request, whose startTime differs
     * from taskId, is logged and not started, but the wait dialog is still shown. The statistic is
     * recorded in every case, even when the manager is already running.
     */
    public ConfirmCallback removeCallback = new ConfirmCallback() {
        @Override
        public final void onConfirm() {
            if (!taskManager.running) {
                showProgressDialog();
                TrustListManager manager = taskManager;
                if (manager.startTime != WhitelistEditActivity.this.taskId) {
                    Logger2.error("RemoveTrustListManager", "It's not the same task.");
                } else {
                    HsmExecutor.EXECUTOR.execute(new RemoveTrustListTask(manager, WhitelistEditActivity.this));
                }
            }
            NorleLor.statSingle(77);
        }
    };

    /**
     * Takes a pooled Message from the handler and queues it, so callers on any thread hand their
     * work to the main thread.
     */
    public final void postMessage(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Used both when removal finishes and when the wait dialog is canceled; either way the caller
     * gets RESULT_OK with delete_list set to 1.
     */
    public final void finishWithDelete() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("delete_list", 1);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Replaces the list contents instead of the list object, which the adapter reads directly. A
     * null list leaves it empty, so the empty-state view is shown.
     */
    public final void updateWhitelist(ArrayList list) {
        ArrayList items = whitelistItems;
        if (items != null) {
            items.clear();
            if (list != null) {
                whitelistItems.addAll(list);
            }
            // Sorted with the whitelist alphabetical comparator, so row order does not depend on
            // the loader's order.
            Collections.sort(whitelistItems, CommonObject.WhitelistInfo.WHITELIST_ALP_COMPARATOR);
        }
        refreshListView();
    }

    /**
     * Chooses between the list and the empty-state view, reapplies the blur layout, closes the
     * wait dialog from onCreate or a removal, then redraws rows and the action bar. It returns
     * early before onCreate has set listView.
     */
    public final void refreshListView() {
        if (listView == null) {
            Logger2.debug("TrustListEditActivity", "refreshListView: The activity is not initialized.");
            return;
        }

        if (whitelistItems == null) {
            Logger2.debug("TrustListEditActivity", "refreshListView: The trust list is null.");
            return;
        }

        if (whitelistItems.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            updateNoDataView(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            updateNoDataView(View.VISIBLE);
        }

        InterceptNotifier.applyBlurLayout(this, blurPattern, blurType);

        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        adapter.notifyDataSetChanged();
        updateActionBar();
    }

    /**
     * Shows an indeterminate, cancelable wait dialog unless one is already open. Back can cancel
     * it, which finishes the activity with the delete result, but a touch outside cannot.
     */
    public final void showProgressDialog() {
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.harassmentInterception_wait), true, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    finishWithDelete();
                }
            });

            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void showRemoveConfirmDialog() {
        // The three strings are passed in the order DialogUtils.showConfirmDialog expects;
        // confirming calls removeCallback.onConfirm.
        DialogUtils.showConfirmDialog(this, new String[] {
            getResources().getString(R.string.harassmentRemoveWhitelist_DlgMsg),
            getResources().getString(R.string.harassmentRemoveWhitelist_DlgTitle),
            getResources().getString(R.string.Remove)
        }, removeCallback);
    }

    /**
     * Returns until onCreateOptionsMenu has stored the menu and items. Example: with 3 entries and
     * 2 selected, the title uses the plural string for 2, delete is enabled, allSelected is false
     * and the item reads select all. With 3 of 3 it reads unselect all and is checked.
     */
    public final void updateActionBar() {
        if (menu == null) {
            return;
        }

        int selectCount = CommonHelper.countSelected(whitelistItems);
        allSelected = CommonHelper.isSizeEqual(selectCount, whitelistItems);

        ActionBar actionBar = getActionBar();
        Resources resources = getResources();

        if (selectCount > 0) {
            String message = resources.getQuantityString(R.plurals.actionbar_select_count_2, selectCount, selectCount);
            actionBar.setTitle(message);
            deleteItem.setIcon(R.drawable.menu_delete_status);
            deleteItem.setEnabled(true);
        } else {
            String message = resources.getString(R.string.actionbar_unselected);
            actionBar.setTitle(message);
            deleteItem.setIcon(R.drawable.menu_delete_disable);
            deleteItem.setEnabled(false);
        }

        // The selectCount == 0 test keeps the item unchecked for an empty list even if isSizeEqual
        // counts 0 of 0 as equal.
        if (selectCount == 0 || !allSelected) {
            selectAllItem.setIcon(R.drawable.menu_check_status);
            selectAllItem.setTitle(R.string.select_all);
            selectAllItem.setChecked(false);
        } else {
            selectAllItem.setIcon(R.drawable.menu_check_pressed);
            selectAllItem.setTitle(R.string.unselect_all);
            selectAllItem.setChecked(true);
        }

        // With no entries the select-all item is disabled; with no selection the delete item is
        // also disabled.
        selectAllItem.setEnabled(whitelistItems.size() != 0);
    }

    /**
     * The empty-state view is inflated from its ViewStub the first time it has to be shown. Hiding
     * it before that has nothing to hide and just returns.
     */
    public final void updateNoDataView(int visibility) {
        if (visibility == View.VISIBLE) {
            if (noWhitelistView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_no_whitelist);
                if (viewStub != null) {
                    viewStub.inflate();
                }
                noWhitelistView = findViewById(R.id.no_whitelist_view);
                // On capability-limited devices the empty-state text is swapped for the data-only
                // message.
                if (DeviceCapabilityUtils.isCapabilityLimited()) {
                    HwTextView tvNoWhiteList = noWhitelistView.findViewById(R.id.no_whitelist_harassment);
                    tvNoWhiteList.setText(getString(R.string.harassmentNoWhitelistMsg_dataonly));
                }
            }
            noWhitelistView.setVisibility(View.VISIBLE);
        } else {
            if (noWhitelistView == null) {
                Logger2.debug("TrustListEditActivity", "updateNoDataView: No data to update.");
                return;
            }
            noWhitelistView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public final void onLoaded(ArrayList whitelist) {
        postMessage(1, whitelist);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout, status bar and system UI flags are applied again so they follow the new
        // configuration.
        InterceptNotifier.applyBlurLayout(this, blurPattern, blurType);
        HarassmentUtil.setSystemStatusBar(this);
        CommonHelper.applySystemUiVisibility(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read only on a fresh start; a recreated activity keeps the defaults,
        // so nothing is preselected and no scroll takes place.
        if (savedInstanceState == null) {
            Intent extras = getIntent();
            if (extras != null) {
                targetNumber = extras.getStringExtra("num");
                position = extras.getIntExtra("position", 0);
            }
        }

        blurType = InterceptNotifier.getBlurType(this);

        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hn_blurbasepattern_default_layout);

        blurPattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        // The whitelist layout goes inside the blur pattern, so findViewById below can reach its
        // list and empty-state stub.
        blurPattern.setContentView(R.layout.interception_fragment_whitelist);
        CommonHelper.applySystemUiVisibility(this);
        toolbar = (HwToolbar) findViewById(R.id.hn_blur_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();

        getActionBar().setDisplayHomeAsUpEnabled(false);
        ActionBarEx.setStartIcon(actionBar, toolbar, true, null, new WhitelistEditFinishListener(this));
        ActionBarEx.setEndIcon(actionBar, false, null, null);
        actionBar.setTitle(getResources().getString(R.string.actionbar_unselected));
        listView = (ListView) findViewById(R.id.whitelist_view);

        adapter = new WhitelistAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new WhitelistItemClickListener(this));

        // The manager gets its callback before any delete can be requested, so the delete action's
        // callback check finds it set.
        taskManager = new TrustListManager();
        taskManager.callback = taskCallback;
        // This dialog stays up until the first load reaches refreshListView.
        showProgressDialog();
        // The lock and null check make sure only one loader runs; onLoaded delivers its list as
        // message 1.
        synchronized (LOCK) {
            if (loadThread == null) {
                loadThread = new WhitelistLoaderThread("HarassIntercept_" + "WhiteListEditAc", this);
                loadThread.start();
            }
        }

        HarassmentUtil.setSystemStatusBar(this);
        // The toolbar starts transparent over the blur pattern; the original backgrounds are the
        // ones the pattern uses while blur is off.
        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        blurPattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        blurPattern.setBottomOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg)));
        HnPatternHelper.bindListView(listView, blurPattern);
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(Color.TRANSPARENT));
        blurPattern.setBlurCallBack(new WhitelistEditBlurCallBack(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.interception_edit_menu, menu);
        // Keeping the menu and both items lets updateActionBar run; it is called here so a
        // preselection made earlier appears at once.
        this.menu = menu;
        deleteItem = menu.findItem(R.id.menu_delete);
        selectAllItem = menu.findItem(R.id.menu_select_all);

        updateActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed so it does not outlive the activity's window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (taskManager != null) {
            // Detaching the callback and clearing running leaves the manager with no listener for
            // this activity, and a pending removeCallback would find taskManager null.
            taskManager.callback = null;
            taskManager.running = false;
            taskManager = null;
        }
        synchronized (LOCK) {
            if (loadThread != null) {
                loadThread.interrupt();
                loadThread = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_select_all:
                // The flag is flipped and applied to every entry; refreshListView then recomputes
                // the real state from the selection.
                allSelected = !allSelected;
                CommonHelper.setAllSelected(whitelistItems, allSelected);
                refreshListView();
                break;
            case R.id.menu_delete:
                // Ignored while a removal is running. The selection and an empty result list are
                // put into the manager under its monitor, and startTime marks this request.
                if (!taskManager.running) {
                    TrustListManager manager = taskManager;
                    ArrayList selectedList = CommonHelper.filterSelected(whitelistItems);
                    ArrayList<CommonObject.ContactInfo> resultList = new ArrayList<>(64);
                    synchronized (manager) {
                        manager.blockList = selectedList;
                        manager.otherList = resultList;
                    }
                    manager.startTime = System.currentTimeMillis();
                    ListCallback callback = manager.callback;
                    if (callback != null) {
                        // Asks for confirmation before the removal starts
                        callback.onListCheckedCallback(null, false);
                    }
                    // Setting taskId after the callback still works, because the callback only
                    // queues message 3; the dialog and removeCallback run later on the main
                    // thread, by which time taskId is set.
                    taskId = manager.startTime;
                }
                break;
            default:
                Logger2.debug("TrustListEditActivity", "onOptionsItemSelected: No need to do anything.");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    public static final class ViewHolder {
        public HwTextView contactText;

        public HwCheckBox checkBox;
    }

    /**
     * Reads whitelistItems directly; getItem returns null and getItemId returns 0, so callers must
     * index the list themselves.
     */
    public final class WhitelistAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return whitelistItems.size();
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
        public final View getView(int position, View rowView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its checkbox is always
            // made visible.
            if (rowView == null) {
                rowView = getLayoutInflater().inflate(R.layout.harassment_list_item_singleline_checkbox, null);
                holder = new ViewHolder();
                holder.contactText = rowView.findViewById(R.id.text1);
                rowView.findViewById(34603077).setVisibility(View.GONE);
                holder.checkBox = rowView.findViewById(R.id.single_line_checkbox);
                holder.checkBox.setVisibility(View.VISIBLE);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // A position outside the list returns the row unchanged instead of throwing.
            if (position < 0 || position >= whitelistItems.size()) {
                Logger2.error("TrustListEditActivity", "getView: The position is out of size.");
                return rowView;
            }

            CommonObject.WhitelistInfo whitelistInfo = (CommonObject.WhitelistInfo) whitelistItems.get(position);
            holder.contactText.setText(whitelistInfo.getContactInfo(WhitelistEditActivity.this));
            // Preselects the entry whose number was passed in the intent, only once
            if (!TextUtils.isEmpty(targetNumber) && autoSelectPending && whitelistInfo.getPhoneNumber().equals(targetNumber)) {
                whitelistInfo.setSelected(true);
                autoSelectPending = false;
                // Rebuilding the options menu calls updateActionBar again through
                // onCreateOptionsMenu, so the title and icons reflect the preselection.
                invalidateOptionsMenu();
            }
            // The checkbox is always set from the model, so a recycled row never keeps a previous
            // entry's check state.
            holder.checkBox.setChecked(whitelistInfo.isSelected());

            return rowView;
        }
    }
}
