/*
 * Runs per-SIM traffic correction by SMS. A start command either asks FlowCorrectWrapper for an
 * operator profile or asks it for a query port and code, then tracks the slot while the exchange
 * runs. Sent and delivered results and incoming SMS arrive through two broadcast receivers, which
 * pass the reply text to the wrapper and re-arm per-slot timeouts on the main-looper handler.
 * Profiles come back through onProfileResult, are cached by IMSI for one later queryPortAndCode
 * call, and are forwarded to a remote net assistant service. onMessage handles the timeouts and
 * outcome toasts, releasing the slot in the wrapper and dropping its AdjustInfo, while a
 * three-minute idle timer, restarted by start commands, receiver callbacks and profile results,
 * stops the service.
 */
package com.hihonor.systemmanager.cyvemex.traffic.flowcorrect;

import adjust.AdjustInfo;
import traffic.netassist.ErrorStatCoroutine;
import app.context2.SystemUtils;
import app.brain.util.BrainUtils;
import app.database.migration.SettingsDbManager;
import app.helper.AuthorizeManager;
import app.helper.FeatureSwitch;
import app.helper.FragmentUtils;
import app.log.HwLog2;
import sim.SimInfoManager;
import stat.client.NorleLor;
import stat.client.StatDispatch;
import perf.PerfTraceLogger;
import traffic.correction.FlowCorrectWrapper;
import app.ui3.GenericHandler;
import app.util.CarrierUtil;
import app.toast.ToastUtils;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Toast;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.telephony.SmsMessageEx;
import com.hihonor.netassistant.service.INetAssistantService;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.sdk.tmsdk.netassistant.SimProfileDes;

import kotlinx.coroutines.GlobalScope;

import app.hsm.SmartHelper;

/**
 * Registered in onCreate as the wrapper's profile listener and used as the handler's message
 * callback, so onProfileResult and onMessage run alongside the start command and the two
 * receivers.
 */
public final class NatAutoAdjustService
        extends Service
        implements FlowCorrectWrapper.ProfileListener, GenericHandler.MessageCallback
{
    /**
     * Handler message codes. The codes posted here with a slot carry it as an Integer obj, which
     * is how onMessage and removeMessages tell the two SIMs apart; MSG_STOP_SERVICE is sent empty.
     */
    private static final int MSG_ANALYSIS_SMS_TIMEOUT = 200;
    private static final int MSG_CORRECTION_TIMEOUT   = 201;
    private static final int MSG_REQUEST_PROFILE      = 202;
    private static final int MSG_SEND_SMS_TIMEOUT     = 204;
    private static final int MSG_RECEIVE_SMS_TIMEOUT  = 205;
    private static final int MSG_UPDATE_UI            = 206;
    private static final int MSG_ADJUST_STATE_SUCCESS = 207;
    private static final int MSG_ADJUST_STATE_FAIL    = 208;
    private static final int MSG_STOP_SERVICE         = 300;

    private static final String TAG = "NatAutoAdjustService";

    /**
     * Default for missing or unparsable province, city and operator settings in queryPortAndCode;
     * any field equal to it sends that method to the profile cache instead of the wrapper.
     */
    private static final int IMSI_INVALID = -1;

    /**
     * Returned by queryPortAndCode when no query was sent, either because data is missing or
     * because the carrier does not match and no profile is cached; onStartCommand then changes no
     * slot state and only logs.
     */
    protected static final int INVALID_ERROR_CODE = -101;

    /**
     * Static, so it is shared by every instance of the service; the writes to simInfos and
     * profilesByImsi, and getCachedProfile's check-and-remove, run under it.
     */
    public static final Object lock = new Object();

    /**
     * Built in onCreate on the main looper. Handler.removeMessages(what, obj) matches obj by
     * identity, and Integer.valueOf returns cached instances for small values such as slot 0 or 1,
     * so the Integer passed when cancelling is the same object that was posted.
     */
    public GenericHandler handler;
    /**
     * Read once in onCreate. When false, no receivers or listener are set up, onStartCommand
     * refuses every action, and onDestroy skips its cleanup.
     */
    public boolean cyveMexEnabled;
    /**
     * One entry per slot with an adjustment in progress, keyed by slot index. handleReceivedSms
     * drops any SMS whose slot has no entry, and onMessage deletes the entry for each slot message
     * except MSG_ADJUST_STATE_SUCCESS.
     */
    public final SparseArray<AdjustInfo> simInfos = new SparseArray<>(2);
    /**
     * Profiles received from the wrapper, keyed by the IMSI inside the profile; getCachedProfile
     * removes an entry when it uses it, so each cached profile serves one query.
     */
    public final ArrayMap<String, SimProfileDes> profilesByImsi = new ArrayMap<>();

    /**
     * Registered for the sent and delivered actions of both slots; an action such as SMS_SENT1
     * yields suffix "1" and index 1. On RESULT_OK the send timeout for that slot is cancelled and
     * a 60 s receive timeout starts, replacing any earlier one; other result codes leave the send
     * timeout pending so it can fire.
     */
    public final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The idle-stop timer is restarted before any check, so even an ignored broadcast
            // keeps the service alive for three more minutes.
            NatAutoAdjustService.this.scheduleStopSelf();
            String action = intent != null ? intent.getAction() : null;
            if (TextUtils.isEmpty(action)) {
                action = null;
            }
            if (action == null) {
                return;
            }
            // the last character of the action is the SIM index
            String suffix = action.substring(action.length() - 1);
            int index = FragmentUtils.parseInt(0, suffix);
            int resultCode = getResultCode();
            HwLog2.infoMasked(TAG,
                    "smsReceiver, sms sent action = " + action + ", result = " + resultCode + ", index = " + index);
            if (resultCode == Activity.RESULT_OK) {
                handler.removeMessages(MSG_SEND_SMS_TIMEOUT, Integer.valueOf(index));
                handler.removeMessages(MSG_RECEIVE_SMS_TIMEOUT, Integer.valueOf(index));
                handler.sendMessageDelayed(Message.obtain(handler, MSG_RECEIVE_SMS_TIMEOUT, Integer.valueOf(index)), 60000L);
            }
        }
    };

    /**
     * Accepts only the platform SMS_RECEIVED action and the harassment-SMS action. Because equals
     * is called on the constants, a null action just fails the test, and a matched action implies
     * a non-null intent for the getExtras call.
     */
    public final BroadcastReceiver smsReceiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PerfTraceLogger.trace("onReceive", "\u63a5\u6536\u77ed\u4fe1");
            NatAutoAdjustService.this.scheduleStopSelf();
            String action = intent != null ? intent.getAction() : null;
            if ("android.provider.Telephony.SMS_RECEIVED".equals(action)
                    || "com.hihonor.dianxinos.optimizer.action.HARASSMENT_SMS".equals(action)) {
                HwLog2.infoLog(TAG, "sms received");
                NatAutoAdjustService.handleReceivedSms(NatAutoAdjustService.this, intent.getExtras());
            }
        }
    };

    public NatAutoAdjustService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created before the feature check so that scheduleStopSelf, which
        // onStartCommand calls first, has a handler even when the feature is off.
        this.handler = new GenericHandler((GenericHandler.MessageCallback) this, Looper.getMainLooper());
        this.cyveMexEnabled = FeatureSwitch.isFeatureEnabled(FeatureSwitch.InstanceHolder.INSTANCE, 30);
        HwLog2.infoLog(TAG, "isCyveMexEnable = " + this.cyveMexEnabled);
        if (!this.cyveMexEnabled) {
            return;
        }
        HwLog2.infoLog(TAG, "setTrafficCorrectionListener");
        // synchronizes with the manager class before its instance is used
        synchronized (FlowCorrectWrapper.class) {
        }
        FlowCorrectWrapper manager = FlowCorrectWrapper.INSTANCE;
        // Setting the listener under the wrapper's LOCK routes its profile results to
        // onProfileResult; onDestroy clears it the same way.
        synchronized (FlowCorrectWrapper.LOCK) {
            manager.listener = this;
        }
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.addAction("com.hihonor.dianxinos.optimizer.action.HARASSMENT_SMS");
        // The broadcast permission limits these receivers to senders holding ACCESS_INTERFACE.
        // With a null scheduler, onReceive runs on the main thread, the same looper as the
        // handler, so the receivers and onMessage never run at the same time.
        this.registerReceiver(this.smsReceiveReceiver, filter,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
        // One receiver object serves all four sent and delivered filters; unregisterReceiver in
        // onDestroy removes every filter registered for it in one call.
        this.registerReceiver(this.smsReceiver, new IntentFilter("SMS_SENT0"),
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null,
                RECEIVER_EXPORTED);
        this.registerReceiver(this.smsReceiver, new IntentFilter("SMS_SENT1"),
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null,
                RECEIVER_EXPORTED);
        this.registerReceiver(this.smsReceiver,
                new IntentFilter("SMS_DELIVERED0"),
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null,
                RECEIVER_EXPORTED);
        this.registerReceiver(this.smsReceiver,
                new IntentFilter("SMS_DELIVERED1"),
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null,
                RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing was registered when the feature is off, so the cleanup is skipped then. The
        // wrapper's listener field stops referring to this service before releaseAll runs.
        if (this.cyveMexEnabled) {
            HwLog2.infoLog(TAG, "onDestroy setTrafficCorrectionListener null");
            synchronized (FlowCorrectWrapper.class) {
            }
            FlowCorrectWrapper manager = FlowCorrectWrapper.INSTANCE;
            synchronized (FlowCorrectWrapper.LOCK) {
                manager.listener = null;
            }
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; catching it lets releaseAll still run.
                this.unregisterReceiver(this.smsReceiver);
                this.unregisterReceiver(this.smsReceiveReceiver);
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog(TAG, "receiver can\'t be unregistered.");
            }
            synchronized (FlowCorrectWrapper.class) {
            }
            FlowCorrectWrapper.INSTANCE.releaseAll();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop is scheduled first, so that every start ends; then privacy consent is checked.
        // START_NOT_STICKY keeps the system from restarting the service without it.
        this.scheduleStopSelf();
        if (!AuthorizeManager.getInstance().getPolicyStatus()) {
            HwLog2.warnLog(TAG, "Use does not agree privacy agreement, must return.");
            return START_NOT_STICKY;
        }
        // A null intent or action, or the feature being off, ends the command without work; the
        // stop timer armed above still ends the service.
        if (intent == null || intent.getAction() == null || !this.cyveMexEnabled) {
            HwLog2.warnLog(TAG, "start service failed");
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (action == null) {
            HwLog2.infoMasked(TAG, "Unknown action = " + intent.getAction());
        } else if (action.equals("com.hihonor.systemmanager.cyvemex.REQUEST_PROFIL_ACTION")) {
            String imsi = BrainUtils.getStringValueOrDefault(intent, "extra_imsi", null);
            if (imsi != null) {
                int si = SimInfoManager.getSlotIndex(imsi);
                if (si != -1) {
                    this.requestProfile(si, imsi);
                }
            }
        } else if (action.equals("com.hihonor.systemmanager.cyvemex.SEND_ADJUST_SMS")) {
            String imsi = BrainUtils.getStringValueOrDefault(intent, "extra_imsi", null);
            if (imsi != null) {
                int si = SimInfoManager.getSlotIndex(imsi);
                if (si != -1) {
                    HwLog2.infoLog(TAG, "traffic adjust SEND_ADJUST_SMS_ACTION");
                    // With a null profile, queryPortAndCode builds the query from stored settings.
                    // A result of 0 is handled as success, INVALID_ERROR_CODE means nothing was
                    // sent and a profile may have been requested, and any other value is an error
                    // code.
                    int errorCode = this.queryPortAndCode(imsi, si, null);
                    if (errorCode != INVALID_ERROR_CODE) {
                        if (errorCode == 0) {
                            synchronized (lock) {
                                // The new AdjustInfo marks the slot as active so handleReceivedSms
                                // accepts its reply SMS. The 20 s correction timeout replaces any
                                // earlier one for the slot and, if it fires, releases the slot and
                                // removes this entry.
                                this.simInfos.put(si, new AdjustInfo(imsi, si));
                            }
                            this.handler.removeMessages(MSG_CORRECTION_TIMEOUT, Integer.valueOf(si));
                            this.handler.sendMessageDelayed(Message.obtain(this.handler, MSG_CORRECTION_TIMEOUT, Integer.valueOf(si)),
                                            20000L);
                            Context context = SystemUtils.appContext;
                            if (context != null) {
                                Toast toast = ToastUtils.makeText(context,
                                        R.string.net_assistant_toast_manul_send_sms_Toast,
                                        Toast.LENGTH_SHORT);
                                if (toast != null) {
                                    toast.show();
                                }
                            }
                            HwLog2.infoLog(TAG, "startAdjustWithRetry success for slot " + si + ".");
                        } else {
                            HwLog2.infoLog(TAG, "startAdjustWithRetry failed for slot " + si + ".");
                            // The failure path records statistics events and reports the error
                            // code asynchronously through a coroutine on the stat dispatcher, then
                            // tears the slot down.
                            NorleLor.statEventValues(2450);
                            HwLog2.errorLog(TAG, "traffic adjust onError,simIndex = " + si + " errorCode = " + errorCode);
                            NorleLor stat = NorleLor.INSTANCE;
                            SmartHelper.launch(GlobalScope.INSTANCE, StatDispatch.context.plus(StatDispatch.dispatcher),
                                    new ErrorStatCoroutine(stat, null, 2439, errorCode), 2);
                            // All five slot-keyed timeouts are cancelled so none of them fires
                            // later for this failed attempt; then the wrapper releases the slot
                            // and the AdjustInfo is dropped.
                            this.handler.removeMessages(MSG_CORRECTION_TIMEOUT, Integer.valueOf(si));
                            this.handler.removeMessages(MSG_ANALYSIS_SMS_TIMEOUT, Integer.valueOf(si));
                            this.handler.removeMessages(MSG_REQUEST_PROFILE, Integer.valueOf(si));
                            this.handler.removeMessages(MSG_SEND_SMS_TIMEOUT, Integer.valueOf(si));
                            this.handler.removeMessages(MSG_RECEIVE_SMS_TIMEOUT, Integer.valueOf(si));
                            synchronized (FlowCorrectWrapper.class) {
                            }
                            FlowCorrectWrapper.INSTANCE.release(si);
                            synchronized (lock) {
                                this.simInfos.delete(si);
                            }
                            if (errorCode != INVALID_ERROR_CODE) {
                                // The fail toast is shown from onMessage, which also releases the
                                // slot and deletes its entry again on the already-cleared slot.
                                this.handler.sendMessage(this.handler.obtainMessage(MSG_ADJUST_STATE_FAIL, Integer.valueOf(si)));
                            }
                        }
                    } else {
                        // Nothing is stored or scheduled here; a later SEND_ADJUST_SMS command can
                        // use a profile that onProfileResult has cached meanwhile.
                        HwLog2.infoLog(TAG, "requesting profile");
                    }
                }
            }
        } else {
            HwLog2.infoMasked(TAG, "Unknown action = " + intent.getAction());
        }
        // Handled commands return Service's default start mode instead of START_NOT_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static and given the service explicitly; it runs on the main thread from smsReceiveReceiver.
     * "pdus" holds one byte array per SMS part and "phone" holds the slot. Bundle.getInt returns 0
     * when the key is absent, so such an SMS is matched against slot 0.
     */
    public static void handleReceivedSms(NatAutoAdjustService service, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        HwLog2.infoLog(TAG, "traffic adjust AUTO_ADJUST_SMS_ACTION");
        StringBuffer buffer = new StringBuffer();
        Object pdus = bundle.get("pdus");
        Object[] pduArray = pdus instanceof Object[] ? (Object[]) pdus : null;
        if (pduArray == null) {
            return;
        }
        int slot = bundle.getInt("phone");
        if (service.simInfos.get(slot) == null) {
            HwLog2.errorLog(TAG, "get sim info is null, slotId:" + slot);
            return;
        }
        // From here the reply counts as received for an active slot.
        NorleLor.statEventValues(2437);
        SmsMessage message = null;
        // Parts are joined in order into one body, skipping parts that fail the validity check;
        // after the loop, message holds the last part.
        for (Object pdu : pduArray) {
            message = SmsMessage.createFromPdu((byte[]) pdu);
            PerfTraceLogger.trace("displayMessageBody", "\u8bfb\u53d6\u77ed\u4fe1\u5185\u5bb9");
            if (message != null && SmsMessageEx.isWrappedSmsMessageValid(message)) {
                buffer.append(message.getDisplayMessageBody());
            }
        }
        // only a valid message with an originating address is reported
        if (message != null && SmsMessageEx.isWrappedSmsMessageValid(message)
                && message.getOriginatingAddress() != null) {
            // The receive timeout is cancelled as soon as a usable reply is seen, before the
            // wrapper parses it.
            service.handler.removeMessages(MSG_RECEIVE_SMS_TIMEOUT, Integer.valueOf(slot));
            SimInfoManager.Companion.getInstance();
            SimInfoManager.getImsi(slot);
            FlowCorrectWrapper.initLock();
            // reportSms hands the joined text to the wrapper. A result of -1 starts a 10 s
            // analysis timeout, which on firing releases the slot and removes its AdjustInfo; any
            // other value only records a statistic.
            int result = FlowCorrectWrapper.INSTANCE.reportSms(slot, buffer.toString());
            HwLog2.infoLog(TAG, "reportTrafficSms , result = " + result);
            if (result != -1) {
                NorleLor.statEventValues(2457);
            } else {
                service.handler.removeMessages(MSG_ANALYSIS_SMS_TIMEOUT, Integer.valueOf(slot));
                service.handler.sendMessageDelayed(
                        Message.obtain(service.handler, MSG_ANALYSIS_SMS_TIMEOUT, Integer.valueOf(slot)), 10000L);
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_STOP_SERVICE) {
            // stopSelf does not return. MSG_STOP_SERVICE carries no obj, so the Integer check
            // below ends the method for it.
            this.stopSelf();
        }
        Object tag = msg.obj;
        Integer slotIndex = tag instanceof Integer ? (Integer) tag : null;
        if (slotIndex == null) {
            return;
        }
        int slot = slotIndex;
        // Each slot message except the success toast first releases the slot in the wrapper, so
        // timeouts, the UI update and failure all end the wrapper's work for that slot.
        if (msg.what != MSG_ADJUST_STATE_SUCCESS) {
            FlowCorrectWrapper.initLock();
            FlowCorrectWrapper.INSTANCE.release(slot);
        }
        switch (msg.what) {
            // The timeout cases only log and count a statistic; their cleanup is the release above
            // and the delete after the switch.
            case MSG_ANALYSIS_SMS_TIMEOUT:
                NorleLor.statEventValues(2451);
                StringBuilder analysisLog = new StringBuilder();
                analysisLog.append("MSG_ANALYSIS_SMS_TIMEOUT, simIndex = ").append(slot);
                HwLog2.infoLog(TAG, analysisLog.toString());
                break;
            case MSG_CORRECTION_TIMEOUT:
                NorleLor.statEventValues(2444);
                StringBuilder correctionLog = new StringBuilder();
                correctionLog.append("MSG_CORRECTION_TIMEOUT, simIndex = ").append(slot);
                HwLog2.infoLog(TAG, correctionLog.toString());
                break;
            case MSG_REQUEST_PROFILE:
                StringBuilder profileLog = new StringBuilder();
                profileLog.append("receiver msg MSG_REQUEST_PROFILE, simIndex = ").append(slot);
                HwLog2.infoLog(TAG, profileLog.toString());
                break;
            case MSG_SEND_SMS_TIMEOUT: {
                NorleLor.statEventValues(2446);
                StringBuilder sendLog = new StringBuilder();
                sendLog.append("MSG_SEND_SMS_TIMEOUT, simIndex = ").append(slot);
                HwLog2.infoLog(TAG, sendLog.toString());
                break;
            }
            case MSG_RECEIVE_SMS_TIMEOUT: {
                StringBuilder receiveLog = new StringBuilder();
                receiveLog.append("MSG_RECEIVE_SMS_TIMEOUT, simIndex = ").append(slot);
                NorleLor.statEventValues(2447);
                HwLog2.infoLog(TAG, receiveLog.toString());
                break;
            }
            case MSG_UPDATE_UI: {
                if (this.simInfos.get(slot) == null) {
                    HwLog2.infoLog(TAG, "info is null");
                } else {
                    NorleLor.statEventValues(2438);
                    if (SimInfoManager.getImsi(slot) != null) {
                        // both paths end in a NullPointerException
                        if (HwLog2.debugEnabled) {
                            throw null;
                        }
                        throw null;
                    }
                }
                HwLog2.infoLog(TAG, "traffic adjust receiver msg MSG_UPDATE_UI");
                HwLog2.infoLog(TAG, "traffic adjust sendBroadcastToRefreshView");
                // The refresh broadcast is limited to this package and to receivers holding
                // ACCESS_INTERFACE, and is sent as the owner user; the success toast follows one
                // second later as a separate message.
                Intent intent = new Intent("com.hihonor.systemmanager.cyvemex.RECEIVE_REFRESH_TRAFFIC_VIEW_ACTION");
                intent.setPackage(this.getPackageName());
                this.sendBroadcastAsUser(intent, UserHandleEx.OWNER,
                        "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_ADJUST_STATE_SUCCESS, Integer.valueOf(slot)), 1000L);
                break;
            }
            // Returns instead of breaking, so the delete below is skipped; the slot's entry was
            // already deleted when MSG_UPDATE_UI, the message that posts this one, finished.
            case MSG_ADJUST_STATE_SUCCESS: {
                String what;
                if (HsmSubscriptionManager.isMultiSimEnabled()) {
                    // For slot 0 the card index resource is formatted with 1, so users see
                    // one-based card numbers; single-SIM devices get the plain message.
                    what = this.getString(R.string.str_message_calibration_success)
                            + this.getString(R.string.str_message_card_index, slot + 1);
                    ToastUtils.showText(SystemUtils.getAppContext(), what);
                } else {
                    ToastUtils.showToast(R.string.str_message_calibration_success, SystemUtils.getAppContext());
                }
                return;
            }
            case MSG_ADJUST_STATE_FAIL: {
                String what;
                if (HsmSubscriptionManager.isMultiSimEnabled()) {
                    what = this.getString(R.string.str_message_calibration_fail_retry) + " "
                            + this.getString(R.string.str_message_card_index, slot + 1);
                    ToastUtils.showText(SystemUtils.appContext, what);
                    break;
                }
                ToastUtils.showToast(R.string.str_message_calibration_fail_retry, SystemUtils.appContext);
                break;
            }
            default:
                break;
        }
        HwLog2.infoLog(TAG, "delete adjust info from array.");
        // Done under the lock because onStartCommand writes simInfos under the same lock on both
        // its success and failure paths.
        synchronized (lock) {
            this.simInfos.delete(slot);
        }
    }

    @Override
    public void onProfileResult(int slot, SimProfileDes profile) {
        // A null profile is ignored and leaves the 20 s MSG_REQUEST_PROFILE timeout armed, so that
        // timeout later releases the slot. A profile cancels the timeout, is cached under its own
        // IMSI for getCachedProfile, and is pushed to the net assistant service looked up by name;
        // if that service is not registered, the push is skipped.
        this.scheduleStopSelf();
        if (profile == null) {
            return;
        }
        this.handler.removeMessages(MSG_REQUEST_PROFILE, Integer.valueOf(slot));
        StringBuilder sb = new StringBuilder();
        sb.append("get profile success, simIndex = ").append(slot);
        HwLog2.infoLog(TAG, sb.toString());
        synchronized (lock) {
            this.profilesByImsi.put(profile.getImsi(), profile);
        }
        INetAssistantService service = INetAssistantService.Stub.asInterface(
                ServiceManagerEx.getService("com.hihonor.netassistant.service.netassistantservice"));
        if (service == null) {
            return;
        }
        try {
            service.putSimProfileDes(profile);
        } catch (RemoteException e) {
            HwLog2.errorLog(TAG, "onSuggestCityAndCarries function exception.");
        }
    }

    /**
     * One stop message is pending at a time, because each call cancels it and re-arms it for 180
     * s. Example: calls at 0 s and 100 s stop the service at 280 s unless another call comes.
     */
    public void scheduleStopSelf() {
        this.handler.removeMessages(MSG_STOP_SERVICE);
        this.handler.sendEmptyMessageDelayed(MSG_STOP_SERVICE, 180000L);
    }

    /**
     * When a profile is cached for the IMSI, writes its carrier, plan, province and city into the
     * settings for that IMSI, removes it from the cache and returns (true, profile). Otherwise
     * asks the wrapper for a profile and returns (false, null), after which queryPortAndCode shows
     * the operator error and gives up this attempt.
     */
    public Pair<Boolean, SimProfileDes> getCachedProfile(int slotIndex, String imsi) {
        boolean hasCache = false;
        SimProfileDes profile = null;
        synchronized (lock) {
            if (this.profilesByImsi.containsKey(imsi) &&
                (profile = this.profilesByImsi.get(imsi)) != null) {
                hasCache = true;
                SettingsDbManager.setOperatorInfo(imsi,
                        String.valueOf(profile.getCarrier()),
                        String.valueOf(profile.getPlan()));
                SettingsDbManager.setProvinceInfo(imsi,
                        String.valueOf(profile.getProvince()),
                        String.valueOf(profile.getCity()));
                this.profilesByImsi.remove(imsi);
            }
        }
        if (hasCache) {
            return new Pair<Boolean, SimProfileDes>(true, profile);
        }
        this.requestProfile(slotIndex, imsi);
        return new Pair<Boolean, SimProfileDes>(false, null);
    }

    /**
     * A given profile is copied into a new SimProfileDes carrying the caller's IMSI and sent to
     * the wrapper. Without one, the carrier read from settings must match the IMSI, and then
     * province, city and operator are read from settings and sent. A mismatch or a missing field
     * falls back to getCachedProfile.
     */
    public int queryPortAndCode(String imsi, int simIndex, SimProfileDes profile) {
        int result = INVALID_ERROR_CODE;

        if (profile != null) {
            synchronized (FlowCorrectWrapper.class) {
            }
            result = FlowCorrectWrapper.INSTANCE.queryPortAndCode(simIndex,
                    new SimProfileDes(imsi, profile.getProvince(), profile.getCity(),
                            profile.getCarrier(), profile.getPlan()));
            StringBuilder sb = new StringBuilder();
            sb.append("qureyPortAndCodeFromServer result=").append(result)
                    .append(" simIndex =").append(simIndex);
            HwLog2.infoLog(TAG, sb.toString());
            return result;
        }

        int carrier = CarrierUtil.carrierType(
                SettingsDbManager.getStringSetting(7, imsi));
        boolean carrierMatch = CarrierUtil.isOperatorMatch(carrier, imsi);

        if (carrierMatch) {
            int province = FragmentUtils.parseInt(IMSI_INVALID,
                    SettingsDbManager.getStringSetting(5, imsi));
            int city = FragmentUtils.parseInt(IMSI_INVALID,
                    SettingsDbManager.getStringSetting(6, imsi));
            int op = FragmentUtils.parseInt(IMSI_INVALID,
                    SettingsDbManager.getStringSetting(8, imsi));

            // Example: a stored province of "11" with no stored city gives city -1, so the cache
            // is checked. The recursive call passes a non-null profile, so it takes the first
            // branch and the recursion stops after one level.
            if (province == IMSI_INVALID || city == IMSI_INVALID || op == IMSI_INVALID) {
                Pair<Boolean, SimProfileDes> info = this.getCachedProfile(simIndex, imsi);
                if (info.first) {
                    return this.queryPortAndCode(imsi, simIndex, info.second);
                }
                ToastUtils.showText(SystemUtils.appContext,
                        this.getString(R.string.str_message_operator_error));
                return INVALID_ERROR_CODE;
            }

            synchronized (FlowCorrectWrapper.class) {
            }
            result = FlowCorrectWrapper.INSTANCE.queryPortAndCode(simIndex,
                    new SimProfileDes(imsi, province, city, carrier, op));
            StringBuilder sb = new StringBuilder();
            sb.append("qureyPortAndCodeFromServer result=").append(result)
                    .append(" simIndex =").append(simIndex);
            HwLog2.infoLog(TAG, sb.toString());
        } else {
            // On a carrier mismatch without a cached profile, result stays INVALID_ERROR_CODE and
            // a profile request is now pending.
            Pair<Boolean, SimProfileDes> info = this.getCachedProfile(simIndex, imsi);
            if (info.first) {
                return this.queryPortAndCode(imsi, simIndex, info.second);
            }
            ToastUtils.showText(SystemUtils.appContext,
                    this.getString(R.string.str_message_operator_error));
            HwLog2.infoMessages(TAG, "The carriers is incorrect, the correct will be failed. slotIndex = ",
                    simIndex);
        }
        return result;
    }

    public void requestProfile(int slotIndex, String imsi) {
        // TextUtils.isEmpty is true for null as well as "", so no request is made then. Otherwise
        // the wrapper is asked for a suggestion and a 20 s MSG_REQUEST_PROFILE timeout replaces
        // any earlier one; onProfileResult cancels it on a non-null profile, and if it fires,
        // onMessage releases the slot and drops its AdjustInfo.
        if (TextUtils.isEmpty(imsi)) {
            HwLog2.infoLog(TAG, "startRequestProfile, arg is wrong");
            return;
        }
        HwLog2.infoLog(TAG, "REQUEST_PROFILE_ACTION");
        synchronized (FlowCorrectWrapper.class) {
        }
        FlowCorrectWrapper.INSTANCE.requestSuggest(slotIndex);
        this.handler.removeMessages(MSG_REQUEST_PROFILE, Integer.valueOf(slotIndex));
        this.handler.sendMessageDelayed(
                this.handler.obtainMessage(MSG_REQUEST_PROFILE, Integer.valueOf(slotIndex)), 20000L);
    }
}
