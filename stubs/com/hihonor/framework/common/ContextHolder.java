/*
 * Stand-in for com.hihonor.framework.common.ContextHolder (the vendor network framework's holder of
 * the application context): the current process's Application.
 */
package com.hihonor.framework.common;

import android.app.ActivityThread;
import android.content.Context;

public class ContextHolder {
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
