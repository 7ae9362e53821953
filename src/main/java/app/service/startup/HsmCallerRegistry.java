/*
 * Builds a process-wide registry that maps each call handler's method name to the handler, filled
 * once in the constructor of the INSTANCE singleton. Handlers are collected in a list first and
 * then registered in list order. That order decides which handlers are kept when registration
 * stops early.
 */
package app.service.startup;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;

import app.ipc.CallHandler;
import app.syvanix.BatteryAppsCaller;
import app.syvanix.ChargeAppsCaller;
import app.syvanix.GalnoVioAppsCaller;
import app.syvanix.SystemManageStatusCaller;
import app.syvanix.UsageCaller;
import app.syvanix.UnifiedPowerAppsInstallCaller;
import app.syvanix.LowPowerModeReminderCaller;
import app.syvanix.NotifyLowPowerModeCaller;
import app.syvanix.PowerDescriptionCaller;

import com.hihonor.systemmanager.preventmode.InsertWhiteNameListCaller;

import app.log.HwLog2;

public final class HsmCallerRegistry {
    public static final HsmCallerRegistry INSTANCE = new HsmCallerRegistry();
    /**
     * Keyed by getMethodName(), so a lookup by method name returns the handler registered for that
     * call.
     */
    public final ArrayMap<String, CallHandler> callers;

    public HsmCallerRegistry() {
        ArrayMap<String, CallHandler> arrayMap = new ArrayMap<>();
        this.callers = arrayMap;
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BatteryAppsCaller());
        arrayList.add(new UsageCaller());
        arrayList.add(new ChargeAppsCaller());
        arrayList.add(new SystemManageStatusCaller());
        arrayList.add(new InsertWhiteNameListCaller());
        arrayList.add(new UnifiedPowerAppsInstallCaller());
        arrayList.add(new GalnoVioAppsCaller());
        arrayList.add(new LowPowerModeReminderCaller());
        arrayList.add(new NotifyLowPowerModeCaller());
        arrayList.add(new PowerDescriptionCaller());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            CallHandler callHandler = (CallHandler) it.next();
            // An empty or null method name ends registration at once, so that handler and every
            // one after it in the list stay out of the map.
            if (TextUtils.isEmpty(callHandler.getMethodName())) {
                HwLog2.warnLog("HsmCaller", "methodName is empty, HsmCaller failed, return.");
                return;
            } else if (this.callers.put(callHandler.getMethodName(), callHandler) != null) {
                HwLog2.warnLog("HsmCaller", "caller name duplicated name: caller.methodName");
                return;
            }
        }
    }
}
