/*
 * Tests the trust list in BlackWhitelistActivity, opened with is_blacklist_entrance set to 1. The
 * first test checks the empty view, the add dialog's two boxes and the refusal of a number with no
 * digit. It then checks that an accepted number is listed, and that its SMS passes even though the
 * number is also block-listed. The second test seeds two trusted numbers, long-presses one and
 * removes it on WhitelistEditActivity. The local layOut lays out only a ListView and does not idle
 * the looper, while ListRemovalTest.layOut lays out a whole window and then idles.
 */
package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.PDU;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.deliverSms;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.openBlockedMessages;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertSaysSo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.harassment.db.DbAdapter;

/** A blocked number typed into the trust list is listed there, and its messages pass again; the empty list says so. */
@RunWith(RobolectricTestRunner.class)
public class TrustListTest {
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    /** The empty trust list says so; the Add dialog's boxes say which takes the number and which the name; a blocked number typed into it is listed, and its messages pass; a number with no digit is refused. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void trustedNumberIsListedAndItsMessagesPass() throws Exception {
        // The number is block-listed first, so the passing SMS at the end shows that the trust
        // entry wins over the block entry.
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList("+31641600986")));
        // Extra value 1 opens the trust list; ListRemovalTest passes 0 to get the block list.
        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 1)).setup().get();
        WhitelistFragment fragment = activity.whitelistFragment;
        // Waits up to 15 s for the empty view, then requires the no-trust-list text to be shown
        // with a height, inside the 2340-pixel window.
        assertSaysSo(activity, fragment.emptyView, R.string.harassmentNoWhitelistMsg_dataonly);
        // a number of dashes alone, which holds no digit, is refused
        for (String typed : new String[] {"---", "+31641600986"}) {
            // A new dialog opens on each pass, because the previous one was confirmed.
            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The dialog's view is a group: child 0 takes the number and child 1 the name.
            ViewGroup boxes = (ViewGroup) shadowOf(dialog).getView();
            // each box says what it takes
            assertEquals(activity.getString(R.string.harassment_trustlist_number_hint), String.valueOf(((EditText) boxes.getChildAt(0)).getHint()));
            assertEquals(activity.getString(R.string.harassment_trustlist_name_hint), String.valueOf(((EditText) boxes.getChildAt(1)).getHint()));
            ((EditText) boxes.getChildAt(0)).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TrafficInput.settle();
        }
        // Waits for the accepted number by value, not by count, so a wrongly accepted "---" cannot
        // end the wait early.
        await(() -> fragment.trustList.stream().anyMatch(info -> "+31641600986".equals(info.getPhoneNumber())));
        assertEquals(1, fragment.trustList.size());
        assertEquals("+31641600986", fragment.trustList.get(0).getPhoneNumber());

        deliverSms(PDU);
        // PDU's sender is both blocked and trusted; zero blocked messages means the trust entry
        // let it through.
        assertEquals(0, openBlockedMessages().messageFragment.messages.size());
    }

    /** A long-pressed trusted number opens the edit screen with it ticked; removing it leaves the other. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void longPressedNumberIsTickedAndRemoved() throws Exception {
        // Seeds two trusted numbers with empty names straight into the database.
        DbAdapter.addTrustList(RuntimeEnvironment.getApplication(), "+31641600986", "");
        DbAdapter.addTrustList(RuntimeEnvironment.getApplication(), "+31201234567", "");
        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 1)).setup().get();
        WhitelistFragment fragment = activity.whitelistFragment;
        await(() -> fragment.trustList.size() == 2);
        // Row of +31201234567: 0 if it comes first, otherwise 1; this is the number expected to be
        // ticked and removed.
        int row = "+31201234567".equals(fragment.trustList.get(0).getPhoneNumber()) ? 0 : 1;
        // Only the list is laid out, without idling, so that getChildAt returns the rows.
        ListView list = layOut(fragment.listView);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);

        // Built from the intent the long press started, so the edit screen gets whatever that
        // intent carries.
        WhitelistEditActivity edit = Robolectric.buildActivity(WhitelistEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> edit.whitelistItems.size() == 2);
        // Lays out the list alone to check for blank rows; the whole window is laid out next for
        // the position check.
        assertNoBlankText(layOut(edit.listView));
        ListRemovalTest.layOut(edit);
        ListRemovalTest.assertRightUnder(edit.toolbar, edit.listView);
        // For each row the tick must equal whether its number is the pressed one: +31201234567
        // expects true and +31641600986 false, with the number as the assert message.
        for (int i = 0; i < 2; i++) {
            String number = ((CommonObject.WhitelistInfo) edit.whitelistItems.get(i)).getPhoneNumber();
            CheckBox tick = edit.listView.getChildAt(i).findViewById(R.id.single_line_checkbox);
            assertEquals(number, "+31201234567".equals(number), tick.isChecked());
        }
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        // Waits until the latest dialog is a shown AlertDialog before clicking its positive
        // button.
        await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        // Asserted again because await returns on timeout without failing.
        assertTrue(edit.isFinishing());
        // The remaining entry is read as ContactInfo, while the edit screen's rows are read as
        // WhitelistInfo.
        ArrayList<?> left = DbAdapter.getTrustList(RuntimeEnvironment.getApplication());
        assertEquals(1, left.size());
        assertEquals("+31641600986", ((CommonObject.ContactInfo) left.get(0)).getPhoneNumber());
    }

    /** Measures and lays the list out at a phone's size, so its rows are made and bound. */
    static ListView layOut(ListView list) {
        // EXACTLY specs force 1080 by 2340 pixels, whatever size the list asks for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2340);
        // Returns the same list, so the call can be chained.
        return list;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Idles the main looper and sleeps 10 ms per round until done holds or 15 s pass; on
        // timeout it returns without failing, leaving the caller's asserts to report it.
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
