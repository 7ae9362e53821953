/*
 * Bound service that lets a calling app with a matching signature scan storage for trash and then
 * clean it, with results going back through a registered IAppMarketCallback. A scan creates a
 * ScanResult2 through its factory and keeps it in scanHolder. ScanListener reports progress and
 * the final summary. startClean cleans a finished handler, waits for a running one, or scans again
 * first. Every message goes through sendResult, which wraps a code and text in JSON and calls
 * scanFinish or cleanFinish. The counters and result code are shared fields: each start resets
 * them, scan callbacks write them and binder calls read them.
 */
package com.hihonor.systemmanager.appmarket;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import appmarket.CleanCallbackImpl;
import appmarket.TrashHolder;
import app.cache.CacheEngine;
import space.cleaner.MoveTaskUtil;
import app.cleanup.FileUtil;
import app.trash.TrashCountItem;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import trash.TrashItem;
import app.log.HwLog2;
import app.event.ScanParams;
import app.event.ScanResult2;
import app.event.TaskListener;
import app.hw.SignCheckUtil;
import app.storage.StoragePath;
import space.clean.trash.ApkFileTrashItem;
import space.clean.trash.AppCacheTrashItem;
import space.clean.trash.AppProcessTrashItem;
import space.clean.trash.FooterStyle;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import trash.CommonTrashItem;
import app.context2.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppMarketService extends Service {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Read and cleared from binder threads and from scan callbacks, hence volatile; while it is
     * null, sendResult only logs.
     */
    public volatile IAppMarketCallback callback;
    public AppMarketBinder binder;
    /**
     * Set once a scan starts and cleared by sendResult for any type 0 message other than 201, so a
     * finished, denied or cancelled scan lets startScan run again.
     */
    public volatile boolean scanning;
    /**
     * Set to the scan's handler when scanner type 16 ends and cleared once the summary is sent;
     * startClean scans again while it is null.
     */
    public volatile ScanResult2 trashScanHandler;

    /**
     * Holds the handler of the latest scan started by startScan or startClean, so
     * cancelTrashFileScan can pause it and RescanThenCleanCallback can clean with it.
     */
    public TrashHolder scanHolder;

    public AppMarketService() {
        binder = new AppMarketBinder();
    }

    public int memoryTrash;
    public long systemCacheSize;  // 系统垃圾
    public long appCacheSize;     // 应用缓存
    public long scanCount;
    public long scanTrashSize;
    /**
     * Last code passed to sendResult; a stored 200 blocks every later message except 201 until
     * startScan or startClean resets it to 0.
     */
    public int lastResultCode = 0;


    @Override
    public final IBinder onBind(Intent intent) {
        HwLog2.infoLog("AppMarketService", "onBind");
        // The same binder object also acts as the death recipient for the registered callback.
        return binder;
    }

    @Override
    public final void onDestroy() {
        HwLog2.infoLog("AppMarketService", "onDestroy");
        super.onDestroy();
        // Pauses the handler kept in scanHolder and drops the holder.
        cancelTrashFileScan();
    }

    /**
     * Binder side of IAppMarket; as DeathRecipient it is told when the process of the registered
     * callback dies.
     */
    public final class AppMarketBinder extends IAppMarket.Stub implements IBinder.DeathRecipient {
        @Override
        public final void binderDied() {
            HwLog2.infoLog("AppMarketService", "binderDied");
            unlinkToDeath(this, DEFAULT_TYPE);
            // Drops the dead client so sendResult only logs, then stops the scan whose results
            // nobody can receive.
            callback = null;
            cancelTrashFileScan();
        }

        @Override
        public final void registerCallback(IAppMarketCallback newCallback) throws RemoteException {
            HwLog2.infoLog("AppMarketService", "registerCallback callback:" + newCallback);
            if (newCallback != null) {
                IBinder asBinder = newCallback.asBinder();
                if (asBinder != null) {
                    // The new client is linked before the old one is unlinked and replaced, so its
                    // death reaches binderDied; a null argument simply clears the registration.
                    asBinder.linkToDeath(this, DEFAULT_TYPE);
                }
            }
            // callback still holds the previous client here, which is why the unlink runs before
            // the assignment.
            unlinkCallback();
            callback = newCallback;
        }

        @Override
        public final void unRegisterCallback(IAppMarketCallback removedCallback) {
            HwLog2.infoLog("AppMarketService", "unRegisterCallback");
            // The argument is ignored: whatever callback is stored is unlinked and cleared.
            unlinkCallback();
            callback = null;
        }

        // Stops watching the process of the callback that is currently stored.
        private void unlinkCallback() {
            IAppMarketCallback old = callback;
            if (old != null) {
                IBinder oldBinder = old.asBinder();
                if (oldBinder != null) {
                    oldBinder.unlinkToDeath(this, DEFAULT_TYPE);
                }
            }
        }

        @Override
        public final synchronized void startScan() {
            if (!checkPermission()) {
                // Type 0 routes the denial to scanFinish and also clears scanning.
                sendResult(DEFAULT_TYPE, 402, "AppMarketService access permission deny");
                return;
            }
            if (scanning) {
                HwLog2.infoLog("AppMarketService", "Repeat scan");
                return;
            }
            // Counters and the result gate start fresh so the summary holds only this scan and an
            // earlier 200 no longer blocks messages.
            scanCount = DEFAULT_TYPE;
            scanTrashSize = DEFAULT_TYPE;
            memoryTrash = DEFAULT_TYPE;
            systemCacheSize = DEFAULT_TYPE;
            appCacheSize = DEFAULT_TYPE;
            lastResultCode = DEFAULT_TYPE;
            scanStartTime = System.currentTimeMillis();

            TrashHolder holder = new TrashHolder();
            scanHolder = holder;
            // The shared ScanListener reports progress and the summary for this scan.
            TaskListener.NoOpListener listener = scanListener;
            ScanResult2 handler = ScanResult2.FACTORY.create();
            holder.cleaner = handler;

            ScanParams params = new ScanParams();
            params.scanType = 5;
            params.pathList = StoragePath.loadStoragePaths();
            handler.setListener(listener);
            handler.start(params);

            // Set after start, still inside the lock, so a repeat call is rejected.
            scanning = true;
        }

        @Override
        public final void startClean() {
            if (!checkPermission()) {
                // Type 1 sends the denial to cleanFinish.
                sendResult(1, 402, "AppMarketService access permission deny");
                return;
            }
            // Resetting lastResultCode to 0 lets clean results through even after a scan has sent
            // 200.
            systemCacheSize = DEFAULT_TYPE;
            appCacheSize = DEFAULT_TYPE;
            scanCount = DEFAULT_TYPE;
            scanTrashSize = DEFAULT_TYPE;
            memoryTrash = DEFAULT_TYPE;
            lastResultCode = DEFAULT_TYPE;
            // ScanListener clears this field after each summary, so this branch is taken after a
            // completed scan as well as before any scan. The new scan gets RescanThenCleanCallback
            // instead of ScanListener, so it sends no progress or summary and cleans when it ends.
            if (trashScanHandler == null) {
                HwLog2.errorLog("AppMarketService", "clean suggest trash but trash scan handle is null,reScan");
                TrashHolder holder = new TrashHolder();
                scanHolder = holder;
                TaskListener.NoOpListener listener = new RescanThenCleanCallback(AppMarketService.this);
                ScanResult2 handler = ScanResult2.FACTORY.create();
                holder.cleaner = handler;

                ScanParams params = new ScanParams();
                params.scanType = 5;
                params.pathList = StoragePath.loadStoragePaths();
                handler.setListener(listener);
                handler.start(params);
                return;
            }

            HwLog2.infoLog("AppMarketService", "startClean");
            ScanResult2 scanHandler = trashScanHandler;
            // A finished handler is cleaned right away; otherwise the running scan is given
            // ScanThenCleanCallback so cleaning starts when scanner type 16 ends.
            Boolean isFinished = scanHandler != null ? scanHandler.isFinished() : null;
            if (isFinished.booleanValue()) {
                cleanSuggestedTrashes(AppMarketService.this, trashScanHandler);
                return;
            }

            HwLog2.infoLog("AppMarketService", "clean suggested trashes, but it is in scanning.");
            ScanResult2 scanningHandler = trashScanHandler;
            if (scanningHandler != null) {
                scanningHandler.setListener(new ScanThenCleanCallback(AppMarketService.this));
            }
        }
    }

    /**
     * Listener for scans begun by startScan; it writes the shared counters and sends type 0
     * messages.
     */
    public final class ScanListener extends TaskListener.NoOpListener {
        @Override
        public final void onItemAdded(int scannerType, String scannerName, long trashInstalledSize) {
            // Every added item is counted, but progress goes out only when the reported size
            // changes: sizes 0, 0 and 10 on the first three calls send one message, with
            // scan_count 3 and scan_trash_size 10.
            scanCount++;
            if (scanTrashSize != trashInstalledSize) {
                HwLog2.infoLog("AppMarketService",
                        "onScanProgressChange() called with: scannerType = " + scannerType + ", normalTrashSize = " + trashInstalledSize);
                scanTrashSize = trashInstalledSize;
                JSONObject scanProcess = new JSONObject();
                try {
                    scanProcess.put("scan_count", scanCount);
                    scanProcess.put("scan_trash_size", trashInstalledSize);
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                sendResult(DEFAULT_TYPE, 201, scanProcess.toString());
            }
        }

        @Override
        public final void onItemUpdated(int scannerType, boolean finished, long trashInstalledSize) {
            // A true flag reports code 401 before cancelling; through sendResult that 401 also
            // clears scanning.
            if (finished) {
                sendResult(DEFAULT_TYPE, 401, "scan canceled! do not cache the scan result.");
                cancelTrashFileScan();
                return;
            }
            // Only the end of scanner type 16 builds the summary; other scanner types are ignored
            // here.
            if (scannerType == 16) {
                HwLog2.infoLog("AppMarketService", "onScanEnd SCANNER_TYPE_NORMAL");
                TrashHolder scanHandler = scanHolder;
                // Kept in trashScanHandler while the summary is built; it is destroyed and cleared
                // afterwards, so a later startClean scans again.
                trashScanHandler = scanHandler != null ? scanHandler.cleaner : null;
                ScanResult2 cleaner = trashScanHandler;
                Map<Long, TrashGroup> suggestedCleanTrashes = cleaner != null ? cleaner.getSuggestedTrashes() : null;
                // Returning here leaves trashScanHandler set and sends no summary.
                if (suggestedCleanTrashes == null) {
                    HwLog2.infoLog("AppMarketService", "suggestedCleanTrashes is null");
                    return;
                }
                List<TrashItem> trashItems = initTrashItems(suggestedCleanTrashes);
                Iterator<TrashItem> iterator = trashItems.iterator();
                // Each item sets the field for its type, so a later item of the same type
                // overwrites an earlier one. Type 32768 contributes its item count, and only when
                // that count is positive; types 1 and 2048 contribute their total sizes.
                while (iterator.hasNext()) {
                    TrashItem trashItem = iterator.next();
                    if (trashItem.getTrashType() == 32768) {
                        if (trashItem.getItemCount() > 0) {
                            memoryTrash = trashItem.getItemCount();
                        }
                    } else if (trashItem.getTrashType() == 1) {
                        systemCacheSize = trashItem.getTotalSize();
                    } else if (trashItem.getTrashType() == 2048) {
                        appCacheSize = trashItem.getTotalSize();
                    } else {
                        HwLog2.infoLog("AppMarketService",
                                LogUtil.newBuilder("the type not show in suggestedCleanTrashes : ").append(trashItem.getTrashType()).toString());
                    }
                }
                JSONObject scanResult = new JSONObject();
                try {
                    scanResult.put("memory_trash", memoryTrash);
                    scanResult.put("system_cache", systemCacheSize);
                    // When isNotOptb156 is true, app_cache is left out and appCacheSize is zeroed,
                    // so total_trash equals system_cache. With 300 and 200 bytes the total is 500
                    // in the other case and 300 in this one.
                    if (!SystemHelper.isNotOptb156()) {
                        scanResult.put("app_cache", appCacheSize);
                    } else {
                        appCacheSize = 0L;
                    }
                    long systemCache = systemCacheSize;
                    scanResult.put("total_trash", systemCache + appCacheSize);
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                HwLog2.infoLog("AppMarketService",
                        "scan end, [systemCache:" + FileUtil.formatFileSize(systemCacheSize) + ",appCache:" + FileUtil.formatFileSize(appCacheSize) + ",totalTrash:" + FileUtil.formatFileSize(systemCacheSize + appCacheSize) + ",cost time: " + (System.currentTimeMillis() - scanStartTime) + " ms]");
                String scanResultStr = scanResult.toString();
                // Code 200 also clears scanning and makes sendResult drop later messages other
                // than 201 until the next start.
                sendResult(0, 200, scanResultStr);

                CacheEngine.getInstance();
                CacheEngine.clearCache();
                if (trashScanHandler != null) {
                    ScanResult2 finishedScan = trashScanHandler;
                    if (finishedScan != null) {
                        finishedScan.destroy();
                    }
                    trashScanHandler = null;
                } else {
                    HwLog2.infoLog("AppMarketService", "trashScanHandler is null");
                }
            }
        }
    }

    // Builds the suggested trash items, skipping the groups that are read-only.
    private List<TrashItem> initTrashItems(Map<Long, TrashGroup> groupMap) {
        // Four factories in fixed order; each factory's getMinSize value is used both as the key
        // into groupMap and as the type of the group it produces.
        List<CommonTrashItem.CommonTrashItemFactory> factories = SystemUtils.listOf(new CommonTrashItem.CommonTrashItemFactory[]{
                AppProcessTrashItem.FACTORY,
                AppCacheTrashItem.FACTORY,
                ApkFileTrashItem.FACTORY,
                FooterStyle.FACTORY
        });
        List<app.trash.TrashGroup> result = new ArrayList<>();
        Iterator<CommonTrashItem.CommonTrashItemFactory> factoryIterator = factories.iterator();

        while (factoryIterator.hasNext()) {
            CommonTrashItem.CommonTrashItemFactory factory = factoryIterator.next();
            TrashGroup suggestGroup = groupMap.get(factory.getMinSize());
            ArrayList<TrashItem> items = new ArrayList<>();
            // A missing group or a null child list still yields an empty group of that type.
            if (suggestGroup != null) {
                List<Trash> children = suggestGroup.getChildren();
                if (children != null) {
                    Iterator<Trash> childIterator = children.iterator();

                    while (childIterator.hasNext()) {
                        Trash trash = childIterator.next();
                        TrashItem trashItem = factory.apply(trash);
                        // Children the factory turns into null, or that are marked deleted, are
                        // skipped.
                        if (trashItem != null && !trash.isDeleted()) {
                            // A nested group counts as checked when anything in it is selected;
                            // any other trash uses its own selected flag.
                            trashItem.setChecked(trash instanceof TrashGroup ? !((TrashGroup) trash).getSelectedList().isEmpty() : trash.isSelected());
                            items.add(trashItem);
                        }
                    }
                }
            }

            long type = factory.getMinSize();
            // Type 32768 is wrapped as a TrashCountItem, whose item count ScanListener reads;
            // every other type becomes a plain group.
            if (type == 32768) {
                result.add(new TrashCountItem(type, items));
            } else {
                result.add(new app.trash.TrashGroup(type, items));
            }
        }

        List<TrashItem> items = new ArrayList<>();
        Iterator<app.trash.TrashGroup> groupIterator = result.iterator();

        while (groupIterator.hasNext()) {
            app.trash.TrashGroup trashItemG = groupIterator.next();
            if (!trashItemG.isReadOnly()) {
                items.add(trashItemG);
            }
        }

        return items;
    }

    /**
     * Called from onDestroy, binderDied and a cancelled scan. It locks the holder, reads
     * scanHolder again inside the lock, pauses that holder's handler and drops the holder;
     * trashScanHandler is left as it is.
     */
    public final void cancelTrashFileScan() {
        TrashHolder scanHandler = scanHolder;
        if (scanHandler != null) {
            synchronized (scanHandler) {
                TrashHolder current = scanHolder;
                if (current != null) {
                    ScanResult2 cleaner = current.cleaner;
                    if (cleaner != null) {
                        cleaner.pause();
                    }
                }

                scanHolder = null;
            }
        } else {
            HwLog2.infoLog("AppMarketService", "cancelTrashFileScanTask trashFileScan has be null");
        }
    }

    /**
     * Must run on the thread of the incoming binder call, since Binder.getCallingUid gives the
     * caller's uid only there. The caller passes when its package matches either of two
     * certificate entries checked by SignCheckUtil.
     */
    public final boolean checkPermission() {
        int callingUid = Binder.getCallingUid();
        PackageManager packageManager = getPackageManager();
        String packageName = packageManager.getNameForUid(callingUid);
        HwLog2.infoLog("AppMarketService", "checkPermission,callingUid:" + callingUid + ",pkgNameOfCaller:" + packageName);
        return SignCheckUtil.checkSignature(this, packageName,
                "app_market_sign_cert") ||
                SignCheckUtil.checkSignature(this, packageName,
                        "app_market_sign_cert_2");
    }

    /**
     * Type 0 messages go to scanFinish and type 1 to cleanFinish; any other type is only logged.
     * Code 201 marks progress and is the only code that never clears scanning.
     */
    public final void sendResult(int type, int retCode, String result) {
        // After a 200 only progress gets through: a 401 is dropped, while a 201 passes and
        // replaces the stored 200, which opens the gate again.
        if (lastResultCode == 200 && retCode != 201) {
            return;
        }
        if (type == 0 && retCode != 201) {
            scanning = false;
        }
        lastResultCode = retCode;
        JSONObject callFinishResultTxt = new JSONObject();
        try {
            callFinishResultTxt.put("code", retCode);
            callFinishResultTxt.put("msg", result);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        String callFinishResult = callFinishResultTxt.toString();
        // Success and progress texts are not logged; every other code is.
        if (retCode != 200 && retCode != 201) {
            HwLog2.infoLog("AppMarketService", "result:" + callFinishResult);
        }
        if (callback == null) {
            HwLog2.errorLog("AppMarketService", "callback is null,return failure");
        } else {
            try {
                IAppMarketCallback iAppMarketCallback = callback;
                // Locking the callback object keeps deliveries to one client from overlapping; the
                // field is read again inside because binderDied or unRegisterCallback may clear it
                // meanwhile.
                synchronized (iAppMarketCallback) {
                    if (type != 0) {
                        if (type != 1) {
                            HwLog2.infoLog("AppMarketService", "not normal type：" + type);
                        } else {
                            IAppMarketCallback currentCallback = callback;
                            if (currentCallback == null) {
                                return;
                            }
                            currentCallback.cleanFinish(callFinishResult);
                        }
                    } else {
                        IAppMarketCallback currentCallback = callback;
                        if (currentCallback == null) {
                            return;
                        }
                        currentCallback.scanFinish(callFinishResult);
                    }
                }
                return;
            } catch (RemoteException e) {
                // A failed delivery is logged and not retried.
                HwLog2.errorLog("AppMarketService", "RemoteException");
            }
        }
    }

    /**
     * Static and given the service explicitly so the scan-then-clean listeners can call it; a null
     * handler sends code 401 to cleanFinish instead of cleaning.
     */
    public static final void cleanSuggestedTrashes(final AppMarketService receiver, ScanResult2 trashScanHandler) {
        if (trashScanHandler == null) {
            receiver.sendResult(1, 401, "trashScanHandler is null");
        } else {
            HwLog2.infoLog("AppMarketService", "cleanSuggestedTrashes");
            receiver.cleanStartTime = System.currentTimeMillis();
            MoveTaskUtil.startClean(trashScanHandler, new CleanCallbackImpl(receiver));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One listener instance is shared by every scan that startScan begins.
     */
    public final ScanListener scanListener = new ScanListener();

    /**
     * Set by startScan and read for the cost time in the scan-end log.
     */
    public long scanStartTime;
    public long cleanStartTime;
}
