package com.hihonor.harassmentinterception.service;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertSaysSo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.harassmentinterception.db.DbProviderBase;
import com.hihonor.harassmentinterception.ui.InterceptionActivity;
import com.hihonor.library.welberia.ValueContentProvider;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.harassment.db.DbAdapter;
import host.CallLogProvider;

/** A call or message from a blocked number is taken by the interception service, recorded, notified and listed (calls can be returned). */
@RunWith(RobolectricTestRunner.class)
public class InterceptionEngineTest {
    /** A GSM SMS-DELIVER from +31641600986 saying "How are you?". */
    public static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    /**
     * Puts new blocking and settings providers (the rules' switches) on this test's files. A background task that the
     * previous test left can ask for a provider after Robolectric drops it and before this test's application is made,
     * and so make one on the previous test's files, with its rows.
     */
    public static void freshBlockingDatabase() {
        Robolectric.buildContentProvider(DbProviderBase.class).create();
        Robolectric.buildContentProvider(ValueContentProvider.class).create();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void messageFromBlockedNumberIsRecordedAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbAdapter.addPhonesToBlockList(context, new ArrayList<>(Collections.singletonList("+31641600986")));
        deliverSms(PDU);
        // the new-block notification, tapped, opens the blocked list on its messages tab
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        InterceptionActivity blocked = Robolectric.buildActivity(InterceptionActivity.class, tapped).setup().get();
        awaitMessagesLoaded(blocked);
        assertEquals(1, blocked.viewPager.getCurrentItem());
        assertEquals(1, blocked.messageFragment.messages.size());
        assertEquals("How are you?", blocked.messageFragment.messages.get(0).getBody());
        assertRowShown(blocked, blocked.messageFragment.messageListLayout, blocked.messageFragment.listView);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void callFromBlockedNumberIsRecordedAndListed() throws Exception {
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList("10086")));
        InterceptionActivity blocked = deliverCall("10086");
        assertEquals("10086", blocked.callFragment.callList.get(0).getPhoneNumber());
        assertRowShown(blocked, blocked.callFragment.callListLayout, blocked.callFragment.listView);

        // call back: the row's first option hands the number to the dialer
        blocked.callFragment.callAdapter.getView(0, null, blocked.callFragment.listView).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(options).clickOnItem(0);
        Intent dial = shadowOf(blocked).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    /** A message from a number not on the block list passes; the blocked-messages tab, empty, says so. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void messageFromUnlistedNumberPassesAndTheEmptyTabSaysSo() throws Exception {
        deliverSms(PDU);
        InterceptionActivity blocked = openBlockedMessages();
        assertEquals(0, blocked.messageFragment.messages.size());
        assertSaysSo(blocked, blocked.messageFragment.noMessageView, R.string.harassmentInterception_no_message_info);
    }

    /** A call from a number not on the block list rings through; the blocked-calls tab, empty, says so. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void callFromUnlistedNumberPassesAndTheEmptyTabSaysSo() throws Exception {
        InterceptionActivity blocked = deliverCall("10086");
        assertTrue(blocked.callFragment.callList.isEmpty());
        TrafficInput.show(blocked);
        TextView empty = (TextView) blocked.callFragment.noCallView;
        assertEquals(blocked.getString(R.string.harassmentInterception_no_callog_info), empty.getText().toString());
        Rect shown = new Rect();
        assertTrue(empty.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
    }

    /** As a phone lays the tab out (1080x2340), the list's first row is shown, with height, inside the window and the layout the tab shows for a list. */
    private static void assertRowShown(InterceptionActivity blocked, View listLayout, ListView list) throws InterruptedException {
        TrafficInput.show(blocked);
        View row = list.getChildAt(0);
        Rect shown = new Rect();
        Rect area = new Rect();
        assertTrue(row != null && row.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
        assertTrue(listLayout.getGlobalVisibleRect(area) && area.contains(shown));
    }

    /** Hands an SMS to the interception service as the telephony side does and waits for its worker. */
    public static void deliverSms(String pduHex) {
        deliverSms(pduHex, -1);
    }

    /** The same, received on the SIM of the given subscription. */
    public static void deliverSms(String pduHex, int subscription) {
        byte[] pdu = new byte[pduHex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(pduHex.substring(2 * i, 2 * i + 2), 16);
        }
        deliver(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp").putExtra("subscription", subscription));
    }

    /** Hands an MMS notification from +31641600986, received on the SIM of the given subscription, to the interception service. */
    public static void deliverMms(int subscription) {
        deliverMms(subscription, "");
    }

    /** The same, with the given subject (none when empty). */
    public static void deliverMms(int subscription, String subject) {
        String from = "+31641600986";
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {(byte) 0x8C, (byte) 0x82, (byte) 0x98, 'T', '1', 0, (byte) 0x8D, (byte) 0x92,
                (byte) 0x89, (byte) (from.length() + 2), (byte) 0x80}, 0, 11);
        pdu.write(from.getBytes(), 0, from.length());
        pdu.write(0);
        if (!subject.isEmpty()) {
            pdu.write(0x96);
            pdu.write(subject.getBytes(), 0, subject.length());
            pdu.write(0);
        }
        pdu.write(new byte[] {(byte) 0x8A, (byte) 0x80, (byte) 0x8E, 2, 3, (byte) 0xE8,
                (byte) 0x88, 5, (byte) 0x81, 3, 1, 0x51, (byte) 0x80, (byte) 0x83, 'h', 't', 't', 'p', ':', '/', '/', 'm', 0}, 0, 23);
        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message")
                .putExtra("data", pdu.toByteArray()).putExtra("subscription", subscription);
        deliver(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).putExtra("HANDLE_WAP_PUSH_INTENT", push));
    }

    /** Hands an incoming call to the interception service and opens the blocked calls tab. */
    public static InterceptionActivity deliverCall(String number) throws InterruptedException {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        deliver(new Intent(HarassmentInterceptionServiceBase.ACTION_INCOMING_CALL).putExtra("phoneNumber", number));
        InterceptionActivity blocked = Robolectric.buildActivity(InterceptionActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 15_000; blocked.callFragment.loadTask != null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return blocked;
    }

    private static void deliver(Intent intent) {
        HarassmentInterceptionService service = Robolectric.buildService(HarassmentInterceptionService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(service.handler.getLooper()).idle();
    }

    /** The blocked-messages tab, as the blocking tile opens it, once its messages are loaded. */
    public static InterceptionActivity openBlockedMessages() throws InterruptedException {
        InterceptionActivity activity = Robolectric.buildActivity(InterceptionActivity.class,
                new Intent().putExtra("showTabsNumber", 1)).setup().get();
        awaitMessagesLoaded(activity);
        return activity;
    }

    /** Idles the main looper until the messages tab's load, a background task, has handed its list over (it then drops loadingTask). */
    public static void awaitMessagesLoaded(InterceptionActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 15_000; activity.messageFragment.loadingTask != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
