/*
 * Stand-in for com.hihonor.android.app.HiLogConstString (the vendor HiLog's marker for a constant
 * format string).
 */
package com.hihonor.android.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
public @interface HiLogConstString {
}
