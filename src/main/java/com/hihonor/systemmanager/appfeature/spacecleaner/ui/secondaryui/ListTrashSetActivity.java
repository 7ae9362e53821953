package com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.window.OnBackInvokedCallback;

import app.cynerix.InitDataCallback;
import app.cynerix.ListTrashSetFragment;
import app.cynerix.TrashArguments;
import app.cynerix.TrashHost;
import app.cynerix.TrashScanResultHandler;
import app.event.ScanResult2;
import app.event.TaskListener;
import app.event.TrashLauncher;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import space.clean.AutoCleanUtils;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import java.util.Collections;
import java.util.List;

/**
 * Base of the secondary clean pages. The intent names the scan ("handler_id") and the page's
 * OpenSecondaryParam ("key_param" in the "key_bundle" extra); a scan that is no longer running is
 * restored from the cache, and pages opened from an auto clean notification or a background task
 * build their param from the package name. The page's fragment (createContentFragment) then fills
 * the screen; a page whose scan is still running may show a waiting fragment first.
 */
public class ListTrashSetActivity extends HsmActivity implements TrashHost, OnBackInvokedCallback {
    private static final String TAG = "ListTrashSetActivity";

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ListTrashSetActivity.this.handleMessage(msg);
        }
    };

    public ScanResult2 scanResult;
    public TrashArguments dataHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HsmActivity.Companion.registerActivityBackCallback(this, this);
        if (!handleIntent(getIntent())) {
            HwLog2.warnLog(TAG, "onCreate(): the intent is invalid, finish");
            setResult(15, null);
            finish();
        }
    }

    /**
     * Finds the scan and the param of the intent. False when the intent names neither.
     */
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        parseIntent();
        if (AutoCleanUtils.isFromAutoCleanOrBackground(intent)) {
            TrashLauncher.launch(new TrashScanResultHandler(this));
            return true;
        }
        Bundle bundle = intent.getBundleExtra("key_bundle");
        OpenSecondaryParam param = bundle == null ? null : bundle.getParcelable("key_param");
        if (param == null) {
            return false;
        }
        // The pages that open this one put the handler id as a long or as an int.
        Object handlerId = intent.getExtras().get("handler_id");
        ScanResult2 handle = handlerId instanceof Number ? ScanResult2.FACTORY.get(((Number) handlerId).intValue()) : null;
        if (handle == null) {
            HwLog2.infoLog(TAG, "handleIntent(): the scan is gone, restore it from the cache");
            TrashLauncher.launch(new InitDataCallback(intent, param, this));
            return true;
        }
        this.scanResult = handle;
        initWithIntent(intent, param);
        showContent();
        return true;
    }

    /**
     * Reads the page's own extras of the launch intent; the base page has none.
     */
    public void parseIntent() {
    }

    public void initWithIntent(Intent intent, OpenSecondaryParam param) {
        TrashArguments arguments = new TrashArguments(this.scanResult, param);
        arguments.index = intent.getIntExtra("sub_trash_id", 0);
        arguments.extra = intent.getExtras();
        this.dataHolder = arguments;
    }

    public void onDataReady() {
        showContent();
    }

    public void showContent() {
        runOnUiThread(() -> {
            showContentFragment();
            checkNeedWaiting();
        });
    }

    public void showContentFragment() {
        replaceFragment(createContentFragment());
    }

    public void showWaitingFragment() {
        replaceFragment(createWaitingFragment());
    }

    private void replaceFragment(Fragment fragment) {
        if (fragment == null || isFinishing() || isDestroyed()) {
            return;
        }
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The page's list: the checkable list of the page's trash type (the audio and installation
     * package cards open this page itself); pages override it.
     */
    public Fragment createFragment() {
        return new ListTrashSetFragment();
    }

    public Fragment createContentFragment() {
        return createFragment();
    }

    public Fragment createLoadingFragment() {
        return null;
    }

    public Fragment createWaitingFragment() {
        return createLoadingFragment();
    }

    /**
     * Shows the waiting fragment while the page's part of the scan runs; by default the page shows
     * what the scan has found so far, and shows it again once the scan ends.
     */
    public void checkNeedWaiting() {
        ScanResult2 scan = this.scanResult;
        if (!scan.isFinished()) {
            scan.addListener(new TaskListener.NoOpListener() {
                @Override
                public void onItemUpdated(int type, boolean matched, long delta) {
                    scan.removeListener(this);
                    runOnUiThread(ListTrashSetActivity.this::showContentFragment);
                }
            });
        }
    }

    /**
     * Loads the page's data again after a clean.
     */
    public void refreshData() {
        if (this.scanResult != null) {
            this.scanResult.refresh();
        }
    }

    /**
     * Message 2: the data could not be loaded.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            setResult(15, null);
            finish();
        }
    }

    @Override
    public void onBackInvoked() {
        finish();
    }

    /**
     * The group of the page's trash type in the scan.
     */
    public TrashGroup getTrashSource() {
        if (this.scanResult == null || this.dataHolder == null || this.dataHolder.openParam == null) {
            return null;
        }
        return this.scanResult.getTrashGroup(this.dataHolder.openParam.getTrashType());
    }

    @Override
    public List<Trash> getTrashItems() {
        TrashGroup source = getTrashSource();
        return source == null ? Collections.emptyList() : source.getTrashList();
    }

    public List<Trash> getTrashList() {
        return getTrashItems();
    }

    @Override
    public TrashArguments getCleanHelper() {
        return this.dataHolder;
    }

    @Override
    public ScanResult2 getScanHandler() {
        return this.scanResult;
    }

    @Override
    public TrashGroup getTrashGroup() {
        return getTrashSource();
    }

    @Override
    public void notifyDataChanged() {
        refreshData();
    }
}
