package cloud.baseline;

/**
 * The cloud's traffic baseline of one package: lineStatic is the usage, in megabytes, above which
 * its traffic counts as unexpected, and level is the level reported with it.
 */
public final class TrafficBaselineConfig {
    public double lineStatic;
    public int level;
}
