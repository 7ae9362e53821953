/*
 * Handles notification action broadcasts. For the close-app action it forwards the package list to
 * another package as a broadcast, records a statistics event holding the list as JSON, and resets
 * the roguetype column to 0 for each package in the rogue apps provider. Any non-empty action,
 * handled or not, ends by cancelling the notification through SystemUtils when a context is
 * present.
 */
package app.power.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.util.ArrayList;

import org.json.JSONArray;

import app.context2.SystemUtils;
import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;
import stat.client.NorleLor;

public final class NotifierActionReceiver implements IntentHandler {

    public static final class HighPowerCleanSender {
        /**
         * Builds an intent limited to one target package and sends it to all users, so only
         * receivers holding the named permission get it; a null context only logs and sends
         * nothing.
         */
        public static void sendUnprotectList(Context context, ArrayList<String> arrayList) {
            Intent intent = new Intent("hihonor.intent.action.HIGH_POWER_CLEAN");
            if (context == null) {
                HwLog2.errorLog("HandleNotifierActions", " sendUnprotectList context is null.");
                return;
            }
            intent.setPackage("com.hihonor.powergenie");
            intent.putStringArrayListExtra("applist", arrayList);
            context.sendBroadcastAsUser(intent, UserHandleEx.ALL, "com.hihonor.powergenie.receiverPermission");
        }
    }

    @Override
    public final void handle(Context context, Intent intent) {
        String action;
        if (intent == null) {
            action = null;
        } else {
            action = intent.getAction();
        }
        // A null or empty action returns before the final cancelNotification call, so such intents
        // skip it.
        if (action == null || action.length() == 0) {
            return;
        }
        HwLog2.infoMaskedLazy("HandleNotifierActions", new ActionLogSupplier(action));
        if (Intrinsics.areEqual(action, "hihonor.intent.action.NOTIFICATION_CLOSE_APP")) {
            ArrayList<String> packageList = intent.getStringArrayListExtra("packageListStr");
            if (packageList != null && packageList.size() > 0) {
                HighPowerCleanSender.sendUnprotectList(context, packageList);
                // For ["a","b"], statArgs becomes the key "PKG" followed by the JSON text of the
                // whole list.
                JSONArray json = new JSONArray(packageList);
                String[] statArgs = new String[2];
                statArgs[0] = "PKG";
                String jsonText = json.toString();
                Intrinsics.checkNotNullExpressionValue(jsonText, "json.toString()");
                statArgs[1] = jsonText;
                NorleLor.statEventValues(1467, statArgs);
                int size = packageList.size();
                for (int i = 0; i < size; i++) {
                    String pkgName = packageList.get(i);
                    // A null context or a null entry logs the same error and skips that entry
                    // only; the other packages are still reset.
                    if (context == null || pkgName == null) {
                        HwLog2.errorLog("HighConsumeAppUtils", "context is null when clear single high consume apps data.");
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("roguetype", 0);
                        // Updates only the rows whose pkgname equals this entry, setting roguetype
                        // to 0.
                        context.getContentResolver().update(SmartProvider.ROGUE_APPS_URI, contentValues, "pkgname = ?", new String[]{pkgName});
                        HwLog2.infoLog("HighConsumeAppUtils", "cleanSingleHighConsumeAppData, pkgName= " + pkgName);
                    }
                }
            } else {
                HwLog2.infoLog("HandleNotifierActions", "handleBroadcast, close high consume app end, no apps");
            }
        }
        // Runs after both outcomes of the close-app branch and also for unrelated actions.
        if (context != null) {
            SystemUtils.cancelNotification(context);
        }
    }
}
