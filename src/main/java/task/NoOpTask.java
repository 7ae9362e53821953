/*
 * Task whose execute does nothing, usable wherever a BaseTask is required but no work is wanted.
 */
package task;

public final class NoOpTask extends BaseTask {
    @Override
    public final void execute() {

    }
}
