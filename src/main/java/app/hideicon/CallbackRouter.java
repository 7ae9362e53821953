/*
 * Adapts one stored object to many unrelated callback interfaces: scroll, measure and click
 * events, value changes from lists and dialogs, password-field changes, a disconnect task and an
 * OkHttp event-listener factory. Each callback casts target to the one type it expects, then
 * either forwards the event to it or writes the target's fields directly. Both fields are final
 * and set only in the constructor, so a router serves only the callbacks whose cast fits its
 * target. A mismatched non-null target makes the cast throw ClassCastException. Where kind
 * matters, the method tests it against a single value and sends every other kind to the default
 * branch.
 */
package app.hideicon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.library.widget.RollbackTopGridView;
import com.hihonor.notificationmanager.ui.NotificationBaseManagmentActivity;
import com.hihonor.notificationmanager.ui.NotificationListHolder;
import com.hihonor.notificationmanager.ui.NotificationSwitchListAdapter;
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseActivity;
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseFragment;
import com.hihonor.securitycenter.antivirus.utils.event.UserBehaviorInfo;
import com.hihonor.securitycenter.applock.view.PinEditText;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionFragment;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.autoclean.DeepScanController;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.BasePhotoGridFragment;
import com.hihonor.systemmanager.netassistant.traffic.leisuretraffic.LeisureTrafficSettingsActivity;
import com.hihonor.systemmanager.netassistant.ui.setting.FirstPackageSetFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnContainerMeasuredCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hnprogresschart.widget.HnHorizontalProgressChart;
import com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexerOverlayAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRollbackRuleDetector;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.cyvemex.ui.ManualAdjustDialog;
import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.log2.Logger2;
import security.lock.LockType;
import app.user.UserState;
import app.user2.UserHandleUtils;
import applock.password.AbsPasswordFragment;
import applock.password.PinSetupFragment;
import app.search.KeywordMatcher;
import view.listener.OnValueChangeListener;
import tasks.DisconnectTask;
import app.privacy.PrivacyMomentDialogs;
import format.SizeFormatter;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

public final class CallbackRouter implements HideAppPickDialog.ListChangeListener, HwRollbackRuleDetector.RollBackScrollListener, NotificationListHolder.SelectionListener, NotificationSwitchListAdapter.ListOwner, SuperNotificationBaseFragment.BaseFragmentListener, PinEditText.OnPinEnteredListener, KeywordMatcher.MatchCondition, RiskAppDetailActivity.RiskDetailCallback, HnContainerMeasuredCallBack, PrivacyMomentDialogs.DialogCallback, DeepScanController.ScanResultListener, OnValueChangeListener, DisconnectTask, ManualAdjustDialog.OnValueSetListener, HwScrollbarView.OnFastScrollListener, HnBubblePop.OnBubbleDismissListener, HwRecyclerView.OnItemClickListener, EventListener.Factory {
    // kind selects which target a callback shared by several listener types serves
    public final int kind;
    /**
     * Held as Object and cast again on every call, with no type check first, so whoever builds the
     * router must pair each kind with a target of the matching class.
     */
    public final Object target;

    public CallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns true unless UserHandleUtils.isSystemUser() is true and both mode flags are false.
     * For example, the system user in full screen gives false, and a non-system user gives true in
     * any mode. The two flags are read from static fields at call time rather than queried.
     */
    @Override
    public final boolean test() {
        boolean isOwnerUser = UserHandleUtils.isSystemUser();
        boolean isInMultiWindow = FragmentUtils.isInMultiWindow;
        boolean isInFreeform = FragmentUtils.isInFreeform;
        return !isOwnerUser || isInMultiWindow || isInFreeform;
    }

    @Override
    public final void execute() {
        com.hihonor.brain.BrainClient brain = (com.hihonor.brain.BrainClient) target;
        HwLog2.infoLog("HoDecisionUtil", "BrainClient executeTrigger : com.hihonor.systemmanager.CANCEL_PERFORMANCE_SELECT");
        // The cancel trigger is sent before the client disconnects.
        brain.executeTrigger("com.hihonor.systemmanager.CANCEL_PERFORMANCE_SELECT", null);
        brain.disconnect();
    }

    /**
     * The rollback detector gets the grid's offset from the static
     * RollbackTopGridView.getScrollOffset helper each time it asks, so nothing is cached here.
     */
    @Override
    public final int getScrollYDistance() {
        return RollbackTopGridView.getScrollOffset((RollbackTopGridView) target);
    }

    /**
     * A maxPasswordLength of 6 or less counts as short. While a password is being set (PinSetupFragment), 6 updates the
     * button, while 7 does so only for LockType.NUMBER.
     */
    public final void onPinChanged() {
        AbsPasswordFragment fragment = (AbsPasswordFragment) target;
        int shortPin = fragment.maxPasswordLength <= 6 ? 1 : 0;
        if (fragment instanceof PinSetupFragment && (shortPin != 0 || fragment.lockType == LockType.NUMBER)) {
            // Other AbsPasswordFragment subclasses pass through untouched, so only a
            // PinSetupFragment target ever has its switch button refreshed here.
            fragment.updateSwitchButton();
        }
    }

    /**
     * Kind 15 hands the value to LeisureTrafficSettingsActivity's static helper, which takes limit
     * before unit. Every other kind treats the target as a FirstPackageSetFragment and converts
     * the limit to a byte total itself.
     */
    @Override
    public final void onValueSet(String unit, float limit) {
        switch (kind) {
            case 15:
                LeisureTrafficSettingsActivity.onLimitValueChanged((LeisureTrafficSettingsActivity) target, limit, unit);
                return;
            default: {
                FirstPackageSetFragment fragment = (FirstPackageSetFragment) target;
                // packageLimit and unit are written before the unit type is checked, so the new
                // limit and unit are kept on every branch, including the one that leaves
                // packageTotal alone.
                fragment.packageLimit = limit;
                fragment.unit = unit;
                float value;
                float factor;
                // Unit type 0 multiplies by 1,048,576, so 1.5 gives 1,572,864 bytes. Type 1
                // multiplies by 1,073,741,824, so 2 gives 2,147,483,648. The product is a float
                // with a 24-bit mantissa, so large limits round to a multiple of a power of two.
                // Any other type keeps the old packageTotal, but the summary is still refreshed.
                if (fragment.getUnitType() == 0) {
                    value = fragment.packageLimit;
                    factor = 1.048576E06F;
                    // The long cast truncates toward zero. For example, 0.3 becomes the float
                    // product 314572.8125, which is stored as 314572.
                    fragment.packageTotal = (long) (value * factor);
                } else if (fragment.getUnitType() != 1) {
                    HwLog2.infoLog("FirstPackageSetFragment", "There is no other unit type");
                } else {
                    value = fragment.packageLimit;
                    factor = 1.0737418E09F;
                    fragment.packageTotal = (long) (value * factor);
                }
                fragment.refreshSummaries();
                return;
            }
        }
    }

    /**
     * Kind decides which of two activity types the target is cast to, and each type has its own
     * method name for the refresh. Kind 2 with a SuperNotificationBaseActivity target would throw
     * ClassCastException.
     */
    public final void refreshSearchData() {
        switch (kind) {
            case 2:
                ((NotificationBaseManagmentActivity) target).refreshSearchData();
                return;
            default:
                ((SuperNotificationBaseActivity) target).updateSearchData();
                return;
        }
    }

    /**
     * OkHttp's Util.asFactory wraps the stored listener in a factory that hands back that same
     * listener, so every Call gets the one shared EventListener instance.
     */
    @Override
    public final EventListener create(Call call) {
        return Util.asFactory((EventListener) target).create(call);
    }

    @Override
    public final void onValueChanged(long selectedSize, long totalSize, boolean checked, int selectedCount) {
        BasePhotoGridFragment fragment = (BasePhotoGridFragment) target;
        // getString below needs the fragment attached, so a detached fragment only logs and none
        // of its views or fields change.
        if (fragment.getActivity() == null) {
            HwLog2.errorLog("BasePhotoGridFragment", "OnSizeChangeListener, the fragment is detached!");
        } else {
            fragment.unusedFlag = checked;
            RecyclerView gridView = fragment.gridView;
            RecyclerView.ViewHolder holder = null;
            RecyclerView.LayoutManager layoutManager;
            if (gridView != null) {
                layoutManager = gridView.getLayoutManager();
            } else {
                layoutManager = null;
            }
            // instanceof is false for a null layout manager, so the current-group update runs only
            // when gridView exists and uses a GridLayoutManager.
            boolean isGrid = layoutManager instanceof GridLayoutManager;
            boolean hasSelection = true;
            if (isGrid) {
                // On an empty grid the first visible position is RecyclerView.NO_POSITION (-1),
                // and findViewHolderForAdapterPosition then returns null, so updateCurrentGroup
                // must accept a null holder.
                int findFirstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                fragment.updateCurrentGroup(gridView != null ? gridView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition) : holder, true);
            }
            HwCheckBox selectAllBox = fragment.selectAllBox;
            if (selectAllBox != null) {
                selectAllBox.setChecked(checked);
            }
            TextView sizeView = fragment.sizeView;
            if (sizeView != null) {
                // The size label shows totalSize, while the delete button below shows
                // selectedSize, both formatted by SizeFormatter.
                sizeView.setText(SizeFormatter.formatSize(totalSize));
            }
            HwButton deleteButton = fragment.deleteButton;
            if (deleteButton != null) {
                deleteButton.setText(fragment.getString(R.string.delete_select, SizeFormatter.formatSize(selectedSize)));
                // hasSelection is always true here, so the button is enabled exactly when
                // selectedCount is positive. A count of 0 or less disables it.
                deleteButton.setEnabled(selectedCount <= 0 ? false : hasSelection);
            }
        }
    }

    /**
     * Stores the badge state, relays out the icon, and reports feedback only when the stored state
     * changed. false to true reports type 1, true to false reports type 3, and a repeated value
     * reports nothing.
     */
    public final void onRiskIconChanged(boolean isShowBadge) {
        RiskAppDetailActivity fragment = (RiskAppDetailActivity) target;
        ViewGroup.LayoutParams fullWidthParams = RiskAppDetailActivity.fullWidthLayoutParams;
        Logger2.logInfo("RiskAppDetailActivity", "UpdateIconCallBack: isShowBadge: " + isShowBadge);
        boolean wasRestricted = fragment.isRestricted;
        fragment.isRestricted = isShowBadge;
        fragment.updateIconLayout();
        // isRestricted is read again after updateIconLayout, so the comparison uses whatever value
        // the field holds once the relayout is done.
        boolean isRestricted = fragment.isRestricted;
        if (wasRestricted != isRestricted) {
            int feedbackType = isRestricted ? 1 : 3;
            AppBehaviorDataHelper.getInstance().reportFeedBackData(new UserBehaviorInfo(fragment.packageName, feedbackType));
        }
    }

    /**
     * Passes the dismissal to the chart's static onBubbleDismissed; nothing here depends on kind.
     */
    @Override
    public final void onDismissed() {
        HnHorizontalProgressChart.onBubbleDismissed((HnHorizontalProgressChart) target);
    }

    @Override
    public final void onFinishMeasure() {
        MainActivity activity = (MainActivity) target;
        // The new height is stored in containerHeight first, so further measures at the same
        // height do nothing. Clone users are always skipped.
        if (activity.containerHeight != activity.blurPattern.getTopContainerHeight() && !UserState.IS_CLONE_USER) {
            activity.containerHeight = activity.blurPattern.getTopContainerHeight();
            // Position 0 re-pads the permission list, 1 re-pads the application list, and any
            // other position only records the new height.
            int selectedPosition = activity.selectedPosition;
            if (selectedPosition != 0) {
                if (selectedPosition == 1) {
                    ApplicationFragment applicationFragment = activity.applicationFragment;
                    if (applicationFragment != null) {
                        applicationFragment.applyListPadding();
                    }
                }
            } else {
                PermissionFragment permissionFragment = activity.permissionFragment;
                if (permissionFragment != null) {
                    HnBlurBasePattern blurPattern = permissionFragment.blurPattern;
                    if (blurPattern != null) {
                        com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView recyclerView = permissionFragment.recyclerView;
                        if (recyclerView != null) {
                            blurPattern.setPaddingForView(recyclerView);
                            // atTop is consumed once: after the padding changes, the list scrolls
                            // smoothly to the first item and the flag is cleared, so later height
                            // changes do not scroll again unless atTop is set anew.
                            if (permissionFragment.atTop) {
                                permissionFragment.recyclerView.smoothScrollToPosition(0);
                                permissionFragment.atTop = false;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onItemClick(View view, int position, long id) {
        // The boolean from f is returned unchanged as the click result.
        return AlphaIndexerOverlayAdapter.f((AlphaIndexerOverlayAdapter) target, view, position, id);
    }

    /**
     * Kind 18 treats the target as a ScrollView and every other kind as an AbsListView; position,
     * total and ratio pass through unchanged.
     */
    @Override
    public final void onFastScrollChanged(int position, int total, float ratio) {
        switch (kind) {
            case 18:
                HnPatternHelper.i((ScrollView) target, position, total, ratio);
                return;
            default:
                HnPatternHelper.g((AbsListView) target, position, total, ratio);
                return;
        }
    }
}
