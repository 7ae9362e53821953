/*
 * Handles a user toggling one app's badge switch. It updates the app's checked flag and the row's
 * summary and badge views, queues a database write on HsmExecutor, and keeps the fragment's count
 * of switched-off apps for the current badge style. That count drives the main switch, which is on
 * only when no app is off. The row's AppItemHolder comes from the switch tag set by the adapters.
 */
package app.badge;

import android.view.View;
import android.widget.CompoundButton;

import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.stat.StatParams;
import stat.client.NorleLor;

public final class IconBadgeItemClickListener implements CompoundButton.OnCheckedChangeListener {

    public IconBadgeFragment fragment;

    public IconBadgeItemClickListener(IconBadgeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (fragment == null) {
            HwLog2.errorLog("IconBadgeItemClickListener", "IconBadgeManagerFragment instance is null, so return");
            return;
        }

        if (buttonView == null) {
            HwLog2.warnLog("IconBadgeItemClickListener", "buttonView is null!");
            return;
        }
        Object tag = buttonView.getTag();
        if (!(tag instanceof AppItemHolder)) {
            HwLog2.warnLog("IconBadgeItemClickListener", "onCheckedChanged: IconBadgeViewHolder is null");
            return;
        }

        AppItemHolder itemHolder = (AppItemHolder) tag;
        // The in-memory flag changes before the write is queued, so a rebind shows the new state
        // even if the background task has not run yet.
        itemHolder.appConfig.checked = isChecked;
        itemHolder.summaryView.setText(fragment.getSummary(isChecked));

        boolean isAndroidBadgeSelected = fragment.androidBadgeSelected;
        NotificationDbAdapter instanceHolder = NotificationDbAdapter.InstanceHolder.INSTANCE;
        // Task type 0 makes TaskRunnable call setIconBadge on the database adapter, with this app
        // and the badge style as the flag.
        HsmExecutor.INSTANCE.execute(new TaskRunnable(instanceHolder, itemHolder.appConfig, isAndroidBadgeSelected, 0));
        HwLog2.infoMessages("IconBadgeItemClickListener", "updateSingleIconBadgeSwitch isDot: ", isAndroidBadgeSelected, "data: ", itemHolder.appConfig);


        boolean dotBadgeShown = isAndroidBadgeSelected && isChecked;
        itemHolder.dotBadgeView.setVisibility(dotBadgeShown ? View.VISIBLE : View.GONE);
        boolean numberBadgeShown = !isAndroidBadgeSelected && isChecked;
        itemHolder.numberBadgeView.setVisibility(numberBadgeShown ? View.VISIBLE : View.GONE);

        // Count of switched-off apps for the current badge type; the "all" switch is on when none are off.
        int uncheckedCount = fragment.badgeCounts.get(fragment.androidBadgeSelected ? 1 : 0);
        // For example, with 2 apps off, switching one on gives 1 and the main switch stays off.
        // Switching the last one on gives 0 and turns the main switch on. The dot style uses key 1
        // and the number style key 0.
        if (isChecked) {
            uncheckedCount--;
        } else {
            uncheckedCount++;
        }
        fragment.badgeCounts.put(fragment.androidBadgeSelected ? 1 : 0, uncheckedCount);
        fragment.mainSwitch.setChecked(uncheckedCount == 0);
        fragment.saveMainSwitch(uncheckedCount == 0);
        // Reports event 7013 with the new value as 1 or 0, the style as 1 or 0, and the package
        // name.
        NorleLor.statEventValues(7013, StatParams.constructParams("VAL", isChecked ? "1" : "0", "TYPE", String.valueOf(isAndroidBadgeSelected ? 1 : 0), "PKG", itemHolder.appConfig.packageName));
    }
}
