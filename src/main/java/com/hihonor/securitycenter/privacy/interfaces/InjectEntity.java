/*
 * Marks a type with one required class name string, kept at run time so reflection can read it.
 */
package com.hihonor.securitycenter.privacy.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectEntity {

    String className();

}
