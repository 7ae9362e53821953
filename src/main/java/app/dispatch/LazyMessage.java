/*
 * Builds log message text on demand: each instance pairs a kind code with a target object, and
 * invoke casts the target to the type that kind expects and reads its fields or getters into a
 * string. Because the object is held instead of the finished text, the string is only assembled
 * when a lazy logging call such as infoMaskedLazy invokes it; ReceiverDispatcher passes kind 1
 * with the received Intent this way. Kind 11 produces no text and instead turns a permission
 * switch on, returning Unit. Kind and target must match, because a wrong pairing fails with a
 * ClassCastException at the cast.
 */
package app.dispatch;

import static app.helper.LogUtil.newBuilder;

import android.content.Intent;
import android.database.MatrixCursor;

import app.notification.ui.LocalMusicFragment;
import app.notification.ui.LocalRingtoneFragment;
import app.notification.ui.NotificationAllChannelSettingsFragment;
import app.notification.ui.NotificationSettings;

import app.notification2.NotificationCfgInfo;

import app.permissionui.PermissionAppListViewHolder;

import app.trafficinfo.AppItemInfo;

import com.hihonor.notificationmanager.db.DBProvider;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.netassistant.ui.setting.PackageSetFragment;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import drarania.DeepTrashViewType;

import traffic2.TrafficProcessToPackage;

import app.traffic.UidListParser;

//包含跨类的情况
public final class LazyMessage implements Function0 {
    /**
     * Selects the branch in invoke; values 0 to 15 have their own case and every other value falls
     * to the default branch.
     */
    public final int kind;
    /**
     * Read only when invoke runs, not at construction, so the message shows the object's field
     * values at logging time.
     */
    public final Object target;

    public LazyMessage(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // HsmSubscriptionManager.HsmSubInfo
                return newBuilder("subId = ")
                        .append(((HsmSubscriptionManager.HsmSubInfo)target).getSubId())
                        .append(" slotIndex = ")
                        .append(((HsmSubscriptionManager.HsmSubInfo)target).getSlotIndex())
                        .toString();
            case 1:
                // Intent in NetTrafficLineChartFragment
                return newBuilder("receive the message ")
                        .append(((Intent)target).getAction()).toString();
            // Reads the fragment's subId field directly, so no getter runs.
            case 2:
                // NetTrafficLineChartFragment
                return newBuilder("Current subid is ")
                        .append(((NetTrafficLineChartFragment)target).subId)
                        .toString();
            case 3:
                // MatrixCursor in DBProvider.getAndroidNotifications
                return newBuilder("getAndroidNotifications, size is ")
                        .append(((MatrixCursor)target).getCount())
                        .toString();
            case 4:
                // DBProvider
                DBProvider dbProvider = (DBProvider)target;
                return "updateChannelSoundAndVibrate: " + dbProvider.getCallingPackage();
            case 5:
                // LocalMusicFragment
                LocalMusicFragment musicFragment = (LocalMusicFragment)target;
                return "onCreate invoked, pkgName: " + musicFragment.packageName + ", uid: " + musicFragment.uid;
            case 6:
                // LocalRingtoneFragment
                LocalRingtoneFragment ringtoneFragment = (LocalRingtoneFragment)target;
                return "onCreate invoked, pkgName: " + ringtoneFragment.packageName + ", uid: " + ringtoneFragment.uid;
            case 7:
                // NotificationAllChannelSettingsFragment
                NotificationAllChannelSettingsFragment channelsFragment = (NotificationAllChannelSettingsFragment)target;
                return "LoadAppCfgTask pkg=" + channelsFragment.appInfo.packageName;
            case 8:
                // NotificationSettings
                NotificationSettings settings = (NotificationSettings)target;
                // The ternary keeps a null packageInfo from throwing; the message then prints null
                // in place of a package name.
                return "onResume packageInfo is null for "
                        + (settings.packageInfo == null ? null : settings.packageInfo.packageName);
            case 9:
                // NotificationCfgInfo
                return newBuilder("onHideNotificationChanged pkgName is: ")
                        .append(((NotificationCfgInfo)target).packageName)
                        .append(" channel is: ")
                        .append(((NotificationCfgInfo)target).channelId).toString();
            case 10:
                // Uri
                return newBuilder("add success:").append(target != null).toString();
            case 11:
                // PermissionAppListViewHolder: checks the switch, returns no message
                ((PermissionAppListViewHolder)target).permissionSwitch.setChecked(true);
                // Unit.INSTANCE is the Kotlin no-value result, so a caller of this kind gets no
                // message text back.
                return Unit.INSTANCE;
            case 12:
                // DeepTrashViewType
                DeepTrashViewType combiner = (DeepTrashViewType)target;
                // Reports the number of entries in appTrashMap at the moment of invocation.
                return "prepare combine size = " + combiner.appTrashMap.size();
            case 13:
                // UidListParser
                UidListParser listParser = (UidListParser)target;
                // The size is that of the parser's entries collection when invoked, not when the
                // message was created.
                return "save all with size:" + listParser.entries.size();
            case 14:
                // AppItemInfo
                return ((AppItemInfo)target).getLabel() + " mobile data <= 0";
            case 15:
                // TrafficProcessToPackage
                return "getRecordCount(): " + ((TrafficProcessToPackage)target).getRecordCount();
            // Any kind not matched above, including negative values, lands here and is treated as
            // a PackageSetFragment.
            default:
                // PackageSetFragment
                return "status:" + ((PackageSetFragment)target).cardItem.getSettingNoLimitStatus();
        }
    }
}
