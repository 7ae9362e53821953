/*
 * Runs deferred work for the power manager fragment, with the mode choosing one of five jobs:
 * scrolling the mode switch list to its bottom, registering for available-time updates, collapsing
 * a long super mode description, resetting reverse charge and dismissing the wait-charge dialog,
 * and refreshing the reverse charge switch. The collapse job pairs with PowerManagerClickListener:
 * it installs that listener with mode 5, so a tap on the collapsed text expands it again. Jobs
 * that read fragment fields throw when the field was never set.
 */
package app.power2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.battery.WaitChargeDialogHelper;
import app.charge.PowerTimeWatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import kotlin.jvm.internal.Intrinsics;

public final class PowerManagerRunnable implements Runnable {
    /**
     * 0 scrolls, 1 registers the time watcher, 2 collapses the super mode description, 3 resets
     * reverse charge; any other value refreshes the reverse charge switch.
     */
    public final int mode;
    public final PowerManagerFragment fragment;

    public PowerManagerRunnable(PowerManagerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        HwScrollView hwScrollView;
        switch (mode) {
            case 0:
                Fragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View view = fragment.getView();
                if (view != null && (hwScrollView = (HwScrollView) view.findViewById(R.id.power_mode_switch_scrollview)) != null) {
                    // The mode switch list scrolls to its bottom. This is skipped while the
                    // fragment has no view or the scroll view is absent.
                    hwScrollView.fullScroll(View.FOCUS_DOWN);
                    return;
                }
                return;
            case 1:
                PowerManagerFragment powerManagerFragment = this.fragment;
                Intrinsics.checkNotNullParameter(powerManagerFragment, "this$0");
                Context context = powerManagerFragment.appContext;
                if (context != null) {
                    // Each run gives PowerTimeWatcher a new PowerManagerTimeCallback bound to this
                    // fragment, and that is how time changes reach refreshAvailableTime.
                    PowerTimeWatcher.register(context, new PowerManagerTimeCallback(powerManagerFragment));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }
            case 2:
                PowerManagerFragment superModeFragment = this.fragment;
                Intrinsics.checkNotNullParameter(superModeFragment, "this$0");
                TextView textView = superModeFragment.superModeDescription;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("superModeDescription");
                    throw null;
                } else if (textView.getLineCount() > 1) {
                    View superModeArrow = superModeFragment.superPowerModeDescriptionArrowImage;
                    if (superModeArrow != null) {
                        superModeArrow.setVisibility(View.VISIBLE);
                        TextView descriptionToCollapse = superModeFragment.superModeDescription;
                        if (descriptionToCollapse == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("superModeDescription");
                            throw null;
                        }
                        // The single-line collapse with an end ellipsis and the visible arrow are
                        // what the mode 5 click undoes when it hides the arrow and clears single
                        // line.
                        descriptionToCollapse.setSingleLine(true);
                        TextView descriptionToEllipsize = superModeFragment.superModeDescription;
                        if (descriptionToEllipsize == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("superModeDescription");
                            throw null;
                        }
                        descriptionToEllipsize.setEllipsize(TextUtils.TruncateAt.END);
                        View textAndArrowLayout = superModeFragment.superModeContentTextAndArrowLayout;
                        if (textAndArrowLayout != null) {
                            // Mode 5 falls to PowerManagerClickListener's default branch, which
                            // expands this description.
                            textAndArrowLayout.setOnClickListener(new PowerManagerClickListener(superModeFragment, 5));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("superModeContentTextAndArrowLayout");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("superPowerModeDescriptionArrowImage");
                        throw null;
                    }
                } else {
                    return;
                }
            case 3:
                PowerManagerFragment reverseChargeFragment = this.fragment;
                Intrinsics.checkNotNullParameter(reverseChargeFragment, "this$0");
                View reverseSwitch = reverseChargeFragment.reverseChargeSwitch;
                if (reverseSwitch != null) {
                    // If reverseChargeSwitch is unset, nothing changes; if fragmentActivity is
                    // unset, the switch is already enabled and reverse charge already marked
                    // closed when the exception is thrown.
                    reverseSwitch.setEnabled(true);
                    reverseChargeFragment.setReverseChargeOpen(false);
                    FragmentActivity fragmentActivity = reverseChargeFragment.fragmentActivity;
                    if (fragmentActivity != null) {
                        WaitChargeDialogHelper.dismissWaitChargeDialog(fragmentActivity);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentActivity");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("reverseChargeSwitch");
                    throw null;
                }
            default:
                PowerManagerFragment switchRefreshFragment = this.fragment;
                Intrinsics.checkNotNullParameter(switchRefreshFragment, "this$0");
                switchRefreshFragment.refreshReverseChargeSwitch();
                return;
        }
    }
}
