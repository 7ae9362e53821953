/*
 * When invoked, supplies a one-element array holding a statistics parameter built from the key
 * "OP" and the stored operation code.
 */
package app.cyvemex.ui;

import app.stat.StatParams;

import kotlin.jvm.functions.Function0;

public final class OperationArgs implements Function0 {
    public final long operationCode;

    public OperationArgs(long operationCode) {
        this.operationCode = operationCode;
    }

    @Override
    public final Object invoke() {
        return new String[]{StatParams.constructParams("OP", String.valueOf(this.operationCode))};
    }
}
