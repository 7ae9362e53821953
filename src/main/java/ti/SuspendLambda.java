package ti;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Reflection;

public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase<Object> {

    private final int arity;

    public SuspendLambda(int arity) {
        this(arity, null);
    }

    /**
     * Arity is fixed here and reported through FunctionBase. The context comes from the
     * continuation, which ContinuationImpl can intercept.
     */
    public SuspendLambda(int arity, Continuation<Object> continuation) {
        super(continuation);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // While a completion is set, the base class text is used. Otherwise the text comes from
        // Reflection.renderLambdaToString and must be non-null.
        if (getCompletion() != null) {
            return super.toString();
        }
        String description = Reflection.renderLambdaToString(this);
        Intrinsics.checkNotNullExpressionValue(description, "renderLambdaToString(this)");
        return description;
    }
}
