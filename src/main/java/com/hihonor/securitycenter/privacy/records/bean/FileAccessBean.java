/*
 * Parcelable record of one app's file accesses for one user, holding a list of FileBean entries
 * that each tally picture and video counts under a type bitmask. FileBean.addFileTypes sets bit
 * value 1 for pictures and 16 for videos, and getDescId picks a plural string resource from the
 * resulting mask. Each class writes its fields to a Parcel in a fixed order, and its Parcel
 * constructor reads them back in that order. The outer list is written with writeTypedList and
 * rebuilt through FileBean.CREATOR. setPkgName also resolves the app label through AppInfoHelper.
 */
package com.hihonor.securitycenter.privacy.records.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.systemmanager.R;

import app.accessrecord.AccessRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import appinfo.AppInfoHelper;

import app.hsm.PermissionApp2;

public class FileAccessBean extends AccessRecord implements Parcelable {
    public static final int PICTURE_TYPE = 1;
    private static final String TAG = "FileAccessBean";
    /**
     * 17 equals PICTURE_TYPE | VIDEO_TYPE (1 | 16), the mask a FileBean holds once both pictures
     * and videos were added.
     */
    public static final int TWO_TYPE = 17;
    public static final int VIDEO_TYPE = 16;

    private String mPkgName;

    private String mSimplePermName;

    private PermissionApp2 mPermissionApp;

    private int mUserId;

    /**
     * New beans start checked; the Parcel constructor overwrites this with the parcelled value.
     */
    private boolean mIsChecked = true;

    private String mStringDesc;

    /**
     * Starts empty, so getTotalCount returns 0 until entries are added; the Parcel constructor
     * replaces it with the list rebuilt from the parcel.
     */
    private List<FileBean> mList = new ArrayList();

    private int mOptimizeType = 0;

    public static class FileBean extends AccessRecord implements Parcelable {
        /**
         * Lets Parcel rebuild FileBean entries, including the elements of FileAccessBean's typed
         * list.
         */
        public static final Parcelable.Creator<FileBean> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new FileBean(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new FileBean[size];
            }
        };

        private int mCount;

        private int mFileType;

        private int mOpType;

        /**
         * Bitmask built by addFileTypes: 1 for pictures only, 16 for videos only, 17 for both, and
         * 0 if no matching type was added.
         */
        private int mFileTypesHex;

        private int mPicCount;

        private int mVideoCount;

        public FileBean() {
        }

        // Type 1 marks pictures, type 3 marks videos; other types are ignored.
        public void addFileTypes(int fileType, int count) {
            if (fileType == 1) {
                this.mFileTypesHex |= 1;
                // Counts accumulate across calls, so addFileTypes(1, 3) followed by
                // addFileTypes(1, 2) gives mPicCount 5 while the mask stays 1.
                this.mPicCount += count;
            } else if (fileType == 3) {
                this.mFileTypesHex |= 16;
                this.mVideoCount += count;
            }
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
            if (!(obj instanceof FileBean)) {
                return false;
            }
            if (!super.equals(obj)) {
                return false;
            }
            FileBean fileBean = (FileBean) obj;
            // Equality also requires AccessRecord's own equality through super.equals; hashCode
            // hashes the same six fields, so equal beans hash alike.
            return this.mCount == fileBean.mCount && this.mFileType == fileBean.mFileType && this.mFileTypesHex == fileBean.mFileTypesHex && this.mOpType == fileBean.mOpType && this.mPicCount == fileBean.mPicCount && this.mVideoCount == fileBean.mVideoCount;
        }

        public int getCount() {
            return this.mCount;
        }

        public int getDescId() {
            int fileTypesHex = this.mFileTypesHex;
            // Mask 1 yields file_access_del_pic and mask 16 yields file_access_del_video. Any
            // other value, including 17 for both types and 0 when nothing matched, yields
            // file_access_del_pic_video.
            return fileTypesHex != 1 ? fileTypesHex != 16 ? R.plurals.file_access_del_pic_video : R.plurals.file_access_del_video : R.plurals.file_access_del_pic;
        }

        public int getFileType() {
            return this.mFileType;
        }

        public int getFileTypesHex() {
            return this.mFileTypesHex;
        }

        @Override
        public int getOpType() {
            return this.mOpType;
        }

        public int getPicCount() {
            return this.mPicCount;
        }

        public int getVideoCount() {
            return this.mVideoCount;
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), this.mCount, this.mFileType, this.mFileTypesHex, this.mOpType, this.mPicCount, this.mVideoCount);
        }

        public void setCount(int count) {
            this.mCount = count;
        }

        public void setFileType(int fileType) {
            this.mFileType = fileType;
        }

        public void setOpType(int opType) {
            this.mOpType = opType;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The parcel carries the timestamp, count, file type, type bits, picture count, video
            // count and op type in this order; the Parcel constructor must read them back in the
            // same order.
            parcel.writeLong(this.mAccessTimeStamp);
            parcel.writeInt(this.mCount);
            parcel.writeInt(this.mFileType);
            parcel.writeInt(this.mFileTypesHex);
            parcel.writeInt(this.mPicCount);
            parcel.writeInt(this.mVideoCount);
            parcel.writeInt(this.mOpType);
        }

        public FileBean(Parcel parcel) {
            this.mAccessTimeStamp = parcel.readLong();
            this.mCount = parcel.readInt();
            this.mFileType = parcel.readInt();
            this.mFileTypesHex = parcel.readInt();
            this.mPicCount = parcel.readInt();
            this.mVideoCount = parcel.readInt();
            this.mOpType = parcel.readInt();
        }
    }

    /**
     * Lets Parcel rebuild FileAccessBean instances and typed arrays of them.
     */
    public static final Parcelable.Creator<FileAccessBean> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new FileAccessBean(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new FileAccessBean[size];
        }
    };

    public FileAccessBean() {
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
        if (!(obj instanceof FileAccessBean) || !super.equals(obj)) {
            return false;
        }
        FileAccessBean fileAccessBean = (FileAccessBean) obj;
        // On top of super.equals, this compares the user, checked flag, optimize type, package,
        // permission name, description and list. The list comparison checks FileBean.equals
        // element by element and in order.
        if (this.mUserId != fileAccessBean.mUserId || this.mIsChecked != fileAccessBean.mIsChecked || this.mOptimizeType != fileAccessBean.mOptimizeType || !Objects.equals(this.mPkgName, fileAccessBean.mPkgName) || !Objects.equals(this.mList, fileAccessBean.mList) || !Objects.equals(this.mSimplePermName, fileAccessBean.mSimplePermName) || !Objects.equals(this.mStringDesc, fileAccessBean.mStringDesc)) {
            return false;
        }
        return true;
    }

    @Override
    public String getAppLabel() {
        return this.mAppLabel;
    }

    public List<FileBean> getList() {
        return this.mList;
    }

    public int getOptimizeType() {
        return this.mOptimizeType;
    }

    public String getPkgName() {
        return this.mPkgName;
    }

    public String getSimplePermName() {
        return this.mSimplePermName;
    }

    public String getStringDesc() {
        return this.mStringDesc;
    }

    /**
     * Sums each entry's mCount, not its picture or video counts. For example, entries with counts
     * 3 and 4 give 7, and an empty list gives 0.
     */
    public int getTotalCount() {
        int total = 0;
        for (FileBean fileBean : this.mList) {
            total += fileBean.getCount();
        }
        return total;
    }

    public int getUserId() {
        return this.mUserId;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping the two consistent.
        return Objects.hash(super.hashCode(), this.mUserId, this.mPkgName, this.mList, this.mIsChecked, this.mSimplePermName, this.mStringDesc, this.mOptimizeType);
    }

    public boolean isChecked() {
        return this.mIsChecked;
    }

    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
    }

    public void setOptimizeType(int optimizeType) {
        this.mOptimizeType = optimizeType;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
        // The label is looked up once, when the package is set, and is stored alongside it.
        this.mAppLabel = AppInfoHelper.getInstance().getAppLabel(pkgName);
    }

    public void setSimplePermName(String simplePermName) {
        this.mSimplePermName = simplePermName;
    }

    public void setStringDesc(String stringDesc) {
        this.mStringDesc = stringDesc;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is user id, package, list, checked byte, permission name, description,
        // optimize type, label and identifier; the Parcel constructor must read in the same order,
        // so both sides change together.
        parcel.writeInt(this.mUserId);
        parcel.writeString(this.mPkgName);
        parcel.writeTypedList(this.mList);
        // The boolean travels as byte 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(this.mIsChecked ? (byte) 1 : (byte) 0);
        parcel.writeString(this.mSimplePermName);
        parcel.writeString(this.mStringDesc);
        parcel.writeInt(this.mOptimizeType);
        parcel.writeString(this.mAppLabel);
        parcel.writeString(this.mIdentify);
    }

    public FileAccessBean(Parcel parcel) {
        this.mUserId = parcel.readInt();
        this.mPkgName = parcel.readString();
        // Pairs with writeTypedList above: each element is rebuilt through FileBean.CREATOR, which
        // reads the FileBean fields in their own write order.
        this.mList = parcel.createTypedArrayList(FileBean.CREATOR);
        this.mIsChecked = parcel.readByte() != 0;
        this.mSimplePermName = parcel.readString();
        this.mStringDesc = parcel.readString();
        this.mOptimizeType = parcel.readInt();
        this.mAppLabel = parcel.readString();
        this.mIdentify = parcel.readString();
    }
}
