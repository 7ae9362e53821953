/*
 * Marker annotation for types only; with SOURCE retention the compiler drops it, so it is absent
 * from class files and from reflection.
 */
package com.hihonor.antivirus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface CautionModifyClass {
}
