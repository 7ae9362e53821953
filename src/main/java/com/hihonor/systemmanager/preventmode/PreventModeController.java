/*
 * Service lifecycle hook that starts PreventModeService when the auth state allows, and tries
 * again each time the watched setting changes. init starts the service once and creates a
 * PreventSettingsObserver. It gives that observer a ServiceCallback and registers its content
 * observer on the main looper if none exists yet. onDestroy unregisters the content observer
 * through the context of the settings observer. The callback reaches the controller only through a
 * weak reference.
 */
package com.hihonor.systemmanager.preventmode;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.android.provider.SettingsEx;

import java.lang.ref.WeakReference;

import service.lifecycle.ServiceCallbacks;
import settings.PreventListener;
import settings.PreventSettingsObserver;

public final class PreventModeController implements ServiceCallbacks {
    public final Context context;
    public PreventSettingsObserver settingsObserver;

    public static final class ServiceCallback extends PreventListener.PreventCallback {
        /**
         * Weak, so the observer's callback does not keep the controller alive; once the controller
         * is collected, onChanged does nothing.
         */
        public final WeakReference<PreventModeController> controllerRef;

        public ServiceCallback(PreventModeController preventModeController) {
            this.controllerRef = new WeakReference<>(preventModeController);
        }

        @Override
        public final void onChanged() {
            PreventModeController preventModeController = this.controllerRef.get();
            if (preventModeController != null) {
                // Every settings change tries a start, and the state check in
                // startPreventModeService decides whether it happens.
                preventModeController.startPreventModeService();
            }
            PreventModeController controllerAfterStart = this.controllerRef.get();
        }

        @Override
        public final void onCleared() {
            PreventModeController preventModeController = this.controllerRef.get();
        }
    }

    public PreventModeController(Context context) {
        this.context = context;
    }

    public final void startPreventModeService() {
        // Skips the start when the auth state equals the zen-off value from SettingsEx; any other
        // state starts the service.
        if (SettingsEx.Global.getZenModeOff() == PreventSettingsObserver.ZenModeChecker.getAuthState(this.context)) {
            return;
        }
        Context context = this.context;
        if (context != null) {
            // If the service is already running, startService delivers another start command
            // instead of creating a second instance.
            context.startService(new Intent(context, PreventModeService.class));
        }
    }

    @Override
    public final void init() {
        startPreventModeService();
        PreventSettingsObserver preventSettingsObserver = new PreventSettingsObserver(this.context);
        this.settingsObserver = preventSettingsObserver;
        ServiceCallback serviceCallback = new ServiceCallback(this);
        // Setting the callback and registering run under the observer's lock, the same lock
        // onDestroy takes, so registration and unregistration do not interleave.
        synchronized (preventSettingsObserver) {
            preventSettingsObserver.callback = serviceCallback;
            if (preventSettingsObserver.contentObserver == null) {
                // A main-looper handler makes change notifications arrive on the main thread.
                preventSettingsObserver.handler = new Handler(Looper.getMainLooper());
                PreventSettingsObserver.SettingsContentObserver settingsContentObserver = new PreventSettingsObserver.SettingsContentObserver(preventSettingsObserver, preventSettingsObserver.handler);
                preventSettingsObserver.contentObserver = settingsContentObserver;
                settingsContentObserver.register();
            }
        }
    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {
    }

    @Override
    public final void onDestroy() {
        PreventSettingsObserver preventSettingsObserver = this.settingsObserver;
        if (preventSettingsObserver != null) {
            synchronized (preventSettingsObserver) {
                PreventSettingsObserver.SettingsContentObserver settingsContentObserver = preventSettingsObserver.contentObserver;
                if (settingsContentObserver != null) {
                    // The content observer reaches its settings observer through observerRef; if
                    // that object is gone, nothing is unregistered.
                    PreventSettingsObserver referencedObserver = settingsContentObserver.observerRef.get();
                    if (referencedObserver != null) {
                        Context context = referencedObserver.context;
                        if (context != null) {
                            ContentResolver contentResolver = context.getContentResolver();
                            if (contentResolver != null) {
                                contentResolver.unregisterContentObserver(settingsContentObserver);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }
}
