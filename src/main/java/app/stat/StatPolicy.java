/*
 * Two-method statistics policy contract. DefaultStatPolicy fixes rStat to false and leaves eStat
 * to subclasses.
 */
package app.stat;

public interface StatPolicy {
    boolean eStat(String key, String value);

    boolean rStat();

    public abstract class DefaultStatPolicy implements StatPolicy {
        @Override
        public final boolean rStat() {
            return false;
        }
    }
}
