package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import static com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.pullDown;
import static com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.waitFor;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.addStats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.row;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.scannedCell;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.Rect;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import app.cleanup.FileUtil;
import app.cleanup.MediaUtil;
import app.event.ScanResult2;
import app.trash2.PathTrash;
import app.trash.FileScanHolder;
import app.trash.MoveSdCardScanTask;
import evmelix.chunk.ClearUpItem;
import format.SizeFormatter;
import host.MediaStoreProvider;
import host.ShadowStorageVolumes;
import norlevia.EvmeLixFeatureWrapper;
import space.cleaner.MoveCallback;
import space.cleaner.MoveTask;
import space.cleaner.SpaceConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sun.misc.Unsafe;

/** Deep clean: the cleaner's cleanable-trash row opens its page on the scan, and its app-cache row the apps' caches, which it deletes, its app-data row the apps' data, which it deletes, its recycle bin rows the trashed files, which it restores; its rarely-used-apps card the apps, which it uninstalls, its duplicate-files card the copies, its large-files and installation-packages cards and its videos and audio rows their files, which it deletes; its move card the camera files, which it moves to the memory card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DeepCleanPagesTest {
    private static final long MB = 1024L * 1024;

    @Test
    public void theAppCacheListShowsTheCachesTheScanFoundAndFreesTheChecked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.maps", "Maps", 5 * MB);
        install(context, "com.example.news", "News", 3 * MB);
        install(context, "com.example.notes", "Notes", 0L); // no cache: not trash
        Activity trashPage = trashPage(startCleaner(context));

        String cacheTitle = trashPage.getString(R.string.space_clear_app_cache_group_new);
        View cacheRow = row(find(trashPage.getWindow().getDecorView(), cacheTitle));
        cacheRow.performClick();
        Activity cachePage = open(trashPage);

        ListView list = cachePage.findViewById(R.id.content_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.text1) + " " + text(row, R.id.list_item_summary));
        }
        rows.sort(null);
        assertEquals(Arrays.asList("Maps " + FileUtil.formatFileSize(5 * MB), "News " + FileUtil.formatFileSize(3 * MB)), rows);

        // News is tapped off, so only Maps' cache goes; then select all takes News too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View news = find(list, "News");
        list.performItemClick(news, list.getPositionForView(news), 0L);
        deleteChecked(cachePage);
        waitFor(() -> list.getChildCount() == 1 ? list : null);
        assertEquals("News", text(list.getChildAt(0), R.id.text1));
        assertEquals(0L, cache(context, "com.example.maps"));
        assertEquals(3 * MB, cache(context, "com.example.news"));

        assertEquals(cachePage.getString(R.string.select_all), text((View) list.getParent(), R.id.select_all));
        cachePage.findViewById(R.id.select_all).performClick();
        deleteChecked(cachePage);
        View empty = waitFor(() -> list.getChildCount() == 0 ? cachePage.findViewById(R.id.empty_view) : null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(cachePage.getString(R.string.no_file_trash_tip), text(empty, R.id.empty_text));
        assertEquals(0L, cache(context, "com.example.news"));
    }

    /** Tapped while the pulled-down list scans again, the cleanable-trash row opens its page, which shows what the scan found once it has ended: its Delete names both apps' caches. */
    @Test
    public void trashPageOpenedWhileTheListScansAgainShowsWhatTheScanFound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.maps", "Maps", 5 * MB);
        Activity cleaner = startCleaner(context);
        String trashTitle = cleaner.getString(R.string.main_cleannable_trash_file_item_title);
        View trashRow = waitFor(() -> {
            View title = find(cleaner.getWindow().getDecorView(), trashTitle);
            return title != null && row(title).findViewById(R.id.bt_main_recommend_chunk).isEnabled() ? row(title) : null;
        });
        install(context, "com.example.news", "News", 3 * MB);
        ScanResult2 scan = ((EvmeLixActivity) cleaner).cleanFragment.mediator.listMachine.scanHandler;
        Activity trashPage;
        // the scan takes in the trash it finds one at a time: held here, it is still running when the page opens, as on a phone
        synchronized (scan) {
            pullDown(cleaner);
            waitFor(() -> scan.isFinished() ? null : scan);
            trashRow.performClick();
            trashPage = open(cleaner);
        }
        String label = trashPage.getString(R.string.delete_select, SizeFormatter.formatSize(8 * MB));
        waitFor(() -> label.contentEquals(((TextView) trashPage.findViewById(R.id.delete)).getText()) ? trashPage : null);
    }

    /** Maps' cache: each clean page names itself in its action bar: the cleanable-junk page and its app-cache page, the pages that the cleaner's cards open (online videos, unused apps, duplicate files, move to the memory card, app data, leftovers of uninstalled apps), and a leftover's own page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void cleanPagesNameThemselvesInTheirBars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.maps", "Maps", 5 * MB);
        Activity cleaner = startCleaner(context);
        Activity trashPage = trashPage(cleaner);
        assertEquals(cleaner.getString(R.string.main_cleannable_trash_file_item_title), barTitle(trashPage));
        row(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clear_app_cache_group_new))).performClick();
        assertEquals(cleaner.getString(R.string.space_clear_app_cache_group_new), barTitle(open(trashPage)));
        for (int card : new int[] {1, 3, 4, 5, 6, 7}) { // a tap on the card; its page's title is the card's (the move page adds the card's free space)
            ClearUpItem item = new ClearUpItem(card);
            Intent intent = item.createIntent(cleaner);
            ((EvmeLixActivity) cleaner).cleanFragment.mediator.onClick(cleaner, null, intent, item);
            Activity page = open(cleaner);
            String bar = barTitle(page);
            assertTrue(page.getLocalClassName() + ": " + bar, bar != null && bar.startsWith(((OpenSecondaryParam) intent.getBundleExtra("key_bundle").getParcelable("key_param")).getTitleStr()));
        }
        OpenSecondaryParam leftover = new OpenSecondaryParam(); // a leftover's row on the leftovers' page opens its own page so
        leftover.setTitleStr("Maps");
        leftover.setTrashType(8L);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_param", leftover);
        Intent intent = new Intent(context, UninstalledTrashSetActivity.class).putExtra("key_bundle", bundle)
                .putExtra("handler_id", ((Number) trashPage.getIntent().getExtras().get("handler_id")).longValue());
        Activity leftoverPage = Robolectric.buildActivity(UninstalledTrashSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maps", barTitle(leftoverPage));
    }

    /** Maps and News, whose data (their caches inside) may be cleared, with code beside it, Quiet, code only, and Notes, which keeps its data: the cleanable-trash page's fourth row, the apps' data (their caches inside), opens its page with Maps and News by the data a clear frees (no code; Quiet, with none, left out), whose heading and Delete name that data and the caches, which it frees. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appDataRowOpensItsPageWhoseDeleteFreesWhatTheRowCounts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installWithCode(context);
        AppManagePageTest.install(context, "com.example.notes", "Notes", 0, 16 * MB);
        Activity trashPage = trashPage(startCleaner(context));
        layOut(trashPage);

        TextView dataTitle = find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_app_cache_data));
        assertNotNull(dataTitle);
        String figure = text(row(dataTitle), R.id.trash_size);
        assertEquals(FileUtil.formatFileSize(128 * MB), figure);
        row(dataTitle).performClick();
        Activity dataPage = open(trashPage);
        layOut(dataPage);
        ListView list = dataPage.findViewById(R.id.content_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.text1) + " " + text(list.getChildAt(i), R.id.list_item_summary));
        }
        rows.sort(null);
        assertEquals(Arrays.asList("Maps " + FileUtil.formatFileSize(96 * MB), "News " + FileUtil.formatFileSize(32 * MB)), rows);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(FileUtil.formatFileSize(128 * MB), text(dataPage.getWindow().getDecorView(), R.id.summary));
        dataPage.findViewById(R.id.select_all).performClick();
        assertEquals(dataPage.getString(R.string.delete_select, FileUtil.formatFileSize(128 * MB)), text(dataPage.getWindow().getDecorView(), R.id.delete));
        deleteChecked(dataPage);
        waitFor(() -> list.getChildCount() == 0 ? list : null);
        long freed = 128 * MB - stats(context, "com.example.maps").getDataBytes() - stats(context, "com.example.news").getDataBytes();
        assertEquals(128 * MB, freed);
        assertEquals(16 * MB, stats(context, "com.example.notes").getDataBytes());
    }

    /** Maps and News, whose data may be cleared, with their caches: the cleanable-trash page's Delete, with the apps'-data row left unticked as the scan leaves it, names what a tap frees, the caches alone. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void trashPageDeleteNamesWhatItFreesWithTheAppDataRowUnticked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppManagePageTest.install(context, "com.example.maps", "Maps", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 96 * MB);
        AppManagePageTest.install(context, "com.example.news", "News", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 32 * MB);
        Activity trashPage = trashPage(startCleaner(context));
        layOut(trashPage);

        deleteNamesWhatItFrees(trashPage, context);
    }

    /** Maps and News, whose data (their caches inside) may be cleared, with code beside it, and Quiet, code only: with the app-cache and apps'-data rows ticked, the cleanable-trash page's Delete and its toast name exactly what a tap frees. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void trashPageDeleteNamesWhatItFreesWithTheCacheAndAppDataRowsTicked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installWithCode(context);
        Activity trashPage = trashPage(startCleaner(context));
        layOut(trashPage);
        View dataRow = row(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_app_cache_data)));
        dataRow.findViewById(R.id.list_item_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long freed = deleteNamesWhatItFrees(trashPage, context);
        assertEquals(trashPage.getString(R.string.evmelix_clean_trash_total_size_message, SizeFormatter.formatSize(freed)), ShadowToast.getTextOfLatestToast());
    }

    /** Maps and News, whose data (their caches inside) may be cleared, with code beside it, and Quiet, code only: with the apps'-data row alone ticked, the cleanable-trash page's Delete and its toast name what a tap frees, the caches inside, and the row goes. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void trashPageDeleteNamesWhatItFreesWithTheAppDataRowAloneTicked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installWithCode(context);
        Activity trashPage = trashPage(startCleaner(context));
        layOut(trashPage);
        View page = trashPage.getWindow().getDecorView();
        String dataTitle = trashPage.getString(R.string.space_clean_app_cache_data);
        row(find(page, trashPage.getString(R.string.space_clear_app_cache_group_new))).findViewById(R.id.list_item_checkbox).performClick();
        row(find(page, dataTitle)).findViewById(R.id.list_item_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(128 * MB, deleteNamesWhatItFrees(trashPage, context));
        assertEquals(trashPage.getString(R.string.evmelix_clean_trash_total_size_message, SizeFormatter.formatSize(128 * MB)), ShadowToast.getTextOfLatestToast());
        waitFor(() -> {
            layOut(trashPage);
            TextView title = find(page, dataTitle);
            return title == null || !title.isShown() ? page : null;
        });
    }

    /** Maps, whose data (its cache inside) may be cleared, with code beside it: the application-data page lists it at its whole size; on its own page, named in its bar, its data row ticked, Delete and the toast name the data alone, which the tap frees; back on the cleaner, its cleanable-junk row names the cache left, News', which its Clean frees, and then goes. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appsOwnPageNamesTheDataItsDeleteFrees() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installWithCode(context);
        Activity cleaner = startCleaner(context);
        View cell = scannedCell(cleaner, FileUtil.formatFileSize((116L + 44 + 4) * MB));
        cell.performClick();
        Activity apps = open(cleaner);
        View maps = waitFor(() -> {
            layOut(apps);
            TextView title = find(apps.getWindow().getDecorView(), "Maps");
            return title == null ? null : row(title);
        });
        assertNotNull(find(maps, FileUtil.formatFileSize(116 * MB)));
        maps.performClick();
        Activity page = open(apps);
        layOut(page);
        assertEquals("Maps", barTitle(page));
        viewOf(page.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).findViewById(R.id.list_item_checkbox).performClick();
        layOut(page);
        String freed = SizeFormatter.formatSize(96 * MB);
        assertEquals(page.getString(R.string.delete_select, freed), text(page.getWindow().getDecorView(), R.id.delete));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteChecked(page);
        assertEquals(page.getString(R.string.evmelix_clean_trash_total_size_message, freed), waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals(0L, stats(context, "com.example.maps").getDataBytes());
        assertEquals(20 * MB, stats(context, "com.example.maps").getAppBytes());

        page.finish();
        apps.finish(); // back to the cleaner, which hears the apps page's result
        shadowOf(cleaner).receiveResult(apps.getIntent(), shadowOf(apps).getResultCode(), null);
        String left = SizeFormatter.formatSize(2 * MB);
        String junkTitle = cleaner.getString(R.string.main_cleannable_trash_file_item_title);
        View junk = waitFor(() -> {
            layOut(cleaner);
            TextView title = find(cleaner.getWindow().getDecorView(), junkTitle);
            return title != null && left.equals(text(row(title), R.id.text2)) ? row(title) : null;
        });
        junk.findViewById(R.id.bt_main_recommend_chunk).performClick();
        waitFor(() -> cleaner.getString(R.string.space_clean_successfully_cleaned, left).equals(ShadowToast.getTextOfLatestToast()) ? left : null);
        waitFor(() -> { // nothing is left to clean: the row goes
            layOut(cleaner);
            return find(cleaner.getWindow().getDecorView(), junkTitle) == null ? junkTitle : null;
        });
    }

    /** Maps and News, whose data (their caches inside) may be cleared, and Notes, which keeps its data: with the apps'-data row alone ticked, Delete clears the two apps' data, so the cleanable-trash page's apps'-data row goes and its cache row names Notes' cache alone, and so does the cleaner's cleanable-trash row once the page is left. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void trashPageShowsWhatIsLeftAfterADataDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppManagePageTest.install(context, "com.example.maps", "Maps", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 96 * MB);
        AppManagePageTest.install(context, "com.example.news", "News", ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, 32 * MB);
        AppManagePageTest.install(context, "com.example.notes", "Notes", 0, 16 * MB);
        Activity cleaner = startCleaner(context);
        Activity trashPage = trashPage(cleaner);
        layOut(trashPage);
        View page = trashPage.getWindow().getDecorView();
        String cacheTitle = trashPage.getString(R.string.space_clear_app_cache_group_new);
        String dataTitle = trashPage.getString(R.string.space_clean_app_cache_data);
        row(find(page, cacheTitle)).findViewById(R.id.list_item_checkbox).performClick();
        row(find(page, dataTitle)).findViewById(R.id.list_item_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        trashPage.findViewById(R.id.delete).performClick();
        waitFor(() -> {
            layOut(trashPage);
            return find(page, dataTitle) == null ? page : null;
        });
        assertEquals(FileUtil.formatFileSize(MB), text(row(find(page, cacheTitle)), R.id.trash_size));

        trashPage.finish(); // back to the cleaner, which hears the page's result
        shadowOf(cleaner).receiveResult(trashPage.getIntent(), shadowOf(trashPage).getResultCode(), null);
        String junkTitle = cleaner.getString(R.string.main_cleannable_trash_file_item_title);
        waitFor(() -> {
            layOut(cleaner);
            TextView junk = find(cleaner.getWindow().getDecorView(), junkTitle);
            return junk != null && SizeFormatter.formatSize(MB).equals(text(row(junk), R.id.text2)) ? junk : null;
        });
    }

    /** Maps and News, whose data (their caches inside) may be cleared: the apps'-data row's page clears News; back on the cleanable-trash page, its Delete and the toast name what the tap frees, Maps' cache. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void trashPageDeleteNamesWhatItFreesAfterTheDataPageClearedAnApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installWithCode(context);
        Activity trashPage = trashPage(startCleaner(context));
        layOut(trashPage);
        row(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_app_cache_data))).performClick();
        Activity dataPage = open(trashPage);
        layOut(dataPage);
        ListView list = dataPage.findViewById(R.id.content_list);
        View news = row(find(list, "News"));
        list.performItemClick(news, list.getPositionForView(news), 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteChecked(dataPage);
        waitFor(() -> list.getChildCount() == 1 ? list : null);
        dataPage.finish(); // back on the trash page, which resumes
        ReflectionHelpers.callInstanceMethod(Activity.class, trashPage, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, trashPage, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        layOut(trashPage);

        String freed = SizeFormatter.formatSize(6 * MB);
        assertEquals(trashPage.getString(R.string.delete_select, freed), text(trashPage.getWindow().getDecorView(), R.id.delete));
        trashPage.findViewById(R.id.delete).performClick();
        String toast = trashPage.getString(R.string.evmelix_clean_trash_total_size_message, freed);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) ? toast : null);
        assertEquals(0L, cache(context, "com.example.maps"));
    }

    /** Maps and News, never used: the cleaner's rarely-used-apps card opens their page, where News, ticked, Uninstall (its size) and Uninstall uninstall it; Maps stays. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rarelyUsedAppsPageUninstallsTheCheckedApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppManagePageTest.install(context, "com.example.maps", "Maps", 0, 5 * MB);
        AppManagePageTest.install(context, "com.example.news", "News", 0, 3 * MB);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM; // as on a phone
        Activity cleaner = startCleaner(context);
        String title = cleaner.getResources().getQuantityString(R.plurals.main_rarely_used_app_item_title, 2, 2);
        View card = waitFor(() -> {
            layOut(cleaner);
            TextView found = find(cleaner.getWindow().getDecorView(), title);
            return found != null && row(found).findViewById(R.id.bt_main_recommend_chunk).isEnabled() ? row(found) : null;
        });
        card.performClick();
        Activity page = open(cleaner);
        layOut(page);
        row(find(page.findViewById(R.id.content_list), "News")).findViewById(R.id.list_item_checkbox).performClick();
        assertEquals(page.getString(R.string.operation_select, page.getString(R.string.common_uninstall), FileUtil.formatFileSize(3 * MB)),
                ((TextView) page.findViewById(R.id.delete)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteChecked(page);
        Map<?, ?> uninstalls = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        waitFor(() -> uninstalls.isEmpty() ? null : uninstalls);
        shadowOf(context.getPackageManager()).doPendingUninstallCallbacks(); // the device's answer to the uninstall asked for
        assertFalse(context.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> p.packageName.equals("com.example.news")));
        assertTrue(context.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> p.packageName.equals("com.example.maps")));
    }

    /** Maps and News, never used: the device refuses to uninstall the ticked News, and the rarely-used-apps page keeps it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rarelyUsedAppsPageKeepsAnAppTheDeviceDidNotUninstall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppManagePageTest.install(context, "com.example.maps", "Maps", 0, 5 * MB);
        AppManagePageTest.install(context, "com.example.news", "News", 0, 3 * MB);
        PackageInfo self = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        self.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM; // as on a phone
        Activity cleaner = startCleaner(context);
        String title = cleaner.getResources().getQuantityString(R.plurals.main_rarely_used_app_item_title, 2, 2);
        waitFor(() -> {
            layOut(cleaner);
            TextView found = find(cleaner.getWindow().getDecorView(), title);
            return found != null && row(found).findViewById(R.id.bt_main_recommend_chunk).isEnabled() ? row(found) : null;
        }).performClick();
        Activity page = open(cleaner);
        layOut(page);
        row(find(page.findViewById(R.id.content_list), "News")).findViewById(R.id.list_item_checkbox).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteChecked(page);
        Map<?, ?> uninstalls = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        waitFor(() -> uninstalls.isEmpty() ? null : uninstalls);
        self.requestedPermissions = new String[0]; // the device answers DELETE_FAILED_INTERNAL_ERROR
        shadowOf(context.getPackageManager()).doPendingUninstallCallbacks();
        shadowOf(SpaceConst.getHandlerThread().getLooper()).idle(); // the page's delete ends
        shadowOf(Looper.getMainLooper()).idle();
        layOut(page);
        assertNotNull(find(page.findViewById(R.id.content_list), "News"));
    }

    /** Two copies of a large file and a third of their size that differs in its last byte, and a pair each of a photo and a video: the cleaner's duplicate-files card counts the copies, its page holds the photos under Pictures, the videos under Videos and the two copies as one group, and deletes the checked copy once confirmed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void duplicateFilesPageDeletesTheCheckedCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = storage(context);
        File copy = new File(dir, "Download/trip.zip");
        File original = new File(dir, "Movies/trip.zip");
        File unique = new File(dir, "Documents/trip.zip");
        for (File file : new File[] {copy, original, unique}) {
            sparseFile(file, 600L << 20); // past the scan's 512 MB
        }
        File photo = new File(dir, "DCIM/Camera/beach.jpg");
        File video = new File(dir, "Movies/party.mkv");
        for (File file : new File[] {photo, new File(dir, "Pictures/beach.jpg")}) {
            sparseFile(file, 560L << 20);
        }
        for (File file : new File[] {video, new File(dir, "Download/party.mkv")}) {
            sparseFile(file, 580L << 20);
        }
        try (RandomAccessFile out = new RandomAccessFile(unique, "rw")) {
            out.seek(unique.length() - 1);
            out.write(1);
        }
        Activity cleaner = startCleaner(context);
        String cardTitle = cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 6, 6);
        // the scan reads and hashes whole each file whose size another shares, 4 GB here: minutes on a slow machine
        View card = waitFor(300000, () -> {
            layOut(cleaner);
            TextView title = find(cleaner.getWindow().getDecorView(), cardTitle);
            return title == null ? null : row(title);
        });
        // the section's subheader is a title, not another row with a button
        View subheader = (View) find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.evmelix_should_clean_trash_tip)).getParent();
        assertNull(subheader.findViewById(R.id.bt_main_recommend_chunk));
        card.findViewById(R.id.bt_main_recommend_chunk).performClick();
        Activity page = open(cleaner);
        ExpandableListView list = page.findViewById(R.id.expand_list);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        layOut(page);
        for (String[] kind : new String[][] {{page.getString(R.string.space_clean_trash_photo), photo.getPath(), video.getPath()},
                {page.getString(R.string.space_clean_trash_video), video.getPath(), photo.getPath()}}) {
            int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getPositionForView(find(list, kind[0]))));
            list.expandGroup(group);
            layOut(page);
            TextView shown = find(list, kind[1]); // a reused row keeps a file's path hidden under a heading
            TextView other = find(list, kind[2]);
            assertTrue(kind[1] + " under " + kind[0], shown != null && shown.isShown() && (other == null || !other.isShown()));
            list.collapseGroup(group);
        }
        list.expandGroup(0);
        layOut(page);
        assertTrue(page.findViewById(R.id.clean_suggestion).getHeight() > 0);
        assertNotNull(find(list, page.getResources().getQuantityString(R.plurals.repeat_file_expand_group_item_title, 2, 2)));
        TextView archives = find(list, page.getString(R.string.repeat_file_category_archive));
        assertTrue("the group's checkbox shows on its title's line", onTitlesLine(archives, row(archives).findViewById(R.id.list_group_checkbox)));
        assertNotNull(find(list, original.getPath()));
        assertNull(find(list, unique.getPath()));
        // a tap on a copy asks the app's file provider for the copy's uri to hand to a viewer; none is installed here
        row(find(list, original.getPath())).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        ((View) find(list, copy.getPath()).getParent()).findViewById(R.id.list_item_checkbox).performClick();
        layOut(page);

        page.findViewById(R.id.delete).performClick(); // the user thinks again
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(copy.exists());
        deleteChecked(page);
        waitFor(() -> copy.exists() ? null : copy);
        assertTrue(original.exists());
    }

    /** Maps' cache and no large file: once the scan ends, the cleaner shows its cleanable-junk row but no duplicate-files card counting none. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void duplicateFilesCardStaysAwayWhenTheScanFindsNoCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        storage(context);
        install(context, "com.example.maps", "Maps", 5 * MB);
        Activity cleaner = startCleaner(context);
        awaitScanEnd(cleaner);
        assertNull(find(cleaner.getWindow().getDecorView(), cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 0, 0)));
    }

    /** Waits until the cleaner's scan has ended: its cleanable-junk row's button is enabled. */
    private static void awaitScanEnd(Activity cleaner) throws InterruptedException {
        String trashTitle = cleaner.getString(R.string.main_cleannable_trash_file_item_title);
        waitFor(() -> {
            layOut(cleaner);
            View title = find(cleaner.getWindow().getDecorView(), trashTitle);
            return title != null && row(title).findViewById(R.id.bt_main_recommend_chunk).isEnabled() ? title : null;
        });
    }

    /** Two copies of a large file saved after the scan that found none: pulled down, the list scans again and shows the duplicate-files card. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void duplicateFilesCardComesWithAPullAfterCopiesAreSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = storage(context);
        install(context, "com.example.maps", "Maps", 5 * MB);
        Activity cleaner = startCleaner(context);
        awaitScanEnd(cleaner);
        for (File file : new File[] {new File(dir, "Download/trip.zip"), new File(dir, "Movies/trip.zip")}) {
            sparseFile(file, 600L << 20);
        }
        pullDown(cleaner);
        String cardTitle = cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 2, 2);
        waitFor(300000, () -> { // 1.2 GB to hash, as above
            layOut(cleaner);
            return find(cleaner.getWindow().getDecorView(), cardTitle);
        });
    }

    /** Two copies of a large file, both ticked and deleted on the duplicate-files page: once the page's result comes back, the cleaner's duplicate-files card goes. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void duplicateFilesCardGoesWhenThePageLeavesNoCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = storage(context);
        File[] copies = {new File(dir, "Download/trip.zip"), new File(dir, "Movies/trip.zip")};
        for (File file : copies) {
            sparseFile(file, 600L << 20);
        }
        Activity cleaner = startCleaner(context);
        View card = waitFor(300000, () -> { // 1.2 GB to hash, as above
            layOut(cleaner);
            TextView title = find(cleaner.getWindow().getDecorView(), cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 2, 2));
            return title == null ? null : row(title);
        });
        card.findViewById(R.id.bt_main_recommend_chunk).performClick();
        Activity page = open(cleaner);
        ExpandableListView list = page.findViewById(R.id.expand_list);
        layOut(page);
        list.expandGroup(0);
        layOut(page);
        for (File file : copies) {
            ((View) find(list, file.getPath()).getParent()).findViewById(R.id.list_item_checkbox).performClick();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteChecked(page);
        waitFor(() -> copies[0].exists() || copies[1].exists() ? null : copies);
        page.finish(); // back to the cleaner, which hears the page's result
        shadowOf(cleaner).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        String[] titles = {cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 2, 2),
                cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 0, 0)};
        waitFor(() -> {
            layOut(cleaner);
            View root = cleaner.getWindow().getDecorView();
            return find(root, titles[0]) == null && find(root, titles[1]) == null ? titles : null;
        });
    }

    /** Maps' cache, then three pairs of large copies saved, the 2 GB pair first in the scan's size map: the cleaner left while its scan hashes that pair, and opened again, counts all six copies on its duplicate-files card, though the scan it left ends after the new one has grouped the files by size. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void duplicateFilesCardCountsEveryCopyWhenTheCleanerIsLeftWhileHashingAndOpenedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = storage(context);
        install(context, "com.example.maps", "Maps", 5 * MB);
        ActivityController<EvmeLixActivity> visit = cleaner(context); // a first visit, before the copies are saved
        awaitScanEnd(visit.get());
        visit.pause().stop().destroy();
        for (long size : new long[] {2147538176L, 555746081L, 571478290L}) {
            sparseFile(new File(dir, "Download/" + size + ".zip"), size);
            sparseFile(new File(dir, "Movies/" + size + ".zip"), size);
        }
        FileScanHolder holder = FileScanHolder.getInstance();
        CountDownLatch before = holder.scanLatch;
        ActivityController<EvmeLixActivity> left = cleaner(context);
        // the scan has grouped the files by size and hashes the first pair
        waitFor(() -> holder.scanLatch != before && holder.scanLatch.getCount() == 0 && holder.sameSizeFileMap.containsKey(2147538176L) ? holder : null);
        left.pause().stop().destroy();
        Activity cleaner = startCleaner(context);
        TextView card = waitFor(300000, () -> { // 6 GB to hash
            layOut(cleaner);
            for (int copies = 1; copies <= 6; copies++) {
                TextView title = find(cleaner.getWindow().getDecorView(), cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, copies, copies));
                if (title != null) {
                    return title;
                }
            }
            return null;
        });
        assertEquals(cleaner.getResources().getQuantityString(R.plurals.main_repeat_file_item_title, 6, 6), card.getText().toString());
    }

    /** A trashed photo and a trashed document (and a photo not trashed): the cleanable-trash page lists the recycle bin's Pictures and Documents, whose pages show each file with its days left; Restore, in the action bar's overflow menu, takes the document out of the media store's trash, and the emptied Documents row leaves the cleanable-trash page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void recycleBinShowsTheTrashedFilesByCategoryAndRestores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = storage(context);
        File photo = trashed(new File(dir, "Pictures/beach.jpg"), MediaUtil.imagesUri, 30);
        File doc = trashed(new File(dir, "Documents/report.pdf"), MediaUtil.filesUri, 7);
        MediaStoreProvider.scan(MediaUtil.imagesUri, write(new File(dir, "Pictures/kept.jpg")));

        Activity cleaner = startCleaner(context);
        View trashRow = waitFor(() -> {
            TextView title = find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.main_cleannable_trash_file_item_title));
            return title != null && row(title).findViewById(R.id.bt_main_recommend_chunk).isEnabled() ? row(title) : null;
        });
        trashRow.performClick();
        Activity trashPage = open(cleaner);

        row(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_recycle_picture))).performClick();
        Activity pictures = open(trashPage);
        layOut(pictures);
        RecyclerView grid = pictures.findViewById(R.id.list_container);
        assertEquals(1, grid.getChildCount());
        assertEquals(photo.getPath(), grid.getChildAt(0).findViewById(R.id.photo).getContentDescription());
        assertEquals("30 days left", text(grid.getChildAt(0), R.id.time));
        Rect thumbnail = new Rect();
        Rect days = new Rect();
        grid.getChildAt(0).findViewById(R.id.photo).getGlobalVisibleRect(thumbnail);
        assertTrue("the days left show on the thumbnail", grid.getChildAt(0).findViewById(R.id.time).getGlobalVisibleRect(days)
                && thumbnail.contains(days) && thumbnail.bottom <= 2340);

        row(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_recycle_doc))).performClick();
        Activity docs = open(trashPage);
        layOut(docs);
        RecyclerView list = docs.findViewById(R.id.list_container);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(doc.getPath(), text(row, R.id.text1));
        assertEquals("Deleted for good in 7 days", text(row, R.id.text2));
        row.findViewById(R.id.list_item_checkbox).performClick();
        layOut(docs);
        // The bar's overflow button opens the menu's popup, where the user taps Restore; the list sits below the bar.
        ActionMenuView bar = viewOf(docs.getWindow().getDecorView(), ActionMenuView.class);
        assertNotNull(bar);
        int[] barAt = new int[2];
        int[] listAt = new int[2];
        bar.getLocationOnScreen(barAt);
        list.getLocationOnScreen(listAt);
        assertTrue(listAt[1] >= barAt[1] + bar.getHeight());
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(docs.getWindowManager())).getViews();
        ListView entries = viewOf(windows.get(windows.size() - 1), ListView.class);
        View restore = row(find(entries, "Restore"));
        entries.performItemClick(restore, entries.getPositionForView(restore), 0L);
        waitFor(() -> shown(context, doc) ? doc : null); // out of the trash, the media store shows it again
        assertFalse(shown(context, photo));
        View empty = waitFor(() -> docs.findViewById(R.id.empty_view));
        assertEquals(View.VISIBLE, empty.getVisibility());
        docs.finish(); // back on the cleanable-trash page, which resumes: the emptied Documents row goes, Pictures stays
        ReflectionHelpers.callInstanceMethod(Activity.class, trashPage, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, trashPage, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        layOut(trashPage);
        assertNull(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_recycle_doc)));
        assertNotNull(find(trashPage.getWindow().getDecorView(), trashPage.getString(R.string.space_clean_recycle_picture)));
    }

    /** Whether the media store answers the file to a query that doesn't ask for trashed files. */
    private static boolean shown(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaUtil.filesUri, null, "_data = ?", new String[] {file.getPath()}, null)) {
            return cursor.getCount() == 1;
        }
    }

    /** A file entered in the media store and then moved to its trash, as the gallery does, kept for the given days. */
    private static File trashed(File file, Uri collection, int days) throws java.io.IOException {
        ContentValues values = new ContentValues();
        values.put("is_trashed", 1);
        values.put("date_expires", System.currentTimeMillis() / 1000 + days * 86400L);
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStoreProvider.scan(collection, write(file)), values, null, null);
        return file;
    }

    private static File write(File file) throws java.io.IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    /** Two large files: the cleaner's large-files card counts them, its page lists them and deletes the checked one. */
    @Test
    public void largeFilesPageDeletesTheCheckedFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = storage(context);
        File film = new File(dir, "Movies/film.mkv");
        File backup = new File(dir, "Download/backup.tar");
        long[] sizes = {700L << 20, 900L << 20};
        File[] files = {film, backup};
        for (int i = 0; i < 2; i++) {
            sparseFile(files[i], sizes[i]); // past 512 MB
        }
        deleteOneFromCard(startCleaner(context), R.string.space_clean_large_file, sizes[0] + sizes[1],
                film.getPath(), sizes[0], film, backup.getPath(), backup);
    }

    /** Two installation packages in Download/: the cleaner's packages card counts them, its page lists them by label and deletes the checked one. */
    @Test
    public void installationPackagesPageDeletesTheCheckedApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = storage(context);
        File game = new File(dir, "Download/game.apk");
        File chat = new File(dir, "Download/chat.apk");
        game.getParentFile().mkdirs();
        long total = 0;
        for (File apk : new File[] {game, chat}) {
            byte[] body = new byte[(int) (apk == game ? 3 * MB : 2 * MB)];
            new Random(1).nextBytes(body);
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(body);
            }
            total += apk.length();
            PackageInfo info = new PackageInfo(); // what the device's package parser reads from the archive
            info.packageName = "com.example." + apk.getName().replace(".apk", "");
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = apk == game ? "Game" : "Chat";
            shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        }
        deleteOneFromCard(startCleaner(context), R.string.space_clean_file_apk_trashs, total, "Game", game.length(), game, "Chat", chat);
    }

    /** Two videos in the media database: the cleaner's Videos row shows their total, its page lists them and deletes the checked one. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void videosPageDeletesTheCheckedVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = storage(context);
        File trip = scanned(MediaUtil.videoUri, new File(dir, "Movies/trip.mp4"), 3 * MB);
        File party = scanned(MediaUtil.videoUri, new File(dir, "DCIM/Camera/party.mp4"), 2 * MB);
        deleteOneFromCard(startCleaner(context), R.string.main_video_trash_item_title, 5 * MB, trip.getPath(), 3 * MB, trip, party.getPath(), party);
    }

    /** Two songs in the media database: the cleaner's Audio row shows their total, its page lists them and deletes the checked one. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void audioPageDeletesTheCheckedSong() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = storage(context);
        File song = scanned(MediaUtil.audioUri, new File(dir, "Music/song.mp3"), 3 * MB);
        File memo = scanned(MediaUtil.audioUri, new File(dir, "Recordings/memo.m4a"), 2 * MB);
        deleteOneFromCard(startCleaner(context), R.string.main_audio_trash_item_title, 5 * MB, song.getPath(), 3 * MB, song, memo.getPath(), memo);
    }

    /** A camera photo, a camera video and a screenshot on the phone's storage, and a memory card: the cleaner's move card counts them, its page lists them by folder and moves the checked photo and screenshot to the same folders on the card; the finish page that follows lists them there by the card's folder. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void moveToSdCardMovesTheCheckedFilesAndListsThemOnTheCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = storage(context);
        cameraFoldersOn(dir);
        File card = memoryCard(context, dir);
        File beach = scanned(MediaUtil.imagesUri, new File(dir, "DCIM/Camera/beach.jpg"), 3 * MB);
        File party = scanned(MediaUtil.videoUri, new File(dir, "DCIM/Camera/party.mp4"), 2 * MB);
        File shot = scanned(MediaUtil.imagesUri, new File(dir, "Pictures/Screenshots/shot.png"), MB);
        scanned(MediaUtil.imagesUri, new File(dir, "Download/kept.jpg"), MB); // no camera file

        Activity cleaner = startCleaner(context);
        View cardRow = moveCardRow(cleaner, 3);
        assertNotNull(find(cardRow, FileUtil.formatFileSize(6 * MB)));
        cardRow.findViewById(R.id.bt_main_recommend_chunk).performClick();
        Activity page = open(cleaner);
        layOut(page);
        View camera = find(page.getWindow().getDecorView(), "DCIM/Camera");
        assertEquals(page.getResources().getQuantityString(R.plurals.space_clean_items, 2, FileUtil.formatFileSize(5 * MB), 2),
                text(row(camera), R.id.number));
        assertTrue("the folder's checkbox shows on its title's line", onTitlesLine(camera, row(camera).findViewById(R.id.list_item_checkbox)));
        for (String name : new String[] {"beach.jpg", "shot.png"}) {
            ((View) cell(page, name).getParent()).findViewById(R.id.checkbox_area).performClick();
        }
        TextView move = page.findViewById(R.id.delete);
        ViewGroup pageRoot = (ViewGroup) move.getParent();
        for (int i = 0; i < pageRoot.getChildCount(); i++) {
            assertFalse("no check box without words outside the list", pageRoot.getChildAt(i).getId() == R.id.checkbox);
        }
        assertEquals(page.getString(R.string.btn_move_select, FileUtil.formatFileSize(4 * MB)), move.getText().toString());
        move.performClick();
        assertEquals(page.getString(R.string.toast_finsh_move), waitFor(ShadowToast::getTextOfLatestToast));
        assertFalse(beach.exists() || shot.exists());
        assertEquals(3 * MB, new File(card, "DCIM/Camera/beach.jpg").length());
        assertEquals(MB, new File(card, "Pictures/Screenshots/shot.png").length());
        assertTrue(party.exists());
        String[][] moved = {{"Memory card/DCIM/Camera", FileUtil.formatFileSize(3 * MB)}, {"Memory card/Pictures/Screenshots", FileUtil.formatFileSize(MB)}};
        for (String[] folder : moved) {
            View title = waitFor(() -> {
                layOut(page);
                return find(page.getWindow().getDecorView(), folder[0]);
            });
            assertEquals(page.getResources().getQuantityString(R.plurals.space_clean_items, 1, folder[1], 1), text(row(title), R.id.number));
        }
        assertNotNull(cell(page, "beach.jpg"));
        assertNotNull(cell(page, "shot.png"));
        assertNull(cell(page, "party.mp4"));
    }

    /** The move card's page when a checked file can't go to the card (a file there takes its folder's name): the other file moves, this one stays, and the page tells how many moved and how many were left. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void moveToSdCardTellsHowManyFilesWereLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = storage(context);
        cameraFoldersOn(dir);
        File card = memoryCard(context, dir);
        File beach = scanned(MediaUtil.imagesUri, new File(dir, "DCIM/Camera/beach.jpg"), 3 * MB);
        File shot = scanned(MediaUtil.imagesUri, new File(dir, "Pictures/Screenshots/shot.png"), MB);
        assertTrue(new File(card, "Pictures").createNewFile());

        Activity cleaner = startCleaner(context);
        View cardRow = moveCardRow(cleaner, 2);
        cardRow.findViewById(R.id.bt_main_recommend_chunk).performClick();
        Activity page = open(cleaner);
        layOut(page);
        for (String name : new String[] {"beach.jpg", "shot.png"}) {
            ((View) cell(page, name).getParent()).findViewById(R.id.checkbox_area).performClick();
        }
        page.findViewById(R.id.delete).performClick();
        ShadowAlertDialog result = waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && page.getString(R.string.tile_finish_move).contentEquals(shadowOf(dialog).getTitle())
                    ? shadowOf(dialog) : null;
        });
        assertTrue(result.getMessage().toString().contains(page.getResources().getQuantityString(R.plurals.msg_finish_move2, 1, 1)));
        assertFalse(beach.exists());
        assertTrue(shot.exists());
    }

    /** A move of two files to the card that the user stops after the first: the move tells of the file left, not of every file moved. */
    @Test
    public void moveStoppedAfterItsFirstFileTellsOfTheFileLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = storage(context);
        MoveTask.MoveParams params = new MoveTask.MoveParams();
        params.context = context;
        params.trashList = new ArrayList<>();
        for (String name : new String[] {"beach.jpg", "party.mp4"}) {
            File file = new File(dir, "DCIM/Camera/" + name);
            sparseFile(file, MB);
            PathTrash trash = new PathTrash(file.getPath(), null);
            trash.destPath = new File(dir.getParentFile(), "sdcard/DCIM/Camera/" + name).getPath();
            params.trashList.add(trash);
        }
        MoveTask task = new MoveTask(params);
        List<Object> told = new ArrayList<>();
        params.callback = (MoveCallback.Listener) Proxy.newProxyInstance(MoveCallback.class.getClassLoader(),
                new Class<?>[] {MoveCallback.Listener.class}, (listener, method, args) -> {
                    if (method.getName().equals("onProgressChanged")) {
                        if (args.length == 2) {
                            task.cancel(); // the user stops the move once its first file has gone
                        }
                    } else if (!method.getName().equals("onStart")) {
                        told.add(method.getName());
                        told.add(args[0]);
                    }
                    return null;
                });
        task.run();
        assertEquals(Arrays.asList("onFailed", params.trashList.subList(1, 2)), told);
    }

    /** The row of the cleaner's move-to-memory-card card once it counts that many files. */
    private static View moveCardRow(Activity cleaner, int files) throws Exception {
        String cardTitle = cleaner.getResources().getQuantityString(R.plurals.main_sdcard_item_title, files, files);
        return waitFor(() -> {
            layOut(cleaner);
            TextView title = find(cleaner.getWindow().getDecorView(), cardTitle);
            return title == null ? null : row(title);
        });
    }

    /** The grid cell that shows the file of that name, or null. */
    private static View cell(Activity page, String name) {
        ArrayList<View> cells = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(cells, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return cells.isEmpty() ? null : cells.get(0);
    }

    /** Whether the box shows on the title's line, after the title and inside the window. */
    private static boolean onTitlesLine(View title, View box) {
        int[] titleAt = new int[2];
        int[] boxAt = new int[2];
        title.getLocationInWindow(titleAt);
        box.getLocationInWindow(boxAt);
        return box.isShown() && boxAt[0] >= titleAt[0] + title.getWidth() && boxAt[0] + box.getWidth() <= title.getRootView().getWidth()
                && boxAt[1] < titleAt[1] + title.getHeight() && titleAt[1] < boxAt[1] + box.getHeight();
    }

    /** A memory card with 4 GB free beside the phone's storage. */
    public static File memoryCard(Context context, File storage) {
        File card = new File(storage.getParentFile(), "sdcard");
        card.mkdirs();
        ((ShadowStorageVolumes) shadowOf(context.getSystemService(StorageManager.class))).addRemovableVolume(
                new StorageVolumeBuilder("sd", card, "SD card", Process.myUserHandle(), "mounted")
                        .setIsPrimary(false).setIsRemovable(true).setFsUuid("1234-ABCD").build(), DiskInfo.FLAG_SD);
        ShadowStatFs.registerStats(card, 1 << 20, 1 << 20, 1 << 20);
        return card;
    }

    /** MoveSdCardScanTask reads the camera and screenshot folders once per process, as a phone's storage stays put; each test here has its own storage. */
    private static void cameraFoldersOn(File dir) throws Exception {
        Unsafe unsafe = ReflectionHelpers.getStaticField(Unsafe.class, "theUnsafe");
        for (String[] folder : new String[][] {{"cameraDir", SpaceConst.cameraDir}, {"screenshotDir", "/Pictures/Screenshots"}}) {
            java.lang.reflect.Field field = MoveSdCardScanTask.class.getField(folder[0]);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), dir + folder[1]);
        }
    }

    /** A file of the given size entered in the media database through the URI of its kind. */
    public static File scanned(Uri collection, File file, long size) throws java.io.IOException {
        sparseFile(file, size);
        MediaStoreProvider.scan(collection, file);
        return file;
    }

    /** The special-clean card shows the two files' total; its page lists both and deletes the checked one once confirmed. */
    private static void deleteOneFromCard(Activity cleaner, int titleRes, long total, String checked, long checkedSize, File checkedFile,
            String kept, File keptFile) throws Exception {
        String size = FileUtil.formatFileSize(total);
        View card = waitFor(() -> {
            layOut(cleaner);
            TextView title = find(cleaner.getWindow().getDecorView(), cleaner.getString(titleRes));
            return title != null && find(row(title), size) != null ? row(title) : null;
        });
        card.performClick();
        Activity page = open(cleaner);
        ListView list = page.findViewById(R.id.content_list);
        assertEquals(2, list.getChildCount());
        View row = row(find(list, checked));
        assertNotNull(find(row, FileUtil.formatFileSize(checkedSize)));
        row.findViewById(R.id.list_item_checkbox).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deleteChecked(page);
        waitFor(() -> checkedFile.exists() ? null : checkedFile);
        waitFor(() -> list.getChildCount() == 1 ? list : null);
        assertNotNull(find(list, kept));
        assertTrue(keptFile.exists());
    }

    /** A file of the given size, sparse on disk. */
    private static void sparseFile(File file, long size) throws java.io.IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
    }

    /** The phone's primary storage, where the scan walks. */
    public static File storage(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        return dir;
    }

    /** Opens the cleaner as its space-clean entry does; its scan starts. */
    private static Activity startCleaner(Context context) {
        return cleaner(context).get();
    }

    /** The same, for a test that leaves the cleaner again. */
    private static ActivityController<EvmeLixActivity> cleaner(Context context) {
        addStats(context, context.getPackageName(), new StorageStats());
        return Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup();
    }

    /** Taps the cleaner's cleanable-trash row once its scan has found the trash, and opens its page. */
    private static Activity trashPage(Activity cleaner) throws InterruptedException {
        String trashTitle = cleaner.getString(R.string.main_cleannable_trash_file_item_title);
        View trashRow = waitFor(() -> {
            View title = find(cleaner.getWindow().getDecorView(), trashTitle);
            return title != null && row(title).findViewById(R.id.bt_main_recommend_chunk).isEnabled()
                    ? row(title) : null;
        });
        trashRow.performClick();
        return open(cleaner);
    }

    /** Taps delete and confirms in the dialog, as the user does. */
    public static void deleteChecked(Activity page) {
        page.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static long cache(Context context, String pkg) throws Exception {
        return stats(context, pkg).getCacheBytes();
    }

    /** Taps the cleanable-trash page's Delete and checks that its label named what the tap freed of Maps' and News' 128 MB; returns that. */
    private static long deleteNamesWhatItFrees(Activity trashPage, Context context) throws Exception {
        TextView delete = trashPage.findViewById(R.id.delete);
        String label = delete.getText().toString();
        delete.performClick();
        waitFor(() -> label.contentEquals(delete.getText()) ? null : delete);
        long freed = 128 * MB - stats(context, "com.example.maps").getDataBytes() - stats(context, "com.example.news").getDataBytes();
        assertEquals(trashPage.getString(R.string.delete_select, SizeFormatter.formatSize(freed)), label);
        return freed;
    }

    /** Maps (20 MB code, 96 MB data, a 6 MB cache inside) and News (12, 32, 2), whose data may be cleared, and Quiet, 4 MB code only. */
    private static void installWithCode(Context context) throws Exception {
        String[] apps = {"Maps", "News", "Quiet"};
        long[] data = {96 * MB, 32 * MB, 0L};
        for (int i = 0; i < 3; i++) {
            String pkg = "com.example." + apps[i].toLowerCase();
            AppManagePageTest.install(context, pkg, apps[i], ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA, data[i]);
            StorageStats stats = stats(context, pkg);
            stats.codeBytes = (20 - 8 * i) * MB; // the app's code, which clearing its data leaves
            addStats(context, pkg, stats);
        }
    }

    private static StorageStats stats(Context context, String pkg) throws Exception {
        return context.getSystemService(StorageStatsManager.class)
                .queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle());
    }

    private static void install(Context context, String pkg, String label, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cache;
        addStats(context, pkg, stats);
    }

    /** Opens the page the activity started, as Android would, and lets it lay out. */
    private static Activity open(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        Class<? extends Activity> page;
        try {
            page = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(page, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends View> T viewOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = viewOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
