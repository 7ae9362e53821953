/*
 * Value object that serves as the icon request model, holding package, user, theme key flag and
 * local icon path. equals and hashCode both cover all four fields, so a change to any of them,
 * keyFlag in particular, gives a distinct key. clone builds a new instance carrying the same field
 * values.
 */
package app.icon;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class SimpleAppInfo implements Cloneable {

    /**
     * Process-wide counter, 0 by default. ThemeChangeReceiver increments it on each theme
     * broadcast, and AppIconLoader copies it into keyFlag when it builds a model.
     */
    public static int keyFlagCounter;

    public String packageName;

    public int userId;

    public int keyFlag;

    public String localIconPath;

    public SimpleAppInfo(String packageName, int userId, int keyFlag, String localIconPath) {
        this.packageName = packageName;
        this.userId = userId;
        this.keyFlag = keyFlag;
        this.localIconPath = localIconPath;
    }

    @Override
    public @NonNull Object clone() {
        return new SimpleAppInfo(this.packageName, this.userId, this.keyFlag,
                this.localIconPath);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof SimpleAppInfo)) {
            return false;
        }
        SimpleAppInfo item = (SimpleAppInfo) object;

        // The order of the checks affects only how early the method returns. The result is true
        // only when all four fields match.
        if (!(userId == item.userId)) {
            return false;
        }

        if (!Objects.equals(packageName, item.packageName)) {
            return false;
        }

        if (!(keyFlag == item.keyFlag)) {
            return false;
        }

        return Objects.equals(localIconPath, item.localIconPath);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal instances hashing
        // equally.
        return Objects.hash(packageName, userId, keyFlag, localIconPath);
    }

    @Override
    public String toString() {
        return "SimpleAppInfo{" + "packageName='"
                + packageName + '\''
                + ", userId=" + userId
                + ", keyFlag=" + keyFlag
                + ", localIconPath=" + localIconPath
                + '}';
    }
}
