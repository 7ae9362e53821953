/*
 * Hosts the main-screen layout, adapts it to orientation, and forwards lifecycle events to a
 * MainScreenStateMachine created in onViewCreated. onCreateView inflates the layout and caches its
 * key views. onViewCreated starts the state machine and applies the first layout pass, and
 * onConfigurationChanged repeats initView and the layout pass. Window focus, resume, pause and the
 * result of request 2 become messages for the state machine, and each is skipped while presenter
 * is still null.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.view.CustomLayout;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnprogresschart.widget.HnCircleProgressChart;

import app.callback.EnvironmentUtil;
import app.cache.DispatchRunnable;
import focus.WindowFocusListener;
import app.helper.LogBuilder;
import app.log.HwLog2;
import message.MessageDispatcher;
import app.feature2.ScreenUtilsKt;
import app.sync.SyncStringList;

import java.util.LinkedHashMap;

public final class NormalFragment extends Fragment implements WindowFocusListener {

    public static final int scanButtonId;

    public RelativeLayout mainScreenRelativeLayout;
    public CustomLayout upperLayout;
    public RelativeLayout circleLayout;
    public RelativeLayout entryLayout;
    public View oneKeyButtonParent;
    public HnCircleProgressChart progressView;
    /**
     * Null until onViewCreated creates the state machine, so every use checks it first.
     */
    public MainScreenStateMachine presenter;
    public LinkedHashMap itemCache = new LinkedHashMap();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "NormalFragment:onWindowFocusChanged, hasFocus: " + hasFocus);
        }
        if (null != this.presenter && hasFocus) {
            // Sent only when focus is gained, not when it is lost.
            MessageDispatcher.sendMessage(this.presenter , 10, 0, 14);
        }
    }

    public void updateLayoutForOrientation(Configuration configuration) {
        // Landscape handling applies only to non-tablet layouts, so a tablet layout keeps the
        // portrait arrangement in either orientation.
        boolean isLand = !ScreenUtilsKt.isTabletLayout() && Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        FrameLayout.LayoutParams frameLayoutParams = null;
        RelativeLayout.LayoutParams shortcutParams = null;
        RelativeLayout.LayoutParams circleParams = null;
        ViewGroup upperParentGroup = null;
        RelativeLayout.LayoutParams upperParams = null;
        RelativeLayout.LayoutParams entryParams = null;

        ViewGroup.LayoutParams rootParams = mainScreenRelativeLayout.getLayoutParams();
        if (rootParams instanceof FrameLayout.LayoutParams) {
            frameLayoutParams = (FrameLayout.LayoutParams) rootParams;
        }
        if (null != frameLayoutParams) {
            // The start margin is non-zero only when both the landscape test and isTablet hold.
            frameLayoutParams.setMarginStart(isLand &&
                    ScreenUtilsKt.isTablet() ? ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2) : 0);
            frameLayoutParams.setMarginEnd(0);
            mainScreenRelativeLayout.setLayoutParams(frameLayoutParams);
        }

        // -1 equals MATCH_PARENT, so in portrait the button parent and the upper layout fill their
        // parent's width.
        int newWidth = -1;
        if (isLand) {
            // The landscape width is 40% of the screen edge less two 48 dp gutters, in integer
            // math. With an edge of 2400 px and 48 dp = 144 px, (2400 - 288) * 4 / 10 = 844 px,
            // and the button parent below gets half, 422 px.
            newWidth = (ScreenUtilsKt.getScreenEdgeSize(true) - EnvironmentUtil.dpToPx(48.0f) * 2) * 4 / 10;
        }
        HwLog2.infoLog("NormalFragment", "initScreenOrientation newWidth = " + newWidth + " isLand = " + isLand);
        View circleProgressLayout = circleLayout.findViewById(R.id.circleProgressLayout);
        ViewGroup.LayoutParams layoutParams = circleProgressLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            circleParams = (RelativeLayout.LayoutParams) layoutParams;
        }
        if (null != circleParams) {
            // Rules persist on the same params object across calls, so the other orientation's
            // centring rule is removed before the current one is added. Landscape centres the
            // circle horizontally only, and portrait centres it in both directions.
            circleParams.removeRule(isLand ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_HORIZONTAL);
            circleParams.addRule(isLand ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_IN_PARENT);
            circleProgressLayout.setLayoutParams(circleParams);
        }
        int upperId = -1;
        ViewGroup.LayoutParams shortcutLayoutParams = oneKeyButtonParent.getLayoutParams();
        if (shortcutLayoutParams instanceof RelativeLayout.LayoutParams) {
            shortcutParams = (RelativeLayout.LayoutParams) shortcutLayoutParams;
        }
        if (null != shortcutParams) {
            shortcutParams.width = isLand ? (newWidth / 2) : newWidth;
            shortcutParams.bottomMargin = ScreenUtilsKt.isTabletLayout() ? 0 : ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            shortcutParams.topMargin = isLand ? ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xlarge) : 0;
            shortcutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // In landscape the button sits below the circle progress layout; otherwise it sits
            // below the upper layout.
            shortcutParams.addRule(RelativeLayout.BELOW, isLand ? R.id.circleProgressLayout : upperLayout.getId());
            oneKeyButtonParent.setLayoutParams(shortcutParams);
        }

        // In landscape the one-key button moves into the circle layout, otherwise back next to the upper layout
        ViewParent upperParent = upperLayout.getParent();
        if (upperParent instanceof RelativeLayout) {
            upperParentGroup = (RelativeLayout) upperParent;
        }
        if (null != upperParentGroup) {
            // The indexOfChild check makes the move idempotent: the view moves only while it is
            // still in the old parent, so repeated calls in the same orientation do nothing. Each
            // branch removes the view before adding it, since a view cannot have two parents.
            final int index = upperParentGroup.indexOfChild(oneKeyButtonParent);
            if (isLand) {
                if (index != -1) {
                    upperParentGroup.removeView(oneKeyButtonParent);
                    circleLayout.addView(oneKeyButtonParent);
                }
            } else if (index == -1) {
                circleLayout.removeView(oneKeyButtonParent);
                upperParentGroup.addView(oneKeyButtonParent);
            }
        }

        ViewGroup.LayoutParams upperLayoutParams = upperLayout.getLayoutParams();
        if (upperLayoutParams instanceof RelativeLayout.LayoutParams) {
            upperParams = (RelativeLayout.LayoutParams) upperLayoutParams;
        }
        if (null != upperParams) {
            upperParams.width = newWidth;
            upperParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        upperLayout.setLayoutParams(upperParams);

        ViewGroup.LayoutParams entryViewParams = entryLayout.getLayoutParams();
        if (entryViewParams instanceof RelativeLayout.LayoutParams) {
            entryParams = (RelativeLayout.LayoutParams) entryViewParams;
        }
        if (null != entryParams) {
            entryParams.topMargin = ScreenUtilsKt.isTabletLayout() ? 0 : ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
            // In landscape the entry layout is placed at the end of the upper layout. In portrait
            // upperId becomes the button parent's id, so the entry sits below the button.
            entryParams.addRule(RelativeLayout.END_OF, isLand ? upperLayout.getId() : -1);
            if (!isLand){
                upperId = oneKeyButtonParent.getId();
            }
            entryParams.addRule(RelativeLayout.BELOW, upperId);
            entryLayout.setLayoutParams(entryParams);
        }

        if (null != presenter) {
            if (null != presenter.switchViewController) {
                presenter.switchViewController.onConfigurationChanged(configuration);
            }
            // Phone landscape uses smaller texts and a smaller progress circle
            ViewGroup.LayoutParams progressLayoutParams;
            float progressSize;
            // Besides the isLand condition, this also requires !isTablet, so a device where
            // isTablet holds keeps the larger texts and the 240 dp circle.
            if (!ScreenUtilsKt.isTabletLayout() && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !ScreenUtilsKt.isTablet()) {
                presenter.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48.0f);
                presenter.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                presenter.scoreUnitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                progressLayoutParams = presenter.progressLayoutParams;
                progressSize = 160.0f;
            } else {
                presenter.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60.0f);
                presenter.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                presenter.scoreUnitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                progressLayoutParams = presenter.progressLayoutParams;
                progressSize = 240.0f;
            }
            // Both sides come from one dp value, keeping the circle square: 160 dp in phone
            // landscape, 240 dp otherwise. The value is converted to pixels before requestLayout
            // applies it.
            progressLayoutParams.width = EnvironmentUtil.dpToPx(progressSize);
            presenter.progressLayoutParams.height = EnvironmentUtil.dpToPx(progressSize);
            presenter.progressLayout.requestLayout();
        }

        // Posting to progressView queues the runnable on the UI thread behind the work already
        // pending there.
        progressView.post(new DispatchRunnable(8,this));
    }

    public void initView() {
        HwLog2.infoLog("NormalFragment", "initView");
        // Returns before reading display metrics when the fragment has no activity, leaving
        // upperLayout's weights unchanged.
        if (getActivity() == null) {
            HwLog2.infoLog("NormalFragment", "activity is null");
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenRealHeightDpi = EnvironmentUtil.getRealScreenHeight(getActivity());
        // screenHeight, the larger of the display width and the real screen height, is only
        // logged.
        int screenHeight = Math.max(metrics.widthPixels, screenRealHeightDpi);
        HwLog2.infoLog("NormalFragment", "initView upperLayout metrics = " + metrics + " screenRealHeightDpi = " + screenRealHeightDpi + " screenHeight = " + screenHeight + " ");
        // Weights are recomputed from the activity on each call, so a configuration change
        // refreshes them before the orientation layout is applied.
        upperLayout.setWeightValues(getActivity());

        // A non-positive width weight is only logged, and layout continues.
        if (upperLayout.getLayoutWidthWeight() <= 0) {
            HwLog2.errorLog("NormalFragment", "width size is 0, error happen");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HwLog2.infoLog("NormalFragment", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        HwLog2.infoLog("NormalFragment", "refreshView");
        // initView runs before updateLayoutForOrientation, so upperLayout's weights match the new
        // configuration before widths and rules are set.
        this.initView();
        if (null != presenter) {
            if (null != presenter.switchViewController) {
                presenter.switchViewController.onConfigurationChanged(newConfig);
            }
        }
        updateLayoutForOrientation(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "NormalFragment:" + NormalFragment.class.getSimpleName() + " onCreateView!");
        }
        View view = inflater.inflate(R.layout.main_screen_main_view, container, false);
        this.mainScreenRelativeLayout = (RelativeLayout) view.findViewById(R.id.main_screen_layout);
        this.upperLayout = (CustomLayout) view.findViewById(R.id.upper_layout);
        this.circleLayout = (RelativeLayout) view.findViewById(R.id.circle_layout);
        this.entryLayout = (RelativeLayout) view.findViewById(R.id.main_screen_entry);
        this.oneKeyButtonParent = view.findViewById(R.id.optimize_button_layout);
        this.progressView = (HnCircleProgressChart) view.findViewById(R.id.scan_image);

        // The blur pattern is looked up from the container's root view. A null container, or a
        // missing or differently typed view, leaves the padding untouched, because instanceof is
        // false for null.
        View blurView = container != null ? container.getRootView() : null;
        if (blurView != null) {
            blurView = blurView.findViewById(R.id.hn_blur_pattern);
        }
        if (blurView instanceof HnBlurBasePattern) {
            ((HnBlurBasePattern) blurView).setPaddingForView(mainScreenRelativeLayout);
        }
        // presenter does not exist yet here, so only the weights are set; the orientation layout
        // waits for onViewCreated.
        this.initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            // quit is called on the state machine when the view goes away. presenter itself is not
            // cleared, and onViewCreated replaces it on the next view.
            presenter.quit();
        }
        this.itemCache.clear();
    }

    @Override
    public void onPause() {
        if (null != this.presenter) {
            // Sent before super.onPause, while the fragment is still resumed; onResume below sends
            // its message after super.onResume.
            MessageDispatcher.sendMessage(this.presenter , 6, 0, 14);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != this.presenter) {
            MessageDispatcher.sendMessage(this.presenter , 5, 0, 14);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HwLog2.infoLog("NormalFragment", LogBuilder.newBuilderWithInts("onActivityResult() called with: requestCode = ", requestCode,
                ", resultCode = ", resultCode, ", data = ").append(data).toString());
        // Only request code 2 is handled; other results reach only super and the log line.
        if (null != this.presenter && requestCode == 2) {
            if (HwLog2.infoEnabled) {
                String logTag = HwLog2.logTag;
                LogBuilder.appendLogInt("back from detectResultActivity, resultCode: ", resultCode,
                        new StringBuilder().append("MsStateMachine").append(':'), logTag);
            }
            if (presenter.detectTaskManager != null) {
                // The flag is set on the task manager before message 27 is queued, carrying
                // resultCode as its first argument.
                presenter.detectTaskManager.backFromResult = true;
            }

            MessageDispatcher.sendMessage(this.presenter, 27, resultCode, 12);
            SyncStringList.initialized.set(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        HwLog2.infoLog("NormalFragment", "onActivityCreated");
        // Logs only; super.onActivityCreated runs either way.
        if (getActivity() == null) {
            HwLog2.infoLog("NormalFragment", "activity is null");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "NormalFragment:" + NormalFragment.class.getSimpleName() + " onViewCreated");
        }
        if (getActivity() == null) {
            HwLog2.infoLog("NormalFragment", "activity is null");
        }
        super.onViewCreated(view, savedInstanceState);
        // Both guards return before a state machine is created, leaving presenter null and every
        // message-sending lifecycle call a no-op.
        if (getActivity() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // The state machine runs on the main looper. It is started before its first message,
        // number 30, is queued with a 600 ms delay.
        MainScreenStateMachine mainScreenStateMachine = new MainScreenStateMachine(this, view, Looper.getMainLooper());
        mainScreenStateMachine.start();
        mainScreenStateMachine.sendMessageDelayed(30, 600L);
        // presenter is set before updateLayoutForOrientation, so that call resizes the score texts
        // and the progress circle through it.
        presenter = mainScreenStateMachine;
        Configuration configuration =getResources().getConfiguration();
        updateLayoutForOrientation(configuration);
    }

    static {
        scanButtonId = 0;
    }
}
