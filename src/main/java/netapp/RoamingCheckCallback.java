/*
 * Dialog callback for the roaming box of a clone app. Cancel leaves everything as it is. Confirm
 * inverts the box's current checked state and starts the matching presenter task: 209 when the
 * result is checked, 211 otherwise.
 */
package netapp;

import app.dialog2.DialogCallback;
import app.log.HwLog2;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import netapp.cache.NetApp;
import cyvemex.presenter.NetAppListPresenter;

public final class RoamingCheckCallback implements DialogCallback {

    public final NetAppSearchFragment fragment;
    public final NetApp.AbstractInfo app;
    public final HwCheckBox box;

    public RoamingCheckCallback(NetAppSearchFragment fragment, NetApp.AbstractInfo app, HwCheckBox box) {
        this.fragment = fragment;
        this.app = app;
        this.box = box;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        // Read at confirm time, so it reflects the box as it is bound at that moment.
        boolean isCheck = !box.isChecked();
        HwLog2.infoLog(fragment.logTag, "handleRoamingPolicy");
        NetAppListPresenter presenter = fragment.policyManager;
        if (isCheck) {
            presenter.new PolicyTask(app, 209).execute(new Void[0]);
        } else {
            presenter.new PolicyTask(app, 211).execute(new Void[0]);
        }
    }
}
