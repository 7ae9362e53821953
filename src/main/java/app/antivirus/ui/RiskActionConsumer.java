/*
 * Runs one small action per item, picked by the type given at construction. The actions are
 * logging for maps and MaliInfoBean items, going back on an Activity, stopping an
 * AnimationDrawable, or executing a Task. Types 3 and 4 act alike, as do type 7 and every unlisted
 * type, which cast the item to Task.
 */
package app.antivirus.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.MaliciousAppItem;

import app.log2.Logger2;
import app.notification2.SuperNotificationInfo;
import app.log.HwLog2;
import tasks.Task;

import java.util.Map;
import java.util.function.Consumer;

public final class RiskActionConsumer implements Consumer {

    public final int type;

    public RiskActionConsumer(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object item) {
        switch (type) {
            case 0:
                // The item must be a Map. It logs only when the app_info entry is not a
                // SuperNotificationInfo, including when the entry is absent.
                if (!(((Map) item).get("app_info") instanceof SuperNotificationInfo)) {
                    HwLog2.infoLog("SuperNameSorted", "return");
                }
                break;
            case 1:
                MaliciousAppItem.logCreatedBean((MaliInfoBean) item);
                break;
            case 2:
                MaliciousAppItem.logNewBean((MaliInfoBean) item);
                break;
            case 3:
                ((Activity) item).onBackPressed();
                break;
            case 4:
                ((Activity) item).onBackPressed();
                break;
            case 5:
                AnimationDrawable animationDrawable = (AnimationDrawable) item;
                // Stops the animation only while it runs, so calling this on a stopped one does
                // nothing.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                break;
            case 6:
                MaliInfoBean maliInfoBean = (MaliInfoBean) item;
                Logger2.logInfo("RiskContainerActivity", "Item create bean.");
                break;
            case 7:
                ((Task) item).execute();
                break;
            default:
                ((Task) item).execute();
                break;
        }
    }
}
