/*
 * Chooses the logo manager by region: a null container yields null, an abroad build gets
 * AbroadLogoMgr, and any other build gets ChinaLogoMgr.
 */
package com.hihonor.securitycenter.antivirus.logo;

import android.view.ViewGroup;

import com.hihonor.securitycenter.antivirus.logo.impl.AbroadLogoMgr;
import com.hihonor.securitycenter.antivirus.logo.impl.ChinaLogoMgr;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;

public class LogoManagerFactory {

    private LogoManagerFactory() {}

    /**
     * 获取实例
     *
     * @param viewGroup 传入ViewGroup
     * @return ILogoManager
     */
    public static ILogoManager newInstance(ViewGroup viewGroup) {
        // Returning null here keeps the constructors from throwing IllegalArgumentException, so
        // callers must null-check the result.
        if (viewGroup == null) {
            return null;
        }
        if (AntiVirusTools.isAbroad()) {
            return new AbroadLogoMgr(viewGroup);
        } else {
            return new ChinaLogoMgr(viewGroup);
        }
    }
}
