package app.pkglist;

/**
 * One package of the traffic classification list: its uid, its traffic category index and its
 * name (-1 where the list gives no uid or category).
 */
public final class PackageEntry {
    public final int uid;
    public final int category;
    public final String pkgName;

    public PackageEntry(int uid, int category, String pkgName) {
        this.uid = uid;
        this.category = category;
        this.pkgName = pkgName;
    }
}
