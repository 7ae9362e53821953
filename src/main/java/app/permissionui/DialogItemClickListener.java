/*
 * Adapts a list-item tap in an AlertDialog to a DialogInterface.OnClickListener call, passing the
 * dialog and using the tapped position as the which argument.
 */
package app.permissionui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogInterface.OnClickListener listener;
    public final AlertDialog dialog;

    public DialogItemClickListener(PermissionAppListViewHolder.GenericOptionListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view and row id are ignored, and the dialog is not dismissed here.
        listener.onClick(dialog, position);
    }
}
