/*
 * Value object for one recorded access: when it happened, the app label, the operation type,
 * whether it is flagged dangerous, and an identifier string. All fields are public, and the label
 * and operation type have no setters, so they are written directly.
 */
package app.accessrecord;

import java.util.Objects;

public class AccessRecord {

    public long mAccessTimeStamp;
    public String mAppLabel;
    public int mOpType;
    public boolean mIsDangerous;
    public String mIdentify;

    public long getAccessTimeStamp() {
        return mAccessTimeStamp;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public String getIdentify() {
        return mIdentify;
    }

    public int getOpType() {
        return mOpType;
    }

    public boolean isDangerous() {
        return mIsDangerous;
    }

    public void setAccessTimeStamp(long timeStamp) {
        mAccessTimeStamp = timeStamp;
    }

    public void setDangerous(boolean dangerous) {
        mIsDangerous = dangerous;
    }

    public void setIdentify(String identify) {
        mIdentify = identify;
    }

    /**
     * Hashes the same five fields that equals compares, so equal records always share a hash code;
     * a null label or identifier is allowed in both.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mAppLabel, mAccessTimeStamp, mOpType, mIsDangerous, mIdentify);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof AccessRecord)) {
            return false;
        }

        AccessRecord that = (AccessRecord) object;

        return mAccessTimeStamp == that.mAccessTimeStamp
            && mOpType == that.mOpType
            && mIsDangerous == that.mIsDangerous
            && Objects.equals(mAppLabel, that.mAppLabel)
            && Objects.equals(mIdentify, that.mIdentify);
    }
}
