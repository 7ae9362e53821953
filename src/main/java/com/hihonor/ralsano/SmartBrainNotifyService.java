/*
 * Receives notification maps through AbstractReceiverService and relays them to
 * BrainNotifyManager. onCreate takes the manager's handler and messenger. onNotify stores the
 * map's text in the manager's notifyResult, then sends message 1 through the messenger to that
 * handler.
 */
package com.hihonor.ralsano;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.brain.AbstractReceiverService;

import java.util.Map;

/**
 * SmartBrainNotifyService.
 */
public class SmartBrainNotifyService extends AbstractReceiverService {
    private static final String TAG_SMART = "SmartBrainNotifyService";

    private BrainNotifyManager.BrainNotifyHandler mHandler;

    private Messenger mMessenger;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG_SMART, " " + TAG_SMART + " onCreate");
        BrainNotifyManager instance = BrainNotifyManager.instance;
        mHandler = instance.handler;
        mMessenger = instance.messenger;
        Log.i(TAG_SMART, " " + TAG_SMART + " onCreate finish");
    }

    @Override
    public void onNotify(Map map) {
        Log.i(TAG_SMART,
            new StringBuilder(" ").append(TAG_SMART).append(" onNotify result =").append(",handler=").append(mHandler).append(",messenger=").append(mMessenger).toString());
        // A notification with a null map, or one arriving before onCreate has captured both
        // objects, is dropped. notifyResult is set before the send, so it already holds this map's
        // text when the message is dispatched.
        if (map != null && mHandler != null && mMessenger != null) {
            BrainNotifyManager.instance.notifyResult = map.toString();
            Message message = Message.obtain(mHandler, 1);
            try {
                mMessenger.send(message);
            } catch (RemoteException e) {
                Log.i(TAG_SMART, " " + TAG_SMART + " RemoteException");
            }
        }
    }
}
