package battery;

/**
 * One row of the protected apps table: the package, whether it is kept running in the background
 * and whether it is listed to the user.
 */
public final class PelsaDexInfo {
    public String pkgName;
    public boolean isProtected;
    public boolean isShow;
}
