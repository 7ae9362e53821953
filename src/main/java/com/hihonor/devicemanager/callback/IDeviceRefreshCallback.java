/*
 * Binder callback delivering a refreshed string list or a failure code.
 */
package com.hihonor.devicemanager.callback;

import java.util.List;

public interface  IDeviceRefreshCallback extends android.os.IInterface
{
    void onRefreshSuccess(List<String> des);
    void onRefreshFailed(int errorCode);
}
