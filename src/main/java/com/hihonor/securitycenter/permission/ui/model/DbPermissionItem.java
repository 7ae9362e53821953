/*
 * A mutable record of one package's permission data that can travel in a Parcel. The two
 * BigInteger fields are written as decimal strings, so values beyond the range of long survive,
 * and CREATOR reads the fields back in the order writeToParcel writes them.
 */
package com.hihonor.securitycenter.permission.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;

/**
 * One row of the permission database: a package, its permission code (the permissions it holds),
 * its configuration (which of them are refused), its uid and its minimum-permission list. It is
 * parcelable because lists of items are handed to the permission service in a Bundle.
 */
public class DbPermissionItem implements Parcelable {
    /**
     * Reads the fields in exactly the order that writeToParcel writes them, so any change must be
     * made to both; "12345678901234567890" comes back as the same BigInteger.
     */
    public static final Creator<DbPermissionItem> CREATOR = new Creator<DbPermissionItem>() {
        @Override
        public DbPermissionItem createFromParcel(Parcel in) {
            DbPermissionItem item = new DbPermissionItem(in.readString(), new BigInteger(in.readString()),
                    new BigInteger(in.readString()), in.readInt());
            // Not a constructor argument, so it is set after construction.
            item.minPermissionMap = in.readString();
            return item;
        }

        @Override
        public DbPermissionItem[] newArray(int size) {
            return new DbPermissionItem[size];
        }
    };

    private String packageName;
    private BigInteger permissionCode;
    private BigInteger permissionCfg;
    private int uid;
    /**
     * Has a setter but no getter; within this class it is read only by writeToParcel.
     */
    private String minPermissionMap;

    public DbPermissionItem(String packageName) {
        // A package-only item starts with code 0, config 0 and uid -1.
        this(packageName, BigInteger.ZERO, BigInteger.ZERO, -1);
    }

    public DbPermissionItem(String packageName, BigInteger permissionCode, BigInteger permissionCfg, int uid) {
        this.packageName = packageName;
        this.permissionCode = permissionCode;
        this.permissionCfg = permissionCfg;
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public BigInteger getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(BigInteger permissionCode) {
        this.permissionCode = permissionCode;
    }

    public BigInteger getPermissionCfg() {
        return permissionCfg;
    }

    public void setPermissionCfg(BigInteger permissionCfg) {
        this.permissionCfg = permissionCfg;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setMinPermissionMap(String minPermissionMap) {
        this.minPermissionMap = minPermissionMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // A null value is written as "0", so createFromParcel never parses "null" and a null code
        // arrives as BigInteger.ZERO.
        dest.writeString(String.valueOf(permissionCode == null ? BigInteger.ZERO : permissionCode));
        dest.writeString(String.valueOf(permissionCfg == null ? BigInteger.ZERO : permissionCfg));
        dest.writeInt(uid);
        dest.writeString(minPermissionMap);
    }

    @Override
    public String toString() {
        // minPermissionMap is left out of this text.
        return "DbPermissionItem{" + packageName + ", code=" + permissionCode + ", cfg=" + permissionCfg + ", uid=" + uid + "}";
    }
}
