package dbconst;

/**
 * The log tag of the cloud config database's plugins.
 */
public final class DbConstants {
    public static final String TAG = "CloudConfigDb";

    private DbConstants() {
    }
}
