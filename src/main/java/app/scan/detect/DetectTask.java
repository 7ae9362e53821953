package app.scan.detect;

import android.content.Context;

import app.log.HwLog2;
import app.state.StateHolder;
import app.state.StateMachine;
import detect.DetectItem;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One check-up task. Its life runs through StateMachine.taskTransitions: init, wait (prepared),
 * running, then finished or canceled. start runs execute on the calling thread; a subclass reports
 * through the notify methods, which hand everything to taskListener. The state is set before the
 * listener hears of the finish, so a listener can ask isFinished of every task.
 */
public abstract class DetectTask {
    public final Context context;
    public final StateHolder state = new StateHolder("init");
    public final AtomicBoolean canceled = new AtomicBoolean(false);
    public volatile float progress;
    public DetectTaskListener taskListener;
    /**
     * Free slot for the owner; DetectTaskSet keeps each child's weight share here.
     */
    public Object tag;

    public DetectTask(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract void execute();

    /**
     * Share of this task in the progress of a set; every task weighs the same by default.
     */
    public int getWeight() {
        return 1;
    }

    public void prepare() {
        StateMachine.transition(StateMachine.taskTransitions, state, "wait");
    }

    public final void start() {
        if (!StateMachine.transition(StateMachine.taskTransitions, state, "running")) {
            HwLog2.warnLog("DetectTask", getName() + " can not start from state " + state.state);
            return;
        }
        execute();
    }

    public void stop() {
        canceled.set(true);
        StateMachine.transition(StateMachine.taskTransitions, state, "canceled");
    }

    public final boolean isFinished() {
        return "finished".equals(state.state);
    }

    public final boolean isCanceled() {
        return canceled.get();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public final void notifyStart() {
        DetectTaskListener listener = this.taskListener;
        if (listener != null) {
            listener.onTaskStart(this);
        }
    }

    /**
     * The listener gets getProgress() rather than the given value, so a set reports its weighted
     * total.
     */
    public final void notifyItemProgress(String itemName, float itemProgress) {
        setProgress(itemProgress);
        DetectTaskListener listener = this.taskListener;
        if (listener != null) {
            listener.onItemProgress(this, itemName, getProgress());
        }
    }

    public final void notifyItemResult(DetectItem item) {
        DetectTaskListener listener = this.taskListener;
        if (listener != null) {
            listener.onItemResult(this, item);
        }
    }

    /**
     * A canceled task stays canceled; the listener still hears that it ended.
     */
    public final void notifyFinish() {
        StateMachine.transition(StateMachine.taskTransitions, state, "finished");
        DetectTaskListener listener = this.taskListener;
        if (listener != null) {
            listener.onTaskFinish(this);
        }
    }
}
