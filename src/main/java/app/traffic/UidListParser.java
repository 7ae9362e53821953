package app.traffic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.ArraySet;

import app.context2.SystemUtils;
import app.log.HwLog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the apps set to use no mobile data on one card (the set the card settings keep under
 * "&lt;imsi&gt;_no_traffic_apps") and turns their package names into uids.
 */
public final class UidListParser {
    private static final String TAG = "UidListParser";
    private static final String PREFS = "cyvemex_card_settings";

    public final String imsi;
    /** The package names read by parse. */
    public final List<String> entries = new ArrayList<>();
    /** The uids of the installed ones among them. */
    public ArraySet<Integer> noTrafficList = new ArraySet<>();

    public UidListParser(String imsi) {
        this.imsi = imsi;
    }

    public void parse() {
        entries.clear();
        noTrafficList = new ArraySet<>();
        Context context = SystemUtils.getAppContext();
        if (context == null) {
            return;
        }
        entries.addAll(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(imsi + "_no_traffic_apps", Collections.emptySet()));
        PackageManager pm = context.getPackageManager();
        for (String pkg : entries) {
            try {
                noTrafficList.add(pm.getApplicationInfo(pkg, 0).uid);
            } catch (PackageManager.NameNotFoundException e) {
                HwLog2.warnLog(TAG, "not installed: " + pkg);
            }
        }
    }
}
