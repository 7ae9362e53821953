/*
 * Runs one background job chosen by taskType, where target, argument and flag mean different
 * things for each type. The jobs are a badge database write, a boolean write through
 * WelbeRiaClient, a switch-and-adapter refresh, XML config parsing, a media policy update, and,
 * for any other type, bulk bubble switch updates. Each case casts target and argument to the types
 * it expects, so the caller has to pair the type number with matching objects or run throws
 * ClassCastException.
 */
package app.badge;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import app.welbelio.WelbeLioConfigManager;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.media.policy.MediaFilePolicyManager;
import app.notification.db.NotificationDbAdapter;
import app.notification.ui2.SuperNotificationAdapter;
import app.notification2.LauncherAppInfo;
import app.cynerix.BubbleSwitchPresenter;
import app.xml.XmlParseException;
import trash.ItemGroup;
import welberia.WelbeRiaClient;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final boolean flag;
    public final Object argument;
    public final Object target;

    /**
     * Both constructors set the same four fields and differ only in parameter order, so callers
     * can pass flag and argument either way round.
     */
    public TaskRunnable(Object target, Object argument, boolean flag, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    public TaskRunnable(Object target, boolean flag, Object argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch(taskType){
            // Type 0 writes one app's badge setting through NotificationDbAdapter, with the flag
            // that IconBadgeItemClickListener passes as the dot-style choice.
            case 0:
                ((NotificationDbAdapter) this.target).setIconBadge((LauncherAppInfo) this.argument, this.flag);
                return;
            case 1:
                // Type 1 does nothing once the fragment has no activity; otherwise it passes flag
                // and the string argument to WelbeRiaClient.putBoolean.
                Activity activity = ((IconBadgeFragment)target).getActivity();
                if (activity == null) {
                    return;
                }
                WelbeRiaClient.putBoolean(activity, this.flag, (String) this.argument);
                return;
            case 2:
                // Type 2 sets the switch and refreshes the whole adapter. Both touch views, so
                // this type has to run on the UI thread.
                SuperNotificationAdapter superNotificationAdapter = (SuperNotificationAdapter) this.target;
                HwSwitch hwSwitch = (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) this.argument;
                hwSwitch.setChecked(this.flag);
                superNotificationAdapter.notifyDataSetChanged();
                return;
            case 3:
                WelbeLioConfigManager welbeLioConfigManager = (WelbeLioConfigManager) this.target;
                boolean syncPolicy = this.flag;
                String xmlPath = (String) this.argument;

                    try {
                        Element root = null;
                        // With syncPolicy, the disk file at xmlPath is parsed and then deleted, so
                        // it is read once. Otherwise the bundled asset is used.
                        if (syncPolicy) {
                            root = SystemUtils.parseDiskXmlRoot(xmlPath);
                            if (!TextUtils.isEmpty(xmlPath)) {
                                File file = new File(xmlPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } else {
                            // Without syncPolicy the bundled asset path is fixed and xmlPath is
                            // not used.
                            root = SystemUtils.parseAssetXmlRoot(welbeLioConfigManager.context, "cloud/zenberix/auto_revoke_permission.xml");
                        }

                        // A parse failure surfaces as XmlParseException; it is logged, and nothing
                        // is applied to the config manager.
                        welbeLioConfigManager.parseRootElement(root);
                    } catch (XmlParseException unused) {
                        Logger2.logError("WelbeLioPermissionCfgManager", "parseConfigFile: catch XmlParserException");
                    }
                return;
            case 4:
                // Type 4 forwards flag and the string argument to
                // MediaFilePolicyManager.updatePolicy.
                MediaFilePolicyManager.updatePolicy((MediaFilePolicyManager)this.target, this.flag, (String) this.argument);
                return;
            default:
                // Any other type, negatives included, treats argument as a list of ItemGroup and
                // updates each group's switch with mode 2 and flag. Message 10 is then posted to
                // the presenter's handler once, after all updates.
                BubbleSwitchPresenter bubbleSwitchPresenter = (BubbleSwitchPresenter) this.target;
                for (ItemGroup itemGroup : (List<ItemGroup>) this.argument) {
                    BubbleSwitchPresenter.updateItemSwitch(itemGroup, 2, this.flag);
                }
                bubbleSwitchPresenter.handler.obtainMessage(10).sendToTarget();
                return;
        }
    }
}
