package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertSaysSo;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import host.CallLogProvider;
import host.SmsProvider;

/** A number typed by hand into the block list, or picked from the call log, is stored and listed; the empty list and pickers say so. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
    /** The empty block list says so; a number typed by hand into it is listed, with no blank line under it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void numberAddedByHandIsListed() throws Exception {
        BlockListFragment fragment = chooseSource(3);
        assertSaysSo(fragment.getActivity(), fragment.emptyView, R.string.harassmentNoBlacklistMsg_dataonly);
        AlertDialog typed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(typed).getView()).setText("10086");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10086", awaitListed(fragment));
        layOut(fragment.getActivity());
        assertNoBlankText(fragment.listView);
    }

    @Test
    public void numberPickedFromCallLogIsListed() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        BlockListFragment fragment = chooseSource(1);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10010");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        fragment.activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        Intent pick = shadowOf(fragment.activity).getNextStartedActivity();
        assertEquals(CallLogListActivity.class.getName(), pick.getComponent().getClassName());

        CallLogListActivity picker = Robolectric.buildActivity(CallLogListActivity.class, pick).setup().get();
        for (int i = 0; i < 300 && picker.callLogs.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        layOut(picker);
        ListView rows = picker.findViewById(R.id.calllog_list_view);
        int[] bar = new int[2];
        picker.findViewById(R.id.hn_blur_toolbar).getLocationInWindow(bar);
        assertEquals("the toolbar heads the page", 0, bar[1]);
        assertTrue("the call is listed", rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0);
        ((CheckBox) picker.adapter.getView(0, null, null).findViewById(R.id.calllog_checkbox)).setChecked(true);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // the host activity hands the picker's result to the fragment that asked for it
        fragment.onActivityResult(BlockListFragment.REQUEST_CALL_LOG, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("10010", awaitListed(fragment));
    }

    /** With no calls in the log and no messages on the phone, each picker says so where its list would be. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void emptyPickersSaySo() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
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
        BlockListFragment fragment = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 0)).setup().get().blacklistFragment;
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(source);
        return fragment;
    }

    private static String awaitListed(BlockListFragment fragment) throws InterruptedException {
        for (int i = 0; i < 300 && fragment.existingItems.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return fragment.existingItems.get(0);
    }
}
