/*
 * One touch-listener class serves four unrelated targets, chosen by kind. Kind 0 forwards list
 * touches to a SlideSelectFragment, kind 1 runs a pull-to-refresh gesture for a
 * RefreshChunkBuilder, and kind 2 and every other kind hand the event to static helpers on
 * HnHorizontalProgressChart and HwSpringChainManager. For kind 1, state lives on the builder
 * between events: chunkType holds the last consumed raw Y or -1, pullDistance counts moves made
 * with the list at its top, touchStartY accumulates the pull, and isTouching marks an active pull.
 * Moves resize the chunk's container and update its text and arrow, and other non-down actions
 * animate it shut.
 */
package app.photo;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.TintHeightUpdater;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.SlideSelectFragment;
import com.hihonor.uikit.hnprogresschart.widget.HnHorizontalProgressChart;
import com.hihonor.uikit.hwscrollview.widget.springchain.HwSpringChainManager;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import kotlin.jvm.internal.Intrinsics;
import evmelix.chunk.RefreshAnimatorListener;
import evmelix.chunk.RefreshChunk;
import evmelix.chunk.RefreshChunkBuilder;

public final class TouchDispatchListener implements View.OnTouchListener {
    public final int kind;

    public final Object target;

    public TouchDispatchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.kind) {
            case 0:
                SlideSelectFragment fragment = (SlideSelectFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only RecyclerView touches are handled; any other view is logged and the event is
                // not consumed.
                if (!(view instanceof RecyclerView)) {
                    HwLog2.warnLog("SlideSelectUtils", "view is not RecyclerView");
                } else {
                    Intrinsics.checkNotNullExpressionValue(event, "event");
                    fragment.handleTouch((RecyclerView) view, event);
                    // The event is consumed only while the fragment's slideState is 1 after
                    // handleTouch; otherwise false lets the list scroll normally.
                    if (fragment.slideState == 1) {
                        return true;
                    }
                }
                return false;
            case 1:
                RefreshChunkBuilder builder = (RefreshChunkBuilder) this.target;
                Intrinsics.checkNotNullParameter(builder, "this$0");
                if (view instanceof HwRecyclerView) {
                    // A chunkType of -1 means there is no reference Y yet, so the first event of a
                    // gesture records its raw Y and clears the at-top move counter.
                    if (builder.chunkType == -1) {
                        builder.chunkType = (int) event.getRawY();
                        builder.pullDistance = 0;
                    }
                    int action = event.getAction();
                    // ACTION_DOWN is ignored; the pull is tracked from the moves that follow
                    if (action != 0) {
                        // Any action other than down or move, such as up or cancel, ends the
                        // gesture here.
                        if (action != 2) {
                            if (builder.isTouching) {
                                RefreshChunk chunk = builder.refreshChunk;
                                if (chunk == null) {
                                    // refreshChunk must be set before touches arrive; otherwise
                                    // this throws, naming the property chunk.
                                    Intrinsics.throwUninitializedPropertyAccessException("chunk");
                                    throw null;
                                }
                                ViewGroup.LayoutParams layoutParams = chunk.container.getLayoutParams();
                                int pullHeight = layoutParams != null ? layoutParams.height : 0;
                                // Refresh fires only when the pulled height reached
                                // minPullDistance, nothing in the holder is visible, the chunk is
                                // not already refreshing, and the container is visible; all of
                                // this is decided before the height starts animating.
                                boolean enableRefresh = pullHeight >= chunk.minPullDistance && chunk.holder.isNoneVisible() && chunk.currentState != 2 && chunk.container.getVisibility() == View.VISIBLE;
                                // The container shrinks from its current height to 0 over 300 ms,
                                // and RefreshAnimatorListener receives the refresh decision made
                                // above.
                                ValueAnimator ofInt = ValueAnimator.ofInt(chunk.container.getLayoutParams().height, 0);
                                ofInt.setDuration(300L);
                                ofInt.addUpdateListener(new TintHeightUpdater(2, chunk));
                                ofInt.addListener(new RefreshAnimatorListener(enableRefresh, chunk));
                                ofInt.setInterpolator(new AccelerateDecelerateInterpolator());
                                ofInt.start();
                            }
                            builder.touchStartY = 0;
                            builder.isTouching = false;
                            // Clearing the reference to -1 makes the next gesture take a fresh
                            // starting Y.
                            builder.chunkType = -1;
                        } else if (builder.isTouching) {
                            // The header grows half as far as the finger moves: a 40 px drag adds
                            // 20 to touchStartY. The int cast truncates toward zero, and the
                            // unused remainder carries over to the next move.
                            int rawY = (int) ((event.getRawY() - builder.chunkType) * 0.5f);
                            builder.chunkType += rawY * 2;
                            builder.touchStartY += rawY;
                            RefreshChunk chunk = builder.refreshChunk;
                            if (chunk == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("chunk");
                                throw null;
                            }
                            // The pull is capped at maxPullDistance before scaling: with a maximum
                            // of 300 and a touchStartY of 500, min is 300 and the fraction passed
                            // on is 1.0.
                            int min = Math.min(chunk.maxPullDistance, builder.touchStartY);
                            // Dragging back up past the start makes touchStartY negative, and then
                            // the height is left unchanged; with a chunkType of 200 and a raw Y of
                            // 170, the step adds -15.
                            if (min >= 0) {
                                float maxDistance = chunk.maxPullDistance;
                                // The interpolator reshapes the linear fraction; with a maximum of
                                // 300 and a pull of 150, it is asked for 0.5 and its result is
                                // multiplied by 300.
                                int height = (int) (chunk.interpolator.getInterpolation(min / maxDistance) * maxDistance);
                                View container = chunk.container;
                                ViewGroup.LayoutParams params = container.getLayoutParams();
                                if (params != null) {
                                    params.height = height;
                                }
                                container.setLayoutParams(params);
                                // 0: pull down, 1: release to refresh, 2: refreshing
                                int newState = -1;
                                // Anything visible in the holder forces the refreshing state
                                // whatever the height; otherwise the two height tests cover every
                                // value, so newState always ends as 0, 1 or 2 here.
                                if (!chunk.holder.isNoneVisible()) {
                                    newState = 2;
                                } else if (height < chunk.minPullDistance) {
                                    newState = 0;
                                } else if (height >= chunk.minPullDistance) {
                                    newState = 1;
                                }
                                int lastState = chunk.currentState;
                                // Views are touched only when the state really changes, so
                                // repeated moves within one state do no work.
                                if (newState != lastState) {
                                    boolean changed = true;
                                    if (newState == 0) {
                                        HwLog2.infoLog("RefreshChunk", "change to pull down state.");
                                        View progressView = chunk.progressBar;
                                        if (progressView != null) {
                                            progressView.setVisibility(View.GONE);
                                        }
                                        View arrowView = chunk.arrowView;
                                        if (arrowView != null) {
                                            arrowView.setVisibility(View.VISIBLE);
                                        }
                                        // Going back from release to pull-down turns the arrow
                                        // from 180 to 0 degrees about its own centre over 100 ms.
                                        if (lastState == 1) {
                                            View rotatingArrow = chunk.arrowView;
                                            if (rotatingArrow != null) {
                                                Animation animation = new RotateAnimation(180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
                                                animation.setDuration(100L);
                                                animation.setFillAfter(true);
                                                animation.start();
                                                rotatingArrow.setAnimation(animation);
                                            }
                                        }
                                        TextView stateText = chunk.descriptionView;
                                        if (stateText != null) {
                                            stateText.setText(chunk.context.getString(R.string.main_refresh_pull_down));
                                        }
                                    } else if (newState == 1) {
                                        HwLog2.infoLog("RefreshChunk", "change to can refresh state.");
                                        // A chunk that is already refreshing is kept in that
                                        // state: changed becomes false, so currentState is not
                                        // overwritten.
                                        if (lastState != 2) {
                                            TextView stateText = chunk.descriptionView;
                                            if (stateText != null) {
                                                stateText.setText(chunk.context.getString(R.string.main_refresh_release));
                                            }
                                            // Coming from pull-down, the arrow turns 0 to 180
                                            // degrees; from any other earlier state, the progress
                                            // bar is hidden and the arrow shown with no rotation.
                                            if (lastState == 0) {
                                                View arrowView = chunk.arrowView;
                                                if (arrowView != null) {
                                                    Animation animation = new RotateAnimation(0.0f, 180.0f, 1, 0.5f, 1, 0.5f);
                                                    animation.setDuration(100L);
                                                    animation.setFillAfter(true);
                                                    animation.start();
                                                    arrowView.setAnimation(animation);
                                                }
                                            } else {
                                                View progressView = chunk.progressBar;
                                                if (progressView != null) {
                                                    progressView.setVisibility(View.GONE);
                                                }
                                                View arrowView = chunk.arrowView;
                                                if (arrowView != null) {
                                                    arrowView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            HwLog2.infoLog("RefreshChunk", "last state is refresh so should not change to can refresh state.");
                                            changed = false;
                                        }
                                    } else if (newState == 2) {
                                        HwLog2.infoLog("RefreshChunk", "change to refreshing state.");
                                        TextView stateText = chunk.descriptionView;
                                        if (stateText != null) {
                                            stateText.setText(chunk.context.getString(R.string.scanning));
                                        }
                                        View arrowView = chunk.arrowView;
                                        if (arrowView != null) {
                                            arrowView.setVisibility(View.GONE);
                                        }
                                        View progressView = chunk.progressBar;
                                        if (progressView != null) {
                                            progressView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        HwLog2.infoMessages("RefreshChunk", "no match normal state: ", newState);
                                        changed = false;
                                    }
                                    // currentState is written only for accepted transitions, and
                                    // the next move compares against it.
                                    if (changed) {
                                        chunk.currentState = newState;
                                    }
                                }
                            }
                        } else {
                            // Start tracking the pull once the list has stayed at its top for two moves
                            RecyclerView.LayoutManager layoutManager = ((HwRecyclerView) view).getLayoutManager();
                            // A layout manager that is not a LinearLayoutManager, or an empty
                            // list, gives a y of 0, which counts as being at the top.
                            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                            View firstChild = linearLayoutManager != null ? linearLayoutManager.getChildAt(0) : null;
                            float y = firstChild != null ? firstChild.getY() : 0.0f;
                            // The list counts as at its top when its first child sits within
                            // touchSlop of 0, with 0.01 of leeway; with a touchSlop of 8, a y of
                            // -5 counts and a y of 12 does not.
                            boolean withinSlop = Math.abs(y) < builder.touchSlop + 0.01f;
                            if (withinSlop) {
                                int pullDistance = builder.pullDistance + 1;
                                builder.pullDistance = pullDistance;
                                // Two consecutive at-top moves are needed; the second sets the
                                // reference Y to the current raw Y, so the pull starts from 0 with
                                // no jump.
                                if (pullDistance >= 2) {
                                    builder.chunkType = (int) event.getRawY();
                                    builder.touchStartY = 0;
                                    builder.isTouching = true;
                                }
                            } else {
                                // Any move away from the top resets the counter, so the two at-top
                                // moves must come one after the other.
                                builder.pullDistance = 0;
                            }
                        }
                    }
                }
                // Kind 1 never consumes the event, so the list still receives and handles every
                // touch.
                return false;
            case 2:
                return HnHorizontalProgressChart.interceptBubbleTouch((HnHorizontalProgressChart) this.target, view, event);
            default:
                return HwSpringChainManager.a((HwSpringChainManager) this.target, view, event);
        }
    }
}
