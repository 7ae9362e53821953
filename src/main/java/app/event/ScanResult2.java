package app.event;

import app.cache.CacheEngine;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.trash2.ApkInfo;
import app.trash2.AppCacheTrash;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import drarania.TrashManager;
import space.cleaner.FileRecord;
import space.cleaner.SpaceConst;
import space.cleaner.TaskProvider;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The handler of one trash scan: starts the scan task of the engine for the scan type, collects
 * the trash it finds into groups per result view (1 simple, 16 normal or suggested, 256 deep) and
 * trash type, and tells its listeners of each item and of the end of each view. Pages find a scan
 * again by its handlerId (FACTORY.get). A finished scan is kept in the cache (CacheEngine): its
 * params, finished types and results.
 */
public final class ScanResult2 implements FileRecord.Callback, Externalizable {
    private static final String TAG = "ScanResult2";

    /**
     * Creates the handlers and keeps them by id until they are destroyed.
     */
    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private final AtomicInteger nextId = new AtomicInteger(1);
        private final Map<Integer, ScanResult2> handlers = new ConcurrentHashMap<>();

        public ScanResult2 create() {
            ScanResult2 result = new ScanResult2(nextId.getAndIncrement());
            handlers.put(result.handlerId, result);
            return result;
        }

        /**
         * The live handler with this id, or null.
         */
        public ScanResult2 get(int handlerId) {
            return handlers.get(handlerId);
        }
    }

    public final int handlerId;
    public TaskProvider provider;
    public ScanConfig scanConfig;
    public ScanParams params;
    public FileRecord task;
    public TrashManager results = new TrashManager();
    public final TaskListener.CompositeListener listeners = new TaskListener.CompositeListener();
    public volatile long finishType = 0L;
    public volatile boolean finished = false;
    public volatile boolean destroyed = false;

    private ScanResult2(int handlerId) {
        this.handlerId = handlerId;
    }

    /**
     * A scan read back from the cache: a new live handler of a finished scan.
     */
    public ScanResult2() {
        this(FACTORY.nextId.getAndIncrement());
        FACTORY.handlers.put(this.handlerId, this);
        this.finished = true;
        this.scanConfig = new ScanConfig(256);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.params);
        out.writeLong(this.finishType);
        out.writeObject(this.results);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.params = (ScanParams) in.readObject();
        this.finishType = in.readLong();
        this.results = (TrashManager) in.readObject();
    }

    /**
     * Starts the scan: the cache engine takes the types it can scan, the trash engine the others.
     * A scan type that no engine has ends at once with no result.
     */
    public void start(ScanParams params) {
        this.params = params;
        this.finished = false;
        this.finishType = 0L;
        CacheEngine cacheEngine = CacheEngine.getInstance();
        TaskProvider engine = cacheEngine.canScan(params) ? cacheEngine : new DefaultTrashEngine(SystemUtils.appContext);
        this.provider = engine;
        FileRecord record = engine.createTask(params);
        if (record == null) {
            HwLog2.warnLog(TAG, "no task for scan type " + params.scanType);
            this.finished = true;
            notifyEnd(false);
            return;
        }
        ArrayList<FileRecord> records = new ArrayList<>();
        records.add(record);
        this.results = new TrashManager(records);
        this.results.bindListener(params, this.listeners);
        this.task = record;
        record.setCallback(this);
        if (record.executor == null) {
            record.setExecutor(SpaceConst.executor);
        }
        this.listeners.onStateChanged(1);
        record.start(params);
    }

    /**
     * Adds a listener; setListener replaces all of them.
     */
    public void addListener(TaskListener listener) {
        synchronized (this.listeners.listeners) {
            if (listener != null && !this.listeners.listeners.contains(listener)) {
                this.listeners.listeners.add(listener);
            }
        }
    }

    public void removeListener(TaskListener listener) {
        synchronized (this.listeners.listeners) {
            this.listeners.listeners.remove(listener);
        }
    }

    public void setListener(TaskListener listener) {
        synchronized (this.listeners.listeners) {
            this.listeners.listeners.clear();
        }
        addListener(listener);
    }

    /** One at a time: a task may report from several threads at once (the unused apps' size queries). */
    @Override
    public synchronized void onTrashFound(FileRecord record, Trash trash) {
        if (!this.destroyed) {
            this.results.dispatchTrash(trash);
        }
    }

    @Override
    public void onProgress(FileRecord record, int progress, Object info) {
        if (!this.destroyed) {
            // under the task's own type (the media scan's 19, which the photos page waits for); the junk scans have none: 16
            this.listeners.onProgress(record.getTaskType() == 0 ? 16 : record.getTaskType(), progress, 100);
        }
    }

    @Override
    public void onTaskDone(FileRecord record) {
        long types = this.finishType;
        for (Long type : record.getEventTypes()) {
            if (type != null) {
                types |= type;
            }
        }
        this.results.writeCount(record, types);
        this.finishType = types;
        if (!record.isCanceled()) {
            // the whole scan has run: the deep-clean items count every type as scanned
            this.scanConfig = new ScanConfig(256);
        }
        this.finished = true;
        if (!this.destroyed) {
            notifyEnd(record.isCanceled());
        }
    }

    /**
     * Each view tells its end with the bits of the trash types complete so far; a canceled scan
     * says so.
     */
    private void notifyEnd(boolean canceled) {
        for (Integer viewType : SpaceConst.types) {
            this.listeners.onItemUpdated(viewType, canceled, this.finishType);
        }
    }

    /**
     * The bits of the trash types whose scan is complete.
     */
    public long getFinishType() {
        return this.finishType;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isNormalScanFinished() {
        return this.finished && !(this.task != null && this.task.isCanceled());
    }

    /**
     * The group of a trash type: from the deep view, else the normal one, else the simple one.
     */
    public TrashGroup getTrashGroup(long type) {
        TrashGroup group = this.results.getResult(256, type);
        if (group == null) {
            group = this.results.getResult(16, type);
        }
        if (group == null) {
            group = this.results.getResult(1, type);
        }
        return group;
    }

    /**
     * The trash the normal view suggests cleaning, by type.
     */
    public Map<Long, TrashGroup> getSuggestedTrashes() {
        return this.results.getResultsByType(16);
    }

    /**
     * All groups by trash type, the deep view's over the others.
     */
    public Map<Long, TrashGroup> getTrashGroupMap() {
        Map<Long, TrashGroup> map = new HashMap<>(this.results.getResultsByType(1));
        map.putAll(this.results.getResultsByType(16));
        map.putAll(this.results.getResultsByType(256));
        return map;
    }

    /**
     * The groups by trash type as the scan found them, uncombined (the simple view): the app data
     * group (2048) holds each app's ApkInfo, where the deep view holds the apps' AppCacheGroups.
     */
    public Map<Long, TrashGroup> getTrashGroups() {
        return this.results.getResultsByType(1);
    }

    /**
     * Sums the group sizes again, after a clean. A clean that cleared an app's data (the ApkInfo in
     * its group of the apps' data) wiped its cache too, so the app's cache entry goes as well; a
     * recycle-bin category with no file left goes too.
     */
    public void refresh() {
        Map<Long, TrashGroup> groups = getTrashGroupMap();
        TrashGroup apps = groups.get(2048L);
        TrashGroup caches = groups.get(1L);
        if (apps != null && caches != null) {
            Set<String> cleared = new HashSet<>();
            for (Trash app : apps) {
                if (app instanceof TrashGroup) {
                    for (Trash data : (TrashGroup) app) {
                        if (data instanceof ApkInfo && data.isDeleted()) {
                            cleared.add(((ApkInfo) data).getPackageName());
                        }
                    }
                }
            }
            for (Trash cache : caches) {
                if (cache instanceof AppCacheTrash && cleared.contains(((AppCacheTrash) cache).getPackageName())) {
                    ((AppCacheTrash) cache).markDeleted();
                }
            }
        }
        TrashGroup recycleBin = groups.get(268435456L);
        for (Trash category : recycleBin == null ? new ArrayList<Trash>() : recycleBin.getActiveChildren()) {
            // a category whose page deleted or restored all its files leaves the recycle bin
            if (category instanceof TrashGroup && ((TrashGroup) category).getActiveChildren().isEmpty()) {
                ((TrashGroup) category).markDeleted();
            }
        }
        for (TrashGroup group : groups.values()) {
            group.recalculate();
        }
    }

    /**
     * Stops the scan; the results stay until destroy.
     */
    public void pause() {
        FileRecord record = this.task;
        if (record != null) {
            record.cancel();
        }
    }

    public void destroy() {
        this.destroyed = true;
        pause();
        synchronized (this.listeners.listeners) {
            this.listeners.listeners.clear();
        }
        FACTORY.handlers.remove(this.handlerId);
    }
}
