/*
 * Logs the Boolean result reported for each addRoleHolderAsUser call made during role restore.
 */
package app.privacy;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.function.Consumer;

public final class RoleResultCallback implements Consumer<Boolean> {
    @Override
    public final void accept(Boolean t) {
        HwLog.debug("PrivacyRoleManager", "addRoleHolderAsUser: " + t);
    }
}
