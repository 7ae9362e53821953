package tasks;

/**
 * A unit of work the device manager client runs on request.
 */
public interface Task {
    void execute();
}
