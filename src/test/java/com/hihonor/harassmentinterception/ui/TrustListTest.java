package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.harassment.db.DbAdapter;

/** A blocked number typed into the trust list is listed there, and its messages pass again. */
@RunWith(RobolectricTestRunner.class)
public class TrustListTest {
    @Test
    public void trustedNumberIsListedAndItsMessagesPass() throws Exception {
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList("+31641600986")));
        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 1)).setup().get();
        WhitelistFragment fragment = activity.whitelistFragment;
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("+31641600986");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && fragment.trustList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("+31641600986", fragment.trustList.get(0).getPhoneNumber());

        deliverSms(PDU);
        assertEquals(0, openBlockedMessages().messageFragment.messages.size());
    }
}
