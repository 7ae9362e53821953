/*
 * Serves two unrelated callbacks through one class, and the method called fixes what owner, input
 * and holder mean. As a RemoteAction, run takes a client, a property request and a result
 * reference, asks the remote service for properties and publishes the request's result. As a Task,
 * execute takes a decision helper, an operation string and a Context. It either triggers events or
 * reports a user operation, then disconnects the helper's brain client.
 */
package com.hihonor.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.hihonor.brain.BrainClient;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.devicemanager.device.PropertyGetRequest;

import app.decision.DecisionHelper;
import app.helper.LogBuilder;
import app.log.HwLog2;
import tasks.Task;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds three captured values whose meaning depends on the callback invoked:
 * {@link #execute()} or {@link #run()}.
 */
public final class PropertyGetTask implements DeviceManagerClient.RemoteAction, Task {
    public final Object owner;

    public final Object input;

    public final Object holder;

    public PropertyGetTask(Object owner, Object input, Object holder) {
        this.owner = owner;
        this.input = input;
        this.holder = holder;
    }

    @Override
    public final void execute() {
        DecisionHelper decisionHelper = (DecisionHelper) owner;
        String operate = (String) input;
        Context context = (Context) holder;
        // A null or empty operation takes the event branch; any other string is reported as a user
        // operation.
        boolean empty = TextUtils.isEmpty(operate);
        boolean makeClean = false;
        if (empty) {
            String message;
            if (context == null) {
                message = "context is null";
                HwLog2.errorLog("TrashUtils", message);
            } else {
                // Reads a boolean flag from a private preferences file; a missing Context or
                // preferences object leaves the flag false after logging.
                SharedPreferences sharedPreferences = context.getSharedPreferences("AUTO_CLEAN_PREFERENCE", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    makeClean = sharedPreferences.getBoolean("preference_key_make_wechat_clean", false);
                    LogBuilder.logBoolean("getMakeWechatCleanPreference  isMake: ", makeClean, "TrashUtils");
                } else {
                    message = "preferences is null";
                    HwLog2.errorLog("TrashUtils", message);
                }
            }
            // The clean event fires only when the flag is set, while the storage overflow event
            // fires every time this branch runs.
            if (makeClean) {
                decisionHelper.triggerEvent("com.hihonor.systemmanager.WECHAT_MAKE_CLEAN_EVENT");
            }
            decisionHelper.triggerEvent("com.hihonor.systemmanager.WECHAT_STORAGE_OVER_FLOW_EVENT");
        } else if (operate == null) {
            HwLog2.infoLog("HoDecisionUtil", "operate is null");
        } else {
            HwLog2.infoLog("HoDecisionUtil", "user operation " + operate);
            // Payload for the user-operation trigger; nothing is sent when the helper has no brain
            // client.
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("feature_id", "SF-10044807_f001");
            map.put("type", "dlg");
            map.put("op", 0);
            if (decisionHelper.brain != null) {
                decisionHelper.brain.executeTrigger("com.hihonor.tips.UE_DATA_USER_OPERATION", map);
            }
        }
        // Runs after both branches, so the brain client is disconnected on each execute whenever
        // it exists.
        BrainClient brainClient = decisionHelper.brain;
        if (brainClient != null) {
            brainClient.disconnect();
        }
        HwLog2.infoLog("HoDecisionUtil", "Disconnected from brain");
    }

    @Override
    public final void run()  throws RemoteException, DeviceException {
        DeviceManagerClient client = (DeviceManagerClient) owner;
        PropertyGetRequest request = (PropertyGetRequest) input;
        AtomicReference reference = (AtomicReference) holder;
        IDeviceManager iDeviceManager = client.remoteService;
        // Checked before the request, so a missing service is reported even when the request is
        // also null.
        if (iDeviceManager == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("service not connect");
        }
        if (request == null) {
            ErrorCode code = ErrorCode.SUCCESS;
            throw new DeviceException("request is null");
        }
        // The return value is unused; the published result is whatever the request holds after
        // this call.
        iDeviceManager.getProperties(request);
        reference.set(request.getServiceIdToProperties());
    }
}
