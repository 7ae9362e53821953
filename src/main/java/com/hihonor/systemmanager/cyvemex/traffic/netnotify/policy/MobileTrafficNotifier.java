/*
 * Keeps one figure, the total mobile bytes for the default data subscriber, which
 * refreshMobileTotal reads and stores in mobileTotal. Building an instance hooks it up through a
 * ReceiverDispatcher for two notify actions. This hook-up happens only when an application context
 * exists. SingletonHolder supplies the shared instance.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import com.hihonor.component.broadcast.BroadcastController;
import app.context2.SystemUtils;
import app.dispatch.ReceiverDispatcher;
import app.log.HwLog2;
import hi.SystemUtilsKt;
import app.utils.CommonHelper;

public final class MobileTrafficNotifier {
    public long mobileTotal;

    public MobileTrafficNotifier() {
        ReceiverDispatcher dispatcher = new ReceiverDispatcher(6, this);
        // Without an application context nothing is registered, so an instance built too early
        // never receives either action.
        if (SystemUtils.appContext != null) {
            BroadcastController controller = BroadcastController.Holder.instance;
            BroadcastController.registerActions(controller, null,
                new String[]{"system.manager.action.cancel.notify", "system.manager.action.switch.back"},
                null, dispatcher, 21);
        }
    }

    /**
     * Each call replaces mobileTotal with a fresh reading taken with a null second argument; until
     * the first call the field stays 0.
     */
    public final void refreshMobileTotal() {
        long totalBytes = CommonHelper.getPackageTraffic(SystemUtilsKt.getDefaultDataSubscriberId(),
            null);
        HwLog2.infoMessages("NormalTrafficAnalysis", "Get all mobile bytes mobileTotal = ", totalBytes);
        mobileTotal = totalBytes;
    }

    public static final class SingletonHolder {
        /**
         * Built on first use of SingletonHolder, which also runs the receiver registration in the
         * constructor.
         */
        public static MobileTrafficNotifier instance = new MobileTrafficNotifier();
    }
}
