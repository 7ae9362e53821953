/*
 * Stand-in for com.hihonor.android.hnsystemmanager.HsmSecurityProxy (the system side of the vendor's
 * security service: malicious-app records and add-view data pushed to the framework). No framework
 * service is here: no app is on record as malicious, pushed data is accepted (0) and listeners are kept.
 */
package com.hihonor.android.hnsystemmanager;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HsmSecurityProxy {
    private static final HsmSecurityProxy INSTANCE = new HsmSecurityProxy();
    private static final Map<MaliAppInfoListener, Integer> LISTENERS = new ConcurrentHashMap<>();

    /** The framework's record of one malicious app. */
    public static class MaliciousAppInfo {
        public String packageName;
        public boolean isMalicious;
        public boolean isRestricted;
    }

    /** Told when a malicious-app record changes. */
    public interface MaliAppInfoListener {
        void onMaliAppInfoChanged(MaliciousAppInfo maliciousAppInfo);
    }

    public static HsmSecurityProxy getInstance() {
        return INSTANCE;
    }

    public int updateAddViewData(Bundle data, int code) {
        return 0;
    }

    public static MaliciousAppInfo getMaliciousAppInfo(String packageName, int flags) {
        return null;
    }

    public static void registMaliAppInfoListener(MaliAppInfoListener listener, int userId) {
        if (listener != null) {
            LISTENERS.put(listener, userId);
        }
    }

    public static void unregistMaliAppInfoListener(MaliAppInfoListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }
}
