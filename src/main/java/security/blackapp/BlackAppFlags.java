/*
 * Holds three black-app switches that start all on or all off, reports whether any of them is set,
 * and formats them for logs.
 */
package security.blackapp;

import app.helper.LogUtil;

public final class BlackAppFlags {
    public boolean blackApp;
    public boolean mdmBlackCert;
    public boolean oneTimePermissionControl;

    public BlackAppFlags(boolean setAll) {
        blackApp = setAll;
        mdmBlackCert = setAll;
        oneTimePermissionControl = setAll;
    }

    /**
     * False only when all three switches are off; any single one set gives true.
     */
    public final boolean isAnyEnabled() {
        return blackApp || mdmBlackCert || oneTimePermissionControl;
    }

    @Override
    public final String toString() {
        StringBuilder sb = LogUtil.newBuilder("#mBlackApp[");
        sb.append(blackApp);
        sb.append("]#mMdmBlackCert[");
        sb.append(mdmBlackCert);
        sb.append("]#mOneTimePermissionControl[");
        sb.append(oneTimePermissionControl);
        sb.append("]");
        return sb.toString();
    }
}
