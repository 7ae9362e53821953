package com.hihonor.securitycenter.permission.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.addview.AddViewAppManager;
import app.permission.data.PermissionDataAdapter;
import app.pkg2.SensorPrivacyHelper;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.securitycenter.applock.password.TurnOnAppLockTest;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings' camera entry lists the apps that ask for the camera; a choice made on a row is stored, counted and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAppListTest {
    @Test
    public void cameraListShowsTheAppsAndKeepsAChoice() throws Exception {
        newProcess();
        platformPermission("android.permission-group.CAMERA", Manifest.permission.CAMERA);
        install("com.example.snap", "Snap Camera", 10123, Manifest.permission.CAMERA);
        install("com.example.scan", "Doc Scanner", 10124, Manifest.permission.CAMERA);

        ListView list = openCameraList();
        assertEquals(List.of("Doc Scanner", "Snap Camera"), labels(list));
        assertEquals("2 apps allowed", count(list));
        ListView choices = choices(row(list, "Doc Scanner"));
        int refuse = choices.getCount() - 1;
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hsm_perm_prohibited_dialog),
                choices.getAdapter().getItem(refuse));
        choices.performItemClick(choices.getChildAt(refuse), refuse, refuse);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 app allowed", count(list));

        assertEquals(PackageManager.PERMISSION_DENIED, RuntimeEnvironment.getApplication().getPackageManager()
                .checkPermission(Manifest.permission.CAMERA, "com.example.scan"));
        list = openCameraList();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hsm_perm_prohibited_list), operation(row(list, "Doc Scanner")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hsm_perm_during_use_list), operation(row(list, "Snap Camera")));
        assertEquals("1 app allowed", count(list));
        choices = choices(row(list, "Doc Scanner"));
        choices.performItemClick(choices.getChildAt(0), 0, 0); // allowed while in use
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 apps allowed", count(list));
    }

    /** A phone clone carries a refused camera over: the backup's rows, restored through the backup protocol, refuse it again. */
    @Test
    public void aCloneRestoresARefusedCamera() throws Exception {
        newProcess();
        platformPermission("android.permission-group.CAMERA", Manifest.permission.CAMERA);
        install("com.example.snap", "Snap Camera", 10123, Manifest.permission.CAMERA);
        install("com.example.scan", "Doc Scanner", 10124, Manifest.permission.CAMERA);
        for (String pkg : new String[] {"com.example.snap", "com.example.scan"}) { // the clone takes the apps on the launcher
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        ListView choices = choices(row(openCameraList(), "Doc Scanner"));
        int refuse = choices.getCount() - 1;
        choices.performItemClick(choices.getChildAt(refuse), refuse, refuse);
        shadowOf(Looper.getMainLooper()).idle();

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri provider = Uri.parse("content://com.hihonor.permissionmanager.provider.PermissionDataProvider");
        Bundle backup = resolver.call(provider, "backup_query", null, null);
        Uri permissions = Uri.parse(backup.getStringArrayList("uri_list").get(0));
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < 1000 && rows.stream().noneMatch(row -> "com.example.scan".equals(row.getAsString("packageName"))); i++) {
            Thread.sleep(20); // the launcher's apps load off the calling thread
            rows.clear();
            try (Cursor cursor = resolver.query(permissions, null, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, row);
                    rows.add(row);
                }
            }
        }

        // the new phone, where both apps were installed with the camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.example.scan")
                .requestedPermissionsFlags[0] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        Bundle version = new Bundle();
        version.putInt("version", backup.getInt("version"));
        assertTrue(resolver.call(provider, "backup_recover_start", null, version).getBoolean("permit"));
        for (ContentValues row : rows) {
            resolver.insert(permissions, row);
        }
        resolver.call(provider, "backup_recover_complete", null, null);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (int i = 0; i < 1000 && packages.checkPermission(Manifest.permission.CAMERA, "com.example.scan") == PackageManager.PERMISSION_GRANTED; i++) {
            Thread.sleep(20); // the restore runs on its own thread
        }
        assertEquals(PackageManager.PERMISSION_DENIED, packages.checkPermission(Manifest.permission.CAMERA, "com.example.scan"));
        assertEquals(PackageManager.PERMISSION_GRANTED, packages.checkPermission(Manifest.permission.CAMERA, "com.example.snap"));
    }

    /** Taking a permission from an app made before Android 6 warns first that it may stop working; denying anyway refuses it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void denyingAnOldAppWarnsFirst() throws Exception {
        newProcess();
        platformPermission("android.permission-group.CAMERA", Manifest.permission.CAMERA);
        install("com.example.oldcam", "Old Cam", 10143, Manifest.permission.CAMERA);
        install("com.example.snap", "Snap Camera", 10123, Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.oldcam").applicationInfo.targetSdkVersion = 22;
        ListView list = openCameraList();
        ListView choices = choices(row(list, "Old Cam"));
        int refuse = choices.getCount() - 1;
        choices.performItemClick(choices.getChildAt(refuse), refuse, refuse);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) warning.findViewById(android.R.id.message)).getText().toString().contains("older version of Android"));
        assertEquals("2 apps allowed", count(list));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 app allowed", count(list));
    }

    /**
     * The microphone screen, opened from the permission list, is titled with the permission's name; its sensor switch names the microphone; turning it off asks first (a cancel
     * keeps it on), turning it on again doesn't.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void microphoneScreenLabelsItsSensorSwitch() {
        SensorPrivacyHelper.instance = null; // a new process
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class,
                new Intent("com.hihonor.settings.PERMISSION_MICROPHONE").putExtra("permissionName", "Microphone")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the permission's name heads its screen", "Microphone", screen.getTitle().toString());
        TextView label = screen.findViewById(R.id.sensor_switch_title);
        assertTrue(label.isShown());
        assertEquals(screen.getString(R.string.hsm_perm_name_microphone), label.getText().toString());
        CompoundButton sensor = screen.findViewById(R.id.sensor_switch);
        SensorPrivacyHelper privacy = SensorPrivacyHelper.getInstance(screen);
        assertTrue(sensor.isChecked());
        tapSwitch(sensor);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensor.isChecked() && !privacy.isSensorPrivacyEnabled(1));
        tapSwitch(sensor);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sensor.isChecked());
        assertTrue(privacy.isSensorPrivacyEnabled(1));
        ShadowAlertDialog.reset();
        tapSwitch(sensor);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(sensor.isChecked() && !privacy.isSensorPrivacyEnabled(1));
    }

    /** The Permissions tab's Sensors entry lists the apps that use the body sensors; its Drop zone entry those that draw over other apps. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void sensorsAndDropZoneEntriesListTheirApps() throws Exception {
        newProcess();
        platformPermission("android.permission-group.SENSORS", Manifest.permission.BODY_SENSORS);
        install("com.example.pulse", "Pulse", 10131, Manifest.permission.BODY_SENSORS);
        install("com.example.stride", "Stride", 10132, Manifest.permission.BODY_SENSORS);
        install("com.example.bubble", "Bubble Notes", 10135, Manifest.permission.SYSTEM_ALERT_WINDOW);
        assertEquals(List.of("Pulse", "Stride"), labels(openList(PermissionGroupScreenTest.openEntry("Sensors"))));
        assertTrue(labels(openList(PermissionGroupScreenTest.openEntry("Drop zone"))).contains("Bubble Notes"));
    }

    /**
     * The Permissions tab shows its home-screen shortcuts entry once, which lists the apps that ask to add shortcuts; adding
     * calendar events stands only inside the Calendar group, whose row still lists the calendar apps.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void shortcutsEntryListsItsAppsAndCalendarWritingStaysInItsGroup() throws Exception {
        newProcess();
        install("com.example.dock", "Dock Plus", 10136, "com.android.launcher.permission.INSTALL_SHORTCUT");
        install("com.example.pins", "Pin Links", 10137, "com.android.launcher.permission.INSTALL_SHORTCUT");
        install("com.example.agenda", "Agenda", 10138, Manifest.permission.WRITE_CALENDAR);
        String shortcuts = RuntimeEnvironment.getApplication().getString(R.string.EditShortcutPermission);
        List<String> tab = PermissionGroupScreenTest.tabTitles(PermissionGroupScreenTest.openTab());
        assertEquals(tab.toString(), 1, Collections.frequency(tab, shortcuts));
        String writeCalendar = "Add or modify calendar events and send email to guests without owners' knowledge";
        assertFalse(tab.toString(), tab.contains(writeCalendar));
        assertEquals(List.of("Dock Plus", "Pin Links"), labels(openList(PermissionGroupScreenTest.openEntry(shortcuts))));

        PermissionSettingActivity calendar = Robolectric.buildActivity(PermissionSettingActivity.class,
                PermissionGroupScreenTest.openEntry("Calendar")).setup().get();
        ListRemovalTest.layOut(calendar);
        View modify = TurnOnAppLockTest.find(calendar.getWindow().getDecorView(), writeCalendar);
        while (!modify.hasOnClickListeners()) {
            modify = (View) modify.getParent();
        }
        modify.performClick();
        assertEquals(List.of("Agenda"), labels(openList(shadowOf(calendar).getNextStartedActivity())));
    }

    /** An app that asks for fine location alone is listed and counted under Location, beside one that asks for coarse location. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aFineLocationAppIsCountedUnderLocation() throws Exception {
        newProcess();
        platformPermission("android.permission-group.LOCATION", Manifest.permission.ACCESS_FINE_LOCATION);
        platformPermission("android.permission-group.LOCATION", Manifest.permission.ACCESS_COARSE_LOCATION);
        install("com.example.map", "Map Way", 10133, Manifest.permission.ACCESS_FINE_LOCATION);
        install("com.example.weather", "Weather", 10134, Manifest.permission.ACCESS_COARSE_LOCATION);
        ListView list = openList(PermissionGroupScreenTest.openEntry("Location"));
        assertEquals(List.of("Map Way", "Weather"), labels(list));
        assertEquals("2 apps allowed", count(list));
    }

    /** A location refused on a search's match shows on the list once the search is cleared: one app allowed, the match not allowed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aChoiceMadeOnASearchMatchShowsOnTheList() throws Exception {
        newProcess();
        platformPermission("android.permission-group.LOCATION", Manifest.permission.ACCESS_FINE_LOCATION);
        install("com.example.map", "Map Way", 10133, Manifest.permission.ACCESS_FINE_LOCATION);
        install("com.example.walk", "Walk Log", 10134, Manifest.permission.ACCESS_FINE_LOCATION);
        ListView list = openList(PermissionGroupScreenTest.openEntry("Location"));
        PermissionSettingActivity screen = (PermissionSettingActivity) list.getContext();
        SearchView search = screen.findViewById(R.id.blur_hwsearchview);
        search.setQuery("Map", false);
        View match = null;
        for (int i = 0; i < 1000 && match == null; i++) { // the matches load off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ListRemovalTest.layOut(screen);
            match = TurnOnAppLockTest.find(screen.searchFragment.getView(), "Map Way");
        }
        while (!match.hasOnClickListeners()) {
            match = (View) match.getParent();
        }
        ListView choices = choices(match);
        int refuse = choices.getCount() - 1;
        choices.performItemClick(choices.getChildAt(refuse), refuse, refuse);
        shadowOf(Looper.getMainLooper()).idle();

        search.setQuery("", false);
        for (int i = 0; i < 1000 && !"1 app allowed".equals(count(list)); i++) { // the rows load again off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1 app allowed", count(list));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hsm_perm_prohibited_list), operation(row(list, "Map Way")));
    }

    /** A tap on the switch as the screen passes it on: to the switch if it takes clicks, else to its row. */
    private static void tapSwitch(View sensor) {
        (sensor.isClickable() ? sensor : (View) sensor.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A domestic build's permission data starting afresh, as in a new process (statics outlive a test in this JVM). */
    static void newProcess() {
        ShadowSystemProperties.override("msc.config.optb", "156");
        PermissionDataAdapter.getInstance().cleanData();
        PermissionDataAdapter.instance = null;
        AddViewAppManager.instance = null;
        // The app holds its own interface permission (uses-permission in the manifest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    /** The device's framework declares the permission in its group (Robolectric's has no permissions). */
    static void platformPermission(String group, String permission) {
        PermissionGroupInfo groupInfo = new PermissionGroupInfo();
        groupInfo.name = group;
        groupInfo.packageName = "android";
        groupInfo.nonLocalizedLabel = group.charAt(group.lastIndexOf('.') + 1) + group.substring(group.lastIndexOf('.') + 2).toLowerCase(); // "Camera"
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(groupInfo);
        PermissionInfo info = new PermissionInfo();
        info.name = permission;
        info.packageName = "android";
        info.group = group;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
    }

    /** Installs an app that was granted the one permission it asks for. */
    public static void install(String pkg, String label, int uid, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.targetSdkVersion = 33;
        info.requestedPermissions = new String[] {permission};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ListView openCameraList() throws InterruptedException {
        return openList(new Intent("com.hihonor.settings.PERMISSION_CAMERA"));
    }

    /** The app list of the permission screen that the intent opens, once its rows are loaded. */
    private static ListView openList(Intent intent) throws InterruptedException {
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.permission_app_list);
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) { // the rows load off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** The labels of the list's rows, each scrolled into view in turn as a user does. */
    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int position = 0; position < list.getCount(); position++) {
            labels.add(label(scrollTo(list, position)));
        }
        return labels;
    }

    /** The row of the app with this label, scrolled into view. */
    static View row(ListView list, String label) {
        for (int position = 0; position < list.getCount(); position++) {
            View row = scrollTo(list, position);
            if (label.equals(label(row))) {
                return row;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    private static View scrollTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.the_main_title_view)).getText().toString();
    }

    /** The option dialog that a tap on the row opens. */
    private static ListView choices(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
    }

    private static String count(ListView list) {
        return ((TextView) list.getRootView().findViewById(R.id.permission_app_count)).getText().toString();
    }

    private static String operation(View row) {
        return ((TextView) row.findViewById(R.id.operation)).getText().toString();
    }
}
