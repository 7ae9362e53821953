/*
 * Turns the result of a contact pick into entries for the block list fragment and runs as a
 * Runnable. It raises the fragment's shared runningTasks counter and calls prepareLoading. It then
 * reads the picked contacts, either from the single row at the returned URI or through
 * ContactPicker.pickContacts, which also receives the fragment's existing items. A non-empty
 * result is posted to the fragment with code 3. An empty one is only logged. Both paths lower the
 * counter again before run returns.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import app.brain.util.BrainUtils;
import app.helper.LogUtil;
import app.log2.Logger2;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import contacts.ContactPicker;

import java.util.ArrayList;

public final class ContactPickResultTask implements Runnable {
    public final BlockListFragment fragment;
    public final Intent intent;

    public ContactPickResultTask(BlockListFragment blockListFragment, Intent intent) {
        this.fragment = blockListFragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // runningTasks is static, so it is shared by every task that touches the fragment class;
        // each branch below ends with a matching decrement.
        BlockListFragment.runningTasks.addAndGet(1);
        this.fragment.prepareLoading();
        ArrayList pickedContacts;
        if (this.fragment.isGoogleContacts()) {
            BlockListFragment blockListFragment = this.fragment;
            Intent pickIntent = this.intent;
            pickedContacts = new ArrayList<>();
            // A null intent, or an intent without data, leaves the list empty, and the list is
            // then treated as no selection.
            if (pickIntent != null) {
                Uri data = pickIntent.getData();
                if (data != null) {
                    // The returned URI points at the single picked contact row.
                    try (Cursor cursor = blockListFragment.activity.getContentResolver().query(data, null, null, null, null)) {
                        // Only the first row is read, and a null or empty cursor adds nothing. The
                        // try-with-resources closes the cursor on every path, and a
                        // SQLiteException is logged rather than thrown, which leaves the list
                        // empty.
                        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                            // The data1 column becomes the number and display_name the name of the
                            // new ContactInfo.
                            String number = cursor.getString(cursor.getColumnIndex("data1"));
                            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                            pickedContacts.add(new ContactInfo(number, displayName));
                        }
                    } catch (SQLiteException e) {
                        Logger2.logWarn("BlockListFragment", "googleContactPicked catch db exception");
                    }
                }
            }
        } else {
            pickedContacts = ContactPicker.pickContacts(this.intent, this.fragment.activity, this.fragment.existingItems);
        }
        boolean isEmpty = BrainUtils.isNullOrEmpty(pickedContacts);
        BlockListFragment blockListFragment = this.fragment;
        // Only a non-empty pick clears resultPending, posts the contacts with code 3 and a false
        // flag, and calls onTaskFinished; an empty pick only logs and releases the counter.
        if (isEmpty) {
            BlockListFragment.runningTasks.decrementAndGet();
            Logger2.logInfo("BlockListFragment", "onPickResultFromContacts: No contact is selected.");
        } else {
            blockListFragment.resultPending = false;
            Logger2.logInfo("BlockListFragment", LogUtil.newBuilder("onPickResultFromContacts: Selected count: ").append(pickedContacts.size()).toString());
            this.fragment.postListResult(3, pickedContacts, false);
            BlockListFragment.onTaskFinished(this.fragment);
            BlockListFragment.runningTasks.decrementAndGet();
        }
    }
}
