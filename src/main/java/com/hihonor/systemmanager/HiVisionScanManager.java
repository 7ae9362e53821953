/*
 * Runs a photo scan job on a dedicated worker thread, driven by integer message codes posted to
 * WorkHandler. startWork does one of two things. For a new task it posts message 2, which rebuilds
 * tasksByType from the cfg table, and arms a 30-minute timeout. Otherwise, when a
 * shared-preference flag says work remains, it posts message 7, which replays the plan table's
 * per-row operations against the cfg table. The running and canceled flags gate every message
 * except 4. cancel(), messages 5 and 6, and message 1 with a list all end in message 4, which
 * clears tasks and running and counts countdown down; at zero or below, decreaseCountdown notifies
 * the scan-end listener once and drops it.
 */
package com.hihonor.systemmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.trash2.TrashGroup;

import app.context2.SystemUtils;

import app.helper2.AppDataHelper;

import app.helper.LogUtil;
import app.log.HwLog2;

import app.brain.util.BrainUtils;

import tracing.TaskTracing;

import com.hihonor.devicemanager.DeviceRequestTask;

import com.hihonor.systemmanager.appfeature.spacecleaner.hivision.AutoHiVisionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import space.clean.ServiceSync;

import evmelix.provider.EvmeLixUris;

public final class HiVisionScanManager {
    /**
     * Read once when the class loads; turns on task tracing and the update/insert count log.
     */
    public static final boolean DEBUG = HwLog2.debugEnabled;
    /**
     * Counted down by message 3 for each analyzed trash group and by message 4; the listener is
     * notified only when a decrement leaves it at zero or below.
     */
    public AtomicInteger countdown = new AtomicInteger();
    public Context context;
    /**
     * decreaseCountdown casts this to DeviceRequestTask with an AutoHiVisionService owner and a
     * ServiceSync argument, so any other implementation fails there with a ClassCastException; it
     * is set to null after one notification.
     */
    public ScanListener2 scanEndListener;
    /**
     * Set by startWork and cleared by message 4, or by startWork when there is nothing to run;
     * while set, a further startWork returns false.
     */
    public AtomicBoolean running = new AtomicBoolean();
    /**
     * Set by cancel() and cleared at the start of each startWork; while set, every message except
     * 4 is dropped.
     */
    public AtomicBoolean canceled = new AtomicBoolean();
    @NonNull
    public final WorkHandler handler;
    public HandlerThread handlerThread;
    /**
     * Maps a photo type to a map from photo path to that row's ContentValues, as built by
     * loadPhotoRecords.
     */
    public HashMap tasksByType = new HashMap<>();

    /**
     * Has no methods; only its runtime type matters, since decreaseCountdown casts it.
     */
    public interface ScanListener2 {
    }

    /**
     * Message codes: 0 and 2 load records, 1 ends a run when given a list, 3 finishes a trash
     * group, 4 removes all tasks, 5 and 6 cancel, and 7 replays remaining work.
     */
    public final class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Message 4 removes all tasks and is handled even when no work is running
            if (msg.what == 4) {
                HwLog2.infoLog("HiVisionThreadService", "cancel the tasks.");
                tasksByType.clear();
                running.set(false);
                decreaseCountdown(HiVisionScanManager.this);
                return;
            }
            // For example, once cancel() has set canceled, a queued message 7 or a pending timeout
            // message 5 only logs here; the message 4 posted by cancel() still runs because it is
            // checked first.
            if (!(running.get() && !canceled.get())) {
                HwLog2.infoLog("HiVisionThreadService", "it is not in work!");
                return;
            }
            int what = msg.what;
            if (what == 0) {
                loadPhotoRecords();
            } else if (what == 1) {
                // The list's contents are not read; its presence alone posts message 4, which ends
                // the run. Any other payload does nothing.
                if (msg.obj instanceof List) {
                    Message removeMsg = Message.obtain();
                    removeMsg.obj = null;
                    removeMsg.what = 4;
                    handler.sendMessageDelayed(removeMsg, 0);
                }
            } else if (what == 2) {
                if (HiVisionScanManager.DEBUG) {
                    TaskTracing.init();
                    HwLog2.infoMessages("HiVisionThreadService",
                            new Object[]{TaskTracing.prefix, "start scan pic. more see task start/end."});
                }
                loadPhotoRecords();
            } else if (what == 3) {
                HwLog2.infoLog("HiVisionThreadService",
                        "handleAnalysisTrash()");
                // A payload of any other type is only logged and does not count down.
                if (msg.obj instanceof TrashGroup) {
                    ((TrashGroup) msg.obj).finishAnalysis();
                    HiVisionScanManager.decreaseCountdown(HiVisionScanManager.this);
                } else {
                    HwLog2.warnLog("HiVisionThreadService",
                            "analysis the trash but not trash group.");
                }
            } else if (what == 5 || what == 6) {
                // 5 is the timeout posted by startWork; both go through cancel(), which sets
                // canceled and posts message 4.
                HiVisionScanManager.this.cancel();
            } else if (what == 7) {
                // Replays the plan table written by handleUpdateOrInsert: rows are read in
                // photo_path order and split by their operation code.
                ArrayList records = new ArrayList();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            EvmeLixUris.evmeLixPlanCfgUri,
                            null, null, null,
                            "photo_path");
                } catch (SQLiteException e) {
                    HwLog2.errorLog("HiVisionThreadService",
                            "handle remain task but query occurs SQLiteException.");
                } catch (IllegalArgumentException e) {
                    HwLog2.errorLog("HiVisionThreadService",
                            "handle remain task but query occurs IllegalArguementException");
                } catch (Exception e) {
                    HwLog2.errorLog("HiVisionThreadService",
                            "handle remain task but query occurs Unknown Exception.");
                }
                // A query that threw leaves cursor null, which is treated the same as a table with
                // no rows; nothing is changed then.
                if (AppDataHelper.isCursorEmpty(cursor)) {
                    HwLog2.warnLog("HiVisionThreadService",
                            "queryNotificationList: Fail to get cfg from DB");
                } else {
                    while (cursor.moveToNext()) {
                        // withResult false reads the operation column, which is the plan table's
                        // layout.
                        records.add(buildValues(HiVisionScanManager.this, cursor, false));
                    }
                    ArrayList<ContentValues> insertList = new ArrayList<>();
                    ArrayList<ContentValues> updateList = new ArrayList<>();
                    Iterator it = records.iterator();
                    while (it.hasNext()) {
                        ContentValues values = (ContentValues) it.next();
                        int operation = values.getAsInteger("operation").intValue();
                        // Code 1 deletes the cfg row with that photo_path right away; codes 0 and
                        // 2 are collected and applied together after the loop; any other code is
                        // skipped.
                        if (operation == 1) {
                            values.remove("operation");
                            SystemUtils.appContext.getContentResolver().delete(
                                    EvmeLixUris.evmeLixCfgUri,
                                    "photo_path = ?",
                                    new String[]{values.getAsString("photo_path")});
                        } else if (operation == 0) {
                            updateList.add(values);
                        } else if (operation == 2) {
                            insertList.add(values);
                        } else {
                            HwLog2.infoLog("HiVisionThreadService", "no match operation.");
                        }
                    }
                    handleUpdateOrInsert(HiVisionScanManager.this, updateList, insertList);
                    AppDataHelper.closeCursor(cursor);
                }
            }
        }

        /**
         * Rebuilds tasksByType from the cfg table; clearing first keeps entries from an earlier
         * run from surviving. If the query fails or returns no rows, the map is left empty.
         */
        public final void loadPhotoRecords() {
            tasksByType.clear();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        EvmeLixUris.evmeLixCfgUri,
                        null, null, null,
                        "photo_path");
            } catch (SQLiteException e) {
                HwLog2.errorLog("HiVisionThreadService",
                        "handle query but query occurs SQLiteException.");
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("HiVisionThreadService",
                        "handle query but query occurs IllegalArguementException");
            } catch (Exception e) {
                HwLog2.errorLog("HiVisionThreadService",
                        "handle query but query occurs Unknown Exception.");
            }
            if (AppDataHelper.isCursorEmpty(cursor)) {
                HwLog2.warnLog("HiVisionThreadService",
                        "queryNotificationList: Fail to get cfg from DB");
                return;
            }
            while (cursor.moveToNext()) {
                ContentValues values = buildValues(HiVisionScanManager.this, cursor, true);
                // Example: a row with type 3 and path /a.jpg ends up at tasksByType[3]["/a.jpg"];
                // a second row with the same type and path replaces the first.
                int type = values.getAsInteger("wechat_photo_type").intValue();
                String path = values.getAsString("photo_path");
                // Every loaded row is tagged 1, the code that message 7 treats as a delete.
                values.put("operation", 1);
                Map taskMap = (Map) tasksByType.get(type);
                if (taskMap == null) {
                    taskMap = new HashMap();
                    tasksByType.put(type, taskMap);
                }
                taskMap.put(path, values);
            }
            AppDataHelper.closeCursor(cursor);
        }

        /**
         * Writes the pending rows from message 7 in order. First comes the provider's
         * dropandcreatetable call on the cfg URI. Next, all rows go into the plan table with the
         * operation code kept, and the remain flag is set. Then inserts go into the cfg table in
         * batches and updates are applied one by one, each matched by photo_path. When both lists
         * are empty it only logs and leaves the flag as it was.
         */
        private void handleUpdateOrInsert(HiVisionScanManager manager,
                ArrayList<ContentValues> updates,
                ArrayList<ContentValues> inserts) {
            if (updates.size() == 0 && inserts.size() == 0) {
                HwLog2.infoLog("HiVisionThreadService", "list is empty");
                HwLog2.warnLog("HiVisionThreadService", "handle insert or update but list is invalid!");
            } else {
                ArrayList<ContentValues> tasks = new ArrayList();
                if (HiVisionScanManager.DEBUG) {
                    StringBuilder builder = new StringBuilder().append("detect update:").append(
                            updates.size());
                    HwLog2.infoLog("HiVisionThreadService",
                            builder.append(" insert:").append(inserts.size()).toString());
                }
                try {
                    SystemUtils.appContext.getContentResolver().call(
                            EvmeLixUris.evmeLixCfgUri,
                            "dropandcreatetable", null, null);
                    int size = updates.size() + inserts.size();
                    SharedPreferences sp = manager.context.getSharedPreferences("space_prefence_hivision_scan", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    if (size > 0) {
                        editor.putBoolean("hivision_remain_task", true);
                        HwLog2.infoMessages("HiVisionThreadService",
                                "remain task size=", size);
                        ArrayList list = new ArrayList();
                        list.addAll(updates);
                        list.addAll(inserts);
                        // Updates come before inserts in the plan table; the rows keep their
                        // operation column so message 7 can split them again.
                        bulkInsertInBatches(list, EvmeLixUris.evmeLixPlanCfgUri);
                    } else {
                        editor.putBoolean("hivision_remain_task", false);
                    }
                    // commit() writes synchronously and returns false on failure; that is only
                    // logged, and the plan rows are already written by then.
                    if (!editor.commit()) {
                        HwLog2.errorLog("HiVisionThreadService",
                                "save the remain task, but commit failed!");
                    }
                    // The cfg table has no operation column: the plan rows are written to it
                    // without it.
                    for (ContentValues taskValues : inserts) {
                        ContentValues cfgValues = new ContentValues(taskValues);
                        cfgValues.remove("operation");
                        tasks.add(cfgValues);
                    }
                    if (tasks.size() > 0) {
                        bulkInsertInBatches(tasks, EvmeLixUris.evmeLixCfgUri);
                    }
                    for (ContentValues taskValues : updates) {
                        ContentValues cfgValues = new ContentValues(taskValues);
                        cfgValues.remove("operation");
                        // Each update matches by photo_path, so a path missing from the cfg table
                        // changes no row and is not added.
                        SystemUtils.appContext.getContentResolver().update(
                                EvmeLixUris.evmeLixCfgUri, cfgValues,
                                "photo_path = ?",
                                new String[]{taskValues.getAsString("photo_path")});
                    }
                    HwLog2.infoLog("HiVisionThreadService", "finish detect and insert");
                } catch (SQLiteException e) {
                    HwLog2.errorLog("HiVisionThreadService",
                            "insert or updat list, but occurs SQL exception!");
                }
            }
        }
    }

    /**
     * Starts a new worker thread for each manager; the handler is created after start() so
     * getLooper() can return that thread's looper, waiting until the thread has prepared it.
     */
    public HiVisionScanManager(@NonNull Context context) {
        new AtomicInteger();
        this.context = context;
        this.handlerThread = new HandlerThread("HivisionService");
        this.handlerThread.start();
        this.handler = new WorkHandler(this.handlerThread.getLooper());
    }

    /**
     * Copies path, photo type and last-modified time from the current cursor row. withResult true
     * adds distingguish_result and short_type, as read from the cfg table, and false adds
     * operation, as read from the plan table. The cursor must be positioned on a row.
     */
    public static ContentValues buildValues(HiVisionScanManager manager, Cursor cursor, boolean withResult) {
        ContentValues values = new ContentValues();
        values.put("photo_path", cursor.getString(cursor.getColumnIndex("photo_path")));
        values.put("wechat_photo_type", cursor.getInt(cursor.getColumnIndex("wechat_photo_type")));
        values.put("last_modified_time", cursor.getLong(cursor.getColumnIndex("last_modified_time")));
        String column;
        if (withResult) {
            values.put("distingguish_result", cursor.getString(cursor.getColumnIndex("distingguish_result")));
            column = "short_type";
        } else {
            column = "operation";
        }
        values.put(column, cursor.getInt(cursor.getColumnIndex(column)));
        return values;
    }

    /**
     * Calling it again while canceled only logs, so at most one message 4 is posted per
     * cancellation; startWork resets the flag.
     */
    public final void cancel() {
        if (this.canceled.get()) {
            HwLog2.infoLog("HiVisionThreadService", "it is canceled");
            return;
        }
        HwLog2.infoLog("HiVisionThreadService", "cancel hivision");
        this.canceled.set(true);
        Message msg = Message.obtain();
        msg.obj = null;
        msg.what = 4;
        this.handler.sendMessageDelayed(msg, 0);
    }

    /**
     * Example: with countdown at 2, the first call leaves 1 and only logs; the second leaves 0 and
     * notifies the listener, which is then set to null, so a third call at -1 notifies nobody.
     */
    public static void decreaseCountdown(HiVisionScanManager photo) {
        int countDownRes = photo.countdown.decrementAndGet();
        HwLog2.infoMessages("HiVisionThreadService",
                "decreaseTaskCountdown(): ",
                countDownRes);
        if (countDownRes > 0) {
            HwLog2.warnLog("HiVisionThreadService", "countdown more than 0 :" + countDownRes);
        } else {
            ScanListener2 listener = photo.scanEndListener;
            if (listener != null) {
                DeviceRequestTask task = (DeviceRequestTask) listener;
                AutoHiVisionService service = (AutoHiVisionService) task.owner;
                ServiceSync sync = (ServiceSync) task.argument;
                // finished is set before leaveAutoClean(), so the woken side already sees it.
                service.finished = true;
                sync.leaveAutoClean();
                photo.scanEndListener = null;
            }
        }
    }

    /**
     * Splits the rows into bulkInsert calls of at most 500; for example, 1201 rows go in as 500,
     * 500 and 201. A null or empty list or a null URI inserts nothing.
     */
    public static void bulkInsertInBatches(ArrayList<ContentValues> photos, Uri uri) {
        if (!BrainUtils.isNullOrEmpty(photos) && uri != null) {
            ArrayList<ContentValues> batchPhotos = new ArrayList<>();
            Iterator it = photos.iterator();
            while (true) {
                if (it.hasNext()) {
                    ContentValues photo = (ContentValues) it.next();
                    batchPhotos.add(photo);
                    if (batchPhotos.size() >= 500) {
                        if (!BrainUtils.isNullOrEmpty(batchPhotos)) {
                            SystemUtils.appContext.getContentResolver().bulkInsert(uri,
                                    batchPhotos.toArray(new ContentValues[0]));
                        }
                        batchPhotos = new ArrayList();
                    }
                } else {
                    // The final partial chunk is sent when the iterator runs out; with an exact
                    // multiple of 500 it is empty and skipped.
                    if (!BrainUtils.isNullOrEmpty(batchPhotos)) {
                        SystemUtils.appContext.getContentResolver().bulkInsert(uri,
                                batchPhotos.toArray(new ContentValues[0]));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns true only when it posted work. canceled is cleared before the running check, so even
     * a call that returns false because a run is active clears a pending cancel flag.
     */
    public final boolean startWork(int msg, boolean isNewTask) {
        this.canceled.set(false);
        if (this.running.get()) {
            return false;
        }
        this.running.set(true);
        boolean remainTasks = this.context.getSharedPreferences("space_prefence_hivision_scan", Context.MODE_PRIVATE)
                .getBoolean("hivision_remain_task", false);
        if (isNewTask) {
            HwLog2.infoLog("HiVisionThreadService", "start new task");
            this.handler.sendEmptyMessage(2);
            // 1800000 ms is 30 minutes; if message 5 arrives while the run is still going, it
            // calls cancel().
            this.handler.sendEmptyMessageDelayed(5, 1800000);
            return true;
        } else if (remainTasks) {
            HwLog2.infoLog("HiVisionThreadService", "start remain task");
            this.handler.sendEmptyMessage(7);
            return true;
        } else {
            HwLog2.warnLog("HiVisionThreadService", "startWork2(): but not new start and remain task.");
            // running is cleared again so a later call can start.
            this.running.set(false);
            return false;
        }
    }
}
