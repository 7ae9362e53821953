/*
 * Concrete, empty subclass that lets the abstract sub-card message preference screen be
 * instantiated.
 */
package com.hihonor.harassmentinterception.ui;

public final class SubCardMessageFragmentImpl extends SubCardMessageFragment {
}
