package com.hihonor.securitycentersdk.api.autoupdate;

/**
 * ISecUpdateOperator
 *
 */
public interface ISecUpdateOperator {
    /**
     * get update operation type
     *
     * @return operation type
     */
    String getOperationType();

    /**
     * get auto update status
     *
     * @return whether the switch is opened, can access switch status or disable update
     */
    int getAutoUpdateStatus();

    /**
     * start update
     *
     * @param callback callback
     * @see ISecUpdateCallback#onSuccess()
     * @see ISecUpdateCallback#onFail()
     */
    void startUpdate(ISecUpdateCallback callback);

    //stop update
    void stopUpdate();

    /**
     * get last update time
     *
     * @return timestamp
     */
    long getLastUpdateTime();

    /**
     * set auto update status
     *
     * @param status whether the switch is opened, can access switch status or disable update
     */
    void setAutoUpdateStatus(int status);
}
