/*
 * Shared scan state: two sets and two volatile flags, scanning and canceled, so other threads see
 * updates; both flags start false.
 */
package app.trash;

import android.util.ArraySet;

/**
 * ScanState
 *
 *
 */
public final class ScanState {

    public final ArraySet mFileList;

    public final ArraySet mAppList;

    public volatile boolean mIsScan;

    public volatile boolean mIsCancel;

    public ScanState() {
        this.mFileList = new ArraySet();
        this.mAppList = new ArraySet();
        this.mIsScan = false;
        this.mIsCancel = false;
    }
}
