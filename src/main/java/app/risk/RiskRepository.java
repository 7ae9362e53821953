package app.risk;

import tasks.Task;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the task to run for a SIM card, keyed by its IMSI. The traffic records look one up when a
 * card's monthly total is first stored, or found missing on the other card, and run it.
 */
public final class RiskRepository {
    private static final ConcurrentHashMap<String, Task> TASKS = new ConcurrentHashMap<>();

    private RiskRepository() {
    }

    /** Sets the task for the card; a null task removes it. */
    public static void register(String imsi, Task task) {
        if (imsi == null) {
            return;
        }
        if (task == null) {
            TASKS.remove(imsi);
        } else {
            TASKS.put(imsi, task);
        }
    }

    /** The task set for the card, or empty when none is set or the IMSI is null. */
    public static Optional<Task> find(String imsi) {
        return imsi == null ? Optional.empty() : Optional.ofNullable(TASKS.get(imsi));
    }
}
