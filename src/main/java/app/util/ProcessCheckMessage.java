/*
 * Builds, only on demand, a log line with the other and current process ids and the check result.
 */
package app.util;

import app.helper.LogBuilder;
import kotlin.jvm.functions.Function0;

public final class ProcessCheckMessage implements Function0 {

    public final int otherProcess;
    public final int currentProcess;
    public final boolean result;

    public ProcessCheckMessage(int otherProcess, int currentProcess, boolean result) {
        super();
        this.otherProcess = otherProcess;
        this.currentProcess = currentProcess;
        this.result = result;
    }


    @Override
    public final Object invoke() {
        // Joins labels and ints, then appends the boolean. For example, "check is other user
        // process: other: …cur: … result:true".
        StringBuilder result = LogBuilder.newBuilderWithInts("check is other user process: other: ",
                otherProcess, "cur: ", currentProcess, " result:");
        result.append(this.result);
        return result.toString();
    }
}
