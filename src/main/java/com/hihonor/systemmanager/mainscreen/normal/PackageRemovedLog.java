/*
 * Holds a package name and builds the package-removed log line from it on invoke, so
 * infoMaskedLazy can defer the string work until the text is requested.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PackageRemovedLog extends Lambda implements Function0 {
    public final String itemState;

    public PackageRemovedLog(String state) {
        super(0);
        itemState = state;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("item state Changed when pkg removed: ").append(itemState).toString();
    }
}
