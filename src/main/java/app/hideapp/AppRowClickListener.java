/*
 * Handles a row click for one of two lists, chosen by the constructor used: type 0 serves the
 * hidden-app user list and launches the tapped app, and type 1 serves the recycle-bin list and
 * toggles the tapped trash item. The owner, position and item are kept in untyped fields and cast
 * back in onClick by type.
 */
package app.hideapp;

import android.content.Intent;
import android.view.View;

import app.hideicon.HideAppFragment;
import app.log2.Logger2;
import com.hihonor.hideapp.adapter.UserCardViewNewListAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui.RecycleBinSubAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;

import hideapp.util.HideAppReporter;

import app.hideapp.bean.AppInfo2;

import trash.TrashItem;

public final class AppRowClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final int position;
    public final Object item;
    public AppRowClickListener(UserCardViewNewListAdapter adapter, int position, AppInfo2 appInfo) {
        this.type = 0;
        this.owner = adapter;
        this.position = position;
        this.item = appInfo;
    }
    public AppRowClickListener(RecycleBinSubAdapter.RecycleBinItemHolder holder, TrashItem item, int position) {
        this.type = 1;
        this.owner = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                {
                    UserCardViewNewListAdapter adapter = (UserCardViewNewListAdapter) owner;
                    int position = this.position;
                    AppInfo2 appInfo = (AppInfo2) item;
                    // With no callback nothing happens; a callback that is present must be a
                    // HideAppFragment, because the launch goes through that fragment's activity.
                    UserCardViewNewListAdapter.ListCallback callback = adapter.callback;
                    if (callback != null) {
                        HideAppFragment fragment = (HideAppFragment) callback;
                        // A missing app, a missing fragment activity or a null view only logs the
                        // position and skips the launch.
                        if (appInfo == null || fragment.activity == null || v == null) {
                            Logger2.logInfo("HideAppFragment-1", position + " parameter is null");
                        } else {
                            HideAppReporter.reportAction(7);
                            // Builds a launcher-style MAIN intent in a new task, resetting that
                            // task if needed. The component comes from activityInfo when present,
                            // else from the stored componentName. setComponent returns the same
                            // intent, so launchIntent is that intent.
                            Intent intent = new Intent("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            Intent launchIntent =
                                    intent.setComponent(
                                            appInfo.activityInfo != null
                                                    ? appInfo
                                                    .activityInfo
                                                    .getComponentName()
                                                    : appInfo.componentName);
                            fragment.activity.startActivity(launchIntent);
                        }
                    }
                    return;
                }
            default:
                {
                    RecycleBinSubAdapter.RecycleBinItemHolder holder = (RecycleBinSubAdapter.RecycleBinItemHolder) owner;
                    TrashItem trashItem = (TrashItem) item;
                    int position = this.position;
                    RecycleBinSubAdapter adapter = holder.adapter;
                    // Flips the item's selection, redraws only this row, then tells the selection
                    // listener, if any, that the selection changed.
                    trashItem.toggle();
                    adapter.notifyItemChanged(position);
                    SelectListTrashBaseAdapter.SelectionListener listener = adapter.selectionListener;
                    if (listener != null) {
                        listener.onSelectionChanged(true);
                    }
                    return;
                }
        }
    }
}
