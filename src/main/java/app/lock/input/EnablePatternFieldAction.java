/*
 * Privileged action that makes its held field accessible before setInputEnabled reads the wrapped
 * pattern view through it; run returns null.
 */
package app.lock.input;

import java.lang.reflect.Field;
import java.security.PrivilegedAction;

public final class EnablePatternFieldAction implements PrivilegedAction<Object> {
    public final Field field;

    public EnablePatternFieldAction(Field field) {
        this.field = field;
    }

    @Override
    public final Object run() {
        field.setAccessible(true);
        return null;
    }
}
