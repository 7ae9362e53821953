/*
 * Models one app's cleanable trash as a group of child Trash entries plus app-level byte counts
 * that bindApkData copies from an ApkInfo. getSize sums the children, counting an ApkInfo child by
 * its totalSize, then adds cacheBytes and keeps the result in cachedTotal. bindApkData resets that
 * stored total. isDeleted combines install state, keepData and remaining content, and the external
 * methods stream names, counts and flags in one fixed order.
 */
package app.trash2;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.log.HwLog2;

import appinfo.AppInfoHelper;

import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.LinkedList;

public final class AppCacheGroup extends CompositeItem {
    private static final long serialVersionUID = -7200367908773053778L;
    public String label;
    public String packageName;
    public Drawable icon;

    public long cacheBytes = 0;
    /**
     * -1 means not yet computed; getSize fills it and bindApkData sets it back to -1. It is
     * serialized, so a restored group returns the stored total without summing.
     */
    public long cachedTotal = -1;
    public long externalBytes = 0;
    public long dataBytes = 0;

    public long extraBytes = 0;
    public boolean canClean = true;
    public boolean keepData = true;

    /**
     * Returned by getType and serialized; the default 2048 equals the type CompositeItem passes to
     * TrashGroup.
     */
    public long sizeLimit = 2048;
    /** Whether the detail page offers the uninstall button for this app. */
    public boolean showUninstall = true;
    /** Set once apk data without an installed app is bound, after the app was uninstalled. */
    public boolean uninstalled = false;

    public AppCacheGroup() {
        super(0);
    }

    @Override
    @NonNull
    public final TrashGroup copy() {
        // The parent copy is used only for its children list. The new group gets those children,
        // label and packageName. Counts and flags keep a fresh instance's defaults, and
        // cachedTotal stays -1, so the copy's size is summed again.
        TrashGroup group = super.copy();
        AppCacheGroup appCacheGroup = new AppCacheGroup();
        appCacheGroup.children.addAll(group.children);
        appCacheGroup.label = this.label;
        appCacheGroup.packageName = this.packageName;
        return appCacheGroup;
    }

    @Override
    public final long getDataSize() {
        return extraBytes;
    }

    @Override
    public final boolean isDeleted() {
        // True if the package is not installed, if keepData is set, or if no child is active and
        // cacheBytes is 0 or less. keepData starts true, so a group reports deleted until
        // bindApkData copies a false keepsData. For example, an installed app with keepData false
        // and one active child gives false.
        return (!AppInfoHelper.getInstance().isInstalled(PackageManager.GET_SIGNING_CERTIFICATES, this.packageName)
                || this.keepData
                || (this.getActiveChildren().isEmpty() && this.cacheBytes <= 0));
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final long getSizeFor(boolean deleted) {
        long total = 0L;
        // Iterates over a snapshot, so changes to children during the sum cannot break the loop.
        // Null children are skipped. Example: children of 100 and 50 with cacheBytes 30 give 180.
        // The app's data counts the app's whole size (its totalSize).
        for (Trash trash : new ArrayList<>(this.children)) {
            if (trash != null) {
                // An ApkInfo whose deleted state differs from the argument falls back to its own
                // getSizeFor instead of totalSize.
                total += trash instanceof ApkInfo && trash.isDeleted() == deleted ? ((ApkInfo) trash).totalSize
                        : trash.getSizeFor(deleted);
            }
        }
        return total + this.cacheBytes;
    }

    @Override
    public final boolean hasChildren() {
        return !this.children.isEmpty() || this.cacheBytes > 0;
    }

    @Override
    public final long getType() {
        return sizeLimit;
    }

    @Override
    public final String getName() {
        return this.packageName;
    }

    @Override
    public final long getSize() {
        long cached = this.cachedTotal;
        // Only bindApkData or readExternal change the stored total; changes to children do not.
        // For example, a child of 100, an ApkInfo with totalSize 400 and cacheBytes 30 store 530,
        // and later calls return 530 unchanged.
        if (cached >= 0) {
            return cached;
        }
        long total = 0L;
        for (Trash trash : this.children) {
            if (trash != null) {
                total += trash instanceof ApkInfo ? ((ApkInfo) trash).totalSize : trash.getSize();
            }
        }
        this.cachedTotal = total + this.cacheBytes;
        return this.cachedTotal;
    }

    @Override
    public final LinkedList getActiveChildren() {
        LinkedList linkedList = new LinkedList();
        for (Trash trash : new ArrayList<Trash>(this.children)) {
            if (trash != null && !trash.isDeleted()) {
                linkedList.add(trash);
            }
        }
        return linkedList;
    }

    public final void bindApkData(ApkInfo apkInfo) {
        // A null ApkInfo is logged and leaves every field unchanged.
        if (apkInfo == null) {
            HwLog2.errorLog("AppWithApkDataGroup", "app with data group, but apk data is null.");
            return;
        }
        if (this.packageName == null) this.packageName = apkInfo.getPackageName();
        if (this.label == null) this.label = apkInfo.getLabel();
        this.cacheBytes = apkInfo.cacheBytes;
        this.dataBytes = apkInfo.dataBytes;
        this.externalBytes = apkInfo.externalBytes;
        this.canClean = apkInfo.canClean();
        this.keepData = apkInfo.keepsData();
        this.uninstalled = apkInfo.appInfo == null;
        this.cachedTotal = -1L;
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput output) throws IOException {
        // Order must match readExternal: two strings, cachedTotal, cacheBytes, extraBytes, two
        // booleans, then sizeLimit, externalBytes and dataBytes. icon, showUninstall and
        // uninstalled are not written.
        super.writeExternal(output);
        output.writeObject(this.packageName);
        output.writeObject(this.label);
        output.writeLong(this.cachedTotal);
        output.writeLong(this.cacheBytes);
        output.writeLong(this.extraBytes);
        output.writeBoolean(this.canClean);
        output.writeBoolean(this.keepData);
        output.writeLong(this.sizeLimit);
        output.writeLong(this.externalBytes);
        output.writeLong(this.dataBytes);
    }

    @Override
    public final void readExternal(@NonNull ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternal(input);
        this.packageName = ObjectInputs.readString(input);
        this.label = ObjectInputs.readString(input);
        this.cachedTotal = input.readLong();
        this.cacheBytes = input.readLong();
        this.extraBytes = input.readLong();
        this.canClean = input.readBoolean();
        this.keepData = input.readBoolean();
        this.sizeLimit = input.readLong();
        this.externalBytes = input.readLong();
        this.dataBytes = input.readLong();
    }
}
