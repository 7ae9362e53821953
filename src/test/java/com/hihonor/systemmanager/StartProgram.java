/*
 * Builds one intent from system properties and resolves it to an activity class of this package.
 * It then runs that activity through Robolectric's full setup and prints its title and the tree of
 * visible views. A given component is used directly. Otherwise the manifest is queried with the
 * package set, using MAIN/LAUNCHER when no action was given, and the first match is taken. When
 * nothing resolves or the class cannot be loaded, it prints a line and returns without failing.
 */
package com.hihonor.systemmanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start command (not a test): starts the program the way Android does, the Application that the
 * manifest names, then the MAIN/LAUNCHER activity or the intent given by -Dstart.action,
 * -Dstart.component, -Dstart.data and -Dstart.extras=key=value,..., and prints each visible view.
 * Run: mvn -q test -Dtest=StartProgram [-Dstart.component=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent();
        String action = System.getProperty("start.action", "");
        String component = System.getProperty("start.component", "");
        String data = System.getProperty("start.data", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        // Splitting the empty default gives one empty item, which eq > 0 skips. Items with no '='
        // or beginning with '=' are skipped too. Each item is split at its first '=' only, so
        // a=1=2 puts key a with value 1=2. Values cannot hold commas.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (!component.isEmpty()) {
            // A name beginning with a dot is taken relative to the package: .ui.Main becomes the
            // package name followed by .ui.Main.
            intent.setComponent(new ComponentName(pkg, component.startsWith(".") ? pkg + component : component));
        } else {
            // A given action is kept as it is, so the query looks for activities answering that
            // action without the launcher category.
            if (action.isEmpty()) {
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            }
            intent.setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("start: no activity of the manifest answers " + intent + " yet");
                return;
            }
            // When several activities answer, only the first one in the query's order is started.
            intent.setComponent(new ComponentName(pkg, found.get(0).activityInfo.name));
        }
        Class<?> cls;
        try {
            // asSubclass below throws ClassCastException if the loaded class is not an Activity;
            // only a missing class is reported and skipped.
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("start: " + intent.getComponent().getClassName() + " is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        System.out.println("activity: " + activity.getClass().getName() + " title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry, such as one set in
                // code; the raw number is printed then.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Empty texts are left out, so only views with words show a quoted text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of the tree is indented two spaces deeper than its parent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
