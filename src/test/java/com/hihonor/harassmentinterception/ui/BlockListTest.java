/*
 * Robolectric tests that add a number to the block list by each route the screen offers and check
 * that it is stored and shown. Every test starts with chooseSource, which builds
 * BlackWhitelistActivity, opens the add menu and taps one entry of the source dialog. The number
 * then arrives in one of four ways: typed into a dialog, ticked in the call log picker, handed
 * back by the contacts app as ClipData, or ticked in the messages picker. The fragment stores and
 * reloads off the main thread, so each test polls existingItems, through awaitListed or
 * ListRemovalTest.await, before it checks anything. The host providers the pickers query are
 * registered inside each test, before the picker is built.
 */
package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertSaysSo;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.harassment.db.DbAdapter;

import host.CallLogProvider;
import host.ContactsProvider;
import host.MmsSmsProvider;
import host.SmsProvider;

/** A number typed by hand into the block list, or picked from the call log, the contacts or the messages, is stored and listed; the empty list and pickers say so. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
    /**
     * The blocking providers are remade before any activity exists, so the fragment's first load
     * reads this test's database and not rows a leftover task wrote.
     */
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    /** The empty block list says so; a number typed by hand into it is listed, with no blank line under it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void numberAddedByHandIsListed() throws Exception {
        // Source 3 is typing by hand; the block list is still empty here, so its empty view must
        // show.
        BlockListFragment fragment = chooseSource(3);
        assertSaysSo(fragment.getActivity(), fragment.emptyView, R.string.harassmentNoBlacklistMsg_dataonly);
        // The by-hand choice replaces the source chooser with a new dialog, so the latest dialog
        // is now the one whose custom view is the EditText.
        AlertDialog typed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(typed).getView()).setText("10086");
        // The positive button starts the store; the store and reload finish on another thread,
        // which is why the next step polls.
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10086", awaitListed(fragment));
        // The rows are checked only after layout, because a ListView creates its child views
        // during layout.
        layOut(fragment.getActivity());
        assertNoBlankText(fragment.listView);
    }

    @Test
    public void numberPickedFromCallLogIsListed() throws Exception {
        // Without this registration the resolver has no provider for the call log authority, so
        // the insert below and the picker's query would both fail.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        BlockListFragment fragment = chooseSource(1);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10010");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        // The call goes in after the source is chosen but before the picker is built, so the
        // picker's first load sees it.
        fragment.activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        // Robolectric only records the started activity, so the test builds the picker itself from
        // this intent.
        Intent pick = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(CallLogListActivity.class.getName(), pick.getComponent().getClassName());

        CallLogListActivity picker = Robolectric.buildActivity(CallLogListActivity.class, pick).setup().get();
        // Polls for up to 15 s; idleFor moves the main looper's clock on by 10 ms each pass, so
        // delayed posts run, and the sleep leaves time for the background load.
        for (long end = System.currentTimeMillis() + 15_000; picker.callLogs.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        layOut(picker);
        ListView rows = picker.findViewById(R.id.calllog_list_view);
        // getLocationInWindow fills x and then y, so bar[1] is the toolbar's top edge in the
        // window.
        int[] bar = new int[2];
        picker.findViewById(R.id.hn_blur_toolbar).getLocationInWindow(bar);
        assertEquals("the toolbar heads the page", 0, bar[1]);
        assertTrue("the call is listed", rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0);
        ((CheckBox) picker.adapter.getView(0, null, null).findViewById(R.id.calllog_checkbox)).setChecked(true);
        // Selecting add_contacts confirms the ticked calls and sets the picker's result, which the
        // next line expects to be RESULT_OK.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // the host activity hands the picker's result to the fragment that asked for it
        fragment.onActivityResult(BlockListFragment.REQUEST_CALL_LOG, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // onActivityResult stores the picked number off the main thread, so the list is polled.
        assertEquals("10010", awaitListed(fragment));
    }

    /** Two contacts ticked in the contacts app are listed with their names; one ticked that is already blocked stays listed once. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void contactsPickedAreListed() throws Exception {
        // The provider lets the inserts below at Phone.CONTENT_URI return row URIs.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("10086")));
        BlockListFragment fragment = chooseSource(0);
        // Waiting for the blocked number to load first means the later count of 3 comes from two
        // new entries plus this one.
        ListRemovalTest.await(() -> fragment.existingItems.size() == 1);
        Intent pick = shadowOf(fragment.activity).getNextStartedActivityForResult().intent;
        // The request goes out to a contacts app for phone rows, not to one of this app's pickers.
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // the contacts app hands back the phone rows ticked there
        ClipData ticked = null;
        // Carol has the number that is already blocked, so three ticked rows must yield three
        // entries in all, not four.
        for (String[] contact : new String[][] {{"Alice", "10010"}, {"Bob", "10011"}, {"Carol", "10086"}}) {
            ContentValues row = new ContentValues();
            row.put(Phone.DISPLAY_NAME, contact[0]);
            row.put(Phone.NUMBER, contact[1]);
            // Each clip item holds only the new row's URI, so the names in the expected list can
            // come only from the rows behind these URIs.
            ClipData.Item item = new ClipData.Item(fragment.activity.getContentResolver().insert(Phone.CONTENT_URI, row));
            if (ticked == null) {
                // The first item creates the ClipData with the phone item MIME type; later items
                // are added to it.
                ticked = new ClipData("contacts", new String[] {Phone.CONTENT_ITEM_TYPE}, item);
            } else {
                ticked.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(ticked);
        // receiveResult delivers the result through the host activity to whichever fragment made
        // this request.
        shadowOf(fragment.activity).receiveResult(pick, Activity.RESULT_OK, result);
        ListRemovalTest.await(() -> fragment.existingItems.size() == 3);
        layOut(fragment.getActivity());
        // Each entry reads as "text1 text2": the old 10086 entry has an empty second line, giving
        // "10086 ", and the contacts give "Alice 10010" and "Bob 10011". After sorting, digits
        // come before letters, so "10086 " comes first.
        assertEquals("[10086 , Alice 10010, Bob 10011]", rows(fragment.listView));
    }

    /** Two senders ticked in the messages picker are listed once confirmed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void sendersPickedFromMessagesAreListed() throws Exception {
        // The authority "mms-sms" serves both the canonical-addresses and the conversations rows
        // inserted below.
        Robolectric.setupContentProvider(MmsSmsProvider.class, "mms-sms");
        BlockListFragment fragment = chooseSource(2);
        long now = System.currentTimeMillis();
        for (String[] thread : new String[][] {{"10010", "Your bill is ready"}, {"95555", "Code 1234"}}) {
            ContentValues address = new ContentValues();
            address.put("address", thread[0]);
            // The address row's id is the last segment of the returned URI, and the conversation
            // refers to it through recipient_ids.
            Uri added = fragment.activity.getContentResolver().insert(Uri.parse("content://mms-sms/canonical-addresses"), address);
            ContentValues conversation = new ContentValues();
            conversation.put("recipient_ids", added.getLastPathSegment());
            conversation.put("snippet", thread[1]);
            // now-- stores the current value and then lowers it, so the first thread is 1 ms newer
            // than the second.
            conversation.put("date", now--);
            fragment.activity.getContentResolver().insert(Uri.parse("content://mms-sms/conversations"), conversation);
        }
        Intent pick = shadowOf(fragment.activity).getNextStartedActivityForResult().intent;
        MessageListActivity picker = Robolectric.buildActivity(MessageListActivity.class, pick).setup().get();
        // the picker starts loading 50 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Waits until both conversations have loaded into smsList.
        ListRemovalTest.await(() -> picker.smsList.size() == 2);
        layOut(picker);
        assertNoBlankText(picker.listView);
        assertEquals(2, picker.listView.getChildCount());
        // Each tap ticks one row; after two taps the confirm item must be visible and enabled and
        // the title must count the ticks.
        ListRemovalTest.tap(picker.listView.getChildAt(0));
        ListRemovalTest.tap(picker.listView.getChildAt(1));
        assertTrue(picker.addContactsItem.isVisible() && picker.addContactsItem.isEnabled());
        assertEquals("2 selected", picker.getActionBar().getTitle().toString());
        shadowOf(picker).clickMenuItem(R.id.add_contacts);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result goes back for the same request intent the fragment started.
        shadowOf(fragment.activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ListRemovalTest.await(() -> fragment.existingItems.size() == 2);
        layOut(fragment.getActivity());
        // Senders picked from messages have no name, so each second line is blank: "10010 " and
        // "95555 ".
        assertEquals("[10010 , 95555 ]", rows(fragment.listView));
    }

    /** Each entry row's two lines, sorted, title rows left out. */
    private static String rows(ListView list) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // text2 is looked up before the id check, so title rows are fetched but never read.
            TextView second = list.getChildAt(i).findViewById(android.R.id.text2);
            // i is used both as a child index and as an adapter position; the two match only while
            // the first visible position is 0.
            if (list.getItemIdAtPosition(i) >= 0) {
                rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + " " + second.getText());
            }
        }
        // sort(null) uses String's natural order, so the expected text does not depend on the
        // order of the list.
        rows.sort(null);
        return rows.toString();
    }

    /** With no calls in the log and no messages on the phone, each picker says so where its list would be. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void emptyPickersSaySo() throws Exception {
        // Both providers are registered but left empty, so each picker's query returns no rows
        // instead of finding no provider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Each chooseSource call builds a new BlackWhitelistActivity, so the two pickers come from
        // separate host activities.
        Intent pick = shadowOf(chooseSource(1).activity).getNextStartedActivity();
        CallLogListActivity calls = Robolectric.buildActivity(CallLogListActivity.class, pick).setup().get();
        assertSaysSo(calls, calls.emptyView, R.string.harassmentInterception_no_callog_info);
        pick = shadowOf(chooseSource(2).activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), pick.getComponent().getClassName());
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, pick).setup().get();
        assertSaysSo(messages, messages.noMessageLayout, R.string.harassmentInterception_no_message_info);
    }

    /** Opens the block list and picks where to add from: 0 contacts, 1 call log, 2 messages, 3 by hand. */
    private static BlockListFragment chooseSource(int source) {
        // The activity is set up to resumed state before blacklistFragment is read, so the
        // fragment is attached and has its views.
        BlockListFragment fragment = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 0)).setup().get().blacklistFragment;
        // The add menu item opens the source chooser, and clickOnItem takes the index given in the
        // method comment.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(source);
        return fragment;
    }

    /**
     * Polls for up to 15 s, idling the main looper so posted results reach the fragment and
     * sleeping so background work can run.
     */
    private static String awaitListed(BlockListFragment fragment) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; fragment.existingItems.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing was listed before the deadline, get(0) throws IndexOutOfBoundsException,
        // which fails the test.
        return fragment.existingItems.get(0);
    }
}
