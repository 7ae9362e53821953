/*
 * Shows the data privacy list screen, and closes it unless the package of the launching app passes
 * the white list in PrivacyStatementUtils. onCreate first sets isProvisioned from the
 * device_provisioned setting and the setup wizard packages. That flag gates the fold listener, the
 * orientation and auto-rotate changes, the extra system UI flags and the restore in onDestroy.
 * onCreate then builds the list with a header and footer, styles the window and toolbar, binds
 * blur, and starts LoadAppsTask on HsmExecutor with the progress bar showing, which bindAdapter
 * later hides as it shows the items.
 */
package com.hihonor.dataprivacycenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import app.concurrent.HsmExecutor;
import app.dispatch3.CardListAdapter;
import app.dispatch3.FoldModeListener;
import app.dispatch3.ItemClickListener;
import app.dispatch3.LoadAppsTask;
import app.dispatch3.TaskRunnable;
import app.backup.store.RingDisplayModeUtils2;
import app.helper.LogUtil;
import app.log2.Logger2;

import app.ui.BlurUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import privacy.PrivacyStatementUtils;

public class MainActivity extends Activity {
    /**
     * True only when ro.build.characteristics reads tablet in any letter case; a missing property
     * gives default, so false.
     */
    public static final boolean isTablet = "tablet"
            .equalsIgnoreCase(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    public FoldModeListener foldModeListener;
    /**
     * Passed unchanged to CardListAdapter in bindAdapter.
     */
    public ArrayList items = new ArrayList(256);
    /**
     * Set in onCreate; while it is false, applyOrientation does nothing and onDestroy restores
     * nothing.
     */
    public boolean isProvisioned = false;
    public ListView listView;
    public ArrayList pendingItems = new ArrayList(256);
    public View progressBar;
    public HnBlurBasePattern pt;
    /**
     * The auto-rotate value read in onCreate before applyOrientation changes it; -1 when the
     * setting has no value, which onDestroy treats as nothing to restore.
     */
    public int savedRotation;
    public ArrayList selectedItems = new ArrayList(256);
    public HwToolbar toolbar;
    public ArrayList topItems = new ArrayList(256);

    /**
     * Hides the progress bar. Blur stays off, as onCreate leaves it, when no
     * items were loaded.
     */
    public static void bindAdapter(MainActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.listView.setAdapter(new CardListAdapter(activity, activity.getApplicationContext(), activity.items));
        activity.listView.setOnItemClickListener(new ItemClickListener(0, activity));
        if (activity.pt != null && !activity.items.isEmpty()) {
            activity.pt.setBlurEnabled(true);
        }
    }

    /**
     * Requests portrait and turns auto-rotate off, unless the device is a tablet or a foldable
     * whose display mode is 1; then it follows the sensor and turns auto-rotate on. It writes the
     * system-wide accelerometer_rotation setting, which is why onCreate saves that setting first.
     */
    public final void applyOrientation() {
        if (this.isProvisioned) {
            int displayMode = HwFoldScreenManagerEx.getDisplayMode();
            boolean isFoldMode = HwFoldScreenManagerEx.isFoldable() && displayMode == 1;
            if (!isTablet && !isFoldMode) {
                setRequestedOrientation(1);
                Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 0);
            } else {
                setRequestedOrientation(4);
                Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 1);
            }
        }
    }

    // Reads the hidden Activity.mReferrer field
    public final String reflectGetReferrer() {
        // Returns an empty string when the field is missing or cannot be read, and onCreate then
        // looks that string up as a package name.
        try {
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            return (String) field.get(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Logger2.logError("DataPrivacyCenterMainActivity", "reflectGetReferrer:" + e.getMessage());
            return "";
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Runs after super.finish, so these fixed enter and exit animation ids replace the default
        // transition.
        overridePendingTransition(34209803, 34209805);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied on each configuration change, since the fold display mode it reads may have
        // changed.
        applyOrientation();
        ListView listView = this.listView;
        if (listView != null) {
            // Posted to the main looper rather than run inline, and only once the list exists.
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(0, this));
        }
        BlurUtils.applyBlur(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // isMatched ends true when device_provisioned is not 1, or when it is 1 and a HOME
        // activity resolves in either setup package, checked in that order. Example: a provisioned
        // device where neither package resolves gives false, so there is no fold listener, no
        // saved rotation and no orientation change.
        boolean isMatched = Settings.Global.getInt(getContentResolver(), "device_provisioned", 0) == 1;
        if (isMatched) {
            Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addCategory("android.intent.category.DEFAULT").setPackage("com.hihonor.hnstartupguide");
            List<ResolveInfo> hwResolveInfos = getPackageManager().queryIntentActivities(intent, 0);
            isMatched = hwResolveInfos != null && hwResolveInfos.size() > 0;
            if (!isMatched) {
                intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addCategory("android.intent.category.DEFAULT").setPackage("com.google.android.setupwizard");
                List<ResolveInfo> googleResolveInfos = getPackageManager().queryIntentActivities(intent, 0);
                isMatched = googleResolveInfos != null && googleResolveInfos.size() > 0;
            }
        } else {
            isMatched = true;
        }
        this.isProvisioned = isMatched;
        if (this.isProvisioned) {
            if (HwFoldScreenManagerEx.isFoldable()) {
                this.foldModeListener = new FoldModeListener(this);
                HwFoldScreenManagerEx.registerFoldDisplayMode(this.foldModeListener);
            }
            // Saved before applyOrientation overwrites the setting.
            this.savedRotation = Settings.System.getInt(getContentResolver(), "accelerometer_rotation", -1);
        }
        // Runs before super.onCreate and before the referrer check, so the orientation and the
        // auto-rotate setting are applied even if the activity then finishes.
        applyOrientation();
        ListView listView = this.listView;
        if (listView != null) {
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(0, this));
        }
        super.onCreate(savedInstanceState);
        boolean isFinished;
        try {
            String referrer = reflectGetReferrer();
            // getPackageInfo throws NameNotFoundException for an unknown referrer, and that path
            // also finishes the activity.
            if (!PrivacyStatementUtils.isWhiteListApp(getPackageManager().getPackageInfo(referrer, 0).applicationInfo)) {
                Logger2.logWarn("DataPrivacyCenterMainActivity", "the app cannot be skipped");
                finish();
                isFinished = true;
            } else {
                isFinished = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("DataPrivacyCenterMainActivity", LogUtil.newBuilder("onCreate:").append(e.getMessage()).toString());
            finish();
            isFinished = true;
        }
        // After finish, all layout setup is skipped, so the views stay null.
        if (!isFinished) {
            setContentView(R.layout.layout_dataprivacycenter);
            this.listView = (ListView) findViewById(R.id.lvList);
            // The header is added as not selectable, so it cannot be clicked as a list item.
            this.listView.addHeaderView(getLayoutInflater().inflate(R.layout.activity_data_privacy_top, null), null, false);
            this.progressBar = findViewById(R.id.pb_privacy);
            // An empty footer view whose only content is its minimum height.
            View view = new View(this);
            view.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed));
            ViewCompat.setImportantForAccessibility(view, 4);
            this.listView.addFooterView(view);
            if (HwNotchSizeUtil.hasNotchInScreen()) {
                Window window = getWindow();
                if (window == null) {
                    Log.e("DataPrivacyCenterMainActivity", "setCutoutMode window null");
                } else {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // The hw flag is added to the window attributes only on screens with a notch.
                    new WindowManagerEx.LayoutParamsEx(attributes).addHwFlags(65536);
                }
            }
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                RingDisplayModeUtils2.setDisplaySideMode(window);
                WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(attributes);
                window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
            }
            BlurUtils.applyBlur(this);
            this.toolbar = (HwToolbar) findViewById(R.id.data_privacy_toolbar);
            setActionBar(this.toolbar);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
            // The extra system UI visibility bits are added only in the provisioned case.
            if (this.isProvisioned) {
                Window win = getWindow();
                if (win != null) {
                    WindowManager.LayoutParams params = win.getAttributes();
                    params.systemUiVisibility |= 4194304;
                    win.setAttributes(params);
                }
                win = getWindow();
                WindowManager.LayoutParams params = win.getAttributes();
                params.systemUiVisibility |= 4098;
                win.setAttributes(params);
            }
            // The progress bar stays visible until bindAdapter hides it.
            this.progressBar.setVisibility(View.VISIBLE);
            // LoadAppsTask is handed to HsmExecutor, and the setup below does not wait for it.
            HsmExecutor.INSTANCE.execute(new LoadAppsTask(this));
            // Blur starts disabled and is bound to the toolbar and the list; bindAdapter turns it
            // on once items exist.
            if (!(this.listView == null || this.toolbar == null)) {
                this.pt = (HnBlurBasePattern) findViewById(R.id.data_privacy_blur_pattern);
                this.pt.setBlurEnabled(false);
                BlurUtils.bindBlur(this.pt, this.toolbar);
                HnPatternHelper.bindListView(this.listView, this.pt);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes the provisioned-only changes from onCreate: the fold listener is unregistered and
        // the auto-rotate value saved there is written back.
        if (this.isProvisioned) {
            FoldModeListener foldModeListener = this.foldModeListener;
            if (foldModeListener != null) {
                HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldModeListener);
            }
            if (this.savedRotation != -1) {
                Settings.System.putInt(getContentResolver(), "accelerometer_rotation", this.savedRotation);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen with finish and returns false; any other item goes to
        // the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return false;
    }
}
