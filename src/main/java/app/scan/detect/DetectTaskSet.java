/*
 * Composite task that runs a fixed copy of child tasks as one task. Execute gives each child a
 * TaskWeight share equal to its weight divided by the total, stores it in the child's tag, and
 * installs the shared DetectTaskSetListener before starting every child. Child events then flow
 * through that listener back into this set, which finishes once every child reports finished.
 * Overall progress is the weighted sum of child progress.
 */
package app.scan.detect;

import android.content.Context;

import app.helper.LogUtil;
import app.log.HwLog2;

import java.util.ArrayList;

public final class DetectTaskSet extends DetectTask {

    public final DetectTaskSetListener listener;

    public final ArrayList<DetectTask> tasks;
    public final ArrayList<TaskWeight> weights;

    public DetectTaskSet(Context context, ArrayList<DetectTask> tas) {
        super(context);
        // Copying the list keeps later changes to the caller's list from altering which children
        // run.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(tas);
        tasks = arrayList;
        weights = new ArrayList<>();

        listener = new DetectTaskSetListener(this);
    }

    @Override
    public void prepare() {
        super.prepare();

        for (DetectTask task : tasks) {
            task.prepare();
        }
    }

    @Override
    public void stop() {
        // Only the children are stopped. The base stop() is not called for the set itself.
        for (DetectTask task : tasks) {
            task.stop();
        }
    }

    @Override
    public void execute() {
        int totalWeight = 0;

        for (DetectTask task : tasks) {
            totalWeight += task.getWeight();
        }
        // A zero or negative total is forced to 1 to avoid dividing by zero. If every child weight
        // is 0, each share becomes 0 and getProgress stays 0.
        if (totalWeight <= 0) {
            HwLog2.errorLog("DetectTaskSet", "calculate Weight error! total weight: " + totalWeight);
            totalWeight = 1;
        }

        for (DetectTask task : tasks) {
            TaskWeight weight = new TaskWeight();
            // For child weights 30 and 70, the shares are 30/100 = 0.3 and 70/100 = 0.7.
            weight.weight = (((float) task.getWeight() / totalWeight));
            task.tag = weight;
            weights.add(weight);
            // The listener must be in place before start(), or child events would not reach the
            // set.
            task.taskListener = listener;
            HwLog2.errorLog("DetectTaskSet", LogUtil.newBuilder("calculate Weight, task: ").append(task.getName()).append(", weight: ").append(weight.weight).toString());
        }

        notifyStart();
        // With no children, nothing would ever trigger the listener's finish check, so the set
        // finishes right after starting.
        if (tasks.isEmpty()) {
            HwLog2.warnLog("DetectTaskSet", "execute, but allDetectTasks is empty!!");
            notifyFinish();
        } else {
            for (DetectTask task : tasks) {
                task.start();
            }
        }
    }

    @Override
    public float getProgress() {
        float progress = 0.0f;

        for (DetectTask task : tasks) {
            Object tag = task.tag;
            // A child without a TaskWeight tag adds nothing, so progress reads 0 before execute
            // runs. With shares 0.3 and 0.7 and child progress 50 and 100, the result is 15 + 70 =
            // 85.
            TaskWeight weight = tag instanceof TaskWeight ? (TaskWeight) tag : null;
            if (weight != null) {
                progress += task.getProgress() * weight.weight;
            }
        }

        return progress;
    }

    @Override
    public void setProgress(float progress) {
        // The stored value is not read by getProgress, which always recomputes from the children.
        this.progress = progress;
    }

    @Override
    public String getName() {
        return "DetectTaskSet";
    }

    @Override
    public int getWeight() {
        // Sum of child weights; 0 for an empty set.
        int weight = 0;

        for (DetectTask task : tasks) {
            weight += task.getWeight();
        }

        return weight;
    }

    public static final class TaskWeight {
        public float weight;
    }
}
