/*
 * Drives the main screen's check-up on a shadowed device and follows each result into its next
 * screen. One test feeds the scan a 300 MB cache and a system update, then checks the score and
 * the rows of the result page. Another fixes the cache from its row in the cleaner and checks that
 * the row shows it as done once back in view. The third fills the background pool with blocked
 * tasks and checks that one item can still be checked again quickly.
 */
package com.hihonor.systemmanager.mainscreen;

import static android.content.pm.ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA;
import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.concurrent.HsmExecutor;

import detect.DuplicateScanTask;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultActivity;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultFragment;
import com.hihonor.systemmanager.mainscreen.normal.MainScreenStateMachine;
import com.hihonor.systemmanager.mainscreen.normal.NormalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's check-up: the scan finds an app cache of 300 MB and a new system version, the ring
 * shows the lowered score, and Optimize opens the result page that lists both.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpOptimizeTest {
    @Test
    public void scanLowersTheScoreAndOptimizeListsTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        // Shifting left by 20 turns the counts into bytes: 40 MiB of code and 300 MiB of cache for
        // this app.
        stats.codeBytes = 40L << 20;
        stats.cacheBytes = 300L << 20;
        // Registers the sizes for the app's own package, on its storage volume, for the current
        // user, which is where the scan's storage query looks.
        shadowOf(context.getSystemService(StorageStatsManager.class)).addStorageStats(
                context.getApplicationInfo().storageUuid, context.getPackageName(), Process.myUserHandle(), stats);
        // Registers 1,000,000 blocks on the data partition, with 600,000 of them free and
        // available, so 40 percent of it is in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        Settings.Global.putInt(context.getContentResolver(), "hnouc_rom_status", 1); // the updater found a new system version

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainScreenStateMachine machine = ((NormalFragment) main.getFragmentManager()
                .findFragmentByTag("main_screen_normal_fragment")).presenter;
        // Polls at most 400 times. Each round moves the looper clock on by 100 ms and sleeps 50 ms
        // of real time so background scan threads can progress. That allows up to 40 s of looper
        // time, or about 20 s of real time.
        for (int i = 0; i < 400 && machine.currentState != machine.scanEndState; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(machine.scanEndState, machine.currentState);
        int score = machine.score.get();
        // With the cache and the update found, the score must drop to 90 or below. The score is
        // printed in the failure message.
        assertTrue("score " + score, score <= 90);
        assertEquals(String.valueOf(score), machine.scoreView.getText().toString());
        assertTrue(main.findViewById(R.id.optimize_button).isEnabled());

        main.findViewById(R.id.optimize_button).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetectResultActivity.class.getName(), next.intent.getComponent().getClassName());
        // The result page is started for a result, with request code 2.
        assertEquals(2, next.requestCode);
        DetectResultFragment page = Robolectric.buildActivity(DetectResultActivity.class, next.intent).setup().get()
                .resultFragment;
        // The result page must share the scan's task manager; otherwise it would have no scan
        // results to list.
        assertEquals(machine.detectTaskManager, page.detectManager);
        List<String> rows = new ArrayList<>();
        // Joins each row's title and description with one space, so each row can be matched as a
        // single string.
        for (int i = 0; i < page.scrollViewEnd.getChildCount(); i++) {
            View row = page.scrollViewEnd.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.description)).getText());
        }
        // 300 MiB is 300 × 1,048,576 = 314,572,800 bytes, which the page shows in decimal
        // megabytes as 315 MB.
        assertTrue(rows.toString(), rows.contains(context.getString(R.string.space_clear_app_cache_group_new) + " 315 MB"));
        assertTrue(rows.toString(), rows.contains("Version check A new version is available"));
    }

    /** A result row opens the cleaner; once its quick clean frees the two apps' caches, the row, back in view, shows its check mark in place of its button. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aFixMadeFromTheRowShowsOnTheRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installs two apps whose data may be cleared, each with the given size, so the scan has
        // app caches to report.
        AppManagePageTest.install(context, "com.example.maps", "Maps", FLAG_ALLOW_CLEAR_USER_DATA, 800L << 20);
        AppManagePageTest.install(context, "com.example.news", "News", FLAG_ALLOW_CLEAR_USER_DATA, 320L << 20);
        // Sets FLAG_SYSTEM on this app's own package before the main screen is created, so the
        // scan sees the app as a system app.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.flags |= FLAG_SYSTEM;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainScreenStateMachine machine = ((NormalFragment) main.getFragmentManager()
                .findFragmentByTag("main_screen_normal_fragment")).presenter;
        // waitFor keeps polling until the supplier returns something other than null, which here
        // means the scan has ended.
        CleanJunkFilesTest.waitFor(() -> machine.currentState == machine.scanEndState ? machine : null);
        main.findViewById(R.id.optimize_button).performClick();
        ActivityController<DetectResultActivity> result = Robolectric.buildActivity(DetectResultActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Lays out the result page so isShown and the row sizes reflect what is actually on
        // screen.
        AppManagePageTest.layOut(result.get());
        View row = (View) AppManagePageTest.find(result.get().resultFragment.scrollViewEnd,
                context.getString(R.string.space_clear_app_cache_group_new)).getParent();
        // Before the fix, the row shows its button and not its check mark.
        assertFalse(row.findViewById(R.id.complete_icon).isShown());

        row.findViewById(R.id.btn).performClick();
        // Pauses and stops the result page, as happens when the cleaner covers it. The later
        // restart then runs the page's return path.
        result.pause().stop();
        Activity cleaner = Robolectric.buildActivity(EvmeLixActivity.class, shadowOf(result.get()).getNextStartedActivity()).setup().get();
        // the button shows disabled, taking no click, until the cleaner's scan has sized its row
        TextView clean = CleanJunkFilesTest.waitFor(() -> {
            AppManagePageTest.layOut(cleaner);
            return CleanJunkFilesTest.find(cleaner.getWindow().getDecorView(), context.getString(R.string.space_clean_quick_clean));
        });
        clean.performClick();
        // A toast is the sign that the quick clean has finished.
        CleanJunkFilesTest.waitFor(ShadowToast::getTextOfLatestToast);
        cleaner.finish();
        // Brings the result page back through restart, start and resume. The row only updates its
        // state on this return.
        result.restart().start().resume();
        CleanJunkFilesTest.waitFor(() -> {
            AppManagePageTest.layOut(result.get());
            return row.findViewById(R.id.complete_icon).isShown() ? row : null;
        });
        // A height above zero shows that the check mark has been laid out, and is not just marked
        // visible.
        assertTrue(row.findViewById(R.id.complete_icon).getHeight() > 0);
        assertFalse(row.findViewById(R.id.btn).isShown());
    }

    /** With every thread of the app's background pool waiting (as the main screen's item refreshes do, each
     *  for a scan), the duplicate-files item is still checked again at once: its scan needs none of those threads. */
    @Test
    public void anItemIsCheckedAgainWhileTheBackgroundPoolWaits() throws Exception {
        // release keeps every task blocked, and waiting counts them as they start. The count is
        // the number of processors, but at least 2.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch waiting = new CountDownLatch(Math.max(2, Runtime.getRuntime().availableProcessors()));
        // Submits one blocking task for each count, under the same task name that the item
        // refreshes use.
        for (long i = waiting.getCount(); i > 0; i--) {
            HsmExecutor.executeTask(() -> {
                waiting.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so an interrupted pool thread still reports it.
                    Thread.currentThread().interrupt();
                }
            }, "DetectTaskManager-refreshItem");
        }
        try {
            // This only returns true if every task has started on a thread of its own within 15 s.
            assertTrue(waiting.await(15, TimeUnit.SECONDS));
            long start = System.currentTimeMillis();
            DuplicateScanTask item = new DuplicateScanTask();
            item.refresh();
            long took = System.currentTimeMillis() - start;
            assertTrue("took " + took + " ms", took < 15_000); // the item gives up on its scan after 30 s
            assertTrue(item.isSafe());
        } finally {
            // Releases the blocked tasks even if an assertion fails, so the pool's threads are not
            // left waiting for the tests that follow.
            release.countDown();
        }
    }
}
