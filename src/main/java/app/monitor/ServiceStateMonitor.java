/*
 * Watches roaming on each active SIM subscription and forces a HW network policy update when
 * roaming changes on the default data subscription. init must run first: it fetches the looper and
 * the telephony services that load and the listeners rely on. load subscribes to subscription
 * changes, sets listening and calls updatePhoneListeners, which registers one
 * SubscriptionStateListener per new active subscription ID in phoneListeners. Each listener keeps
 * its own last pushed roaming values and compares incoming events against them. release stops
 * every listener, clears the map and clears listening, so a later load rebuilds everything.
 */
package app.monitor;

import android.os.Looper;
import android.os.Message;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import app.brain.util.BrainUtils;
import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.ui3.GenericHandler;
import telephony.pco.ControllerBase;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;
import com.hihonor.android.telephony.PhoneStateListenerEx;

import java.util.List;

public final class ServiceStateMonitor extends ControllerBase {
    /**
     * Keyed by subscription ID. Entries are added only by updatePhoneListeners and removed only by
     * the clear in release, not when a single subscription disappears.
     */
    public SparseArray<SubscriptionStateListener> phoneListeners;
    public TelephonyManager telephonyManager;
    public SubscriptionManager subscriptionManager;
    /**
     * Written by load and release and read by the subscription callback, which may run on another
     * thread.
     */
    public volatile boolean listening;
    /**
     * Taken from a new GenericHandler and passed to every listener's constructor.
     */
    public Looper looper;
    public final SubscriptionManager.OnSubscriptionsChangedListener subscriptionsListener = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public final void onSubscriptionsChanged() {
            // Callbacks that arrive before load sets the flag, or after release clears it, are
            // ignored. load calls updatePhoneListeners itself right after setting the flag, so an
            // early callback is not lost.
            if (!ServiceStateMonitor.this.listening) {
                HwLog2.warnLog("ServiceStateMonitor", "Current is not listening.");
                return;
            }
            HwLog2.infoLog("ServiceStateMonitor", "The subscriptions are changed.");
            ServiceStateMonitor.this.updatePhoneListeners();
        }
    };

    public ServiceStateMonitor() {
        this.phoneListeners = new SparseArray<>();
    }

    /**
     * Static accessor used by the inner listener class to reach the outer monitor's manager.
     */
    public static SubscriptionManager getSubscriptionManager(ServiceStateMonitor serviceStateMonitor) {
        return serviceStateMonitor.subscriptionManager;
    }

    public static TelephonyManager getTelephonyManager(ServiceStateMonitor serviceStateMonitor) {
        return serviceStateMonitor.telephonyManager;
    }

    @Override
    public final void onMessage(Message message) {
    }

    @Override
    public final String getTitle() {
        return "ServiceStateMonitor";
    }

    @Override
    public final void init() {
        this.looper = new GenericHandler().getLooper();
        // The instanceof checks leave a field null when the service is missing or of another type.
        Object subscriptionService = SystemUtils.appContext.getSystemService("telephony_subscription_service");
        if (subscriptionService instanceof SubscriptionManager) {
            this.subscriptionManager = (SubscriptionManager) subscriptionService;
        }
        Object phoneService = SystemUtils.appContext.getSystemService("phone");
        if (phoneService instanceof TelephonyManager) {
            this.telephonyManager = (TelephonyManager) phoneService;
        }
    }

    @Override
    public final void load() {
        SubscriptionManager subscriptionManager = this.subscriptionManager;
        if (subscriptionManager != null) {
            // The listener is added before listening becomes true, so changes in that short gap
            // are dropped by the check in the callback.
            subscriptionManager.addOnSubscriptionsChangedListener(this.subscriptionsListener);
        }
        this.listening = true;
        // Fills the listener map at once instead of waiting for the first subscription change.
        updatePhoneListeners();
    }

    @Override
    public final void release() {
        SubscriptionManager subscriptionManager = this.subscriptionManager;
        if (subscriptionManager != null) {
            subscriptionManager.removeOnSubscriptionsChangedListener(this.subscriptionsListener);
        }
        int subCount = this.phoneListeners.size();
        for (int i = 0; i < subCount; i++) {
            // A listen mask of 0 (LISTEN_NONE) stops all events for that listener.
            if (this.telephonyManager != null) {
                this.telephonyManager.listen(this.phoneListeners.valueAt(i), 0);
            }
        }
        this.phoneListeners.clear();
        this.listening = false;
    }

    public final void updatePhoneListeners() {
        List<SubscriptionInfo> infoList;
        int id;
        SubscriptionStateListener listener;
        // A result of 0 means PERMISSION_GRANTED. Without the permission, no listener is added and
        // existing ones stay.
        if (ContextCompat.checkSelfPermission(SystemUtils.appContext, "android.permission.READ_PHONE_STATE") != 0) {
            HwLog2.warnLog("ServiceStateMonitor", "Cancel to update phone listeners with no READ_PHONE_STATE permission.");
            return;
        }
        SubscriptionManager subscriptionManager = this.subscriptionManager;
        if (subscriptionManager != null) {
            infoList = subscriptionManager.getActiveSubscriptionInfoList();
        } else {
            infoList = null;
        }
        // A null or empty list returns early and keeps the listeners already registered.
        if (BrainUtils.isNullOrEmpty(infoList)) {
            HwLog2.warnLog("ServiceStateMonitor", "Subscription infos is null");
            return;
        }
        for (SubscriptionInfo simInfo : infoList) {
            if (simInfo != null) {
                int subinfoId = simInfo.getSubscriptionId();
                // Only unseen IDs get a listener, so repeated calls never register twice. Example:
                // active IDs 1 and 2 with 1 already mapped adds a listener only for 2.
                if (this.phoneListeners.get(simInfo.getSubscriptionId()) == null) {
                    HwLog2.infoMessages("ServiceStateMonitor", "Add phone listener, subid = ", subinfoId);
                    listener = new SubscriptionStateListener(subinfoId, this.looper);
                    if (this.telephonyManager != null) {
                        // LISTEN_SERVICE_STATE | LISTEN_ACTIVE_DATA_SUBSCRIPTION_ID_CHANGE
                        this.telephonyManager.listen(listener, 4194305);
                    }
                    this.phoneListeners.put(subinfoId, listener);
                }
            }
        }
    }

    /**
     * One per subscription. dataRoaming and serviceRoaming separately cache the roaming value last
     * pushed to the policy manager; both start false.
     */
    public final class SubscriptionStateListener extends PhoneStateListenerEx {
        public boolean dataRoaming;
        public int subscriptionId;
        public boolean serviceRoaming;

        public SubscriptionStateListener(int subscriptionId, Looper looper) {
            super(subscriptionId, looper);
            this.subscriptionId = subscriptionId;
        }

        @Override
        public final void onActiveDataSubscriptionIdChanged(int subId) {
            HwLog2.infoMessages("ServiceStateMonitor", "onActiveDataSubscriptionIdChanged subId:", subId);
            // getServiceStateForSubscriber is not public API, so it is called through reflection
            Object invoke = CommonUtils.invokeMethod(ServiceStateMonitor.getTelephonyManager(ServiceStateMonitor.this).createForSubscriptionId(subId), CommonUtils.getDeclaredMethod(TelephonyManager.class, "getServiceStateForSubscriber", Integer.TYPE), subId);
            // A failed reflective call or a non-ServiceState result ends up null here.
            ServiceState serviceState = invoke instanceof ServiceState ? (ServiceState) invoke : null;
            if (serviceState == null) {
                HwLog2.errorLog("ServiceStateMonitor", "on data subscriptionId changed but service state is null!");
                return;
            }
            // An unchanged value stops here, so an early event with roaming false does nothing.
            if (serviceState.getRoaming() == this.dataRoaming) {
                return;
            }
            boolean isDataRoaming = serviceState.getRoaming();
            if (ContextCompat.checkSelfPermission(SystemUtils.getAppContext(), "android.permission.READ_PHONE_STATE") != 0) {
                HwLog2.warnLog("ServiceStateMonitor", "Cancel to update policy with no READ_PHONE_STATE permission.");
                return;
            }
            HwLog2.infoMessages("ServiceStateMonitor", "default data subscriptionId changed, isRoaming = ", isDataRoaming);
            // Events for a subscription other than the default data one return before dataRoaming
            // is updated, so the next event compares against the old value again.
            if (subId != SubscriptionManager.getDefaultDataSubscriptionId()) {
                return;
            }
            IHwNetworkPolicyManager hwNetworkPolicyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
            if (hwNetworkPolicyManager == null) {
                return;
            }
            HwLog2.infoAlways("ServiceStateMonitor", "forceUpdatePolicy, isRoaming = " + isDataRoaming);
            hwNetworkPolicyManager.forceUpdatePolicy(isDataRoaming);
            // Cached only after the update has been pushed. A missing policy manager leaves the
            // old value, so the next differing event retries.
            this.dataRoaming = isDataRoaming;
        }

        @Override
        public final void onServiceStateChanged(ServiceState serviceState) {
            SubscriptionInfo subscriptionInfo;
            if (serviceState == null) {
                HwLog2.errorLog("ServiceStateMonitor", "on service state changed but service state is null!");
                return;
            }
            // Same duplicate filter as above, but with its own cache for service-state events.
            if (serviceState.getRoaming() == this.serviceRoaming) {
                return;
            }
            boolean isRoaming = serviceState.getRoaming();
            if (ContextCompat.checkSelfPermission(SystemUtils.getAppContext(), "android.permission.READ_PHONE_STATE") != 0) {
                HwLog2.warnLog("ServiceStateMonitor", "Cancel to update policy with no READ_PHONE_STATE permission.");
                return;
            }
            if (ServiceStateMonitor.getSubscriptionManager(ServiceStateMonitor.this) != null) {
                // Looks up the current default data subscription. Only the listener whose ID
                // matches it pushes a policy update.
                subscriptionInfo = ServiceStateMonitor.getSubscriptionManager(ServiceStateMonitor.this).getActiveSubscriptionInfo(SubscriptionManager.getDefaultDataSubscriptionId());
            } else {
                subscriptionInfo = null;
            }
            HwLog2.infoMessages("ServiceStateMonitor", "Service state changed, isRoaming = ", isRoaming);
            // Example: with listeners for 1 and 2 and default data on 2, a roaming change on 1 is
            // logged but changes no policy.
            if (subscriptionInfo != null && this.subscriptionId == subscriptionInfo.getSubscriptionId()) {
                IHwNetworkPolicyManager hwNetworkPolicyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
                if (hwNetworkPolicyManager != null) {
                    hwNetworkPolicyManager.forceUpdatePolicy(isRoaming);
                    this.serviceRoaming = isRoaming;
                }
            }
        }
    }
}
