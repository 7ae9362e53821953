/*
 * When the battery percentage dialog is cancelled, this calls NorleLor.statSingle with a fixed
 * event number.
 */
package app.power2;

import android.content.DialogInterface;

import stat.client.NorleLor;

public final class PowerManagerCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        NorleLor.statSingle(1454);
    }
}
