/*
 * Adds slide-to-select over a RecyclerView whose rows carry a checkbox. itemTouchListener passes
 * each intercepted touch to handleTouch. handleTouch runs a small state machine: on down it
 * records the start point and a target check state. A mostly vertical move locks the gesture as a
 * scroll. A horizontal move past 60 px starts a slide. During a slide, syncCheckbox clicks the row
 * under the finger until that row's box matches the target.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Fragment;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.TouchDispatchListener;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.LinkedHashMap;

public class SlideSelectFragment extends Fragment {
    public static final int NONE = 0;
    public LinkedHashMap selectedMap;
    /**
     * 0 means the gesture is undecided, 1 a horizontal slide that selects, and 2 a vertical scroll
     * that selects nothing. NONE stands for 0.
     */
    public int slideState;
    public PointF startPoint;
    /**
     * The check state that rows touched during a slide are driven to. It is the opposite of the
     * box under the initial touch.
     */
    public boolean targetChecked;
    public final RecyclerView.SimpleOnItemTouchListener itemTouchListener;
    public final TouchDispatchListener autoScroller;

    public SlideSelectFragment() {
        this.itemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                SlideSelectFragment.this.handleTouch(recyclerView, motionEvent);
                // Events are taken from the children only while sliding, so during a scroll or
                // before a decision the rows still get their touches.
                return SlideSelectFragment.this.slideState == 1;
            }
        };
        this.autoScroller = new TouchDispatchListener(0, this);
        this.selectedMap = new LinkedHashMap<>();
        this.startPoint = new PointF();
    }

    public void clearSelection() {
        this.selectedMap.clear();
    }

    public final void syncCheckbox(RecyclerView recyclerView, MotionEvent motionEvent) {
        View itemView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (itemView != null) {
            CompoundButton compoundButton = (HwCheckBox) itemView.findViewById(R.id.checkbox);
            boolean matchesTarget = false;
            // A row with no checkbox never matches, so its checkbox_area is clicked on every move
            // over it.
            if (compoundButton != null && compoundButton.isChecked() == this.targetChecked) {
                matchesTarget = true;
            }
            if (!matchesTarget) {
                View checkboxArea = itemView.findViewById(R.id.checkbox_area);
                if (checkboxArea != null) {
                    // Performing a click runs the area's own click handler rather than setting the
                    // box directly. Each later move over the same row sees the new state and stops
                    // clicking.
                    checkboxArea.performClick();
                }
            }
        }
    }

    public final void handleTouch(RecyclerView recyclerView, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.slideState = 0;
            this.startPoint.set(motionEvent.getX(), motionEvent.getY());
            View itemView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            boolean newTarget = false;
            if (itemView != null) {
                itemView.getId();
                CompoundButton compoundButton = (HwCheckBox) itemView.findViewById(R.id.checkbox);
                if (compoundButton != null) {
                    // With no row or no checkbox under the finger, the target is unchecked.
                    newTarget = !compoundButton.isChecked();
                }
            }
            this.targetChecked = newTarget;
        } else if (actionMasked != MotionEvent.ACTION_MOVE) {
            this.startPoint = new PointF();
            this.slideState = 0;
            this.targetChecked = false;
        } else {
            int state = this.slideState;
            if (state != 1) {
                if (state != 2) {
                    // The vertical test runs first while undecided. For example, from (100,100): a
                    // move to (130,110) stays undecided, while a move to (170,115) has dx 70 > 60
                    // and starts a slide.
                    if (Math.abs(motionEvent.getY() - this.startPoint.y) > Math.abs(motionEvent.getX() - this.startPoint.x)) {
                        this.slideState = 2;
                        return;
                    } else if (Math.abs(motionEvent.getX() - this.startPoint.x) > 60.0F) {
                        this.slideState = 1;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Only reached while sliding, including the move that just started the slide.
            syncCheckbox(recyclerView, motionEvent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Selection does not outlive the view.
        clearSelection();
    }
}
