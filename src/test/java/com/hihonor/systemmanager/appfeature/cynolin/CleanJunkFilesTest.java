package com.hihonor.systemmanager.appfeature.cynolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.hihonor.systemmanager.R;

import format.SizeFormatter;
import norlevia.EvmeLixFeatureWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

/** Clean junk: the space-clean shortcut's screen scans the apps' caches and its quick clean frees them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CleanJunkFilesTest {
    private static final long CACHE = 5L * 1024 * 1024;

    @Test
    public void scanShowsTheAppCacheAndQuickCleanFreesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.junk";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = CACHE;
        addStats(context, info.packageName, stats);
        addStats(context, context.getPackageName(), new StorageStats());

        Intent intent = EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN");
        Activity activity = Robolectric.buildActivity(EvmeLixActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Button clean = waitFor(() -> find(root, activity.getString(R.string.space_clean_quick_clean)));
        ViewGroup row = (ViewGroup) clean.getParent();
        assertEquals(activity.getString(R.string.main_cleannable_trash_file_item_title), text(row, 1));

        clean.performClick();
        String toast = waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals(activity.getString(R.string.space_clean_successfully_cleaned, SizeFormatter.formatSize(CACHE)), toast);
    }

    private static void addStats(Context context, String pkg, StorageStats stats) {
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    private static String text(ViewGroup row, int index) {
        return ((TextView) row.getChildAt(index)).getText().toString();
    }

    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(value.get());
        return value.get();
    }

    private static Button find(View view, String text) {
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
