/*
 * Builds, fills and refreshes a grid dialog for choosing apps to hide. createDialog inflates the
 * layout and creates a fresh adapter. It then fills the adapter through updateAppList and formats
 * a title from the hidden and total counts. Next it registers a CallbackRouter with code 0
 * pointing back at this object, and shows the dialog with confirm and cancel buttons wired to
 * ConfirmClickListener codes 0 and 1. updateAppList can later reload the same adapter, and the
 * router is what lets it find this object again to update the title. The adapter, title and dialog
 * fields are the state these steps share.
 */
package app.hideicon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.hihonor.android.widget.HwGridView;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.systemmanager.R;

import app.check.ProfileUtils;
import app.hideapp.HideAppListAdapter;
import app.log2.Logger2;
import app.hideapp.bean.AppInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class HideAppPickDialog {

    private static final String TAG = "AppPickDlg";

    public AlertDialog dialog;

    public Context context;

    /**
     * createDialog resets this to false. While it is true, updateAppList returns before touching
     * the adapter.
     */
    public boolean stopped;

    public HideAppListAdapter adapter;

    public HwGridView gridView;

    /**
     * Both the count title in createDialog and the listener path in updateAppList write this. The
     * builder reads whichever value was written last.
     */
    public String title;

    public HideAppIconActivity activity;

    public PickerListener listener;

    public HideAppPickDialog(HideAppIconActivity activity) {
        this.activity = activity;
    }

    /**
     * Requires adapter to be non-null, so createDialog must run first. Locking on the adapter
     * serialises concurrent reloads. A null appList leaves the adapter's items unchanged and
     * triggers no notify.
     */
    public final void updateAppList(ArrayList hideApps, ArrayList appList, boolean multiSelect) {
        if (stopped) {
            Logger2.logInfo(TAG, "stop load");
            return;
        }
        HideAppListAdapter appAdapter = adapter;
        synchronized (appAdapter) {
            if (appList == null) {
                Logger2.logInfo("AppListAdapter", "setAppItemData appList is empty");
            } else {
                appAdapter.multiSelect = multiSelect;
                ArrayList<AppInfo2> items = appAdapter.apps;
                // If the adapter's list is null, nothing is rebuilt, but the selection merge below
                // still runs on the old contents.
                if (items != null) {
                    items.clear();
                    // Hidden apps go first, ticked, then the remaining apps, in the order given.
                    appAdapter.apps.addAll(HideAppListAdapter.copyAppInfos(hideApps));
                    // The list was just cleared, so at this point it holds only the hidden-app
                    // copies.
                    appAdapter.apps.forEach(item -> item.checked = true);
                    ArrayList<AppInfo2> others = HideAppListAdapter.copyAppInfos(appList);
                    others.forEach(item -> item.checked = false);
                    appAdapter.apps.addAll(others);
                }
                // Carry the previous selection state over to the reloaded items
                if (!appAdapter.selectedApps.isEmpty()) {
                    // For each item, every selected entry with the same package name copies its
                    // checked state, so with duplicates the last match wins. Removing and
                    // re-adding at index i keeps the list's order and size. Example: with items
                    // [A, B] and an unchecked B in selectedApps, B stays at index 1 with checked
                    // false.
                    for (int i = 0; i < appAdapter.apps.size(); i++) {
                        AppInfo2 item = appAdapter.apps.get(i);
                        for (AppInfo2 selected : appAdapter.selectedApps) {
                            if (selected.getPackageName().equals(item.getPackageName())) {
                                item.checked = selected.checked;
                                appAdapter.apps.remove(i);
                                appAdapter.apps.add(i, item);
                            }
                        }
                    }
                }
                ListChangeListener changeListener = appAdapter.selectionListener;
                if (changeListener != null) {
                    String newTitle = appAdapter.buildSelectionTitle();
                    // The listener is assumed to be a CallbackRouter whose target is a pick
                    // dialog, as registered in createDialog. The title is set there even when its
                    // dialog is not built yet.
                    HideAppPickDialog pickDialog = (HideAppPickDialog) ((CallbackRouter) changeListener).target;
                    pickDialog.title = newTitle;
                    AlertDialog pickAlertDialog = pickDialog.dialog;
                    if (pickAlertDialog != null) {
                        pickAlertDialog.setTitle(newTitle);
                    }
                }
                // The notify runs inside the lock, after both the list and the title are updated.
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    public final AlertDialog createDialog(final HideAppIconActivity activity,
        final ArrayList hideApps, final ArrayList appList,
        final boolean multiSelect) {
        // A null activity returns null before any field is touched.
        if (activity == null) {
            return null;
        }
        Logger2.logInfo(TAG, "createDialog");
        this.context = activity;
        stopped = false;
        View dialogView = View.inflate(activity, R.layout.hide_app_select_dialog, null);
        gridView = dialogView.findViewById(R.id.picker_app_grid);
        // The adapter and the builder use the activity passed to the constructor, while context
        // takes the method argument.
        adapter = new HideAppListAdapter(this.activity);
        gridView.setAdapter(adapter);
        updateAppList(hideApps, appList, multiSelect);
        // This title is computed after updateAppList, so it replaces any title the listener path
        // set during the first fill.
        if (hideApps != null && appList != null) {
            int hideCount = hideApps.size();
            ProfileUtils.logKeyValue("hideCount = ", hideCount, TAG);
            if (hideCount < 0) {
                hideCount = 0;
            }
            // Example: 3 hidden apps and 20 others format as 3 of 23. Locale.ROOT keeps the digits
            // independent of the device locale.
            int totalApp = appList.size() + hideCount;
            title = String.format(Locale.ROOT,
                context.getResources().getString(R.string.hide_app_add_hiden), hideCount,
                totalApp);
            // The field is non-null here only when createDialog runs again. In that case the old
            // dialog's title is updated before it is replaced below.
            if (dialog != null) {
                dialog.setTitle(title);
            }
        }
        // Code 0 routes selection changes back to this object, and the cast in updateAppList
        // relies on this.
        adapter.setSelectionListener(new CallbackRouter(0, this));
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        final Resources res = activity.getResources();
        builder.setPositiveButton(res.getString(R.string.confirm), new ConfirmClickListener(this, 0));
        builder.setNegativeButton(res.getString(R.string.cancel), new ConfirmClickListener(this, 1));
        builder.setView(dialogView);
        builder.setTitle(title);
        dialog = builder.create();
        // Touches outside the dialog do not close it, so the buttons decide how it closes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public interface PickerListener {
        void addClick(List<AppInfo2> appList);

        void addViewClick(AppInfo2 app);

        void onDialogHide();
    }

    /**
     * Declares no methods. updateAppList casts the registered instance to CallbackRouter to reach
     * its target.
     */
    public interface ListChangeListener {
    }
}
