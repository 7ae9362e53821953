/*
 * Callback that reports whether an update succeeded or failed.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

public interface IUpdateCallback extends ICallback {
    void onFail();

    void onSuccess();
}
