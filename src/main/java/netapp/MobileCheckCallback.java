/*
 * Dialog callback for the mobile box of a clone app. Cancel does nothing; confirm passes the
 * inverse of the box's current checked state to the fragment's handleMobilePolicy.
 */
package netapp;

import app.dialog2.DialogCallback;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import netapp.cache.NetApp;

public final class MobileCheckCallback implements DialogCallback {

    public final NetAppSearchFragment fragment;
    public final NetApp.AbstractInfo app;
    public final HwCheckBox box;

    public MobileCheckCallback(NetAppSearchFragment fragment, NetApp.AbstractInfo app, HwCheckBox box) {
        this.fragment = fragment;
        this.app = app;
        this.box = box;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        // The state is read when the dialog is confirmed, not when it opened, and
        // handleMobilePolicy may still show its own confirmation.
        fragment.handleMobilePolicy(app, !box.isChecked());
    }
}
