package com.hihonor.securitycentersdk.api;

import android.content.Context;

/**
 * Security Center module
 *
 * @hide
 */
public interface SecModule {
    /**
     * init sec module
     *
     * @param context pass context be OK
     */
    void loadModule(Context context);

    /**
     * uninit sec module
     */
    void unloadModule();
}
