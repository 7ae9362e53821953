package com.hihonor.harassmentinterception.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** A number typed by hand into the block list is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
    @Test
    public void numberAddedByHandIsListed() throws Exception {
        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 0)).setup().get();
        BlockListFragment fragment = activity.blacklistFragment;
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(3);
        AlertDialog typed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(typed).getView()).setText("10086");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && fragment.existingItems.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("10086", fragment.existingItems.get(0));
    }
}
