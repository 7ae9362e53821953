/*
 * Forwards each permission-change callback, with the affected uid, to
 * FudgeLocationManager.handlePermissionsChanged for the manager given at construction, which then
 * recomputes cached fudge state for that uid's packages.
 */
package app.dalretro;

import com.hihonor.android.content.pm.PackageManagerEx;

public final class PermissionsChangedListener implements
        PackageManagerEx.HwOnPermissionsChangedListener {
    public final FudgeLocationManager manager;

    public PermissionsChangedListener(FudgeLocationManager mngr) {
        this.manager = mngr;
    }

    @Override
    public final void onPermissionsChanged(int uid) {
        FudgeLocationManager.handlePermissionsChanged(manager, uid);
    }
}
