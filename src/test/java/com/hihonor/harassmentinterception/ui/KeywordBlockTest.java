/*
 * Adds a keyword through the keywords screen and checks that an SMS containing it gets blocked.
 * The test fires the add menu item on the fragment, types into the dialog's box and confirms. It
 * then waits until the fragment lists the keyword, delivers PDU, and reads the blocked list from a
 * new screen.
 */
package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.systemmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** A keyword added on the keywords screen blocks a message from an unknown sender that contains it. */
@RunWith(RobolectricTestRunner.class)
public class KeywordBlockTest {
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    @Test
    public void messageWithKeywordIsBlocked() throws Exception {
        KeywordsActivity activity = Robolectric.buildActivity(KeywordsActivity.class).setup().get();
        // R.id.add_contacts is the add item's id here, as it is on the trust list; calling
        // onOptionsItemSelected directly skips opening the menu.
        activity.keywordsFragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("ARE YOU");
        // The keyword is typed as ARE YOU while the message reads How are you?, so the expected
        // match does not depend on letter case.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Works like await elsewhere: it idles the main looper every 10 ms for up to 15 s until a
        // keyword appears.
        for (long end = System.currentTimeMillis() + 15_000; activity.keywordsFragment.keywords.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, activity.keywordsFragment.keywords.size());

        // PDU's sender is not on the block list in this test, so only the keyword can block the
        // message.
        deliverSms(PDU);
        // get(0) throws when nothing was blocked, so that case fails here too.
        assertEquals("How are you?", openBlockedMessages().messageFragment.messages.get(0).getBody());
    }
}
