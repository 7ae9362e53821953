/*
 * Clears the global setting systemmanager_fudge_location_pkg by writing an empty string through
 * the content resolver, then logs the current time; the intent's extras are ignored.
 */
package app.fudge;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.Date;

import app.dalretro.IntentHandler;
import app.log2.Logger2;

public final class ClearFudgeHandler implements IntentHandler {
    @Override
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        Settings.Global.putString(context.getContentResolver(), "systemmanager_fudge_location_pkg", "");
        String date = new Date().toString();
        Logger2.logInfo("ClearFudgeHandler", "clear systemmanager_fudge_location_pkg at: " + date);
    }
}
