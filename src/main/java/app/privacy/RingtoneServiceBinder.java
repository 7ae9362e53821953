/*
 * Applies per-slot message ringtones and vibration types through a bound service interface of the
 * messaging app. bindRingtoneService stores the four values in static fields and starts a bind;
 * when the connection arrives, the values are applied, the service is unbound and all static state
 * is cleared. Because the values wait in shared static fields, a second call before the connection
 * replaces the first call's values.
 */
package app.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.mms.service.IMessageRingtonInterface;

import app.context2.SystemUtils;
import app.log2.Logger2;

public final class RingtoneServiceBinder {
    public static IMessageRingtonInterface service;
    public static Context appContext;
    public static String ringtone0;
    public static String ringtone1;
    public static String vibrator0;
    public static String vibrator1;
    /**
     * One shared connection object; unbindService must receive the same instance that was passed
     * to bindService.
     */
    public static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IMessageRingtonInterface ringtoneInterface;
            if (iBinder == null) {
                ringtoneInterface = null;
            } else {
                IInterface localInterface =
                        iBinder.queryLocalInterface("com.hihonor.mms.service.IMessageRingtonInterface");
                // An in-process binder returns the interface directly; otherwise calls go through
                // a proxy over the binder.
                ringtoneInterface = localInterface != null && localInterface instanceof IMessageRingtonInterface
                        ? (IMessageRingtonInterface) localInterface
                        : new IMessageRingtonInterface.Stub.Proxy2(iBinder);
            }
            service = ringtoneInterface;
            // Ringtones are applied even when null, while vibration types are skipped when null or
            // empty, so an uncached vibration leaves the current type in place.
            setMmsRingtone(ringtone0, 0);
            setMmsRingtone(ringtone1, 1);

            if (!TextUtils.isEmpty(vibrator0)) {
                setMmsVibratorType(vibrator0, 0);
            }
            if (!TextUtils.isEmpty(vibrator1)) {
                setMmsVibratorType(vibrator1, 1);
            }

            if (appContext != null) {
                try {
                    appContext.unbindService(connection);
                } catch (SecurityException ex) {
                    Logger2.logError("RingStoneAidlUtil", "unBindService SecurityException");
                }
            }
            // Clears all pending values and the context so the next bind starts clean.
            RingtoneServiceBinder.reset();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            RingtoneServiceBinder.reset();
        }
    };

    public static void bindRingtoneService(
            String ringtoneUri0, String ringtoneUri1,
            String vibratory0, String vibratory1) {
        ringtone0 = ringtoneUri0;
        ringtone1 = ringtoneUri1;
        vibrator0 = vibratory0;
        vibrator1 = vibratory1;
        Context appContext = SystemUtils.appContext;
        if (appContext == null) {
            Logger2.logInfo("RingStoneAidlUtil", "bindMmsService: context is null");
            RingtoneServiceBinder.reset();
            return;
        }
        // The application context is kept for unbinding in onServiceConnected.
        RingtoneServiceBinder.appContext = appContext.getApplicationContext();
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.mms", "com.hihonor.mms.service.MessageRingtonService");
        try {
            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ex) {
            Logger2.logError("RingStoneAidlUtil", "bindMmsService occur SecurityException");
        }
    }

    private static void setMmsRingtone(String ringSource, int slotId) {
        // The slot id goes to the service as a decimal string, e.g. 1 becomes "1".
        String slot = Integer.toString(slotId);
        try {
            if (service != null) {
                service.setRingtone(ringSource, slot, false);
            }
        } catch (RemoteException ex) {
            Logger2.logError("RingStoneAidlUtil", "setRingtone: remote exception");
        }
    }

    private static void setMmsVibratorType(String vibratorType, int slotId) {
        // Slot 0 maps to the card1 key and any other slot to card2.
        String key = slotId == 0 ? "message_vibrator_card1"
                : "message_vibrator_card2";
        try {
            if (service != null) {
                service.setMessageVibrator(vibratorType, key);
            }
        } catch (RemoteException ex) {
            Logger2.logError("RingStoneAidlUtil", "setMessageVibrator: remote exception");
        }
    }

    private static void reset() {
        service = null;
        appContext = null;
        vibrator0 = null;
        vibrator1 = null;
        ringtone0 = null;
        ringtone1 = null;
    }
}
