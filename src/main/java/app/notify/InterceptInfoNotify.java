/*
 * A stateless singleton whose static sendAppJumpInfo collects the entries of a list into a Bundle
 * under "app_jump_info" and passes it with code to HsmSecurityProxy.updateAddViewData, logging the
 * value that call returns.
 */
package app.notify;

import android.os.Bundle;

import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ListCollectorConsumer;

import java.util.ArrayList;

public final class InterceptInfoNotify {
    public static final Object LOCK = new Object();
    public static volatile InterceptInfoNotify instance;

    public static InterceptInfoNotify getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new InterceptInfoNotify();
                }
            }
        }
        return instance;
    }

    /**
     * Each element of jumpInfos is collected into jumpInfoList, and the bundle is handed to
     * HsmSecurityProxy with code.
     */
    public static void sendAppJumpInfo(int code, ArrayList jumpInfos) {
        // An empty list returns before any bundle is built or sent.
        if (jumpInfos.isEmpty()) {
            HwLog.error("InterceptInfoNotify", "sendAppJumpInfo: pkgArray is null or empty");
            return;
        }
        ArrayList<String> jumpInfoList = new ArrayList<>();
        // Entries are added in iteration order through ListCollectorConsumer.
        jumpInfos.forEach(new ListCollectorConsumer(jumpInfoList, 1));
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("app_jump_info", jumpInfoList);
        HwLog.info("InterceptInfoNotify", "begin notifyFramework");
        // The framework call runs while the log message is built, so the update is sent even
        // though it appears inside the logging call.
        HwLog.info("InterceptInfoNotify", "notifyFramework: code = " + HsmSecurityProxy.getInstance().updateAddViewData(bundle, code));
    }

    public InterceptInfoNotify() {
    }
}
