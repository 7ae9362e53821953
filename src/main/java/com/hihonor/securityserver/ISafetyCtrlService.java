/*
 * IInterface contract that renews a CA certificate and returns a safety signature, each driven by
 * a Bundle of parameters.
 */
package com.hihonor.securityserver;

import android.os.Bundle;
import android.os.IInterface;

/**
 * safety control service interface
 */
public interface ISafetyCtrlService extends IInterface {
    int renewConsumerRiskCACert(Bundle params);

    Bundle getSafetySignature(Bundle params);
}
