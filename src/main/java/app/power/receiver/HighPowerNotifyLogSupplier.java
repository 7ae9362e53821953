/*
 * Puts off building the log line for a high power consumption notification until invoke runs.
 */
package app.power.receiver;

import java.util.ArrayList;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HighPowerNotifyLogSupplier extends Lambda implements Function0 {
    /**
     * Kept by reference, not copied, so the message shows the list's contents at the moment invoke
     * is called rather than at construction.
     */
    public final ArrayList<String> pkgList;

    public HighPowerNotifyLogSupplier(ArrayList<String> pkgList) {
        super(0);
        this.pkgList = pkgList;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("HSM send high power consume notification, pkgList= ").append(this.pkgList).toString();
    }
}
