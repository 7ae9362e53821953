/*
 * Shows the app lock introduction screen inside its activity. onCreateView inflates the layout,
 * installs the toolbar as the action bar, picks the icon, wires the start button to a dispatching
 * click listener and then calls updateLayoutOrientation. That method arranges the content side by
 * side or stacked and, after the next layout pass, sizes the column layout from the content frame.
 * onConfigurationChanged repeats the arrangement and toolbar margin work after rotation or window
 * changes. onResume closes the hosting activity once app lock is already enabled, and onDestroy
 * dismisses any dialog still held in the dialog field.
 */
package app.applock.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto.AppLockPwdUtils;
import app.feature2.ScreenUtilsKt;
import app.ui.MultiWindowUtils;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;
import ui.StepListener;
import ui.widget.UiUtils;

import com.hihonor.android.app.IHwActivitySplitterImplEx;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.securitycenter.antivirus.ai.ui.DispatchingClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class AppLockIntroFragment extends Fragment {
    public static final int DEFAULT_FLAG = 0;
    public Context appContext;
    /**
     * Held only so onDestroy can dismiss it; null means there is nothing to close.
     */
    public AlertDialog dialog = null;
    public LinearLayout descriptionLayout;
    public HwColumnLinearLayout columnLayout = null;
    public ImageView iconView = null;
    public StepListener fingerprintChooseListener;
    public LinearLayout mainLayout;
    /**
     * Read once in onCreate and passed to MultiWindowUtils whenever the toolbar top margin is
     * reset.
     */
    public boolean pcCastMode = false;
    public View rootView = null;
    public HwButton startButton = null;
    public HwToolbar toolbar = null;

    /**
     * Asks the platform splitter helper whether split mode is on; a null activity, for example
     * once the fragment is detached, counts as not split.
     */
    public static boolean isSplitScreenMode(Activity activity) {
        if (activity != null) {
            return new IHwActivitySplitterImplEx(activity, false).isSplitMode();
        }
        return false;
    }

    /**
     * Requires mainLayout, descriptionLayout and columnLayout to be set, so it must run after
     * onCreateView has found them; onConfigurationChanged relies on this too.
     */
    public void updateLayoutOrientation() {
        boolean isLandscape;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Side-by-side layout needs all three: orientation support, landscape, and no split
        // screen.
        if (ScreenUtilsKt.supportsOrientation() && isLandscape && !isSplitScreenMode(getActivity())) {
            AppLockLogger.logInfo("AppLockIntroductionFragment", "set the main layout to vertical");
            this.mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.descriptionLayout.setGravity(Gravity.CENTER);
        } else {
            AppLockLogger.logInfo("AppLockIntroductionFragment", "set the main layout to horizontal");
            this.mainLayout.setOrientation(LinearLayout.VERTICAL);
            this.descriptionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Orientation and gravity are applied even without an activity, but column sizing needs
        // the activity's content frame, so the method stops here.
        Activity activity = getActivity();
        if (activity == null) {
            AppLockLogger.logInfo("AppLockIntroductionFragment", "activity is null");
            return;
        }
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        // Width and height are read in a global layout listener because the frame has no final
        // size until it has been measured.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // The listener removes itself first, so each call to this method configures the
                // column once; without this every later layout pass would reconfigure it.
                frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = frameLayout.getHeight();
                int width = frameLayout.getWidth();
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                // Side-by-side layout in landscape: the column takes half of the width
                if (ScreenUtilsKt.supportsOrientation() && isLandscape && !AppLockIntroFragment.isSplitScreenMode(activity)) {
                    // Example: a 2400 px wide frame in side-by-side mode gives the column 1200 px,
                    // while stacked mode passes the full 2400 px.
                    width = (int) (((float) width) * 0.5f);
                }
                AppLockLogger.logInfo("AppLockIntroductionFragment", "start configuring column layout, viewWidth:", width);
                AppLockIntroFragment.this.columnLayout.configureColumn(width, height, displayMetrics.density);
            }
        });
    }

    /**
     * Runs on rotation and window resizing so the arrangement, column width and toolbar margin
     * follow the new configuration.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutOrientation();
        MultiWindowUtils.resetToolbarTopMargin(getActivity(), this.toolbar, this.pcCastMode);
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The application context outlives the activity and is what onResume passes to
        // AppLockPwdUtils.
        this.appContext = getActivity().getApplicationContext();
        this.pcCastMode = HwPCUtilsEx.isPcCastMode();
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getBoolean("initFromBind", false);
        }
    }

    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.applock_introduction_activity, viewGroup, false);
        this.rootView = view;
        Activity activity = getActivity();
        if (activity != null) {
            HwToolbar hwToolbar = (HwToolbar) view.findViewById(R.id.app_lock_hwtoolbar);
            this.toolbar = hwToolbar;
            // Only a plain color background can be copied to the status bar; any other drawable
            // leaves the status bar color unchanged.
            Drawable background = hwToolbar.getBackground();
            if (background instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) background.mutate();
                activity.getWindow().setStatusBarColor(colorDrawable.getColor());
            }
            activity.setActionBar(this.toolbar);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                // An empty title with the up arrow enabled, so the toolbar shows navigation only.
                actionBar.setTitle("");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            MultiWindowUtils.resetToolbarTopMargin(getActivity(), this.toolbar, this.pcCastMode);
        }
        this.columnLayout = (HwColumnLinearLayout) view.findViewById(R.id.column_start_layout);
        this.mainLayout = (LinearLayout) view.findViewById(R.id.app_lock_introduction_content);
        this.descriptionLayout = (LinearLayout) view.findViewById(R.id.title_description);
        this.startButton = (HwButton) view.findViewById(R.id.applock_startfunc_button);
        this.iconView = (ImageView) view.findViewById(R.id.applock_introduction_ic);
        // Tablets get the tablet icon, except when UiUtils.isTahDevice is set.
        if (ScreenUtilsKt.isTablet() && !UiUtils.isTahDevice) {
            this.iconView.setImageResource(R.drawable.ic_applock_introduction_tablet);
        }
        Activity currentActivity = getActivity();
        // With no activity, padding, the click listener and orientation setup are all skipped and
        // the bare inflated view is returned.
        if (currentActivity != null) {
            HwTextView hwTextView = (HwTextView) this.rootView.findViewById(R.id.applock_introduction_description);
            RingAdjustUtils.setRingViewPadding(currentActivity, this.startButton);
            RingAdjustUtils.setRingViewPadding(currentActivity, hwTextView);
            this.startButton.setOnClickListener(new DispatchingClickListener(3, this, currentActivity));
            updateLayoutOrientation();
        }
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void onResume() {
        // If app lock is already enabled when the screen resumes, the hosting activity finishes
        // instead of showing the introduction again; this needs the appContext set in onCreate.
        if (AppLockPwdUtils.isAppLockEnabled(this.appContext) && getActivity() != null) {
            getActivity().finish();
        }
        super.onResume();
    }
}
