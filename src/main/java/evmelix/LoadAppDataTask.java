/*
 * Runs as a Kotlin suspend lambda whose body does no suspending: invoke builds a fresh instance
 * and calls invokeSuspend at once, which collects from the activity's scan handler, sorts, logs
 * the count and posts the list back. The activity is the only shared state; it supplies the scan
 * handler and receives the list.
 */
package evmelix;

import app.event.ScanResult2;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import app.trash2.AppCacheGroup;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppDataActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app data page's list off the main thread: the apps of the scan's app trash group
 * (type 2048) whose data is not yet cleared, largest first. The list is handed to the page on the
 * main thread, which then shows it.
 */
public final class LoadAppDataTask extends SuspendLambda implements Function2<Object, Object, Object> {
    private static final String TAG = "LoadAppDataTask";

    public final AppDataActivity activity;

    public LoadAppDataTask(AppDataActivity activity, Continuation<? super LoadAppDataTask> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SmartHelper.rethrowFailure(result);
        List<AppCacheGroup> groups = new ArrayList<>();
        ScanResult2 scanResult = activity.getScanHandler();
        TrashGroup appTrash = scanResult == null ? null : scanResult.getTrashGroup(2048L);
        if (appTrash != null) {
            // Iterating over a copy means a change to the group's own list during the loop cannot
            // break this walk.
            for (Trash trash : new ArrayList<>(appTrash.getTrashList())) {
                // Only cache groups count, and cleared ones are left out, so an app whose data was
                // already cleared drops off the page.
                if (trash instanceof AppCacheGroup && !trash.isDeleted()) {
                    groups.add((AppCacheGroup) trash);
                }
            }
        }
        // Comparing right to left gives descending order: sizes 10, 30, 20 become 30, 20, 10;
        // Long.compare avoids the overflow that subtracting large sizes could cause.
        groups.sort((left, right) -> Long.compare(right.getSize(), left.getSize()));
        HwLog2.infoLog(TAG, "app data loaded, count: " + groups.size());
        // This list is not touched again here after it is posted, so the page owns it from then
        // on.
        activity.runOnUiThread(() -> activity.onAppDataLoaded(groups));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Gives the coroutine machinery a fresh instance bound to the same activity; the incoming
        // value is not used.
        return (Continuation<Unit>) (Continuation) new LoadAppDataTask(activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Unit stands in as the resume value, so the body runs straight through and its result is
        // Unit.
        return new LoadAppDataTask(activity, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }
}
