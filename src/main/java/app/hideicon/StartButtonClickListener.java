/*
 * Click listener whose type picks the action. Type 0 starts hide-app authentication for the
 * activity and reports action 0; any other type opens the privacy center main activity in this
 * app's own package.
 */
package app.hideicon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.context2.SystemUtils;
import hideapp.util.HideAppAuthUtil;
import hideapp.util.HideAppReporter;
import app.log.HwLog2;

/**
 * 开始按键及隐私中心入口的点击监听
 */
public final class StartButtonClickListener implements View.OnClickListener {
    public final int type;

    public final Activity activity;

    public StartButtonClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                HideAppAuthUtil.startHideAppAuth(this.activity);
                HideAppReporter.reportAction(0);
                break;
            default:
                Activity activity = this.activity;
                Intent intent = new Intent();
                intent.setClassName(SystemUtils.appContext.getPackageName(),
                        "com.hihonor.dataprivacycenter.MainActivity");
                try {
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance to the front instead
                    // of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog("OverseaUserPrivacyDelegate", "click to start activity but not found!");
                }
                break;
        }
    }
}
