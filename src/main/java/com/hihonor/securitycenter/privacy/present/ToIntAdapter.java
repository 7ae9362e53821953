/*
 * A ToIntFunction that unboxes a value to int. It reads a Long for kind 1 and an Integer for every
 * other kind, and a value of another type throws ClassCastException.
 */
package com.hihonor.securitycenter.privacy.present;

import java.util.function.ToIntFunction;

public final class ToIntAdapter implements ToIntFunction {
    public final int kind;
    public ToIntAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object input) {
        switch (kind) {
            case 0:
                return ((java.lang.Integer) input).intValue();
            case 1:
                // toIntExact throws ArithmeticException outside the int range, for example for
                // 3000000000L.
                return Math.toIntExact(((java.lang.Long) input).longValue());
            default:
                return ((java.lang.Integer) input).intValue();
        }
    }
}
