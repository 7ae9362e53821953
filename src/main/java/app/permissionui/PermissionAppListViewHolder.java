/*
 * Binds one app row of a permission settings list and lets the user change that app's grant state,
 * either with an on/off switch or, for types that isDetailedPermission accepts, through a
 * single-choice dialog. bind fills the row from a PermissionItem, chooses switch or option text,
 * and enables or dims the row for risk, policy and most-permissive states. A row click then calls
 * showOptionDialog, which picks labels and a checked row from the app's state. The dialog
 * listeners map the clicked row to an operation code, update the row text through
 * updateOptionText, pass the code to the OnItemActionListener and close the dialog, except where a
 * precise-location switch keeps it open or an app targeting below 23 is sent to
 * showLegacyTipDialog. For location apps holding ACCESS_FUDGE_LOCATION, updatePreciseSwitch stores
 * the picked code in the static lastOption and applyPreciseLocationChoice later applies it
 * together with the switch state; bind must have set listItem before any dialog opens.
 */
package app.permissionui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.util.IMonitorEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.securitycenter.antivirus.ai.ui.DispatchingClickListener;
import com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity;
import com.hihonor.securitycenter.privacy.present.StoragePermissionOptions;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.math.BigInteger;
import java.util.Locale;

import app.ui.listeners.DialogCancelListener;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.PermissionUtils;
import app.permission.item.PermissionAppInfoItem;
import app.permission.item.PermissionItem;
import app.hsm.MediaStoragePermissionApp;
import app.hsm.PermissionApp2;
import app.backup.store.DialogTitleHelper;
import app.backup.store.HwPermissionHelper;
import app.backup.store.UiResourceUtils;
import app.icon.AppIconLoader;
import app.log2.Logger2;
import app.risk.MaliciousAppManager;
import app.ui.dialog.AppWarnDialog;
import app.cyvemex.ui.DialogClickHandler;
import app.dispatch.LazyMessage;
import app.util.DeferredTraceMessage;
import app.sensor.utils.CallbackClickListener;
import app.sensor.utils.DialogShowListener;
import app.sensor.utils.SensorDataUtils;
import app.evvovik.PermSettingsRecord;
import app.stat.StatParams;
import stat.client.NorleLor;
import hi.SystemUtilsKt;

/**
 * Holds the views of one list row plus the option dialog opened from it; bind replaces listItem
 * and resets the row's views for each new item.
 */
public final class PermissionAppListViewHolder extends ViewHolderBase {
    /**
     * Row layout for the ArrayAdapter that fills the media dialog's own ListView; the other dialog
     * types use the builder's built-in single-choice rows instead.
     */
    public static final int SINGLE_CHOICE_LAYOUT;
    private static final String TAG = "PermissionAppListViewHolder";
    /**
     * Shared by every holder. showOptionDialog sets it to the operation derived from the row
     * checked when the dialog opened, updatePreciseSwitch to the row picked afterwards, and
     * applyPreciseLocationChoice reads it back. It is -1 before any dialog has been shown.
     */
    public static int lastOption;
    /**
     * The dialog currently shown for this row, or null. dismissDialog closes and clears it, and
     * settingCallback closes it when the settings activity reports destruction.
     */
    public AlertDialog optionDialog;
    /**
     * The item last passed to bind. getPermissionType reads its flags, and showOptionDialog and
     * applyPreciseLocationChoice cast it to PermissionAppInfoItem, so a dialog must only be opened
     * for app-info items or the cast throws ClassCastException.
     */
    public PermissionItem listItem;
    /**
     * Precise-location switch inside the dialog, looked up only when the dialog was built with the
     * location permission item layout; updatePreciseSwitch and applyPreciseLocationChoice treat
     * null as a dialog without the switch.
     */
    public HwSwitch preciseSwitch;
    /**
     * Row that wraps preciseSwitch; it is dimmed to the platform disabled alpha whenever the
     * switch is disabled and set back to 1.0 when the switch is enabled again.
     */
    public LinearLayout preciseLayout;
    public AlertDialog extraDialog;
    /**
     * These three flags are refreshed by every showOptionDialog call through
     * HwPermissionHelper.hasFudgeLocationPermission, each with its own permission name; the
     * precise-switch logic and applyPreciseLocationChoice read the values taken when the last
     * dialog opened.
     */
    public boolean fudgeLocationGranted = false;
    public boolean fineLocationGranted = false;
    public boolean coarseLocationGranted = false;
    /**
     * Set by bind when the package has a type-1 malicious-app record and its permission bits
     * overlap PERM_MASK; such a row is disabled and shows riskAppText.
     */
    public boolean isForbidRisk = false;
    /**
     * Set by bind from PermissionUtils.isCameraOrMicGranted; when true the row is disabled and
     * dimmed like a risky one, but riskAppText stays hidden.
     */
    public boolean isFixedByPolicy = false;

    /**
     * Registered with PermissionSettingActivity at the end of showOptionDialog, so destroying the
     * activity dismisses any option dialog this holder still has open.
     */
    public PermissionSettingActivity.DestroyListener settingCallback = new PermissionSettingActivity.DestroyListener() {
        @Override
        public void onDestroy() {
            if (PermissionAppListViewHolder.this.optionDialog != null) {
                PermissionAppListViewHolder.this.optionDialog.dismiss();
            }
        }
    };
    /**
     * Row click handler that bind installs only for detailed permissions. It needs both a listener
     * from setListener and a non-null context; otherwise the click is only logged or ignored and
     * no dialog opens.
     */
    public View.OnClickListener viewClicker;
    public Context context;
    public LinearLayout settingLayout;
    public FrameLayout switchContainer;
    public View switchLayout;
    public HwSwitch permissionSwitch;
    public View operationArrow;
    public HwTextView operationText;
    public HwTextView defaultSmsNote;
    public HwTextView riskAppText;
    public HwTextView fixedHintText;

    static {
        // The combined mask is computed but not kept.
        PermissionBits.permissionBit2.or(PermissionBits.permissionBit5).or(PermissionBits.permissionBit12).or(
                PermissionBits.permissionBit6).or(PermissionBits.permissionBit0).or(PermissionBits.permissionBit14).or(
                PermissionBits.permissionBit1).or(PermissionBits.permissionBit15).or(PermissionBits.permissionBit50).or(
                PermissionBits.permissionBit20).or(PermissionBits.permissionBit13);
        SINGLE_CHOICE_LAYOUT = R.layout.privacy_perm_dialog_dialog_singlechoice;
        lastOption = -1;
    }

    /**
     * Leaves context and every view field null, so its click handler never opens a dialog and bind
     * has none of the views it writes to; the three-argument constructor is the one that inflates
     * and caches them.
     */
    public PermissionAppListViewHolder() {
        this.viewClicker = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // listener is the base class field set through setListener; a click that arrives
                // before it is set is only logged.
                if (view == null || listener == null) {
                    Logger2.logError("PermissionAppListViewHolder", "onClick , view is null!");
                    return;
                }
                Logger2.logInfo("PermissionAppListViewHolder", "mViewClicker click!");
                if (PermissionAppListViewHolder.this.context != null) {
                    showOptionDialog(PermissionAppListViewHolder.this);
                }
            }
        };
    }

    /**
     * Inflates the row layout without attaching it to viewGroup, since the list attaches rows
     * itself, then caches every subview that bind and the dialog code touch. context may be null,
     * in which case row clicks do nothing.
     */
    public PermissionAppListViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, @Nullable Context context) {
        this.viewClicker = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (view == null || listener == null) {
                    Logger2.logError(
                            "PermissionAppListViewHolder", "onClick , view is null!");
                    return;
                }
                Logger2.logInfo("PermissionAppListViewHolder", "mViewClicker click!");
                if (PermissionAppListViewHolder.this.context != null) {
                    showOptionDialog(PermissionAppListViewHolder.this);
                }
            }
        };
        this.context = context;
        View listItemView = layoutInflater.inflate(R.layout.permission_settings_permapp_list_item, viewGroup, false);
        this.rootView = listItemView;
        RelativeLayout relativeLayout = (RelativeLayout) listItemView.findViewById(R.id.re_content);
        this.divider = this.rootView.findViewById(R.id.divider);
        this.settingLayout = (LinearLayout) this.rootView.findViewById(R.id.permission_setting_layout);
        this.switchContainer = (FrameLayout) this.rootView.findViewById(R.id.switch_or_arrow);
        this.icon = (HwImageView) this.rootView.findViewById(R.id.the_app_icon);
        this.title = (HwTextView) this.rootView.findViewById(R.id.the_main_title_view);
        this.subtitle = null;
        this.switchLayout = this.rootView.findViewById(R.id.switch_layout);
        this.permissionSwitch = (HwSwitch) this.rootView.findViewById(R.id.permission_switch_button);
        this.operationArrow = this.rootView.findViewById(R.id.operation_arrow);
        this.operationText = (HwTextView) this.rootView.findViewById(R.id.operation);
        this.defaultSmsNote = (HwTextView) this.rootView.findViewById(R.id.default_sms_app_note_view);
        this.riskAppText = (HwTextView) this.rootView.findViewById(R.id.permission_forbit_risk_app);
        this.fixedHintText = (HwTextView) this.rootView.findViewById(R.id.permission_fixed_hint_view);
    }

    /**
     * Applies the operation held in lastOption together with the precise-location switch state,
     * and does nothing when the dialog had no precise switch. ACCESS_FUDGE_LOCATION is passed the
     * inverse of the switch state and reportFudgeLocation gets 2 for switch on and 1 for off. The
     * operation is then carried out on permissionApp2, written to the user-set flags, sent as a
     * stat event and a PermSettingsRecord event, and the dialog is closed.
     */
    public static void applyPreciseLocationChoice(PermissionAppListViewHolder holder, PermissionApp2 permissionApp2, String packageName) {
        CompoundButton switchButton = holder.preciseSwitch;
        if (switchButton != null) {
            if (switchButton.isChecked()) {
                PermissionUtils.grantOrRevokePermission(
                        holder.context, permissionApp2, "com.hihonor.permission.ACCESS_FUDGE_LOCATION", false);
                holder.reportFudgeLocation(2, packageName);
            } else {
                PermissionUtils.grantOrRevokePermission(
                        holder.context, permissionApp2, "com.hihonor.permission.ACCESS_FUDGE_LOCATION", true);
                holder.reportFudgeLocation(1, packageName);
            }
            // Uses the operation last picked in the dialog, or the one stored when it opened.
            int operation = lastOption;
            // currentApp comes from listItem and only decides defaultOperation; all grant changes
            // below go to the permissionApp2 argument.
            PermissionApp2 currentApp = ((PermissionAppInfoItem) holder.listItem).permissionApp;
            BigInteger permissionType = holder.getPermissionType();
            // defaultOperation is the most permissive code this app can reach: 1 (always) when
            // isAllowedAlways() holds, except for media-default types outside the default-granted
            // ones, and 3 (during use) otherwise. Example: a default-granted app whose
            // isAllowedAlways() is true and whose user picked the always row gives lastOption 1,
            // so isDefaultOperation is true and a selected row gets locked.
            int defaultOperation;
            if (PermissionUtils.isDefaultGranted(permissionType)) {
                if (isSpecialAccess(currentApp) && currentApp.isAllowedAlways() || currentApp.isAllowedAlways()) {
                    defaultOperation = 1;
                } else {
                    isSpecialAccess(currentApp);
                    defaultOperation = 3;
                }
            } else if (!PermissionUtils.isMediaDefaultGranted(permissionType) && currentApp.isAllowedAlways()) {
                defaultOperation = 1;
            } else {
                defaultOperation = 3;
            }
            // Passed to updateOptionText as its mostPermissive argument, which decides whether a
            // selected row is locked.
            boolean isDefaultOperation = operation == defaultOperation;
            boolean isChecked = holder.preciseSwitch.isChecked();
            String fineLocationName = "android.permission.ACCESS_FINE_LOCATION";
            // Codes: 1 always, 3 during use, 2 prohibited, 5 ask each time. For 1 and 3 on apps
            // targeting above 30 that held fine location when the dialog opened,
            // ACCESS_FINE_LOCATION is also passed the switch state through
            // grantOrRevokePermission.
            if (operation == 1 || operation == 3) {
                if (operation == 1) {
                    permissionApp2.requestPermission(null);
                } else {
                    permissionApp2.applyPermissions(null);
                }
                if (permissionApp2.appInfo.targetSdkVersion > 30 && holder.fineLocationGranted) {
                    PermissionUtils.grantOrRevokePermission(holder.context, permissionApp2,
                            "android.permission.ACCESS_FINE_LOCATION", isChecked);
                }
            } else if (operation == 2) {
                permissionApp2.revokePermission(null);
            } else if (operation == 5) {
                permissionApp2.requestPermissions();
            } else {
                // -1, the value before any dialog, and codes outside these four only log here; the
                // text, flag and event steps below still run with that code.
                Logger2.logError(TAG, "onItemClick , invalid operation! ");
            }
            holder.updateOptionText(operation, isDefaultOperation);
            // The location permission matching the switch is passed true and the other false:
            // switch on gives ACCESS_FINE_LOCATION true and ACCESS_COARSE_LOCATION false, switch
            // off swaps them.
            PermissionUtils.updateUserSetFlag(holder.context,
                    holder.preciseSwitch.isChecked() ? "android.permission.ACCESS_FINE_LOCATION"
                            : "android.permission.ACCESS_COARSE_LOCATION", permissionApp2, true);
            PermissionUtils.updateUserSetFlag(holder.context,
                    holder.preciseSwitch.isChecked() ? "android.permission.ACCESS_COARSE_LOCATION" : fineLocationName,
                    permissionApp2, false);
            // Same stat event 36 and field layout as reportOperation, built inline here with the
            // package name passed in.
            int targetSdkVersion = SystemUtilsKt.getTargetSdkVersion(holder.context, packageName);
            NorleLor.statEventValues(36,
                    StatParams.constructParams("PKG", packageName, "KEY", String.valueOf(permissionApp2.flags), "VAL",
                            String.valueOf(operation), "SDKVER", String.valueOf(targetSdkVersion)));
            // Records the chosen operation for the app's package, APK version and permission name;
            // the event stream is sent and closed only when open() returns one.
            String apkVersion = PermissionUtils.getApkVersion(holder.context, permissionApp2.getPackageName());
            PermSettingsRecord.PermSettingsEntry permSettingsEntry =
                    new PermSettingsRecord.PermSettingsEntry(permissionApp2.getPackageName(), apkVersion);
            permSettingsEntry.resolvePermissionName(permissionApp2.getPermissionName());
            permSettingsEntry.setStatus(operation);
            permSettingsEntry.markAsDefaultType();
            IMonitorEx.EventStreamEx open = new PermSettingsRecord(permSettingsEntry).open();
            if (open != null) {
                IMonitorEx.sendEvent(open);
                IMonitorEx.closeEventStream(open);
            }
            // Closes the dialog that stayed open for the confirm step and clears the activity's
            // destroy listener.
            holder.dismissDialog();
        }
    }

    /**
     * Builds and shows the option dialog for the holder's current item. checkedIndex must index
     * into labels, and each listener maps row indexes back to operations using the same row order.
     */
    public static void showOptionDialog(PermissionAppListViewHolder holder) {
        Logger2.logInfo(TAG, "createOptionAlertDialog begin!");
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.context, R.style.GrantPermissions);
        // The casts require listItem to be a PermissionAppInfoItem with a non-null app. The
        // permission type picks one of five branches, and each sets checkedIndex, labels and the
        // click listener together so the listener's row order matches the labels.
        PermissionApp2 currentApp = ((PermissionAppInfoItem) holder.listItem).permissionApp;
        BigInteger permissionType = holder.getPermissionType();
        int checkedIndex;
        String[] labels;
        DialogInterface.OnClickListener onClickListener;
        // Default-granted types use getLocationOption and one of four label lists chosen by
        // isSpecialAccess and isAllowedAlways(). Example: a one-time grouped, always-capable app
        // gets four rows starting with ask each time, and if isAskEachTime() holds, row 0 is
        // checked.
        if (PermissionUtils.isDefaultGranted(permissionType)) {
            checkedIndex = getLocationOption(currentApp);
            int fullAlwaysAllowed = (isSpecialAccess(currentApp)
                    && currentApp.isAllowedAlways()) ? 1 : 0;
            int locationPermAlwaysAllowedDialog = R.string.hsm_location_perm_always_allowed_dialog;
            if (fullAlwaysAllowed != 0) {
                labels = new String[]{holder.context.getString(R.string.hsm_perm_ask_each_time_dialog),
                        holder.context.getString(R.string.hsm_location_perm_during_use_dialog),
                        holder.context.getString(R.string.hsm_location_perm_always_allowed_dialog),
                        holder.context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            } else if (currentApp.isAllowedAlways()) {
                labels = new String[]{holder.context.getString(R.string.hsm_location_perm_during_use_dialog),
                        holder.context.getString(R.string.hsm_location_perm_always_allowed_dialog),
                        holder.context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            } else if (isSpecialAccess(currentApp)) {
                labels = new String[]{holder.context.getString(R.string.hsm_perm_ask_each_time_dialog),
                        holder.context.getString(R.string.hsm_location_perm_during_use_dialog),
                        holder.context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            } else {
                // This branch is only reached with isAllowedAlways() false, so the first label is
                // always the during-use string.
                if (!currentApp.isAllowedAlways()) {
                    locationPermAlwaysAllowedDialog = R.string.hsm_location_perm_during_use_dialog;
                }
                labels = new String[]{holder.context.getString(locationPermAlwaysAllowedDialog),
                        holder.context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            }
            onClickListener = holder.new LocationOptionListener(currentApp);
        } else if (PermissionUtils.isMediaDefaultGranted(permissionType) && !PermissionGroups.isMediaControl(permissionType)) {
            checkedIndex = getStorageOption(currentApp);
            labels = isSpecialAccess(currentApp)
                    ? new String[]{holder.context.getString(R.string.hsm_perm_ask_each_time_dialog),
                    holder.context.getString(R.string.hsm_perm_during_use_dialog),
                    holder.context.getString(R.string.hsm_perm_prohibited_dialog)}
                    : new String[]{holder.context.getString(R.string.hsm_perm_during_use_dialog),
                    holder.context.getString(R.string.hsm_perm_prohibited_dialog)};
            onClickListener = holder.new StorageOptionListener(currentApp);
        } else if (PermissionGroups.isFineControl(permissionType)) {
            if (currentApp.isAllowed()) {
                if (currentApp.isSystemApp() || !currentApp.isExceptional()) {
                    checkedIndex = 0;
                } else {
                    checkedIndex = 1;
                }
            } else if (!currentApp.isSystemApp()) {
                checkedIndex = 2;
            } else {
                checkedIndex = 1;
            }
            labels = holder.buildOptionLabels(currentApp);
            onClickListener = holder.new GenericOptionListener(currentApp);
        } else if (PermissionGroups.isMediaControl(permissionType)) {
            Context context = holder.context;
            if (currentApp != null && context != null
                    && !"android.permission-group.READ_MEDIA_VISUAL".equals(currentApp.groupName)) {
                // Indexes match buildOptionLabels: legacy apps have [all, prohibited], others
                // [select, all, prohibited]. Example: a partial-media app holding
                // READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED checks row 1 (all), one
                // holding only the user-selected grant checks row 0 (select), and one without the
                // user-selected grant checks 2.
                if (currentApp.isLegacyTarget()) {
                    checkedIndex = !currentApp.isPermissionGranted(null) ? 1 : 0;
                } else if (currentApp.isPartialMediaRequested()) {
                    if ((currentApp.isPermissionGranted("android.permission.READ_MEDIA_IMAGES")
                            || currentApp.isPermissionGranted("android.permission.READ_MEDIA_VIDEO"))
                            && currentApp.isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                        checkedIndex = 1;
                    } else if (!currentApp.isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                        checkedIndex = 2;
                    } else {
                        checkedIndex = 0;
                    }
                } else if (!currentApp.isPartialAccess()) {
                    checkedIndex = currentApp.isPermissionGranted(null) ? 1 : 2;
                } else {
                    checkedIndex = 0;
                }
            } else {
                checkedIndex = -1;
            }
            labels = holder.buildOptionLabels(currentApp);
            GenericOptionListener genericOptionListener = holder.new GenericOptionListener(currentApp);
            onClickListener = genericOptionListener;
            Context dialogContext = holder.context;
            AlertDialog currentDialog = holder.optionDialog;
            View view = View.inflate(dialogContext, R.layout.privacy_perm_dialog_media_tips_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.media_single_choice_lv);
            TextView textView = (HwTextView) view.findViewById(R.id.tv_media_tips);
            View clMediaTips = (ConstraintLayout) view.findViewById(R.id.cl_media_tips);
            // The cast requires media-control items to be backed by a MediaStoragePermissionApp.
            ApplicationInfo appInfo = ((MediaStoragePermissionApp) currentApp).getAppInfo();
            // 1 when the legacy-storage app op is allowed, else 0.
            int legacyStorage = StoragePermissionOptions.OPS_MANAGER.unsafeCheckOpNoThrow(
                    "android:legacy_storage", appInfo.uid, appInfo.packageName) == AppOpsManager.MODE_ALLOWED ? 1 : 0;
            int targetSdk = currentApp.getAppInfo().targetSdkVersion;
            // Targets below 29, or exactly 29 with legacy storage, get storage wording. Targets
            // from 29 without legacy storage up to 32 get media wording. Targets of 33 and above
            // hide the tip. Row 0 checked offers revoking; anything else offers
            // granting.
            if (targetSdk >= 29 && (targetSdk != 29 || legacyStorage == 0)) {
                if (targetSdk >= 33) {
                    clMediaTips.setVisibility(View.GONE);
                } else {
                    textView.setText(checkedIndex == 0
                            ? R.string.privacy_permission_revoke_media_permission
                            : R.string.privacy_permission_grant_media_permission);
                }
            } else {
                textView.setText(checkedIndex == 0
                        ? R.string.privacy_permission_revoke_storage_permission
                        : R.string.privacy_permission_grant_storage_permission);
            }
            // Row clicks go through DialogItemClickListener wrapping the same
            // GenericOptionListener, so media rows map to operations the same way builder rows do.
            listView.setOnItemClickListener(new DialogItemClickListener(genericOptionListener, currentDialog));
            listView.setAdapter(new ArrayAdapter<>(dialogContext, SINGLE_CHOICE_LAYOUT, labels));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // setItemChecked only marks a row when the list is in a choice mode, so the mode is
            // set first.
            listView.setItemChecked(checkedIndex, true);
            builder.setView(view);
        } else {
            checkedIndex = getOtherOption(currentApp);
            labels = holder.buildOptionLabels(currentApp);
            onClickListener = holder.new GenericOptionListener(currentApp);
        }
        // Each type gets its own format string filled with the app title: storage, default-granted
        // (body sensors or the location text), camera, microphone, calendar read or write, and
        // images. Any other type logs and gets an empty title.
        BigInteger titleType = holder.getPermissionType();
        String dialogTitle;
        if (titleType.equals(PermissionBits.STORAGE)) {
            String titleFormat = holder.context.getString(R.string.hsm_perm_allow_app_storage_access);
            String mediaText = holder.context.getString(R.string.hsm_perm_allow_app_storage_access_media);
            if (DialogStyle.GENERAL == null) {
                titleFormat = holder.context.getString(R.string.hsm_perm_allow_app_storage_read);
                mediaText = holder.context.getString(R.string.hsm_perm_allow_app_storage_photo_audio);
            }
            // Arguments go in the order app title, then media text; Locale.ROOT keeps the
            // formatting independent of the device locale.
            dialogTitle = String.format(Locale.ROOT, titleFormat, holder.listItem.getTitle(holder.context), mediaText);
        } else if (PermissionUtils.isDefaultGranted(titleType)) {
            if (titleType.equals(PermissionBits.BODY_SENSORS)) {
                dialogTitle = String.format(Locale.ROOT,
                        holder.context.getString(R.string.permission_body_sensors_dialog_title),
                        holder.listItem.getTitle(holder.context));
            } else {
                dialogTitle = String.format(Locale.ROOT,
                        holder.context.getString(R.string.hsm_location_perm_allow_app_access),
                        holder.listItem.getTitle(holder.context));
            }
        } else if (titleType.equals(PermissionBits.CAMERA)) {
            dialogTitle = String.format(Locale.ROOT,
                    holder.context.getString(R.string.hsm_perm_allow_app_access),
                    holder.listItem.getTitle(holder.context),
                    holder.context.getString(R.string.hsm_perm_name_camera));
        } else if (titleType.equals(PermissionBits.RECORD_AUDIO)) {
            dialogTitle = String.format(Locale.ROOT,
                    holder.context.getString(R.string.permission_miscrophone_dialog_title),
                    holder.listItem.getTitle(holder.context));
        } else if (titleType.equals(PermissionBits.READ_CALENDAR)) {
            dialogTitle = String.format(Locale.ROOT,
                    holder.context.getString(R.string.hsm_perm_calendar_allow_app_red),
                    holder.listItem.getTitle(holder.context));
        } else if (titleType.equals(PermissionBits.WRITE_CALENDAR)) {
            dialogTitle = String.format(Locale.ROOT,
                    holder.context.getString(R.string.hsm_perm_calendar_allow_app_write),
                    holder.listItem.getTitle(holder.context));
        } else if (titleType.equals(PermissionBits.READ_MEDIA_IMAGES)) {
            dialogTitle = String.format(Locale.ROOT,
                    holder.context.getString(R.string.hsm_perm_media_allow_app_red),
                    holder.listItem.getTitle(holder.context));
        } else {
            Logger2.logError(TAG, "getDialogTitle fall through");
            dialogTitle = "";
        }
        // Enum constants are never null, so the helper title is always used.
        if (DialogStyle.FULL != null && DialogStyle.LEGACY != null) {
            DialogTitleHelper.setDialogTitle(holder.context, builder, dialogTitle);
        } else {
            View titleLayout = View.inflate(holder.context, R.layout.hwpattern_dialogtitle_double_title, null);
            TextView titleView = (HwTextView) titleLayout.findViewById(R.id.hwpattern_dialogtitle_title);
            TextView subtitleView = (HwTextView) titleLayout.findViewById(R.id.hwpattern_dialogtitle_subtitle);
            Resources resources = holder.context.getResources();
            titleView.setText(dialogTitle);
            Context holderContext = holder.context;
            if (holderContext != null && Float.compare(Settings.System.getFloat(
                    holderContext.getContentResolver(), "font_scale", 1.0f), 1.0f) > 0) {
                titleView.setMaxLines(4);
            }
            subtitleView.setText(resources.getString(R.string.hsm_perm_storage_file_read_delete));
            builder.setCustomTitle(titleLayout);
        }
        // Media-control dialogs already carry their rows in the custom ListView, so builder rows
        // here would add a second list.
        if (!PermissionGroups.isMediaControl(permissionType)) {
            builder.setSingleChoiceItems(labels, checkedIndex, onClickListener);
        }
        // Converts the checked row to an operation code and stores it in lastOption, so the
        // precise-location step has an operation even if no row is clicked. One-time grouped
        // always-capable apps map 0→5, 1→3, 2→1, other→2; other always-capable apps 0→3, 1→1,
        // other→2; remaining one-time grouped apps 0→5, 1→3, other→2; the rest 0→3, other→2. A
        // checkedIndex of -1 therefore maps to 2.
        int operation;
        if (currentApp.isGrouped() && currentApp.oneTime && currentApp.isAllowedAlways()) {
            if (checkedIndex == 0) {
                operation = 5;
            } else if (checkedIndex == 1) {
                operation = 3;
            } else if (checkedIndex != 2) {
                operation = 2;
            } else {
                operation = 1;
            }
        } else if (!currentApp.isAllowedAlways()) {
            if (currentApp.isGrouped() && currentApp.oneTime) {
                if (checkedIndex == 0) {
                    operation = 5;
                } else if (checkedIndex == 1) {
                    operation = 3;
                } else {
                    operation = 2;
                }
            } else if (checkedIndex == 0) {
                operation = 3;
            } else {
                operation = 2;
            }
        } else if (checkedIndex == 0) {
            operation = 3;
        } else if (checkedIndex != 1) {
            operation = 2;
        } else {
            operation = 1;
        }
        lastOption = operation;
        // Snapshot of the three location grants, each checked through the same helper with a
        // different permission name; the precise switch rules and applyPreciseLocationChoice use
        // these values.
        holder.fudgeLocationGranted = HwPermissionHelper.hasFudgeLocationPermission(
                currentApp, holder.context, "com.hihonor.permission.ACCESS_FUDGE_LOCATION");
        holder.coarseLocationGranted = HwPermissionHelper.hasFudgeLocationPermission(
                currentApp, holder.context, "android.permission.ACCESS_COARSE_LOCATION");
        holder.fineLocationGranted = HwPermissionHelper.hasFudgeLocationPermission(
                currentApp, holder.context, "android.permission.ACCESS_FINE_LOCATION");
        // Only LOCATION items whose app holds ACCESS_FUDGE_LOCATION get the precise-location
        // layout and a confirm button; the confirm handler receives the holder, app, package name
        // and code 2.
        if (holder.fudgeLocationGranted && permissionType.equals(PermissionBits.LOCATION)) {
            String packageName = currentApp.packageName;
            builder.setView(R.layout.dialog_location_permission_item);
            builder.setPositiveButton(R.string.confirm, new DialogClickHandler(holder, currentApp, packageName, 2));
        }
        // Cancel is added to every dialog; DialogClickListener gets code 8 and this holder.
        builder.setNegativeButton(R.string.cancel, new DialogClickListener(8, holder));
        holder.optionDialog = builder.create();
        // The dialog window already exists after create(), so the custom background is set before
        // show().
        holder.optionDialog.getWindow().setBackgroundDrawable(holder.context.getDrawable(R.drawable.custom_dialog_bg));
        holder.optionDialog.show();
        // The switch and its row are looked up after show(), once the dialog content is in place.
        // The switch starts from isPreciseLocationEnabled, and is disabled when the checked row's
        // text equals the prohibited string, or disabled and turned off when an app targeting
        // above 30 holds coarse but not fine location.
        if (holder.fudgeLocationGranted && permissionType.equals(PermissionBits.LOCATION)) {
            holder.preciseSwitch = (HwSwitch) holder.optionDialog.findViewById(R.id.precise_location_permission_switch);
            LinearLayout layout = holder.preciseLayout =
                    (LinearLayout) holder.optionDialog.findViewById(R.id.ll_precise_location);
            HwSwitch switchButton = holder.preciseSwitch;
            if (switchButton != null && layout != null) {
                switchButton.setChecked(PermissionUtils.isPreciseLocationEnabled(holder.context, currentApp));
                if (labels[checkedIndex].equals(holder.context.getString(R.string.hsm_perm_prohibited_dialog))) {
                    holder.preciseSwitch.setEnabled(false);
                    holder.preciseLayout.setAlpha(UiResourceUtils.getDisabledAlpha(holder.context));
                }
                if (currentApp.appInfo.targetSdkVersion > 30 && !holder.fineLocationGranted
                        && holder.coarseLocationGranted) {
                    holder.preciseSwitch.setEnabled(false);
                    holder.preciseSwitch.setChecked(false);
                    holder.preciseLayout.setAlpha(UiResourceUtils.getDisabledAlpha(holder.context));
                }
            }
        }
        // Registered last, after the dialog is shown; dismissDialog clears
        // PermissionSettingActivity.destroyListener again.
        PermissionSettingActivity.setDestroyListener(holder.settingCallback);
    }

    /**
     * Called after a row click when the dialog has the precise switch. The lastOption parameter is
     * the operation just picked and is stored in the static field for confirm. With no switch the
     * dialog is simply closed; otherwise it stays open for confirm.
     */
    public static void updatePreciseSwitch(int lastOption, PermissionApp2 permissionApp2, PermissionAppListViewHolder permissionAppListViewHolder) {
        // Assigns the static field, which the parameter of the same name shadows.
        PermissionAppListViewHolder.lastOption = lastOption;
        if (permissionAppListViewHolder.preciseSwitch == null) {
            permissionAppListViewHolder.dismissDialog();
            return;
        }
        if (permissionApp2.flags.equals(PermissionBits.LOCATION)) {
            // The switch is disabled for prohibit (2), or for an app targeting above 30 that held
            // coarse but not fine location when the dialog opened, and its row is dimmed to match.
            // Non-location items and all other codes re-enable it at full alpha.
            if ((permissionApp2.appInfo.targetSdkVersion > 30 && !permissionAppListViewHolder.fineLocationGranted && permissionAppListViewHolder.coarseLocationGranted) || lastOption == 2) {
                permissionAppListViewHolder.preciseSwitch.setEnabled(false);
                permissionAppListViewHolder.preciseLayout.setAlpha(UiResourceUtils.getDisabledAlpha(permissionAppListViewHolder.context));
                return;
            }
        }
        permissionAppListViewHolder.preciseSwitch.setEnabled(true);
        permissionAppListViewHolder.preciseLayout.setAlpha(1.0f);
    }

    /**
     * Used by the dialog listeners when an app targeting below 23 is prohibited; the
     * AppWarnDialog's PermissionChangeListener callback receives the holder, app, operation and
     * mostPermissive flag instead of the change being applied directly.
     */
    public static void showLegacyTipDialog(
            final PermissionAppListViewHolder permissionAppListViewHolder,
            final PermissionApp2 permissionApp2,
            int operation,
            boolean mostPermissive) {
        AppWarnDialog appWarnDialog = new AppWarnDialog(permissionAppListViewHolder.context, -1);
        appWarnDialog.callback = new PermissionChangeListener(permissionAppListViewHolder, permissionApp2, operation, mostPermissive);
        appWarnDialog.showDialog();
    }

    /**
     * Returns the row to check in the location dialog, indexed into the label list
     * showOptionDialog builds for the same app. One-time grouped always-capable: ask each time 0,
     * allowed 1, granted 2, else 3. Always-capable: allowed 0, granted 1, else 2. Others:
     * non-special allowed 0, else 1; special ask 0, allowed 1, else 2. Example: an always-capable
     * app that is not allowed but granted returns 1, the always row.
     */
    public static int getLocationOption(PermissionApp2 permissionApp2) {
        if (isSpecialAccess(permissionApp2) && permissionApp2.isAllowedAlways()) {
            if (permissionApp2.isAskEachTime()) {
                return 0;
            }
            if (permissionApp2.isAllowed()) {
                return 1;
            }
            return !permissionApp2.isPermissionGranted(null) ? 3 : 2;
        }
        if (permissionApp2.isAllowedAlways()) {
            if (permissionApp2.isAllowed()) {
                return 0;
            }
            return permissionApp2.isPermissionGranted(null) ? 1 : 2;
        }
        if (!isSpecialAccess(permissionApp2)) {
            return permissionApp2.isAllowed() ? 0 : 1;
        }
        if (permissionApp2.isAskEachTime()) {
            return 0;
        }
        return permissionApp2.isAllowed() ? 1 : 2;
    }

    /**
     * Row index for the generic lists: always-capable apps get 0 when allowed, 1 when granted, 2
     * otherwise; other apps get 0 when allowed and 1 otherwise. bind compares it with 1 or 0 to
     * detect the most permissive state.
     */
    public static int getOtherOption(PermissionApp2 permissionApp2) {
        if (permissionApp2.isAllowedAlways()) {
            if (permissionApp2.isAllowed()) {
                return 0;
            }
            return permissionApp2.isPermissionGranted(null) ? 1 : 2;
        }
        if (permissionApp2.isAllowed()) {
            return 0;
        }
        return 1;
    }

    /**
     * Row index into the storage labels: isSpecialAccess apps give 0 for ask each time, 1 when
     * granted, 2 otherwise; other apps give 0 when granted and 1 otherwise.
     */
    public static int getStorageOption(PermissionApp2 permissionApp2) {
        if (isSpecialAccess(permissionApp2)) {
            if (permissionApp2.isAskEachTime()) {
                return 0;
            }
            return permissionApp2.isPermissionGranted(null) ? 1 : 2;
        }
        return permissionApp2.isPermissionGranted(null) ? 0 : 1;
    }

    /**
     * True only when all three hold: grouped, one-time, and flags that isMediaDefaultGranted
     * accepts. It decides whether the ask-each-time row is offered in the location and storage
     * dialogs.
     */
    public static boolean isSpecialAccess(PermissionApp2 permissionApp2) {
        return permissionApp2.isGrouped()
                && permissionApp2.oneTime
                && PermissionUtils.isMediaDefaultGranted(permissionApp2.flags);
    }

    /**
     * Types accepted here are changed through the option dialog and shown in bind with option text
     * instead of the switch; all other types get the on/off switch.
     */
    public static boolean isDetailedPermission(BigInteger permissionFlags) {
        return PermissionUtils.isDefaultGranted(permissionFlags)
                || PermissionUtils.isMediaDefaultGranted(permissionFlags)
                || PermissionGroups.isFineControl(permissionFlags)
                || PermissionGroups.isMediaControl(permissionFlags);
    }

    @Override
    @NonNull
    public final View getView() {
        return this.rootView;
    }

    /**
     * Must be called before row clicks can open the dialog or dialog picks can notify anyone.
     */
    @Override
    public final void setListener(@NonNull OnItemActionListener onItemActionListener) {
        this.listener = onItemActionListener;
    }

    @Override
    public final void bind(Context context, PermissionItem permissionItem) {
        String message;
        if (context != null && permissionItem != null) {
            this.listItem = permissionItem;
            boolean isAppInfoItem = permissionItem instanceof PermissionAppInfoItem;
            if (isAppInfoItem) {
                PermissionAppInfoItem permissionAppInfoItem = (PermissionAppInfoItem) permissionItem;
                PermissionApp2 currentApp = permissionAppInfoItem.getPermissionApp();
                if (currentApp != null && currentApp.getAppInfo() != null) {
                    String label = currentApp.getLabel();
                    this.title.setText(label);
                    this.permissionSwitch.setContentDescription(label);
                    AppIconLoader.loadIcon(UserHandleEx.getUserId(currentApp.getUid()), this.icon, currentApp.getPackageName());
                    // An empty package name skips everything after the title and icon, leaving the
                    // rest of the row as it was.
                    if (TextUtils.isEmpty(currentApp.packageName)) {
                        Logger2.logError(TAG, "initSubViewConfig invalid parameter!");
                    } else {
                        String packageName = currentApp.packageName;
                        BigInteger permissionFlags = currentApp.flags;
                        // Both views must sit in LinearLayout parents, otherwise these casts
                        // throw.
                        LinearLayout.LayoutParams settingParams = (LinearLayout.LayoutParams) this.settingLayout.getLayoutParams();
                        LinearLayout.LayoutParams switchParams = (LinearLayout.LayoutParams) this.switchContainer.getLayoutParams();
                        boolean isDetailedPermission = isDetailedPermission(permissionFlags);
                        float alpha = 0.5f;
                        // Detailed types give the switch container all the free width and cap the
                        // text views at 144dp; switch types give the width to the settings column
                        // instead.
                        if (isDetailedPermission) {
                            settingParams.weight = 0.0f;
                            this.settingLayout.setLayoutParams(settingParams);
                            switchParams.weight = 1.0f;
                            this.switchContainer.setLayoutParams(switchParams);
                            // 144dp in pixels
                            int maxWidth = (int) (144 * context.getResources().getDisplayMetrics().density + 0.5f);
                            // Example: at density 2.75, 144 × 2.75 + 0.5 = 396.5, which truncates
                            // to 396 pixels.
                            this.title.setMaxWidth(maxWidth);
                            this.defaultSmsNote.setMaxWidth(maxWidth);
                            this.riskAppText.setMaxWidth(maxWidth);
                            this.fixedHintText.setMaxWidth(maxWidth);
                        } else {
                            settingParams.weight = 1.0f;
                            this.settingLayout.setLayoutParams(settingParams);
                            switchParams.weight = 0.0f;
                            this.switchContainer.setLayoutParams(switchParams);
                        }
                        // Set later when a selected item already sits on its most permissive
                        // option; that locks the row.
                        boolean atTopOption = false;
                        if (isDetailedPermission) {
                            // The label chosen here mirrors the row the option dialog would check,
                            // with the during-use text as default.
                            this.switchLayout.setVisibility(View.GONE);
                            int textId = R.string.hsm_perm_during_use_list;
                            // Example: an always-capable app that is neither allowed nor granted
                            // shows prohibited, one that is granted but not allowed shows always
                            // allowed, and an allowed one keeps during use. The ask-each-time text
                            // needs both isAskEachTime() and oneTime.
                            if (currentApp.isAllowedAlways()) {
                                if (!currentApp.isAskEachTime() || !currentApp.oneTime) {
                                    if (!currentApp.isAllowed()) {
                                        textId = currentApp.isPermissionGranted(null)
                                                ? R.string.hsm_location_perm_always_allowed_list
                                                : R.string.hsm_perm_prohibited_list;
                                    }
                                } else {
                                    textId = R.string.hsm_perm_ask_each_time_dialog;
                                }
                            } else if (PermissionGroups.isWriteCalendar(currentApp.flags)) {
                                if (currentApp.isAllowed()) {
                                    textId = R.string.hsm_perm_calendar_use_all;
                                    if (!currentApp.isSystemApp() && !currentApp.isExceptional()) {
                                        textId = R.string.hsm_perm_calendar_use_itself;
                                    }
                                } else if (!currentApp.isPermissionGranted(null)) {
                                    textId = R.string.hsm_perm_prohibited_list;
                                }
                            } else if (PermissionGroups.isReadCalendar(currentApp.flags)) {
                                if (currentApp.isAllowed()) {
                                    textId = R.string.hsm_perm_calendar_use_all_read;
                                    if (!currentApp.isSystemApp() && !currentApp.isExceptional()) {
                                        textId = R.string.hsm_perm_calendar_use_itself_read;
                                    }
                                } else if (!currentApp.isPermissionGranted(null)) {
                                    textId = R.string.hsm_perm_prohibited_list;
                                }
                            } else if (PermissionGroups.isMediaControl(currentApp.flags)) {
                                if (currentApp.isLegacyTarget()) {
                                    textId = !currentApp.isPermissionGranted(null)
                                            ? R.string.hsm_perm_prohibited_list
                                            : R.string.hsm_perm_media_use_all;
                                } else if (currentApp.isPartialMediaRequested()) {
                                    if ((currentApp.isPermissionGranted("android.permission.READ_MEDIA_IMAGES")
                                            || currentApp.isPermissionGranted("android.permission.READ_MEDIA_VIDEO"))
                                            && currentApp.isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                                        textId = R.string.hsm_perm_media_use_all;
                                    } else if (currentApp.isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                                        textId = R.string.hsm_perm_media_use_select;
                                    } else {
                                        textId = R.string.hsm_perm_prohibited_list;
                                    }
                                } else if (currentApp.isPartialAccess()) {
                                    textId = R.string.hsm_perm_media_use_select;
                                } else if (currentApp.isPermissionGranted(null)) {
                                    textId = R.string.hsm_perm_media_use_all;
                                } else {
                                    textId = R.string.hsm_perm_prohibited_list;
                                }
                            } else if (!currentApp.isAskEachTime() || !currentApp.oneTime) {
                                if (!currentApp.isAllowed() && !currentApp.isPermissionGranted(null)) {
                                    textId = R.string.hsm_perm_prohibited_list;
                                }
                            } else {
                                textId = R.string.hsm_perm_ask_each_time_dialog;
                            }
                            this.operationText.setText(textId);
                            this.rootView.setOnClickListener(this.viewClicker);
                        } else {
                            // Switch types: the arrow is hidden and clicks on the switch area go
                            // to a DispatchingClickListener with code 4, this holder and the app.
                            this.operationArrow.setVisibility(View.GONE);
                            this.permissionSwitch.setVisibility(View.VISIBLE);
                            this.switchLayout.setOnClickListener(new DispatchingClickListener(4, this, currentApp));
                            if (isAppInfoItem) {
                                // Media groups on apps targeting 33 or above count as on when any
                                // permission code of the group is granted; the loop stops at the
                                // first grant, and an empty code list leaves the switch on. Older
                                // targets use the app's overall grant, and a media-group app that
                                // is not a MediaStoragePermissionApp always shows on.
                                if (PermissionUtils.isMediaGroup(PermissionUtils.lookupPermissionName(currentApp.flags))) {
                                    boolean switchOff;
                                    if (currentApp instanceof MediaStoragePermissionApp) {
                                        MediaStoragePermissionApp mediaStoragePermissionApp = (MediaStoragePermissionApp) currentApp;
                                        if (currentApp.appInfo.targetSdkVersion >= 33) {
                                            boolean granted = true;
                                            for (BigInteger code : PermissionUtils.getPermissionCodesOfGroup(currentApp.groupName)) {
                                                granted = currentApp.isPermissionGranted(PermissionUtils.getPermissionName(code));
                                                if (granted) {
                                                    break;
                                                }
                                            }
                                            switchOff = !granted;
                                        } else {
                                            switchOff = !mediaStoragePermissionApp.isPermissionGranted(null);
                                        }
                                    } else {
                                        switchOff = false;
                                    }
                                    this.permissionSwitch.setChecked(!switchOff);
                                } else {
                                    this.permissionSwitch.setChecked(currentApp.isPermissionGranted(null));
                                }
                            }
                        }
                        // The note shows only when CommonFunctionUtil reports this package as
                        // default SMS app for these permission bits.
                        boolean isDefaultSmsAppForCode = CommonFunctionUtil.isDefaultSmsAppForCode(context, packageName, permissionFlags);
                        this.defaultSmsNote.setVisibility(isDefaultSmsAppForCode ? View.VISIBLE : View.GONE);
                        this.isFixedByPolicy = PermissionUtils.isCameraOrMicGranted(this.context, permissionFlags);
                        // The row is blocked as risky only when the package has a type-1
                        // malicious-app record and the permission bits overlap
                        // PermissionUtils.PERM_MASK.
                        boolean isEmpty = MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(1, packageName).isEmpty();
                        // A non-zero compareToZero result on the masked bits counts as an overlap
                        // with PERM_MASK.
                        int maskHit = PermissionGroups.compareToZero(permissionFlags.and(PermissionUtils.PERM_MASK)) != 0 ? 1 : 0;
                        boolean forbidRisk = !isEmpty && maskHit != 0;
                        this.isForbidRisk = forbidRisk;
                        // A blocked row disables the switch, its area and the row click and keeps
                        // alpha 0.5; only forbidRisk shows the risk text.
                        if (!forbidRisk && !this.isFixedByPolicy) {
                            this.permissionSwitch.setEnabled(true);
                            this.switchLayout.setEnabled(true);
                            this.rootView.setEnabled(true);
                            this.riskAppText.setVisibility(View.GONE);
                            alpha = 1.0f;
                        } else {
                            this.permissionSwitch.setEnabled(false);
                            this.switchLayout.setEnabled(false);
                            this.rootView.setEnabled(false);
                            this.riskAppText.setVisibility(forbidRisk ? View.VISIBLE : View.GONE);
                        }
                        // Icon, title, divider and option text share one alpha: 1.0 for usable
                        // rows, 0.5 for blocked ones.
                        this.icon.setAlpha(alpha);
                        this.title.setAlpha(alpha);
                        this.divider.setAlpha(alpha);
                        this.operationText.setAlpha(alpha);
                        // Blocked rows keep the state set above; usable rows are locked only when
                        // a selected item already sits on its most permissive row, found with the
                        // same option functions the dialog uses. Example: a default-granted,
                        // always-capable app that is not one-time grouped and whose
                        // getLocationOption is 1 (always) is locked; at 0 (during use) it stays
                        // enabled.
                        if (!this.isForbidRisk && !this.isFixedByPolicy) {
                            if (isAppInfoItem && permissionAppInfoItem.selected) {
                                if (PermissionUtils.isDefaultGranted(currentApp.flags)) {
                                    int locationOption = getLocationOption(currentApp);
                                    if (isSpecialAccess(currentApp) && currentApp.isAllowedAlways() ? locationOption == 2
                                            : currentApp.isAllowedAlways() ? locationOption == 1
                                            : isSpecialAccess(currentApp) ? locationOption == 1 : locationOption == 0) {
                                        atTopOption = true;
                                    }
                                } else if (PermissionUtils.isMediaDefaultGranted(currentApp.flags)) {
                                    int storageOption = getStorageOption(currentApp);
                                    if (isSpecialAccess(currentApp) ? storageOption == 1 : storageOption == 0) {
                                        atTopOption = true;
                                    }
                                } else {
                                    int otherOption = getOtherOption(currentApp);
                                    if (currentApp.isAllowedAlways() ? otherOption == 1 : otherOption == 0) {
                                        atTopOption = true;
                                    }
                                }
                            }
                            // Called for every usable row, so it also re-enables a row that a
                            // previous bind had locked.
                            setItemEnabled(!atTopOption);
                        }
                    }
                    return;
                }
                message = "PermissionAppInfoItem getPermissionApp is null!";
            } else {
                String label = permissionItem.getTitle(context);
                this.title.setText(label);
                this.permissionSwitch.setContentDescription(label);
                permissionItem.showIcon(this.icon);
                message = "setViewHolderContent invalid item";
            }
        } else {
            message = "setViewHolderContent context or item is null!";
        }
        // Every early exit of bind reaches this log with its own message.
        Logger2.logError(TAG, message);
    }

    /**
     * Clears the activity's static destroy listener even when no dialog is open, then dismisses
     * and forgets the dialog so a second call does nothing more.
     */
    public final void dismissDialog() {
        PermissionSettingActivity.destroyListener = null;
        Dialog dialog = this.optionDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.optionDialog = null;
        }
    }

    /**
     * Rows for the fine-control, media-control and fallback dialogs, in the order
     * GenericOptionListener maps back to operations. isAllowedAlways() is checked first and wins
     * over the calendar and media lists. Example: a non-system write-calendar app gets [use
     * itself, use all, prohibited], a system one [use all, prohibited].
     */
    public final String[] buildOptionLabels(PermissionApp2 permissionApp2) {
        if (permissionApp2.isAllowedAlways()) {
            return new String[]{context.getString(R.string.hsm_location_perm_during_use_dialog),
                    context.getString(R.string.hsm_location_perm_always_allowed_dialog),
                    context.getString(R.string.hsm_location_perm_prohibited_dialog)};
        }
        if (PermissionGroups.isWriteCalendar(permissionApp2.flags)) {
            if (permissionApp2.isSystemApp()) {
                return new String[]{context.getString(R.string.hsm_perm_calendar_use_all),
                        context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            }
            return new String[]{context.getString(R.string.hsm_perm_calendar_use_itself),
                    context.getString(R.string.hsm_perm_calendar_use_all),
                    context.getString(R.string.hsm_location_perm_prohibited_dialog)};
        } else if (PermissionGroups.isReadCalendar(permissionApp2.flags)) {
            if (permissionApp2.isSystemApp()) {
                return new String[]{context.getString(R.string.hsm_perm_calendar_use_all_read),
                        context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            }
            return new String[]{context.getString(R.string.hsm_perm_calendar_use_itself_read),
                    context.getString(R.string.hsm_perm_calendar_use_all_read),
                    context.getString(R.string.hsm_location_perm_prohibited_dialog)};
        } else if (PermissionGroups.isMediaControl(permissionApp2.flags)) {
            if (permissionApp2.isLegacyTarget()) {
                return new String[]{context.getString(R.string.hsm_perm_media_use_all),
                        context.getString(R.string.hsm_location_perm_prohibited_dialog)};
            }
            return new String[]{context.getString(R.string.hsm_perm_media_use_select),
                    context.getString(R.string.hsm_perm_media_use_all),
                    context.getString(R.string.hsm_location_perm_prohibited_dialog)};
        } else {
            return new String[]{context.getString(R.string.hsm_location_perm_during_use_dialog),
                    context.getString(R.string.hsm_location_perm_prohibited_dialog)};
        }
    }

    /**
     * Returns the app's permission flags, or PermissionBits.allPermissionBits when there is no
     * item, the item is not an app-info item, or its app is null; callers test the result with
     * equals and the group checks.
     */
    public final BigInteger getPermissionType() {
        PermissionItem item = this.listItem;
        if (item == null) {
            Logger2.logError(TAG, "getPermissionType IListItem is null!");
            return PermissionBits.allPermissionBits;
        }
        BigInteger permissionType = PermissionBits.allPermissionBits;
        if (item instanceof PermissionAppInfoItem) {
            PermissionApp2 currentApp = ((PermissionAppInfoItem) item).permissionApp;
            if (currentApp == null) {
                Logger2.logError(TAG, "getPermissionType permission app is null!");
                return permissionType;
            }
            permissionType = currentApp.flags;
        }
        return permissionType;
    }

    /**
     * Sends stat event 36 with the package, the flags as KEY, the operation as VAL and the app's
     * target SDK.
     */
    public final void reportOperation(int operation, PermissionApp2 permissionApp2) {
        int targetSdkVersion = SystemUtilsKt.getTargetSdkVersion(this.context, permissionApp2.packageName);
        NorleLor.statEventValues(36,
                StatParams.constructParams("PKG", permissionApp2.packageName, "KEY", String.valueOf(permissionApp2.flags),
                        "VAL", String.valueOf(operation), "SDKVER", String.valueOf(targetSdkVersion)));
    }

    /**
     * Same event id 36 but with a fixed KEY of ACCESS_FUDGE_LOCATION; applyPreciseLocationChoice
     * passes 2 when the precise switch is on and 1 when it is off.
     */
    public final void reportFudgeLocation(int value, String packageName) {
        int targetSdkVersion = SystemUtilsKt.getTargetSdkVersion(this.context, packageName);
        NorleLor.statEventValues(36,
                StatParams.constructParams("PKG", packageName, "KEY", "ACCESS_FUDGE_LOCATION", "VAL", String.valueOf(value),
                        "SDKVER", String.valueOf(targetSdkVersion)));
    }

    /**
     * Handles a switch change on switch-type rows. It mirrors the state onto the switch, refuses
     * to turn off a known permission for the default SMS app, locks a selected row when turned on,
     * and for sensor-data types asks before turning off or sets the app op before turning on.
     * Otherwise the listener gets 1 for on and 2 for off.
     */
    public final void onSwitchChecked(boolean isChecked) {
        HwSwitch switchButton = this.permissionSwitch;
        if (switchButton == null) {
            return;
        }
        switchButton.setChecked(isChecked);
        if (this.listItem instanceof PermissionAppInfoItem) {
            PermissionApp2 currentApp = ((PermissionAppInfoItem) this.listItem).permissionApp;
            // For known permission codes a default SMS app gets its switch shown on again, and the
            // listener is not told of the change.
            if (!isChecked && CommonFunctionUtil.isKnownPermCode(currentApp.flags)
                    && CommonFunctionUtil.isDefaultSmsApp(this.context, currentApp.packageName)) {
                this.permissionSwitch.setChecked(true);
                Logger2.logError(TAG, "onCheckedChanged can not close sms permission for default app!");
                return;
            }
            // Turning a selected item on puts it at its most permissive state, so the row is
            // locked the same way bind does.
            if (isChecked && ((PermissionAppInfoItem) this.listItem).selected) {
                setItemEnabled(false);
            }
            // Turning a sensor-data permission off never reaches the listener here: the cancel and
            // deny actions run later from the warning dialog, or deny runs at once when the host's
            // check() is false. A context that is not an Activity drops the change without any
            // action.
            if (SensorDataUtils.isDefaultValue(currentApp.flags)) {
                if (!isChecked) {
                    Context context = this.context;
                    LazyMessage cancelAction = new LazyMessage(11, this);
                    DeferredTraceMessage denyAction = new DeferredTraceMessage(4, this, currentApp);
                    SensorDataUtils.Condition2 warningHost = null;
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    if (activity != null) {
                        if (context instanceof SensorDataUtils.Condition2) {
                            warningHost = (SensorDataUtils.Condition2) context;
                        }
                        if (warningHost != null && !warningHost.check()) {
                            denyAction.invoke();
                        } else {
                            Dialog dialog = new AlertDialog.Builder(activity)
                                    .setMessage(R.string.read_sensor_data_warning_dialog_text)
                                    .setNegativeButton(R.string.cancel, new CallbackClickListener(0, cancelAction))
                                    .setPositiveButton(R.string.read_sensor_data_warning_dialog_deny_button,
                                            new CallbackClickListener(1, denyAction)).create();
                            // The cancel listener reuses the cancel button's action object, so
                            // dismissing with back runs the same action as the button.
                            dialog.setOnShowListener(new DialogShowListener(0, context));
                            dialog.setOnCancelListener(new DialogCancelListener(2, cancelAction));
                            dialog.show();
                        }
                    }
                    return;
                }
                // Turning on first calls AppOpsHelper.trySetMode with mode argument 0 for the
                // app's uid and package, then falls through to notify the listener.
                SensorDataUtils.AppOpsHelper.trySetMode(currentApp.getUid(), 0, currentApp.packageName);
            }
        }
        OnItemActionListener onItemActionListener = this.listener;
        if (onItemActionListener == null) {
            Logger2.logError(TAG, "onCheckedChanged button view is NULL!");
            return;
        }
        onItemActionListener.onItemAction(this.listItem, isChecked ? 1 : 2);
    }

    /**
     * Locks or unlocks the switch, its area and the row click together; the fixed hint is visible
     * exactly while locked, and icon and title drop to 0.5 alpha.
     */
    public final void setItemEnabled(boolean enabled) {
        this.permissionSwitch.setEnabled(enabled);
        this.switchLayout.setEnabled(enabled);
        this.rootView.setEnabled(enabled);
        this.fixedHintText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        this.icon.setAlpha(enabled ? 1.0f : 0.5f);
        this.title.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Operation codes: 1 always/all, 2 prohibited, 3 during use, 5 ask each time, 7 calendar
     * itself, 8 calendar all, 11 media select. Storage items also use 6 for media only. Unknown
     * codes leave the text as it is. A selected item is disabled when mostPermissive is true.
     */
    public final void updateOptionText(int operation, boolean mostPermissive) {
        if (this.operationText == null) {
            return;
        }
        // Storage is matched with equals before the group tests, so storage items never get the
        // general texts even for codes 1 and 2.
        BigInteger permissionType = getPermissionType();
        if (!permissionType.equals(PermissionBits.STORAGE)) {
            if (PermissionGroups.isMediaControl(permissionType)) {
                if (operation == 1) {
                    this.operationText.setText(R.string.hsm_perm_media_use_all);
                } else if (operation == 2) {
                    this.operationText.setText(R.string.hsm_perm_prohibited_list);
                } else if (operation == 11) {
                    this.operationText.setText(R.string.hsm_perm_media_use_select);
                }
            } else if (operation == 1) {
                this.operationText.setText(R.string.hsm_location_perm_always_allowed_list);
            } else if (operation == 2) {
                this.operationText.setText(R.string.hsm_perm_prohibited_list);
            } else if (operation == 3) {
                this.operationText.setText(R.string.hsm_perm_during_use_list);
            } else if (operation == 5) {
                this.operationText.setText(R.string.hsm_perm_ask_each_time_dialog);
            } else if (operation == 7) {
                this.operationText.setText(PermissionGroups.isWriteCalendar(permissionType)
                        ? R.string.hsm_perm_calendar_use_itself : R.string.hsm_perm_calendar_use_itself_read);
            } else if (operation == 8) {
                this.operationText.setText(PermissionGroups.isWriteCalendar(permissionType)
                        ? R.string.hsm_perm_calendar_use_all : R.string.hsm_perm_calendar_use_all_read);
            }
        } else {
            if (operation == 1) {
                this.operationText.setText(R.string.hsm_storage_perm_allowed_all_list);
            } else if (operation == 2) {
                this.operationText.setText(R.string.hsm_storage_perm_prohibited_list);
            } else if (operation == 6) {
                this.operationText.setText(R.string.hsm_storage_perm_media_only_list);
            }
        }
        // The lock needs a selected app-info item as well as mostPermissive; the text above is
        // updated either way.
        if ((this.listItem instanceof PermissionAppInfoItem) && ((PermissionAppInfoItem) this.listItem).selected && mostPermissive) {
            setItemEnabled(false);
        }
    }

    /**
     * Handles a row click in the storage dialog. For storage items isMediaDefaultGranted holds, so
     * isGrouped() && oneTime agrees with the isSpecialAccess test used to build the rows. One-time
     * grouped apps map 0→5, 1→3, 2→2; others map 0→3, 1→2. mostPermissive is true only for 3.
     */
    public final class StorageOptionListener implements DialogInterface.OnClickListener {

        public PermissionApp2 permissionApp;

        public StorageOptionListener(PermissionApp2 permissionApp2) {
            this.permissionApp = permissionApp2;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // These defaults, operation 3 and mostPermissive true, are kept for row 1 of one-time
            // grouped apps and row 0 of others.
            int operation = 3;
            boolean mostPermissive = true;
            if (this.permissionApp.isGrouped() && this.permissionApp.oneTime) {
                if (which == 0) {
                    operation = 5;
                    mostPermissive = false;
                } else if (which != 1) {
                    operation = 2;
                    mostPermissive = false;
                }
            } else if (which != 0) {
                operation = 2;
                mostPermissive = false;
            }
            PermissionApp2 app = this.permissionApp;
            // Prohibiting an app that targets below 23 leaves text and listener to the legacy tip
            // dialog; this dialog is closed on every path.
            if (app.appInfo.targetSdkVersion < 23 && operation == 2) {
                PermissionAppListViewHolder.showLegacyTipDialog(PermissionAppListViewHolder.this, app, operation, mostPermissive);
            } else {
                PermissionAppListViewHolder.this.updateOptionText(operation, mostPermissive);
                PermissionAppListViewHolder permissionAppListViewHolder = PermissionAppListViewHolder.this;
                OnItemActionListener onItemActionListener = permissionAppListViewHolder.listener;
                if (onItemActionListener != null) {
                    onItemActionListener.onItemAction(permissionAppListViewHolder.listItem, operation);
                }
            }
            dismissDialog();
        }
    }

    /**
     * Row mapping for the location dialog, matching getLocationOption. One-time grouped and
     * always-capable: 0→5, 1→3, 2→1, 3→2. Always-capable: 0→3, 1→1, 2→2. One-time grouped: 0→5,
     * 1→3, 2→2. Otherwise: 0→3, 1→2. mostPermissive marks the most permissive row.
     */
    public final class LocationOptionListener implements DialogInterface.OnClickListener {

        public PermissionApp2 permissionApp;

        public LocationOptionListener(PermissionApp2 permissionApp2) {
            this.permissionApp = permissionApp2;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Starts at operation 1, the always row, with mostPermissive false; the branches
            // overwrite both except for the always row of one-time grouped always-capable apps and
            // row 1 of other always-capable apps, which set only mostPermissive.
            int operation = 1;
            boolean mostPermissive = false;
            if (isSpecialAccess(this.permissionApp) && this.permissionApp.isAllowedAlways()) {
                if (which == 0) {
                    operation = 5;
                } else if (which == 1) {
                    operation = 3;
                } else if (which != 2) {
                    operation = 2;
                } else {
                    mostPermissive = true;
                }
            } else if (!this.permissionApp.isAllowedAlways()) {
                if (isSpecialAccess(this.permissionApp)) {
                    if (which == 0) {
                        operation = 5;
                    } else if (which != 1) {
                        operation = 2;
                    } else {
                        mostPermissive = true;
                        operation = 3;
                    }
                } else if (which != 0) {
                    operation = 2;
                } else {
                    mostPermissive = true;
                    operation = 3;
                }
            } else if (which == 0) {
                operation = 3;
            } else if (which != 1) {
                operation = 2;
            } else {
                mostPermissive = true;
            }
            PermissionApp2 app = this.permissionApp;
            // Legacy prohibits close this dialog here, since the legacy tip dialog takes over.
            if (app.appInfo.targetSdkVersion < 23 && operation == 2) {
                PermissionAppListViewHolder.showLegacyTipDialog(PermissionAppListViewHolder.this, app, operation, mostPermissive);
                PermissionAppListViewHolder.this.dismissDialog();
            } else {
                // With the precise switch present, the pick is only stored and the switch
                // adjusted, and the dialog stays open; updateOptionText is not called here, since
                // applyPreciseLocationChoice calls it with lastOption. The listener below is told
                // of the pick in both cases.
                if (fudgeLocationGranted && app.flags.equals(PermissionBits.LOCATION)) {
                    PermissionAppListViewHolder.updatePreciseSwitch(operation, this.permissionApp, PermissionAppListViewHolder.this);
                } else {
                    PermissionAppListViewHolder.this.updateOptionText(operation, mostPermissive);
                    PermissionAppListViewHolder.this.dismissDialog();
                }
                PermissionAppListViewHolder permissionAppListViewHolder = PermissionAppListViewHolder.this;
                OnItemActionListener onItemActionListener = permissionAppListViewHolder.listener;
                if (onItemActionListener != null) {
                    onItemActionListener.onItemAction(permissionAppListViewHolder.listItem, operation);
                }
            }
        }
    }

    /**
     * Row mapping for buildOptionLabels rows. Always-capable: 0→3, 1→1, 2→2. Calendar: row 0 is 7
     * (itself) for non-system apps and 8 (all) for system ones. Row 1 is 8 for non-system apps and
     * 2 for system apps, whose list has two rows. Media: legacy 0→1, 1→2; otherwise 0→11, 1→1,
     * 2→2. Others: 0→3, 1→2. mostPermissive is false for prohibited, for during use on always-capable apps and
     * for media select, and true otherwise.
     */
    public final class GenericOptionListener implements DialogInterface.OnClickListener {

        public PermissionApp2 permissionApp;

        public GenericOptionListener(PermissionApp2 permissionApp2) {
            this.permissionApp = permissionApp2;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Starts at operation 3 and mostPermissive true. Example: a system write-calendar app
            // has rows [all, prohibited], so row 1 gives 2 with mostPermissive false; for a
            // non-system app row 1 is use all, giving 8 with mostPermissive true.
            int operation = 3;
            boolean mostPermissive = true;
            if (!this.permissionApp.isAllowedAlways()) {
                if (PermissionGroups.isFineControl(this.permissionApp.flags)) {
                    if (which == 0) {
                        operation = !this.permissionApp.isSystemApp() ? 7 : 8;
                    } else if (which != 1) {
                        operation = 2;
                        mostPermissive = false;
                    } else {
                        operation = this.permissionApp.isSystemApp() ? 2 : 8;
                        mostPermissive = !this.permissionApp.isSystemApp();
                    }
                } else if (!PermissionGroups.isMediaControl(this.permissionApp.flags)) {
                    if (which != 0) {
                        operation = 2;
                        mostPermissive = false;
                    }
                } else if (which == 0) {
                    operation = this.permissionApp.isLegacyTarget() ? 1 : 11;
                    mostPermissive = this.permissionApp.isLegacyTarget();
                } else if (which != 1) {
                    operation = 2;
                    mostPermissive = false;
                } else {
                    operation = this.permissionApp.isLegacyTarget() ? 2 : 1;
                    mostPermissive = !this.permissionApp.isLegacyTarget();
                }
            } else if (which == 0) {
                mostPermissive = false;
            } else if (which == 1) {
                operation = 1;
            } else {
                operation = 2;
                mostPermissive = false;
            }
            PermissionApp2 app = this.permissionApp;
            // Same legacy handling as the storage listener; the dialog is dismissed on every path.
            if (app.appInfo.targetSdkVersion < 23 && operation == 2) {
                PermissionAppListViewHolder.showLegacyTipDialog(PermissionAppListViewHolder.this, app, operation, mostPermissive);
            } else {
                PermissionAppListViewHolder.this.updateOptionText(operation, mostPermissive);
                PermissionAppListViewHolder permissionAppListViewHolder = PermissionAppListViewHolder.this;
                OnItemActionListener onItemActionListener = permissionAppListViewHolder.listener;
                if (onItemActionListener != null) {
                    onItemActionListener.onItemAction(permissionAppListViewHolder.listItem, operation);
                }
            }
            dismissDialog();
        }
    }

    /**
     * Its constants appear in showOptionDialog's null checks, which choose the storage title
     * strings and the title layout.
     */
    public enum DialogStyle {
        LEGACY,
        FULL,
        GENERAL
    }
}
