/*
 * A parcelable per-app entry that groups OverAuthorizationDetailsItem children for one package and
 * user, extending AccessRecord and setting the inherited mAppLabel. The title is the app label
 * from AppInfoHelper, and the subtitle joins the children's titles through a format picked by
 * child count; both are built on first get and cached. The icon is loaded straight into a view by
 * AppIconLoader. Parcelling writes the children first, then this item's own fields and the
 * inherited label, and the Parcel constructor reads them back in that order.
 */
package com.hihonor.securitycenter.privacy.ui.holder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.accessrecord.AccessRecord;
import app.context2.SystemUtils;
import app.badge.SortComparator;
import app.util3.ItemClickListener;
import app.log2.Logger2;
import appinfo.AppInfoHelper;
import app.icon.AppIconLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * 隐保当前应用期间认证权限一级页面条目信息实体类
 */
public class OverAuthorizationSummaryItem extends AccessRecord implements Parcelable {
    public static final Creator<OverAuthorizationSummaryItem> CREATOR = new Creator<OverAuthorizationSummaryItem>() {
        @Override
        public OverAuthorizationSummaryItem createFromParcel(Parcel in) {
            return new OverAuthorizationSummaryItem(in);
        }

        @Override
        public OverAuthorizationSummaryItem[] newArray(int size) {
            return new OverAuthorizationSummaryItem[size];
        }
    };
    private static final int SUB_TITLE_FORMAT_MIN_SIZE = 2;
    private static final String LOG_TAG = "OverAuthorizationSummaryItem";
    public static final Comparator<OverAuthorizationSummaryItem> COMPARATOR = new SortComparator(3);
    /**
     * Starts as an immutable empty list, so an item from the no-argument constructor gets an empty
     * subtitle without touching its null context.
     */
    private List<OverAuthorizationDetailsItem> mSubItemList = Collections.emptyList();
    private String mTitle;
    private String mSubTitle;
    private String mPackageName;
    private int mUserId;
    private boolean mChecked;
    private ItemClickListener mItemClickListener;
    private Context mContext;
    private long mLatestTime;

    /**
     * UI expand state; it is part of equals and hashCode but is not parcelled, so a restored item
     * is collapsed.
     */
    private boolean isExpand;

    public OverAuthorizationSummaryItem(Parcel in) {
        mContext = SystemUtils.appContext;
        // Must mirror writeToParcel: the child list comes first and is read through the details
        // item's CREATOR.
        mSubItemList = in.createTypedArrayList(OverAuthorizationDetailsItem.CREATOR);
        mTitle = in.readString();
        mSubTitle = in.readString();
        mPackageName = in.readString();
        mUserId = in.readInt();
        mLatestTime = in.readLong();
        mChecked = in.readByte() != 0;
        // mAppLabel is the inherited field and is parcelled last.
        mAppLabel = in.readString();
    }

    /**
     * Construction.
     *
     * @param packageName packageName
     * @param userId      user id
     * @param subItemList sub item list
     * @param latestTime  latest time
     * @param checked     checked
     */
    public OverAuthorizationSummaryItem(String packageName, int userId,
                                 List<OverAuthorizationDetailsItem> subItemList, long latestTime,
                                 boolean checked) {
        mContext = SystemUtils.appContext;
        // The list is kept as given, not copied, so later changes by the caller show in equality
        // and in a subtitle not yet built.
        mSubItemList = subItemList;
        mLatestTime = latestTime;
        mPackageName = packageName;
        mUserId = userId;
        mChecked = checked;
        // Fills the inherited label eagerly; getTitle does its own lazy lookup into mTitle.
        mAppLabel = AppInfoHelper.getInstance().getAppLabel(packageName);
    }

    /**
     * Leaves the context null, identifiers at their defaults and the child list empty; setContext
     * is needed before a subtitle is built over two or more children.
     */
    public OverAuthorizationSummaryItem() {
    }

    /**
     * Create Item.
     *
     * @param packageName packageName
     * @param userId      user id
     * @param subItemList subItem list
     * @param latestTime  latest time
     * @param checked     checked
     * @return OverAuthorizationSummaryItem
     */
    public static OverAuthorizationSummaryItem createItem(String packageName, int userId,
                                                          List<OverAuthorizationDetailsItem> subItemList, long latestTime,
                                                          boolean checked) {
        return new OverAuthorizationSummaryItem(packageName, userId, subItemList, latestTime, checked);
    }

    /**
     * Zero children give an empty string, and one child gives that child's title. For n of two or
     * more, the format is tiles[n - 2], clamped to the last entry: with 4 formats, 3 children use
     * tiles[1], while 7 children give index 5, which is logged, and use tiles[3].
     */
    private static String getPermissionGroupHistorySummaryItemSubTitle(Context context,
                                                                       List<OverAuthorizationDetailsItem> overItemList) {
        int subItemSize = overItemList.size();
        String historySummaryItemSubTitle = "";
        if (subItemSize <= 0) {
            return historySummaryItemSubTitle;
        }
        if (subItemSize == 1) {
            return overItemList.get(0).getTitle(context);
        }

        String[] titleString = new String[subItemSize];
        for (int i = 0; i < subItemSize; i++) {
            titleString[i] = overItemList.get(i).getTitle(context);
        }
        String[] tiles = context
                .getResources()
                .getStringArray(R.array.sub_tile_permission_for_app_permission_history);

        // An empty array logs and returns an empty subtitle instead of indexing it.
        int maxIndex = tiles.length - 1;
        if (maxIndex < 0) {
            Logger2.logError(LOG_TAG, "Error: maxIndex=" + maxIndex);
            return historySummaryItemSubTitle;
        }
        int index = subItemSize - SUB_TITLE_FORMAT_MIN_SIZE;
        if (index > maxIndex) {
            Logger2.logError(LOG_TAG, "Error: maxIndex=" + maxIndex + ", index="
                    + index);
        } else {
            maxIndex = index;
        }
        // The titles go in as the varargs array; String.format ignores arguments beyond those the
        // chosen format references.
        historySummaryItemSubTitle = String.format(tiles[maxIndex], titleString);

        return historySummaryItemSubTitle;
    }

    /**
     * Swapped arguments put later times first, as in the details item.
     */
    private static int compareLatestTime(OverAuthorizationSummaryItem lhs,
                                         OverAuthorizationSummaryItem rhs) {
        return Long.compare(rhs.getLatestTime(), lhs.getLatestTime());
    }

    public static int compareByLatestTime(OverAuthorizationSummaryItem lhs,
                                           OverAuthorizationSummaryItem rhs) {
        return compareLatestTime(lhs, rhs);
    }

    public int getUserId() {
        return mUserId;
    }

    /**
     * The context is read only when a subtitle is built with two or more children, which reads its
     * resources.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<OverAuthorizationDetailsItem> getSubItemList() {
        return mSubItemList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OverAuthorizationSummaryItem)) {
            return false;
        }
        // Also requires the AccessRecord state to match, and hashCode folds in super.hashCode in
        // the same way.
        if (!super.equals(o)) {
            return false;
        }
        OverAuthorizationSummaryItem that = (OverAuthorizationSummaryItem) o;
        return mUserId == that.mUserId
                && mLatestTime == that.mLatestTime
                && mChecked == that.mChecked
                && isExpand == that.isExpand
                && Objects.equals(mSubItemList, that.mSubItemList)
                && Objects.equals(mTitle, that.mTitle)
                && Objects.equals(mSubTitle, that.mSubTitle)
                && Objects.equals(mPackageName, that.mPackageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mSubItemList, mTitle, mSubTitle, mPackageName, mUserId,
                mLatestTime, mChecked, isExpand);
    }

    public String getTitle(Context context) {
        initTitleIfNeeded();
        return mTitle;
    }

    public String getSubTitle(Context context) {
        initSubTitleIfNeeded();
        return mSubTitle;
    }

    public String getIdentifier() {
        return mPackageName;
    }

    /**
     * showIcon
     *
     * @param view view
     */
    public void showIcon(@NonNull HwImageView view) {
        // Delegates loading to AppIconLoader, keyed by user and package; nothing is cached on this
        // item.
        AppIconLoader.loadIcon(mUserId, view, mPackageName);
    }

    public boolean getChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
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
        // Looked up by package name on first use, and cached only when the result is non-null.
        mTitle = AppInfoHelper.getInstance().getAppLabel(getIdentifier());

    }

    private void initSubTitleIfNeeded() {
        if (mSubTitle != null) {
            return;
        }
        // Cached once built, so it reflects the child titles and list size at the first call.
        mSubTitle = getPermissionGroupHistorySummaryItemSubTitle(mContext, mSubItemList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; the children are written with their own
        // writeToParcel.
        dest.writeTypedList(mSubItemList);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mPackageName);
        dest.writeInt(mUserId);
        dest.writeLong(mLatestTime);
        dest.writeByte((byte) (mChecked ? 1 : 0));
        dest.writeString(mAppLabel);
    }
}
