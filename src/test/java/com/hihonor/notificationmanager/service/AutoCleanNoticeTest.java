package com.hihonor.notificationmanager.service;

import static android.content.pm.ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.addStats;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.install;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.LargeAppManageActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.autoclean.AutoCleanService;
import com.hihonor.systemmanager.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cleanup.FileUtil;

import space.setting.SpaceSettings;

/** The auto clean's background deep scan tells of the apps past their limits in notices, posted by the service process's host. */
@RunWith(RobolectricTestRunner.class)
public class AutoCleanNoticeTest {
    /** A large app the deep scan finds on a phone low on storage is told in a notice with the app's name. */
    @Test
    public void largeAppOnAPhoneLowOnStoragePostsANoticeWithTheAppsName() throws Exception {
        Application app = startServiceProcess();
        lowOnStorage(app);
        install(app, "com.example.big", "Big Game", FLAG_ALLOW_CLEAR_USER_DATA, 6_000_000_000L);
        install(app, "com.example.notes", "Notes", FLAG_ALLOW_CLEAR_USER_DATA, 40_000_000L);
        runAutoClean(app);
        Notification notice = awaitNotice(app, 1074741838);
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_title, "Big Game"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Two large apps found by the deep scan: the notice's intent opens the large apps page, which lists each of them once. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void twoLargeAppsNoticeOpensThePageListingThem() throws Exception {
        Application app = startServiceProcess();
        lowOnStorage(app);
        install(app, "com.example.atlas", "Atlas", FLAG_ALLOW_CLEAR_USER_DATA, 7_000_000_000L);
        install(app, "com.example.movies", "Movies", FLAG_ALLOW_CLEAR_USER_DATA, 6_200_000_000L);
        install(app, "com.example.notes", "Notes", FLAG_ALLOW_CLEAR_USER_DATA, 40_000_000L);
        runAutoClean(app);
        Intent notice = shadowOf(awaitNotice(app, 1074741838).contentIntent).getSavedIntent();
        Activity page = Robolectric.buildActivity(LargeAppManageActivity.class, shadowOf(
                Robolectric.buildActivity(EvmeLixActivity.class, notice).setup().get()).getNextStartedActivity()).setup().get();
        List<String> rows = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15_000; rows.size() < 2 && System.currentTimeMillis() < end; ) {
            ListRemovalTest.layOut(page);
            Thread.sleep(10);
            ViewGroup list = page.findViewById(R.id.list_container);
            rows.clear();
            for (int r = 0; list != null && r < list.getChildCount(); r++) {
                View row = list.getChildAt(r);
                rows.add(((TextView) row.findViewById(R.id.hwlistpattern_title)).getText() + " "
                        + ((TextView) row.findViewById(R.id.hwlistpattern_text_right)).getText());
            }
        }
        rows.sort(null);
        assertEquals(Arrays.asList("Atlas " + FileUtil.formatFileSize(7_000_000_000L), "Movies " + FileUtil.formatFileSize(6_200_000_000L)), rows);
        assertTrue("the page's action bar, with its up arrow", page.getActionBar() != null && page.getActionBar().isShowing());
    }

    /** A chat app's data past its limit in the deep scan's result is told in a notice with the app's name and size, which opens the app's page listing its data. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void chatAppPastItsLimitPostsANoticeWithItsNameAndSize() throws Exception {
        Application app = startServiceProcess();
        install(app, "com.tencent.mm", "WeChat", FLAG_ALLOW_CLEAR_USER_DATA, 1_500_000_000L);
        install(app, "com.example.recipes", "Recipes", FLAG_ALLOW_CLEAR_USER_DATA, 3_000_000L);
        runAutoClean(app);
        Notification notice = awaitNotice(app, SendNotificationService.getNotificationId("com.tencent.mm"));
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_title, "WeChat"),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(com.hihonor.systemmanager.R.string.auto_clean_notification_content,
                Formatter.formatFileSize(app, 1_500_000_000L)), notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Activity page = Robolectric.buildActivity(AppListTrashSetActivity.class, shadowOf(Robolectric.buildActivity(EvmeLixActivity.class,
                shadowOf(notice.contentIntent).getSavedIntent()).setup().get()).getNextStartedActivity()).setup().get();
        TextView row = null;
        for (long end = System.currentTimeMillis() + 15_000; row == null && System.currentTimeMillis() < end; ) {
            ListRemovalTest.layOut(page);
            Thread.sleep(10);
            row = page.findViewById(R.id.list_item_title);
        }
        assertNotNull("the page lists the app's data (not No files)", row);
        assertEquals("WeChat " + FileUtil.formatFileSize(1_500_000_000L), row.getText() + " " + ((TextView) row(row).findViewById(R.id.trash_size)).getText());
    }

    /** WeChat past both limits on a phone low on storage gets a chat notice and a large-app notice: each opens WeChat's page as its own kind (0 chat data, 3 large app). */
    @Test
    public void chatAndLargeAppNoticesOfOneAppEachOpenTheirOwnPage() throws Exception {
        Application app = startServiceProcess();
        lowOnStorage(app);
        install(app, "com.tencent.mm", "WeChat", FLAG_ALLOW_CLEAR_USER_DATA, 6_000_000_000L);
        install(app, "com.example.notes", "Notes", FLAG_ALLOW_CLEAR_USER_DATA, 40_000_000L);
        runAutoClean(app);
        Notification chat = awaitNotice(app, SendNotificationService.getNotificationId("com.tencent.mm"));
        Notification large = awaitNotice(app, 1074741838);
        assertEquals(0, openedPage(chat).getIntExtra("sourceFlag", -1));
        assertEquals(3, openedPage(large).getIntExtra("sourceFlag", -1));
    }

    /** The page that a tap on the notice opens, through the screen its intent names. */
    private static Intent openedPage(Notification notice) {
        Intent page = shadowOf(Robolectric.buildActivity(EvmeLixActivity.class,
                shadowOf(notice.contentIntent).getSavedIntent()).setup().get()).getNextStartedActivity();
        assertEquals(AppListTrashSetActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** The service process's host stopped and started again in the same process: the auto clean still hears the charger plugged in. */
    @Test
    public void autoCleanHearsTheChargerAfterTheHostRestarts() throws Exception {
        Application app = startServiceProcess();
        Robolectric.buildService(MainService.class).create().destroy();
        autoclean.CleanState.InstanceHolder.instance.charging = false;
        Robolectric.buildService(MainService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.waitFor(
                () -> autoclean.CleanState.InstanceHolder.instance.charging ? Boolean.TRUE : null);
    }

    /** The service process's host starts, as a new process does, with the broadcast hub empty. */
    private static Application startServiceProcess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        com.hihonor.component.broadcast.BroadcastController.Companion.getInstance().receivers.clear();
        Robolectric.buildService(MainService.class).create();
        return app;
    }

    private static void lowOnStorage(Application app) {
        File dir = Environment.getExternalStorageDirectory();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        ShadowStatFs.registerStats(dir, 15625000, 1220703, 1220703); // 64 GB device with 5 GB free
    }

    /** With the auto clean switch on, the phone charging unused starts the auto clean's service, which runs the deep scan. */
    public static void runAutoClean(Application app) {
        addStats(app, app.getPackageName(), new StorageStats());
        SpaceSettings.instance.cleanCacheDailySetting.setValue(true);
        Robolectric.buildService(AutoCleanService.class, new Intent("com.hihonor.systemmanager.ACTION.startAutoClean"))
                .create().startCommand(0, 1);
    }

    private static Notification awaitNotice(Application app, int id) throws InterruptedException {
        Notification notice = null;
        for (long end = System.currentTimeMillis() + 15_000; notice == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        }
        return notice;
    }
}
