/*
 * Adapter that lets a security-center update operator be registered with AutoUpdateManager by
 * forwarding all five calls unchanged to the wrapped operator.
 */
package com.hihonor.systemmanager;

import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

import app.autoupdate.AutoUpdateManager;

public final class SecUpdateOperatorWrapper implements AutoUpdateManager.AutoUpdateOperation {
    /**
     * Not null-checked here. registerSecUpdateOperator builds a wrapper only after the factory
     * returns a non-null operator.
     */
    public final ISecUpdateOperator operator;

    public SecUpdateOperatorWrapper(ISecUpdateOperator operator) {
        this.operator = operator;
    }

    public String getOperationType() {
        String operationType = operator.getOperationType();
        return operationType;
    }

    public int getAutoUpdateStatus() {
        return operator.getAutoUpdateStatus();
    }

    public void setAutoUpdateStatus(int status) {
        operator.setAutoUpdateStatus(status);
    }

    public long getLastUpdateTime() {
        return operator.getLastUpdateTime();
    }

    public void stopUpdate() {
        operator.stopUpdate();
    }
}
