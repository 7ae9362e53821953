package com.hihonor.systemmanager.appcontrol.activity;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.appcontrol.service.GalnoVioResidentService;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.concurrent.HsmExecutor;
import app.pelnotia.AppStartupBridge;
import app.ui3.GenericHandler;

@RunWith(RobolectricTestRunner.class)
public class StartupAutoLaunchTest {
    private static final String PKG = "com.example.chat";

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void switchingAnAppsAutoLaunchOffIsStoredAndShownOffAgain() throws Exception {
        install(PKG, "Chat");
        install("com.example.tides", "Tides");
        // The framework reports a start; the resident service writes the startup settings of the installed apps.
        Robolectric.buildService(GalnoVioResidentService.class,
                new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")).create().startCommand(0, 1);
        settle();

        StartupAppControlActivity startup = open();
        // each app's row, its switch included, lies in the phone's window: its icon sits beside its texts
        CompoundButton second = rowSwitch(startup, "Tides");
        assertNotNull("the second app is listed", second);
        assertTrue(below(second, startup.getToolbar()));
        // above the apps, the switch for all of them names its setting
        CompoundButton all = startup.findViewById(R.id.app_control_switch);
        assertEquals(startup.getString(R.string.app_control_all_auto_managerment), all.getText().toString());
        assertTrue(all.isShown() && below(all, startup.getToolbar()));
        // the list's header shows no wordless text: the all-apps row's words stand in that row, the unfilled tips stay gone
        View manual = startup.findViewById(R.id.ll_manual_manager);
        assertEquals(startup.getString(R.string.startup_batch_manual_management),
                ((TextView) manual.findViewById(R.id.listitem_all_manual)).getText().toString());
        assertNoBlankText((View) manual.getParent());
        CompoundButton row = rowSwitch(startup, "Chat");
        assertNotNull("the installed app is listed", row);
        assertEquals(true, row.isChecked());
        // its "Managed automatically" line is in the theme's secondary text colour, read through the theme
        assertEquals(secondaryText(startup), subtitleColor(row));
        // no search yet: its panel waits hidden, and the row shows under the toolbar, where a tap reaches it
        assertFalse(startup.appListController.getView().isShown());
        assertTrue(below(row, startup.getToolbar()));
        tap(startup, row);
        settle();
        assertEquals(0, AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy(PKG).policy[0]);
        assertFalse("the reopened list reads the app off", rowSwitch(open(), "Chat").isChecked());
        // a query typed in the opened search shows the panel with the app that matches
        startup.searchView.setIconified(false); // as its magnifier does
        startup.searchView.setQuery("Ch", false);
        settle();
        View found = find(startup.appListController.resultList, "Chat");
        assertNotNull(found);
        assertTrue(startup.appListController.getView().isShown());
        assertEquals(secondaryText(startup), subtitleColor(found));
    }

    /** With the list scrolled past its all-apps switch, a copy of it stays pinned over the rows and turns every app to manual. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void thePinnedAllAppsSwitchTurnsEveryAppManual() throws Exception {
        for (int i = 10; i < 30; i++) {
            install("com.example.app" + i, "App " + i);
        }
        Robolectric.buildService(GalnoVioResidentService.class,
                new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")).create().startCommand(0, 1);
        settle();
        StartupAppControlActivity startup = open();
        ListView list = startup.findViewById(R.id.lv_listview);
        assertNotNull(find(list, "App 10"));
        list.scrollListBy(1500);
        CompoundButton pinned = (CompoundButton) ((ViewGroup) startup.findViewById(R.id.app_control_sub_header)).getChildAt(0);
        assertNotNull("the list scrolled", find(list, "App 25"));
        assertEquals(startup.getString(R.string.app_control_all_auto_managerment), pinned.getText().toString());
        assertTrue(pinned.isShown() && pinned.isChecked() && below(pinned, startup.getToolbar()));
        tap(startup, pinned);
        settle();
        assertEquals(0, AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy("com.example.app27").policy[0]);
    }

    @Test
    public void anEmptyStartupListShowsItsEmptyText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM; // as on a phone
        Robolectric.buildService(GalnoVioResidentService.class,
                new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")).create().startCommand(0, 1);
        settle();
        StartupAppControlActivity startup = open();
        View empty = find(startup.getWindow().getDecorView(), context.getString(R.string.no_application));
        assertNotNull("no controllable apps: the empty text shows", empty);
        assertTrue(empty.isShown());
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static StartupAppControlActivity open() throws Exception {
        StartupAppControlActivity activity = Robolectric.buildActivity(StartupAppControlActivity.class).setup().get();
        settle();
        return activity;
    }

    /** 1 s at least, then until the app-control sync's looper and the executor its tasks and the list's load run on
     *  are idle three checks in a row, up to 15 s. */
    static void settle() throws Exception {
        for (long end = System.currentTimeMillis() + 15_000, i = 0, idle = 0;
                (i < 10 || idle < 3) && System.currentTimeMillis() < end; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            idle = TrafficInput.idle(HsmExecutor.EXECUTOR) && GenericHandler.backgroundLooper.getQueue().isIdle() ? idle + 1 : 0;
        }
    }

    /** The view lies on the phone's screen below the bar. */
    static boolean below(View view, View bar) {
        int[] at = new int[2];
        int[] barAt = new int[2];
        view.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        return bar.getHeight() > 0 && at[1] >= barAt[1] + bar.getHeight() && at[1] + view.getHeight() <= 2340;
    }

    private static int secondaryText(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.textColorSecondary, value, true);
        return activity.getColor(value.resourceId);
    }

    private static int subtitleColor(View inRow) {
        return ((TextView) AppManagePageTest.row(inRow).findViewById(R.id.tv_subtitle)).getCurrentTextColor();
    }

    private static CompoundButton rowSwitch(Activity activity, String app) throws InterruptedException {
        View title = find(activity.findViewById(R.id.lv_listview), app);
        return title == null ? null : AppManagePageTest.row(title).findViewById(R.id.switcher);
    }


    /** Lays the list's screen out at phone size, frame after frame as loaded icons resize the rows, until the list shows the text. */
    static View find(View list, String text) throws InterruptedException {
        View screen = list.getRootView();
        View found = null;
        for (long end = System.currentTimeMillis() + 15_000; found == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 2340);
            found = findText(list, text);
        }
        return found;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
