package app.syvanix;

import android.os.Bundle;

import com.hihonor.ralsano.ChargeMonitor;

import java.util.ArrayList;
import java.util.Map;

import app.ipc.CallHandler;

/**
 * Energy each app used during the last charging session, for another app: the foreground and
 * background energy per app that ChargeMonitor gathered (see the charging energy report).
 */
public final class ChargeAppsCaller extends CallHandler {
    @Override
    public String getMethodName() {
        return "getChargeApps";
    }

    @Override
    public Bundle call(Bundle params) {
        ChargeMonitor monitor = ChargeMonitor.INSTANCE;
        Bundle bundle = new Bundle();
        putEnergy(bundle, "fg", monitor.fgStats.chargeMap);
        putEnergy(bundle, "bg", monitor.bgStats.chargeMap);
        return bundle;
    }

    private static void putEnergy(Bundle bundle, String prefix, Map<String, Long> energy) {
        ArrayList<String> apps = new ArrayList<>();
        long[] values = new long[energy.size()];
        int i = 0;
        for (Map.Entry<String, Long> entry : energy.entrySet()) {
            if (i >= values.length) {
                break;
            }
            apps.add(entry.getKey());
            values[i++] = entry.getValue();
        }
        bundle.putStringArrayList(prefix + "_apps", apps);
        bundle.putLongArray(prefix + "_energy", values);
    }
}
