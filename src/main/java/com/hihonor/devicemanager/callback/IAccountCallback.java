/*
 * Binder interface declaring one argumentless onATExpired callback.
 */
package com.hihonor.devicemanager.callback;

public interface  IAccountCallback extends android.os.IInterface
{
    void onATExpired();
}
