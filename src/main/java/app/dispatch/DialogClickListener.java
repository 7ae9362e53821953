/*
 * Routes a dialog button click to one of thirteen actions picked by an integer type: types 0 to 11
 * each have a case, and any other value uses the default. Each case unpacks its own receiver and
 * input from the two untyped fields. So a listener must be built with a pair that fits that case's
 * casts, or the click throws ClassCastException. Most cases finish by refreshing a list or
 * dismissing a dialog after the work is done, and several report statistics events along the way.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.TwoStatePreference;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hihonor.netassistant.service.INetAssistantService;
import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyService;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.malicious.ui.RiskDetailSwitchCard;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentDialogActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.netapp.ui.LockScreenAppListActivity;
import com.hihonor.systemmanager.netassistant.ui.setting.FirstPackageSetFragment;
import com.hihonor.systemmanager.cyvemex.ui.setting.HwCustGlobalMeldaLiaFragmentImpl;
import com.hihonor.systemmanager.preventmode.DeleteWhiteNameTask;
import com.hihonor.systemmanager.preventmode.WhiteNameActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.pelnotia.AppStartupBridge;
import app.appcontrol.AppControlItem;
import app.brain.util.BrainUtils;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.helper2.CyveMexServiceHolder;
import app.hideicon.CallbackRouter;
import app.log.HwLog2;
import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;
import app.bravovia.PolicyItem;
import app.permission.util.PermissionUtils;
import app.privacy.InterceptNoticeCancelListener;
import app.privacy.PrivacyModeManager;
import app.privacy.PrivacyMomentDialogs;
import app.privacy.PrivacyMomentReport;
import app.privacy.PrivacyMomentUtils;
import app.cynerix.UninstalledTrashSetFragment;
import autostart.AutoStartSetting;
import app.stat.StatParams;
import app.toast.ToastUtils;
import appcontrol.AppControlAdapter;
import netapp.NetAppSearchFragment;
import netapp.cache.NetApp;
import cyvemex.presenter.NetAppListPresenter;
import bravovia.BravoViaUtils;
import kotlin.jvm.internal.Intrinsics;
import stat.client.NorleLor;

// Shared dialog click handler; the type selects which screen's action runs.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the case run by onClick; every value outside 0 to 11 reaches the default branch.
     */
    public final int type;
    /**
     * The object the chosen action works on, such as an activity, fragment, adapter or policy
     * item; its runtime type must fit the case's cast.
     */
    public final Object target;
    /**
     * Extra input for the action (a string, list, view, checkbox, context, item or activity,
     * depending on the case); several cases reject null through Kotlin null checks.
     */
    public final Object argument;

    /**
     * Stores all three values without checks, so a wrong pairing shows up only when the dialog is
     * clicked.
     */
    public DialogClickListener(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Runs the action for type; only cases 1 and 10 pass which on, and every other case ignores
     * which button was pressed.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0: {
                CyveMexMainActivity cyveMexMainActivity = (CyveMexMainActivity) this.target;
                String imsi = (String) this.argument;
                // An empty or null imsi only logs a warning, so no SMS is sent and no toast is
                // shown.
                if (TextUtils.isEmpty(imsi)) {
                    HwLog2.warnLog("CyveMexMainActivity", "no card message");
                } else {
                    Intrinsics.checkNotNullParameter(imsi, "imsi");
                    try {
                        // A missing service skips the send silently and a RemoteException is only
                        // logged; in both cases the toast below is still shown.
                        INetAssistantService service = CyveMexServiceHolder.getCyveMexService();
                        if (service != null) {
                            service.sendAdjustSMS(imsi);
                        }
                    } catch (RemoteException e) {
                        HwLog2.errorLog("CyveMexManager", "send adjustment message but it occurs remote exception!");
                    }
                    // makeText may return null, hence the check before show.
                    Toast toast = ToastUtils.makeText(cyveMexMainActivity, R.string.net_assistant_toast_manul_send_sms_Toast, Toast.LENGTH_SHORT);
                    if (toast != null) {
                        toast.show();
                    }
                }
                return;
            }
            case 1:
                VirusNotifyService.handleDialogClick((VirusNotifyService) this.target, (Context) this.argument, dialogInterface, which);
                return;
            case 2: {
                RiskDetailSwitchCard riskDetailSwitchCard = (RiskDetailSwitchCard) this.target;
                String key = (String) this.argument;
                TwoStatePreference preference;
                // key must be non-null, since equals is called on it. An unknown key leaves all
                // four switches unchanged but still reports the event and dismisses the dialog.
                if (key.equals("network_status_switch")) {
                    preference = riskDetailSwitchCard.networkSwitch;
                    preference.setChecked(false);
                } else if (key.equals("privacy_status_switch")) {
                    preference = riskDetailSwitchCard.privacySwitch;
                    preference.setChecked(false);
                } else if (key.equals("behavior_status_switch")) {
                    preference = riskDetailSwitchCard.behaviorSwitch;
                    preference.setChecked(false);
                } else if (key.equals("notify_status_switch")) {
                    preference = riskDetailSwitchCard.notifySwitch;
                    preference.setChecked(false);
                }
                // Reports the item type for key with state 0, matching the switch just turned off.
                riskDetailSwitchCard.reportStatusEvent(RiskDetailSwitchCard.getStatusItemType(key), 0);
                dialogInterface.dismiss();
                return;
            }
            case 3: {
                PrivacyMomentDialogActivity privacyMomentDialogActivity = (PrivacyMomentDialogActivity) this.target;
                CompoundButton checkBox = (HwCheckBox) this.argument;
                // Stores the ask-again flag as 1 when the box is checked and 0 otherwise; apply
                // writes it asynchronously.
                SharedPreferences.Editor editor = privacyMomentDialogActivity.getSharedPreferences("PRIVACY_MOMENT_KEY", Context.MODE_PRIVATE).edit();
                editor.putInt("check_Ask_Again_Flag", checkBox.isChecked() ? 1 : 0);
                editor.apply();
                // Dismisses the activity's own alert dialog rather than dialogInterface, then
                // opens the entrance screen with true.
                privacyMomentDialogActivity.alertDialog.dismiss();
                PrivacyMomentUtils.openEntranceActivity(privacyMomentDialogActivity, true);
                return;
            }
            case 4: {
                Context context = (Context) this.target;
                PrivacyMomentDialogs.DialogCallback dialogCallback = (PrivacyMomentDialogs.DialogCallback) this.argument;
                // exitDialog is a static field, so it must hold the showing dialog when this runs.
                PrivacyMomentDialogs.exitDialog.dismiss();
                HwLog.info("PrivacyMomentDialogUtils", "dialog dismiss");
                String moduleTag = PrivacyMomentUtils.logTag;
                ArrayList<String> packageNames = PrivacyModeManager.allowAppPackages;
                // Leaves privacy mode first, then announces state 0 to the activity states, the
                // launcher and the other receivers below, in this order.
                PrivacyModeManager.InstanceHolder.instance.exitPrivacyMoment();
                PrivacyMomentUtils.setActivityStates(0, context);
                PrivacyMomentUtils.sendLauncherBroadcast(0, context);
                // The boot broadcast goes to the fixed package only when its signature verifies;
                // otherwise the skip is just logged.
                if (!SignatureVerifyHelper.utils.getInstance(context).verifySignatureLegal(PermissionUtils.getPackageInfoByName(context, "com.tencent.mm"), "com.tencent.mm")) {
                    Logger2.logInfo(PrivacyMomentUtils.logTag, "the mm package is illegal");
                } else {
                    Intent intent = new Intent();
                    intent.setPackage("com.tencent.mm");
                    intent.setAction("android.intent.action.BOOT_COMPLETED");
                    context.sendBroadcast(intent);
                }
                PrivacyMomentUtils.sendSystemManagerBroadcast(0, context);
                Intent changeIntent = new Intent();
                changeIntent.setPackage("com.android.systemui");
                changeIntent.setAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
                changeIntent.putExtra("ACTION_PRIVACY_BONED_DATA", 0);
                // The system UI change broadcast carries 0 as its data and is sent with a
                // permission that receivers must hold.
                context.sendBroadcast(changeIntent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                Context appContext = SystemUtils.appContext;
                // Stays 0 when no app context exists, which makes the reported duration the whole
                // epoch time in seconds.
                long enterTime = 0L;
                if (appContext == null) {
                    Logger2.logDebug("PrivacyMomentEventUtils", "getEnterPrivacyMomentTime: failed, context is null");
                } else {
                    enterTime = appContext.getSharedPreferences("privacy_moment_enter_time", Context.MODE_PRIVATE).getLong("DURATION", 0L);
                }
                // Duration is whole seconds since entry: entered at 1,000,000 ms and exited at
                // 1,125,500 ms gives 125500 / 1000 = 125.
                NorleLor.statEventValues(2020, BrainUtils.constructParams("DURATION", String.valueOf((System.currentTimeMillis() - enterTime) / 1000L)));
                PrivacyMomentReport.reportScene2019Op2(1);
                // A non-null callback must be a CallbackRouter whose target is an
                // InterceptNoticeCancelListener, or the casts throw; it marks the exit as
                // confirmed on that listener's activity.
                if (dialogCallback != null) {
                    ((InterceptNoticeCancelListener) ((CallbackRouter) dialogCallback).target).activity.exitConfirmed = true;
                }
                // A context that is not an Activity keeps running, since only an Activity can be
                // finished.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return;
            }
            case 5: {
                AppControlAdapter appControlAdapter = (AppControlAdapter) this.target;
                AppControlItem appControlItem = (AppControlItem) this.argument;
                Intrinsics.checkNotNullParameter(appControlAdapter, "this$0");
                Intrinsics.checkNotNullParameter(appControlItem, "$item");
                // The list refreshes before the policy read. Stat 1024 reports policy[1..3] as
                // AUT, AW and BG and is skipped when no policy comes back or the params are null.
                appControlAdapter.notifyDataSetChanged();
                // policy must hold at least four entries, since indexes 1 to 3 are read; index 0
                // is never reported.
                AutoStartSetting appCtrlPolicy = AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(appControlItem.packageName);
                if (appCtrlPolicy != null) {
                    String statParam = StatParams.constructParams("PKG", appControlItem.packageName, "AUT", String.valueOf(appCtrlPolicy.policy[1]), "AW", String.valueOf(appCtrlPolicy.policy[2]), "BG", String.valueOf(appCtrlPolicy.policy[3]));
                    if (statParam != null) {
                        HwLog2.infoLog("AppControlAdapter", "statEID: 1024 json: " + statParam);
                        NorleLor.statEventValues(1024, statParam);
                    }
                }
                return;
            }
            case 6: {
                UninstalledTrashSetFragment uninstalledTrashSetFragment = (UninstalledTrashSetFragment) this.target;
                List list = (List) this.argument;
                // The clean is reported before cleanTrashes runs on list, with true as its second
                // argument.
                uninstalledTrashSetFragment.reportClean();
                uninstalledTrashSetFragment.cleanTrashes(list, true);
                return;
            }
            case 7: {
                PolicyItem policyItem = (PolicyItem) this.target;
                LockScreenAppListActivity lockScreenAppListActivity = (LockScreenAppListActivity) this.argument;
                Intrinsics.checkNotNullParameter(policyItem, "$appMobile");
                Intrinsics.checkNotNullParameter(lockScreenAppListActivity, "this$0");
                // The first BravoViaBean value follows isBackgroundAllowed: 1 when allowed, 0
                // otherwise. The second value is 1 in both.
                if (policyItem.isBackgroundAllowed()) {
                    BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(1, 1, policyItem.uidInfo.uid));
                } else {
                    BravoViaUtils.applyNetPolicies(new BravoViaUtils.BravoViaBean(0, 1, policyItem.uidInfo.uid));
                }
                // The net policy is already applied by now. A null adapter makes the helper throw
                // UninitializedPropertyAccessException, so the throw null line is never reached.
                BaseAdapter lockScreenAppListAdapter = lockScreenAppListActivity.adapter;
                if (lockScreenAppListAdapter != null) {
                    lockScreenAppListAdapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("lockScreenAppListAdapter");
                    throw null;
                }
            }
            case 8: {
                NetAppSearchFragment netAppSearchFragment = (NetAppSearchFragment) this.target;
                NetApp.AbstractInfo abstractInfo = (NetApp.AbstractInfo) this.argument;
                Intrinsics.checkNotNullParameter(netAppSearchFragment, "this$0");
                Intrinsics.checkNotNullParameter(abstractInfo, "$mobileInfo");
                NetAppListPresenter netAppListPresenter = netAppSearchFragment.policyManager;
                // policyManager must be set, or checkNotNull throws a NullPointerException before
                // any restriction is applied.
                Intrinsics.checkNotNull(netAppListPresenter);
                netAppListPresenter.restrictItemInBackground(abstractInfo);
                return;
            }
            case 9: {
                FirstPackageSetFragment firstPackageSetFragment = (FirstPackageSetFragment) this.target;
                View view = (View) this.argument;
                // The view must contain the count_day edit text, or findViewById returns null and
                // getText throws.
                Editable text = ((HwEditText) view.findViewById(R.id.count_day)).getText();
                // A null text does nothing at all, leaving the dialog open.
                if (text != null) {
                    String dayText = text.toString();
                    try {
                        // Text such as "15" sets startDay to 15. Empty or non-numeric text like
                        // "abc" is logged and leaves startDay as it was, yet the summaries still
                        // refresh and the dialog still closes.
                        firstPackageSetFragment.startDay = Integer.parseInt(dayText);
                    } catch (NumberFormatException e) {
                        HwLog2.errorLog("FirstPackageSetFragment", "Can not format the day.");
                    }
                    firstPackageSetFragment.refreshSummaries();
                    dialogInterface.dismiss();
                }
                return;
            }
            case 10:
                // Passes dialogInterface and which through so the fragment handles the button
                // itself.
                HwCustGlobalMeldaLiaFragmentImpl.handleDialogClick((HwCustGlobalMeldaLiaFragmentImpl) this.target, (String) this.argument,
                        dialogInterface, which);
                return;
            case 11: {
                WhiteNameActivity whiteNameActivity = (WhiteNameActivity) this.target;
                List phoneList = (List) this.argument;
                Intrinsics.checkNotNullParameter(whiteNameActivity, "this$0");
                Intrinsics.checkNotNullParameter(phoneList, "$phoneList");
                ThreadPoolExecutor executor = HsmExecutor.EXECUTOR;
                // Deletion runs as a named task on the shared executor, not on the click thread.
                HsmExecutor.executeTask("prevent_WhiteNameActivity", new DeleteWhiteNameTask(whiteNameActivity, phoneList, null));
                return;
            }
            // Handles every type not listed above, and casts target to app.appcontrol3.AppControlAdapter.
            default: {
                app.appcontrol3.AppControlAdapter autoStartAppAdapter = (app.appcontrol3.AppControlAdapter) this.target;
                AppControlItem appControlItem = (AppControlItem) this.argument;
                Intrinsics.checkNotNullParameter(autoStartAppAdapter, "this$0");
                Intrinsics.checkNotNullParameter(appControlItem, "$item");
                // Same flow as case 5, except that logging uses the adapter's own tag and a null
                // statParam fails the Kotlin null check and throws instead of being skipped.
                autoStartAppAdapter.notifyDataSetChanged();
                String packageName = appControlItem.packageName;
                AutoStartSetting appCtrlPolicy = AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(packageName);
                if (appCtrlPolicy != null) {
                    String statParam = StatParams.constructParams("PKG", packageName, "AUT", String.valueOf(appCtrlPolicy.policy[1]), "AW", String.valueOf(appCtrlPolicy.policy[2]),
                            "BG", String.valueOf(appCtrlPolicy.policy[3]));
                    String tag = autoStartAppAdapter.tag;
                    Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                    if (HwLog2.infoEnabled) {
                        // The log line is only built when info logging is on.
                        Log.i(HwLog2.logTag, tag + ':' + "statEID: 1024, json: " + statParam);
                    }
                    String[] values = new String[1];
                    Intrinsics.checkNotNullExpressionValue(statParam, "statParam");
                    // The parameters go out as a one-element array under event 1024.
                    values[0] = statParam;
                    NorleLor.statEventValues(1024, values);
                }
                return;
            }
        }
    }
}
