/*
 * Suspendable task that removes the selected entries from the whitelist, both from the activity's
 * in-memory list and from the whitelist content provider. It first posts message 4 to the
 * activity's uiHandler to show the loading dialog, then drops the items from whiteNameList. It
 * then sends delete operations to the activity's deleteBatch in chunks of 100. Finally it posts
 * messages that dismiss the dialog and refresh the list. The uiHandler and whiteNameList belong to
 * the activity and may be null, and any step that needs a null one is skipped.
 */
package com.hihonor.systemmanager.preventmode;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;

import app.hsm.SmartHelper;
import app.log.HwLog2;
import provider.PreventWhiteListUri;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

@DebugMetadata(c = "com.hihonor.systemmanager.preventmode.WhiteNameActivity$showCleanDialog$builder$1$1", f = "WhiteNameActivity.kt", l = {}, m = "invokeSuspend")
public final class DeleteWhiteNameTask extends SuspendLambda implements Function1<Object, Object> {
    public final WhiteNameActivity activity;
    public final List<WhiteNameInfo> selectedItems;

    public DeleteWhiteNameTask(WhiteNameActivity whiteNameActivity, List<WhiteNameInfo> list, Continuation<? super DeleteWhiteNameTask> continuation) {
        super(1, (Continuation) continuation);
        this.activity = whiteNameActivity;
        this.selectedItems = list;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        // Builds a fresh task with the same activity and selection, so each run has its own
        // continuation.
        return (Continuation) new DeleteWhiteNameTask(this.activity, this.selectedItems, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // Runs the new task body at once, with Unit as the resume value.
        return ((DeleteWhiteNameTask) (Object) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        Handler handler = this.activity.uiHandler;
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
        ArrayList arrayList = this.activity.whiteNameList;
        if (arrayList != null) {
            // The in-memory list is trimmed before any provider rows are deleted; removeAll
            // matches items by WhiteNameInfo equality.
            arrayList.removeAll(this.selectedItems);
        }
        WhiteNameActivity whiteNameActivity = this.activity;
        List<WhiteNameInfo> list = this.selectedItems;
        Uri uri = PreventWhiteListUri.whitelistUri;
        int size = list.size();
        HwLog2.infoLog("WhiteNameActivity", "batchDeleteOperation: Starts, count = ".concat(String.valueOf(size)));
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        int deletedCount = 0;
        for (WhiteNameInfo whiteNameInfo : list) {
            new ContentValues().put("_id", Long.valueOf(whiteNameInfo.id));
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(uri);
            // Each selected entry becomes one delete that matches its row by _id.
            builder.withSelection("_id = ?", new String[]{String.valueOf(whiteNameInfo.id)});
            operations.add(builder.build());
            deletedCount++;
            // Operations are flushed after every 100 entries. With 250 entries, batches go out at
            // the 100th and 200th, and the remaining 50 are sent after the loop.
            if (deletedCount % 100 != 0) {
                continue;
            }
            boolean deleted = whiteNameActivity.deleteBatch(operations);
            operations.clear();
            if (!deleted) {
                // A failed batch takes its 100 entries back off the count, and no further entries
                // are processed.
                deletedCount -= 100;
                break;
            }
        }
        StringBuilder sb = new StringBuilder("batchDeleteOperation: Ends, deleted count = ");
        // The last partial batch is sent only if operations remain. If that send fails, the logged
        // count drops to the last multiple of 100; for example, 250 becomes 250 - 50 = 200.
        sb.append(!operations.isEmpty() && !whiteNameActivity.deleteBatch(operations) ? deletedCount - deletedCount % 100 : deletedCount);
        HwLog2.infoLog("WhiteNameActivity", sb.toString());
        Handler dismissHandler = this.activity.uiHandler;
        if (dismissHandler != null) {
            // Message 6 dismisses the loading dialog. Message 1 then refreshes the list, closes
            // any action mode and updates the view state.
            dismissHandler.sendEmptyMessage(6);
        }
        Handler refreshHandler = this.activity.uiHandler;
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(1);
        }
        return Unit.INSTANCE;
    }
}
