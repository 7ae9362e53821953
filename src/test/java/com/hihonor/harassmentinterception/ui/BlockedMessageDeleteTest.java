package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.harassment.db.DbAdapter;

/** A blocked message deleted from its option dialog leaves the list and stays gone on reopening. */
@RunWith(RobolectricTestRunner.class)
public class BlockedMessageDeleteTest {
    @Test
    public void deletedMessageIsGoneForGood() {
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList("+31641600986")));
        deliverSms(PDU);
        MessageFragment messages = openBlockedMessages().messageFragment;
        assertEquals(1, messages.messages.size());

        MessageFragment.showOptionDialog(messages, 0);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = options.findViewById(R.id.option_button_list);
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(null, 2, 2);

        assertEquals(0, messages.messages.size());
        assertEquals(0, openBlockedMessages().messageFragment.messages.size());
    }
}
