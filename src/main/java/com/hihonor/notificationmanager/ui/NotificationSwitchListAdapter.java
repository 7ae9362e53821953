/*
 * Binds each row of a notification switch list to the NotificationAllCfgInfo stored under
 * "app_info" in that row's map, showing icon, label, description and an on/off switch. getView
 * reuses the ViewHolder kept in a row's tag and detaches the shared checkedListener while it sets
 * the switch state, then reattaches it. It then enables or greys out the row according to the
 * app's class from AppConfigHelper. When the user flips a switch, checkedListener writes the new
 * state into the item, updates the owning fragment's counters and all-switch through listOwner,
 * and pushes the change to NotificationBackend.
 */
package com.hihonor.notificationmanager.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.systemmanager.R;

import app.notification2.NotificationAllCfgInfo;
import app.notification2.NotificationBackend;
import app.notification2.PhoneUtil;
import app.stat.StatParams;
import stat.client.NorleLor;
import app.hideicon.CallbackRouter;
import app.applist.AppConfigHelper;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.icon2.IconLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class NotificationSwitchListAdapter extends BaseNotificationAdapter implements HnCardGroupCallback {
    public final String packageName;

    /**
     * Optional; when null, a toggle still updates the item, the backend and the statistics but
     * skips the fragment's counter and all-switch update.
     */
    public ListOwner listOwner;

    public interface ListOwner {
    }

    public NotificationSwitchListAdapter(Activity activity, String packageName, @NonNull ArrayList<HashMap<String, Object>> arrayList) {
        super(activity, arrayList, packageName);
        this.packageName = packageName;
    }

    @Override
    public int getCardGroupId(int position) {
        // Returning the same id for every position puts all rows into a single card group.
        return 1;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // The start inset is chained through LogUtil.getDimensionPlus, each result serving as the
        // base for the next, starting from magic_dimens_max_start and then taking in the image
        // width and the large horizontal element dimension.
        int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int dimensionPlus = LogUtil.getDimensionPlus(this.context, R.dimen.list_item_image_width, dimensionPixelSize);
        return LogUtil.getDimensionPlus(this.context, R.dimen.magic_dimens_element_horizontal_large, dimensionPlus);
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * Greys out a row and sets the switch and message text as given. Because rows are recycled,
     * the class 5 branch in getView must undo each of these property changes.
     */
    public static void showDisabledItem(ViewHolder viewHolder, boolean checked, int tipResId) {
        viewHolder.icon.setAlpha(0.5f);
        viewHolder.switchview.setEnabled(false);
        viewHolder.switchview.setChecked(checked);
        viewHolder.tv_message.setEnabled(false);
        viewHolder.tv_message.setText(tipResId);
        viewHolder.tv_title.setEnabled(false);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A missing or wrongly typed "app_info" entry makes getView return the passed-in view
        // unchanged, which can be null.
        Object appInfo = this.items.get(position).get("app_info");
        if (!(appInfo instanceof NotificationAllCfgInfo)) {
            HwLog2.warnLog("NotificationSwitchListAdapter", "getView: appCfgInfo is null");
            return view;
        }
        NotificationAllCfgInfo notificationAllCfgInfo = (NotificationAllCfgInfo) appInfo;
        // A recycled view without a ViewHolder tag is treated like no view, and a fresh row is
        // inflated.
        Object tag = view != null ? view.getTag() : null;
        ViewHolder viewHolder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
        if (viewHolder == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.notification_center_fragment_listitem_switch, viewGroup, false);
            viewHolder = new ViewHolder(view, notificationAllCfgInfo);
            view.setTag(viewHolder);
        }
        // Reassigned on every bind because the holder is recycled; the checked listener reads the
        // holder from the switch's tag and acts on this item.
        viewHolder.item = notificationAllCfgInfo;
        IconLoader iconLoader = this.helper;
        String appPackage = notificationAllCfgInfo.getPackageName();
        iconLoader.loadIcon(UserHandleEx.getUserId(notificationAllCfgInfo.getUid()), viewHolder.icon, appPackage);
        viewHolder.tv_title.setText(notificationAllCfgInfo.getLabel());
        Context context = this.context;
        if (context != null) {
            // The background drawable is looked up by name at run time rather than through a
            // compiled resource id.
            int identifier = context.getResources().getIdentifier("@*androidhnext:drawable/item_background_magic", "", "");
            viewHolder.rowlayout.setBackgroundResource(identifier);
        }
        // Clearing the listener before setChecked stops binding a recycled row from firing
        // onCheckedChanged and writing a spurious change to the backend.
        viewHolder.switchview.setOnCheckedChangeListener(null);
        viewHolder.switchview.setChecked(notificationAllCfgInfo.isEnabled());
        viewHolder.tv_message.setText(notificationAllCfgInfo.describe(this.packageName));
        viewHolder.switchview.setOnCheckedChangeListener(this.checkedListener);
        AppConfigHelper.getInstance().initCustomConfig();
        int classifyApp = AppConfigHelper.getInstance().classifyApp(notificationAllCfgInfo.getPackageName());
        // Classes 0, 1 and 4 show a disabled row with the switch on and the "open" tip; 2 is
        // disabled with the switch off and the "close" tip; 3 is disabled and off with the
        // malicious-app tip; 5 is fully enabled. Any other value only logs, so the row keeps
        // whatever enabled state its recycled views had.
        if (classifyApp != 0 && classifyApp != 1) {
            if (classifyApp == 2) {
                showDisabledItem(viewHolder, false, R.string.notification_tip_close);
            } else if (classifyApp == 3) {
                showDisabledItem(viewHolder, false, R.string.malicious_app_notification_tip);
            } else if (classifyApp == 4) {
                showDisabledItem(viewHolder, true, R.string.notification_tip_open);
            } else if (classifyApp != 5) {
                HwLog2.warnLog("NotificationSwitchListAdapter", "setAppViewContent: the app is unexpected kind");
            } else {
                // Restores each property that showDisabledItem changes, except the message text,
                // which was already set from describe() above.
                viewHolder.icon.setAlpha(1.0f);
                viewHolder.switchview.setEnabled(true);
                viewHolder.tv_message.setEnabled(true);
                viewHolder.tv_title.setEnabled(true);
            }
        } else {
            showDisabledItem(viewHolder, true, R.string.notification_tip_open);
        }
        return view;
    }

    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        // One listener instance is shared by every row; the row is identified only through the
        // switch's tag.
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton == null) {
                HwLog2.warnLog("NotificationSwitchListAdapter", "buttonView is null!");
                return;
            }
            Object tag = compoundButton.getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) tag;
                NotificationAllCfgInfo notificationAllCfgInfo = viewHolder.item;
                // The item is updated before describe() is called, so the refreshed message
                // reflects the new state.
                notificationAllCfgInfo.enabled = isChecked;
                viewHolder.tv_message.setText(notificationAllCfgInfo.describe(NotificationSwitchListAdapter.this.packageName));
                ListOwner switchCallback = NotificationSwitchListAdapter.this.listOwner;
                if (switchCallback != null) {
                    // This cast assumes the callback is a CallbackRouter targeting
                    // NotificationSwitchCenterFragment. Anything else throws ClassCastException.
                    NotificationSwitchCenterFragment notificationSwitchCenterFragment = (NotificationSwitchCenterFragment) ((CallbackRouter) switchCallback).target;
                    // The fragment's checkedCount moves by one for this toggle, and allChecked is
                    // true only when it then equals switchableCount.
                    notificationSwitchCenterFragment.checkedCount = isChecked ? notificationSwitchCenterFragment.checkedCount - 1 : notificationSwitchCenterFragment.checkedCount + 1;
                    boolean allChecked = true;
                    if (notificationSwitchCenterFragment.checkedCount != notificationSwitchCenterFragment.switchableCount) {
                        allChecked = false;
                    }
                    CompoundButton allSwitch = notificationSwitchCenterFragment.allSwitch;
                    // The all-switch is touched only when it exists and its state differs from
                    // allChecked, so a matching state causes no extra setChecked call.
                    if (!(allSwitch == null || allChecked == allSwitch.isChecked())) {
                        notificationSwitchCenterFragment.allSwitch.setChecked(allChecked);
                    }
                }
                HwLog2.infoLog("NotificationSwitchListAdapter", "setAppViewContent: setNotificationsEnabledForPackage");
                // The backend write runs whether or not listOwner is set. It is followed by an
                // app-config change broadcast and a statistics event that carries "1" or "0" and
                // the package name.
                NotificationBackend.InstanceHolder.INSTANCE.setNotificationsEnabled(notificationAllCfgInfo.uid, notificationAllCfgInfo.packageName, isChecked);
                PhoneUtil.sendAppConfigChange("", 1, null, true);
                NorleLor.statEventValues(7042, StatParams.constructParams("VAL", isChecked ? "1" : "0", "PKG", notificationAllCfgInfo.packageName));
                return;
            }
            HwLog2.warnLog("NotificationSwitchListAdapter", "onCheckedChanged: Holder is null");
        }
    };
}
