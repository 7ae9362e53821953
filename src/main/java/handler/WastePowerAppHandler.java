/*
 * Pairs the two lists by index through WastePowerInfo, checks each pair, then writes it to the
 * rogue table through the content resolver. An update runs first, and a row is inserted only when
 * none exists yet.
 */
package handler;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.util.ArrayList;

import app.log.HwLog2;
import app.power.receiver.IntentHandler;
import app.power.receiver.InvalidReasonLogSupplier;
import app.power.receiver.PowerHighAppLogSupplier;
import app.power.receiver.WastePowerInfo;
import app.power.receiver.WastePowerLogSupplier;
import kotlin.jvm.internal.Ref;

/**
 * PG_FOUND_WASTE_POWER_APP: the power service names apps ("pkgList") draining power and why
 * ("typeList", a positive reason type). Each app is recorded as high-consumption in the rogue
 * table with its reason, which the battery screens and notices read; the notice's buttons reset it.
 */
public final class WastePowerAppHandler implements IntentHandler {
    private static final String TAG = "WastePowerAppHandler";

    @Override
    public void handle(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        WastePowerInfo wasteInfo = new WastePowerInfo(intent.getStringArrayListExtra("pkgList"),
            intent.getIntegerArrayListExtra("typeList"));
        HwLog2.infoMaskedLazy(TAG, new WastePowerLogSupplier(wasteInfo));
        ArrayList<String> pkgList = wasteInfo.pkgList;
        for (int i = 0; i < pkgList.size(); i++) {
            Ref.ObjectRef<String> pkgName = new Ref.ObjectRef<>();
            pkgName.element = pkgList.get(i);
            Ref.IntRef reason = new Ref.IntRef();
            // A type list shorter than the package list, or a null entry in it, gives reason 0,
            // which the next check rejects.
            reason.element = i < wasteInfo.typeList.size() && wasteInfo.typeList.get(i) != null
                ? wasteInfo.typeList.get(i) : 0;
            // A pair with no package or a reason of 0 or less is only logged and skipped; the rest
            // of the list still runs.
            if (pkgName.element == null || reason.element <= 0) {
                HwLog2.infoMaskedLazy(TAG, new InvalidReasonLogSupplier(pkgName.element, reason.element));
                continue;
            }
            HwLog2.infoMaskedLazy(TAG, new PowerHighAppLogSupplier(pkgName, reason));
            ContentValues values = new ContentValues();
            values.put("roguetype", reason.element);
            String[] args = {pkgName.element};
            // Update returns how many rows matched, so 0 means the package has no row yet. The
            // insert then adds pkgname, which the update did not need since it selects by it: a
            // new package with reason 3 gets a row holding both.
            if (context.getContentResolver().update(SmartProvider.ROGUE_CONTENT_URI, values, "pkgname = ?", args) == 0) {
                values.put("pkgname", pkgName.element);
                context.getContentResolver().insert(SmartProvider.ROGUE_CONTENT_URI, values);
            }
        }
    }
}
