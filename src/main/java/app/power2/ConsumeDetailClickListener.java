/*
 * Routes a view click to one of several unrelated screens. The kind given at construction picks
 * the behavior, and target is cast to the type that kind expects. Kind 0 switches a fragment's app
 * histogram between its first nine rows and the full list, and swaps which of the more and
 * collapse views is visible. Kind 1 opens the display settings, kind 2 delegates to the
 * soft-consumption activity, and kind 3 finishes an action mode. Any other kind opens a tips
 * screen from a service and then dismisses that service's dialog. If kind and target do not match,
 * the click fails with a ClassCastException.
 */
package app.power2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.log.HwLog2;
import com.hihonor.systemmanager.power.ui.ConsumeDetailFragment;
import com.hihonor.systemmanager.power.ui.DetailOfHardConsumptionActivity;
import com.hihonor.systemmanager.power.ui.DetailOfSoftConsumptionActivity;
import com.hihonor.systemmanager.power.ui.HistogramAdapter;
import com.hihonor.systemmanager.preventmode.WhiteNameActivity;
import com.hihonor.systemmanager.spacecleanner.service.DecisionReceiverService;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ConsumeDetailClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, 2 and 3 each have their own branch, and every other
     * value falls to the default.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; its runtime type must match kind or the cast in
     * onClick throws.
     */
    public final Object target;

    public ConsumeDetailClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConsumeDetailFragment fragment = (ConsumeDetailFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A true screenOnFlag means the full list is showing, so this click collapses it
                // to nine rows; false means the click expands it.
                if (fragment.screenOnFlag) {
                    List<ConsumeLevelHardwareInfo> usageList = fragment.getUsageList();
                    if (usageList != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        HwLog2.infoLog("ConsumeDetailFragment", stringBuilder.append("initBottomDes notifyItemRangeInserted ").append(fragment.screenOnFlag).toString());
                        HistogramAdapter histogramAdapter = fragment.histogramAdapter;
                        if (histogramAdapter != null) {
                            // Passes the whole list plus its first nine entries as the visible
                            // part; subList(0, 9) needs at least nine entries.
                            histogramAdapter.updateData(usageList, usageList.subList(0, 9));
                        }
                        RecyclerView.Adapter adapter = fragment.histogramAdapter;
                        if (adapter != null) {
                            // Collapsing refreshes every row instead of announcing a removed
                            // range.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The flag changes only after the adapter update, so the log line above prints
                    // the state before the click.
                    fragment.screenOnFlag = false;
                    View moreView = fragment.appListMoreView;
                    if (moreView != null) {
                        moreView.setVisibility(View.VISIBLE);
                    }
                    View collapseView = fragment.appListCollapseView;
                    if (collapseView != null) {
                        collapseView.setVisibility(View.GONE);
                    }
                    return;
                }
                List<ConsumeLevelHardwareInfo> usageList = fragment.getUsageList();
                if (usageList != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    HwLog2.infoLog("ConsumeDetailFragment", stringBuilder.append("initBottomDes notifyItemRangeInserted ").append(fragment.screenOnFlag).toString());
                    // Rows past the first nine are new to the adapter; with 14 entries this gives
                    // 5, announced as inserted starting at position 9.
                    int insertedCount = usageList.size() - 9;
                    HistogramAdapter histogramAdapter = fragment.histogramAdapter;
                    if (histogramAdapter != null) {
                        // Both arguments are the full list, so every row becomes visible.
                        histogramAdapter.updateData(usageList, usageList);
                    }
                    RecyclerView.Adapter adapter = fragment.histogramAdapter;
                    if (adapter != null) {
                        // Announces only the appended rows instead of refreshing the whole list.
                        adapter.notifyItemRangeInserted(9, insertedCount);
                    }
                }
                fragment.screenOnFlag = true;
                View moreView = fragment.appListMoreView;
                if (moreView != null) {
                    moreView.setVisibility(View.GONE);
                }
                View collapseView = fragment.appListCollapseView;
                if (collapseView != null) {
                    collapseView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 1:
                DetailOfHardConsumptionActivity detailOfHardConsumptionActivity = (DetailOfHardConsumptionActivity) this.target;
                Intrinsics.checkNotNullParameter(detailOfHardConsumptionActivity, "this$0");
                Intent intent = new Intent();
                // The explicit package limits the lookup to the settings app; if no activity
                // matches, startActivity throws ActivityNotFoundException, which is logged and
                // swallowed.
                intent.setAction("android.settings.DISPLAY_SETTINGS");
                intent.setPackage("com.android.settings");
                try {
                    detailOfHardConsumptionActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog("DetailOfHardConsumptionActivity", "ActivityNotFoundException:screenSettingBtn to start setting activity");
                    return;
                }
            case 2:
                // Kind 2 hands the click entirely to the activity's own handler.
                DetailOfSoftConsumptionActivity.handleClick((DetailOfSoftConsumptionActivity) this.target);
                return;
            case 3:
                WhiteNameActivity.ActionModeController controller = (WhiteNameActivity.ActionModeController) this.target;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                ActionMode actionMode = controller.actionMode;
                // Nothing happens when no action mode is active.
                if (actionMode != null) {
                    actionMode.finish();
                    return;
                }
                return;
            default:
                DecisionReceiverService decisionReceiverService = (DecisionReceiverService) this.target;
                Intrinsics.checkNotNullParameter(decisionReceiverService, "this$0");
                try {
                    // An implicit action limited to one package asks the tips app to open the
                    // feature entry named by the featureID extra.
                    Intent tipsIntent = new Intent("com.hihonor.tips.JUMP_TO_TIPS");
                    tipsIntent.addCategory("android.intent.category.DEFAULT");
                    tipsIntent.setPackage("com.hihonor.suggestion");
                    tipsIntent.putExtra("featureID", "SF-10044807_f001");
                    // The caller is a Service, not an Activity, so the launch needs a new task.
                    tipsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    decisionReceiverService.startActivity(tipsIntent);
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog("DecisionReceiverService", "enterHwMagicManual start activity fail!");
                }
                // The dialog is dismissed whether or not the launch succeeded, because the catch
                // above does not return.
                Dialog dialog = decisionReceiverService.dialog;
                if (dialog != null && dialog.isShowing()) {
                    Dialog dialogToDismiss = decisionReceiverService.dialog;
                    if (dialogToDismiss != null) {
                        dialogToDismiss.dismiss();
                    }
                }
                return;
        }
    }
}
