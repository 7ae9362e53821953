package com.hihonor.securitycentersdk.api.autoupdate;

/**
 * ISecUpdateCallback
 *
 */
public interface ISecUpdateCallback {
    /**
     * Called when operation is success
     */
    void onSuccess();

    /**
     * Called when operation is failed
     */
    void onFail();
}
