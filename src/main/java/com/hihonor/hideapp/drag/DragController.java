/*
 * Drives an icon drag in the hidden-app page grid. handleMoveEvent moves the floating DragView
 * with the finger, turns pages when the finger rests in an edge zone, and reorders the adapter's
 * list when the dragged icon overlaps another icon far enough in its direction of travel. dragInfo
 * holds the floating view and two DropObjects, previous and next, that track the slot the dragged
 * item now occupies; both are rewritten after each reorder. Edge paging is a delayed
 * ScrollRunnable on handler, tracked by scrollState and the fragment's scrollAreaEntered flag, and
 * it replays the last point through handleMoveEvent. At drop, updateDragPosition should run before
 * animateDropToTarget, because the animation's offsets come from the touch offsets it records.
 */
package com.hihonor.hideapp.drag;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.hideapp.adapter.UserCardViewNewListAdapter;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.hideapp.ui.pager.PagerLayoutManager;
import com.hihonor.systemmanager.R;
import app.animation.AnimatorCleanupListener;
import app.animation.ScaleAnimationHelper;
import app.hideapp.bean.AppInfo2;
import app.check.ProfileUtils;
import app.dispatch3.TaskRunnable;
import drag.model.DragObserver;
import drop.DropTarget;
import drag.model.DragScroller;
import drag.model.DragState;
import drag.model.DropObject;
import app.hideicon.HideAppFragment;
import hideapp.util.CubicBezierInterpolator;
import app.log2.Logger2;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 拖拽控制
 *
 */
public final class DragController {
    /**
     * Duration in milliseconds of both translation animators in the drop animation.
     */
    private static final int ANIM_TIME = 400;

    private static final String TAG = "DragController";

    /**
     * animateDropToTarget does nothing unless this is true, and it clears it, so each drop is
     * animated and reported once.
     */
    public boolean dropPending;

    /**
     * Copy-on-write, so a listener may add or remove listeners while onDragMove or onDragEnd is
     * being dispatched without disturbing the loop.
     */
    public final CopyOnWriteArrayList<DragListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 拖动边缘
     */
    public int scrollZone;

    /**
     * 0 while no page turn is armed, 1 after the finger entered an edge zone and a ScrollRunnable
     * may be pending; leaving the zone or running ScrollRunnable puts it back to 0.
     */
    public int scrollState;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the controller; the scroll runnable is posted to and removed from it.
     */
    public Handler handler;

    /**
     * Source of the drag layer, the fragment, its pager and the list adapter used during a drag.
     */
    public HideAppIconActivity activity;

    /**
     * Cast to HideAppFragment wherever it is used, so the edge paging code needs the object
     * assigned here to be that fragment type.
     */
    public DragScroller scroller;

    /**
     * Current drag: the floating dragView plus the previous and next slots; handleMoveEvent reads
     * previous and next whenever dragView is set.
     */
    public DragState dragInfo;

    /**
     * Floating view position captured by updateDragPosition; animateDropToTarget subtracts it from
     * the target slot to get the distance left to travel.
     */
    public int touchOffsetX;

    public int touchOffsetY;

    /**
     * Path length in pixels walked by the finger since the last page turn; compared with the
     * window touch slop to choose the page-turn delay, and zeroed by ScrollRunnable.
     */
    public int moveDistance;


    /**
     * Touch-down point; the straight-line distance from it decides when onDragMove is sent.
     */
    public int downX;

    public int downY;

    /**
     * Last point that passed the more-than-one-pixel move filter; ScrollRunnable replays it
     * through handleMoveEvent.
     */
    public int lastX;

    public int lastY;

    /**
     * One reusable runnable, so removing its callbacks before each post keeps at most one page
     * turn queued.
     */
    public ScrollRunnable scrollRunnable = new ScrollRunnable();

    /**
     * 上次页面
     */
    public int lastPage;

    /**
     * Scratch rect that clampToVisible fills with the drag layer's visible area.
     */
    public final Rect localRect = new Rect();

    /**
     * 本地点
     */
    public final int[] localPoint = new int[2];

    /**
     * Previous raw touch point used to sum moveDistance; it starts at (0,0), so the first move
     * adds its distance from the origin.
     */
    public final int[] lastTouch = new int[2];

    public final Rect tempRect = new Rect();

    /**
     * Notified through onDragEnd by updateDragPosition.
     */
    public final ArrayList<DragObserver> dragObservers = new ArrayList<>();

    /**
     * Areas that take drops. The drag layer looks for the long-pressed icon inside them.
     */
    public final ArrayList<DropTarget> dropTargets = new ArrayList<>();

    /**
     * Running drop animator sets; each AnimatorCleanupListener is handed this list together with
     * its own set.
     */
    public ArrayList animatorSets = new ArrayList<>();

    /**
     * Candidate slots the dragged icon overlaps, kept sorted by ascending squared center distance;
     * created on first use and reused across moves.
     */
    public ArrayList<DropObject> swapTargets;

    /**
     * Squared distances parallel to swapTargets, index for index, used only to find each new
     * candidate's sorted position.
     */
    public ArrayList<Integer> swapTargetDistances;

    /**
     * Reads the edge zone width in pixels from resources; the Handler created here needs a thread
     * with a Looper.
     */
    public DragController(@NonNull HideAppIconActivity activity) {
        this.activity = activity;
        handler = new Handler();
        this.scrollZone = activity.getResources().getDimensionPixelSize(R.dimen.custom_scroll_zone);
    }

    /**
     * Captures the floating view's current X and Y as touch offsets, then passes the whole drag
     * state to each observer's onDragEnd.
     */
    public final void updateDragPosition() {
        touchOffsetX = (int) dragInfo.dragView.getX();
        touchOffsetY = (int) dragInfo.dragView.getY();
        for (int i = 0; i < dragObservers.size(); i++) {
            dragObservers.get(i).onDragEnd(dragInfo);
        }
    }

    /**
     * Animates the floating view from where it was captured to the previous slot, then notifies
     * listeners of the drag end; dropPending limits this to once per drop.
     */
    public final void animateDropToTarget() {
        if (dropPending) {
            dropPending = false;
            if (dragInfo.dragView != null) {
                DropObject target = dragInfo.previous;
                final View draggingView = dragInfo.dragView;
                // Distance still to travel. Example: target.start 300 and touchOffsetX 250 give
                // deltaX 50, so translationX animates to 50 more than its current value.
                float deltaX = target.start - touchOffsetX;
                float deltaY = target.top - touchOffsetY;
                ArrayList animators = animatorSets;
                TaskRunnable taskRunnable = new TaskRunnable(3, this);
                ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(draggingView, "translationX",
                        new float[]{draggingView.getTranslationX() + deltaX});
                transXAnimator.setDuration(ANIM_TIME);
                CubicBezierInterpolator interpolator = ScaleAnimationHelper.interpolator;
                transXAnimator.setInterpolator(interpolator);
                ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(draggingView, "translationY",
                        new float[]{draggingView.getTranslationY() + deltaY});
                transYAnimator.setDuration(ANIM_TIME);
                transYAnimator.setInterpolator(interpolator);
                AnimatorSet animatorSet = new AnimatorSet();
                // Both axes share the 400 ms duration and the interpolator, so the view travels
                // along a straight line to the slot.
                animatorSet.playTogether(transXAnimator, transYAnimator);
                AnimatorCleanupListener listener = new AnimatorCleanupListener(taskRunnable,
                        animators, animatorSet);
                animatorSet.addListener(listener);
                animatorSet.start();
                if (animators != null) {
                    animators.add(animatorSet);
                }
            }
            // Sent even when dragView is null, as long as a drop was pending.
            for (DragListener listener : listeners) {
                listener.onDragEnd();
            }
        }
    }

    /**
     * Handles one move point: positions the floating view, arms or cancels edge paging, fires
     * onDragMove past 48 px, and when the point really changed, reorders the list toward the slot
     * the icon overlaps best. While the list awaits layout or the pager is scrolling, only a debug
     * log runs, so child positions read below match what is on screen.
     */
    public final void handleMoveEvent(int x, int y) {
        HideAppFragment foldableFragment = activity.hideAppFragment;
        int currentPage = -1;
        if (foldableFragment != null && foldableFragment.appListView != null
                && !foldableFragment.appListView.isLayoutRequested()) {
            PagerLayoutManager manager = foldableFragment.pagerLayoutManager;
            boolean isScrolling = (manager != null ? manager.scrollState : 0) != 0;
            if (!isScrolling) {
                PagerLayoutManager pagerLayoutManager = foldableFragment.pagerLayoutManager;
                if (pagerLayoutManager != null) {
                    currentPage = pagerLayoutManager.currentPage;
                }
                // lastPage starts at 0, so a first move on any other page also counts as a page
                // change; after a move seen without a pager layout manager it is -1 and no change
                // is reported.
                boolean changePage = currentPage != lastPage && lastPage > -1;
                Logger2.logDebug(TAG, "currentPage :" + currentPage
                        + " mLastPage=" + lastPage);
                // Moves of at most one pixel on both axes without a page change skip positioning
                // and swapping, but still feed edge paging and onDragMove.
                boolean needUpdate = Math.abs(x - lastX) > 1 || Math.abs(y - lastY) > 1
                        || changePage;
                if (needUpdate) {
                    lastX = x;
                    lastY = y;
                    lastPage = currentPage;
                }
                DragState dragState = dragInfo;
                if (dragState != null && dragState.dragView != null) {
                    DragView dragView = dragState.dragView;
                    if (needUpdate) {
                        // The new translation is the touch point shifted by the drag view's
                        // offsetX/offsetY and startX/startY.
                        float dx = x - dragView.offsetX + dragView.startX;
                        float dy = y - dragView.offsetY + dragView.startY;
                        // In left-to-right layouts the view may leave the drag layer by at most
                        // 80% of its size. Example: view width 100 and layer width 1000 clamp dx
                        // to -80..980. RTL layouts are not clamped.
                        if (!dragView.isRtl) {
                            dx = Math.min(Math.max(-dragView.getWidth() * 0.8f, dx),
                                    dragView.dragLayer.getWidth() - dragView.getWidth() * 0.2f);
                            dy = Math.min(Math.max(-dragView.getHeight() * 0.8f, dy),
                                    dragView.dragLayer.getHeight() - dragView.getHeight() * 0.2f);
                        }
                        dragView.setTranslationX(dx);
                        dragView.setTranslationY(dy);
                    }
                    // The distance from the previous raw point is added on every call, even when
                    // needUpdate is false.
                    double onceMoveDistance = Math.sqrt(
                            Math.pow(lastTouch[0] - x, 2.0)
                                    + Math.pow(lastTouch[1] - y, 2.0));
                    moveDistance += onceMoveDistance;
                    lastTouch[0] = x;
                    lastTouch[1] = y;
                    if (scroller == null) {
                        Logger2.logError(TAG, "doPageChangeAction mDragScroller is null.");
                    } else {
                        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
                        //移动距离小于触摸阈值时，延迟更久再翻页
                        int scrollDelay = moveDistance < slop ? 700 : 500;
                        // The left zone wins if both apply; direction 0 means the previous page
                        // and 1 the next, matching ScrollRunnable.
                        boolean isLeftScroll = x < scrollZone;
                        boolean isRightScroll = !isLeftScroll
                                && x > activity.dragLayer.getWidth() - scrollZone;
                        int direction = isLeftScroll ? 0 : 1;
                        if (isLeftScroll || isRightScroll) {
                            // Only the first move into a zone arms a page turn; later moves in the
                            // zone while scrollState is 1 change nothing, so the pending delay is
                            // not restarted.
                            if (scrollState == 0) {
                                ProfileUtils.logKeyValue("actionScroll 11  direction= ", direction,
                                        "DragController");
                                scrollState = 1;
                                HideAppFragment fragment = (HideAppFragment) scroller;
                                PagerLayoutManager scrollManager = fragment.pagerLayoutManager;
                                boolean onEnterScrollArea;
                                if (scrollManager != null) {
                                    fragment.scrollAreaEntered = true;
                                    // The target page must exist: 0 up to pageCount-1, or up to
                                    // pageCount when hasPartialPage adds one page. Example:
                                    // currentPage 0 moving left gives -1, so no turn.
                                    int targetPage = scrollManager.currentPage + (direction == 0 ? -1 : 1);
                                    ProfileUtils.logKeyValue("onEnterScrollArea page is ", targetPage,
                                            "HideAppFragment-1");
                                    if (targetPage >= 0) {
                                        PagerLayoutManager pageManager = fragment.pagerLayoutManager;
                                        int pageLimit = pageManager.hasPartialPage
                                                ? pageManager.pageCount + 1 : pageManager.pageCount;
                                        onEnterScrollArea = targetPage < pageLimit;
                                    } else {
                                        onEnterScrollArea = false;
                                    }
                                } else {
                                    onEnterScrollArea = false;
                                }
                                if (onEnterScrollArea) {
                                    Logger2.logInfo(TAG, "actionScroll 22  onEnterScrollArea= ");
                                    // Reposting replaces any earlier pending turn and restarts its
                                    // delay.
                                    if (scrollRunnable != null) {
                                        handler.removeCallbacks(scrollRunnable);
                                        scrollRunnable.direction = direction;
                                        handler.postDelayed(scrollRunnable, scrollDelay);
                                    }
                                } else if (scrollState == 1) {
                                    scrollState = 0;
                                    scrollRunnable.direction = 1;
                                    handler.removeCallbacks(scrollRunnable);
                                    ((HideAppFragment) scroller).scrollAreaEntered = false;
                                }
                            }
                        } else if (scrollState == 1) {
                            // The finger left both zones while armed: cancel any pending turn and
                            // clear scrollAreaEntered, which ScrollRunnable checks before turning.
                            scrollState = 0;
                            scrollRunnable.direction = 1;
                            handler.removeCallbacks(scrollRunnable);
                            ((HideAppFragment) scroller).scrollAreaEntered = false;
                        }
                    }
                    // Measured from the down point, not along the path, so onDragMove fires on
                    // every move while the finger is more than 48 px away in a straight line.
                    double newMoveDistance = Math.hypot(x - downX, y - downY);
                    if (newMoveDistance > 48) {
                        for (DragListener listener : listeners) {
                            listener.onDragMove();
                        }
                    }
                    if (needUpdate) {
                        // The lists are reused across moves and cleared here.
                        if (swapTargets == null) {
                            swapTargets = new ArrayList<>();
                            swapTargetDistances = new ArrayList<>();
                        } else {
                            swapTargets.clear();
                            swapTargetDistances.clear();
                        }
                        DragView currentDragView = dragInfo.dragView;
                        ViewGroup appListView = activity.hideAppFragment.appListView;

                        DragView.ViewInfo viewInfo = currentDragView.viewInfo;
                        // Refreshes the dragged view's bounds and center from its current position
                        // so the overlap and distance tests below use this move's position.
                        if (viewInfo != null && viewInfo.dragView != null) {
                            viewInfo.start = (int) viewInfo.dragView.getX();
                            viewInfo.top = (int) viewInfo.dragView.getY();
                            viewInfo.end = viewInfo.start + viewInfo.dragView.getWidth();
                            viewInfo.bottom = viewInfo.top + viewInfo.dragView.getHeight();
                            viewInfo.centerX = (viewInfo.start + viewInfo.end) / 2;
                            viewInfo.centerY = (viewInfo.top + viewInfo.bottom) / 2;
                        }
                        // Its left and top are added to child positions to put them in the drag
                        // view's coordinates; when it is null, no candidates are collected and the
                        // empty check below returns.
                        Rect rect = activity.dragLayer.getListRect();
                        DropObject cannotSwapTarget = null;
                        if (rect != null) {
                            int childCount = appListView.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = appListView.getChildAt(i);
                                if (child == null) {
                                    continue;
                                }
                                // Only children whose left edge lies within the rect's horizontal
                                // span, edges included, are considered.
                                if (!(child.getLeft() < rect.left
                                        || child.getLeft() > rect.right)) {
                                    View appView = child.findViewById(R.id.app_image);
                                    if (appView != null) {
                                        // The icon's tag holds its list index as an Integer; a tag
                                        // of any other type would throw here.
                                        int currentIndex = (Integer) appView.getTag();
                                        if (currentIndex == dragInfo.previous.currentListIndex
                                                || currentIndex < 0) {
                                            //拖拽组件区域，不参与交换
                                            continue;
                                        }
                                        View appFrame = child.findViewById(
                                                R.id.launcher_app_frame);
                                        // Icon box in drag-layer coordinates: child left plus the
                                        // list offset plus half the spare width to center the
                                        // icon; the top adds the frame's and the icon's own tops.
                                        int viewStart = child.getLeft() + rect.left;
                                        viewStart += (child.getWidth() - appView.getWidth()) / 2;
                                        int viewTop = child.getTop() + rect.top;
                                        viewTop += appView.getTop();
                                        viewTop += appFrame.getTop();
                                        int viewEnd = viewStart + appView.getWidth();
                                        int viewBottom = viewTop + appView.getHeight();
                                        DragView.ViewInfo dragViewInfo = dragInfo.dragView.getViewInfo();
                                        // Touching edges count as overlap, since the tests use
                                        // strict greater-than and less-than.
                                        boolean intersects = dragViewInfo != null
                                                && !(viewStart > dragViewInfo.end
                                                || viewEnd < dragViewInfo.start
                                                || viewTop > dragViewInfo.bottom
                                                || viewBottom < dragViewInfo.top);
                                        if (intersects) {
                                            int curX = (viewStart + viewEnd) / 2;
                                            int curY = (viewTop + viewBottom) / 2;
                                            // Squared center distance, enough for ordering without
                                            // a root. Example: centers 30 px apart on x and 40 on
                                            // y give 2500.
                                            int distance = Math.abs(dragViewInfo.centerX - curX)
                                                    * Math.abs(dragViewInfo.centerX - curX)
                                                    + Math.abs(dragViewInfo.centerY - curY)
                                                    * Math.abs(dragViewInfo.centerY - curY);
                                            // Linear insertion keeps swapTargets sorted nearest
                                            // first; a new entry goes before existing entries with
                                            // equal distance.
                                            int index = 0;
                                            //排序的范围直接 find index
                                            while (index < swapTargets.size()
                                                    && distance > swapTargetDistances.get(index)) {
                                                ++index;
                                            }
                                            DropObject dropObject = new DropObject(
                                                    currentIndex,
                                                    viewStart, viewTop, viewEnd, viewBottom);
                                            swapTargets.add(index, dropObject);
                                            swapTargetDistances.add(index, distance);
                                        } else {
                                            Logger2.logInfo(TAG,
                                                    currentIndex
                                                            + ": updateSwapTargets  return");
                                        }
                                        // Overwritten for every qualifying child, overlapping or
                                        // not, so after the loop it is the last icon visited in
                                        // child order.
                                        cannotSwapTarget = new DropObject(currentIndex,
                                                viewStart, viewTop, viewEnd, viewBottom);
                                    }
                                }
                            }
                            //如果是在边缘上，直接（滑动完成）交换 左右的Item
                            if (changePage) {
                                //找到边缘上新的位置，直接跟边缘交换位置
                                swapTargets.clear();
                                // After a page change, the last visited icon replaces all
                                // candidates; if no icon qualified this is null, and the target
                                // check below then returns early.
                                swapTargets.add(0, cannotSwapTarget);
                            }
                        }
                        if (swapTargets.size() == 0) {
                            Logger2.logInfo(TAG, "swapIfNecessary swapTargets.size() == 0 : ");
                            return;
                        }
                        DropObject target = null;
                        // On a page change the single candidate is taken as is; otherwise
                        // candidates are scored by how far the dragged icon has passed them in its
                        // direction of travel.
                        if (changePage) {
                            target = swapTargets.get(0);
                        } else {
                            DragView.ViewInfo dragViewInfo = dragInfo.dragView.getViewInfo();
                            int x1 = dragViewInfo.start;
                            int y1 = dragViewInfo.top;
                            // Direction of travel relative to the slot the item occupies now; an
                            // axis with zero offset is not scored.
                            int xOffset = x1 - dragInfo.previous.start;
                            int yOffset = y1 - dragInfo.previous.top;
                            int size = swapTargets.size();
                            Logger2.logDebug(TAG,
                                    "chooseDropTarget dx " + xOffset + "; dy " + yOffset);
                            int maxHit = -1;
                            for (int i = 0; i < size; i++) {
                                DropObject candidate = swapTargets.get(i);
                                Logger2.logDebug(TAG, i + "chooseDropTarget " + candidate);
                                // A candidate with exactly the previous slot's bounds but a
                                // different index passes the "beyond the current slot" tests
                                // below.
                                boolean badOverlap = candidate.end == dragInfo.previous.end
                                        && candidate.start == dragInfo.previous.start
                                        && candidate.top == dragInfo.previous.top
                                        && candidate.bottom == dragInfo.previous.bottom
                                        && candidate.currentListIndex
                                        != dragInfo.previous.currentListIndex;
                                DragView.ViewInfo horizontalInfo = dragInfo.dragView.getViewInfo();
                                // hit starts at the best score so far, so a candidate wins only
                                // with a strictly larger score, and on ties the nearer, earlier
                                // candidate stays.
                                int hit = maxHit;
                                // Moving right scores a candidate whose right edge is left of the
                                // dragged icon's right edge and right of the current slot's.
                                // Example: xOffset 40, candidate.end 500, dragged end 530 and
                                // previous.end 400 give hit 30.
                                if (xOffset > 0) {
                                    int delta = candidate.end - horizontalInfo.end;
                                    if (delta < 0 && (candidate.end > dragInfo.previous.end
                                            || badOverlap)) {
                                        if (Math.abs(delta) > hit) {
                                            hit = Math.abs(delta);
                                        }
                                    }
                                }
                                // Moving left mirrors this with start edges: the dragged icon's
                                // start must be left of the candidate's start, which must be left
                                // of the current slot's.
                                if (xOffset < 0) {
                                    int delta = candidate.start - horizontalInfo.start;
                                    if (delta > 0 && (candidate.start < dragInfo.previous.start
                                            || badOverlap)) {
                                        if (Math.abs(delta) > hit) {
                                            hit = Math.abs(delta);
                                        }
                                    }
                                }
                                DragView.ViewInfo verticalInfo = dragInfo.dragView.getViewInfo();
                                // Vertical tests use top edges when moving up and bottom edges
                                // when moving down, by the same rule; each candidate keeps its
                                // largest score over both axes.
                                if (yOffset < 0) {
                                    int delta = candidate.top - verticalInfo.top;
                                    if (delta > 0 && (candidate.top < dragInfo.previous.top
                                            || badOverlap)) {
                                        if (Math.abs(delta) > hit) {
                                            hit = Math.abs(delta);
                                        }
                                    }
                                }
                                if (yOffset > 0) {
                                    int delta = candidate.bottom - verticalInfo.bottom;
                                    if (delta < 0 && (candidate.bottom > dragInfo.previous.bottom
                                            || badOverlap)) {
                                        if (Math.abs(delta) > hit) {
                                            hit = Math.abs(delta);
                                        }
                                    }
                                }
                                if (hit > maxHit) {
                                    maxHit = hit;
                                    target = candidate;
                                }
                            }
                        }
                        // No candidate scored, or the page-change candidate was null: drop this
                        // round's lists and keep the current order.
                        if (target == null) {
                            swapTargets.clear();
                            swapTargetDistances.clear();
                            return;
                        }
                        Logger2.logInfo(TAG, "swapIfNecessary do wap target :" + target);
                        // DropObject.equals decides this; hitting the current slot again changes
                        // nothing.
                        if (!target.equals(dragInfo.previous)) {
                            UserCardViewNewListAdapter adapter = activity.hideAppFragment.adapter;
                            // The source is the slot the item occupies now according to next, so
                            // repeated moves keep moving the same item.
                            int source = dragInfo.next.currentListIndex;
                            int dest = target.currentListIndex;
                            ArrayList appList = adapter.items;
                            boolean updated;
                            // Both indexes must be valid for items and the adapter must allow
                            // updates; otherwise nothing moves and the slots keep their old
                            // values.
                            if (appList != null
                                    && !UserCardViewNewListAdapter.isInvalidIndex(source, appList)
                                    && !UserCardViewNewListAdapter.isInvalidIndex(dest, adapter.items)
                                    && adapter.isSafeToUpdate()) {
                                Logger2.logInfo("UserCardViewListAdapter",
                                        "onItemSwap from = " + source + " target=" + dest);
                                // Remove then insert is a move, not a swap: the items in between
                                // shift by one. Example: source 2 and dest 5 put the item at 5 and
                                // shift items 3..5 to 2..4.
                                AppInfo2 item = (AppInfo2) adapter.items.get(source);
                                adapter.items.remove(source);
                                adapter.items.add(dest, item);
                                ArrayList filteredList = adapter.snapshot;
                                // snapshot is moved the same way, but only when it exists and both
                                // indexes are valid for it.
                                if (filteredList != null
                                        && !UserCardViewNewListAdapter.isInvalidIndex(source, filteredList)
                                        && !UserCardViewNewListAdapter.isInvalidIndex(dest,
                                        adapter.snapshot)) {
                                    adapter.snapshot.remove(source);
                                    adapter.snapshot.add(dest, item);
                                }
                                adapter.notifyItemMoved(source, dest);
                                int min = Math.min(source, dest);
                                int max = Math.max(source, dest);
                                Logger2.logInfo("UserCardViewListAdapter",
                                        "onItemSwap start = " + min + " end=" + max);
                                // Rebinds every row whose position changed, with the update_index
                                // payload. Example: source 2 and dest 5 give start 2 and count 4.
                                adapter.notifyItemRangeChanged(min, max - min + 1, "update_index");
                                updated = true;
                            } else {
                                updated = false;
                            }
                            if (updated) {
                                // next and previous both take the target's index and bounds, so
                                // the next move measures travel from the new slot.
                                DropObject next = dragInfo.next;
                                next.currentListIndex = target.currentListIndex;
                                next.start = target.start;
                                next.end = target.end;
                                next.top = target.top;
                                next.bottom = target.bottom;
                                DropObject previous = dragInfo.previous;
                                previous.currentListIndex = target.currentListIndex;
                                previous.start = target.start;
                                previous.end = target.end;
                                previous.top = target.top;
                                previous.bottom = target.bottom;
                            }
                        }
                    }
                }
                // Reached after any handled move; the log below runs only when the list is
                // missing, awaiting layout, or the pager is scrolling.
                return;
            }
        }
        Logger2.logDebug(TAG, "handleMoveEvent fragment is dragging"
                + x
                + "; y " + y
                + "; " + lastPage);
    }

    //调整在可视化范围
    public final int[] clampToVisible(float rawX, float rawY) {
        // Clamps a point into the drag layer's visible area, inclusive on the left and top and one
        // pixel inside on the right and bottom. Example: a visible width of 0..1080 and rawX 1200
        // give 1079. Returns the shared localPoint array, which the next call overwrites, or null
        // without a drag layer.
        View view = activity.dragLayer;
        if (view == null) {
            return null;
        }
        view.getLocalVisibleRect(localRect);
        localPoint[0] = (int) Math.max(localRect.left,
                Math.min(rawX, localRect.right - 1));
        localPoint[1] = (int) Math.max(localRect.top,
                Math.min(rawY, localRect.bottom - 1));
        return localPoint;
    }

    /**
     * Callbacks for drag progress; this class sends onDragMove for moves beyond 48 px and
     * onDragEnd when a pending drop is animated.
     */
    public interface DragListener {
        void onDragAnimationEnd();

        void onDragMove();

        void onDragEnd();
    }

    /**
     * Runs after the edge-zone delay to turn one page in direction, then resets the edge state and
     * replays the last point.
     */
    public final class ScrollRunnable implements Runnable {
        public int direction;

        @Override
        public final void run() {
            // Does nothing without a scroller; the scroller is cast to HideAppFragment in both
            // branches.
            if (scroller != null) {
                Logger2.logInfo(TAG, "ScrollRunnable change page");
                if (direction == 0) {
                    HideAppFragment fragment = (HideAppFragment) scroller;
                    Logger2.logInfo("HideAppFragment-1", "scrollLeft ");
                    // The turn is skipped if scrollAreaEntered was cleared, for example when the
                    // finger left the zone before the delay ended.
                    if (fragment.scrollAreaEntered) {
                        PagerLayoutManager manager = fragment.pagerLayoutManager;
                        if (manager != null) {
                            manager.scrollToPage(manager.getCurrentPageIndex() - 1);
                        }
                    }
                } else {
                    HideAppFragment fragment = (HideAppFragment) scroller;
                    Logger2.logInfo("HideAppFragment-1", "scrollRight ");
                    if (fragment.scrollAreaEntered) {
                        PagerLayoutManager manager = fragment.pagerLayoutManager;
                        if (manager != null) {
                            manager.scrollToPage(manager.getCurrentPageIndex() + 1);
                        }
                    }
                }
                // Resetting scrollState and moveDistance lets the replayed move arm the next turn,
                // with the 700 ms delay until the finger again moves past the slop.
                scrollState = 0;
                moveDistance = 0;
                ((HideAppFragment) scroller).scrollAreaEntered = false;
                // If the pager is still scrolling from this turn, the replay only logs and
                // returns.
                handleMoveEvent(lastX, lastY);
            }
        }
    }
}
