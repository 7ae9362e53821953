/*
 * Shows the trash list for one app's cache group, plus a footer card with the app's name, size,
 * icon and uninstall button. loadTrashItems takes the group from the host listener and stores it
 * in currentItem. reloadData then copies the group's package into packageName and fills the card
 * built by createFooterViews. An uninstall goes either through a confirm dialog or straight to an
 * uninstall request. Its outcome is handled in onActivityResult for request 10001 or by
 * PackageDeleteObserver; on success the group gets an empty ApkInfo and message 2 is sent. Checked
 * trash is cleaned through cleanCheckedTrashes.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.trash2.ApkInfo;
import app.trash2.AppCacheGroup;
import app.trash2.TrashGroup;
import app.trash2.Trash;

import com.hihonor.android.content.pm.IPackageDeleteObserverEx;
import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.cyvemex.ui.DialogClickHandler;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.trashtype.AppTrashItem;
import app.context2.SystemUtils;
import trash.dialog.TrashDetailDialog;
import format.SizeFormatter;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.icon2.IconLoader;
import app.log.HwLog2;
import hi.SystemUtilsKt;
import app.cynolin.DeleteArgsProvider;
import space.cleaner.MoveTaskUtil;
import stat.client.NorleLor;
import trash.CommonTrashItem;
import trash.TrashItem;
import trash.TrashText;
import app.cynerix.DialogHelper;
import app.cynerix.TrashItemViewHolder;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashAdapter;

public class AppListTrashSetFragment extends SelectListTrashBaseFragment {
    /**
     * Group whose trash is listed. It is assigned only by loadTrashItems and stays null until
     * then, so most readers check it for null first.
     */
    public AppCacheGroup currentItem;
    /**
     * Detail dialog from the last handleItemClick. A new one is created only when none exists or
     * the earlier one is no longer added.
     */
    public TrashDetailDialog detailDialog;
    /**
     * Holder of the card view built in createFooterViews. reloadData does nothing while this is
     * null.
     */
    public TrashItemViewHolder headerHolder;
    /**
     * Package of currentItem, copied in reloadData. Both uninstall result paths compare the
     * reported package with it, and an uninstall click before the first reload only logs an error.
     */
    public String packageName;

    /**
     * If packageName is still installed, deletes it and lets PackageDeleteObserver report the
     * result. Otherwise it marks the group as having no APK data and sends message 2 at once.
     */
    public final class UninstallRunnable implements Runnable {
        public Context context;

        public UninstallRunnable(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            // Message 4 goes out before the install check, so it is sent on both paths.
            sendMessage(4, null);
            boolean installed = false;
            AppInfo2 systemAppInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
            if (systemAppInfo != null && systemAppInfo.isInstalled()) {
                installed = true;
            }
            if (installed) {
                List<String> packages = new ArrayList(1);
                packages.add(packageName);
                SystemUtilsKt.deletePackages(context, packages, new PackageDeleteObserver());
                return;
            }
            if (currentItem != null) {
                // The package is already gone, so the group is cleared without waiting for a
                // delete callback.
                currentItem.bindApkData(new ApkInfo());
            }
            sendMessage(2, null);
        }
    }

    /**
     * Handles the card's uninstall button. It needs a context, a non-empty packageName and a
     * current group with a non-empty label; without all of these it only logs the package name.
     */
    public final class UninstallClickListener implements View.OnClickListener {
        /** The page, for the confirm dialog's uninstall (DialogClickHandler action 3). */
        public final AppListTrashSetFragment outer = AppListTrashSetFragment.this;

        @Override
        public final void onClick(View v) {
            Context context = AppListTrashSetFragment.this.getContext();
            AppCacheGroup appItem = AppListTrashSetFragment.this.currentItem;
            boolean isEnable = context != null && !TextUtils.isEmpty(packageName) && appItem != null && !TextUtils.isEmpty(appItem.label);
            if (!isEnable) {
                HwLog2.infoAlways("AppListTrashSetFragment", LogUtil.newBuilder("error package name = ").append(packageName).toString());
            } else {
                // Statistic 1887 is recorded only for groups whose sizeLimit is 2064.
                if (currentItem.sizeLimit == 2064) {
                    NorleLor.statSingle(1887);
                }
                // When this helper check passes, the user must confirm in a dialog; otherwise the
                // package is uninstalled directly, with this fragment as the caller.
                if (SystemHelper.isNotOptb156()) {
                    // Any confirm dialog still open is dismissed first, so repeated taps leave
                    // just one dialog in confirmDialog.
                    DialogHelper.dismissDialog(getActivity(), confirmDialog);
                    TrashText text = new TrashText();
                    text.message = context.getString(R.string.spcae_uninstall_app_message, appItem.label);
                    text.negativeText = context.getString(R.string.close_permission);
                    text.positiveText = context.getString(R.string.common_uninstall);
                    // The handler gets this listener, the group and the context with action 3; the
                    // new dialog is kept in confirmDialog so the next tap can dismiss it.
                    confirmDialog = DialogHelper.showDialog(context, new DialogClickListener(14, appItem), new DialogClickHandler(this, appItem, context, 3), text);
                    return;
                }
                SystemUtilsKt.uninstallPackages(AppListTrashSetFragment.this, new String[]{packageName});
            }
        }
    }

    /**
     * Success means a non-empty package equal to packageName and return code 1. Only then is the
     * group given an empty ApkInfo, but message 2 is sent whatever the outcome.
     */
    public final class PackageDeleteObserver extends IPackageDeleteObserverEx {
        @TargetApi(23)
        public final void packageDeleted(String uninstallPkg, int returnCode) {
            boolean isDeleted = true;
            // For example, a callback for another package, or for packageName with code 0, leaves
            // the group unchanged.
            if (TextUtils.isEmpty(uninstallPkg) || !Objects.equals(uninstallPkg, packageName) || returnCode != 1) {
                isDeleted = false;
            }
            if (isDeleted && currentItem != null) {
                currentItem.bindApkData(new ApkInfo());
            }
            sendMessage(2, null);
        }
    }

    @Override
    public final void onSelectionUpdated() {
    }

    @Override
    public final List<View> createHeaderViews(LayoutInflater inflater) {
        // No header rows: the app card is added as a footer instead.
        return new ArrayList(1);
    }

    @Override
    public List<View> createFooterViews(LayoutInflater inflater) {
        if (inflater == null) {
            HwLog2.warnLog("AppListTrashSetFragment", "inflater is null");
            return Collections.emptyList();
        }
        // The view is inflated without a parent, so explicit RecyclerView layout params make it
        // fill the list width and wrap its height.
        View view = inflater.inflate(R.layout.space_clean_app_trash_info, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        headerHolder = new TrashItemViewHolder(view);
        // The listener is only stored on the holder here; reloadData attaches it to the button,
        // and only while the app can be uninstalled.
        headerHolder.clickListener = new UninstallClickListener();
        return Collections.singletonList(view);
    }

    @Override
    public final void reloadData() {
        if (!(currentItem == null || headerHolder == null)) {
            packageName = currentItem.packageName;
            // For this one package, a boolean flag in the AUTO_CLEAN_PREFERENCE preferences is set
            // to true on every reload.
            if ("com.tencent.mm".equals(packageName)) {
                Context context = getActivity();
                if (context == null) {
                    HwLog2.errorLog("TrashUtils", "context is null");
                } else {
                    SharedPreferences preferences = context.getSharedPreferences("AUTO_CLEAN_PREFERENCE", Context.MODE_PRIVATE);
                    if (preferences != null) {
                        preferences.edit().putBoolean("preference_key_make_wechat_clean", true).apply();
                    } else {
                        HwLog2.errorLog("TrashUtils", "preferences is null");
                    }
                }
            }
            TrashItemViewHolder holder = headerHolder;
            AppCacheGroup item = currentItem;
            if (item != null) {
                holder.appName.setText(item.label);
                // The button has three states. It is INVISIBLE (keeping its space) when
                // showUninstall is false, disabled with the uninstalled text once uninstalled, and
                // otherwise enabled with the go-uninstall text.
                if (!item.showUninstall) {
                    holder.uninstallButton.setVisibility(View.INVISIBLE);
                } else if (item.uninstalled) {
                    holder.uninstallButton.setVisibility(View.VISIBLE);
                    holder.uninstallButton.setText(R.string.space_clean_uninstalled);
                    holder.uninstallButton.setEnabled(false);
                } else {
                    holder.uninstallButton.setVisibility(View.VISIBLE);
                    holder.uninstallButton.setText(R.string.space_clean_go_uninstall);
                    holder.uninstallButton.setEnabled(true);
                    // The hasOnClickListeners check keeps each reload from setting the listener
                    // again.
                    if (holder.clickListener != null && !holder.uninstallButton.hasOnClickListeners()) {
                        holder.uninstallButton.setOnClickListener(holder.clickListener);
                    }
                }
                holder.appDescription.setText(SizeFormatter.formatSize(item.getSize()));
                // The holder's IconLoader is used when present; without one, the icon comes from
                // the item's cache or the package manager.
                IconLoader iconLoader = holder.selection;
                if (iconLoader != null) {
                    iconLoader.loadIcon(holder.appIcon, item.packageName);
                } else {
                    AppCompatImageView iconView = holder.appIcon;
                    Drawable icon = item.icon;
                    if (icon == null) {
                        // Load the icon once from the package manager and cache it on the item
                        AppInfo2 info = AppInfoHelper.getInstance().getAppInfo(item.packageName);
                        if (info != null) {
                            PackageManager packageManager = SystemUtils.appContext.getPackageManager();
                            PackageItemInfo applicationInfo = info.applicationInfo;
                            if (applicationInfo != null) {
                                icon = applicationInfo.loadIcon(packageManager);
                            } else {
                                icon = null;
                            }
                        } else {
                            icon = null;
                        }
                        // A failed lookup stores null, so the next reload tries the package
                        // manager again.
                        item.icon = icon;
                    }
                    iconView.setImageDrawable(icon);
                }
            }
            headerHolder.lineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final ListTrashBaseAdapter createAdapter() {
        return new AppListTrashAdapter(getContext(), this);
    }

    @Override
    public List<Trash> loadTrashItems() {
        // When the host's group is not an AppCacheGroup, an empty list is returned and currentItem
        // keeps its old value.
        TrashGroup group = trashListener.getTrashGroup();
        if (!(group instanceof AppCacheGroup)) {
            return Collections.emptyList();
        }
        currentItem = (AppCacheGroup) group;
        return currentItem.getTrashList();
    }

    @Override
    public boolean isAdapterEmpty() {
        // With no group the list counts as empty; otherwise emptiness follows the group's deleted
        // state, not the number of items.
        if (currentItem == null) {
            return true;
        }
        return currentItem.isDeleted();
    }

    @Override
    public final CommonTrashItem.CommonTrashItemFactory getTrashTypeFilter(long trashCategory) {
        if (trashCategory != 8390656L) {
            int compare = trashCategory < 16779264L ? -1 : trashCategory == 16779264L ? 0 : 1;
        }
        return AppTrashItem.FACTORY;
    }

    /**
     * Handles the uninstaller result for request 10001. With RESULT_OK (-1) it reads the package
     * and result arrays from the extras. A null intent only logs, so a cancel that comes back
     * without data never reaches the cancel branch.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            HwLog2.warnLog("AppListTrashSetFragment", "data is null");
        } else if (requestCode == 10001 && resultCode == -1) {
            if (currentItem != null && currentItem.sizeLimit == 2064) {
                NorleLor.statSingle(1888);
            }
            String[] uninstalledPkgs = null;
            int[] uninstallResults = null;
            // The extra reads are wrapped, so a malformed installer result only logs and leaves
            // the arrays null.
            try {
                uninstalledPkgs = data.getStringArrayExtra("com.android.packageinstaller.extra.EXTRA_RESULT_UNINSTALL_PKGS");
                uninstallResults = data.getIntArrayExtra("com.android.packageinstaller.extra.EXTRA_RESULT_UNINSTALL_RESULT");
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog2.errorLog("AppListTrashSetFragment", "get data from installer but array index out.");
            } catch (IndexOutOfBoundsException e) {
                HwLog2.errorLog("AppListTrashSetFragment", "get data from installer but index out.");
            } catch (Exception e) {
                HwLog2.errorLog("AppListTrashSetFragment", "get data from installer but occurs exception.");
            }
            boolean infoIsValid = false;
            // The result counts only when both arrays have exactly one entry; for example, two
            // packages leave infoIsValid false and nothing is refreshed.
            if (!(uninstalledPkgs == null || uninstallResults == null || uninstalledPkgs.length != 1 || uninstallResults.length != 1)) {
                infoIsValid = true;
            }
            if (infoIsValid) {
                String uninstallPkg = uninstalledPkgs[0];
                int uninstallResult = uninstallResults[0];
                HwLog2.infoAlways("AppListTrashSetFragment", "uninstall uninstallPkg:" + uninstallPkg + ", result:" + uninstallResult);
                // Success needs the reported package to equal packageName and a result of 0,
                // unlike the delete observer, which expects 1.
                if (TextUtils.isEmpty(uninstallPkg) || !Objects.equals(uninstallPkg, packageName) || uninstallResult != 0) {
                    infoIsValid = false;
                }
                if (infoIsValid && currentItem != null) {
                    currentItem.bindApkData(new ApkInfo());
                }
                // This is cleared and message 2 is sent for any single-entry result, even a failed
                // uninstall.
                refreshOnResume = false;
                sendMessage(2, null);
            }
        } else if (requestCode != 10001 || resultCode != 0) {
            // This branch takes any other request code, and request 10001 with any code other than
            // -1 or 0.
            HwLog2.errorLog("AppListTrashSetFragment", "uninstall failed:" + resultCode);
        } else if (currentItem != null && currentItem.sizeLimit == 2064) {
            // Request 10001 with the cancel code 0 records statistic 1889, only for groups whose
            // sizeLimit is 2064.
            NorleLor.statSingle(1889);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Message 1 is sent only after the base class has set up the view.
        sendMessage(1, null);
    }

    @Override
    public final void handleItemClick(TrashItem trashItem) {
        boolean isInAbroadGroup = true;
        if (trashItem == null || (0x7800000L & trashItem.getTrashType()) == 0) {
            isInAbroadGroup = false;
        }
        if (!isInAbroadGroup) {
            // A dialog is created only when the fragment manager allows it and no earlier dialog
            // is still added, so a second tap does not stack dialogs.
            if (FragmentUtils.canShowDialog(getFragmentManager())) {
                if (detailDialog == null || !detailDialog.isAdded()) {
                    detailDialog = new TrashDetailDialog();
                    detailDialog.trashItem = trashItem;
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if (!detailDialog.isVisible()) {
                        detailDialog.show(transaction, "normal trash_detail_dialog");
                    }
                }
            }
        } else {
            long trashType = trashItem.getTrashType();
            HwLog2.infoLog("AppListTrashSetFragment", "abroad click trash item");
            TrashGroup group = currentItem;
            if (group != null) {
                Trash trash = trashItem.getNode();
                // indexOf logs -1 when the item's node is not a direct child of the group.
                HwLog2.infoMessages("AppListTrashSetFragment", "index is:  ", group.children.indexOf(trash), "; trashType is: ", trashType);
            }
        }
    }

    @Override
    public final void cleanCheckedTrashes(@NonNull List<Trash> checkedItems) {
        // An empty list records the statistic and defers to the base class. A non-empty list
        // notifies the host, sends message 4, starts the clean and records a delete statistic here.
        if (checkedItems.isEmpty()) {
            // isAll and selectedSize are the base class's values at the time of the call.
            NorleLor.statEventValues(1933, "packagename", packageName, "isallselected", String.valueOf(isAll), "deletedsize", SizeFormatter.formatSize(selectedSize));
            super.cleanCheckedTrashes(checkedItems);
        } else {
            trashListener.notifyDataChanged();
            sendMessage(4, null);
            MoveTaskUtil.start(checkedItems, cleanListener, scanHandler);
            Activity activity = getActivity();
            if (activity instanceof ListTrashSetActivity) {
                // The delete statistic carries the open-parameter type and selectedSize; it is
                // skipped when the host is not a ListTrashSetActivity.
                int type = ((ListTrashSetActivity) activity).dataHolder.openParam.getAlreVanType();
                NorleLor.statEventLazy(1816, new DeleteArgsProvider(type, selectedSize));
            }
        }
    }
}
