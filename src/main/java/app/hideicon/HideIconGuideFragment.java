/*
 * Shows the hidden-apps guide screen. It inflates the guide layout, makes its toolbar the host
 * activity's action bar with a title and an up arrow, and wires the start button to begin hide-app
 * authentication. The column layout needs the real size of the content frame, which is known only
 * after layout, so configureColumnLayout defers the work to a one-shot global layout callback.
 * That method runs at view creation when a host activity exists, and again on every configuration
 * change; creating the view also reports action 8.
 */
package app.hideicon;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import applock.util.RingAdjustUtils;
import app.feature2.ScreenUtilsKt;
import app.log2.Logger2;
import hideapp.util.HideAppReporter;
import format.SizeFormatter;

/**
 * 隐藏应用引导界面
 *
 */
public final class HideIconGuideFragment extends Fragment {
    private static final String TAG = "HideIconGuideFragment";

    public View contentView;

    public HwToolbar toolbar;

    public HwButton startButton;

    /**
     * Set in onCreateView and read by the deferred layout callback, so configureColumnLayout must
     * not run before onCreateView.
     */
    public HwColumnLinearLayout columnLayout;

    /**
     * 创建view
     *
     * @param inflater 填充器
     * @param container viewGroup
     * @param savedInstanceState Bundle
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.hide_app_guide, container, false);
        Activity activity = getActivity();
        if (activity != null) {
            toolbar = contentView.findViewById(R.id.hide_app_hwtoolbar);
            // When the toolbar background is a plain color, the status bar takes the same color;
            // other drawable types leave the status bar unchanged.
            Drawable background = toolbar.getBackground();
            if (background instanceof ColorDrawable) {
                int color = ((ColorDrawable) background.mutate()).getColor();
                activity.getWindow().setStatusBarColor(color);
            }
            activity.setActionBar(toolbar);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.hide_app_title);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        columnLayout = contentView.findViewById(R.id.column_start_layout);
        startButton = contentView.findViewById(R.id.hide_app_start_button);

        // Everything below needs a host activity. Without one the button gets no listener and the
        // columns are not configured, but the view is still returned.
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            HwTextView descriptionView =
                    contentView.findViewById(R.id.applock_introduction_description);
            RingAdjustUtils.setRingViewPadding(hostActivity, startButton);
            RingAdjustUtils.setRingViewPadding(hostActivity, descriptionView);
            startButton.setOnClickListener(
                    new StartButtonClickListener(hostActivity, 0));
            configureColumnLayout();
        }
        HideAppReporter.reportAction(8);
        return contentView;
    }

    /**
     * 应用界面变化
     *
     * @param configuration 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Queues a fresh layout callback, so the size it uses is read on the next layout pass,
        // after the change has been applied.
        configureColumnLayout();
        super.onConfigurationChanged(configuration);
    }

    /** 配置内容布局 */
    public void configureColumnLayout() {
        // The orientation is captured now, before the deferred layout runs.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Returns early without a host activity, because both the content frame and the display
        // metrics come from it.
        final Activity activity = getActivity();
        if (activity == null) {
            Logger2.logInfo(TAG, "activity is null");
            return;
        }
        final FrameLayout content = activity.findViewById(android.R.id.content);
        final boolean isLandscapeConfiguration = isLandscape;
        content.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so each call to
                                // configureColumnLayout configures the columns once, on the next
                                // layout pass, and leaves no listener behind.
                                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                int height = content.getHeight();
                                int width = content.getWidth();
                                DisplayMetrics displayMetrics =
                                        activity.getResources().getDisplayMetrics();
                                // In landscape on devices that support rotation, and outside split
                                // mode, only half the width is used: a 2400-pixel content frame
                                // gives the columns 1200.
                                if (ScreenUtilsKt.supportsOrientation()
                                        && isLandscapeConfiguration
                                        && !SizeFormatter.isSplitMode(activity)) {
                                    width = (int) (width * 0.5F);
                                }

                                Logger2.logInfoFormat(
                                        TAG, "start configuring column layout, viewWidth:", width);
                                columnLayout.configureColumn(width, height, displayMetrics.density);
                            }
                        });
    }
}
