/*
 * Static entry point for reporting stat events: each stat method wraps its event in a small
 * coroutine task and launches it on the shared supervisor context from StatDispatch with its
 * logging exception handler, so callers return at once and reporting happens in the background.
 * All tasks hand their work to the single DelayedTaskRunner in stateHolder, which also receives
 * the last activity intent recorded here. The enabled flag is written by StatInitAction and is
 * volatile, so a write from the background thread is seen by other threads.
 */
package stat.client;

import android.app.Activity;
import android.content.Intent;

import app.hsm.SmartHelper;

import kotlinx.coroutines.GlobalScope;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.stat.StatParams;

public final class NorleLor {
    public static final NorleLor INSTANCE;
    /**
     * Shared runner created once in the static block; every task below and StatInitAction use this
     * same instance.
     */
    public static final DelayedTaskRunner stateHolder;
    public static volatile boolean enabled = false;

    static {
        NorleLor instance = new NorleLor();
        INSTANCE = instance;
        stateHolder = new DelayedTaskRunner();
    }

    /**
     * Stores the activity's class name and a description of the intent only when the intent is
     * non-null and its description is non-empty; otherwise the earlier values are left as they
     * were. A null activity stores a null name alongside the new description.
     */
    public static final void recordActivityIntent(Activity activity, Intent intent) {
        DelayedTaskRunner holder = stateHolder;
        if (intent != null) {
            String intentInfo = DelayedTaskRunner.describeIntent(intent);
            if (!(intentInfo.length() > 0)) {
                intentInfo = null;
            }
            if (intentInfo != null) {
                holder.activityName = activity != null ? activity.getClass().getName() : null;
                holder.intentInfo = intentInfo;
            }
        }
    }


    /**
     * Looks up the abbreviation registered for the event name, or an empty string if there is none.
     */
    public static final String lookupEventName(String eventName) {
        // Null and empty names both skip the lookup, and a name with no registered abbreviation
        // also ends as an empty string, so callers never get null.
        String event = eventName == null ? null : eventName.length() == 0 ? null : eventName;
        String result = null;
        if (event != null) {
            result = StatParams.PackageAbbrevs.abbreviations.get(event);
        }
        return result == null ? "" : result;
    }


    /**
     * Launches a task that reports the event id, as a string, with no values.
     */
    public static final void statSingle(int eventId) {
        SmartHelper.launch(GlobalScope.INSTANCE, StatDispatch.ioContext.plus(StatDispatch.exceptionHandler),
                new SingleEventTask(eventId, null), 2);
    }


    /**
     * The provider is not called here but inside the background task, so building the values costs
     * the caller nothing; that task then goes through statEventValues, which launches a second
     * task.
     */
    public static final void statEventLazy(int eventId, Function0<String[]> valuesProvider) {
        SmartHelper.launch(GlobalScope.INSTANCE, StatDispatch.ioContext.plus(StatDispatch.exceptionHandler),
                new LazyEventTask(eventId, valuesProvider, null), 2);
    }


    /**
     * Launches a task that reports the id as text plus the given values; a null varargs array
     * throws on this line before anything is launched.
     */
    public static final void statEventValues(int eventId, String... values) {
        values.toString();
        SmartHelper.launch(GlobalScope.INSTANCE, StatDispatch.ioContext.plus(StatDispatch.exceptionHandler),
                new EventValuesTask(eventId, values, null), 2);
    }

    /**
     * Reports an event with its values in the background.
     */
    @DebugMetadata(c = "com.hihonor.library.stat.client.NorleLor$statE$$inlined$runAsync$default$1", f = "NorleLor.kt", l = {}, m = "invokeSuspend")
    static final class EventValuesTask extends SuspendLambda implements Function2<Object, Object, Object> {
        private final int eventId;
        private final String[] values;

        EventValuesTask(int eventId, String[] values, Continuation completion) {
            super(2, completion);
            this.eventId = eventId;
            this.values = values;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            // Builds a fresh task bound to the new continuation, carrying the same event id and
            // values; invoke then runs it at once.
            return (Continuation<Unit>) (Continuation) new EventValuesTask(eventId, values, completion);
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            return ((EventValuesTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            SmartHelper.rethrowFailure(result);
            // Passes a fresh copy of the values array, so the runner does not share the array held
            // by this task.
            stateHolder.statEvent(String.valueOf(eventId), Arrays.copyOf(values, values.length));
            return Unit.INSTANCE;
        }
    }

    /**
     * Reports an event without values in the background.
     */
    @DebugMetadata(c = "com.hihonor.library.stat.client.NorleLor$statE$$inlined$runAsync$default$2", f = "NorleLor.kt", l = {}, m = "invokeSuspend")
    static final class SingleEventTask extends SuspendLambda implements Function2<Object, Object, Object> {
        private final int eventId;

        SingleEventTask(int eventId, Continuation completion) {
            super(2, completion);
            this.eventId = eventId;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new SingleEventTask(eventId, completion);
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            return ((SingleEventTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            SmartHelper.rethrowFailure(result);
            stateHolder.statEvent(String.valueOf(eventId));
            return Unit.INSTANCE;
        }
    }

    /**
     * Computes the event values in the background, then reports them.
     */
    @DebugMetadata(c = "com.hihonor.library.stat.client.NorleLor$statE$$inlined$runAsync$default$3", f = "NorleLor.kt", l = {}, m = "invokeSuspend")
    static final class LazyEventTask extends SuspendLambda implements Function2<Object, Object, Object> {
        private final int eventId;
        private final Function0<String[]> valuesProvider;

        LazyEventTask(int eventId, Function0<String[]> valuesProvider, Continuation completion) {
            super(2, completion);
            this.eventId = eventId;
            this.valuesProvider = valuesProvider;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new LazyEventTask(eventId, valuesProvider, completion);
        }

        @Override
        public final Object invoke(Object scope, Object completion) {
            return ((LazyEventTask) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            SmartHelper.rethrowFailure(result);
            // Runs the provider on the background thread, then re-enters statEventValues, which
            // launches a separate task to report the values.
            String[] values = valuesProvider.invoke();
            statEventValues(eventId, Arrays.copyOf(values, values.length));
            return Unit.INSTANCE;
        }
    }
}
