/*
 * Wraps a delayed activity launch as a one-argument Kotlin suspend lambda. invoke builds a fresh
 * instance through create, carrying over the controller, intent and entry name, then runs
 * invokeSuspend with Unit as the resume value. invokeSuspend rethrows a failed result, blocks the
 * thread for 43 ms, and launches the intent through the controller's activity. It logs the entry
 * name on success, or an error when no activity matches.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import app.log2.Logger2;
/* Starts an entry's activity after a short delay and logs the outcome. */
@DebugMetadata(c = "com.hihonor.systemmanager.mainscreen.normal.SwitchViewController$entryClicker$1$1", f = "SwitchViewController.kt", l = {}, m = "invokeSuspend")
public final class EntryActivityStarter extends SuspendLambda implements Function1<Object, Object> {
    public final SwitchViewController switchViewController;
    public final Intent intent;
    public final String entryName;

    public EntryActivityStarter(SwitchViewController switchViewController, Intent intent, String entryName, Continuation<? super EntryActivityStarter> continuation) {
        // Arity 1 matches Function1, and the given continuation is the one resumed with this
        // lambda's outcome.
        super(1, (Continuation) continuation);
        this.switchViewController = switchViewController;
        this.intent = intent;
        this.entryName = entryName;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        // Each call gets its own instance, so every run starts from a clean state and shares only
        // the captured references.
        return (Continuation<Unit>) (Continuation) new EntryActivityStarter(this.switchViewController, this.intent, this.entryName, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        return ((EntryActivityStarter) (Object) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // If the incoming result holds a failure, its exception is thrown here, before any
            // delay or launch.
            ResultKt.throwOnFailure(result);
            try {
                // This blocks the running thread rather than suspending, and an interruption
                // raises InterruptedException, which the outer catch passes on.
                Thread.sleep(43L);
                this.switchViewController.activity.startActivity(this.intent);
                String entryName = this.entryName;
                if (Logger2.infoEnabled) {
                    Log.i(Logger2.tag, "SwitchViewController:" + ("startActivity " + entryName));
                }
            } catch (ActivityNotFoundException e) {
                // Only a missing target activity is absorbed; other exceptions from startActivity
                // leave through the outer catch.
                Logger2.e("SwitchViewController", "startActivity error, activity not found exception");
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Checked exceptions such as InterruptedException are passed on undeclared
            throw sneakyThrow(thrown);
        }
    }

    /* Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged, and the return type lets
        // callers write throw.
        throw (T) thrown;
    }
}
