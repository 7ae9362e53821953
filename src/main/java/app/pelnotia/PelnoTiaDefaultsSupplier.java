/*
 * Singleton Function0 returning CloneRuleReader.getCloneRule(). PelnoTiaHelper wraps it in a lazy
 * value and compares running package names against the result.
 */
package app.pelnotia;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.listdisplay.CloneRuleReader;

public final class PelnoTiaDefaultsSupplier extends Lambda implements Function0 {
    public static final PelnoTiaDefaultsSupplier INSTANCE = new PelnoTiaDefaultsSupplier();

    public PelnoTiaDefaultsSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return CloneRuleReader.getCloneRule();
    }
}
