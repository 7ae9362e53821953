package com.hihonor.library.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.log.HwLog2;
import app.ui3.HsmExceptionHandler;
import app.ui3.HsmIntentServiceTask;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Started service that runs each start intent as one coroutine task (HsmIntentServiceTask) on the
 * IO dispatcher; taskCount counts the tasks not yet finished. The work of a task is onHandleIntent.
 */
public class HsmIntentService extends Service {
    private static final String TAG = "HsmIntentService";
    public final AtomicInteger taskCount = new AtomicInteger(0);
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getIO().plus(new HsmExceptionHandler()));

    /**
     * One queued start intent; run() does the service's work for it.
     */
    public static final class Task implements Runnable {
        public final Intent intent;
        public final String taskName;
        public final HsmIntentService service;

        public Task(Intent intent, String taskName, HsmIntentService service) {
            this.intent = intent;
            this.taskName = taskName;
            this.service = service;
        }

        @Override
        public void run() {
            HwLog2.infoLog(TAG, "task start with " + taskName);
            service.onHandleIntent(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String taskName = intent != null && intent.getAction() != null ? intent.getAction() : getClass().getSimpleName();
        taskCount.incrementAndGet();
        BuildersKt.launch(scope, scope.getCoroutineContext(), CoroutineStart.DEFAULT,
                new HsmIntentServiceTask(intent, taskName, this, null));
        return START_NOT_STICKY;
    }

    /**
     * Work for one start intent; runs off the main thread.
     */
    public void onHandleIntent(Intent intent) {
    }
}
