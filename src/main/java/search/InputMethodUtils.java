package search;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import kotlinx.coroutines.GlobalScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import app.concurrent.ActivityHelper;
import services.ServiceContext;
import app.concurrent.SystemServiceJob;

import ti.i_2;

import kotlin.jvm.functions.Function3;

import app.hsm.SmartHelper;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class InputMethodUtils {
    public static final void hideInputMethod(final Activity activity) {
        // Runs with the input method manager once the service has been obtained
        final class HideTask extends i_2 implements Function3<InputMethodManager, ActivityHelper.ServiceHandle, Continuation<? super Unit>, Object> {
            public InputMethodManager manager;

            public HideTask(Continuation<? super HideTask> continuation) {
                super(3, (Continuation) continuation);
            }

            @Override
            public final Unit e(Object o1, Object o2, Object o3) {
                InputMethodManager inputMethodManager = (InputMethodManager) o1;
                Continuation continuation = (Continuation) o3;
                // Each call builds a fresh task bound to the obtained manager, so the instance
                // created below only serves to start the job.
                HideTask task = new HideTask(continuation);
                task.manager = inputMethodManager;
                return (Unit) task.invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                f_2.J(obj);
                InputMethodManager inputMethodManager = manager;
                // The hide request is skipped when the input method is not active.
                if (inputMethodManager.isActive()) {
                    // The decor view's token identifies this activity's window, and flag 2 is
                    // InputMethodManager.HIDE_NOT_ALWAYS.
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 2);
                }
                return Unit.INSTANCE;
            }
        }
        HideTask task = new HideTask(null);
        ObjectRef<ActivityHelper.ServiceHandle> serviceRef = new ObjectRef<>();
        // The context and the job share serviceRef and both name the input_method service.
        ServiceContext context = new ServiceContext("input_method", serviceRef);
        SmartHelper.launch(GlobalScope.INSTANCE, context, new SystemServiceJob(activity, "input_method", false, (Function3) task, serviceRef, null), 2);
    }
}
