/*
 * Binder callback reporting delete success, or failure with an error code.
 */
package com.hihonor.devicemanager.callback;

public interface  IDeleteCallback extends android.os.IInterface
{
    void onSuccess();

    void onFailure(int errorCode);
}
