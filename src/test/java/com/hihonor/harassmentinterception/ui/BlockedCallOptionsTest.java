/*
 * Drives the blocked calls screen from start to end under Robolectric. Two calls from block-listed
 * numbers go through the interception service. The screen is then opened and laid out, and the
 * test checks its toolbar menu, a row's option dialog and that dialog's delete path in turn. Every
 * check reads state shared with the main looper and the fragment's call list, so each one first
 * waits or idles the looper. The layout, tap and wait helpers come from ListRemovalTest.
 */
package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.await;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.layOut;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.harassmentinterception.service.HarassmentInterceptionService;
import com.hihonor.harassmentinterception.service.HarassmentInterceptionServiceBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.harassment.db.DbAdapter;
import host.CallLogProvider;

/** The blocked calls tab offers its menu once; a tapped blocked call offers its options (call back, trust, add to contacts, delete); delete removes that call alone. */
@RunWith(RobolectricTestRunner.class)
public class BlockedCallOptionsTest {
    /**
     * Runs before every test, since the counts asserted below (exactly two calls, then one) depend
     * on starting from the shared helper's database state.
     */
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    /**
     * 360 by 780 dp at xxhdpi is three pixels per dp, so 1080 by 2340 pixels, the same size that
     * layOut measures the window to.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tappedCallOffersItsOptionsAndIsDeleted() throws Exception {
        // Registers CallLogProvider under the platform call log authority, so call-log reads and
        // writes in this test reach it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Both numbers are blocked before their calls are delivered, so both calls are expected in
        // the blocked list.
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("10086", "10010")));
        for (String number : new String[] {"10086", "10010"}) {
            // Each number gets its own service, started with an incoming-call intent;
            // startCommand(0, 1) passes no flags and start id 1.
            HarassmentInterceptionService service = Robolectric.buildService(HarassmentInterceptionService.class,
                    new Intent(HarassmentInterceptionServiceBase.ACTION_INCOMING_CALL).putExtra("phoneNumber", number))
                    .create().startCommand(0, 1).get();
            // idle() returns once the service handler's looper has run what it has queued, so one
            // call's handling ends before the next number is sent.
            shadowOf(service.handler.getLooper()).idle();
        }
        // setup() takes the activity through create, start and resume until it is visible, so its
        // fragments exist.
        InterceptionActivity blocked = Robolectric.buildActivity(InterceptionActivity.class).setup().get();
        CallInterceptFragment calls = blocked.callFragment;
        // The list fills later; await idles the main looper every 10 ms for up to 15 s and returns
        // quietly on timeout, leaving the asserts to report it.
        await(() -> calls.callList.size() == 2);
        // ListView rows exist only after layout, so getChildAt below would otherwise return null.
        layOut(blocked);
        // the bar's menu offers the rules and Remove all once each: the calls tab's, not also the hidden messages tab's
        Menu menu = blocked.toolbar.getMenu();
        ArrayList<String> offered = new ArrayList<>();
        // Only visible items are collected, so items the menu holds but hides do not count.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                offered.add(menu.getItem(i).getTitle().toString());
            }
        }
        assertEquals(Arrays.asList("Blocking rules", "Remove all"), offered);
        // The list order is not fixed here, so the row is picked by number: row 0 if the first
        // entry is 10010, otherwise row 1; deleting it must leave 10086.
        int row = "10010".equals(calls.callList.get(0).getPhoneNumber()) ? 0 : 1;
        // Taps through the window at the row's centre, so the list's own press handling runs; tap
        // idles for the pressed-state duration so the click fires.
        tap(blocked, calls.listView.getChildAt(row));
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        layOut(options);
        ListView optionRows = options.getListView();
        assertNoBlankText(optionRows);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < optionRows.getChildCount(); i++) {
            // Each row's title is looked up by the same fixed id that the titles helper in
            // ListRemovalTest uses.
            titles.add(((TextView) optionRows.getChildAt(i).findViewById(34603077)).getText().toString());
        }
        // The order matters: index 3, clicked below, must be Delete.
        assertEquals(Arrays.asList("Calls", "Add to trustlist", "Add to contacts", "Delete"), titles);
        // a second tap while the options show opens nothing more
        calls.listView.getChildAt(1 - row).performClick();
        // assertSame checks for the very same dialog object, so a second option dialog opened by
        // the other row would fail here.
        assertSame(options, ShadowAlertDialog.getLatestDialog());

        // Index 3 is Delete; the dialog shown after it is read as the confirmation, and its
        // positive button is taken.
        shadowOf(options).clickOnItem(3);
        Button delete = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        int warning = delete.getCurrentTextColor();
        // Red must beat both other channels: for example red 232, green 64 and blue 38 passes,
        // while a grey with all three at 128 fails.
        assertTrue("the delete button warns in red", Color.red(warning) > Color.blue(warning) && Color.red(warning) > Color.green(warning));
        delete.performClick();
        // Lets the main looper run what the click queued before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tapped 10010 call is gone, and 10086 remains.
        assertEquals(1, calls.callList.size());
        assertEquals("10086", calls.callList.get(0).getPhoneNumber());
    }
}
