/*
 * Swaps the activity's content for a tabbed fragment once the scan ends, and passes back presses
 * to that fragment. Message 2 triggers the swap and every other message goes to the parent
 * handler. The fragment is added under the tag "tab_fragment_tag", and onBackInvoked finds it
 * again by that same tag, so the two must stay equal.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;
import android.os.Message;

import app.log.HwLog2;
import app.cynerix.ListTrashSetTabFragment;
import navigation.UiBackListener;

public abstract class ListTrashSetTabActivity extends ListTrashSetActivity {

    @Override
    public final void handleMessage(Message msg) {
        // 2: scan finished
        if (msg.what != 2) {
            super.handleMessage(msg);
            return;
        }

        // A scan can end after the screen is closing, and a fragment transaction then would target
        // a dead activity.
        if (isFinishing() || isDestroyed()) {
            HwLog2.infoLog("ListTrashSetTabActivity", "checkNeedWaiting, onScanEnd, activity finish ,return");
            return;
        }


        // 创建tab fragment 布局
        Fragment fragment = createTabFragment();
        // commitAllowingStateLoss keeps the commit from throwing if the activity state was already
        // saved when the message arrived.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "tab_fragment_tag")
                .commitAllowingStateLoss();
        HwLog2.infoLog("ListTrashSetTabActivity", "checkNeedWaiting, onScanEnd, scan finish replace the data fragment");
    }

    @Override
    public void onBackInvoked() {
        // The tab fragment, once shown, passes the back on to its tabs before the screen closes.
        Fragment fragment = getFragmentManager().findFragmentByTag("tab_fragment_tag");
        if (fragment instanceof UiBackListener) {
            ((UiBackListener) fragment).onUiBack(this);
        }
        super.onBackInvoked();
    }

    /**
     * Subclasses may override this to supply a different tab fragment.
     */
    public Fragment createTabFragment() {
        ListTrashSetTabFragment tabFragment = new ListTrashSetTabFragment();
        return tabFragment;
    }
}
