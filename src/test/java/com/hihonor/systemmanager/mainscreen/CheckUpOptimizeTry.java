package com.hihonor.systemmanager.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Process;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.DetectResultActivity;
import com.hihonor.systemmanager.mainscreen.normal.MainScreenStateMachine;
import com.hihonor.systemmanager.mainscreen.normal.NormalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CheckUpOptimizeTry {
    @Test
    public void scoreThenOptimizeOpensTheResult() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();
        stats.codeBytes = 40L << 20;
        stats.cacheBytes = 300L << 20;
        shadowOf(context.getSystemService(StorageStatsManager.class)).addStorageStats(
                context.getApplicationInfo().storageUuid, context.getPackageName(), Process.myUserHandle(), stats);
        Activity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        NormalFragment fragment = (NormalFragment) main.getFragmentManager().findFragmentByTag("main_screen_normal_fragment");
        MainScreenStateMachine machine = fragment.presenter;
        for (int i = 0; i < 400 && machine.currentState != machine.scanEndState; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("STATE " + machine.currentState + " score " + machine.score.get() + " view " + machine.scoreView.getText() + " status " + machine.statusText.getText() + " enabled " + machine.optimizeButton.isEnabled());
        main.findViewById(R.id.optimize_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity result = Robolectric.buildActivity(DetectResultActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.hihonor.systemmanager.mainscreen.normal.DetectResultFragment f = ((DetectResultActivity) result).resultFragment;
        System.out.println("RESULT " + f.resultItems + " rows " + f.scrollViewEnd.getChildCount() + " complete " + f.optimizeComplete + " end " + f.containerEnd.getVisibility());
        for (detect.DetectItem item : f.detectManager.getItems()) {
            System.out.println("ITEM " + item.getClass().getSimpleName() + " st " + item.getStatus() + " safe " + item.isSafe() + " ign " + item.isIgnored() + " type " + item.getItemType() + " title " + item.getTitle(result) + " / " + item.getDescription(result));
        }
        for (int i = 0; i < f.scrollViewEnd.getChildCount(); i++) {
            android.view.View row = f.scrollViewEnd.getChildAt(i);
            System.out.println("ROW " + row + " " + (row.findViewById(R.id.title) instanceof TextView ? ((TextView) row.findViewById(R.id.title)).getText() : "-"));
        }
    }
}
