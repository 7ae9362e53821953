/*
 * Static lookup tables and predicates for classifying UIDs. uidLabelResIds maps negative and
 * system UIDs to label strings, specialUids lists UIDs treated as unrestricted, and protectedUids
 * lists a fixed set of system UIDs. All three tables are filled once, when the class is loaded.
 * That step also asks AppInfoHelper for the UIDs of the messaging package and of the push package
 * from AppPackageRegistry, so those entries reflect what is installed at that moment.
 * getMessageRes picks the network-dialog text for a UID by comparing it with the UIDs of several
 * known system packages.
 */
package netapp2;

import android.os.Build;
import android.os.UserManager;
import android.util.SparseIntArray;

import app.pkgmap.AppPackageRegistry;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import com.hihonor.systemmanager.R;

import device.DeviceModeUtils;

import java.util.ArrayList;

/**
 * UID辅助工具类
 * 用于处理UID相关的工具方法，包括UID判断、标签资源获取等
 */
public final class UidHelper {

    // 视频通话
    public static final int VIDEO_CALL = -6;

    /**
     * 应用进程UID起始值
     */
    public static final int APPLICATION_FIRST_UID = 10000;

    /**
     * 其他用户的UID起始值
     * 其他用户的UID从-2000开始递减
     */
    public static final int OTHER_USER_BASE = 2000;

    /** 特殊UID集合 */
    public static final SparseIntArray specialUids = new SparseIntArray();

    /** UID对应的标签资源ID集合 */
    public static final SparseIntArray uidLabelResIds = new SparseIntArray();

    /** 受保护的UID集合 */
    public static final SparseIntArray protectedUids = new SparseIntArray();

    /**
     * 根据UID获取对应的标签资源ID
     * 实现逻辑：检查UID是否在标签资源集合中，如果在则返回对应的资源ID，否则返回0
     */
    public static int getLabelRes(int uid) {
        // SparseIntArray.get returns 0 for an absent key, so callers check hasLabelRes first, as
        // resolveLabel does.
        return uidLabelResIds.get(uid);
    }

    /**
     * 检查UID是否有对应的标签资源
     * 实现逻辑：检查UID是否在标签资源集合中，如果在则返回true，否则返回false
     */
    public static boolean hasLabelRes(int uid) {
        // Key presence only. -4, -5, -6, 0 and 1000 are the registered keys.
        return uidLabelResIds.indexOfKey(uid) >= 0;
    }

    /**
     * 检查是否为root用户UID
     * 实现逻辑：UID为0表示root用户
     */
    public static boolean isRootUid(int uid) {
        // Only UID 0 matches. Its label is also registered in uidLabelResIds.
        return uid == 0;
    }

    /**
     * 检查UID是否小于应用进程UID起始值
     * 实现逻辑：UID在0（含）到APPLICATION_FIRST_UID（不含）范围内
     */
    public static boolean isAppUid(int uid) {
        // True only for 0 through 9999. For example 1000 is true, while 10000 and -1 are false.
        return uid >= 0 && uid < APPLICATION_FIRST_UID;
    }

    /**
     * 检查是否为其他用户UID
     * 实现逻辑：UID小于等于-OTHER_USER_BASE表示其他用户UID
     */
    public static boolean isOtherUserUid(int uid) {
        // -2000 and anything lower match, so -2000 itself is user 0 in processOtherUser, while
        // -1999 does not match.
        return uid <= -OTHER_USER_BASE;
    }

    /**
     * 检查UID是否属于无限制UID
     * 实现逻辑：在特殊UID集合中，或不被DeviceModeUtils支持
     */
    public static boolean isUnrestrictedUid(int uid) {
        // Searches values, not keys. Since each entry stores the UID as both, this is a linear
        // membership test over the set.
        return specialUids.indexOfValue(uid) != -1 || !DeviceModeUtils.isAppUid(uid);
    }

    /*
     * 根据UID获取网络对话框的提示文案资源ID
     */
    public static int getMessageRes(int uid) {
        // The default for every UID that no check below matches.
        int msgId = R.string.net_assistant_net_app_network_dialog_msg_androidos;

        if (uid == 1000) {
            msgId = R.string.net_assistant_net_app_network_dialog_msg_androidos;
        } else {
            //获取关联应用
            AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
            // Looked up on each call. If the package is not installed, the check is skipped.
            AppInfo2 info = appInfoHelper.getAppInfo("com.hihonor.mms");
            if (info != null) {
                if (uid == info.uid) {
                    msgId = R.string.net_assistant_net_app_network_dialog_msg_mms;
                    return msgId;
                }
            }
            // 1001 is matched by number alone, after the messaging check.
            if (uid == 1001) {
                msgId = R.string.net_assistant_net_app_network_dialog_msg_phone;
                return msgId;
            }

            // An empty registry result skips the push check entirely.
            String pushName = AppPackageRegistry.getPackageByKey(0);
            if (!pushName.isEmpty()) {
                info = appInfoHelper.getAppInfo(pushName);
                if (info != null) {
                    if (uid == info.uid) {
                        msgId = R.string.net_assistant_net_app_network_dialog_msg_push;
                        return msgId;
                    }
                }
            }

            info = appInfoHelper.getAppInfo("com.android.nfc");
            if (info != null) {
                if (uid == info.uid) {
                    msgId = R.string.net_assistant_net_app_network_dialog_msg_nfc;
                    return msgId;
                }
            }

            // The Bluetooth package name depends on the SDK: below TIRAMISU (API 33) it is
            // "com.android.bluetooth", from 33 on it is "com.android.bluetooth.services".
            info = appInfoHelper.getAppInfo(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? "com.android.bluetooth"
                    : "com.android.bluetooth.services");
            if (info != null) {
                if (uid == info.uid) {
                    msgId = R.string.net_assistant_net_app_network_dialog_msg_bluetooth;
                    return msgId;
                }
            }
        }

        // The checks run in order and the first match returns. A UID owned by several of these
        // packages gets the earliest matching text.
        return msgId;
    }

    static {
        // 初始化标签资源ID集合
        uidLabelResIds.put(-5, R.string.data_usage_tethering);
        // The text for -4 depends on whether the device supports multiple users, fixed at class
        // load.
        uidLabelResIds.put(-4, UserManager.supportsMultipleUsers()
            ? R.string.data_usage_uninstalled_apps_users : R.string.data_usage_uninstalled_apps);
        uidLabelResIds.put(0, R.string.root_uid_label);
        uidLabelResIds.put(1000, R.string.neutral_os_common);
        uidLabelResIds.put(VIDEO_CALL, R.string.data_usage_video_call);

        // 初始化特殊UID集合
        specialUids.put(-5, -5);
        // Each special UID is stored as key and value, which is what isUnrestrictedUid's value
        // search relies on.
        specialUids.put(-4, -4);
        specialUids.put(0, 0);
        specialUids.put(VIDEO_CALL, VIDEO_CALL);

        // 初始化受保护UID集合
        protectedUids.put(1051, 1051);
        protectedUids.put(1052, 1052);
        protectedUids.put(1016, 1016);
        protectedUids.put(1029, 1029);
        protectedUids.put(1021, 1021);

        // These names are resolved to UIDs only here, so an app installed after the class loads is
        // not added to specialUids.
        ArrayList<String> specialPkgNames = new ArrayList<>();
        // 添加特殊包名
        specialPkgNames.add("com.hihonor.mms");

        String pushName = AppPackageRegistry.getPackageByKey(0);
        // The push package is included only when the registry returns a non-empty name.
        if (!pushName.isEmpty()) {
            specialPkgNames.add(pushName);
        }

        // 根据包名获取并添加对应的UID
        AppInfoHelper helper = AppInfoHelper.getInstance();
        for (String pkg : specialPkgNames) {
            AppInfo2 info = helper.getAppInfo(pkg);
            if (info != null) {
                // Installed UIDs join specialUids, so isUnrestrictedUid becomes true for the
                // messaging and push apps.
                specialUids.put(info.uid, info.uid);
            }
        }
    }
}
