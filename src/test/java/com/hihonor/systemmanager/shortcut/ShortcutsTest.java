/*
 * Sends the boot broadcast and waits for the dynamic shortcuts it publishes. It checks that
 * exactly the one-key optimization and space-clean shortcuts appear. It then launches the one-key
 * shortcut's intent and waits for the result page to finish its check-up. A faked cache of 300 MB
 * for the app's own package is what the page must list as an app-cache row. Each wait is a poll:
 * every pass runs due main-looper work and sleeps a little in real time, so work on other threads
 * can finish.
 */
package com.hihonor.systemmanager.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultActivity;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/**
 * At boot the home-screen shortcuts are published; the one-key optimization shortcut, named Optimize, opens the
 * result page, which runs its own check-up and lists what it found (a 300 MB app cache).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    @Test
    public void bootPublishesShortcutsAndOneKeyOptimizes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        // 300 << 20 is 300 × 1,048,576 = 314,572,800 bytes, the 300 MB cache.
        stats.cacheBytes = 300L << 20;
        // The stats are keyed by this app's storage volume, package and user, which is where a
        // query for the app's own stats looks.
        shadowOf(context.getSystemService(StorageStatsManager.class)).addStorageStats(
                context.getApplicationInfo().storageUuid, context.getPackageName(), Process.myUserHandle(), stats);
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        // Starting with no shortcuts lets the loop below treat any shortcut it sees as the boot
        // receiver's publication.
        shortcuts.removeAllDynamicShortcuts();

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShortcutInfo> published = shortcuts.getDynamicShortcuts();
        // Stops after 15 seconds of wall time. If nothing was published by then, the set
        // comparison below fails.
        for (long end = System.currentTimeMillis() + 15_000; published.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            published = shortcuts.getDynamicShortcuts();
        }
        List<String> ids = new ArrayList<>();
        Intent oneKey = null;
        for (ShortcutInfo info : published) {
            ids.add(info.getId());
            if ("onekey_optimization".equals(info.getId())) {
                oneKey = info.getIntent();
                assertEquals("the launcher names it by what it does", "Optimize", info.getShortLabel().toString());
            }
        }
        // Compared as sets, so order doesn't matter, but a missing or extra id fails.
        assertEquals(Set.of("onekey_optimization", "space_clean"), new HashSet<>(ids));
        assertEquals(DetectResultActivity.class.getName(), oneKey.getComponent().getClassName());

        // setup() creates, starts and resumes the activity with the shortcut's intent, then the
        // page fragment is taken from it.
        DetectResultFragment page = Robolectric.buildActivity(DetectResultActivity.class, oneKey).setup().get()
                .resultFragment;
        // At most 400 passes. Each moves the simulated clock 100 ms and sleeps 50 ms, until
        // containerEnd becomes visible when the check-up ends.
        for (int i = 0; i < 400 && page.containerEnd.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> rows = new ArrayList<>();
        // Collects the title text of every row under scrollViewEnd. The assert message prints them
        // all if the cache row is missing.
        for (int i = 0; i < page.scrollViewEnd.getChildCount(); i++) {
            rows.add(((TextView) page.scrollViewEnd.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertTrue(rows.toString(), rows.contains(context.getString(R.string.space_clear_app_cache_group_new)));
    }
}
