package score;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Score of the main screen check-up. unkillableProcesses holds the names of processes that a
 * clean could not end, so they stop lowering the score; the main screen empties it once a day.
 */
public final class MainScreenScore {
    public static final Set<String> unkillableProcesses = ConcurrentHashMap.newKeySet();

    private MainScreenScore() {
    }
}
