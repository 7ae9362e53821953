package battery;

import oi.o_2;

import yi.l_2;

import zi.i_2;

/**
 * Appends each string it is invoked with to the shared builder. A null string throws
 * NullPointerException.
 */
public final class BuilderAppender extends i_2 implements l_2 {
    public BuilderAppender(StringBuilder stringBuilder) {
        super(1);
        this.builder = stringBuilder;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        this.builder.append(str, 0, str.length());
        return o_2.a;
    }

    public final StringBuilder builder;
}
