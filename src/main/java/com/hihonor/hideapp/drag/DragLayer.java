/*
 * Lets the user drag app icons: touch events go to a drag controller once one is set, and a long
 * press becomes a long click on the app icon under the finger. Without a controller, touches are
 * handled as in a plain FrameLayout. While the controller's dropPending flag is set, the layer
 * intercepts the gesture and passes it to the controller. The controller first clamps each
 * position to the visible area. Down records the start point and may arm an edge-scroll runnable,
 * move updates the drag, and up or cancel animates the drop. A gesture detector built on attach
 * drives the nested long-press listener, which only reacts to the pointer tracked in
 * activePointerId by onInterceptTouchEvent.
 */
package com.hihonor.hideapp.drag;

import app.helper.LogUtil;
import app.log.HwLog2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.hideapp.ui.pager.PagerLayoutManager;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;

import drop.DropTarget;

public class DragLayer extends FrameLayout {
    public HideAppIconActivity activity;
    public GestureDetectorCompat gestureDetector;
    public LongPressListener gestureListener;
    public DragController dragController;
    public DragView dragView;
    /**
     * Reused buffer for getLocationInWindow, so updateListRect allocates nothing per call.
     */
    public final int[] windowLocation = new int[2];
    /**
     * Bounds of the main list in window coordinates, rewritten in place by updateListRect;
     * getListRect returns this same instance.
     */
    public final Rect listRect = new Rect();
    /**
     * Pointer the long-press listener reacts to; -1 means none and is set again when the tracked
     * pointer lifts.
     */
    public int activePointerId = -1;

    public DragLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // For any other context, activity stays null, yet onAttachedToWindow and the long-press
        // listener read it.
        if (context instanceof HideAppIconActivity) {
            activity = (HideAppIconActivity) context;
        }
    }

    /**
     * Example: a list at window location (0, 200) sized 1080x1600 gives listRect (0, 200, 1080,
     * 1800).
     */
    public final void updateListRect() {
        View listView = findViewById(R.id.main);
        if (listView != null) {
            listView.getLocationInWindow(windowLocation);
            listRect.left = windowLocation[0];
            listRect.right = listRect.left + listView.getWidth();
            listRect.top = windowLocation[1];
            listRect.bottom = listRect.top + listView.getHeight();
            HwLog2.debugLog("DragLayer", new StringBuilder().append("list location is ").append(listRect).toString());
        }
    }

    @Override
    public final void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
    }

    /**
     * Gets the list rect.
     *
     * @return the list rect
     */
    public Rect getListRect() {
        return listRect;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh listener and detector are built on each attach; both touch methods use the
        // detector only after dragController is set.
        gestureListener = new LongPressListener();
        gestureDetector = new GestureDetectorCompat(activity, gestureListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gestureListener != null) {
            gestureListener = null;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        HwLog2.infoLog("DragLayer", new StringBuilder().append("onInterceptTouchEvent ev=.").append(ev.getAction()).toString());
        if (dragController == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Every event is fed to the detector here, even ones a child will consume, so its
        // long-press timer sees the whole gesture.
        gestureDetector.onTouchEvent(ev); // call onLongPress()
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first finger down becomes the tracked pointer; a later ACTION_POINTER_DOWN
                // replaces it.
                activePointerId = ev.getPointerId(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (ev.getAction() == MotionEvent.ACTION_UP && dragView != null) {
                    dragView.resetScale();
                }
                // Tracking clears only when the pointer that ends is the tracked one.
                int index = ev.getActionIndex();
                int pointerId = ev.getPointerId(index);
                if (pointerId == activePointerId) {
                    activePointerId = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Track the pointer that just went down
                activePointerId = ev.getPointerId(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getAction() == MotionEvent.ACTION_UP && dragView != null) {
                    dragView.resetScale();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getAction() == MotionEvent.ACTION_UP && dragView != null) {
                    dragView.resetScale();
                }
                // Lifting the tracked secondary pointer clears tracking, so no long press fires
                // until another pointer goes down.
                int pointerIndex = ev.getActionIndex();
                int releasedPointerId = ev.getPointerId(pointerIndex);
                if (releasedPointerId == activePointerId) {
                    activePointerId = -1;
                }
                break;
        }
        int action = ev.getAction();
        // A null result from clampToVisible skips both recording the down point and interception.
        int[] position = dragController.clampToVisible(ev.getX(), ev.getY());
        boolean isIntercepted = false;
        if (position == null) {
            HwLog2.warnLog("DragController", "onInterceptTouchEvent position is null.");
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                dragController.downX = position[0];
                dragController.downY = position[1];
            }
            // Interception follows dropPending: while a drop is pending, the rest of the gesture
            // goes to onTouchEvent instead of the children.
            isIntercepted = dragController.dropPending;
        }
        return isIntercepted || super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        HwLog2.infoLog("DragLayer", new StringBuilder().append("onTouchEvent ev=.").append(ev.getAction()).toString());
        if (dragController == null) {
            return super.onTouchEvent(ev);
        }
        // Once the layer has intercepted, events reach only this method, so the detector must be
        // fed here as well.
        gestureDetector.onTouchEvent(ev);
        boolean isHandled = false;
        if (dragController.dropPending) {
            int action = ev.getAction();
            int[] position = dragController.clampToVisible(ev.getX(), ev.getY());
            if (position == null) {
                HwLog2.warnLog("DragController", "onTouchEvent dragLayerPos.");
            } else {
                int x = position[0];
                int y = position[1];
                // The unmasked action is switched on, so secondary pointer down and up events
                // carry an index and fall to default.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dragController.downX = x;
                        dragController.downY = y;
                        // A touch inside the left or right edge zone posts the delayed edge runnable
                        if (x >= dragController.scrollZone
                            && x <= dragController.activity.dragLayer.getWidth() - dragController.scrollZone) {
                            // Example: width 1080 and scrollZone 100 give a middle band of 100 to
                            // 980; x = 500 lands here with state 0, while x = 50 or 1000 takes the
                            // else branch.
                            dragController.scrollState = 0;
                        } else {
                            dragController.scrollState = 1;
                            dragController.handler.postDelayed(dragController.scrollRunnable, 500L);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The final position is applied before the pending edge runnable is
                        // removed, so the drag ends exactly where the finger lifted.
                        dragController.handleMoveEvent(x, y);
                        dragController.handler.removeCallbacks(dragController.scrollRunnable);
                        if (dragController.dropPending) {
                            DragView draggedView = dragController.dragInfo.dragView;
                            if (draggedView != null) {
                                draggedView.resetScale();
                                dragController.updateDragPosition();
                            }
                        }
                        // Up and cancel both end with the drop animation; only up first applies
                        // the last move and resets the scale.
                        dragController.animateDropToTarget();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragController.handleMoveEvent(x, y);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragController.animateDropToTarget();
                        break;
                    default:
                        break;
                }
                // Any event with a valid position while a drop is pending counts as consumed,
                // including those that fall to default.
                isHandled = true;
            }
        }
        return isHandled || super.onTouchEvent(ev);
    }

    /**
     * Sets drag controller.
     *
     * @param dragController the drag controller
     */
    public void setDragController(@NonNull DragController dragController) {
        this.dragController = dragController;
    }

    /**
     * Turns a long press into performLongClick on the app_image view under the tracked pointer,
     * found by hit-testing the controller's drop targets against the app list's children.
     */
    public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final void onLongPress(MotionEvent e) {
            if (dragController == null) {
                return;
            }
            PagerLayoutManager layoutManager = activity.hideAppFragment.pagerLayoutManager;
            // A null layout manager counts as idle; any nonzero scrollState means the list is
            // moving and the press is ignored.
            if ((layoutManager != null ? layoutManager.scrollState : 0) != 0) {
                HwLog2.infoLog("DragLayer", "onLongPress list is moving, don't react it.");
                return;
            }
            // Only the first pointer may trigger, and only while it is still the tracked one;
            // after an up, activePointerId is -1 and nothing matches.
            final int pointerId = e.getPointerId(0);
            if (pointerId == activePointerId) {
                int pointerIndex = e.findPointerIndex(activePointerId);
                int[] position = dragController.clampToVisible((int) e.getX(pointerIndex),
                    (int) e.getY(pointerIndex));
                View longClickView = null;
                if (position == null) {
                    HwLog2.warnLog("DragController", "findLongClickView position is invalid.");
                } else {
                    // Refreshes the cached list bounds so they are current before targets are
                    // hit-tested.
                    dragController.activity.dragLayer.updateListRect();
                    HwLog2.debugLog("DragController", new StringBuilder().append("findLongClickView ")
                        .append(position[0]).append("; ").append(position[1]).toString());
                    Rect targetRect = dragController.tempRect;
                    ArrayList<DropTarget> dropTargets = dragController.dropTargets;
                    targetLoop:
                    for (int targetIndex = dropTargets.size() - 1; targetIndex >= 0; targetIndex--) {
                        DropTarget dropTarget = dropTargets.get(targetIndex);
                        dropTarget.getHitRect(targetRect);
                        if (dropTarget.contains(position[0], position[1])) {
                            int x = position[0];
                            int y = position[1];
                            ViewGroup container = dragController.activity.hideAppFragment.appListView;
                            int childCount = container.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = container.getChildAt(i);
                                // A child is examined only if its left edge lies within the target
                                // rect's horizontal span.
                                if (child != null && child.getLeft() >= targetRect.left
                                    && child.getLeft() <= targetRect.right) {
                                    longClickView = child.findViewById(R.id.app_image);
                                    if (longClickView != null) {
                                        // Example: target at (0, 100), child at (200, 0), image at
                                        // (10, 5) sized 80x80 gives bounds 210..290 by 105..185,
                                        // so point (250, 150) is a hit.
                                        int left = targetRect.left + child.getLeft() + longClickView.getLeft();
                                        int top = targetRect.top + child.getTop() + longClickView.getTop();
                                        int right = left + longClickView.getWidth();
                                        int bottom = top + longClickView.getHeight();
                                        HwLog2.debugLog("DragController", i + ": real position left " + left + "; right "
                                            + right + "; top " + top + "; bottom " + bottom);
                                        // Strict comparisons, so a point exactly on the icon's
                                        // edge does not count.
                                        if (x > left && x < right && y > top && y < bottom) {
                                            continue targetLoop;
                                        }
                                    }
                                }
                            }
                            // No child icon held the point, so this containing target yields
                            // nothing.
                            longClickView = null;
                        }
                    }
                }
                if (longClickView != null) {
                    longClickView.performLongClick();
                }
            }
        }
    }
}
