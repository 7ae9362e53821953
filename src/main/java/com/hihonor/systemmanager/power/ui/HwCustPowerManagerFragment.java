/*
 * Default power-manager customization hooks: the menu and dialog methods do nothing, and the
 * capacity-menu check always returns false.
 */
package com.hihonor.systemmanager.power.ui;

import android.content.Context;
import android.view.View;

public class HwCustPowerManagerFragment {

    /**
     * 给续航设置menu菜单设置监听
     */
    public void showMenuAndSetListener(View menuView) {
    }

    /**
     * 是否显示电池容量选项
     */
    public boolean isShowPowerCapacityMenu(Context context) {
        return false;
    }

    /**
     * 关闭cust私有电池容量弹窗
     */
    public void dimissPowerCapacityDialog() {
    }
}
