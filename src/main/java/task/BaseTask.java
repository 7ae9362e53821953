/*
 * Base for tasks: subclasses supply execute, and each task carries a label, empty by default, and
 * a start time.
 */
package task;

public abstract class BaseTask {
    public String label ="";
    public long startTime;
    public abstract void execute();
}
