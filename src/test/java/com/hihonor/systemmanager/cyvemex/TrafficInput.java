package com.hihonor.systemmanager.cyvemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.concurrent.HsmExecutor;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

/** Test input and screen: installed apps with their uids, and a screen laid out at a phone's size. */
public final class TrafficInput {
    private TrafficInput() {
    }

    public static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
    }

    /** Lets the background work and the main looper finish: 1 s at least, then until the app's executor and
     *  AsyncTask's pool are idle three checks in a row, up to 15 s. */
    public static void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000, i = 0, idle = 0;
                (i < 50 || idle < 3) && System.currentTimeMillis() < end; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            idle = idle(HsmExecutor.EXECUTOR) && idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) ? idle + 1 : 0;
        }
    }

    /** Nothing running or queued on the executor. */
    public static boolean idle(ThreadPoolExecutor executor) {
        return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
    }

    /** Lets the loaders finish, then lays the window out at 1080 x 2340 so that rows are made and bound. */
    public static View show(Activity activity) throws InterruptedException {
        settle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        return root;
    }

    /** The view that shows the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (the child of a list) that shows the text, or null. */
    public static View row(View view, String text) {
        View row = find(view, text);
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
