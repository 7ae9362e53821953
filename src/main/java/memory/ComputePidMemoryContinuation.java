/*
 * Coroutine continuation for MemoryPredicate's computePidMemory, with fields for the start time,
 * pid list, memory map and thread count. On resume, invokeSuspend stores the incoming value in
 * result. It then sets the sign bit of label, leaving the lower bits unchanged, and calls
 * computePidMemory again with this object as its continuation.
 */
package memory;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.hihonor.systemmanager.appcontrol.predicate.MemoryPredicate", f = "MemoryPredicate.kt", l = {76}, m = "computePidMemoryIntoThread")
/* compiled from: MemoryPredicate.kt */
public final class ComputePidMemoryContinuation extends ContinuationImpl {
    public long startTimeMillis;
    public List pidList;
    public ConcurrentHashMap pidMemory;
    public int threadNum;
    public Object result;
    public final MemoryPredicate predicate;
    public int label;

    public ComputePidMemoryContinuation(MemoryPredicate memoryPredicate, Continuation<? super ComputePidMemoryContinuation> completion) {
        super((Continuation) completion);
        this.predicate = memoryPredicate;
    }

    @Override
    public final Object invokeSuspend(Object resumeResult) {
        this.result = resumeResult;
        this.label |= Integer.MIN_VALUE;
        return this.predicate.computePidMemory(null, null, this);
    }
}
