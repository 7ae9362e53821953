/*
 * Hosts a CapsuleFragment under a toolbar, and in landscape on a small screen also an image pager
 * that cycles through CapsuleConfig's drawable list on its own. autoScrollHandler runs on the main
 * looper and reposts message 0 to itself while paused is false. onResume starts it; onStop and a
 * user drag stop it by setting paused and clearing pending messages. onConfigurationChanged
 * rebuilds the content view and reruns initView when orientation changes on a small screen, or
 * when the fold display mode changes on a horizontal foldable, and then restarts the scroll.
 * currentPage, updated on page selection, lets a rebuilt pager reopen on the same image.
 */
package com.hihonor.notificationmanager.ui.capsule;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.library.component.ToolbarActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import app.helper2.AppDataHelper;

import app.dispatch2.DispatchTask;

import app.feature2.ScreenUtilsKt;

import app.notification2.PhoneUtil;

import app.callback.EnvironmentUtil;

import app.ui.BlurBinder;

import capsule.CapsuleConfig;

import fragment.CapsuleFragment;

import app.log.HwLog2;

import java.util.List;

public final class CapsuleActivity extends ToolbarActivity {
    public static final int INITIAL_INDEX = 0;
    public HwDotsPageIndicator dotsIndicator;
    public int currentPage = INITIAL_INDEX;
    /**
     * Both stay -1 until initView records the current orientation and display mode;
     * onConfigurationChanged compares against them to decide whether to rebuild.
     */
    public int lastScreenType = -1;
    public int lastDisplayMode = -1;
    /**
     * Set by onStop, by a user drag and during a rebuild; while it is true, an arriving tick is
     * consumed without scheduling the next, so the loop ends.
     */
    public boolean paused = false;
    public HwViewPager viewPager;
    public final AutoScrollHandler autoScrollHandler = new AutoScrollHandler(Looper.getMainLooper());

    // Moves the pager to the next image every 2.5 seconds, wrapping around at the end.
    final class AutoScrollHandler extends Handler {
        public AutoScrollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A tick that arrives while paused returns without reposting, so only onResume or a
            // rebuild can start the cycle again.
            if (msg.what == 0 && !CapsuleActivity.this.paused) {
                HwViewPager hwViewPager = CapsuleActivity.this.viewPager;
                if (hwViewPager != null) {
                    // Wraps at the last index: with 3 drawables, index 2 satisfies 2 >= 2 and goes
                    // to 0, while index 1 goes to 2. With an empty list the bound is -1, so the
                    // target is always 0.
                    hwViewPager.setCurrentItem(hwViewPager.getCurrentItem() >= CapsuleConfig.CapsuleUtils.getDrawableList().size() + -1 ? 0 : hwViewPager.getCurrentItem() + 1, true);
                }
                // Removing before sending keeps at most one pending tick, even if another path has
                // already queued one.
                removeMessages(0);
                sendEmptyMessageDelayed(0, 2500L);
            }
        }
    }

    public static final class CapsuleUtils {
        public static boolean isSupported(Context context) {
            // The image pager layout is used only in landscape on a small screen.
            return ScreenUtilsKt.isOrientationLandscape(context) && ScreenUtilsKt.isSmallScreen();
        }
    }

    public static final class CapsuleImagePagerAdapter extends HwPagerAdapter {
        public final Context context;
        public final List<Integer> images;

        public CapsuleImagePagerAdapter(Context context, List<Integer> list) {
            this.context = context;
            this.images = list;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated item views themselves, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.capsule_image_item, viewGroup, false);
            boolean isSupported = CapsuleUtils.isSupported(this.context);
            final HwImageView hwImageView = (HwImageView) itemView.findViewById(R.id.capsule_image);
            final ViewGroup.LayoutParams layoutParams = hwImageView.getLayoutParams();
            // Outside the supported layout, the image height is fixed at a third of the screen
            // height, e.g. 2400 px gives 800. Inside it, sizing is handed to a DispatchTask posted
            // to the image view, so it runs on a later pass of the UI thread.
            if (!isSupported) {
                layoutParams.height = (int) (EnvironmentUtil.getScreenHeight() * (1.0f / 3.0f));
                hwImageView.setLayoutParams(layoutParams);
            } else {
                hwImageView.post(new DispatchTask(7, hwImageView, layoutParams));
            }
            hwImageView.setImageDrawable(hwImageView.getContext().getDrawable(this.images.get(position).intValue()));
            viewGroup.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            // The page is removed from the container here, after the base implementation runs.
            if (object instanceof View) {
                viewGroup.removeView((View) object);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Evaluated on each call, so a rebuild after rotation picks the layout that matches the
        // new orientation.
        return CapsuleUtils.isSupported(this) ? R.layout.capsule_horizontal_layout : R.layout.toolbar_activity_layout;
    }

    @Override
    public Fragment createFragment() {
        // No fragment is supplied through the base class; initView installs CapsuleFragment
        // itself.
        return null;
    }

    @Override
    public void setupActivity(Bundle bundle) {
        super.setupActivity(bundle);
        initView();
    }

    public void initView() {
        HwLog2.infoLog("CapsuleActivity", "initView");
        // replace keeps repeated initView calls during rebuilds from stacking fragments, and
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.toolbar_activity_content, new CapsuleFragment()).commitAllowingStateLoss();
        if (CapsuleUtils.isSupported(this)) {
            // The pager and its indicator are looked up inside the first child of the content
            // frame; if that child is missing, they are not set up.
            View content = findViewById(android.R.id.content);
            ViewGroup viewGroup = content instanceof ViewGroup ? (ViewGroup) content : null;
            View firstChild = viewGroup != null ? viewGroup.getChildAt(0) : null;
            if (firstChild != null) {
                showViewPager(firstChild);
            }
            HwViewPager hwViewPager = this.viewPager;
            if (hwViewPager != null) {
                hwViewPager.post(new DispatchTask(6, hwViewPager, this));
            }
        }
        // Recorded after every initView, including rebuilds, so the next configuration change
        // compares against the layout now shown.
        this.lastScreenType = AppDataHelper.getOrientation(this);
        this.lastDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
    }

    public void onConfigurationChanged(Configuration configuration) {
        boolean needsRebuild = false;
        // The fold display-mode check runs only when the small-screen orientation check does not
        // already call for a rebuild.
        if (ScreenUtilsKt.isSmallScreen() && this.lastScreenType != AppDataHelper.getOrientation(this)) {
            needsRebuild = true;
        } else if (PhoneUtil.isHorizontalFoldable() && this.lastDisplayMode != HwFoldScreenManagerEx.getDisplayMode()) {
            needsRebuild = true;
        }
        if (needsRebuild) {
            // Pausing and clearing ticks before replacing the content view keeps a pending tick
            // from moving the old pager. The timer then restarts with a full delay on the new one.
            this.paused = true;
            this.autoScrollHandler.removeMessages(0);
            setContentView(getLayoutId());
            initToolbar();
            initView();
            EnvironmentUtil.setNavigationBarColor(this);
            BlurBinder.bind(this);
            this.paused = false;
            this.autoScrollHandler.removeMessages(0);
            this.autoScrollHandler.sendEmptyMessageDelayed(0, 2500L);
        }
        // The superclass is notified after any rebuild, and also when no rebuild is needed.
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolling restarts on each resume but is stopped only in onStop, so it keeps running
        // while the activity is paused yet still visible.
        this.paused = false;
        this.autoScrollHandler.removeMessages(0);
        this.autoScrollHandler.sendEmptyMessageDelayed(0, 2500L);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.paused = true;
        this.autoScrollHandler.removeMessages(0);
    }

    public void showViewPager(View view) {
        // Either view can be null when the chosen layout lacks it; the pager setup and the
        // indicator binding are each guarded separately.
        this.viewPager = (HwViewPager) view.findViewById(R.id.vp_capsule_image);
        this.dotsIndicator = (HwDotsPageIndicator) view.findViewById(R.id.capsule_indicator_dot);
        HwViewPager hwViewPager = this.viewPager;
        if (hwViewPager != null) {
            Context context = view.getContext();
            hwViewPager.setAdapter(new CapsuleImagePagerAdapter(context, CapsuleConfig.CapsuleUtils.getDrawableList()));
            hwViewPager.addOnPageChangeListener(new com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // On scroll state 1, auto-scrolling stops; nothing in this listener restarts
                    // it, so it resumes only through onResume or a rebuild.
                    if (state == 1) {
                        CapsuleActivity.this.paused = true;
                        CapsuleActivity.this.autoScrollHandler.removeMessages(0);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Kept so that showViewPager can restore the same page after the view is
                    // rebuilt.
                    CapsuleActivity.this.currentPage = position;
                }
            });
            // On first setup this is INITIAL_INDEX; after a rebuild it is the last page selected.
            hwViewPager.setCurrentItem(this.currentPage);
        }
        HwDotsPageIndicator hwDotsPageIndicator = this.dotsIndicator;
        if (hwDotsPageIndicator != null) {
            hwDotsPageIndicator.setViewPager(this.viewPager);
        }
    }
}
