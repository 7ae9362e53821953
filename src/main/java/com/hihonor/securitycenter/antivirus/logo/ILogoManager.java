/*
 * Contract for the engine logo views: implementations inflate their layout in initView and hide
 * unsupported engine logos in showLogo.
 */
package com.hihonor.securitycenter.antivirus.logo;

public interface ILogoManager {
    void initView();

    void showLogo(boolean isSupport);
}
