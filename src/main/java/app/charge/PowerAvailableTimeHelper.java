package app.charge;

/**
 * Told by PowerTimeWatcher's observers whenever a setting that changes the remaining battery time
 * (brightness, GPS, mobile data, sleep timeout, sync, ...) changes, so the estimate is computed again.
 */
public interface PowerAvailableTimeHelper {
    void updateAvailableTime();
}
