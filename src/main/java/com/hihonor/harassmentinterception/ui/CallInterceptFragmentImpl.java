package com.hihonor.harassmentinterception.ui;

/**
 * Concrete subclass so the abstract blocked calls tab can be instantiated; it adds no behavior.
 */
public final class CallInterceptFragmentImpl extends CallInterceptFragment {
}
