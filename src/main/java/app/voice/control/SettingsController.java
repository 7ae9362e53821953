/*
 * Wraps a SettingsHolder so voice settings actions can read string resources from its context and
 * send result bundles back through its callback.
 */
package app.voice.control;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.hivoice.ISettingsServiceCallback;

import org.json.JSONObject;

import app.log.HwLog2;
import voice.SettingsHolder;

public class SettingsController {

    public SettingsHolder service;

    public SettingsController(SettingsHolder holder) {
        this.service = holder;
    }

    /**
     * Stores the JSON as a string under settings_result; a null structuredIntent throws
     * NullPointerException.
     */
    public static Bundle buildResultBundle(JSONObject structuredIntent) {
        Bundle bundle = new Bundle();
        bundle.putString("settings_result", structuredIntent.toString());
        return bundle;
    }

    public final String getStringResource(int resId) {
        return service.context.getResources().getString(resId);
    }

    /**
     * Does nothing when no callback is set. A RemoteException is only logged, so the caller gets
     * no sign of failure.
     */
    public final void sendResult(Bundle resultBundle) {
        if (service.callback != null) {
            try {
                service.callback.onResult(resultBundle);
            } catch (RemoteException e) {
                HwLog2.errorLog("SysManagerController", "send result to hivoice failed");
            }
        }
    }
}
