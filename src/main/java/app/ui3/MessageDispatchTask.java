/*
 * Suspend lambda that delivers one Message to a MessageCallback away from the handler's looper;
 * GenericHandler creates it when that looper is not the main one. invoke builds a copy bound to
 * the completion through create and runs invokeSuspend, which logs the message code and calls
 * onMessage.
 */
package app.ui3;

import android.os.Message;

import app.hsm.SmartHelper;
import app.log.HwLog2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MessageDispatchTask extends SuspendLambda implements Function1<Object, Object> {

    /**
     * GenericHandler passes in its own copy, which stays valid after the handler's original is
     * recycled.
     */
    public final Message msg;

    public final GenericHandler.MessageCallback messageHandler;

    public MessageDispatchTask(Message message, GenericHandler.MessageCallback messageHandler, Continuation<? super MessageDispatchTask> continuation) {
        // Arity 1 matches Function1, whose only argument is the completion.
        super(1, (Continuation) continuation);
        this.msg = message;
        this.messageHandler = messageHandler;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MessageDispatchTask(this.msg, this.messageHandler, (Continuation<? super MessageDispatchTask>) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((MessageDispatchTask) (Object) create((Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);

        HwLog2.infoLog("GenericHandler", "real msg is :" + msg.what);

        GenericHandler.MessageCallback delegate = this.messageHandler;
        Message sharedMsg = this.msg;
        // Kotlin null check; it throws if the stored message is null, before the callback is
        // reached.
        Intrinsics.checkNotNullExpressionValue(sharedMsg, "sharedMsg");

        delegate.onMessage(sharedMsg);
        return Unit.INSTANCE;
    }
}
