package app.battery;

/**
 * One package of the protected apps configuration: whether it starts unprotected and hidden.
 */
public final class AppProtectConfig {
    public String packageName;
    public boolean unprotected;
    public boolean hidden;
}
