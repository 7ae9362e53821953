/*
 * A parcelable entry tying one package and user to one permission group, with a level value and a
 * latest time that feed its text. createItem resolves a group name through PackageManager. The
 * title, subtitle and icon are then computed from that group info through the application context
 * on first get and cached. Restoring from a parcel keeps any cached strings but drops the icon and
 * click listener. compareByLatestTime orders items newest first, and startPermissionActivity opens
 * the system permission screen for a package.
 */
package com.hihonor.securitycenter.privacy.ui.holder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.badge.SortComparator;
import app.util3.ItemClickListener;
import app.log2.Logger2;

import java.util.Comparator;
import java.util.Objects;

/**
 * 隐保当前应用期间认证权限一级页面其相同权限内容的实体信息条目
 */
public class OverAuthorizationDetailsItem implements Parcelable {
    public static final Creator<OverAuthorizationDetailsItem> CREATOR = new Creator<OverAuthorizationDetailsItem>() {
        @Override
        public OverAuthorizationDetailsItem createFromParcel(Parcel in) {
            return new OverAuthorizationDetailsItem(in);
        }

        @Override
        public OverAuthorizationDetailsItem[] newArray(int size) {
            return new OverAuthorizationDetailsItem[size];
        }
    };
    private static final String LOG_TAG = "OverAuthorizationDetailsItem";
    public static final Comparator<OverAuthorizationDetailsItem> COMPARATOR = new SortComparator(2);

    /**
     * Both constructors set this from SystemUtils.appContext; every lazy load and the activity
     * start use it rather than the contexts callers pass.
     */
    private Context mContext;
    private String mPackageName;
    private int mUserId;
    private String mGroupPermName;
    private PermissionGroupInfo mGroupPermInfo;
    private Drawable mIcon;
    /**
     * Drives newest-first ordering and the date shown in the subtitle.
     */
    private long mLatestTime;
    /**
     * Passed as the format argument of permission_history_times_record in the subtitle; changing
     * it after the subtitle is cached does not update the text.
     */
    private int mMinLevel;
    private String mTitle;
    private String mSubTitle;
    private boolean mChecked;
    private ItemClickListener mItemClickListener;

    /**
     * Reads fields in exactly the order writeToParcel writes them. mContext comes from
     * SystemUtils.appContext. Icon and click listener are not parcelled: the icon reloads lazily and
     * getItemClickListener returns null on a restored item.
     */
    public OverAuthorizationDetailsItem(Parcel in) {
        mContext = SystemUtils.appContext;
        mPackageName = in.readString();
        mUserId = in.readInt();
        mGroupPermName = in.readString();
        mGroupPermInfo = in.readParcelable(PermissionGroupInfo.class.getClassLoader());
        mLatestTime = in.readLong();
        mTitle = in.readString();
        mSubTitle = in.readString();
        mMinLevel = in.readInt();
        mChecked = in.readByte() != 0;
    }

    /**
     * Construct.
     *
     * @param packageName   package name
     * @param userId        user id
     * @param groupPermInfo permission group info
     * @param minLevel      min level
     * @param latestTime    latest time.
     */
    public OverAuthorizationDetailsItem(String packageName, int userId, PermissionGroupInfo groupPermInfo,
                                 int minLevel, long latestTime) {
        mContext = SystemUtils.appContext;
        mPackageName = packageName;
        mUserId = userId;
        mMinLevel = minLevel;
        mLatestTime = latestTime;
        mGroupPermInfo = groupPermInfo;
        // Only this constructor assigns the listener.
        mItemClickListener = new ItemClickListenerImpl();
    }

    /**
     * Returns null when the group name is null or unknown to PackageManager, so callers must check
     * the result before use.
     */
    public static OverAuthorizationDetailsItem createItem(String packageName, int userId,
                                                          String permsGroupName, int minLevel, long latestTime) {
        Context context = SystemUtils.appContext;
        PermissionGroupInfo mGroupPermInfo = getPermissionGroupInfo(context, permsGroupName);
        return mGroupPermInfo != null
                ? new OverAuthorizationDetailsItem(packageName, userId, mGroupPermInfo, minLevel, latestTime) : null;
    }

    /**
     * Looks the group up with flags 0; a null name skips the lookup and NameNotFoundException is
     * logged, both giving null.
     */
    private static PermissionGroupInfo getPermissionGroupInfo(Context context, String permsGroupName) {
        if (permsGroupName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                return packageManager.getPermissionGroupInfo(permsGroupName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(LOG_TAG, "getPermissionGroupInfo NameNotFoundException!");
            }
        }
        return null;
    }

    /**
     * Arguments are swapped so later times sort first: lhs 100 and rhs 200 give Long.compare(200,
     * 100) > 0, placing lhs after rhs.
     */
    private static int compareLatestTime(OverAuthorizationDetailsItem lhs, OverAuthorizationDetailsItem rhs) {
        return Long.compare(rhs.getLatestTime(), lhs.getLatestTime());
    }

    public static int compareByLatestTime(OverAuthorizationDetailsItem lhs,
                                           OverAuthorizationDetailsItem rhs) {
        return compareLatestTime(lhs, rhs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The context argument is ignored; the label is computed once from mContext and cached.
     */
    public String getTitle(Context context) {
        initTitleIfNeeded();
        return mTitle;
    }

    public String getSubTitle(Context context) {
        initSubTitleIfNeeded();
        return mSubTitle;
    }

    public Drawable getIcon(Context context) {
        initIconIfNeeded();
        return mIcon;
    }

    public long getLatestTime() {
        return mLatestTime;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    private void initTitleIfNeeded() {
        if (mTitle != null) {
            return;
        }
        // Kept for the item's life once set, so a later label change is not reflected; a title
        // restored from a parcel skips this lookup.
        mTitle = mGroupPermInfo.loadLabel(mContext.getPackageManager()).toString();
    }

    private void initSubTitleIfNeeded() {
        if (mSubTitle != null) {
            return;
        }
        mSubTitle = getHistoryDescription(mContext);
    }

    /**
     * Formats two inner strings into permission_describe_semicolon: one built with mMinLevel, and
     * one with mLatestTime rendered by DateUtils with both date and time shown.
     */
    private String getHistoryDescription(Context context) {
        return context.getString(R.string.permission_describe_semicolon,
                context.getString(R.string.permission_history_times_record, mMinLevel),
                context.getString(R.string.permission_history_latest_record,
                        DateUtils.formatDateTime(context, mLatestTime,
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)));
    }

    private void initIconIfNeeded() {
        if (mIcon != null) {
            return;
        }
        // Loads the drawable by icon id from the resources of the package that defines the group;
        // on failure mIcon stays null, so getIcon returns null and the next call retries.
        try {
            Resources packageResource = mContext.getPackageManager().getResourcesForApplication(
                    mGroupPermInfo.packageName);
            mIcon = packageResource.getDrawable(mGroupPermInfo.icon, null);
        } catch (android.content.res.Resources.NotFoundException
                 | PackageManager.NameNotFoundException e) {
            Logger2.logError(LOG_TAG, "Failed to get permission icon!");
        }
    }

    /**
     * True only when PackageManager finds com.android.permissioncontroller; a missing package is
     * logged as a warning and gives false.
     */
    private boolean checkPermissionControllerInstalled() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    "com.android.permissioncontroller", 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logWarning(LOG_TAG, "PermissionController not installed: name not found exception");
        }
        return false;
    }

    /**
     * Opens the app-permission screen for packageName, targeting the permission controller when it
     * is installed and com.android.packageinstaller otherwise.
     */
    private void startPermissionActivity(String packageName) {
        Intent intent = new Intent();
        intent.setAction(IntentExEx.getActionManageAppPermissions());
        intent.putExtra("android.intent.extra.PACKAGE_NAME", packageName);
        intent.putExtra("hideInfoButton", true);
        // mContext is an application context, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(checkPermissionControllerInstalled()
                ? "com.android.permissioncontroller" : "com.android.packageinstaller");
        String errorMsg = "Failed to start permission detail activity";
        // Success returns without logging; ActivityNotFoundException swaps in a specific message
        // that is logged after the try, and any other exception logs the generic message.
        try {
            mContext.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            errorMsg = "StartActivity error: ActivityNotFoundException";
        } catch (Exception ex) {
            Logger2.logError(LOG_TAG, errorMsg);
            return;
        }

        Logger2.logError(LOG_TAG, errorMsg);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OverAuthorizationDetailsItem)) {
            return false;
        }
        OverAuthorizationDetailsItem that = (OverAuthorizationDetailsItem) o;
        // The lazily cached title and subtitle take part, so an item whose strings are loaded does
        // not equal an otherwise identical one whose strings are not.
        return mUserId == that.mUserId
                && mLatestTime == that.mLatestTime
                && mMinLevel == that.mMinLevel
                && mChecked == that.mChecked
                && Objects.equals(mPackageName, that.mPackageName)
                && Objects.equals(mGroupPermName, that.mGroupPermName)
                && Objects.equals(mGroupPermInfo, that.mGroupPermInfo)
                && Objects.equals(mTitle, that.mTitle)
                && Objects.equals(mSubTitle, that.mSubTitle);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, including ones changed by setMinLevel,
        // setGroupPermName and setChecked, so changing them alters the hash of an item held in a
        // hash-based collection.
        return Objects.hash(mPackageName, mUserId, mGroupPermName, mGroupPermInfo, mLatestTime, mTitle,
                mSubTitle, mMinLevel, mChecked);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getMinLevel() {
        return mMinLevel;
    }

    public PermissionGroupInfo getGroupPermInfo() {
        return mGroupPermInfo;
    }

    /**
     * Reads the name from mGroupPermInfo; mGroupPermName, set by setGroupPermName, is a separate
     * field used only in parcelling and equality.
     */
    public String getGroupPermName() {
        return mGroupPermInfo.name;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setMinLevel(int level) {
        mMinLevel = level;
    }

    public void setGroupPermName(String groupPermName) {
        mGroupPermName = groupPermName;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly; a null title and subtitle are
        // written as null, so a restored item still loads them lazily.
        dest.writeString(mPackageName);
        dest.writeInt(mUserId);
        dest.writeString(mGroupPermName);
        dest.writeParcelable(mGroupPermInfo, flags);
        dest.writeLong(mLatestTime);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeInt(mMinLevel);
        dest.writeByte((byte) (mChecked ? 1 : 0));
    }

    /**
     * Declares no members; the five-argument constructor gives each item it builds a new instance.
     */
    public final class ItemClickListenerImpl implements ItemClickListener {
    }
}
