/*
 * A Runnable that carries one target object and one int and, when run, performs one of nine
 * updates selected by type, casting target to the class that type expects. The updates cover
 * lock-screen settings, fan-out of mode changes to permission listeners, auth success, indexer
 * padding, a selected-item counter, scan summary text and a red tip, the reverse-charge switch,
 * and a view passed to HnPatternHelper. A type and target that do not match fail with
 * ClassCastException at run time, so constructors and posts must pair them consistently.
 */
package app.notification.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

import java.util.HashSet;

import app.applock3.BiometricAuthFragment;
import app.battery.WaitChargeDialogHelper;
import app.lockstatus.LockStatusManager;
import app.permission.listener.PermissionOpListener;
import entry.ScanState;
import entry.VirusScanEntry;
import kotlin.jvm.internal.Intrinsics;

public final class ViewUpdateTask implements Runnable {
    public final int type;
    public final Object target;
    public final int value;

    /**
     * Note the argument order: value comes before type.
     */
    public ViewUpdateTask(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    /**
     * Fixes type to 6, the summary-text update for a VirusScanEntry.
     */
    public ViewUpdateTask(int value, VirusScanEntry entry) {
        this.type = 6;
        this.value = value;
        this.target = entry;
    }

    public final void run() {
        CharSequence text;
        int type = this.type;
        // enabled and newCount are shared defaults, used only by cases 8 and 5.
        boolean enabled = true;
        int newCount = 0;
        switch (type) {
            case 0:
                LockScreenPreference.applyNewLockScreenSetting((LockScreenPreference) this.target, this.value);
                return;
            case 1: {
                LockStatusManager manager = (LockStatusManager) this.target;
                int value = this.value;
                // The copy and every post happen while holding the listeners lock. The HashSet
                // also collapses duplicates, so each distinct listener receives exactly one type 2
                // task carrying the same value.
                synchronized (manager.listeners) {
                    // notify a snapshot of the listeners on the handler thread
                    for (PermissionOpListener listener : new HashSet<>(manager.listeners)) {
                        manager.handler.post(new ViewUpdateTask(value, 2, listener));
                    }
                    return;
                }
            }
            case 2:
                ((PermissionOpListener) this.target).onModeChanged(this.value);
                return;
            case 3: {
                BiometricAuthFragment fragment = (BiometricAuthFragment) this.target;
                int value = this.value;
                // value is passed through to notifyAuthSuccess unchanged.
                fragment.notifyAuthSuccess(value);
                return;
            }
            case 4: {
                ApplicationFragment fragment = (ApplicationFragment) this.target;
                int value = this.value;
                View indexerContainer = fragment.indexerContainer;
                // Only the top padding changes, to value; start, end and bottom padding are kept.
                indexerContainer.setPaddingRelative(indexerContainer.getPaddingStart(), value, fragment.indexerContainer.getPaddingEnd(), fragment.indexerContainer.getPaddingBottom());
                return;
            }
            case 5: {
                PermissionSettingFragment.CountTask task = (PermissionSettingFragment.CountTask) this.target;
                int value = this.value;
                PermissionSettingFragment fragment = task.fragment;
                // A value of 1 decrements the count but never below 0, and any other value
                // increments it. For example, a count of 0 with value 1 stays 0, and a count of 3
                // with value 2 becomes 4.
                if (value == 1) {
                    int selectedCount = fragment.selectedCount;
                    if (selectedCount > 0) {
                        newCount = selectedCount - 1;
                    }
                } else {
                    newCount = fragment.selectedCount + 1;
                }
                fragment.selectedCount = newCount;
                fragment.updateCountView();
                return;
            }
            case 6: {
                int value = this.value;
                VirusScanEntry entry = (VirusScanEntry) this.target;
                Intrinsics.checkNotNullParameter(entry, "this$0");
                // A zero or negative count shows the no-risk string. A positive count such as 3
                // picks the plural form of found_risk_notify formatted with 3.
                if (value <= 0) {
                    TextView summaryView = entry.summaryView;
                    if (summaryView != null) {
                        Context context = entry.context;

                        // Without a context, the summary text is set to null, which clears it.
                        if (context != null) {
                            text = context.getString(R.string.main_screen_no_risk_notify_title);
                        } else {
                            text = null;
                        }
                        summaryView.setText(text);
                    }
                } else {
                    CharSequence quantityText;
                    TextView summaryView = entry.summaryView;
                    if (summaryView != null) {
                        Context context = entry.context;
                        if (context != null) {
                            Resources res = context.getResources();
                            if (res != null) {
                                quantityText =
                                        res.getQuantityString(R.plurals.found_risk_notify, value, Integer.valueOf(value));
                            } else {
                                quantityText = null;
                            }
                        } else {
                            quantityText = null;
                        }

                        summaryView.setText(quantityText);
                    }
                }
                return;
            }
            case 7: {
                ScanState state = (ScanState) this.target;
                int value = this.value;
                Intrinsics.checkNotNullParameter(state, "this$0");
                // The count is stored before the view check, so it updates even when redTipView is
                // null.
                state.virusCount = value;
                View redTipView = state.redTipView;
                if (redTipView != null) {
                    if (value <= 0) {
                        // The view is only set visible when it is not already, but it is re-laid
                        // out on every positive count.
                        redTipView.setVisibility(View.GONE);
                    } else {
                        if (redTipView.getVisibility() != View.VISIBLE) {
                            redTipView.setVisibility(View.VISIBLE);
                        }
                        redTipView.requestLayout();
                    }
                }
                return;
            }
            case 8: {
                PowerManagerFragment fragment = (PowerManagerFragment) this.target;
                int value = this.value;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View reverseChargeSwitch = fragment.reverseChargeSwitch;
                // Both fields must be set before this runs; otherwise an
                // UninitializedPropertyAccessException is thrown.
                if (reverseChargeSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reverseChargeSwitch");
                    throw null;
                }
                reverseChargeSwitch.setEnabled(true);
                // Only value 1 opens reverse charge; the switch is re-enabled whatever the value.
                if (value != 1) {
                    enabled = false;
                }
                // setReverseChargeOpen runs before fragmentActivity is checked, so the state has
                // already changed if that check throws.
                fragment.setReverseChargeOpen(enabled);
                FragmentActivity fragmentActivity = fragment.fragmentActivity;
                if (fragmentActivity != null) {
                    WaitChargeDialogHelper.dismissWaitChargeDialog(fragmentActivity);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("fragmentActivity");
                    throw null;
                }
            }
            default: {
                View view = (View) this.target;
                // The view and value are handed to HnPatternHelper.h unchanged.
                HnPatternHelper.h(this.value, view);
                return;
            }
        }
    }
}
