/*
 * Builds the package-removal log line lazily as a zero-argument Kotlin function, so the text is
 * only composed when invoke runs.
 */
package app.pkg;

import app.helper.LogUtil;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemovePkgLogSupplier extends Lambda implements Function0 {
    public final String pkg;

    public RemovePkgLogSupplier(String pkg) {
        super(0);
        this.pkg = pkg;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("handlePkgRm, pkg:").append(pkg).toString();
    }
}
