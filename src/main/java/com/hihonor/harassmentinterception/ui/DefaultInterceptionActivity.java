/*
 * Adds nothing of its own; all behaviour comes from InterceptionActivityBaseWrapper.
 */
package com.hihonor.harassmentinterception.ui;

public final class DefaultInterceptionActivity
    extends InterceptionActivityBaseWrapper {
}
