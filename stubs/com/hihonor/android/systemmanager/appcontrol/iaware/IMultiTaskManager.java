/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.IMultiTaskManager (the vendor
 * iAware service's interface for startup control and process cleaning).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

import android.os.RemoteException;

import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.AppCleanParamEx;
import com.hihonor.android.systemmanager.appcontrol.iaware.appmng.IAppCleanCallbackEx;

import java.util.ArrayList;
import java.util.List;

public interface IMultiTaskManager {
    List<HwAppStartupSettingEx> retrieveAppStartupSettings(List<String> packageNames,
            HwAppStartupSettingFilterEx filter) throws RemoteException;

    boolean updateAppStartupSettings(ArrayList<HwAppStartupSettingEx> settings, boolean clearFirst)
            throws RemoteException;

    boolean removeAppStartupSetting(String packageName) throws RemoteException;

    void requestPelnoTiaWithCallback(AppCleanParamEx param, IAppCleanCallbackEx callback) throws RemoteException;
}
