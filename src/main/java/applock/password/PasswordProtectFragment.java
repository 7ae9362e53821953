package applock.password;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.dispatch2.DispatchTask;
import app.ui.ColumnLayoutUtils;
import app.ui.ScreenRecordGuard;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;
import app.ui.BlurUtils;

/**
 * Base class for password protect fragments.
 */
public abstract class PasswordProtectFragment extends Fragment
{
    public static final int NO_FLAGS = 0;
    public Context appContext = null;
    public HwToolbar toolbar;
    public HwButton cancelButton = null;
    public HwButton finishButton = null;
    /**
     * Handler object to process UI thread messages asynchronously.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured in onCreate and passed to ScreenRecordGuard in both onStart and onStop, so setting
     * and clearing use the same attributes.
     */
    public WindowManager.LayoutParams windowAttrs;
    public HwColumnLinearLayout buttonsLayout = null;

    /**
     * Handles a click on the cancel button.
     * To be implemented by subclasses to define the cancel behavior.
     */
    public abstract void onCancelClicked();

    /**
     * Handles finish button click. To be provided by subclass.
     */
    public abstract void onFinishClicked();

    /**
     * Gets the EditText view for password input.
     * To be provided by subclass to return the password input field.
     *
     * @return the EditText view for input
     */
    public abstract EditText getInputView();

    /**
     * Gets the layout resource ID for this fragment.
     * Must be provided by subclasses to specify their unique UI layout.
     *
     * @return layout resource ID
     */
    public abstract int getLayoutId();

    /**
     * Gets the string resource ID for the title.
     * Must be provided by subclasses to specify their title text.
     *
     * @return string resource ID
     */
    public abstract int getTitleResId();

    /**
     * Configures the start button (e.g., cancel or back).
     * Called during onCreateView after the button is found.
     */
    public abstract void setupStartButton();

    /**
     * Configures the end button (e.g., finish or action).
     * Called during onCreateView after the button is found.
     */
    public abstract void setupEndButton();

    /**
     * Binds the screen-specific content views.
     * Called after common views are bound and the toolbar is set up.
     *
     * @param root the root view of the inflated layout
     */
    public abstract void bindContent(View root);

    /**
     * Repeats the column setup from onCreateView so the buttons layout is reconfigured for the new
     * configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        if (buttonsLayout != null)
        {
            buttonsLayout.setColumnType(2);

            ColumnLayoutUtils.configureColumnLayout(getActivity(), buttonsLayout);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires an attached activity here. The application context is later used to look up the
        // input method service.
        appContext = getActivity().getApplicationContext();
        windowAttrs = getActivity().getWindow().getAttributes();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        buttonsLayout = view
            .findViewById(R.id.app_lock_protect_buttons_layout);
        toolbar = view.findViewById(R.id.app_lock_protect_blur_toolbar);
        if (buttonsLayout != null)
        {
            buttonsLayout.setColumnType(2);

            ColumnLayoutUtils.configureColumnLayout(getActivity(), buttonsLayout);
        }
        // Both buttons must exist in every subclass layout, or setText throws
        // NullPointerException.
        cancelButton = view.findViewById(R.id.app_lock_protect_button_start);
        setupStartButton();
        // Set after setupStartButton, so any text the subclass sets there is replaced.
        cancelButton.setText(R.string.common_cancel);

        finishButton = view.findViewById(R.id.app_lock_protect_button_end);
        setupEndButton();
        // Set after setupEndButton, so any text the subclass sets there is replaced.
        finishButton.setText(R.string.common_finish);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        finishButton.setOnClickListener(new FinishClickListener(this));

        Activity activity = getActivity();
        // Without an activity, only the toolbar and title setup is skipped. Content and blur
        // binding still run.
        if (activity == null)
        {
            AppLockLogger.logWarn("PasswordProtectFragmentBase", "activity is null");
        }
        else
        {
            if (toolbar != null)
            {
                activity.setActionBar(toolbar);
                toolbar.setTitle(getTitleResId());
            }
            // Read after the toolbar is installed, so the up button goes on the toolbar.
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            activity.setTitle(getTitleResId());
        }
        // Runs after the buttons and toolbar are set up, and before the blur pattern is bound to
        // the scroll view.
        bindContent(view);
        HnBlurBasePattern blurPattern = view.findViewById(R.id.hn_blur_pattern);
        HwScrollView scrollView = view.findViewById(R.id.app_lock_scrollview);
        BlurUtils.applyBlurToolbar(blurPattern, toolbar);
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        View bottomView = view.findViewById(R.id.hn_blur_bottom_view);
        // hn_blur_pattern must be present in the layout, or this call throws NullPointerException.
        blurPattern.setBottomInsetsHeightCallback(new BottomInsetsListener(
            bottomView));
        RingAdjustUtils.setRingViewPadding(getActivity(), view);

        return view;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        Activity activity = getActivity();
        if (activity != null)
        {
            // FLAG_SECURE is added while the fragment is started, keeping the window out of
            // screenshots and non-secure displays. onStop removes it.
            ScreenRecordGuard.setSecureFlags(activity, windowAttrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        Activity activity = getActivity();
        if (activity != null)
        {
            ScreenRecordGuard.clearSecureFlags(activity, windowAttrs);
            // Mirrors onStart so the window is not left secure after this fragment stops.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Shows the soft keyboard by posting a dispatch task
     * on the activity's window decor view.
     */
	public final void showSoftInput()
	{
	    final EditText input = getInputView();
	    InputMethodManager inputMethod = (InputMethodManager) appContext
	        .getSystemService(Context.INPUT_METHOD_SERVICE);
	    Activity activity = getActivity();
	    // Posts only when the input method manager reports an active view. Otherwise the call does
	    // nothing.
	    if (input != null && inputMethod != null
	        && inputMethod.isActive() && activity != null)
	    {
            // Posting to the decor view runs the task on the main thread after pending layout
            // work.
            activity.getWindow().getDecorView().post(
                new DispatchTask(15, inputMethod, input));
	    }
	}
}
