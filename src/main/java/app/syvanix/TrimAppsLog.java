/*
 * Defers building the trimApps log text until invoke runs.
 */
package app.syvanix;

import java.util.List;

public final class TrimAppsLog extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final List<String> pkgList;

    public TrimAppsLog(List<String> pkgList) {
        super(0);
        // Only the reference is stored, so the list's contents at invoke time are printed.
        this.pkgList = pkgList;
    }

    @Override
    public final Object invoke() {
        return "trimApps, pkgList:" + pkgList;
    }
}
