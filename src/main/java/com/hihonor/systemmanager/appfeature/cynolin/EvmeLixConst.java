/*
 * Declares an empty final class with no members.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

public final class EvmeLixConst {}
