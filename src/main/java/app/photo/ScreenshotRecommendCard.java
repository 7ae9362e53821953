/*
 * Observer for the screenshot category that runs in one of two modes set by its photo type. Type 1
 * builds a recommendation group from the screenshot folder, and type 2 tracks scan progress
 * through a listener registered on the shared scan result. The constructor fixes the base class's
 * scan state, mask and pending state for this category.
 */
package app.photo;

import android.app.Activity;
import android.view.View;

import com.hihonor.systemmanager.R;

import app.helper.LogUtil;

import trash.ScanItemGroup;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.HwLog2;

import media.MediaWrapper;

import app.event.ScanResult2;

import app.trash2.Trash;
import app.trash2.TrashGroup;

import app.utils.CommonHelper;

public final class ScreenshotRecommendCard extends PhotoCategoryObserver {
    public ScreenshotRecommendCard(int photoType, Activity activity, View view) {
        super(photoType, activity, view);
        this.scanState = 8;
        this.scanMask = 128L;
        this.pendingState = 19;
    }

    @Override
    public final void refreshProgress() {
        if (this.photoType == 2) {
            ((AtomicBoolean) this.dispatchingLazy.getValue()).set(false);
            // The old listener is removed before a new one is registered, so repeated refreshes
            // never leave two listeners on the scan result.
            removeProgressListener();
            this.progressListener = new PhotoRecommendListener(this);
            ScanResult2 scanResult = getScanResult();
            if (scanResult != null) {
                scanResult.addListener(this.progressListener);
            }
            getProgressList().clear();
            // The progress list is reset to a single placeholder entry.
            getProgressList().add(new PhotoIntents.PhotoProgressBean());
        }
    }

    @Override
    public final void refreshRecommend() {
        int photoType = this.photoType;
        if (photoType == 1) {
            getRecommendList().clear();
            // The scan state is read once here and later stored as the group's file count.
            int currentScanState = this.scanState;
            TrashGroup screenshotFolder = findScreenshotFolder();
            if (screenshotFolder == null) {
                return;
            }
            new MediaWrapper.Factory(screenshotFolder.type);
            ArrayList screenshots = new ArrayList();
            int displayModeFlag = CommonHelper.getDisplayModeFlag(this.activity);
            // Collect the screenshots that are not deleted, up to the display limit.
            for (Object item : screenshotFolder) {
                Trash trash = (Trash) item;
                if (!trash.isDeleted()) {
                    MediaWrapper media = MediaWrapper.Factory.create(trash);
                    if (media != null) {
                        screenshots.add(media);
                    }
                    // Only non-deleted items whose wrapper could be created count toward the
                    // limit; with a limit of 4 the loop stops after the fourth wrapper is added.
                    if (screenshots.size() >= displayModeFlag) {
                        break;
                    }
                } else {
                    continue;
                }
            }
            ScanItemGroup scanItemGroup = null;
            // An empty result adds no group, leaving the recommend list empty.
            if (!screenshots.isEmpty()) {
                long trashType = screenshotFolder.type;
                String title = this.activity.getString(R.string.space_folder_screenshot);
                scanItemGroup = new ScanItemGroup(trashType, title, screenshots);
                scanItemGroup.fileCount = currentScanState;
                // The dir count holds the folder's sort order, and the scan size is the whole
                // folder's size, not just the size of the shown items.
                scanItemGroup.dirCount = screenshotFolder.getSortOrder();
                scanItemGroup.scanSize = screenshotFolder.getSize();
            }
            if (scanItemGroup != null) {
                getRecommendList().add(scanItemGroup);
            }
        } else if (photoType != 2) {
            HwLog2.warnLog("ScreenshotObserver", LogUtil.newBuilder("Invalid type ").append(this.photoType).append(" for refreshing screenshot recommend").toString());
        } else {
            // In progress mode a recommend refresh calls start instead of building a list.
            start();
        }
    }

    @Override
    public final void removeProgressListener() {
        // Only progress mode registers a listener, so other types do nothing here.
        if (this.photoType == 2 && this.progressListener != null) {
            ScanResult2 scanResult = getScanResult();
            if (scanResult != null) {
                scanResult.removeListener(this.progressListener);
            }
            this.progressListener = null;
        }
    }
}
