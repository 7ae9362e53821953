package search;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import hj.u0;

import oi.o_2;

import ri.d_2;

import app.concurrent.ActivityHelper;
import services.ServiceContext;
import app.concurrent.SystemServiceJob;

import ti.i_2;

import yi.q_2;

import app.hsm.f_2;

import zi.n_2;

public final class InputMethodUtils {
    public static final void hideInputMethod(final Activity activity) {
        // Runs with the input method manager once the service has been obtained
        final class HideTask extends i_2 implements q_2<InputMethodManager, ActivityHelper.ServiceHandle, d_2<? super o_2>, Object> {
            public InputMethodManager manager;

            public HideTask(d_2<? super HideTask> continuation) {
                super(3, (d_2) continuation);
            }

            @Override
            public final o_2 e(Object o1, Object o2, Object o3) {
                InputMethodManager inputMethodManager = (InputMethodManager) o1;
                d_2 continuation = (d_2) o3;
                // Each call builds a fresh task bound to the obtained manager, so the instance
                // created below only serves to start the job.
                HideTask task = new HideTask(continuation);
                task.manager = inputMethodManager;
                return (o_2) task.invokeSuspend(o_2.a);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                si.a_2 suspended = si.a_2.COROUTINE_SUSPENDED;
                f_2.J(obj);
                InputMethodManager inputMethodManager = manager;
                // The hide request is skipped when the input method is not active.
                if (inputMethodManager.isActive()) {
                    // The decor view's token identifies this activity's window, and flag 2 is
                    // InputMethodManager.HIDE_NOT_ALWAYS.
                    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 2);
                }
                return o_2.a;
            }
        }
        HideTask task = new HideTask(null);
        n_2<ActivityHelper.ServiceHandle> serviceRef = new n_2<>();
        // The context and the job share serviceRef and both name the input_method service.
        ServiceContext context = new ServiceContext("input_method", serviceRef);
        f_2.x(u0.a, context, new SystemServiceJob(activity, "input_method", false, (q_2) task, serviceRef, null), 2);
    }
}
