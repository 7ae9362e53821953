package detector;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.log.HwLog2;
import app.scan.detect.DetectTask;
import app.scan.detect.DetectTaskListener;
import app.scan.detect.MixDetectTask;
import app.singleton.SingletonContainer;
import detect.DetectItem;
import detect.VirusAppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one check-up: the mix task checks every item on the executor and the found items are kept
 * in detectItems, together with the virus app item that receives the virus scan results. After
 * every item the score (100 less the points of the items at risk) goes to the listener as
 * onCountChanged. Managers are created through DetectTaskManagerBuilder, which registers them by
 * id so that the result page finds the manager of the main screen ("detector_id").
 */
public final class DetectTaskManager implements SingletonContainer.Identifiable {
    public static final int FULL_SCORE = 100;

    public final long id;
    public final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    public final List<DetectItem> detectItems = new ArrayList<>();
    public final VirusAppItem virusAppItem = new VirusAppItem();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DetectTask mixTask;
    public RefreshTask refreshTask;
    public DetectTaskListener listener;
    /**
     * Set once the scan has finished; item refreshes wait for it.
     */
    public volatile boolean couldRefresh;
    /**
     * Set when the main screen comes back from the result page.
     */
    public volatile boolean backFromResult;

    public DetectTaskManager(long id) {
        this.id = id;
        synchronized (detectItems) {
            detectItems.add(virusAppItem);
        }
    }

    @Override
    public long getId() {
        return id;
    }

    public void init(Context context, DetectTaskListener listener) {
        startDetection(context, listener);
    }

    /**
     * Starts a new scan on the executor; a scan still running is stopped first.
     */
    public void startDetection(Context context, DetectTaskListener outer) {
        stop();
        this.listener = outer;
        this.couldRefresh = false;
        synchronized (detectItems) {
            detectItems.clear();
            detectItems.add(virusAppItem);
        }
        final MixDetectTask task = new MixDetectTask(context);
        task.taskListener = new DetectTaskListener() {
            @Override
            public void onTaskStart(DetectTask detectTask) {
                if (outer != null) {
                    outer.onTaskStart(detectTask);
                }
            }

            @Override
            public void onItemProgress(DetectTask detectTask, String itemName, float progress) {
                if (outer != null) {
                    outer.onItemProgress(detectTask, itemName, progress);
                }
            }

            @Override
            public void onItemResult(DetectTask detectTask, DetectItem detectItem) {
                int score;
                synchronized (detectItems) {
                    detectItems.add(detectItem);
                    score = calculateScore(detectItems);
                }
                if (outer != null) {
                    outer.onItemResult(detectTask, detectItem);
                    outer.onCountChanged(score);
                }
            }

            @Override
            public void onCountChanged(int count) {
                if (outer != null) {
                    outer.onCountChanged(count);
                }
            }

            @Override
            public void onTaskFinish(DetectTask detectTask) {
                couldRefresh = true;
                if (outer != null) {
                    outer.onTaskFinish(detectTask);
                }
            }
        };
        this.mixTask = task;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.prepare();
                task.start();
            }
        });
    }

    /**
     * 100 less the points of every item at risk that is not ignored, never below 0.
     */
    public static int calculateScore(List<DetectItem> items) {
        int score = FULL_SCORE;
        for (DetectItem item : items) {
            if (!item.isIgnored() && !item.isSafe()) {
                score -= item.getScore();
            }
        }
        return Math.max(score, 0);
    }

    public int getScore() {
        synchronized (detectItems) {
            return calculateScore(detectItems);
        }
    }

    /**
     * A copy of the found items, highest priority first.
     */
    public List<DetectItem> getItems() {
        ArrayList<DetectItem> items;
        synchronized (detectItems) {
            items = new ArrayList<>(detectItems);
        }
        Collections.sort(items, new Comparator<DetectItem>() {
            @Override
            public int compare(DetectItem first, DetectItem second) {
                return Integer.compare(second.getPriority(), first.getPriority());
            }
        });
        return items;
    }

    /**
     * A removed app leaves the virus results; the score follows.
     */
    public void onPackageRemoved(String pkgName) {
        virusAppItem.remove(pkgName);
        notifyScore();
    }

    /**
     * Checks every found item again on the calling thread and reports the new score.
     */
    public void refreshItems() {
        for (DetectItem item : getItems()) {
            item.refresh();
        }
        notifyScore();
    }

    public void notifyScore() {
        final int score = getScore();
        final DetectTaskListener outer = this.listener;
        if (outer != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    outer.onCountChanged(score);
                }
            });
        }
    }

    public void stop() {
        DetectTask task = this.mixTask;
        if (task != null) {
            task.stop();
        }
        RefreshTask refresh = this.refreshTask;
        if (refresh != null) {
            refresh.cancel(false);
        }
    }

    public void cancel() {
        stop();
    }

    /**
     * Checks the given items again in the background; waiting is true until it has run, so a
     * second refresh is not queued behind it.
     */
    public static final class RefreshTask extends AsyncTask<List, Void, Integer> {
        public final DetectTaskManager manager;
        public final AtomicBoolean waiting = new AtomicBoolean(true);

        public RefreshTask(DetectTaskManager manager) {
            this.manager = manager;
        }

        @Override
        protected Integer doInBackground(List... lists) {
            waiting.set(false);
            for (List list : lists) {
                for (Object item : list) {
                    ((DetectItem) item).refresh();
                }
            }
            manager.backFromResult = false;
            return manager.getScore();
        }

        @Override
        protected void onPostExecute(Integer score) {
            HwLog2.infoLog("DetectTaskManager", "refresh finished, score: " + score);
            DetectTaskListener outer = manager.listener;
            if (outer != null) {
                outer.onCountChanged(score);
            }
        }
    }
}
