/*
 * Shows a non-cancelable overlay alert that warns the user about a risky installed package, then
 * turns the button the user picks into a callback result and a risk event report. A caller fills a
 * Builder, calls build(), and then calls show(). show() picks the title and text from the risk
 * type and path id, and getDialogStyle builds the dialog. Taps on the two buttons go through
 * onClick to positiveClick or negativeClick. For path id 2300005, declining can open a second
 * restrict dialog whose lambdas carry a scene string into their own handlers. The checkbox flag
 * mIsNeedRemind is shared by all paths: it goes to every VirusNotifyCallback.onResult call and is
 * recorded as the hint state of every reported event.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import app.helper.SystemHelper;
import appinfo.AppInfo2;
import app.risk.MaliInfoModel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.event.RiskEventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.UserBehaviorInfo;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class VirusNotifyDialog implements DialogInterface.OnClickListener {
    private static final String TAG = "VirusNotifyDialog";
    /**
     * Inflated in show() and null until then, so onCheckboxClick depends on show() having run.
     */
    private HwCheckBox mCheckBox;
    private Context mContext;
    private AlertDialog mVirusDialog;
    private VirusNotifyService.VirusNotifyCallback mVirusNotifyCallback;
    private AppInfo2 mHsmPkgInfo;
    private int mRiskType;
    private String mPathId;
    private String mPkg;
    private String mLabel;
    private int mThemeResId;
    private boolean mProcessStartUp;
    /**
     * Values 0 and 1 select different scene strings in positiveClick and negativeClick; any other
     * value leaves the scene empty there.
     */
    private int scanType;
    /**
     * Starts false, so the box is unchecked on first show. The checkbox toggles it, and its value
     * at each call goes to onResult and riskEventReport.
     */
    private boolean mIsNeedRemind = false;

    private VirusNotifyDialog(Builder builder) {
        mThemeResId = builder.themeResId;
        mContext = builder.context;
        mPkg = builder.pkgName;
        mHsmPkgInfo = builder.pkgInfo;
        mRiskType = builder.riskType;
        mPathId = builder.pathId;
        mProcessStartUp = builder.isProcessStartUp;
        mVirusNotifyCallback = builder.callback;
        scanType = builder.scanType;
    }

    /**
     * Builds mVirusDialog from the inflated layout, with this object as the listener for both
     * buttons. Only path ids 2300005 and 2300007 get a dialog, each with its own icon and positive
     * label; any other id leaves mVirusDialog null, and show() then returns a false result instead
     * of showing.
     */
    private void getDialogStyle(View dialogLayout) {
        HwImageView hwImageView = (HwImageView) dialogLayout.findViewById(R.id.image_serious_risk);
        switch (this.mPathId) {
            case "2300005":
                hwImageView.setImageResource(R.drawable.ic_dialog_result_serious_risk);
                // setCancelable(false) stops back press and outside taps from closing the dialog,
                // so a result arrives only through a button.
                mVirusDialog = new AlertDialog.Builder(mContext, mThemeResId).setView(dialogLayout)
                        .setPositiveButton(R.string.virus_dialog_uninstall, this)
                        .setNegativeButton(R.string.virus_dialog_continus_using, this)
                        .setCancelable(false).create();
                break;
            case "2300007":
                hwImageView.setImageResource(R.drawable.ic_dialog_result_risk);
                mVirusDialog = new AlertDialog.Builder(mContext, mThemeResId).setView(dialogLayout)
                        .setPositiveButton(R.string.risk_container_restrict_tag, this)
                        .setNegativeButton(R.string.virus_dialog_continus_using, this)
                        .setCancelable(false).create();
                break;
            default:
                HwLog.error(TAG, "getDialogStyle: unknown path id: " + mPathId);
                break;
        }
    }

    /**
     * Title of the second restrict dialog, chosen by risk type and mProcessStartUp. For example,
     * type 303 with mProcessStartUp true gives virus_app_restrict_dialog_title. Type 314 only gets
     * a title with path id 2300005; with 2300007 it breaks out and returns the empty string, as
     * any unlisted type does.
     */
    private String getRestrictTitle() {
        switch (mRiskType) {
            case 303:
            case 305:
            case 313:
                return mContext.getString(mProcessStartUp ?
                        R.string.virus_app_restrict_dialog_title
                        : R.string.restricted_virus_app_dialog_title);
            case 323:
                return mContext.getString(mProcessStartUp ?
                        R.string.fraud_app_restrict_dialog_title
                        : R.string.restricted_fraud_app_dialog_title);
            case 314:
                if (TextUtils.equals(mPathId, "2300005")) {
                    return mProcessStartUp ? mContext.getString(R.string.virus_app_restrict_dialog_title)
                            : mContext.getString(R.string.restricted_virus_app_dialog_title);
                }
                break;
            default:
                HwLog.error(TAG, "getRestrictTitle unkown type");
                break;
        }
        return "";
    }

    /**
     * Follows the same cases as getRestrictTitle and formats mLabel into the chosen string, so
     * show() must have set mLabel first. Unmatched cases return the empty string.
     */
    private String getRestrictedContent() {
        switch (mRiskType) {
            case 303:
            case 305:
            case 313:
                return mProcessStartUp ? String.format(mContext.getString
                        (R.string.virus_risk_control_dialog_hint), mLabel)
                        : String.format(mContext.getString(R.string.restricted_virus_app_dialog_content), mLabel);
            case 323:
                return mProcessStartUp ? String.format(mContext.getString(R.string.fraud_risk_control_dialog_hint)
                        , mLabel) : String.format(mContext.getString(R.string.restricted_fraud_app_dialog_content)
                        , mLabel);
            case 314:
                if (TextUtils.equals(mPathId, "2300005")) {
                    return mProcessStartUp ? String.format(mContext.getString(R.string.virus_app_restrict_dialog_content)
                            , mLabel) : String.format(mContext.getString(R.string
                            .restricted_behavior_app_high_risk_dialog_detail), mLabel);
                }
                break;
            default:
                HwLog.error(TAG, "getRestrictedContent unkown type");
                break;
        }
        return "";
    }

    /**
     * Message of the first dialog. The default branch covers every type other than 314 and 323, so
     * only type 314 with a path id other than 2300005 or 2300007 yields the empty string.
     */
    private String getRiskContent() {
        switch (mRiskType) {
            case 314:
                if (TextUtils.equals(mPathId, "2300005")) {
                    return String.format(mContext.getString(R.string.behavior_app_high_risk_dialog_content)
                            , mLabel);
                } else if (TextUtils.equals(mPathId, "2300007")) {
                    return String.format(mContext.getString(R.string
                                    .behavior_app_middle_risk_dialog_content)
                            , mLabel);
                }
                break;
            case 323:
                return String.format(mContext.getString(R.string.fraud_app_risk_dialog_content)
                        , mLabel);
            default:
                return String.format(mContext.getString(R.string.virus_app_risk_dialog_content)
                        , mLabel);
        }
        return "";
    }

    /**
     * Same case layout as getRiskContent: 314 picks by path id, 323 gets the fraud title, and
     * every other type gets the virus title.
     */
    private String getRiskTitle() {
        switch (mRiskType) {
            case 314:
                if (TextUtils.equals(mPathId, "2300005")) {
                    return mContext.getString(R.string.risk_dialog_virus_title);
                } else if (TextUtils.equals(mPathId, "2300007")) {
                    return mContext.getString(R.string.risk_dialog_harass_title);
                }
                break;
            case 323:
                return mContext.getString(R.string.risk_dialog_fraud_title);
            default:
                return mContext.getString(R.string.risk_dialog_virus_title);
        }
        return "";
    }

    /**
     * Sets the box to the inverted flag and then flips the flag, so the view ends equal to
     * mIsNeedRemind whatever state the click itself left it in.
     */
    public void onCheckboxClick(View view) {
        mCheckBox.setChecked(!mIsNeedRemind);
        mIsNeedRemind = !mIsNeedRemind;
        HwLog.info(TAG, "mVirusCheckboxView onClick:" + mIsNeedRemind);
    }

    /**
     * Static forwarders that call the matching private handler on the given instance.
     */
    static void onHighRestrictCancel(VirusNotifyDialog notifyDialog, String scene, DialogInterface dialog, int which) {
        notifyDialog.onHighRestrictCancel(scene, dialog, which);
    }

    static void onHighRestrictSetControl(VirusNotifyDialog notifyDialog, String scene, DialogInterface dialog,
            int which) {
        notifyDialog.onHighRestrictSetControl(scene, dialog, which);
    }

    static void onRestrictedAcknowledge(VirusNotifyDialog notifyDialog, String scene, DialogInterface dialog,
            int which) {
        notifyDialog.onRestrictedAcknowledge(scene, dialog, which);
    }

    static void onRestrictedViewDetails(VirusNotifyDialog notifyDialog, String scene, DialogInterface dialog,
            int which) {
        notifyDialog.onRestrictedViewDetails(scene, dialog, which);
    }

    /**
     * Negative button of the high-restrict dialog: dismisses it, returns a false result and
     * reports action 2 with the not-controlled scene.
     */
    private void onHighRestrictCancel(String not_control_scene, DialogInterface dialog, int which) {
        dialog.dismiss();
        mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
        riskEventReport(2, not_control_scene);
    }

    /**
     * Positive button of the high-restrict dialog: marks the package as controlled through
     * PathIdProcessor before the callback, then reports action 3.
     */
    private void onHighRestrictSetControl(String not_control_scene, DialogInterface dialog, int which) {
        PathIdProcessor.getInstance().setControlStatus(mPkg, true);
        mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
        riskEventReport(3, not_control_scene);
    }

    /**
     * Acknowledge button of the restricted dialog: reports action 4, then returns a false result.
     */
    private void onRestrictedAcknowledge(String control_scene, DialogInterface dialog, int which) {
        riskEventReport(4, control_scene);
        mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
    }

    /**
     * Reports action 5, opens the detail screen only when a package name is present, then returns
     * a false result.
     */
    private void onRestrictedViewDetails(String control_scene, DialogInterface dialog, int which) {
        riskEventReport(5, control_scene);
        if (!TextUtils.isEmpty(mPkg)) {
            startRiskDetailActivity(mContext, mPkg);
        }
        mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
    }

    /**
     * Negative button of the first dialog. The extra handling runs only when MaliInfoModel has
     * info for the package and SystemHelper.isNotOptb156() returns false; otherwise only the
     * callback fires.
     */
    private void negativeClick() {
        if (MaliInfoModel.getInstance().hasAppInfo(mPkg) && !SystemHelper.isNotOptb156()) {
            // Both branches report action 2 here; the follow-up dialogs report their own actions
            // later.
            int action = 2;
            /* action: 2- cancel, 3- controlled, 4- acknowledge, 5- view details */
            String scene = "";
            // For 2300005, onResult is not called here; the result comes from the buttons of the
            // second dialog. mProcessStartUp true opens the high-restrict dialog, and false opens
            // the restricted notice.
            if (TextUtils.equals(mPathId, "2300005")) {
                switch (scanType) {
                    case 0:
                        scene = "risk_hint";
                        break;
                    case 1:
                        scene = "free_scan_risk_hint";
                        break;
                    default:
                        break;
                }
                if (mProcessStartUp) {
                    showHighRestrictDialog();
                } else {
                    showRestrictedDialog();
                }
            } else if (TextUtils.equals(mPathId, "2300007")) {
                // For 2300007, the toast shows only when the checkbox is ticked. Feedback code 2
                // is sent and the callback fires here.
                if (mIsNeedRemind) {
                    Toast.makeText(mContext
                            , mContext.getString(R.string.medium_risk_control_dialog_toast)
                            , Toast.LENGTH_SHORT).show();
                }
                switch (scanType) {
                    case 0:
                        scene = "risk_hint";
                        break;
                    case 1:
                        scene = "free_scan_not_control_dialog";
                        break;
                    default:
                        break;
                }
                AppBehaviorDataHelper.getInstance()
                        .reportFeedBackData(new UserBehaviorInfo(mPkg, 2));
                mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
            }
            // Runs right after the follow-up dialog is shown, not after the user answers it, so a
            // second event follows from that dialog. Example: path id 2300005, scanType 1,
            // mProcessStartUp true, and the user then taps restrict. The events are action 2 with
            // free_scan_risk_hint, then action 3 with free_scan_not_control_dialog.
            riskEventReport(action, scene);
        } else {
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
        }
    }

    /**
     * Positive button of the first dialog. Path id 2300005 passes true as the third onResult
     * argument and reports action 1. Path id 2300007 marks the package controlled, passes false,
     * sends feedback code 1 and reports action 3.
     */
    private void positiveClick() {
        String hintType = "";
        switch (scanType) {
            case 0:
                hintType = "risk_hint";
                break;
            case 1:
                hintType = "free_scan_risk_hint";
                break;
            default:
                break;
        }
        int action = 1;
        /* 1- uninstall, 2- cancel, 3- controlled, 4- acknowledge, 5- view details */

        if (TextUtils.equals(mPathId, "2300005")) {
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, true);
        } else if (TextUtils.equals(mPathId, "2300007")) {
            PathIdProcessor.getInstance().setControlStatus(mPkg, true);
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
            AppBehaviorDataHelper.getInstance()
                    .reportFeedBackData(new UserBehaviorInfo(mPkg, 1));
            action = 3;
        } else {
            // Any other path id returns without a callback or a report.
            return;
        }
        riskEventReport(action, hintType);
    }

    /**
     * Builds one event with code 4012 and passes it to VirusEventReportUtils.report. Risk level is
     * 3 for path id 2300005 and 2 for any other; for example, 2300007 gives 2. The hint state is
     * read from mIsNeedRemind at call time.
     */
    private void riskEventReport(int action, String control_scene) {
        int hintState = VirusEventReportUtils.HintType.getHintType(mIsNeedRemind);
        int riskLevel = TextUtils.equals(mPathId, "2300005") ? 3 : 2;
        RiskEventInfo riskEventInfo = new RiskEventInfo(4012);
        riskEventInfo.setPkgName(mPkg);
        riskEventInfo.setRiskType(mRiskType);
        riskEventInfo.setStatus(action);
        riskEventInfo.setRiskLevel(riskLevel);
        riskEventInfo.setNotHint(hintState);
        riskEventInfo.setScenes(control_scene);
        VirusEventReportUtils.report(riskEventInfo);
    }

    /**
     * Second dialog for a declined 2300005 warning while mProcessStartUp is true. The scene is
     * captured in both lambdas: scanType 1 gives free_scan_not_control_dialog, and any other value
     * gives app_not_control_dialog.
     */
    private void showHighRestrictDialog() {
        String not_controlled_scene = scanType == 1
                ? "free_scan_not_control_dialog"
                : "app_not_control_dialog";
        AlertDialog controlDialog = new AlertDialog.Builder(mContext, mThemeResId)
                .setTitle(getRestrictTitle())
                .setMessage(getRestrictedContent())
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> onHighRestrictCancel(not_controlled_scene, dialog, which))
                .setPositiveButton(R.string.risk_container_restrict_tag,
                        (dialog, which) -> onHighRestrictSetControl(not_controlled_scene, dialog, which))
                .setCancelable(false).create();
        // The window type is set before show(). TYPE_APPLICATION_OVERLAY lets the dialog appear
        // above other apps' windows and requires the overlay permission; the layout params also
        // get a fixed window title.
        if (controlDialog.getWindow() != null) {
            controlDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            if (!TextUtils.isEmpty("com.hihonor.systemmanager.virus_restrict_title")) {
                WindowManager.LayoutParams lp = controlDialog.getWindow() != null
                        ? controlDialog.getWindow().getAttributes() : null;
                if (lp != null) {
                    lp.setTitle("com.hihonor.systemmanager.virus_restrict_title");
                }
            }
        }
        controlDialog.show();
    }

    /**
     * Used when mProcessStartUp is false. It takes a fixed theme id rather than mThemeResId, and
     * its buttons report actions 4 and 5 with free_scan_control_dialog for scanType 1 or
     * app_controlled_dialog otherwise.
     */
    private void showRestrictedDialog() {
        String control_scene = scanType == 1
                ? "free_scan_control_dialog"
                : "app_controlled_dialog";
        AlertDialog restrictDialog = new AlertDialog.Builder(mContext, 33947691)
                .setTitle(getRestrictTitle())
                .setMessage(getRestrictedContent())
                .setNegativeButton(R.string.I_know,
                        (dialog, which) -> onRestrictedAcknowledge(control_scene, dialog, which))
                .setPositiveButton(R.string.view_details,
                        (dialog, which) -> onRestrictedViewDetails(control_scene, dialog, which))
                .setCancelable(false).create();
        if (restrictDialog.getWindow() != null) {
            restrictDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            if (!TextUtils.isEmpty("com.hihonor.systemmanager.virus_details_title")) {
                WindowManager.LayoutParams lp = restrictDialog.getWindow() != null
                        ? restrictDialog.getWindow().getAttributes() : null;
                if (lp != null) {
                    lp.setTitle("com.hihonor.systemmanager.virus_details_title");
                }
            }
        }
        restrictDialog.show();
    }

    /**
     * Starts RiskAppDetailActivity with the scan type, the package name and a restrict-button flag
     * that is the inverse of SystemHelper.isNotOptb156(). FLAG_ACTIVITY_NEW_TASK is required when
     * the context is not an Activity, and CLEAR_TOP clears activities above an existing instance.
     */
    private void startRiskDetailActivity(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            HwLog.error(TAG, "startRiskDetailActivity, pkg is empty");
            return;
        }
        Intent intent = new Intent(context, RiskAppDetailActivity.class);
        intent.putExtra("FREE_SCAN", scanType);
        intent.putExtra("mali_package", pkg);
        intent.putExtra("showRestrictButton", !SystemHelper.isNotOptb156());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Null until show() has built the dialog, and stays null when the path id is unknown.
     */
    public AlertDialog getDialog() {
        return mVirusDialog;
    }

    /**
     * Listener for the first dialog's buttons only; the follow-up dialogs use their own lambdas. A
     * button id other than positive or negative just returns a false result.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            HwLog.error(TAG, "onClick dialog or resultEntity is null");
            return;
        }
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveClick();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeClick();
                break;
            default:
                mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
                break;
        }
    }

    /**
     * Call after build(). Each early return still calls onResult with false, so the caller gets a
     * result even when nothing is shown; the callback must therefore be set.
     */
    public void show() {
        if (mContext == null) {
            HwLog.error(TAG, "context  is null");
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
            return;
        }
        if (TextUtils.isEmpty(mPkg)) {
            HwLog.error(TAG, "mPkg is empty");
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
            return;
        }
        // mLabel is read before the path-id check because all the text helpers format it; the
        // package info must be non-null at this point.
        mLabel = mHsmPkgInfo.getLabel();
        if (TextUtils.isEmpty(mPathId)) {
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogLayout = inflater.inflate(R.layout.risk_security_center_notify_dialog, null);

        String title = getRiskTitle();
        String content = getRiskContent();

        TextView riskTitle = dialogLayout.findViewById(R.id.text_title);
        TextView textMessageContent = dialogLayout.findViewById(R.id.text_message_content);
        riskTitle.setText(title);
        textMessageContent.setText(content);

        // The checkbox starts from mIsNeedRemind, which is false for a new instance.
        mCheckBox = dialogLayout.findViewById(R.id.virus_checkbox);
        mCheckBox.setChecked(mIsNeedRemind);
        View.OnClickListener listener = this::onCheckboxClick;
        mCheckBox.setOnClickListener(listener);

        // Leaves mVirusDialog null for unknown path ids, which the check just below catches.
        getDialogStyle(dialogLayout);
        HwLog.info(TAG, "packageName: " + mPkg + ", riskType: " + mRiskType + ", pathId: " + mPathId);
        if (mVirusDialog == null) {
            HwLog.error(TAG, "mVirusDialog is null");
            mVirusNotifyCallback.onResult(mPkg, mIsNeedRemind, false);
            return;
        }

        /* 设置AlertDialog的窗口类型和标题 */
        if (mVirusDialog.getWindow() != null) {
            mVirusDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            if (!TextUtils.isEmpty("com.hihonor.systemmanager.virus_notify_title")) {
                WindowManager.LayoutParams lp =
                        mVirusDialog != null && mVirusDialog.getWindow() != null
                                ? mVirusDialog.getWindow().getAttributes() : null;
                if (lp != null) {
                    lp.setTitle("com.hihonor.systemmanager.virus_notify_title");
                }
            }
        }
        mVirusDialog.show();
    }

    /**
     * Mutable holder with public fields and chaining setters. build() copies the values into a new
     * dialog, so later changes to the builder do not affect it. Unset fields keep Java defaults; a
     * scanType of 0 selects the risk_hint scene.
     */
    public static class Builder {
        public int themeResId;
        public Context context;
        public VirusNotifyService.VirusNotifyCallback callback;
        public AppInfo2 pkgInfo;
        public String pkgName;
        public String pathId;
        public int riskType;
        public boolean isProcessStartUp;
        public int scanType;

        public VirusNotifyDialog build() {
            return new VirusNotifyDialog(this);
        }

        public Builder setCallback(VirusNotifyService.VirusNotifyCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPackageInfo(AppInfo2 pkgInfo) {
            this.pkgInfo = pkgInfo;
            return this;
        }

        public Builder setPackageName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setPathId(String pathId) {
            this.pathId = pathId;
            return this;
        }

        public Builder setProcessStartUp(boolean isProcessStartUp) {
            this.isProcessStartUp = isProcessStartUp;
            return this;
        }

        public Builder setRiskType(int riskType) {
            this.riskType = riskType;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setScanType(int scanType) {
            this.scanType = scanType;
            return this;
        }
    }
}
