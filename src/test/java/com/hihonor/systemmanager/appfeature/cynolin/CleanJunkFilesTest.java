package com.hihonor.systemmanager.appfeature.cynolin;

import static android.content.pm.ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA;
import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.addStats;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.install;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.StorageStats;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.notificationmanager.service.AutoCleanNoticeTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.mainscreen.normal.FeatureTilesTest;

import app.helper.AuthorizeManager;

import app.event.ScanResult2;
import format.SizeFormatter;
import norlevia.EvmeLixFeatureWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.function.Supplier;

/** Clean junk: the space-clean shortcut's screen, laid out as a phone shows it, scans the apps; its cleanable-trash row shows the caches that its quick clean frees, its cards count the apps, the cached ones too. */
@RunWith(RobolectricTestRunner.class)
public class CleanJunkFilesTest {
    private static final long MB = 1024L * 1024;

    @Test
    public void scanShowsTheAppCacheAndQuickCleanFreesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installTwoApps(context);
        addStats(context, context.getPackageName(), new StorageStats());

        Activity activity = Robolectric.buildActivity(EvmeLixActivity.class, cleanIntent(context)).setup().get();
        View root = activity.getWindow().getDecorView();
        Button clean = waitFor(() -> {
            layOut(activity);
            return find(root, activity.getString(R.string.space_clean_quick_clean));
        });
        String trashTitle = activity.getString(R.string.main_cleannable_trash_file_item_title);
        ViewGroup row = (ViewGroup) clean.getParent();
        assertEquals(trashTitle, text(row, R.id.text1));
        // the row shows the caches, which its quick clean frees
        assertEquals(SizeFormatter.formatSize(7 * MB), text(row, R.id.text2));
        // the unused-apps card counts its apps
        assertNotNull(AppManagePageTest.find(root,
                activity.getResources().getQuantityString(R.plurals.main_rarely_used_app_item_title, 2, 2)));

        clean.performClick();
        String toast = waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals(activity.getString(R.string.space_clean_successfully_cleaned, SizeFormatter.formatSize(7 * MB)), toast);
        // nothing is left to clean: the row goes
        waitFor(() -> {
            layOut(activity);
            return AppManagePageTest.find(root, trashTitle) == null ? root : null;
        });
    }

    /** On a phone's screen the header's storage ring shows and the rows' buttons hold their label on one line. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void phoneShowsTheHeaderRingAndTheRowButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installTwoApps(context);
        Activity activity = Robolectric.buildActivity(EvmeLixActivity.class, cleanIntent(context)).setup().get();
        Button clean = waitFor(() -> {
            layOut(activity);
            return find(activity.getWindow().getDecorView(), activity.getString(R.string.space_clean_quick_clean));
        });
        assertTrue(activity.findViewById(R.id.single_ring_view_header_chunk_status_circle).getHeight() > 0);
        assertEquals(1, clean.getLineCount());
        // the special-clean section ends with its grid: no blank title under it
        View grid = activity.findViewById(R.id.grid_view_main_special_chunk_content);
        assertEquals(((View) grid.getParent()).getHeight(), grid.getBottom());
    }

    /** Pulled down once its scan has ended, the list scans again: its cleanable-junk row and unused-apps card take in an app installed since. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void pullingTheListDownShowsTheJunkOfAnAppInstalledSince() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installTwoApps(context);
        Activity activity = Robolectric.buildActivity(EvmeLixActivity.class, cleanIntent(context)).setup().get();
        View root = activity.getWindow().getDecorView();
        String quickClean = activity.getString(R.string.space_clean_quick_clean);
        waitFor(() -> {
            layOut(activity);
            return find(root, quickClean);
        });
        install(context, "com.example.video", "Video", FLAG_ALLOW_CLEAR_USER_DATA, 48 * MB);
        pullDown(activity);
        String card = activity.getResources().getQuantityString(R.plurals.main_rarely_used_app_item_title, 3, 3);
        Button clean = waitFor(() -> {
            layOut(activity);
            return AppManagePageTest.find(root, card) == null ? null : find(root, quickClean);
        });
        assertEquals(SizeFormatter.formatSize(10 * MB), text((View) clean.getParent(), R.id.text2));
    }

    /** Tapped while the pulled-down list scans again, quick clean frees the junk once the scan has found it; pulled down once more, the list shows the junk found since and frees none of it untapped. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void quickCleanTappedWhileTheListScansAgainCleansOnlyOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installTwoApps(context);
        EvmeLixActivity activity = Robolectric.buildActivity(EvmeLixActivity.class, cleanIntent(context)).setup().get();
        View root = activity.getWindow().getDecorView();
        String quickClean = activity.getString(R.string.space_clean_quick_clean);
        waitFor(() -> {
            layOut(activity);
            return find(root, quickClean);
        });
        install(context, "com.example.video", "Video", FLAG_ALLOW_CLEAR_USER_DATA, 48 * MB);
        ScanResult2 scan = activity.cleanFragment.mediator.listMachine.scanHandler;
        // the scan takes in the junk it finds one at a time: held here, it is still running at the tap, as on a phone
        synchronized (scan) {
            pullDown(activity);
            waitFor(() -> scan.isFinished() ? null : scan);
            find(root, quickClean).performClick();
        }
        assertEquals(activity.getString(R.string.space_clean_successfully_cleaned, SizeFormatter.formatSize(10 * MB)),
                waitFor(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();
        install(context, "com.example.game", "Game", FLAG_ALLOW_CLEAR_USER_DATA, 64 * MB);
        pullDown(activity);
        Button clean = waitFor(() -> {
            layOut(activity);
            return find(root, quickClean);
        });
        for (int i = 0; i < 20; i++) { // time for a clean to end, had one started
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(SizeFormatter.formatSize(4 * MB), text((View) clean.getParent(), R.id.text2));
    }

    /** After the background deep scan the cleaner opens on the cards that it cached: the unused-apps card counts its apps, an app whose size can't be read left out. */
    @Test
    public void cardsCachedByTheBackgroundScanCountTheUnusedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installTwoApps(app);
        install(app, "com.example.moved", "Moved", FLAG_ALLOW_CLEAR_USER_DATA, MB);
        // on a volume with no storage stats: its size query fails, and the scan still ends
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.moved").applicationInfo.storageUuid = UUID.randomUUID();
        AutoCleanNoticeTest.runAutoClean(app);
        waitFor(() -> app.getSharedPreferences("space_prefence", 0).getLong("cache_trash_time", 0L) > 0 ? app : null);

        Activity activity = Robolectric.buildActivity(EvmeLixActivity.class, cleanIntent(app)).create().start().postCreate(null).resume().get();
        // the first frame, before the cleaner's own scan reports (through the main looper)
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        assertNotNull(AppManagePageTest.find(root,
                activity.getResources().getQuantityString(R.plurals.main_rarely_used_app_item_title, 2, 2)));
    }

    /** Opened before the user agreement was accepted and made again (dark mode) while it showed, the cleaner scans once the user agrees. */
    @Test
    public void cleanerMadeAgainBehindTheAgreementScansOnceTheUserAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installTwoApps(app);
        FeatureTilesTest.showTheAgreementAtFirstStart();
        try {
            ActivityController<EvmeLixActivity> controller = Robolectric.buildActivity(EvmeLixActivity.class, cleanIntent(app)).setup();
            ShadowActivity.IntentForResult agreement = waitFor(() -> shadowOf(controller.get()).peekNextStartedActivityForResult());
            FeatureTilesTest.agreeAfterDarkModeMadeTheScreenAgain(controller, agreement);
            Activity cleaner = controller.start().resume().get();
            waitFor(() -> {
                layOut(cleaner);
                return find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.space_clean_quick_clean));
            });
        } finally {
            AuthorizeManager.instance = null; // built with the setup guide installed, it would gate the later tests
        }
    }

    /** Sent the space-clean intent by another app at the phone's first start, the shortcut opens the cleaner once the user agrees. */
    @Test
    public void spaceCleanShortcutOpensTheCleanerOnceTheUserAgrees() throws Exception {
        FeatureTilesTest.showTheAgreementAtFirstStart();
        try {
            Activity shortcut = Robolectric.buildActivity(com.hihonor.systemmanager.spacecleanner.EvmeLixActivity.class,
                    new Intent("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
            ShadowActivity.IntentForResult agreement = waitFor(() -> shadowOf(shortcut).peekNextStartedActivityForResult());
            FeatureTilesTest.agree(shortcut, agreement);
            assertEquals(EvmeLixActivity.class.getName(), shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
            assertFalse(shortcut.isFinishing());
        } finally {
            AuthorizeManager.instance = null; // built with the setup guide installed, it would gate the later tests
        }
    }

    /** Maps (80 MB, 5 MB of it cache) and News (32 MB, 2 MB cache); the cleaner itself is a system app, as on a phone. */
    private static void installTwoApps(Context context) {
        install(context, "com.example.maps", "Maps", FLAG_ALLOW_CLEAR_USER_DATA, 80 * MB);
        install(context, "com.example.news", "News", FLAG_ALLOW_CLEAR_USER_DATA, 32 * MB);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= FLAG_SYSTEM;
    }

    private static Intent cleanIntent(Context context) {
        return EvmeLixFeatureWrapper.createActivityIntent(context).setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN");
    }

    /** The finger goes down on the cleaner's list at its top and pulls it down 980 px. */
    public static void pullDown(Activity cleaner) {
        View list = cleaner.findViewById(R.id.recycler_view_main_fragment_chunk_container);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 50; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 50 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, action, 500, 100 + Math.min(i, 49) * 20, 0));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        return waitFor(15000, value);
    }

    public static <T> T waitFor(long millis, Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(value.get());
        return value.get();
    }

    public static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isEnabled()) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
