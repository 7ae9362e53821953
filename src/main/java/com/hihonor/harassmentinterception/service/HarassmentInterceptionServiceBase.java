/*
 * Runs all interception work on one HandlerThread: onCreate starts it, calls initAdaption and
 * registerReceivers and queues MSG_INIT, and onStartCommand posts each intent to the same looper,
 * so init and the posted intents run one at a time in arrival order. Subclasses supply the
 * adaption, their receivers, SMS handling and broadcast actions. onDestroy undoes the setup in
 * reverse order.
 */
package com.hihonor.harassmentinterception.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Telephony;

import com.hihonor.harassmentinterception.common.CommonObject;

import app.helper.SystemHelper;
import app.log2.Logger2;
import app.module.ModuleManager;
import app.utils.MmsIntentHelper;
import app.utils.SmsInterceptHelper;
import harassment.HarassmentContactsObserver;

/**
 * The interception engine's service. It builds the strategy chains on its worker thread (message
 * 0), rebuilds them on message 1 (a rule change), and takes what the telephony side hands it by
 * startService: an SMS to check (SMS_DELIVER or SMS_RECEIVED with its PDUs), an MMS notification
 * (WAP_PUSH_DELIVER with its extras) or an incoming call (ACTION_INCOMING_CALL with "phoneNumber",
 * "presentation" and "subId"). A blocked call is recorded through SystemHelper.interceptCall; a
 * blocked message is recorded by its strategy.
 */
public abstract class HarassmentInterceptionServiceBase extends Service {
    private static final String TAG = "HarassmentInterceptionService";

    public static final String ACTION_INCOMING_CALL = "com.hihonor.harassmentinterception.ACTION.INCOMING_CALL";

    public static final int MSG_INIT = 0;
    public static final int MSG_RULE_CHANGED = 1;

    /**
     * The application context, set in onCreate and used by the worker-thread code and to
     * unregister receiver.
     */
    public Context context;
    /**
     * Bound to the worker thread's looper, so anything posted here stays off the main thread.
     */
    public Handler handler;
    public HarassmentContactsObserver contactsObserver;
    private HandlerThread workThread;

    /** Hands the broadcasts registered in registerReceivers to handleBroadcastAction. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                handleBroadcastAction(intent.getAction());
            }
        }
    };

    public abstract void initAdaption();

    public abstract void releaseAdaption();

    public abstract void handleBroadcastAction(String action);

    public abstract int handleSmsDeliver(CommonObject.SmsMsgInfo sms, Intent intent);

    public abstract void unregisterReceivers();

    /** Subclasses add their receivers and then call this. */
    public void registerReceivers(Context context) {
        Logger2.info(TAG, "registerReceivers: Done.");
    }

    /** Runs on the worker thread. */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                Logger2.info(TAG, "handleMessage: Modules initialized.");
                break;
            case MSG_RULE_CHANGED:
                // Only MSG_RULE_CHANGED reinitializes the modules; MSG_INIT just logs here.
                ModuleManager.getInstance(context).initModules();
                Logger2.info(TAG, "handleMessage: Rules reloaded.");
                break;
            default:
                Logger2.warn(TAG, "handleMessage: Unknown message " + msg.what);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        workThread = new HandlerThread("HarassmentInterception");
        workThread.start();
        // Forwards to the overridable handleMessage above, so a subclass can add cases.
        handler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HarassmentInterceptionServiceBase.this.handleMessage(msg);
            }
        };
        initAdaption();
        registerReceivers(context);
        // Queued after the setup calls and ahead of any intent posted by onStartCommand, so it is
        // the first message the worker handles.
        handler.sendEmptyMessage(MSG_INIT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; this check
        // drops it along with intents that have no action.
        if (intent != null && intent.getAction() != null) {
            final Intent work = intent;
            handler.post(() -> handleIntent(work));
        }
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(action)
                || Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            // An SMS intent whose PDUs give no message is dropped with a warning; the result of
            // handleSmsDeliver is not used.
            CommonObject.SmsMsgInfo sms = SmsInterceptHelper.getSmsInfoFromIntent(context, intent);
            if (sms == null) {
                Logger2.warn(TAG, "handleIntent: No message in the SMS intent.");
                return;
            }
            handleSmsDeliver(sms, intent);
        } else if (Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION.equals(action)) {
            MmsIntentHelper.handleWapPushDeliver(context, intent.getExtras());
        } else if (ACTION_INCOMING_CALL.equals(action)) {
            String number = intent.getStringExtra("phoneNumber");
            // subId defaults to 0 and the module index is one higher: subId 0 uses call module 1,
            // subId 1 uses module 2. presentation defaults to 1.
            int subId = intent.getIntExtra("subId", 0);
            CommonObject.IncomingCall call = new CommonObject.IncomingCall(number,
                    intent.getIntExtra("presentation", 1));
            ModuleManager manager = ModuleManager.getInstance(context);
            int ret;
            // Locking the manager keeps this check apart from any other code that locks the same
            // ModuleManager.
            synchronized (manager) {
                ret = manager.getCallModule(subId + 1).handleIncomingCall(call);
            }
            // Only a result of 1 is recorded as a blocked call; the reason is read back from call
            // after the module has handled it.
            if (ret == 1) {
                SystemHelper.interceptCall(context, number, subId, call.getBlockReason(), true);
            }
        } else {
            Logger2.warn(TAG, "handleIntent: Unknown action " + action);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: work arrives only by startService intents and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // Subclass receivers go first; unregisterReceiver throws IllegalArgumentException when
        // receiver was never registered, and that is only logged.
        unregisterReceivers();
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger2.warn(TAG, "onDestroy: Receiver was not registered.");
        }
        releaseAdaption();
        if (workThread != null) {
            // quitSafely lets messages already due, such as posted intents, finish before the
            // looper stops.
            workThread.quitSafely();
        }
        super.onDestroy();
    }
}
