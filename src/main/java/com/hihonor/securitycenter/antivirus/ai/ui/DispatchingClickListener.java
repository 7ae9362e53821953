/*
 * Dispatches a view click to one of nine behaviours, chosen by an integer code that is fixed at
 * construction. Two untyped objects supply the context that each behaviour needs. Each branch
 * casts owner and target to the types it expects, so pairing a code with objects of the wrong
 * types fails with a ClassCastException only when the view is clicked. The branches handle a virus
 * checkbox, a splash-ad reminder checkbox, a fingerprint overlay, the app-lock password-type
 * chooser, a permission switch, grid and photo checkboxes, a photo category entry and a
 * bulk-select switch. Nothing is kept between clicks except what the branches write into their
 * owners.
 */
package com.hihonor.securitycenter.antivirus.ai.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.content.DialogInterface;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.securitycenter.appads.AppSplashAdsDialog;
import com.hihonor.securitycenter.privacy.present.StoragePermissionOptions;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.GridItemState;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoListViewActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.SimilarPhotoExpandGridAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.permissionui.PermissionAppListViewHolder;
import app.permissionui.PermissionDialogClickListener;
import app.permissionui.SwitchCheckListener;

import ui.widget.UiUtils;

import java.math.BigInteger;

import trash.ItemGroup;
import trash.TrashItem;

import kotlin.Triple;

import app.photo.PhotoBean;
import app.photo.PhotoIntents;
import app.photo.PhotoPage;
import app.photo.PhotoViewHolder;
import app.photo.SimilarPhotoFragment;

import applock.view.InScreenFingerMaskViewController;

import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;

import app.hsm.PermissionApp2;

import app.applock.ui.AppLockIntroFragment;

import app.ui.dialog.AppWarnDialog;

import stat.client.NorleLor;

import app.log.HwLog2;

import app.log2.Logger2;

import app.event.ScanResult2;

import view.listener.OnViewClickListener;

import expandable.ExpandableList;

public final class DispatchingClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 7 have their own cases, and every other value, negatives
     * included, falls to the default bulk-select branch.
     */
    public final int actionType;
    /**
     * Object whose state the chosen branch reads or changes; its required type depends on
     * actionType.
     */
    public final Object owner;
    /**
     * Secondary object for the branch, such as the clicked widget or a data bean; branch 3 ignores
     * it and branch 2 accepts null.
     */
    public final Object target;

    public DispatchingClickListener(int actionType, Object owner, Object target) {
        this.actionType = actionType;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(actionType) {
            case 0:
                // The controller does the work; this branch only passes it the controller, its
                // checkbox and the clicked view.
                AiProtectionWarningController.onVirusCheckboxClick((AiProtectionWarningController) owner, (HwCheckBox) target, view);
                break;
            case 1:
                AppSplashAdsDialog splashDialog = (AppSplashAdsDialog) owner;
                HwCheckBox hwCheckBox = (HwCheckBox) target;
                // The box is set from the negated flag before the flag itself is flipped, so both
                // end on the same new value; for example false becomes true on the box and in the
                // dialog.
                hwCheckBox.setChecked(!splashDialog.reminderChecked);
                splashDialog.reminderChecked = !splashDialog.reminderChecked;
                Logger2.logInfo("AppSplashAdsDialog", "onCreateDialog: reminderChecked = " + splashDialog.reminderChecked);
                break;
            case 2:
                InScreenFingerMaskViewController fingerprintOverlayController = (InScreenFingerMaskViewController) owner;
                View.OnClickListener clickListener = (View.OnClickListener) target;
                // The overlay is dismissed before the wrapped listener runs, so that listener sees
                // the overlay already gone; with a null listener the click only dismisses.
                fingerprintOverlayController.dismiss(false);
                if (clickListener != null) {
                    clickListener.onClick(view);
                    break;
                }
                break;
            case 3:
                AppLockIntroFragment appLockIntroFragment = (AppLockIntroFragment) owner;
                NorleLor.statSingle(2625);
                String lockScreenType = appLockIntroFragment.appContext.getResources().getString(R.string.applock_item_passwordtype_lockscreen);
                String customType = appLockIntroFragment.appContext.getResources().getString(R.string.applock_item_passwordtype_custom);
                // The dialog is built once and cached on the fragment, so later clicks reuse it;
                // the item order, lockscreen then custom, fixes the indices that
                // DialogClickListener with code 5 receives.
                if (appLockIntroFragment.dialog == null) {
                    // The theme is one of two style resources, picked by whether the app context
                    // has a dark background; the cancel button has no listener, so pressing it
                    // just closes the dialog.
                    appLockIntroFragment.dialog = new AlertDialog.Builder(appLockIntroFragment.getContext(), UiUtils.isDarkBackground(appLockIntroFragment.appContext) ? 33947915 : 33947691).setTitle(R.string.applock_dialog_title_choose_passwordtype).setItems(new String[]{lockScreenType, customType}, new DialogClickListener(5, appLockIntroFragment)).setNegativeButton(R.string.cancel, null).setCancelable(true).create();
                }
                // Set on every show rather than only at creation, so the cached dialog still
                // closes on an outside touch.
                appLockIntroFragment.dialog.setCanceledOnTouchOutside(true);
                appLockIntroFragment.dialog.show();
                break;
            case 4:
                PermissionAppListViewHolder holder = (PermissionAppListViewHolder) owner;
                PermissionApp2 permissionApp = (PermissionApp2) target;
                int targetSdk = permissionApp.appInfo.targetSdkVersion;
                // Confirmation is considered only while the switch is checked. It is needed when
                // the app is in the nearby-devices group and targets below SDK 31, or when the
                // flags carry the activity-recognition bit and it targets below 29; a
                // nearby-devices app targeting 30 confirms, while one targeting 31 falls through
                // to the activity-recognition test.
                if (holder.permissionSwitch.isChecked()) {
                    boolean needsConfirm;
                    BigInteger flags = permissionApp.flags;
                    if (!PermissionGroups.isNearbyDevicesGroup(flags) || targetSdk >= 31) {
                        boolean isActivityRecognitionPerm;
                        // Null flags are logged and treated as lacking the activity-recognition
                        // bit, so they never require the dialog through that test.
                        if (flags == null) {
                            Logger2.logError("PermissionClass", "isActivityRecognitionPerm permType is null");
                            isActivityRecognitionPerm = false;
                        } else {
                            isActivityRecognitionPerm = flags.and(PermissionBits.ACTIVITY_RECOGNITION).signum() != 0;
                        }
                        needsConfirm = isActivityRecognitionPerm && targetSdk < 29;
                    } else {
                        needsConfirm = true;
                    }
                    if (needsConfirm) {
                        holder.reportOperation(10000, permissionApp);
                        if (holder.permissionSwitch != null) {
                            // Both buttons go to PermissionDialogClickListener, with codes 0 and
                            // 1, and carry the app and the holder; because the dialog is not
                            // cancelable, the user must press one of them.
                            AlertDialog confirmDialog = new AlertDialog.Builder(holder.context).setMessage(R.string.privacy_permission_nearby_devices_dialog_msg).setPositiveButton(R.string.privacy_perm_nearby_still_refuse, new PermissionDialogClickListener(0, permissionApp, holder)).setNegativeButton(R.string.cancel, new PermissionDialogClickListener(1, permissionApp, holder)).setCancelable(false).create();
                            holder.extraDialog = confirmDialog;
                            confirmDialog.show();
                            // The positive button is the still-refuse choice. It is looked up
                            // after show() and coloured red.
                            holder.extraDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(holder.context.getResources().getColor(R.color.magic_functional_red));
                            // The break skips the warning path below, so this click makes no
                            // switch change itself.
                            holder.permissionSwitch.setContentDescription(holder.context.getString(holder.permissionSwitch.isChecked() ? R.string.turn_on : R.string.privacy_other_turn_off_confirm));
                            break;
                        } else {
                            Logger2.logError("PermissionAppListViewHolder", "setCheckedDialog params is NULL!");
                            holder.permissionSwitch.setContentDescription(holder.context.getString(holder.permissionSwitch.isChecked() ? R.string.turn_on : R.string.privacy_other_turn_off_confirm));
                            break;
                        }
                    }
                }
                // Reached when the switch is unchecked or no confirmation is needed; the warn type
                // is computed for the state the switch would take, and -1 sends the click down the
                // paths below.
                int showWarnType = StoragePermissionOptions.getShowWarnType(permissionApp, !holder.permissionSwitch.isChecked());
                if (showWarnType != -1) {
                    AppWarnDialog appWarnDialog = new AppWarnDialog(holder.context, showWarnType);
                    // The switch is not changed here; the dialog reaches the holder only through
                    // its SwitchCheckListener callback.
                    appWarnDialog.callback = new SwitchCheckListener(holder);
                    appWarnDialog.showDialog();
                } else if (holder.permissionSwitch.isChecked() && targetSdk < 23) {
                    AppWarnDialog legacySdkWarnDialog = new AppWarnDialog(holder.context, -1);
                    legacySdkWarnDialog.callback = new SwitchCheckListener(holder);
                    legacySdkWarnDialog.showDialog();
                } else {
                    // With no dialog, the toggle is applied at once with the inverted state, and
                    // the accessibility description is then refreshed from the switch.
                    holder.onSwitchChecked(!holder.permissionSwitch.isChecked());
                    holder.permissionSwitch.setContentDescription(holder.context.getString(holder.permissionSwitch.isChecked() ? R.string.turn_on : R.string.privacy_other_turn_off_confirm));
                }
                break;
            case 5:
                OnViewClickListener onViewClickListener = (OnViewClickListener) owner;
                GridItemState gridItemState = (GridItemState) target;
                int startIndex = gridItemState.startIndex;
                int rowSpan = gridItemState.rowSpan;
                BaseExpandGridAdapter baseExpandGridAdapter = (BaseExpandGridAdapter) onViewClickListener;
                // A null view, or a tag that is not a TrashItem, is only logged; nothing is
                // toggled or refreshed.
                if (view == null) {
                    HwLog2.warnLog("BaseExpandGridAdapter", "onItemCheckBoxClick: view is null");
                } else {
                    Object tag = view.getTag();
                    if (!(tag instanceof TrashItem)) {
                        HwLog2.infoLog("BaseExpandGridAdapter", "item check box click but can not convert ITrashItem");
                    } else {
                        ((TrashItem) tag).toggle();
                        // The item cell is refreshed with a payload so it can be partly rebound,
                        // and the header position computed below is refreshed after it.
                        baseExpandGridAdapter.notifyItemChanged(startIndex, "SIMPLE_REFRESH");
                        ExpandableList expandableList = baseExpandGridAdapter.expandState;
                        if (expandableList != null) {
                            // Sum the spans of the preceding rows to find the header position
                            int headerPosition = 0;
                            // For example, rowSpan 2 with span counts 3 and 4 gives header
                            // position 7.
                            for (int row = 0; row < rowSpan; row++) {
                                headerPosition += expandableList.getSpanCount(row);
                            }
                            baseExpandGridAdapter.notifyItemChanged(headerPosition);
                        }
                        baseExpandGridAdapter.updateSummary();
                    }
                }
                break;
            case 6:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) owner;
                PhotoIntents.PhotoProgressBean photoProgressBean = (PhotoIntents.PhotoProgressBean) target;
                // Types 2, 4 and 8 map to a mask of 32, 64 or 128, the type itself and a title
                // string; any other type leaves the click unhandled, and only types 2 and 4 record
                // a statistics event.
                int photoType = photoProgressBean.type;
                Triple typeInfo;
                if (photoType != 2) {
                    if (photoType != 4) {
                        if (photoType != 8) {
                            break;
                        }
                        typeInfo = new Triple<>(128L, Integer.valueOf(photoType), Integer.valueOf(R.string.space_folder_screenshot));
                    } else {
                        NorleLor.statSingle(1900);
                        typeInfo = new Triple<>(64L, Integer.valueOf(photoType), Integer.valueOf(R.string.space_clean_trash_blur_photo));
                    }
                } else {
                    NorleLor.statSingle(1899);
                    typeInfo = new Triple<>(32L, Integer.valueOf(photoType), Integer.valueOf(R.string.space_clean_trash_similar_photo));
                }
                Context context = photoViewHolder.context;
                ScanResult2 trashInfo = photoViewHolder.trashInfo;
                // Without scan results no intent is built; if the target activity is missing, that
                // is logged rather than thrown.
                if (trashInfo != null) {
                    Intent newPhotoGridIntent = PhotoIntents.newPhotoGridIntent(context, trashInfo.handlerId, ((Number) typeInfo.getFirst()).longValue(), ((Number) typeInfo.getSecond()).intValue(), ((Number) typeInfo.getThird()).intValue());
                    try {
                        photoViewHolder.context.startActivity(newPhotoGridIntent);
                        break;
                    } catch (ActivityNotFoundException unused) {
                        HwLog2.errorLog("PhotoOutlineTitleHolder", "onItemViewClick, exception in start activity");
                    }
                }
                break;
            case 7:
                PhotoListViewActivity photoListViewActivity = (PhotoListViewActivity) owner;
                HwCheckBox photoCheckBox = (HwCheckBox) target;
                // The selected photo is looked up through the page operator; if the operator, the
                // bean or its photo is absent, the checkbox state is not copied.
                PhotoPage photoPage = photoListViewActivity.operator;
                TrashItem trashItem = null;
                if (photoPage != null) {
                    PhotoBean photoBean = photoPage.getPhoto(photoListViewActivity.selectedPosition);
                    if (photoBean != null) {
                        trashItem = photoBean.photo;
                    }
                }
                if (trashItem != null) {
                    // Copies the checkbox's current state, so the item follows the box rather than
                    // toggling.
                    trashItem.setChecked(photoCheckBox.isChecked());
                    break;
                }
                break;
            default:
                SimilarPhotoFragment similarPhotoFragment = (SimilarPhotoFragment) owner;
                HwSwitch hwSwitch = (HwSwitch) target;
                BaseExpandGridAdapter gridAdapter = similarPhotoFragment.adapter;
                // Only a similar-photo adapter is handled; with any other adapter the click has no
                // effect.
                SimilarPhotoExpandGridAdapter similarPhotoExpandGridAdapter = gridAdapter instanceof SimilarPhotoExpandGridAdapter ? (SimilarPhotoExpandGridAdapter) gridAdapter : null;
                if (similarPhotoExpandGridAdapter != null) {
                    boolean isChecked = hwSwitch.isChecked();
                    for (ItemGroup group : (java.util.List<ItemGroup>) similarPhotoExpandGridAdapter.getDataList()) {
                        for (TrashItem item : (Iterable<TrashItem>) group) {
                            // Turning the switch on checks only items that need privilege and
                            // unchecks the rest; turning it off unchecks every item.
                            item.setChecked(isChecked && item.needsPrivilege());
                        }
                    }
                    similarPhotoExpandGridAdapter.updateSummary();
                    // The summary is recomputed before the full data-set refresh redraws every
                    // group.
                    similarPhotoExpandGridAdapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
    }
}
