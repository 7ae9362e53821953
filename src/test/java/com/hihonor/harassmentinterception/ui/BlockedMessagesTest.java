/*
 * Checks what the option dialog of a blocked message does. One test deletes an SMS, one restores
 * an SMS to the inbox, and one tries to restore an MMS. Each goes through chooseOption, which
 * blocks the sender, delivers the message, opens the messages tab, shows the dialog for row 0 and
 * clicks the chosen index. Each test then opens the blocked list again through openBlockedMessages
 * to see what persisted, and where needed it reads the SMS or MMS inbox through providers
 * registered at the start.
 */
package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.awaitMessagesLoaded;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverMms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.provider.Telephony;
import android.widget.ListView;

import com.hihonor.systemmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.harassment.db.DbAdapter;
import host.MmsProvider;
import host.MmsSmsProvider;
import host.SmsProvider;

/** A blocked message's options: deleted it is gone for good, restored it moves to the inbox. */
@RunWith(RobolectricTestRunner.class)
public class BlockedMessagesTest {
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void deletedMessageIsGoneForGood() throws Exception {
        // Index 2 is the third option, delete, in the restore, trust, delete order that
        // chooseOption documents.
        MessageFragment messages = chooseOption(2, () -> deliverSms(PDU));
        // The fragment that showed the dialog has already dropped the row.
        assertEquals(0, messages.messages.size());
        // A new screen reads the store again, so zero here means the message left storage and not
        // only the screen.
        assertEquals(0, openBlockedMessages().messageFragment.messages.size());
    }

    @Test
    public void restoredMessageGoesToTheInbox() throws Exception {
        // Registers SmsProvider under the sms authority that Telephony.Sms.Inbox.CONTENT_URI uses,
        // so the restored message can be stored and queried.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Index 0 is restore.
        chooseOption(0, () -> deliverSms(PDU));
        assertEquals(0, openBlockedMessages().messageFragment.messages.size());
        // try-with-resources closes the cursor even if an assert fails.
        try (Cursor inbox = RuntimeEnvironment.getApplication().getContentResolver().query(
                Telephony.Sms.Inbox.CONTENT_URI, new String[] {"address", "body"}, null, null, null)) {
            assertTrue(inbox.moveToFirst());
            // The inbox row keeps the sender and body of PDU, and the sender is the number
            // chooseOption blocks.
            assertEquals("+31641600986", inbox.getString(0));
            assertEquals("How are you?", inbox.getString(1));
        }
    }

    /** An MMS whose extra info the messaging app doesn't give back (on this build none is kept) is not restored: it stays blocked and leaves no copy in the inbox for the next try to double. */
    @Test
    public void mmsNotRestoredLeavesNoCopyInTheInbox() throws Exception {
        // Registers providers for the mms and mms-sms authorities, so the MMS inbox query below
        // has a provider to answer it.
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        Robolectric.setupContentProvider(MmsSmsProvider.class, "mms-sms");
        chooseOption(0, () -> deliverMms(0, "Hi"));
        // One row still listed means the MMS stayed blocked.
        assertEquals(1, openBlockedMessages().messageFragment.messages.size());
        try (Cursor inbox = RuntimeEnvironment.getApplication().getContentResolver().query(
                Telephony.Mms.Inbox.CONTENT_URI, null, null, null, null)) {
            // Zero rows means no copy was left behind for a later restore to duplicate.
            assertEquals(0, inbox.getCount());
        }
    }

    /** Blocks a message (as deliver hands it over) from a blocked number, taps the messages tab, opens its row's dialog (no wordless line) and picks an option (restore, trust, delete). */
    private static MessageFragment chooseOption(int option, Runnable deliver) throws InterruptedException {
        // The sender is blocked before delivery, so the delivered message is intercepted rather
        // than passed through.
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList("+31641600986")));
        deliver.run();
        InterceptionActivity blocking = Robolectric.buildActivity(InterceptionActivity.class).setup().get();
        layOut(blocking);
        // Taps the second tab's centre with a real touch; the pager assert next confirms the tab
        // reacts to a finger.
        tap(blocking, blocking.subTabWidget.getChildAt(1));
        assertEquals(1, blocking.viewPager.getCurrentItem());
        awaitMessagesLoaded(blocking);
        MessageFragment messages = blocking.messageFragment;
        assertEquals(1, messages.messages.size());
        // Row 0 is the only row, as asserted just above.
        MessageFragment.showOptionDialog(messages, 0);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The options list is found by its id in the dialog's content.
        ListView items = options.findViewById(R.id.option_button_list);
        // Exactly three options, so every option value from 0 to 2 is a valid position.
        assertEquals(3, items.getAdapter().getCount());
        layOut(options);
        // Checks the whole dialog window, including its title, not only the list.
        assertNoBlankText(options.getWindow().getDecorView());
        // A null view still fires the list's item click listener, here with position option and id
        // equal to that position.
        items.performItemClick(null, option, option);
        // Returns the fragment that showed the dialog, so callers can check its in-memory list.
        return messages;
    }
}
