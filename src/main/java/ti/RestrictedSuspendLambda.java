package ti;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Reflection;

public abstract class RestrictedSuspendLambda extends RestrictedContinuationImpl implements FunctionBase<Object> {

    private final int arity;

    public RestrictedSuspendLambda(int arity) {
        this(arity, null);
    }

    /**
     * Arity is fixed here and reported through FunctionBase. Only an empty context is accepted
     * from the parent.
     */
    public RestrictedSuspendLambda(int arity, Continuation<Object> continuation) {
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
