/*
 * Photo cleanup screen that shows a scanning fragment until the shared scan result reports bit 128
 * in its finished-type mask, then switches to the photo manager content. checkNeedWaiting reads
 * the mask once. If the bit is not set, it shows the waiting fragment and registers a
 * ScanListener2. That listener shows the content and unregisters itself as soon as an update
 * carries the bit. onDestroy removes the listener if one was created. Each step logs and stops
 * when the data holder or its scan result is null.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Fragment;
import android.os.Bundle;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

import app.log.HwLog2;
import app.photo.PhotoManagerFragment;
import app.photo.PhotoScanningFragment;
import app.event.ScanResult2;
import app.event.TaskListener;
import app.cynerix.TrashArguments;

public class PhotoManagerActivity extends ListTrashSetActivity {
    public static final int INITIAL_INDEX = 0;
    /**
     * Set only when checkNeedWaiting had to wait; null means no listener was added.
     */
    public ScanListener2 scanListener;

    public final class ScanListener2 extends TaskListener.NoOpListener {

        @Override
        public void onItemUpdated(int scannerType, boolean success, long completedTypes) {
            HwLog2.infoMessages("PhotoManagerActivity", "onScanEnd, scannerType = ", scannerType);
            TrashArguments holder = PhotoManagerActivity.this.dataHolder;
            if (holder == null) {
                HwLog2.errorLog("PhotoManagerActivity", "onScanEnd, data holder is null");
                return;
            }
            ScanResult2 scanHandler = holder.scanResult;
            if (scanHandler == null) {
                HwLog2.errorLog("PhotoManagerActivity", "onScanEnd, handler is null");
                return;
            }
            // An update with completedTypes 64 lacks bit 128 and leaves the waiting fragment in
            // place; 192 includes the bit and triggers the switch.
            boolean isTypeComplete = (completedTypes & 128) == 128;
            if (isTypeComplete) {
                // Unregistering first means later updates cannot trigger another switch.
                scanHandler.removeListener(this);
                PhotoManagerActivity.this.showContentFragment();
            }
        }
    }

    @Override
    public Fragment createWaitingFragment() {
        return new PhotoScanningFragment();
    }

    @Override
    public Fragment createContentFragment() {
        return new PhotoManagerFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.main_photo_trash_item_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrashArguments holder = this.dataHolder;
        if (holder == null) {
            HwLog2.errorLog("PhotoManagerActivity", "onDestroy, data holder is null");
            return;
        }
        ScanResult2 scanHandler = holder.scanResult;
        if (scanHandler != null && this.scanListener != null) {
            HwLog2.infoLog("PhotoManagerActivity", "onDestroy, remove scan listener");
            scanHandler.removeListener(this.scanListener);
        }
    }

    @Override
    public void checkNeedWaiting() {
        TrashArguments holder = this.dataHolder;
        if (holder == null) {
            HwLog2.errorLog("PhotoManagerActivity", "checkNeedWaiting, data holder is null");
            return;
        }
        ScanResult2 scanHandler = holder.scanResult;
        if (scanHandler == null) {
            HwLog2.errorLog("PhotoManagerActivity", "checkNeedWaiting, scanHandler is null");
            return;
        }
        // If the bit is already set, no listener is created and scanListener stays null.
        if (!((scanHandler.getFinishType() & 128) == 128)) {
            showWaitingFragment();
            ScanListener2 scanListener = new ScanListener2();
            this.scanListener = scanListener;
            scanHandler.addListener(scanListener);
            HwLog2.infoLog("PhotoManagerActivity", "checkNeedWaiting, scan not finish replace the waiting fragment");
        }
    }
}
