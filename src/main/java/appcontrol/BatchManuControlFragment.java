/*
 * Shows a list of apps whose switches[0] flag is off and lets the user change three per-app
 * switches, numbered 1 to 3, either one app at a time or all at once. Each resume or unhide posts
 * a delayed message 201, and onMessage then runs LoadItemsTask, which fetches and sorts the items
 * off the main thread and hands them to the adapter. Clicks on the three "all" header checkboxes
 * and on the row checkboxes meet in onClick. They go through a confirm dialog where one is needed
 * and end in applyItemSwitch or applyToAll. Those flip the flags, push the change through
 * SmartAppControlUtils, resync the header boxes and log a stat event. While a load runs, the
 * shared taskRunning flag makes onClick drop every click.
 */
package appcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.feature2.CommonAdapter;
import app.log.HwLog2;
import app.appcontrol.AppControlItem;
import app.feature.AppControlRules;
import app.stat.StatParams;
import stat.client.NorleLor;
import app.pelnotia.AppStartupBridge;
import app.pelnotia.SmartAppControlUtils;
import app.ui3.GenericHandler;
import app.context2.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as the click listener for its own header boxes and, through the adapter's clickListener,
 * for the row checkboxes. As the handler callback it also receives the delayed load message.
 */
public final class BatchManuControlFragment extends ListFragment implements View.OnClickListener, GenericHandler.MessageCallback {

    /**
     * Created in onCreate; its items are the list that the bulk actions and the header checkbox
     * states read.
     */
    public AppControlBatchAdapter adapter;
    public LinkedHashMap itemMap = new LinkedHashMap();
    /**
     * True from LoadItemsTask.onPreExecute until its onPostExecute; while it is true, onClick
     * drops every click with a warning.
     */
    public boolean taskRunning;
    /**
     * Bound to the main looper in onCreate, so onMessage, and the task start inside it, run on the
     * main thread.
     */
    public GenericHandler handler;
    public Context context;
    public HwCheckBox allAutoCheckBox;
    public HwCheckBox allAssociateCheckBox;
    public HwCheckBox allBackgroundCheckBox;
    public LinearLayout itemListLayout;
    public HwProgressBar loadingBar;
    public HwTextView loadingText;
    /**
     * Holds only the most recently created dialog; onStop and onDestroy dismiss it if it is
     * showing.
     */
    public AlertDialog dialog;
    /**
     * Text color for the positive button of restricting dialogs; it stays 0 when onCreateView
     * finds no context or resources.
     */
    public int forbiddenColor;

    /**
     * Loads the items off the main thread. The fragment is held weakly so that a load still
     * running after the fragment goes away does not keep it alive, and each callback does nothing
     * once it has been collected.
     */
    public static final class LoadItemsTask extends AsyncTask<Boolean, Void, List<AppControlItem>> {
        public final WeakReference<BatchManuControlFragment> fragmentRef;

        public LoadItemsTask(BatchManuControlFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onPreExecute() {
            BatchManuControlFragment batch = this.fragmentRef.get();
            if (batch != null) {
                // Shows the loading bar and text and disables the header boxes before the fetch;
                // taskRunning is set so that clicks are dropped until onPostExecute.
                BatchManuControlFragment.setLoadingState(batch, true);
                View view = batch.itemListLayout;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View allAutoCheckBox = batch.allAutoCheckBox;
                if (allAutoCheckBox != null) {
                    allAutoCheckBox.setEnabled(false);
                }
                View allAssociateCheckBox = batch.allAssociateCheckBox;
                if (allAssociateCheckBox != null) {
                    allAssociateCheckBox.setEnabled(false);
                }
                View allBackgroundCheckBox = batch.allBackgroundCheckBox;
                if (allBackgroundCheckBox != null) {
                    allBackgroundCheckBox.setEnabled(false);
                }
                batch.taskRunning = true;
            }
            super.onPreExecute();
        }

        @Override
        public final List<AppControlItem> doInBackground(Boolean[] params) {
            // Runs on a pool thread. Items whose switches[0] is true are skipped, and the rest are
            // split by whether fillDescription gave them a description.
            ArrayList startupItems = AppStartupBridge.FwkBinderAccess.getAppControlList(false);
            Set enabledPkgSet = new TreeSet();
            // A TreeSet keeps items in their own sort order and merges any two that compare as
            // equal, so each group comes out sorted and without such duplicates.
            Set otherAppListSet = new TreeSet();
            Set bgAppListSet = new TreeSet();
            Iterator it = startupItems.iterator();
            while (it.hasNext()) {
                AppControlItem item = (AppControlItem) it.next();
                AppControlRules.fillDescription(item);
                if (!item.switches[0]) {
                    if (TextUtils.isEmpty(item.description)) {
                        otherAppListSet.add(item);
                    } else {
                        bgAppListSet.add(item);
                    }
                }
            }
            // Items with a description come first, then those without. For example, three kept
            // items, one described and two plain, give [described, plain, plain], with the two
            // plain ones in sort order.
            ArrayList itemList = new ArrayList();
            itemList.addAll(enabledPkgSet);
            itemList.addAll(bgAppListSet);
            itemList.addAll(otherAppListSet);
            return itemList;
        }

        @Override
        public final void onPostExecute(List<AppControlItem> itemList) {
            BatchManuControlFragment fragment;
            // A null list or a collected fragment skips every update below, so taskRunning is then
            // left as it is.
            if (!(itemList == null || (fragment = this.fragmentRef.get()) == null)) {
                AppControlBatchAdapter batchAdapter = fragment.adapter;
                if (batchAdapter != null) {
                    batchAdapter.setItems(itemList);
                }
                BatchManuControlFragment.setLoadingState(fragment, false);
                if (itemList.isEmpty()) {
                    View view = fragment.itemListLayout;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                // The header boxes are enabled here, and only afterwards does updateCheckBoxes set
                // each one's enabled state from the items. Reversing these steps would leave a box
                // enabled even when no item shows its switch.
                View allAutoCheckBox = fragment.allAutoCheckBox;
                if (allAutoCheckBox != null) {
                    allAutoCheckBox.setEnabled(true);
                }
                View allAssociateCheckBox = fragment.allAssociateCheckBox;
                if (allAssociateCheckBox != null) {
                    allAssociateCheckBox.setEnabled(true);
                }
                View allBackgroundCheckBox = fragment.allBackgroundCheckBox;
                if (allBackgroundCheckBox != null) {
                    allBackgroundCheckBox.setEnabled(true);
                }
                fragment.taskRunning = false;
                View autoBoxToShow = fragment.allAutoCheckBox;
                if (autoBoxToShow != null) {
                    autoBoxToShow.setVisibility(View.VISIBLE);
                }
                View associateBoxToShow = fragment.allAssociateCheckBox;
                if (associateBoxToShow != null) {
                    associateBoxToShow.setVisibility(View.VISIBLE);
                }
                View backgroundBoxToShow = fragment.allBackgroundCheckBox;
                if (backgroundBoxToShow != null) {
                    backgroundBoxToShow.setVisibility(View.VISIBLE);
                }
                // Types 1, 2 and 3 map to the auto, associate and background header boxes inside
                // updateCheckBoxes.
                fragment.updateCheckBoxes(1, itemList);
                fragment.updateCheckBoxes(2, itemList);
                fragment.updateCheckBoxes(3, itemList);
                CommonAdapter commonAdapter = fragment.adapter;
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Positive button listener of the single-item forbid dialog; when pressed, it flips the stored
     * switch of the stored item through applyItemSwitch.
     */
    public static final class ConfirmClickListener implements DialogInterface.OnClickListener {
        public AppControlItem item;
        public int switchType;
        public final WeakReference<BatchManuControlFragment> fragmentRef;

        public ConfirmClickListener(BatchManuControlFragment fragment, AppControlItem item, int switchType) {
            this.item = item;
            this.switchType = switchType;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            BatchManuControlFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                AppControlItem appControlItem = this.item;
                fragment.applyItemSwitch(this.switchType, appControlItem);
            }
        }
    }

    public BatchManuControlFragment() {
    }

    /**
     * The bar and the text always change together.
     */
    public static final void setLoadingState(BatchManuControlFragment fragment, boolean isLoading) {
        // Either view may be absent and is then skipped.
        View view = fragment.loadingBar;
        if (view != null) {
            view.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        View textView = fragment.loadingText;
        if (textView != null) {
            textView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final View getView() {
        return super.getView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View listView = getListView();
        if (listView != null) {
            listView.setTag("disable-multi-select-move");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The adapter's clickListener is this fragment, so row checkboxes reach onClick with their
        // own ids.
        AppControlBatchAdapter batchAdapter = new AppControlBatchAdapter(activity, inflater);
        batchAdapter.clickListener = this;
        setListAdapter(batchAdapter);
        this.adapter = batchAdapter;
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new GenericHandler(this, mainLooper);
        SystemUtils.appContext.getPackageManager();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources;
        // Returns no view when the fragment is not attached to an activity.
        if (!isAdded()) {
            return null;
        }
        LayoutInflater activityInflater = getActivity().getLayoutInflater();
        View view = activityInflater.inflate(R.layout.app_control_batch_manu_control_fragment, container, false);
        this.context = view.getContext();
        this.itemListLayout = (LinearLayout) view.findViewById(R.id.ll_item_all);
        this.loadingBar = (HwProgressBar) view.findViewById(R.id.batch_manu_loading);
        this.loadingText = (HwTextView) view.findViewById(R.id.loading_text);
        this.allAutoCheckBox = (HwCheckBox) view.findViewById(R.id.check_box_all_auto);
        HwCheckBox hwCheckBox = this.allAutoCheckBox;
        if (hwCheckBox != null) {
            hwCheckBox.setOnClickListener(this);
        }
        this.allAssociateCheckBox = (HwCheckBox) view.findViewById(R.id.check_box_all_associate);
        HwCheckBox associateBox = this.allAssociateCheckBox;
        if (associateBox != null) {
            associateBox.setOnClickListener(this);
        }
        this.allBackgroundCheckBox = (HwCheckBox) view.findViewById(R.id.check_box_all_background);
        HwCheckBox backgroundBox = this.allBackgroundCheckBox;
        if (backgroundBox != null) {
            backgroundBox.setOnClickListener(this);
        }
        Context viewContext = this.context;
        // Cached once here; showBatchConfirm and confirmItemSwitch use it to color the positive
        // button of restricting dialogs.
        this.forbiddenColor = (viewContext == null || (resources = viewContext.getResources()) == null) ? 0 : resources.getColor(R.color.hsm_forbidden);
        view.findViewById(R.id.empty_view);
        ((HwImageView) view.findViewById(R.id.empty_image)).setBackgroundResource(R.drawable.ic_public_empty);
        return view;
    }

    @Override
    public final void onMessage(Message msg) {
        // The isAdded check drops a message that arrives after the fragment was detached. Each
        // accepted message starts a new task, so several posts in a row can start several loads.
        if (msg.what == 201 && isAdded()) {
            new LoadItemsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public final void onStop() {
        super.onStop();
        dismissDialog();
    }

    public final void dismissDialog() {
        // With no activity, or one that is finishing or destroyed, nothing is dismissed; a call
        // from onDestroy while the activity finishes returns here.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            HwLog2.warnLog("BatchManuControlFragment", "Activity not alive, just return");
            return;
        }
        AlertDialog alertDialog = this.dialog;
        Dialog showingDialog = null;
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                showingDialog = alertDialog;
            }
            if (showingDialog != null) {
                showingDialog.dismiss();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        GenericHandler genericHandler = this.handler;
        if (genericHandler != null) {
            // The load starts 300 ms later through onMessage rather than at once.
            genericHandler.sendEmptyMessageDelayed(201, 300);
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            GenericHandler genericHandler = this.handler;
            if (genericHandler != null) {
                // Becoming visible again reloads the list the same way onResume does.
                genericHandler.sendEmptyMessageDelayed(201, 300);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.itemMap.clear();
    }

    /**
     * The box has already toggled when this runs, so its checked state is the requested one:
     * checked asks to allow all, unchecked asks to restrict all. Only the restrict dialog gets a
     * message chosen by type and the forbidden-colored button.
     */
    public final void showBatchConfirm(HwCheckBox checkBox, int switchType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The dialog cannot be cancelled with back or an outside touch, so one of its two buttons
        // must be pressed.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new CheckBoxToggleListener(checkBox, 0));
        int messageId = 0;
        if (checkBox.isChecked()) {
            builder.setTitle(R.string.allow_all);
            builder.setMessage(SystemUtils.getStringRes(R.string.startupmgr_normal_all_allow_dialog_tip));
            builder.setPositiveButton(R.string.permit, new CheckBoxActionListener(this, checkBox, switchType, 0));
            this.dialog = builder.create();
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                alertDialog.show();
                return;
            }
            return;
        }
        builder.setTitle(R.string.restrict_all);
        builder.setPositiveButton(R.string.forbidden, new CheckBoxActionListener(this, checkBox, switchType, 1));
        // Types 1, 2 and 3 pick the autostart, associate and background tip. Any other type logs
        // an error and returns before a dialog is created, so the dialog field keeps its earlier
        // value.
        if (switchType != 1) {
            if (switchType != 2) {
                if (switchType != 3) {
                    HwLog2.errorLog("BatchManuControlFragment", "wrong switchType!");
                    return;
                }
                messageId = R.string.startup_forbid_all_background_tip;
            } else {
                messageId = R.string.startupmgr_awaked_all_forbid_dialog_tip;
            }
        } else {
            messageId = R.string.startup_forbid_all_autostart_tip;
        }
        builder.setMessage(messageId);
        this.dialog = builder.create();
        AlertDialog createdDialog = this.dialog;
        if (createdDialog != null) {
            createdDialog.show();
        }
        // The color is set only after show() because AlertDialog creates its buttons during
        // show(). Before that, the positive button lookup returns null.
        AlertDialog shownDialog = this.dialog;
        if (shownDialog != null) {
            TextView button = shownDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(this.forbiddenColor);
            }
        }
    }

    /**
     * The row checkbox carries its item as its tag; with no such tag, nothing happens.
     */
    public final void confirmItemSwitch(HwCheckBox checkBox, int switchType) {
        AppControlItem item;
        Object tag = checkBox.getTag();
        if (tag instanceof AppControlItem) {
            item = (AppControlItem) tag;
        } else {
            item = null;
        }
        if (item == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new CheckBoxToggleListener(checkBox, 1));
        // shouldConfirmForbid also receives the builder and decides whether the change needs a
        // confirm step. If it does not, the switch flips at once without a dialog.
        if (AppControlRules.shouldConfirmForbid(checkBox, switchType, item, builder)) {
            builder.setTitle(R.string.forbidden);
            builder.setPositiveButton(R.string.forbidden, new ConfirmClickListener(this, item, switchType));
            this.dialog = builder.create();
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                alertDialog.show();
            }
            AlertDialog shownDialog = this.dialog;
            if (shownDialog != null) {
                TextView button = shownDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(this.forbiddenColor);
                }
            }
        } else {
            applyItemSwitch(switchType, item);
        }
    }

    /**
     * Flips one item's switch and saves only that item. A type below zero or past the end of
     * switches changes no flag, but the update and the stat event are still sent.
     */
    public final void applyItemSwitch(int type, AppControlItem item) {
        String field;
        if (type >= 0) {
            boolean[] switches = item.switches;
            if (type < switches.length) {
                switches[type] ^= true;
            }
        }
        // For type 3 the description is rebuilt by fillDescription when the switch is now off, and
        // cleared when it is on. Both checks read isEnabled after the flip.
        if ((3 == type) && !item.isEnabled(type)) {
            item.description = null;
            AppControlRules.fillDescription(item);
        }
        if ((3 == type) && item.isEnabled(type)) {
            item.description = null;
        }
        AppControlBatchAdapter batchAdapter = this.adapter;
        if (batchAdapter != null) {
            List allItems = batchAdapter.getItems();
            // The header box state is recomputed over every item, since one row changing can turn
            // "all enabled" true or false.
            updateCheckBoxes(type, allItems);
        }
        List itemList = new ArrayList();
        itemList.add(item);
        SmartAppControlUtils.InstanceFactory factory = SmartAppControlUtils.factory;
        Context appContext = SystemUtils.appContext;
        factory.get(appContext).updateAppControlData(type, itemList);
        CommonAdapter listAdapter = adapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // The type maps to a short field code for the stat record, empty for other types; the
        // record holds the package name, that code and the new enabled state.
        if (1 == type) {
            field = "AUT";
        } else if (2 == type) {
            field = "AW";
        } else if (3 == type) {
            field = "BG";
        } else {
            field = "";
        }
        String statParam = StatParams.constructParams("PKG", item.packageName, field, String.valueOf(item.isEnabled(type)));
        HwLog2.infoLog("BatchManuControlFragment", "statEID: 1025 json: " + statParam);
        NorleLor.statEventValues(1025, statParam);
    }

    /**
     * Brings every item into line with the header box's new checked state. For example, with the
     * box checked and items A enabled, B disabled and shown, and C disabled and not shown: A is
     * left alone, B flips, and C keeps its flag but, for type 3, still has its description
     * recomputed.
     */
    public final void applyToAll(HwCheckBox allCheckBox, int switchType) {
        String field;
        boolean isChecked = allCheckBox.isChecked();
        AppControlBatchAdapter batchAdapter = this.adapter;
        if (batchAdapter != null) {
            int num = batchAdapter.getCount();
            for (int i = 0; i < num; i++) {
                AppControlItem item = batchAdapter.getItem(i);
                if (item != null && isChecked != item.isEnabled(switchType)) {
                    if (item.isShown(switchType) && switchType >= 0) {
                        boolean[] switches = item.switches;
                        if (switchType < switches.length) {
                            switches[switchType] ^= true;
                        }
                    }
                    if ((3 == switchType) && !item.isEnabled(switchType)) {
                        item.description = null;
                        AppControlRules.fillDescription(item);
                    }
                    if ((3 == switchType) && item.isEnabled(switchType)) {
                        item.description = null;
                    }
                }
            }
            batchAdapter.notifyDataSetChanged();
        }
        // Every non-null item is sent, not only the ones that changed.
        List<AppControlItem> arrayList = new ArrayList<>();
        CommonAdapter commonAdapter = adapter;
        if (commonAdapter != null) {
            int num = commonAdapter.getCount();
            for (int i = 0; i < num; i++) {
                AppControlItem item = (AppControlItem) commonAdapter.getItem(i);
                if (item != null) {
                    arrayList.add(item);
                }
            }
        }
        SmartAppControlUtils.InstanceFactory factory = SmartAppControlUtils.factory;
        Context appContext = SystemUtils.appContext;
        factory.get(appContext).updateAppControlData(switchType, arrayList);
        if (1 == switchType) {
            field = "AUT";
        } else if (2 == switchType) {
            field = "AW";
        } else if (3 == switchType) {
            field = "BG";
        } else {
            field = "";
        }
        // Unlike in applyItemSwitch, the stat record has no package, only the field code and the
        // checked state.
        String statParam = StatParams.constructParams(field, String.valueOf(isChecked));
        HwLog2.infoLog("BatchManuControlFragment", "statEID: 1025 json: " + statParam);
        NorleLor.statEventValues(1025, statParam);
    }

    /**
     * Sets a header box from the items for one type: checked only when every item reports
     * isEnabled, enabled when at least one reports isShown. An empty list leaves the box checked
     * and disabled. A list where A is enabled and shown and B is disabled gives unchecked and
     * enabled.
     */
    public final void updateCheckBoxes(int type, List itemList) {
        HwCheckBox hwCheckBox;
        boolean enableAll;
        boolean showAny = false;
        Iterator it = itemList.iterator();
        while (true) {
            if (it.hasNext()) {
                if (!((AppControlItem) it.next()).isEnabled(type)) {
                    enableAll = false;
                    break;
                }
            } else {
                enableAll = true;
                break;
            }
        }
        Iterator showIterator = itemList.iterator();
        while (showIterator.hasNext()) {
            if (((AppControlItem) showIterator.next()).isShown(type)) {
                showAny = true;
                break;
            }
        }
        // Types other than 1 to 3 find no box, so the results are computed but not applied.
        if (1 == type) {
            hwCheckBox = this.allAutoCheckBox;
        } else if (2 == type) {
            hwCheckBox = this.allAssociateCheckBox;
        } else if (3 == type) {
            hwCheckBox = this.allBackgroundCheckBox;
        } else {
            hwCheckBox = null;
        }
        if (hwCheckBox != null) {
            // The listener is taken off while the state is set and is then set back to this
            // fragment.
            hwCheckBox.setOnClickListener(null);
            hwCheckBox.setChecked(enableAll);
            hwCheckBox.setEnabled(showAny);
            hwCheckBox.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View v) {
        // A null view falls through to the same warning as a running load.
        if (!this.taskRunning && v != null) {
            HwCheckBox clickBox = v instanceof HwCheckBox ? (HwCheckBox) v : null;
            if (clickBox != null) {
                // Header ids open the bulk dialog and row ids take the single-item path; each
                // passes the matching type 1, 2 or 3, and other ids do nothing.
                switch (v.getId()) {
                    case R.id.check_box_all_auto:
                        showBatchConfirm(clickBox, 1);
                        return;
                    case R.id.check_box_all_associate:
                        showBatchConfirm(clickBox, 2);
                        return;
                    case R.id.check_box_all_background:
                        showBatchConfirm(clickBox, 3);
                        return;
                    case R.id.auto_checkbox: {
                        confirmItemSwitch(clickBox, 1);
                        return;
                    }
                    case R.id.associate_checkbox: {
                        confirmItemSwitch(clickBox, 2);
                        return;
                    }
                    case R.id.background_checkbox: {
                        confirmItemSwitch(clickBox, 3);
                        return;
                    }
                    default:
                        return;
                }
            }
        } else {
            HwLog2.warnLog("BatchManuControlFragment", " Progress is showing ,can't click the item isClickTaskRunning");
        }
    }
}
