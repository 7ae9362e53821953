/*
 * Hides the soft keyboard for an activity. A coroutine launched on the default dispatcher looks up
 * the input method service and, when it exists, hands it to a HideTask. That task hides input only
 * if the manager reports itself active.
 */
package search;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import kotlinx.coroutines.GlobalScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import app.log.HwLog2;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function2;

import ti.SuspendLambda;

import kotlin.jvm.functions.Function3;

import app.hsm.SmartHelper;


public final class InputMethodUtils {
    public static final void hideInputMethod(final Activity activity) {
        // Runs with the input method manager once the service has been obtained
        final class HideTask extends SuspendLambda implements Function3<Object, Object, Continuation<? super Unit>, Object> {
            /**
             * Set by invoke on each new task before invokeSuspend reads it.
             */
            public InputMethodManager manager;

            /**
             * Arity 3 matches the three parameters of invoke.
             */
            public HideTask(Continuation<? super HideTask> continuation) {
                super(3, (Continuation) continuation);
            }

            /**
             * Creates a fresh task for this call and stores the manager in it. The template built
             * with a null continuation is never run itself.
             */
            @Override
            public final Object invoke(Object service, Object unused, Continuation<? super Unit> completion) {
                InputMethodManager inputMethodManager = (InputMethodManager) service;
                Continuation continuation = completion;
                HideTask task = new HideTask(continuation);
                task.manager = inputMethodManager;
                // Runs the body directly and returns its result, which is always Unit.
                return (Unit) task.invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // The incoming result goes to SmartHelper.rethrowFailure before the manager is
                // used.
                SmartHelper.rethrowFailure(result);
                InputMethodManager inputMethodManager = manager;
                if (inputMethodManager.isActive()) {
                    // The decor view's token identifies this activity's window.
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return Unit.INSTANCE;
            }
        }
        // Template task whose only use is to spawn a configured copy through invoke.
        HideTask task = new HideTask(null);
        // The input_method service is obtained off the main thread; the task runs only when it exists.
        Function2<Object, Object, Object> job = (scope, continuation) -> {
            Object service = activity.getSystemService("input_method");
            if (service == null) {
                // Without the service nothing can be hidden, so the job logs and ends.
                HwLog2.errorLog("CostTimeOperation", "get system server with input_method is null");
                return Unit.INSTANCE;
            }
            return task.invoke(service, null, (Continuation<? super Unit>) continuation);
        };
        // GlobalScope ties the coroutine to no lifecycle, so it is not cancelled when the activity
        // ends.
        SmartHelper.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), job, 0);
    }
}
