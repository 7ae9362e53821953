/*
 * Handles a click on a row of one of two lists, chosen by the constructor used: type 0 serves the
 * hide-app picker and type 1 serves the risk-app list. Both constructors store the adapter,
 * position and two row objects in untyped fields that onClick casts back by type. In the picker
 * branch a tap toggles the app's checked flag, caps selections at 100, keeps selectedApps in step
 * when multiSelect is off, and refreshes the picker dialog title. In the risk branch a tap
 * restricts the app, moves its row from the unrestricted list to the restricted list with matching
 * RecyclerView notices, and records a statistic.
 */
package app.hideapp;

import android.app.AlertDialog;
import android.view.View;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.malicious.ui.RiskContainerActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.toast.ToastUtils;

import java.util.Iterator;
import java.util.List;

import app.risk.MaliciousAppManager;
import app.hideicon.CallbackRouter;
import app.hideicon.HideAppPickDialog;
import app.log2.Logger2;
import app.hideapp.bean.AppInfo2;

public final class AppItemClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0 for the picker row, anything else (1 here) for the risk row.
     */
    public final int type;
    public final Object owner;
    public final int position;
    public final Object item;
    public final Object holder;
    public AppItemClickListener(RiskContainerActivity.RiskAppAdapter adapter,
                                int position, RiskContainerActivity.AppViewHolder holder,
                                RiskContainerActivity.AppItem appItem) {
        this.type = 1;
        this.owner = adapter;
        this.position = position;
        // For the risk row, item holds the AppViewHolder and holder holds the AppItem; onClick
        // casts them in that order.
        this.item = holder;
        this.holder = appItem;
    }
    public AppItemClickListener(HideAppListAdapter adapter, AppInfo2 app, HwCheckBox checkBox, int position) {
        this.type = 0;
        this.owner = adapter;
        this.item = app;
        this.holder = checkBox;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                {
                    HideAppListAdapter adapter = (HideAppListAdapter) owner;
                    AppInfo2 appInfo = (AppInfo2) item;
                    HwCheckBox extraData = (HwCheckBox) holder;
                    int position = this.position;
                    // The new state inverts the model flag, so the model, not the checkbox,
                    // decides what a tap does.
                    boolean isChecked = !appInfo.checked;
                    // Only new selections are blocked: with 100 apps checked, tapping an unchecked
                    // app resets its box and shows the tip, while tapping a checked one still
                    // unchecks it.
                    if (adapter.getSelectedCount() > 99 && !appInfo.checked) {
                        Logger2.logDebug("AppListAdapter", "up to 100 applications can be selected");
                        extraData.setChecked(false);
                        String tips = adapter.activity.getResources()
                                .getString(R.string.hide_app_select_max_tip, 100);
                        ToastUtils.showToast(adapter.activity, tips);
                    } else {
                        // When multiSelect is off, the app is removed here and appended again
                        // below, whether it ends up checked or not, so a repeated tap moves it to
                        // the end instead of adding it twice.
                        if (!adapter.multiSelect && adapter.selectedApps.contains(appInfo)) {
                            adapter.selectedApps.remove(appInfo);
                        }
                        extraData.setChecked(isChecked);
                        appInfo.checked = isChecked;
                        // Puts appInfo back into the same slot, leaving the list order unchanged.
                        adapter.apps.remove(position);
                        adapter.apps.add(position, appInfo);
                        if (!adapter.multiSelect) {
                            adapter.selectedApps.add(appInfo);
                        }
                        if (adapter.selectionListener != null) {
                            // The title pairs the selected count with the total and is built after
                            // the flag change above.
                            String title = adapter.buildSelectionTitle();
                            // Assumes the listener came from setSelectionListener as a
                            // CallbackRouter whose target is the picker dialog; the title is
                            // stored on the dialog and also pushed to its AlertDialog when one
                            // exists.
                            HideAppPickDialog dialog = (HideAppPickDialog) ((CallbackRouter) adapter.selectionListener).target;
                            dialog.title = title;
                            AlertDialog alertDialog = dialog.dialog;
                            if (alertDialog != null) {
                                alertDialog.setTitle(title);
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    RiskContainerActivity.RiskAppAdapter adapter = (RiskContainerActivity.RiskAppAdapter) owner;
                    int position = this.position;
                    RiskContainerActivity.AppViewHolder viewHolder = (RiskContainerActivity.AppViewHolder) item;
                    RiskContainerActivity.AppItem appItem = (RiskContainerActivity.AppItem) holder;
                    // The rows are inflated by the activity, so the row's context is the activity.
                    RiskContainerActivity activity = (RiskContainerActivity) viewHolder.itemView.getContext();
                    // A stale position means the row was already removed by an earlier click.
                    if (position >= adapter.items.size()) {
                        Logger2.logWarn("RiskContainerActivity", "Click too quick");
                    } else {
                        // Disables this row's restrict button, marks the app restricted in the
                        // manager and resets every risk entry's restrictStatus to 0 before the row
                        // moves.
                        viewHolder.restrictButton.setEnabled(false);
                        MaliciousAppManager.getInstance().setRestricted(appItem.packageName, true);
                        Iterator<MaliInfoBean> iterator = appItem.maliInfos.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().restrictStatus = 0;
                        }
                        // The row leaves the unrestricted list; if that empties it the
                        // unrestricted header is hidden, and the restricted header is shown
                        // because it now has an item.
                        adapter.items.remove(position);
                        if (adapter.items.isEmpty()) {
                            activity.unrestrictedTag.setVisibility(View.GONE);
                        }
                        activity.restrictedTag.setVisibility(View.VISIBLE);
                        // Rows from position to the end are marked changed so they rebind at their
                        // new positions. Example: 5 items, removing position 2 leaves 4 and
                        // changes 2 rows from 2; removing position 4 leaves position equal to the
                        // size, so the call is skipped.
                        adapter.notifyItemRemoved(position);
                        if (position != adapter.items.size()) {
                            adapter.notifyItemRangeChanged(position, adapter.items.size() - position);
                        }
                        // Refreshes the new last row of the unrestricted list through the
                        // activity's unrestrictedAdapter whenever rows remain.
                        if (adapter.items.size() > 0) {
                            activity.unrestrictedAdapter.notifyItemChanged(adapter.items.size() - 1);
                        }
                        appItem.restricted = true;
                        // Appends to the restricted list: growing from 2 to 3 items gives
                        // lastIndex 2, so row 1 is marked changed and row 2 inserted; a first item
                        // (lastIndex 0) only gets the insert.
                        activity.restrictedItems.add(appItem);
                        int lastIndex = activity.restrictedItems.size() - 1;
                        if (lastIndex > 0) {
                            activity.restrictedAdapter.notifyItemChanged(lastIndex - 1);
                        }
                        activity.restrictedAdapter.notifyItemInserted(lastIndex);
                        List<MaliInfoBean> maliInfos = appItem.maliInfos;
                        MaliInfoBean bean;
                        int category;
                        // The statistic's category comes from the first risk entry when there is
                        // one, otherwise 302 is used.
                        if (maliInfos != null && maliInfos.size() > 0 && (bean = maliInfos.get(0)) != null) {
                            category = bean.category;
                        } else {
                            category = 302;
                        }
                        AntiVirusTools.statRiskConst(appItem.packageName, "control_center", 4013, category, 1);
                    }
                    return;
                }
        }
    }
}
