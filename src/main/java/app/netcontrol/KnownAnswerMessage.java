/*
 * Stateless zero-argument lambda that returns a fixed log message.
 */
package app.netcontrol;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class KnownAnswerMessage extends Lambda implements Function0 {
    /**
     * It captures nothing, so one shared instance serves every caller.
     */
    public static final KnownAnswerMessage instance = new KnownAnswerMessage();

    KnownAnswerMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "i know";
    }
}
