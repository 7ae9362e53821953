/*
 * Stand-in for com.hihonor.android.systemmanager.notificationmanager.IHwNotificationManager (the
 * vendor SDK's per-package notification settings). Hands on to the framework's INotificationManager.
 */
package com.hihonor.android.systemmanager.notificationmanager;

import android.app.INotificationManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ParceledListSlice;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class IHwNotificationManager {
    private final INotificationManager mService;

    IHwNotificationManager(INotificationManager service) {
        mService = service;
    }

    public boolean areNotificationsEnabledForPackage(String pkg, int uid) throws RemoteException {
        return mService.areNotificationsEnabledForPackage(pkg, uid);
    }

    public void setNotificationsEnabledForPackage(String pkg, int uid, boolean enabled) throws RemoteException {
        mService.setNotificationsEnabledForPackage(pkg, uid, enabled);
    }

    public boolean canShowBadge(String pkg, int uid) throws RemoteException {
        return mService.canShowBadge(pkg, uid);
    }

    public void setShowBadge(String pkg, int uid, boolean showBadge) throws RemoteException {
        mService.setShowBadge(pkg, uid, showBadge);
    }

    public void setBubblesAllowed(String pkg, int uid, int bubblePreference) throws RemoteException {
        mService.setBubblesAllowed(pkg, uid, bubblePreference);
    }

    public boolean areBubblesAllowedForPackage(String pkg) throws RemoteException {
        return mService.areBubblesAllowed(pkg);
    }

    public boolean areBubblesAllowedForPackage(String pkg, int uid) throws RemoteException {
        return mService.getBubblePreferenceForPackage(pkg, uid) != NotificationManager.BUBBLE_PREFERENCE_NONE;
    }

    public NotificationChannel getNotificationChannelForPackage(String pkg, int uid, String channelId,
            String conversationId, boolean includeDeleted) throws RemoteException {
        return mService.getNotificationChannelForPackage(pkg, uid, channelId, conversationId, includeDeleted);
    }

    @SuppressWarnings("unchecked")
    public List<NotificationChannel> getNotificationChannelsForPackage(String pkg, int uid, boolean includeDeleted)
            throws RemoteException {
        ParceledListSlice<NotificationChannel> slice = mService.getNotificationChannelsForPackage(pkg, uid,
                includeDeleted);
        return slice == null ? new ArrayList<>() : slice.getList();
    }

    public void updateNotificationChannelForPackage(String pkg, int uid, NotificationChannel channel)
            throws RemoteException {
        mService.updateNotificationChannelForPackage(pkg, uid, channel);
    }
}
