package search;

import yi.a_2;

import zi.i_2;

public final class PunctuationHolder extends i_2 implements a_2 {
    public static final PunctuationHolder INSTANCE = new PunctuationHolder();

    public PunctuationHolder() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // These are commas, dots and regex metacharacters. A query containing any of them is never
        // searched.
        return if_.a_2.N(new String[]{",", ".", "*", "[", "]", "|", "+", "?", "{", "}", "^", "$", "\\", "(", ")"});
    }
}
