/*
 * Stand-in for com.hihonor.android.os.ServiceManagerEx (the vendor SDK's wrapper over the hidden
 * service registry). Hands on to android.os.ServiceManager.
 */
package com.hihonor.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerEx {
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    public static void addService(String name, IBinder service) {
        ServiceManager.addService(name, service);
    }
}
