/*
 * Holds one app's uid, icon, package name, label and a shared-uid flag as a mutable value object
 * with public fields and setters. equals and hashCode both use all five fields, so two instances
 * match only when every field matches. Changing any field after the object is stored in a
 * hash-based collection changes its hash.
 */
package app.charge;

import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

public final class ExtAppInfo {
    public Drawable icon = null;
    public boolean isShareUid;
    public String pkgLabel;
    public String pkgName;
    public int uid = 0;

    /**
     * The int argument is not used. Both constructors leave uid at 0, every reference field null
     * and isShareUid false.
     */
    public ExtAppInfo(int ignored) {
        this.pkgName = null;
        this.pkgLabel = null;
        this.isShareUid = false;
    }

    public ExtAppInfo() {
        this(0);
    }

    public final void clearShareUid() {
        this.isShareUid = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExtAppInfo)) {
            return false;
        }
        ExtAppInfo extAppInfo = (ExtAppInfo) other;
        if (this.uid != extAppInfo.uid) {
            return false;
        }
        // References are compared with a null-safe equals, so two null icons, names or labels
        // count as equal.
        if (!Intrinsics.areEqual(this.icon, extAppInfo.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pkgName, extAppInfo.pkgName)) {
            return false;
        }
        return Intrinsics.areEqual(this.pkgLabel, extAppInfo.pkgLabel) && this.isShareUid == extAppInfo.isShareUid;
    }

    @Override
    public final int hashCode() {
        Drawable drawable = this.icon;
        // Each step multiplies by 31 and null fields count as 0. Example: uid 5, all references
        // null and isShareUid true give 5*31*31*31*31 + 1 = 4617606.
        int iconHash = ((Integer.hashCode(this.uid) * 31) + (drawable == null ? 0 : drawable.hashCode())) * 31;
        String name = this.pkgName;
        int nameHash = (iconHash + (name == null ? 0 : name.hashCode())) * 31;
        String label = this.pkgLabel;
        int labelHash = (nameHash + (label != null ? label.hashCode() : 0)) * 31;
        int shareUidHash = this.isShareUid ? 1 : 0;
        return labelHash + shareUidHash;
    }

    public final void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public final void setPkgLabel(String pkgLabel) {
        this.pkgLabel = pkgLabel;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ExtAppInfo(uid=").append(this.uid)
                .append(", icon=").append(this.icon)
                .append(", pkgName=").append(this.pkgName)
                .append(", pkgLabel=").append(this.pkgLabel)
                .append(", isShareUid=").append(this.isShareUid)
                .append(')').toString();
    }
}
