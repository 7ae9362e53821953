/*
 * Static helpers that each wrap their arguments as text key-value pairs through StatParams and
 * send them with NorleLor.statEventValues under a fixed first argument.
 */
package app.cynolin;

import stat.client.NorleLor;

import app.stat.StatParams;

public final class CynoLinReporter {

    public static void reportTypeOp(int type, int op) {
        NorleLor.statEventValues(1865, new String[]{StatParams.constructParams("TYPE", String.valueOf(type), "OP", String.valueOf(op))});
    }

    public static void reportCleanResult(long spaceSize, boolean isFinished) {
        NorleLor.statEventValues(1976, new String[]{StatParams.constructParams("cleaned_size", String.valueOf(spaceSize), "checked", String.valueOf(isFinished))});
    }

    public static void reportTwinState(boolean isForeground, boolean isTwin) {
        // The foreground flag only picks the first argument, 2310 or 2311, and the twin flag is
        // the sole parameter.
        NorleLor.statEventValues(isForeground ? 2310 : 2311, new String[]{StatParams.constructParams("isTwin", String.valueOf(isTwin))});
    }
}
