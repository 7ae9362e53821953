/*
 * Represents permission data that arrived from an SDK 31 source, where an app's permissions are
 * two long bitmasks (code and cfg) plus a trust value and a clone flag. Records are only filled
 * through setInsertRowData and read back through getQueryRowData; backup, restore and downgrade
 * always throw. upgrade turns the record into a PermissionAppSdk33, storing the masks as decimal
 * strings and remapping the storage bit onto three media bits in both masks. The package name is
 * resolved through the PermissionCloneHelper singleton both when a row is inserted and when the
 * record is upgraded.
 */
package com.hihonor.securitycenter.permission.service.clone.permissionapp;

import app.clone.helper.PermissionCloneHelper;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;

public final class PermissionAppSdk31 extends PermissionApp {
    public static final String COLUMN_PERMISSION_CFG = "permissionCfg";
    public static final String COLUMN_PERMISSION_CODE = "permissionCode";
    public static final String COLUMN_TRUST = "trust";
    private static final String TAG = "PermissionAppSdk31";
    private int mCloneFlag;
    private long mPermissionCfg;
    private long mPermissionCode;
    private int mTrust;
    public static final Companion Companion = new Companion();
    /**
     * getQueryRowData returns its values in this same order, with the clone flag in the "uid"
     * slot.
     */
    private static final String[] COLUMN_NAMES = {"_id", "packageName", "uid", "permissionCode", "permissionCfg", "trust"};
    /**
     * Starts as an empty string, but setMPackageName accepts null, which is why upgrade checks for
     * null before resolving.
     */
    private String mPackageName = "";

    public PermissionAppSdk31() {
        setMOsSdkVersion(31);
    }

    public PermissionAppSdk31(PermissionApp other) {
        super(other);
        setMOsSdkVersion(31);
    }

    // Sets or clears the three media permission bits depending on the storage permission bit.
    private final BigInteger updateStoragePermCodeAndCfg(BigInteger permissionBits) {
        BigInteger result;
        // Any other bits pass through unchanged. For example, if permissionBit8 is present the
        // result also has bits 64, 65 and 66 set; if it is absent all three are cleared even when
        // the input had them.
        if (PermissionGroups.compareToZero(permissionBits.and(PermissionBits.permissionBit8)) != 0) {
            result = permissionBits.or(PermissionBits.permissionBit64).or(PermissionBits.permissionBit65).or(PermissionBits.permissionBit66);
        } else {
            result = permissionBits.and(PermissionBits.permissionBit64.not()).and(PermissionBits.permissionBit65.not()).and(PermissionBits.permissionBit66.not());
        }
        return result;
    }

    /**
     * Works on the Sdk33 record in place: each mask is parsed from its decimal string, with null
     * treated as "0", remapped independently and written back as a decimal string. A string that
     * is not a decimal number makes the BigInteger constructor throw NumberFormatException, which
     * reaches the catch in upgrade.
     */
    private final void upgradePermission(PermissionAppSdk33 permissionAppSdk33) {
        String mPermissionCode = permissionAppSdk33.getMPermissionCode();
        if (mPermissionCode == null) {
            mPermissionCode = "0";
        }
        BigInteger permissionCode = new BigInteger(mPermissionCode);
        String mPermissionCfg = permissionAppSdk33.getMPermissionCfg();
        if (mPermissionCfg == null) {
            mPermissionCfg = "0";
        }
        BigInteger permissionCfg = new BigInteger(mPermissionCfg);
        Logger2.info(TAG, "upgradePermission start pkgName = " + permissionAppSdk33.getMPackageName() + "  permissionCode = " + permissionCode + " permissionCfg = " + permissionCfg);
        permissionAppSdk33.setMPermissionCode(updateStoragePermCodeAndCfg(permissionCode).toString());
        permissionAppSdk33.setMPermissionCfg(updateStoragePermCodeAndCfg(permissionCfg).toString());
    }

    @Override
    public void backup(PackageInfo packageInfo) {
        // An SDK 31 record is only a source for upgrading, so backup is not supported here.
        throw new RuntimeException("no need the backup operation on PermissionAppSdk31");
    }

    @Override
    public PermissionApp downgrade() {
        throw new RuntimeException("no need the downgrade operation on PermissionAppSdk31");
    }

    @Override
    public String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    public final int getMCloneFlag() {
        return this.mCloneFlag;
    }

    public final String getMPackageName() {
        return this.mPackageName;
    }

    public final long getMPermissionCfg() {
        return this.mPermissionCfg;
    }

    public final long getMPermissionCode() {
        return this.mPermissionCode;
    }

    @Override
    public Object[] getQueryRowData(int id) {
        // The caller supplies the value for the _id column; every other value comes from the last
        // inserted row.
        return new Object[]{Integer.valueOf(id), this.mPackageName, Integer.valueOf(this.mCloneFlag), Long.valueOf(this.mPermissionCode), Long.valueOf(this.mPermissionCfg), Integer.valueOf(this.mTrust)};
    }

    @Override
    public void restore() {
        throw new RuntimeException("no need the backup operation on PermissionAppSdk31");
    }

    public final void setMCloneFlag(int mCloneFlag) {
        this.mCloneFlag = mCloneFlag;
    }

    @Override
    public Uri setInsertRowData(Uri uri, ContentValues values, long rowId) {
        // Returns null when there is no package name or any step throws, the URI with -2 appended
        // for a package in the helper's blacklist, and otherwise the URI with rowId + 1 appended,
        // so rowId 5 yields an id of 6.
        String rowPackageName;
        try {
            String asString = values.getAsString(PermissionApp.COLUMN_PACKAGE_NAME);
            if (asString == null) {
                return null;
            }
            this.mPackageName = asString;
            // The resolved name is used only for the blacklist check and the DbPermissionItem;
            // mPackageName keeps the raw value from the row.
            String packageName = PermissionCloneHelper.Companion.getInstance().resolvePackageName(this.mPackageName);
            // The backup of the cloning app itself is not restored.
            if (PermissionCloneHelper.Companion.getInstance().blacklistPackages.contains(packageName)) {
                Logger2.error(TAG, "Don't recover backup itself.");
                return ContentUris.withAppendedId(uri, -2L);
            }
            String rawPackageName = values.getAsString(PermissionApp.COLUMN_PACKAGE_NAME);
            if (rawPackageName == null) {
                rowPackageName = "";
            } else {
                rowPackageName = rawPackageName;
            }
            this.mPackageName = rowPackageName;
            // A missing column leaves its field at 0 rather than failing the insert.
            Long permissionCfg = values.getAsLong(COLUMN_PERMISSION_CFG);
            this.mPermissionCfg = permissionCfg == null ? 0L : permissionCfg.longValue();
            Long permissionCode = values.getAsLong(COLUMN_PERMISSION_CODE);
            this.mPermissionCode = permissionCode == null ? 0L : permissionCode.longValue();
            Integer appFlag = values.getAsInteger(PermissionApp.COLUMN_APP_FLAG);
            this.mCloneFlag = appFlag == null ? 0 : appFlag.intValue();
            Integer trust = values.getAsInteger(COLUMN_TRUST);
            this.mTrust = trust == null ? 0 : trust.intValue();
            DbPermissionItem dbPermissionItem = new DbPermissionItem(packageName);
            dbPermissionItem.setPackageName(this.mPackageName);
            dbPermissionItem.setPermissionCode(BigInteger.valueOf(this.mPermissionCode));
            dbPermissionItem.setPermissionCfg(BigInteger.valueOf(this.mPermissionCfg));
            return ContentUris.withAppendedId(uri, rowId + 1);
        } catch (Exception e) {
            Logger2.error(TAG, "setInsertRowData has exception!");
            return null;
        }
    }

    public final void setMPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public final void setMPermissionCfg(long mPermissionCfg) {
        this.mPermissionCfg = mPermissionCfg;
    }

    public final void setMPermissionCode(long mPermissionCode) {
        this.mPermissionCode = mPermissionCode;
    }

    @Override
    public PermissionApp upgrade() {
        Logger2.log("upgrade permission data from 31 to 33");
        PermissionAppSdk33 permissionAppSdk33 = new PermissionAppSdk33();
        try {
            PermissionCloneHelper cloneHelper = PermissionCloneHelper.Companion.getInstance();
            String packageName = this.mPackageName;
            if (packageName == null) {
                packageName = "";
            }
            // Overwrites this record's own package name with the resolved one as well as passing
            // it on.
            this.mPackageName = cloneHelper.resolvePackageName(packageName);
            permissionAppSdk33.setMPackageName(this.mPackageName);
            permissionAppSdk33.setMCloneFlag(this.mCloneFlag);
            // The long masks become decimal strings here so upgradePermission can parse them as
            // BigInteger.
            permissionAppSdk33.setMPermissionCode(String.valueOf(this.mPermissionCode));
            permissionAppSdk33.setMPermissionCfg(String.valueOf(this.mPermissionCfg));
            upgradePermission(permissionAppSdk33);
            Logger2.info(TAG, "upgrade pkgName=" + this.mPackageName + " mCloneFlag=" + this.mCloneFlag + " permCode= " + this.mPermissionCode + " permCfg = " + this.mPermissionCfg);
        } catch (Exception e) {
            permissionAppSdk33.setMRestoreFlg(1);
            Logger2.error(TAG, "upgrade data error! " + this.mPackageName);
        }
        // Runs after the try block, so the returned record carries restore flag 1
        // (RESTORE_FLAG_SUCCESS) whether or not the conversion threw.
        permissionAppSdk33.setMRestoreFlg(1);
        return permissionAppSdk33;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the shared static array itself, so changes made by a caller are seen by
         * getColumnNames too.
         */
        public final String[] getCOLUMN_NAMES() {
            return PermissionAppSdk31.COLUMN_NAMES;
        }
    }
}
