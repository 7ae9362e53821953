package com.hihonor.securitycentersdk.proxy;

import android.content.Context;

/**
 * SelroTroOperator
 *
 */
public interface SelroTroOperator {
    /**
     * whether support TMS
     *
     * @return status
     */
    boolean isSupportTms();

    /**
     * set support Tms
     *
     * @param status support Tms status
     */
    void setSupportTms(boolean status);

    /**
     * should init Tms engine
     *
     * @return true/false
     */
    boolean shouldInitTmsEngine();

    /**
     * init SDK
     *
     * @param context context
     * @return init status
     */
    boolean initSdk(Context context);
}
