package spacedb;

/**
 * The space cleaner database (CynoLinDbProvider).
 */
public final class DbConstants {
    public static final String NAME = "spaceclean.db";
    public static final int VERSION = 3;

    private DbConstants() {
    }
}
