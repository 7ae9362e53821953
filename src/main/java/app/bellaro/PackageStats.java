/*
 * Mutable holder of one package's cache, code and data sizes: the name is set at construction, the
 * sizes are filled through the setters afterwards, and toString renders all four for logging.
 */
package app.bellaro;


import app.helper.LogUtil;

public final class PackageStats {
    /**
     * The sizes stay zero until their setter runs, and the setters accept any long value
     * unchecked.
     */
    public long cacheSize;
    public long codeSize;
    public long dataSize;
    public String packageName;

    public PackageStats(String packageName) {
        this.packageName = packageName;
    }

    public final void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public final void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public final void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public final String toString() {
        // Appends the name in single quotes, then the cache, code and data sizes in that order,
        // closing with a brace.
        StringBuilder builder = LogUtil.newBuilder("PackageStats{mPkgName='");
        builder.append(this.packageName).append('\'').append(", mCacheSize=");
        builder.append(this.cacheSize);
        builder.append(", mCodeSize=");
        builder.append(this.codeSize);
        builder.append(", mDataSize=");
        builder.append(this.dataSize);
        builder.append('}');
        return builder.toString();
    }
}
