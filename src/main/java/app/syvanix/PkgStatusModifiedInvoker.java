/*
 * A Kotlin zero-argument lambda that builds its message only when invoked. For pkgName "a.b" it
 * returns "modify pkg change status, pkgName= a.b", and a null name is appended as "null".
 */
package app.syvanix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PkgStatusModifiedInvoker extends Lambda implements Function0 {
    public final String pkgName;

    public PkgStatusModifiedInvoker(String pkgName) {
        super(0);
        this.pkgName = pkgName;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder("modify pkg change status, pkgName= ");
        sb.append(this.pkgName);
        return sb.toString();
    }
}
