/*
 * Builds the launcher page in code, and only after the privacy result allows it: a blur container
 * holds a vertical page with the toolbar above a content frame, and that frame hosts the single
 * fragment kept under FRAGMENT_TAG. The frame's id is generated once and kept in the saved
 * instance state, so a recreated page offers the restored fragment a container with the same id.
 * Window focus changes and all activity results except the privacy one are passed to that
 * fragment, found by its tag. One options menu item opens the settings.
 */
package com.hihonor.systemmanager.mainscreen;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.hihonor.library.component.ActivityWithPrivacy;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.NormalFragment;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import app.log.HwLog2;
import focus.WindowFocusListener;

/**
 * The launcher screen: check-up score, one-tap optimize and the feature tiles, all in
 * NormalFragment. It opens only once the privacy policy is accepted (ActivityWithPrivacy); the
 * toolbar's setting menu opens SettingActivity. The toolbar becomes the action bar, so the
 * activity's theme has none of its own (NoActionBar).
 */
public final class MainScreenActivity extends ActivityWithPrivacy {
    private static final String TAG = "MainScreenActivity";
    private static final String FRAGMENT_TAG = "main_screen_normal_fragment";
    private static final int MENU_SETTING = R.id.setting_menu;
    private static final String KEY_CONTENT_ID = "main_screen_content_id";

    /**
     * Holds View.NO_ID until the first page build; after that it keeps the content frame's id
     * across recreations.
     */
    private int contentId = View.NO_ID;

    public HnBlurBasePattern blurPattern;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved id is read before anything else, so a rebuilt page gives its frame the id
            // the restored fragment was attached to.
            contentId = savedInstanceState.getInt(KEY_CONTENT_ID, View.NO_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT_ID, contentId);
    }

    @Override
    public void onPrivacyResult(boolean isPermit, Bundle bundle) {
        HwLog2.infoLog(TAG, "onPrivacyResult: " + isPermit);
        // A refusal closes the activity before any view is built, so blurPattern and toolbar stay
        // null.
        if (!isPermit) {
            finish();
            return;
        }
        // The blur pattern wraps the whole page; NormalFragment looks it up by id from the root.
        blurPattern = new HnBlurBasePattern(this);
        blurPattern.setId(R.id.hn_blur_pattern);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setTitle(getApplicationInfo().loadLabel(getPackageManager()));
        page.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        // Only a first creation gets here with NO_ID. generateViewId returns an id that does not
        // clash with the resource ids.
        if (contentId == View.NO_ID) {
            contentId = View.generateViewId();
        }
        content.setId(contentId);
        // A height of 0 with weight 1 makes the frame take all the height the toolbar leaves.
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        blurPattern.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(blurPattern);
        // The toolbar becomes the action bar only once it is in the content view, and after this
        // its menu comes from onCreateOptionsMenu.
        setActionBar(toolbar);
        // After a recreation the fragment manager has restored the fragment already.
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            // The tag is what onWindowFocusChanged and onActivityResult use to find this fragment
            // later.
            getFragmentManager().beginTransaction().replace(content.getId(), new NormalFragment(), FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, R.string.menu_settings);
        // Returning true is what makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTING) {
            try {
                startActivity(new Intent(this, SettingActivity.class));
            } catch (ActivityNotFoundException e) {
                HwLog2.errorLog(TAG, "setting activity not found");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The instanceof test is also false when no fragment is found, so a null result is skipped
        // here.
        if (fragment instanceof WindowFocusListener) {
            ((WindowFocusListener) fragment).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The privacy result (273) stays with ActivityWithPrivacy; any other result goes to the
     * fragment, which handles the detect result (2).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs after super has already received the result, so the privacy flow keeps
        // it and the fragment never sees it.
        if (requestCode == 273) {
            return;
        }
        Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
