/*
 * Kotlin one-argument function that appends each String it is given to the wrapped StringBuilder
 * and returns Unit; a non-String argument fails the cast.
 */
package battery;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class BuilderAppender extends Lambda implements Function1 {
    public BuilderAppender(StringBuilder stringBuilder) {
        super(1);
        this.builder = stringBuilder;
    }

    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        this.builder.append(text, 0, text.length());
        return Unit.INSTANCE;
    }

    public final StringBuilder builder;
}
