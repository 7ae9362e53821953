package tasks;

/**
 * Work to run once the brain service is connected; it sends its trigger and then disconnects.
 */
public interface DisconnectTask {
    void execute();
}
