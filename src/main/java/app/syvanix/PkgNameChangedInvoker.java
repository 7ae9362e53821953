/*
 * A Kotlin zero-argument lambda that builds its message only when invoked. For pkgName "a.b" it
 * returns "pkgName= a.b is changed ago".
 */
package app.syvanix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PkgNameChangedInvoker extends Lambda implements Function0 {
    public final String pkgName;

    public PkgNameChangedInvoker(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder("pkgName= ");
        sb.append(this.pkgName);
        sb.append(" is changed ago");
        return sb.toString();
    }
}
