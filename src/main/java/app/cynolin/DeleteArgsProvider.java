/*
 * Function0 that, when invoked, returns a one-element array holding the stored type and deleted
 * size as constructParams text, ready to pass as statistics parameters.
 */
package app.cynolin;

import kotlin.jvm.functions.Function0;

import app.stat.StatParams;

public final class DeleteArgsProvider implements Function0 {
    public final int type;
    public final long deletedSize;

    public DeleteArgsProvider(int type, long deletedSize) {
        this.type = type;
        this.deletedSize = deletedSize;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        long deletedSize = this.deletedSize;
        return new String[]{StatParams.constructParams("TYPE", String.valueOf(type), "delete", String.valueOf(deletedSize))};
    }

}
