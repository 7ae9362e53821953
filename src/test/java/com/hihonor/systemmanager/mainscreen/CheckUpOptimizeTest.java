package com.hihonor.systemmanager.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultActivity;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultFragment;
import com.hihonor.systemmanager.mainscreen.normal.MainScreenStateMachine;
import com.hihonor.systemmanager.mainscreen.normal.NormalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's check-up: the scan finds an app cache of 300 MB, the ring shows the lowered
 * score, and Optimize opens the result page that lists the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpOptimizeTest {
    @Test
    public void scanLowersTheScoreAndOptimizeListsTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        stats.codeBytes = 40L << 20;
        stats.cacheBytes = 300L << 20;
        shadowOf(context.getSystemService(StorageStatsManager.class)).addStorageStats(
                context.getApplicationInfo().storageUuid, context.getPackageName(), Process.myUserHandle(), stats);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainScreenStateMachine machine = ((NormalFragment) main.getFragmentManager()
                .findFragmentByTag("main_screen_normal_fragment")).presenter;
        for (int i = 0; i < 400 && machine.currentState != machine.scanEndState; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(machine.scanEndState, machine.currentState);
        int score = machine.score.get();
        assertTrue("score " + score, score <= 90);
        assertEquals(String.valueOf(score), machine.scoreView.getText().toString());
        assertTrue(main.findViewById(R.id.optimize_button).isEnabled());

        main.findViewById(R.id.optimize_button).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetectResultActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
        DetectResultFragment page = Robolectric.buildActivity(DetectResultActivity.class, next.intent).setup().get()
                .resultFragment;
        assertEquals(machine.detectTaskManager, page.detectManager);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.scrollViewEnd.getChildCount(); i++) {
            View row = page.scrollViewEnd.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.description)).getText());
        }
        assertTrue(rows.toString(), rows.contains(context.getString(R.string.space_clear_app_cache_group_new) + " 315 MB"));
    }
}
