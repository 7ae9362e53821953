/*
 * Builds the timing log text for a pid-memory computation, measuring the cost from the stored
 * start time to the moment of the call. For example, start 1000, invoked at 1250 with threadNum 2
 * and three pids, gives "computePidMemoryIntoThread threadNum:2,cost:250, pid num:3".
 */
package memory;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ComputePidMemoryLogLambda extends Lambda<Object> implements Function0<Object> {
    public final List<Integer> pidList;
    public final long startTimeMillis;
    public final int threadNum;

    public ComputePidMemoryLogLambda(int threadNum, long startTimeMillis, List<Integer> pidList) {
        super(0);
        this.threadNum = threadNum;
        this.startTimeMillis = startTimeMillis;
        this.pidList = pidList;
    }

    @Override
    public final Object invoke() {
        long endTimeMillis = System.currentTimeMillis();
        return "computePidMemoryIntoThread threadNum:" + this.threadNum + ",cost:" + (endTimeMillis - this.startTimeMillis) + ", pid num:" + this.pidList.size();
    }
}
