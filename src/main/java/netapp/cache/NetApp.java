package netapp.cache;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import bravovia.BravoViaUtils;
import netapp2.AppUidInfo;
import netapp2.NetAppUtils;
import netapp2.UidHelper;

/**
 * The apps that may use the network, one entry per uid, with their mobile, Wi-Fi and roaming
 * access as the network policy manager holds it (policy bit 1 blocks mobile data, 2 Wi-Fi,
 * 4 roaming).
 */
public final class NetApp {
    private NetApp() {
    }

    /**
     * One uid's network access. A uid shared by several packages is a group.
     */
    public abstract static class AbstractInfo {
        public int uid;
        public String packageName;
        public String label;
        /** True while mobile data is allowed. */
        public boolean mobilePolicy = true;
        /** True while Wi-Fi is allowed. */
        public boolean wifiPolicy = true;
        /** True while mobile data is allowed when roaming (policy bit 4, set as type 3). */
        public boolean restrictBackground = true;
        /** Locked entries keep their access whatever a "select all" sets. */
        public boolean mobileLocked;
        public boolean wifiLocked;
        /** Whether each switch may be changed now. */
        public boolean mobileEnabled = true;
        public boolean wifiEnabled = true;
        public boolean roamingEnabled = true;
        /** Shows the "more" hint: a group of packages. */
        public boolean showMore;
        /** On the enterprise network allow-list. */
        public boolean whitelisted;

        public final int getUid() {
            return uid;
        }

        /**
         * The key the enterprise allow-list is looked up by.
         */
        public final String getPolicyKey() {
            return packageName;
        }

        public final void setWhitelisted(boolean whitelisted) {
            this.whitelisted = whitelisted;
        }

        public abstract boolean isGroup();

        public abstract void setGroupWhitelisted(boolean whitelisted);

        /**
         * The entry of the uid, with its access read now.
         */
        public static AbstractInfo fromUid(int uid) {
            AppUidInfo uidInfo = AppUidInfo.create(uid);
            AbstractInfo info = uidInfo.multiApp ? new GroupInfo() : new SingleInfo();
            info.uid = uid;
            info.packageName = uidInfo.packageName;
            info.label = uidInfo.label;
            info.showMore = uidInfo.multiApp;
            int policy = BravoViaUtils.getUidPolicy(uid);
            info.mobilePolicy = (policy & 1) == 0;
            info.wifiPolicy = (policy & 2) == 0;
            info.restrictBackground = (policy & 4) == 0;
            boolean locked = isLockedUid(uid) || isProtectedUid(uid);
            info.mobileLocked = locked;
            info.wifiLocked = locked;
            info.mobileEnabled = !locked;
            info.wifiEnabled = !locked;
            info.roamingEnabled = !locked;
            return info;
        }

        /**
         * Uids whose access can't be restricted.
         */
        public static boolean isLockedUid(int uid) {
            return UidHelper.isUnrestrictedUid(uid);
        }

        /**
         * Uids that the system keeps online, such as the phone and messaging.
         */
        public static boolean isProtectedUid(int uid) {
            return UidHelper.protectedUids.indexOfKey(uid) >= 0;
        }
    }

    /**
     * A uid with one package.
     */
    public static final class SingleInfo extends AbstractInfo {
        @Override
        public boolean isGroup() {
            return false;
        }

        @Override
        public void setGroupWhitelisted(boolean whitelisted) {
            setWhitelisted(whitelisted);
        }
    }

    /**
     * A uid shared by several packages; the allow-list state holds for all of them.
     */
    public static final class GroupInfo extends AbstractInfo {
        public boolean groupWhitelisted;

        @Override
        public boolean isGroup() {
            return true;
        }

        @Override
        public void setGroupWhitelisted(boolean whitelisted) {
            groupWhitelisted = whitelisted;
        }
    }

    /**
     * The apps holding the INTERNET permission that can be restricted, keyed by uid.
     */
    public static SparseArray<AbstractInfo> getAppMap() {
        SparseIntArray uids = NetAppUtils.getInternetAppUids();
        SparseArray<AbstractInfo> map = new SparseArray<>(uids.size());
        for (int i = 0; i < uids.size(); i++) {
            int uid = uids.keyAt(i);
            map.put(uid, AbstractInfo.fromUid(uid));
        }
        return map;
    }

    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the package is installed and may use the network.
     */
    public static boolean isNetAppPackage(PackageManager packageManager, String packageName) {
        return isPackageInstalled(packageManager, packageName)
                && packageManager.checkPermission(Manifest.permission.INTERNET, packageName)
                == PackageManager.PERMISSION_GRANTED;
    }
}
