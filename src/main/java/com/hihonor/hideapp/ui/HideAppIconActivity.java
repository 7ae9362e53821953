/*
 * Hosts the hidden-app screen and gates it behind authentication. onCreate sets up a transparent
 * edge-to-edge window, wires the toolbar and drag layer, and sets the system wallpaper as the
 * background of the blur_bk view. It also registers for screen on and off broadcasts. It then
 * either builds the main fragment at once, when the hide_app_icon_authored setting reads 1, or
 * marks authentication pending and posts a PopupBlurTask. The authPending flag ties together the
 * lifecycle methods, the screen receiver and onAuthFinish: it is set whenever that task is posted
 * with argument 0, cleared on success, and finishes the activity if still set at onStop. The
 * fragment content is hidden in onStart and onPause and shown in onResume only once authorized.
 */
package com.hihonor.hideapp.ui;

import app.context2.SystemUtils;
import app.helper.SystemHelper;
import app.hide.AppHideManager;
import app.hideicon.HideAppFragment;
import app.hideicon.PopupBlurTask;
import app.hideicon.ToolbarBackListener;
import app.log2.DeviceUtils;
import app.log2.Logger2;
import hideapp.util.HideAppReporter;
import hideapp.util.HideAppSettings;
import hideapp.util.SharedCounter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.hideapp.drag.DragController;
import com.hihonor.hideapp.drag.DragLayer;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HideAppIconActivity extends Activity implements FusionAuth.FusionAuthCallback {
    /**
     * Reacts to screen power changes while registered, from onCreate until onDestroy.
     */
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger2.logInfo("HideAppIconActivity-1", "onReceive, intent is null");
                return;
            }
            String action = intent.getAction();
            Logger2.logInfo("HideAppIconActivity-1", "mScreenOffReceiver action = " + action);
            // On screen off, the fragment bubble is dismissed. The activity also finishes unless
            // it is the top activity of the most recent task.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (HideAppIconActivity.this.hideAppFragment != null) {
                    HideAppIconActivity.this.hideAppFragment.dismissBubble();
                }
                if (!isCurrentTopActivity(HideAppIconActivity.this, HideAppIconActivity.this)) {
                    HideAppIconActivity.this.finish();
                }
                return;
            }
            // On screen on, when this screen is in front, authentication is required again.
            // authPending is set and the same PopupBlurTask with argument 0 used elsewhere is
            // posted with no delay.
            if (Intent.ACTION_SCREEN_ON.equals(action)
                && isCurrentTopActivity(HideAppIconActivity.this, HideAppIconActivity.this)) {
                HideAppIconActivity.this.authPending = true;
                HideAppIconActivity.this.handler.postDelayed(new PopupBlurTask(HideAppIconActivity.this.context, 0), 0L);
            }
        }
    };
    /**
     * Lets the receiver be registered at most once and unregistered only after a registration.
     */
    public AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * True from the moment the authentication task is posted until onAuthFinish reports success.
     * onStop finishes the activity while it is true, and onResume checks it to avoid posting a
     * second prompt.
     */
    public boolean authPending = false;
    /**
     * Set to this in onCreate. The screen-on branch of the receiver passes it to PopupBlurTask.
     */
    public HideAppIconActivity context;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds for the two PopupBlurTask posts made in onCreate.
     */
    public long delayMillis = 200L;
    public DragController dragController;
    public DragLayer dragLayer;
    public HwImageView blurBackground;
    public HwToolbar toolbar;
    public LinearLayout loadLayout;

    public ViewClickDispatcher endIconListener = new ViewClickDispatcher(2,this);

    public HideAppFragment hideAppFragment;
    /**
     * Stops initializeMainScreen from replacing the fragment again once shown.
     * onConfigurationChanged resets it to force a rebuild.
     */
    public boolean mainScreenShown;
    /**
     * Set only on tablets, from the platform status_bar_height dimension. It stays 0 if that
     * resource is not found.
     */
    public int statusBarHeight;
    public static final int REQUEST_CODE = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logInfo("HideAppIconActivity-1", "onCreate");
        Window window = getWindow();
        if (window != null) {
            // Translucent bar flags are cleared and system bar background drawing is enabled,
            // which the platform needs before the transparent bar colors set below can take
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait. Tablets keep rotating and instead measure the status bar
        // for the toolbar margin set below.
        if (!DeviceUtils.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            int statusBarHeightId = getApplicationContext().getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight = getApplicationContext().getResources()
                        .getDimensionPixelSize(statusBarHeightId);
            }
        }

        context = this;
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hide_app_main_activity);
        if (window != null) {
            View view = window.getDecorView();
            // The layout extends under the status and navigation bars, which is why tablets push
            // the toolbar down by statusBarHeight.
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setNavigationBarContrastEnforced(false);
            window.setStatusBarContrastEnforced(false);
        }
        // init toolbar
        toolbar = findViewById(R.id.privacymoment_hwtoolbar);
        if (DeviceUtils.IS_TABLET) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    toolbar.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            toolbar.setLayoutParams(layoutParams);
        }

        setActionBar(toolbar);
        //set back listener
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(context));
        // Adds the settings icon at the end of the toolbar; taps on it go to endIconListener.
        ActionBarEx.setEndIcon(getActionBar(), toolbar, true,getDrawable(R.drawable.hide_app_setting),
                endIconListener);
        ActionBar mainActionBar = getActionBar();
        if (mainActionBar != null) {
            mainActionBar.setDisplayShowTitleEnabled(false);
            mainActionBar.setDisplayHomeAsUpEnabled(true);
            mainActionBar.setHomeAsUpIndicator(R.drawable.ic_public_arrow_back);
        }
        // init drag layout
        dragLayer = findViewById(R.id.drag_layout);
        dragController = new DragController(context);
        dragLayer.setDragController(dragController);
        // get system wallpaper as blur background
        Bitmap bitmap = SystemHelper.getSystemWallpaperBitmap();
        blurBackground = ((HwImageView) findViewById(R.id.blur_bk));
        blurBackground.setBackground(new BitmapDrawable(getResources(), bitmap));

        loadLayout = findViewById(R.id.load_layout);
        // Posted after delayMillis, 200 ms, with argument 1. Like every task on this handler, it
        // runs on the main looper.
        handler.postDelayed(new PopupBlurTask(this, 1), delayMillis);
        registerScreenOffReceiver();
        // A value of 1 means authentication already happened, so the main screen is built at once.
        // Any other value marks authentication pending and posts the task with argument 0 after
        // the same 200 ms delay.
        if (HideAppSettings.getAuthored() == 1) {
            Logger2.logInfo("HideAppIconActivity-1", "onCreate isAuthored=true");
            initializeMainScreen();
        } else {
            Logger2.logInfo("HideAppIconActivity-1", "onCreate isAuthored=false");
            authPending = true;
            handler.postDelayed(new PopupBlurTask(this, 0), delayMillis);
        }
    }

    /**
     * Builds the fragment at most once while mainScreenShown stays true. commitNow attaches it
     * synchronously, so the fragment exists before the drag controller takes it as its scroller.
     */
    public void initializeMainScreen() {
        Logger2.logInfo("HideAppIconActivity-1", "initializeMainScreen");
        if (mainScreenShown) {
            return;
        }
        hideAppFragment = new HideAppFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.container, hideAppFragment).commitNow();
        dragController.scroller = hideAppFragment;
        mainScreenShown = true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // refresh layout
        if (this.hideAppFragment !=null && DeviceUtils.IS_TABLET) {
            getFragmentManager().beginTransaction().remove(hideAppFragment).commitNow();
            mainScreenShown = false;
            initializeMainScreen();
        }
    }

    @Override
    public void onPause() {
        // Disables the transition animation for this transition.
        overridePendingTransition(0, 0);
        super.onPause();
        // Content stays hidden while the activity is not resumed. Only onResume can show it again,
        // and only when authorized.
        setRootViewVisible(false);
        Logger2.logInfo("HideAppIconActivity-1", "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Content is hidden at every start, and onResume, which follows, decides whether to reveal
        // it.
        setRootViewVisible(false);
        Logger2.logInfo("HideAppIconActivity-1", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logInfo("HideAppIconActivity-1", "onResume");
        // When authorized, the fragment is built if needed and revealed. Otherwise one prompt is
        // posted, unless authPending shows one is already up.
        if (HideAppSettings.getAuthored() == 1) {
            initializeMainScreen();
            setRootViewVisible(true);
        } else {
            if (!authPending) {
                authPending = true;
                handler.postDelayed(new PopupBlurTask(this, 0), 0L);
            } else {
                Logger2.logInfo("HideAppIconActivity-1", "auth has display");
            }
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The current screen density in dpi is published to SharedCounter.value on every resume.
        SharedCounter.value = metric.densityDpi;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground with authentication still pending closes the screen, so coming
        // back means starting it anew.
        if (authPending) {
            authPending = false;
            finish();
        }
        Logger2.logInfo("HideAppIconActivity-1", "onStop");
    }

    @Override
    public void onDestroy() {
        Logger2.logInfo("HideAppIconActivity-1", "onDestroy");
        super.onDestroy();
        unregisterScreenReceiver();
        // Sets the shared manager's loadStatus to 1 as the screen goes away.
        AppHideManager.Holder.INSTANCE.loadStatus = 1;
        // Drops any PopupBlurTask still queued, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        dragController = null;
        Logger2.logError("HideAppIconActivity-1", "onDestroy end");
    }

    public void setRootViewVisible(boolean visible) {
        // show or hide the fragment's root view and the toolbar
        Logger2.logInfo("HideAppIconActivity-1", "showHideAppRootView =" + visible);
        if (this.hideAppFragment != null && this.hideAppFragment.rootLayout != null) {
            // The fragment root uses GONE, while the toolbar below uses INVISIBLE so it keeps its
            // layout space.
            this.hideAppFragment.rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.toolbar != null) {
            if (visible) {
                this.toolbar.setVisibility(View.VISIBLE);
            } else {
                this.toolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAuthFinish(FusionAuthContext fusionAuthContext, int result) {
        int repertResult;
        // Result 0 is success: the ability setting is turned on if it was not 1, the authorized
        // setting becomes 1, authPending is cleared and action 3 is reported. Any other result
        // finishes the activity and reports 4.
        if (result == 0) {
            Logger2.logInfo("HideAppIconActivity-1", " auth is success ");
            if (HideAppSettings.getAbilityOn() != 1) {
                Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                        "hide_app_icon_ablity_on", 1);
            }
            Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                    "hide_app_icon_authored", 1);
            authPending = false;
            repertResult = 3;
        } else {
            Logger2.logInfo("HideAppIconActivity-1", " auth is cancel ");
            finish();
            repertResult = 4;
        }
        HideAppReporter.reportAction(repertResult);
    }

    /**
     * The first check only logs a duplicate call. compareAndSet then makes the registration happen
     * once, even if two calls race.
     */
    private void registerScreenOffReceiver() {
        if (receiverRegistered.get()) {
            Logger2.logError("HideAppIconActivity-1", "registerScreenOffReceiver, receiver is registered");
            return;
    }
        if (receiverRegistered.compareAndSet(false, true)) {
            IntentFilter intentFilter = new IntentFilter();
            // register screen off/on receiver
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            this.registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            Logger2.logInfo("HideAppIconActivity-1", "registerScreenOffReceiver, register receiver");
        }
    }

    /**
     * Asks ActivityManager for the single most recent task and compares its top activity's class
     * name with this class. An empty task list, a null top activity or an empty class name all
     * give false. The context argument supplies the system service.
     */
    public static boolean isCurrentTopActivity(HideAppIconActivity self, HideAppIconActivity context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            if (topActivity != null && !TextUtils.isEmpty(topActivity.getClassName())) {
                String topClassName = topActivity.getClassName();
                Logger2.logInfo(
                    "HideAppIconActivity-1", "mScreenOffReceiver topActivity = " + topActivity.getClassName());
                if (topClassName.equals(HideAppIconActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void unregisterScreenReceiver() {
        // Only the call that flips the flag from true to false unregisters. A second call, or one
        // without an earlier registration, does nothing, so unregisterReceiver is never asked to
        // remove a receiver that is not registered.
        if (receiverRegistered.compareAndSet(true, false)) {
            this.unregisterReceiver(screenReceiver);
            Logger2.logInfo("HideAppIconActivity-1", "onDestroy, unregister receiver");
        }
    }
}
