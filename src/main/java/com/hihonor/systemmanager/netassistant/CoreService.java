package com.hihonor.systemmanager.netassistant;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy.NatTrafficNotifyService;

import app.analyse.traffic.LockedScreenDecorator;
import app.log.HwLog2;
import app.monitor.PackageChangeMonitor;
import app.monitor.ServiceStateMonitor;
import app.monitor.SkytoneCustomModeMonitor;
import sim.receiver.SimStateReceiver;
import telephony.pco.ControllerBase;

import java.util.ArrayList;

/**
 * The traffic part's host in the service process, started at program start: keeps the network
 * policy watchers running (app installs and removals, roaming of the data SIM, VSim readiness) and
 * the watch over mobile data used while the screen is locked, the carrier names of the ready SIM
 * cards; starts the plan counting (NatTrafficNotifyService).
 */
public final class CoreService extends Service {
    private static final String TAG = "CoreService";

    private final ArrayList<ControllerBase> controllers = new ArrayList<>();
    private LockedScreenDecorator lockedScreenDecorator;
    private final SimStateReceiver simStateReceiver = new SimStateReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        controllers.add(new PackageChangeMonitor());
        controllers.add(new ServiceStateMonitor());
        controllers.add(new SkytoneCustomModeMonitor());
        for (ControllerBase controller : controllers) {
            HwLog2.infoLog(TAG, "init " + controller.getTitle());
            controller.init();
        }
        lockedScreenDecorator = new LockedScreenDecorator(this);
        lockedScreenDecorator.start();
        BroadcastController.registerForAction(BroadcastController.Holder.INSTANCE, this,
                "android.intent.action.SIM_STATE_CHANGED", null, simStateReceiver, 0);
        startService(new Intent(this, NatTrafficNotifyService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept running: the watchers live as long as the service.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (ControllerBase controller : controllers) {
            controller.release();
        }
        controllers.clear();
        lockedScreenDecorator.stop();
        BroadcastController.unregister(BroadcastController.Holder.INSTANCE, simStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
