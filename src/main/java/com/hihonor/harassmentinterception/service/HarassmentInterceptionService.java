/*
 * Adapts a harassment-interception service base to handle broadcasts, handler messages and
 * incoming SMS. Rule-change and privacy broadcasts are debounced into one delayed handler message
 * 1. They are accepted only from senders that hold the interface permission. Message 0 initializes
 * the module manager's modules before the base class handles it. Each delivered SMS goes to the
 * SMS module for its card while the module manager is locked, and a result of 1 re-broadcasts the
 * SMS under a separate action. On creation the blacklist and trust-list updater may start, and a
 * contacts observer is registered.
 */
package com.hihonor.harassmentinterception.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import app.helper.SystemHelper;
import app.module.BaseManager;
import app.module.ModuleManager;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.SmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsMsgInfo;

import app.log2.Logger2;
import harassment.list.BlockTrustDbDataUpdater;

import harassment.HarassmentContactsObserver;

import app.context2.SystemUtils;

import contacts.FaceViewLayoutListener;

public class HarassmentInterceptionService extends HarassmentInterceptionServiceBase {

    @Override
    public final void initAdaption() {
    }

    @Override
    public final void handleBroadcastAction(String action) {
        // Both actions lead to the same work. Removing any pending message 1 before sending a new
        // one collapses bursts: three broadcasts 200 ms apart leave a single message 1, which
        // fires 1000 ms after the last one.
        if ("com.hihonor.harassmentinterception.ACTION.RuleChange".equals(action) || "hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE".equals(action)) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 1000);
            return;
        }
        Logger2.warn("HarassmentInterceptionService", "handleBroadcastAdaption: Unknown action.");
    }

    @Override
    public final void handleMessage(Message msg) {
        // Modules are initialized before super.handleMessage runs, so the base handling of message
        // 0 finds them ready. Every other message goes straight to the base class.
        if (msg.what == 0) {
            ModuleManager.getInstance(this.context).initModules();
        }
        super.handleMessage(msg);
    }

    @Override
    public final void releaseAdaption() {
    }

    @Override
    public final int handleSmsDeliver(CommonObject.SmsMsgInfo sms, Intent intent) {
        int ret;
        CommonObject.SmsIntentWrapper intentWrapper = new CommonObject.SmsIntentWrapper(sms, intent);
        BaseManager moduleManager = ModuleManager.getInstance(this.context);
        // The card index comes from the SMS subscription id and picks which SMS module handles it.
        // Locking the shared module manager instance serializes this call with any other code that
        // synchronizes on the same object.
        synchronized (moduleManager) {
            ret = moduleManager.getSmsModule(SystemHelper.getCardIndex(sms.getSubId())).handleSms(intentWrapper);
        }
        // On 1, a copy of the intent is sent under the harassment action. Clearing the component
        // removes any explicit target, so the copy can reach any receiver registered for that
        // action that holds the permission. ret is returned unchanged in both cases.
        if (ret == 1) {
            Intent duplicateIntent = new Intent(intent);
            duplicateIntent.setComponent(null);
            duplicateIntent.setAction("com.hihonor.dianxinos.optimizer.action.HARASSMENT_SMS");
            this.context.sendBroadcast(duplicateIntent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
            Logger2.info("HarassmentInterceptionService", "handleSmsDeliverAction: Sms is re-delivered as action.HARASSMENT_SMS.");
        }
        return ret;
    }

    @Override
    public final void unregisterReceivers() {
    }

    @Override
    public final void registerReceivers(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.harassmentinterception.ACTION.RuleChange");
        filter.addAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
        // Senders must hold the interface permission. The base receivers are registered after
        // this one.
        context.registerReceiver(this.receiver, filter, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);
        super.registerReceivers(context);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Falls back to the application context when this.context is not set.
        Context mContext = this.context;
        if (mContext == null) {
            mContext = SystemUtils.appContext;
        }
        // A missing key reads as 0, so the updater thread starts on
        // every creation while the stored status stays 0.
        if (mContext.getSharedPreferences("com.hihonor.harassmentinterception.setting_preference", Context.MODE_MULTI_PROCESS).getInt("harassment_blackwhite_hotline_noareacode_update_handle_status", 0) == 0) {
            Logger2.info("HarassmentInterceptionService", "onCreate: Trigger the update action of blacklist and trust list db.");
            BlockTrustDbDataUpdater.getInstance(1, this).startWorkThread();
        }
        this.contactsObserver = new HarassmentContactsObserver(this);
        FaceViewLayoutListener.getInstance(this.context).registerObserver(this.contactsObserver);
        Logger2.infoWith("HarassmentInterceptionService", "onCreate: Register ContactsObserver: ", this.contactsObserver);
    }
}
