package com.hihonor.securitycenter.antivirus;

import app.helper.AuthorizeManager;
import app.log.HwLog2;
import app.notice.ModuleAuthorizer;

import java.util.ArrayList;

/**
 * Policy callback that ModuleAuthorizer registers while the user agreement is still pending. Once
 * the policy is agreed, the modules the owner collected are authorized where still undefined, and
 * the callback removes itself.
 */
public final class AuthorizeListener implements AuthorizeManager.AuthorizeCallback {
    public final int type;
    public final AuthorizeManager manager;
    public final ModuleAuthorizer owner;

    public AuthorizeListener(int type, AuthorizeManager manager, ModuleAuthorizer owner) {
        this.type = type;
        this.manager = manager;
        this.owner = owner;
    }

    @Override
    public final void onAuthorizeChanged(boolean agreed) {
        HwLog2.infoLog("ModuleAuthorizeService", "onAuthorizeChanged: " + agreed);
        if (!agreed) {
            return;
        }
        AuthorizeManager.authorizeUndefinedModules(new ArrayList<>(owner.moduleNames));
        manager.unregisterNetworkObserver(this);
    }
}
