/*
 * Carries a secondary clean page's settings as plain fields with getters and setters, and turns
 * them into a Parcel and back. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order and with the same types. If a field is added or moved in only one of
 * them, every later field is read from the wrong place.
 */
package com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a secondary clean page shows: the scan and trash type it lists, its title, the empty
 * state, the delete button and the delete dialog's texts. Travels as the "key_param" parcelable
 * in the "key_bundle" extra.
 */
public final class OpenSecondaryParam implements Parcelable {
    /**
     * The Parcelable mechanism looks this field up by name to rebuild instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<OpenSecondaryParam> CREATOR = new Creator<OpenSecondaryParam>() {
        @Override
        public OpenSecondaryParam createFromParcel(Parcel in) {
            return new OpenSecondaryParam(in);
        }

        @Override
        public OpenSecondaryParam[] newArray(int size) {
            return new OpenSecondaryParam[size];
        }
    };

    private int scanType;
    /**
     * The only long field, so it alone uses writeLong and readLong; reading it with readInt would
     * shift every field after it.
     */
    private long trashType;
    private int subTrashType;
    private int alreVanType;
    /**
     * writeString and readString carry a null title or description through as null.
     */
    private String titleStr;
    private String uniqueDescription;
    private int emptyTextID;
    private int emptyIconID;
    private int operationResId;
    private int dialogTitleId;
    private int allDialogTitleId;
    private int dialogContentId;
    private int dialogPositiveButtonId;
    private int checkState;

    /**
     * Leaves every int and long at 0 and both strings null until the setters are called.
     */
    public OpenSecondaryParam() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: scanType is the first int, then trashType
     * as a long, then subTrashType, and so on to checkState last.
     */
    private OpenSecondaryParam(Parcel in) {
        scanType = in.readInt();
        trashType = in.readLong();
        subTrashType = in.readInt();
        alreVanType = in.readInt();
        titleStr = in.readString();
        uniqueDescription = in.readString();
        emptyTextID = in.readInt();
        emptyIconID = in.readInt();
        operationResId = in.readInt();
        dialogTitleId = in.readInt();
        allDialogTitleId = in.readInt();
        dialogContentId = in.readInt();
        dialogPositiveButtonId = in.readInt();
        checkState = in.readInt();
    }

    /**
     * The flags are not used. Every field is written whether or not it was set, so a
     * default-constructed param arrives with zeros and nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scanType);
        dest.writeLong(trashType);
        dest.writeInt(subTrashType);
        dest.writeInt(alreVanType);
        dest.writeString(titleStr);
        dest.writeString(uniqueDescription);
        dest.writeInt(emptyTextID);
        dest.writeInt(emptyIconID);
        dest.writeInt(operationResId);
        dest.writeInt(dialogTitleId);
        dest.writeInt(allDialogTitleId);
        dest.writeInt(dialogContentId);
        dest.writeInt(dialogPositiveButtonId);
        dest.writeInt(checkState);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public long getTrashType() {
        return trashType;
    }

    public void setTrashType(long trashType) {
        this.trashType = trashType;
    }

    public int getSubTrashType() {
        return subTrashType;
    }

    public void setSubTrashType(int subTrashType) {
        this.subTrashType = subTrashType;
    }

    public int getAlreVanType() {
        return alreVanType;
    }

    public void setAlreVanType(int alreVanType) {
        this.alreVanType = alreVanType;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getUniqueDescription() {
        return uniqueDescription;
    }

    public void setUniqueDescription(String uniqueDescription) {
        this.uniqueDescription = uniqueDescription;
    }

    public int getEmptyTextID() {
        return emptyTextID;
    }

    public void setEmptyTextID(int emptyTextID) {
        this.emptyTextID = emptyTextID;
    }

    public int getEmptyIconID() {
        return emptyIconID;
    }

    public void setEmptyIconID(int emptyIconID) {
        this.emptyIconID = emptyIconID;
    }

    public int getOperationResId() {
        return operationResId;
    }

    public void setOperationResId(int operationResId) {
        this.operationResId = operationResId;
    }

    public int getDialogTitleId() {
        return dialogTitleId;
    }

    public void setDialogTitleId(int dialogTitleId) {
        this.dialogTitleId = dialogTitleId;
    }

    public int getAllDialogTitleId() {
        return allDialogTitleId;
    }

    public void setAllDialogTitleId(int allDialogTitleId) {
        this.allDialogTitleId = allDialogTitleId;
    }

    public int getDialogContentId() {
        return dialogContentId;
    }

    public void setDialogContentId(int dialogContentId) {
        this.dialogContentId = dialogContentId;
    }

    public int getDialogPositiveButtonId() {
        return dialogPositiveButtonId;
    }

    public void setDialogPositiveButtonId(int dialogPositiveButtonId) {
        this.dialogPositiveButtonId = dialogPositiveButtonId;
    }

    /**
     * Stored and parcelled as a plain int; this class puts no range on it.
     */
    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
