/*
 * Builds a log text only when invoked, so the concatenation is skipped unless the message is
 * actually logged. Rule 0 reports an importance value and any other rule reports a uid count.
 */
package app.notification2;

import kotlin.jvm.functions.Function0;

public final class LazyLogMessage implements Function0 {
    public final int rule;
    public final int argument;

    /**
     * The argument comes before the rule in the parameter list, the reverse of the field order.
     */
    public LazyLogMessage(int argument, int rule) {
        this.rule = rule;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.rule) {
            case 0: {
                return "need not to do anything, as importance is :" + argument;
            }
            default:
                return "get all net remove uid with size:" + argument;
        }
    }
}
