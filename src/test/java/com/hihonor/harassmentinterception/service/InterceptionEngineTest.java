package com.hihonor.harassmentinterception.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;

import com.hihonor.harassmentinterception.ui.InterceptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.harassment.db.DbAdapter;
import host.CallLogProvider;

/** A call or message from a blocked number is taken by the interception service, recorded and listed. */
@RunWith(RobolectricTestRunner.class)
public class InterceptionEngineTest {
    /** A GSM SMS-DELIVER from +31641600986 saying "How are you?". */
    public static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    @Test
    public void messageFromBlockedNumberIsRecordedAndListed() {
        Context context = RuntimeEnvironment.getApplication();
        DbAdapter.addPhonesToBlockList(context, new ArrayList<>(Collections.singletonList("+31641600986")));
        deliverSms(PDU);
        InterceptionActivity blocked = openBlockedMessages();
        assertEquals(1, blocked.messageFragment.messages.size());
        assertEquals("How are you?", blocked.messageFragment.messages.get(0).getBody());
    }

    @Test
    public void callFromBlockedNumberIsRecordedAndListed() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList("10086")));
        deliver(new Intent(HarassmentInterceptionServiceBase.ACTION_INCOMING_CALL).putExtra("phoneNumber", "10086"));

        InterceptionActivity blocked = Robolectric.buildActivity(InterceptionActivity.class).setup().get();
        for (int i = 0; i < 300 && blocked.callFragment.callList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("10086", blocked.callFragment.callList.get(0).getPhoneNumber());
    }

    @Test
    public void messageFromUnlistedNumberPasses() {
        deliverSms(PDU);
        assertEquals(0, openBlockedMessages().messageFragment.messages.size());
    }

    /** Hands an SMS to the interception service as the telephony side does and waits for its worker. */
    public static void deliverSms(String pduHex) {
        byte[] pdu = new byte[pduHex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(pduHex.substring(2 * i, 2 * i + 2), 16);
        }
        deliver(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
    }

    private static void deliver(Intent intent) {
        HarassmentInterceptionService service = Robolectric.buildService(HarassmentInterceptionService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(service.handler.getLooper()).idle();
    }

    /** The blocked-messages tab, as the blocking tile opens it. */
    public static InterceptionActivity openBlockedMessages() {
        InterceptionActivity activity = Robolectric.buildActivity(InterceptionActivity.class,
                new Intent().putExtra("showTabsNumber", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
