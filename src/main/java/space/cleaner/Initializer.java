package space.cleaner;

/**
 * The state a task provider hands out once it is ready to create tasks
 * (TaskProvider.getState() is null while it is not).
 */
public interface Initializer {
}
