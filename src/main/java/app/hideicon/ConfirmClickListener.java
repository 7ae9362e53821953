/*
 * Handles clicks on the app picker dialog. Kind 0 commits the checked apps as the hidden set, and
 * any other kind only closes the picker. Both paths set the dialog's stopped flag, clear the
 * fragment's drag state and its appPickDialog reference, then call dismissPickDialog. The commit
 * path also splits the adapter's apps into checked and unchecked and makes the unchecked ones the
 * fragment's user list. It reports whether apps were newly hidden or dropped, then passes the
 * checked list to AppHideManager and to the fragment.
 */
package app.hideicon;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.stream.Collectors;

import app.hide.AppHideManager;
import app.hideapp.bean.AppInfo2;
import app.helper.LogUtil;
import hideapp.util.HideAppReporter;
import app.log2.Logger2;
import app.security.mapper.ResultMapper;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HideAppPickDialog dialog;

    public ConfirmClickListener(HideAppPickDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                HideAppPickDialog pickDialog = dialog;
                pickDialog.stopped = true;
                ArrayList selected = new ArrayList();
                ArrayList others = new ArrayList();
                ArrayList<AppInfo2> items = pickDialog.adapter.apps;
                // When the adapter's list is null, only stopped has been set: the fragment keeps
                // its state and the dialog is not dismissed.
                if (items != null) {
                    for (AppInfo2 bean : items) {
                        if (bean.checked) {
                            Logger2.logInfo("AppPickDlg", LogUtil.newBuilder("bean=").append(bean.getLabel()).toString());
                            selected.add(bean);
                            continue;
                        }
                        others.add(bean);
                    }
                    HideAppFragment.PickerCallback listener = (HideAppFragment.PickerCallback) pickDialog.listener;
                    HideAppFragment fragment = listener.fragment;
                    fragment.isDragging = false;
                    fragment.userAppList.clear();
                    listener.fragment.userAppList.addAll(others);
                    // Both lists are mapped to String names, so the loop below can match entries
                    // with equals.
                    ArrayList hiddenNames = (ArrayList) listener.fragment.hiddenAppList.stream().map(new ResultMapper(4)).collect(Collectors.toList());
                    ArrayList selectedNames = (ArrayList) selected.stream().map(new ResultMapper(5)).collect(Collectors.toList());
                    ArrayList toAdd = new ArrayList();
                    // A checked name that is already hidden is removed from hiddenNames, and any
                    // other checked name goes to toAdd. For example, hidden {A, B} and checked {B,
                    // C} leave hiddenNames {A} and toAdd {C}, so both action 6 and action 5 are
                    // reported.
                    for (String name : (ArrayList<String>) selectedNames) {
                        if (hiddenNames.contains(name)) {
                            hiddenNames.remove(name);
                            continue;
                        }
                        toAdd.add(name);
                    }
                    if (hiddenNames != null && hiddenNames.size() > 0) {
                        HideAppReporter.reportAction(6);
                    }
                    if (toAdd.size() > 0) {
                        HideAppReporter.reportAction(5);
                    }
                    // The whole checked list, not only the names in toAdd, goes to both
                    // updateAllHideApks and updateHiddenList.
                    AppHideManager.Holder.INSTANCE.updateAllHideApks(selected);
                    listener.fragment.updateHiddenList(selected);
                    fragment.appPickDialog = null;
                    fragment.dismissPickDialog();
                }
                return;
            }
            default: {
                HideAppPickDialog pickDialog = dialog;
                pickDialog.stopped = true;
                HideAppFragment fragment = ((HideAppFragment.PickerCallback) pickDialog.listener).fragment;
                fragment.isDragging = false;
                fragment.appPickDialog = null;
                fragment.dismissPickDialog();
                return;
            }
        }
    }
}
