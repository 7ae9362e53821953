/*
 * Builds the blocked calls and messages screen once a subclass calls initScreen, which must be an
 * InterceptionActivity because of the casts in initScreen and onOptionsItemSelected. A non-null
 * viewPager marks a built screen, and onResume and onPause do nothing until it is set. Each resume
 * starts three refresh tasks on the shared executor. Their results come back as messages on the
 * main-looper handler, which rewrites the tab titles or rebuilds the options menu. Each pause
 * stores the current time as the last-seen time of the visible tab.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.harassmentinterception.widget.CustomViewPager;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.concurrent.HsmExecutor;
import app.log2.Logger2;
import app.utils.HarassmentUtil;
import hihonor.support.v13.app.SubTabFragmentPagerAdapter;
import utils.PrefsHelper;

/**
 * The blocked calls and messages screen: two tabs (calls, messages) over a pager, the unread
 * counts in the tab titles, and the rules menu. {@link #initScreen()} builds the screen once the owner
 * check of the subclass has passed; {@link #refreshState()} reloads the counts off the main
 * thread (see InterceptionRefreshTask, which posts messages 2, 3 and 4 to {@link #handler}).
 */
public abstract class InterceptionActivityBase extends HsmActivity {
    private static final String TAG = "InterceptionActivity";

    /**
     * The codes onStateMessage handles. Messages 2 and 3 carry a non-null Integer count in obj,
     * and message 4 carries a non-null Boolean, because the casts unbox them.
     */
    public static final int MSG_UNREAD_MESSAGES = 2;
    public static final int MSG_UNREAD_CALLS = 3;
    public static final int MSG_HAS_CONTENT = 4;

    /** Tab of the extra "showTabsNumber": 0 calls, 1 messages. */
    public static final String EXTRA_TAB = "showTabsNumber";

    public final AtomicBoolean interceptedFlag = new AtomicBoolean(false);
    public final AtomicBoolean unreadMsgFlag = new AtomicBoolean(false);
    public final AtomicBoolean unreadCallFlag = new AtomicBoolean(false);

    /**
     * Tied to the main looper, so worker tasks can post results while the tab and menu updates
     * still run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onStateMessage(msg);
        }
    };

    public View rootView;
    public Drawable originalBackground;
    public HwToolbar toolbar;
    public HnBlurBasePattern blurPattern;
    public CustomViewPager viewPager;
    public SubTabWidget subTabWidget;
    public SubTabWidget.SubTab callTab;
    public SubTabWidget.SubTab messageTab;
    public CallInterceptFragmentImpl callFragment;
    public MessageInterceptFragment messageFragment;
    /**
     * Written only by MSG_HAS_CONTENT, which then calls invalidateOptionsMenu so the menu is built
     * again with the new value.
     */
    public boolean hasInterceptedContent;

    /**
     * Returns null until initScreen has run.
     */
    public static HwToolbar getToolbar(InterceptionActivityBase activity) {
        return activity.toolbar;
    }

    /** Builds the screen: blur pattern and toolbar, the two tabs and their fragments. */
    public final void initScreen() {
        // Sets the content layout first. Every findViewById below relies on that layout.
        HarassmentUtil.setupBlurPattern(this, R.layout.interception_activity_content);
        blurPattern = findViewById(R.id.hn_blur_pattern);
        toolbar = findViewById(R.id.hn_blur_toolbar);
        rootView = getWindow().getDecorView();
        originalBackground = rootView.getBackground();
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.harassment_interception_message_title);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Taken before the blur callback is installed, so the callback gets the toolbar's and tab
        // bar's own backgrounds.
        Drawable headerBackground = toolbar.getBackground();
        blurPattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        viewPager = findViewById(R.id.view_pager);
        subTabWidget = findViewById(R.id.subTab_layout);
        // The cast throws ClassCastException unless this object is an InterceptionActivity.
        blurPattern.setBlurCallBack(new InterceptionBlurCallBack((InterceptionActivity) this, toolbar,
                subTabWidget, headerBackground, subTabWidget.getBackground()));

        SubTabFragmentPagerAdapter adapter = new SubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
        // Both later checks compare against 1 only. A missing extra gives 0 and the calls tab; 1
        // gives the messages tab; any other value, such as 5, also gives the calls tab.
        int tab = getIntent() == null ? 0 : getIntent().getIntExtra(EXTRA_TAB, 0);
        callFragment = new CallInterceptFragmentImpl();
        callTab = subTabWidget.newSubTab(getString(R.string.harassmentCall));
        // The last argument is tab != 1 here and tab == 1 for the messages tab, so it is true for
        // exactly one of the two tabs.
        adapter.a(callTab, callFragment, null, tab != 1);
        messageFragment = new MessageInterceptFragment();
        messageTab = subTabWidget.newSubTab(getString(R.string.spam_msg_interception));
        adapter.a(messageTab, messageFragment, null, tab == 1);
        viewPager.setCurrentItem(tab == 1 ? 1 : 0);
        HarassmentUtil.setSystemStatusBar(this);
        // Loads the first counts right away. Later loads come from onResume.
        refreshState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewPager stays null until initScreen has run, so a resume before the screen is built
        // starts no refresh.
        if (viewPager != null) {
            refreshState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewPager != null) {
            // What was on screen is no longer unread.
            long now = System.currentTimeMillis();
            // Current item 1 saves the time under the message key; any other page saves it under
            // the call key. The value is in milliseconds since the epoch.
            PrefsHelper.putLongPref(this, viewPager.getCurrentItem() == 1
                    ? "theLastWatchMessageTime" : "theLastWatchCallTime", now);
        }
    }

    /** Reloads whether anything is blocked and the unread counts of both tabs. */
    public final void refreshState() {
        // Three separate tasks that may finish in any order. Each posts its own message, so the
        // titles and menu update one at a time.
        HsmExecutor.INSTANCE.execute(new InterceptionRefreshTask(this, 0));
        HsmExecutor.INSTANCE.execute(new InterceptionRefreshTask(this, 1));
        HsmExecutor.INSTANCE.execute(new InterceptionRefreshTask(this, 2));
    }

    /** A fragment changed its list (deleted, restored or trusted entries). */
    public final void notifyFragmentChanged() {
        refreshState();
    }

    final void onStateMessage(Message msg) {
        // Drops results that arrive after finish() or before initScreen has created the tabs.
        if (isFinishing() || subTabWidget == null) {
            return;
        }
        switch (msg.what) {
            case MSG_UNREAD_MESSAGES:
                setTabTitle(messageTab, getString(R.string.spam_msg_interception), (Integer) msg.obj);
                break;
            case MSG_UNREAD_CALLS:
                setTabTitle(callTab, getString(R.string.harassmentCall), (Integer) msg.obj);
                break;
            case MSG_HAS_CONTENT:
                hasInterceptedContent = (Boolean) msg.obj;
                invalidateOptionsMenu();
                break;
            default:
                Logger2.warn(TAG, "onStateMessage: Unknown message " + msg.what);
                break;
        }
    }

    private static void setTabTitle(SubTabWidget.SubTab tab, String title, int unread) {
        if (tab != null) {
            // For example, a title of "Calls" with 3 unread gives "Calls (3)", while 0 or a
            // negative count leaves the plain title. The default locale decides how the number is
            // formatted.
            tab.setText(unread > 0 ? String.format(Locale.getDefault(), "%s (%d)", title, unread) : title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The rules item is handled by InterceptionMenuItemClickListener, which needs the same
        // cast to InterceptionActivity.
        if (item.getItemId() == R.id.menu_interception_role) {
            return new InterceptionMenuItemClickListener((InterceptionActivity) this).onMenuItemClick(item);
        }
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen with finish().
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
