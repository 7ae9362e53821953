/*
 * Forms a tree of photo-category observers that gather scan data from their children and push it
 * to a recycler view adapter. The refresh methods first refresh each child and then append the
 * children's lists into the parent's own. Type 1 fills a recommend grid or shows an empty view,
 * and type 2 fills a scanning progress list. dispatchUpdate waits until every bit in scanMask has
 * finished in the shared scan result, then reports one trash group's count and size to the
 * ScanCallback, guarded by an atomic flag.
 */
package app.photo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoOutlineExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoScanningAdapter;
import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.brain.util.BrainUtils;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.trash2.FolderTrashGroup;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import common.handler.SafeHandler;
import kotlin.LazyKt;
import kotlin.Lazy;
import trash.ScanItemGroup;
import kotlin.jvm.internal.Intrinsics;

public class PhotoCategoryObserver implements TrashObserver {
    public final int photoType;
    public final View layoutView;
    public final Activity activity;
    /**
     * Each Lazy builds its value on the first getValue and returns that same instance afterwards;
     * the getters below cast it to the expected type.
     */
    public final Lazy scanResultLazy = LazyKt.lazy(new TrashInfoFactory(this));
    public final Lazy recommendListLazy = LazyKt.lazy(TrashListFactory.INSTANCE);
    public final Lazy progressListLazy = LazyKt.lazy(PhotoItemListFactory.INSTANCE);
    /** The handler's callback: SafeHandler holds it only weakly, so the observer keeps it. */
    public final HeaderMessageHandler callBack = new HeaderMessageHandler(this, 1);
    public final SafeHandler handler = new SafeHandler(callBack);
    /**
     * Scan bits that must all appear in the scan result's finish type before dispatchUpdate
     * reports. When scanState is not 8, it also selects the trash group to report.
     */
    public long scanMask;
    /**
     * dispatchUpdate sets this flag before it looks up a group; while it is true, later calls
     * return at once.
     */
    public final Lazy dispatchingLazy = LazyKt.lazy(AtomicFlagFactory.INSTANCE);
    public final Lazy recyclerViewLazy = LazyKt.lazy(new PhotoListViewFactory(this));
    public final Lazy scanCallbackLazy = LazyKt.lazy(new PhotoAdapterFactory(this));
    /**
     * Child observers; release, removeProgressListener and both refresh methods recurse through
     * them.
     */
    public final Lazy childrenLazy = LazyKt.lazy(SelectionListFactory.INSTANCE);
    public PhotoRecommendListener progressListener;
    public int scanState;
    public int pendingState;

    public PhotoCategoryObserver(int photoType, Activity activity, View view) {
        Intrinsics.checkNotNullParameter(view, "layoutView");
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.photoType = photoType;
        this.layoutView = view;
        this.activity = activity;
    }

    public final ArrayList<ScanItemGroup> getRecommendList() {
        return (ArrayList) this.recommendListLazy.getValue();
    }

    public final ArrayList<PhotoIntents.PhotoProgressBean> getProgressList() {
        return (ArrayList) this.progressListLazy.getValue();
    }

    public final ArrayList<PhotoCategoryObserver> getChildren() {
        return (ArrayList) this.childrenLazy.getValue();
    }

    public final ScanResult2 getScanResult() {
        return (ScanResult2) this.scanResultLazy.getValue();
    }

    /**
     * Only forwards to the children, so an observer without children does nothing here.
     */
    public void release() {
        Iterator<PhotoCategoryObserver> it = getChildren().iterator();
        while (it.hasNext()) {
            it.next().release();
        }
    }

    /**
     * Unregisters the children's scan listeners; a leaf that registers one overrides this.
     */
    public void removeProgressListener() {
        Iterator<PhotoCategoryObserver> it = getChildren().iterator();
        while (it.hasNext()) {
            it.next().removeProgressListener();
        }
    }

    /**
     * Reports the category at once (message 2, as the scan listener sends) when its scan has
     * already finished.
     */
    public void start() {
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Children refresh first, and their lists are then appended in child order, so this list
     * becomes the concatenation of theirs.
     */
    public void refreshRecommend() {
        getRecommendList().clear();
        Iterator<PhotoCategoryObserver> it = getChildren().iterator();
        while (it.hasNext()) {
            PhotoCategoryObserver photoCategoryObserver = it.next();
            photoCategoryObserver.refreshRecommend();
            getRecommendList().addAll(photoCategoryObserver.getRecommendList());
        }
        // Only type 1 touches views here; other types just hold the gathered list.
        if (this.photoType == 1) {
            if (getRecommendList().isEmpty()) {
                HwLog2.infoLog("PhotoRecommendObserver", "There is no recommend items to display");
                View viewFindViewById = this.layoutView.findViewById(R.id.empty_view);
                // The empty view is filled and shown only when it is not already visible.
                if (viewFindViewById != null && viewFindViewById.getVisibility() != View.VISIBLE) {
                    HwTextView hwTextView = (HwTextView) viewFindViewById.findViewById(R.id.empty_text);
                    if (hwTextView != null) {
                        hwTextView.setText(R.string.no_recommended_photo_trash_tip);
                    }
                    HwImageView hwImageView = (HwImageView) viewFindViewById.findViewById(R.id.empty_image);
                    if (hwImageView != null) {
                        hwImageView.setImageResource(R.drawable.ic_no_picture);
                    }
                    viewFindViewById.setVisibility(View.VISIBLE);
                }
            }
            // The grid adapter sits inside a GridHeadFooterAdapter. If the view, the wrapper or
            // the wrapped adapter is missing or of another type, no data is pushed.
            HwRecyclerView hwRecyclerViewInvoke = (HwRecyclerView) this.recyclerViewLazy.getValue();
            RecyclerView.Adapter adapter = hwRecyclerViewInvoke != null ? hwRecyclerViewInvoke.getAdapter() : null;
            GridHeadFooterAdapter headFooterAdapter = adapter instanceof GridHeadFooterAdapter ? (GridHeadFooterAdapter) adapter : null;
            RecyclerView.Adapter wrappedAdapter = headFooterAdapter != null ? headFooterAdapter.wrappedAdapter : null;
            PhotoOutlineExpandGridAdapter photoOutlineExpandGridAdapter = wrappedAdapter instanceof PhotoOutlineExpandGridAdapter ? (PhotoOutlineExpandGridAdapter) wrappedAdapter : null;
            if (photoOutlineExpandGridAdapter != null) {
                photoOutlineExpandGridAdapter.setData(getRecommendList());
            }
        }
    }

    /**
     * Each call throws away the current children and builds a single ScreenshotRecommendCard with
     * this observer's type, activity and view, then gathers its progress list.
     */
    public void refreshProgress() {
        getChildren().clear();
        getChildren().add(new ScreenshotRecommendCard(this.photoType, this.activity, this.layoutView));
        getProgressList().clear();
        Iterator<PhotoCategoryObserver> it = getChildren().iterator();
        while (it.hasNext()) {
            PhotoCategoryObserver photoCategoryObserver = it.next();
            photoCategoryObserver.refreshProgress();
            getProgressList().addAll(photoCategoryObserver.getProgressList());
        }
        // Type 2 copies the gathered list into the scanning adapter's own list and redraws it with
        // notifyDataSetChanged.
        if (this.photoType == 2) {
            HwRecyclerView hwRecyclerViewInvoke = (HwRecyclerView) this.recyclerViewLazy.getValue();
            RecyclerView.Adapter adapter = hwRecyclerViewInvoke != null ? hwRecyclerViewInvoke.getAdapter() : null;
            PhotoScanningAdapter photoScanningAdapter = adapter instanceof PhotoScanningAdapter ? (PhotoScanningAdapter) adapter : null;
            if (photoScanningAdapter != null) {
                ArrayList<PhotoIntents.PhotoProgressBean> progressList = getProgressList();
                photoScanningAdapter.progressList.clear();
                photoScanningAdapter.progressList.addAll(progressList);
                photoScanningAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Searches the trash group stored under 128 for the first FolderTrashGroup whose folder name
     * equals Pictures/Screenshots, ignoring case. Returns null when there is no scan result, no
     * such group or no match.
     */
    public final FolderTrashGroup findScreenshotFolder() {
        ScanResult2 scanResult = getScanResult();
        if (scanResult != null) {
            TrashGroup trashGroupR = scanResult.getTrashGroup(128L);
            if (trashGroupR != null) {
                List<Trash> trashList = trashGroupR.getTrashList();
                Intrinsics.checkNotNullExpressionValue(trashList, "it.trashList");
                // The loop walks a copy, so later changes to the group's trash list do not affect
                // it.
                Iterable iterableCopyToArrayList = BrainUtils.copyToArrayList(trashList);
                Iterator it = iterableCopyToArrayList.iterator();
                while (it.hasNext()) {
                    Trash trash = (Trash) it.next();
                    if (trash instanceof FolderTrashGroup) {
                        FolderTrashGroup folderTrashGroup = (FolderTrashGroup) trash;
                        boolean isScreenshot = false;
                        // A folder with an empty or null name is logged and skipped.
                        if (TextUtils.isEmpty(folderTrashGroup.getFolderName())) {
                            HwLog2.errorLog("FolderConverter", "isScreenShot(): albumPath is null.");
                        } else {
                            if ("Pictures/Screenshots".equalsIgnoreCase(folderTrashGroup.getFolderName())) {
                                isScreenshot = true;
                            }
                        }
                        if (isScreenshot) {
                            return folderTrashGroup;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The mask test needs every scanMask bit in the finish type. Example: scanMask 6 with finish
     * type 7 gives 7 & 6 = 6 and proceeds; with finish type 3 it gives 2 and returns. The flag is
     * set before the group lookup, so a call that then finds no group or no callback still blocks
     * later calls.
     */
    @Override
    public final void dispatchUpdate() {
        ScanResult2 scanResult = getScanResult();
        if (scanResult == null) {
            return;
        }
        long completedMask = scanResult.getFinishType();
        if (((AtomicBoolean) this.dispatchingLazy.getValue()).get() || (completedMask & this.scanMask) != this.scanMask) {
            return;
        }
        ((AtomicBoolean) this.dispatchingLazy.getValue()).set(true);
        TrashGroup trashGroupFindScreenshotFolder;
        // State 8 reports the screenshots folder found in group 128; any other state reports the
        // whole group stored under scanMask.
        if (this.scanState == 8) {
            trashGroupFindScreenshotFolder = findScreenshotFolder();
        } else {
            ScanResult2 currentResult = getScanResult();
            if (currentResult == null) {
                return;
            }
            trashGroupFindScreenshotFolder = currentResult.getTrashGroup(this.scanMask);
        }
        if (trashGroupFindScreenshotFolder == null) {
            return;
        }
        ScanCallback callback = (ScanCallback) this.scanCallbackLazy.getValue();
        if (callback == null) {
            return;
        }
        // Sends the current state together with the group's item count and total size.
        callback.onUpdate(this.scanState, trashGroupFindScreenshotFolder.getTrashCount(), trashGroupFindScreenshotFolder.getTrashSize());
    }
}
