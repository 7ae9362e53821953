/*
 * Stand-in for com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback (the binder callback
 * through which a vision engine reports a failed detection).
 */
package com.hihonor.aipluginengine.vision.common;

import android.os.RemoteException;

public interface IAIPluginVisionCallback {
    void onError(int errorCode) throws RemoteException;
}
