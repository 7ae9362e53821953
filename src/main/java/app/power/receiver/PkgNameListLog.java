/*
 * Lazy log message for a package name list held in a mutable reference; invoke reads the
 * reference's current element, so a later reassignment shows in the text.
 */
package app.power.receiver;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Log
 */
public final class PkgNameListLog extends Lambda<String> implements Function0<String> {
    public final Ref.ObjectRef<List<String>> pkgNames;

    public PkgNameListLog(Ref.ObjectRef<List<String>> pkgNames) {
        super(0);
        this.pkgNames = pkgNames;
    }

    @Override 
    public final String invoke() {
        return "pkgName is:" + this.pkgNames.element;
    }
    
}
