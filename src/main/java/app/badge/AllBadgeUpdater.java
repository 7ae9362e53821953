/*
 * Saves an all-apps badge switch change as a Runnable, so the work can run off the calling thread.
 * In dot mode it writes a badge flag for each app entry one at a time; otherwise it makes one
 * provider call that carries the switch state for all apps. It logs the mode and the list in both
 * cases.
 */
package app.badge;

import android.os.Bundle;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.LauncherAppInfo;

import java.util.Iterator;
import java.util.List;

public final class AllBadgeUpdater implements Runnable {
    public final List configs;
    public final boolean isDot;
    public final IconBadgeFragment fragment;
    public final boolean isChecked;

    public AllBadgeUpdater(IconBadgeFragment fragment, boolean isDot, List configs, boolean isChecked) {
        this.fragment = fragment;
        this.isDot = isDot;
        this.configs = configs;
        this.isChecked = isChecked;
    }

    @Override
    public final void run() {
        IconBadgeFragment iconBadgeFragment = this.fragment;
        boolean isDot = this.isDot;
        List configs = this.configs;
        boolean isChecked = this.isChecked;
        NotificationDbAdapter notificationDbAdapter = iconBadgeFragment.dbAdapter;
        if (isDot) {
            // Loops over the list that BrainUtils.copyToArrayList returns, not over configs
            // itself.
            Iterator it = BrainUtils.copyToArrayList(configs).iterator();
            while (it.hasNext()) {
                // The second argument is the constant true, whatever isChecked holds.
                notificationDbAdapter.setIconBadge((LauncherAppInfo) it.next(), true);
            }
        } else {
            Bundle bundle = new Bundle();
            // In this branch the "state" key is the only place isChecked is sent.
            bundle.putBoolean("state", isChecked);
            NotificationDbAdapter.callProvider(notificationDbAdapter.context, NotificationDbAdapter.badgeUri, "callSetAllUnreadStates", bundle);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("finish updateAllIconBadgeSwitch, isDot: ");
        sb.append(isDot);
        sb.append("data: ");
        sb.append(configs);
        HwLog2.infoLog("IconBadgeManagerFragment", sb.toString());
    }
}
