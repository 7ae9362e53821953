/*
 * Holds one app row of the data-saver list: its uid, package and title, plus the whitelist,
 * blacklist, protect, restrictable and default-allowed flags that DataSaverDataCenter.loadEntries
 * sets. Through Sortable it supplies its whitelist flag as the grouping key and its sort values,
 * and clone gives a shallow copy.
 */
package app.datasaver;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.sort.Sortable;

public final class DataSaverEntry implements Cloneable, Sortable {
    public String packageName = "";
    public String title = "";
    public String summary = "";
    public boolean whiteListed;
    public boolean blackListed;
    public boolean restrictable;
    public int uid;
    public boolean protectListed;
    public boolean defaultAllowed;

    /**
     * Boxed flag used as the LinkedHashMap key when loadEntries groups entries by whitelist state.
     */
    @Override
    public final Object isWhiteListed() {
        return Boolean.valueOf(whiteListed);
    }

    /**
     * Values handed out in a fixed order: whitelist flag, title, package name, then uid.
     */
    @Override
    public final Object[] values() {
        Object[] values = new Object[4];
        values[0] = Boolean.valueOf(whiteListed);
        values[1] = title;
        values[2] = packageName;
        values[3] = Integer.valueOf(uid);
        return values;
    }

    public final int getUid() {
        return uid;
    }

    /**
     * Shallow copy through Object.clone; since the class implements Cloneable, the catch branch
     * that returns null is not expected to run.
     */
    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            HwLog2.errorLog("DataSaverEntry", "CloneNotSupportedException ");
            return null;
        }
    }

    public final void setBlackListed(boolean blackListed) {
        this.blackListed = blackListed;
    }

    public final void setRestrictable(boolean restrictable) {
        this.restrictable = restrictable;
    }

    public final void setDefaultAllowed(boolean defaultAllowed) {
        this.defaultAllowed = defaultAllowed;
    }

    public final void setProtectListed(boolean protectListed) {
        this.protectListed = protectListed;
    }

    /**
     * Leaves out the restrictable and defaultAllowed flags.
     */
    @Override
    public final String toString() {
        StringBuilder sb = LogUtil.newBuilder("DataSaverEntry{mUid=");
        sb.append(uid);
        sb.append(", mPkgName='");
        sb.append(packageName);
        sb.append('\'');
        sb.append(", mTitle='");
        sb.append(title);
        sb.append('\'');
        sb.append(", mSummary='");
        sb.append(summary);
        sb.append('\'');
        sb.append(", mIsWhiteListed=");
        sb.append(whiteListed);
        sb.append(", mIsBlackListed=");
        sb.append(blackListed);
        sb.append(", mIsProtectListed=");
        sb.append(protectListed);
        sb.append('}');
        return sb.toString();
    }
}
