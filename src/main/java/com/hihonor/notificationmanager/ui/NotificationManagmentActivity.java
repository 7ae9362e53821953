/*
 * Concrete notification management screen that supplies the title and the content fragment to the
 * base search activity. It also drops the toolbar navigation icon in split mode, both at creation
 * and after configuration changes, and on destroy it empties four maps in the shared
 * AppInfoManager instance.
 */
package com.hihonor.notificationmanager.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.hihonor.systemmanager.R;

import app.applist.AppInfoManager;
import format.SizeFormatter;

public class NotificationManagmentActivity extends NotificationBaseManagmentActivity {
    @Override
    public final int getTitleResId() {
        return R.string.systemmanager_module_title_notification;
    }

    @Override
    public final NotificationListHolder createContentFragment() {
        return new NotificationArrowCenterFragment();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setActionBar is called again after the icon changes so the toolbar is re-applied as the
        // action bar.
        this.toolbar.setNavigationIcon(SizeFormatter.isSplitMode(this) ? null : this.backImage.getDrawable());
        setActionBar(this.toolbar);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super receives null instead of the saved bundle, so the base setup always runs as a
        // fresh start. It must come first because it assigns toolbar and backImage.
        super.onCreate((Bundle) null);
        this.toolbar.setNavigationIcon(SizeFormatter.isSplitMode(this) ? null : this.backImage.getDrawable());
        setActionBar(this.toolbar);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Empties the singleton's label, show, forbid and super-notification maps once this screen
        // is destroyed.
        AppInfoManager instance = AppInfoManager.AppInfoHolder.INSTANCE;
        instance.labelMap.clear();
        instance.showMap.clear();
        instance.forbidMap.clear();
        instance.superNotificationShowMap.clear();
    }
}
