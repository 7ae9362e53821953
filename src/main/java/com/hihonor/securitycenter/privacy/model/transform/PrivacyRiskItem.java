/*
 * Bundles one privacy-risk entry for display: a risk type, two optimization flags, app,
 * permission, unauthorized and reject counts, and three lists of detail beans for frequent
 * locations, over-authorization summaries and file accesses. It is a Parcelable whose write and
 * read sides handle the fields in one fixed order. Its equals and hashCode cover all ten fields,
 * so two items match only when every flag, count and list matches.
 */
package com.hihonor.securitycenter.privacy.model.transform;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.securitycenter.privacy.records.bean.FileAccessBean;
import com.hihonor.securitycenter.privacy.records.bean.LocationFrequentBean;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationSummaryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PrivacyRiskItem implements Parcelable {
    /**
     * Rebuilds items through the Parcel constructor; newArray only allocates.
     */
    public static final Creator<PrivacyRiskItem> CREATOR = new Creator<PrivacyRiskItem>() {
        @Override
        public PrivacyRiskItem createFromParcel(Parcel source) {
            return new PrivacyRiskItem(source);
        }

        @Override
        public PrivacyRiskItem[] newArray(int size) {
            return new PrivacyRiskItem[size];
        }
    };
    private boolean mIsOptimization;
    private boolean mIsNeedOptimized;
    private int mRiskType;
    private int mAppCount;
    private int mPermissionCount;
    private int mUnauthorizedDesc;
    private int mRejectCount;
    private ArrayList<LocationFrequentBean> mLocationFrequentBeanList;
    private ArrayList<OverAuthorizationSummaryItem> mOverSummaryList;
    private ArrayList<FileAccessBean> mListFileAccess;

    public PrivacyRiskItem() {
    }

    /**
     * Booleans come back from single bytes, with any non-zero byte meaning true; the order of
     * reads must mirror writeToParcel exactly.
     */
    public PrivacyRiskItem(Parcel source) {
        this.mIsOptimization = source.readByte() != 0;
        this.mIsNeedOptimized = source.readByte() != 0;
        this.mRiskType = source.readInt();
        this.mAppCount = source.readInt();
        this.mPermissionCount = source.readInt();
        this.mUnauthorizedDesc = source.readInt();
        this.mRejectCount = source.readInt();
        // createTypedArrayList returns null when a null list was written, so a null list survives
        // the round trip as null rather than as an empty list.
        this.mLocationFrequentBeanList =
                source.createTypedArrayList(LocationFrequentBean.CREATOR);
        this.mOverSummaryList =
                source.createTypedArrayList(OverAuthorizationSummaryItem.CREATOR);
        this.mListFileAccess =
                source.createTypedArrayList(FileAccessBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrivacyRiskItem)) {
            return false;
        }
        PrivacyRiskItem riskItem = (PrivacyRiskItem) obj;
        // Lists compare through Objects.equals, which treats two nulls as equal and otherwise
        // compares element by element using each bean's own equals.
        return !(mIsOptimization != riskItem.mIsOptimization
                || mIsNeedOptimized != riskItem.mIsNeedOptimized
                || mRiskType != riskItem.mRiskType
                || mAppCount != riskItem.mAppCount
                || mPermissionCount != riskItem.mPermissionCount
                || mUnauthorizedDesc != riskItem.mUnauthorizedDesc
                || mRejectCount != riskItem.mRejectCount
                || !Objects.equals(mLocationFrequentBeanList, riskItem.mLocationFrequentBeanList)
                || !Objects.equals(mOverSummaryList, riskItem.mOverSummaryList)
                || !Objects.equals(mListFileAccess, riskItem.mListFileAccess));
    }

    public int getAppCount() {
        return mAppCount;
    }

    /**
     * Returns the internal list itself; the other two list getters do the same, typed as List.
     */
    public ArrayList<FileAccessBean> getListFileAccess() {
        return mListFileAccess;
    }

    public List<LocationFrequentBean> getLocationFrequentBeanList() {
        return mLocationFrequentBeanList;
    }

    public List<OverAuthorizationSummaryItem> getOverSummaryList() {
        return mOverSummaryList;
    }

    public int getPermissionCount() {
        return mPermissionCount;
    }

    public int getRejectCount() {
        return mRejectCount;
    }

    public int getRiskType() {
        return mRiskType;
    }

    public int getUnauthorizedDesc() {
        return mUnauthorizedDesc;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal items get equal hash codes.
        return Objects.hash(
                mIsOptimization, mIsNeedOptimized, mRiskType, mAppCount, mPermissionCount,
                mUnauthorizedDesc, mRejectCount, mLocationFrequentBeanList, mOverSummaryList,
                mListFileAccess);
    }

    public boolean isNeedOptimized() {
        return mIsNeedOptimized;
    }

    public boolean isOptimization() {
        return mIsOptimization;
    }

    public void setAppCount(int appCount) {
        mAppCount = appCount;
    }

    public void setIsNeedOptimized(boolean IsNeedOptimized) {
        mIsNeedOptimized = IsNeedOptimized;
    }

    public void setIsOptimization(boolean isOptimization) {
        mIsOptimization = isOptimization;
    }

    /**
     * Stores the caller's list as is, unlike the two List setters, which copy.
     */
    public void setListFileAccess(ArrayList<FileAccessBean> listFileAccess) {
        this.mListFileAccess = listFileAccess;
    }

    public void setLocationFrequentBeanList(List<LocationFrequentBean> locationFrequentBeanList) {
        // Copies into a new ArrayList so later changes to the caller's list don't reach this item;
        // a null argument throws NullPointerException.
        mLocationFrequentBeanList = new ArrayList<>(locationFrequentBeanList);
    }

    public void setOverSummaryList(List<OverAuthorizationSummaryItem> overSummaryList) {
        // Follows the same copying rule as setLocationFrequentBeanList.
        mOverSummaryList = new ArrayList<>(overSummaryList);
    }

    public void setPermissionCount(int permissionCount) {
        mPermissionCount = permissionCount;
    }

    public void setRejectCount(int rejectCount) {
        mRejectCount = rejectCount;
    }

    public void setRiskType(int riskType) {
        mRiskType = riskType;
    }

    public void setUnauthorizedDesc(int unauthorizedDesc) {
        mUnauthorizedDesc = unauthorizedDesc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.mIsOptimization ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsNeedOptimized ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRiskType);
        dest.writeInt(this.mAppCount);
        dest.writeInt(this.mPermissionCount);
        dest.writeInt(this.mUnauthorizedDesc);
        dest.writeInt(this.mRejectCount);
        // writeTypedList writes a -1 length marker for a null list, which the reading side turns
        // back into null.
        dest.writeTypedList(this.mLocationFrequentBeanList);
        dest.writeTypedList(this.mOverSummaryList);
        dest.writeTypedList(this.mListFileAccess);
    }
}
