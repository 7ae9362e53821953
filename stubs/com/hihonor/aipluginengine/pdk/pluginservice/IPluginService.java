/*
 * Stand-in for com.hihonor.aipluginengine.pdk.pluginservice.IPluginService (the binder interface of
 * the AI plugin engine's plugin service: whether a plugin is installed, and the binder or class
 * name of a plugin's engine). That service is not part of this build; the interface holds the calls
 * the app makes on it.
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public interface IPluginService {
    int checkPluginInstalled(List<PluginInquiryBody> request) throws RemoteException;

    IBinder getSplitBinder(int apiId) throws RemoteException;

    String getSplitBinderName(int apiId) throws RemoteException;
}
