package com.hihonor.harassmentinterception.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.CheckBox;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import host.CallLogProvider;

/** A number picked from the call log is added to the block list. */
@RunWith(RobolectricTestRunner.class)
public class BlockListFromCallLogTry {
    @Test
    public void numberPickedFromCallLogIsListed() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        BlackWhitelistActivity activity = Robolectric.buildActivity(BlackWhitelistActivity.class).setup().get();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10010");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        BlockListFragment fragment = activity.blacklistFragment;
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallLogListActivity.class.getName(), pick.getComponent().getClassName());

        CallLogListActivity picker = Robolectric.buildActivity(CallLogListActivity.class, pick).setup().get();
        for (int i = 0; i < 300 && picker.callLogs.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        ((CheckBox) picker.adapter.getView(0, null, null).findViewById(R.id.calllog_checkbox)).setChecked(true);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.add_contacts));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // the host activity hands the picker's result to the fragment that asked for it
        fragment.onActivityResult(BlockListFragment.REQUEST_CALL_LOG, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        for (int i = 0; i < 300 && fragment.existingItems.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("10010", fragment.existingItems.get(0));
    }
}
