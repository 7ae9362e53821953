package com.hihonor.systemmanager.appfeature.cynolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import norlevia.EvmeLixFeatureWrapper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class CleanJunkFilesTry {
    @Test
    public void scanFindsAppCacheAndQuickCleanFreesIt() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.junk";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 5L * 1024 * 1024;
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, info.packageName, Process.myUserHandle(), stats);
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, context.getPackageName(), Process.myUserHandle(), new StorageStats());

        Intent intent = EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN");
        Activity activity = Robolectric.buildActivity(EvmeLixActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> false, 3000);
        dump(root, "");
        evmelix.RecommendStatusProvider m = ((EvmeLixActivity) activity).cleanFragment.mediator.listMachine;
        System.out.println("state " + m.currentState + " handler " + m.scanHandler + " finished " + (m.scanHandler == null ? null : m.scanHandler.isFinished() + " types " + m.scanHandler.finishType + " groups " + m.scanHandler.getTrashGroupMap() + " suggested " + m.scanHandler.getSuggestedTrashes()));
        for (int i = 0; i < m.deepItems.items.size(); i++) {
            System.out.println("deep " + m.deepItems.items.keyAt(i) + " size " + m.deepItems.items.valueAt(i).getTotalSize() + " done " + m.deepItems.items.valueAt(i).checkFinished);
        }
        androidx.recyclerview.widget.RecyclerView rv = ((EvmeLixActivity) activity).cleanFragment.getView().findViewById(com.hihonor.systemmanager.R.id.recycler_view_main_fragment_chunk_container);
        System.out.println("adapter items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight() + " req " + rv.isLayoutRequested() + " attached " + rv.isAttachedToWindow() + " root h " + root.getHeight() + " lm " + rv.getLayoutManager());
        for (evmelix.chunk.ChunkItem ci : ((EvmeLixActivity) activity).cleanFragment.mediator.items) {
            System.out.println("chunk " + ci + " count " + (ci.getChunk() == null ? -1 : ci.getChunk().getChildItemCount()));
            if (ci instanceof evmelix.chunk.RecommendChunkBuilder) {
                evmelix.chunk.RecommendChunk rc = ((evmelix.chunk.RecommendChunkBuilder) ci).model;
                System.out.println("recommend items " + rc.items + " cache " + rc.itemCache + " ready " + ((evmelix.chunk.RecommendChunkBuilder) ci).ready + " has " + rc.hasItems + " host " + rc.hostRef);
            }
        }
        Button clean = find(root, activity.getString(com.hihonor.systemmanager.R.string.space_clean_quick_clean));
        System.out.println("clean button: " + clean + (clean == null ? "" : " enabled " + clean.isEnabled()));
        if (clean != null) {
            clean.performClick();
            waitFor(() -> false, 3000);
            dump(root, "");
        }
        assertTrue(false);
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void dump(View view, String indent) {
        String line = indent + view.getClass().getSimpleName() + (view.getVisibility() != View.VISIBLE ? " (hidden)" : "");
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
