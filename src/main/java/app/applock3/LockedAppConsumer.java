/*
 * Consumer that passes the flag fixed at construction to onToggle of each element it accepts. Any
 * element that is not a PanelCallback makes the cast throw ClassCastException.
 */
package app.applock3;

import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;

import java.util.function.Consumer;

import ui.PanelCallback;

public final class LockedAppConsumer implements Consumer {
    public final AuthLaunchLockedAppActivity activity;
    public final boolean flag;

    public LockedAppConsumer(AuthLaunchLockedAppActivity authLaunchLockedAppActivity, boolean flag) {
        activity = authLaunchLockedAppActivity;
        this.flag = flag;
    }

    @Override
    public final void accept(Object action) {
        boolean flag = this.flag;
        ((PanelCallback) action).onToggle(flag);
    }
}
