/*
 * Checks two routes by which contacts reach the prevent-mode allow list: picking them on the
 * allow-list page, and a binder call to HoldService carrying picked contact URIs. The Contacts
 * provider is registered under the contacts authority and answers every query with one row of
 * number and name, chosen by the URI's last segment. The page test picks and waits twice, then
 * selects one row and confirms its deletion. The service tests read the allow list back through
 * its own provider to see what was stored.
 */
package com.hihonor.systemmanager.preventmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.hihonor.harassmentinterception.ui.ListRemovalTest;

import com.hihonor.permission.HoldService;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each test registers Contacts at its start, before anything queries the contacts authority.
 */
@RunWith(RobolectricTestRunner.class)
public class AllowListInsertTest {
    /** The phone book's picked row that the caller hands over. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller asked for, filled by position with the number
            // then the name, so a projection of other than two columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the segment "8" returns the second contact; 7, 9 and any other segment return
            // the first, which is how two URIs can name the same number.
            cursor.addRow("8".equals(uri.getLastPathSegment()) ? new Object[] {"10086", "Dad"}
                    : new Object[] {"+86 138-0013-8000", "Mum"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The allow-list page names itself in its bar, whose Add picks a contact; two picked are listed, the one selected is removed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void contactsAddedOnTheAllowListPageAreListedAndTheSelectedOneRemoved() throws Exception {
        // Registering Contacts under the contacts authority makes the page's lookup of a picked
        // URI resolve here.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        WhiteNameActivity page = Robolectric.buildActivity(WhiteNameActivity.class).setup().get();
        View screen = page.getWindow().getDecorView();
        // Each round adds one contact via 6 + added: round 1 gets phones/7 (the first row) and
        // round 2 gets phones/8 (the second row).
        for (int added = 1; added <= 2; added++) {
            // Layout runs at the start of each round, so the bar's views have sizes before they
            // are found and tapped.
            ListRemovalTest.layOut(page);
            assertNotNull("the bar names the page", TrafficInput.find(screen, page.getString(R.string.prevent_whitelist_title)));
            ListRemovalTest.tap(page, TrafficInput.find(screen, page.getString(R.string.prevent_whitelist_add)));
            // The Add tap starts a pick for a result; its intent is read back only so the answer
            // can be delivered to that same request.
            Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/" + (6 + added))));
            // The list may not be filled when receiveResult returns, so awaitListed polls until it
            // reaches the expected count.
            awaitListed(page, added);
        }
        ListRemovalTest.layOut(page);
        View dad = TrafficInput.row(screen, "Dad");
        assertNotNull(TrafficInput.row(screen, "Mum"));
        // The row view's parent is the ListView, which is needed both for the row's position and
        // for its check state.
        ListView list = (ListView) dad.getParent();
        // Checking this row selects it for the delete below, while the other row stays unchecked.
        list.setItemChecked(list.getPositionForView(dad), true);
        ListRemovalTest.layOut(page);
        // Delete asks for confirmation first, and the positive button of the latest dialog
        // confirms it.
        ListRemovalTest.tap(page, TrafficInput.find(screen, page.getString(R.string.prevent_whitelist_delete)));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitListed(page, 1);
        // After the removal, only the unchecked contact remains, at index 0.
        assertEquals("Mum", page.whiteNameList.get(0).name);
    }

    /**
     * Polls for up to 15 seconds, idling the main looper on each pass so that posted list updates
     * are applied; a null list counts as not ready. If time runs out, the loop simply ends and the
     * final assertion reports the count.
     */
    private static void awaitListed(WhiteNameActivity page, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; (page.whiteNameList == null || page.whiteNameList.size() != count)
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep leaves time for work on other threads to post its result between idles.
            Thread.sleep(10);
        }
        assertEquals(count, page.whiteNameList.size());
    }

    /**
     * Calls the service's binder entry point with one picked contact in the extras, as an outside
     * caller would.
     */
    @Test
    public void insertWhiteNameCallAddsThePickedContactToTheAllowList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // The caller (the phone's do-not-disturb settings) holds the interface permission.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        HoldService service = Robolectric.buildService(HoldService.class).create().get();
        Bundle extras = new Bundle();
        // A single contact travels as the Intent's data URI, and phones/7 resolves to the first
        // row.
        extras.putParcelable("key_contact_list",
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));

        // The method and its keys are plain strings; the result bundle carries an int code and a
        // list of the inserted names.
        Bundle result = service.getBinderInstance().callHsmService("insert_white_name_method", extras);

        // A code of 0 is what this test expects on success.
        assertEquals(0, result.getInt("key_insert_result"));
        assertTrue(result.getStringArrayList("key_insert_success_name").contains("Mum"));
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.preventmode/whitelist"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The stored number is the contact's number with the plus sign, spaces and dashes
            // removed.
            assertEquals("8613800138000", cursor.getString(cursor.getColumnIndex("Phone_number")));
        }
    }

    /** Mum's number picked twice among the caller's contacts is put on the allow list once, beside Dad's. */
    @Test
    public void aNumberPickedTwiceIsAllowListedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        HoldService service = Robolectric.buildService(HoldService.class).create().get();
        Intent picked = new Intent();
        // Several contacts travel as ClipData items instead of the data URI: phones/7 and phones/9
        // both resolve to the first row, and phones/8 to the second.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://com.android.contacts/data/phones/7"));
        clip.addItem(new ClipData.Item(Uri.parse("content://com.android.contacts/data/phones/8")));
        clip.addItem(new ClipData.Item(Uri.parse("content://com.android.contacts/data/phones/9")));
        picked.setClipData(clip);
        Bundle extras = new Bundle();
        extras.putParcelable("key_contact_list", picked);

        // The result bundle is ignored here; only the stored rows are checked.
        service.getBinderInstance().callHsmService("insert_white_name_method", extras);

        List<String> numbers = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.preventmode/whitelist"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(cursor.getColumnIndex("Phone_number")));
            }
        }
        // The list is sorted because the provider's row order is not part of the assertion.
        Collections.sort(numbers);
        // Three picks give two rows, because the repeated number is stored once, in the same
        // stripped form.
        assertEquals(Arrays.asList("10086", "8613800138000"), numbers);
    }
}
