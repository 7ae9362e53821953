package app.analyse.traffic;

/**
 * A watcher over one card's mobile data that tells the user about it (today's use over the
 * card's mark, data used while the screen was locked); updateImsi points it at the card.
 */
public abstract class TrafficDecorator {
    public abstract void updateImsi(String imsi);
}
