package app.addview;

import java.util.function.BinaryOperator;

/**
 * Merge function that keeps the second value.
 */
public final class LastValueMerger implements BinaryOperator {
    /**
     * type.
     */
    public final int type;

    /**
     *
     * @param type type
     */
    public LastValueMerger(final int type) {
        this.type = type;
    }

    @Override
    public Object apply(final Object existing, final Object replacement) {
        switch (type) {
            default:{
                // On a duplicate key the second value wins. replacement must be an Integer or the
                // cast throws.
                return (Integer) replacement;
            }
        }
    }
}
