/*
 * Lazily formats a log line from the captured package name and flag. For example, "pkg.a" and true
 * give "pkg name is pkg.a , isVirusApp is true". The string is built only when invoke is called.
 */
package app.netcontrol;

import app.helper.LogUtil;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VirusPkgInfoMessage extends Lambda implements Function0 {
    private final String pkgName;
    private final boolean isVirus;

    VirusPkgInfoMessage(String pkgName, boolean isVirus) {
        super(0);
        this.pkgName = pkgName;
        this.isVirus = isVirus;
    }

    @Override
    public final Object invoke() {
        String pkgName = this.pkgName;
        boolean isVirus = this.isVirus;
        StringBuilder builder = LogUtil.newBuilder("pkg name is ");
        builder.append(pkgName);
        builder.append(" , isVirusApp is ");
        builder.append(isVirus);
        return builder.toString();
    }
}
