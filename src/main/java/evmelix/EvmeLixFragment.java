/*
 * Hosts the cleanup screen: it builds a three-column grid of chunk views, wires the chunk builders
 * to a TrashMediator, and forwards lifecycle, activity-result, configuration and locale events to
 * the mediator's items and its RecommendStatusProvider. initRecyclerView is the only method here
 * that assigns mediator, and onViewCreated calls it only on a fresh start that is not from auto
 * clean or background; otherwise the mediator null checks turn the callbacks into no-ops. onCreate
 * registers the SD card and locale listeners and onDestroy removes them, while ShortcutsTask runs
 * with 0 on create and 1 on destroy.
 */
package evmelix;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import app.brain.util.BrainUtils;
import app.cache.CacheEngine;
import app.cache.DispatchRunnable;
import app.cleanup.FileUtil;
import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.locale.LocaleChangeListener;
import app.locale.LocaleListenerRegistry;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import app.storage.StorageHelper;
import common.handler.SafeHandler;
import space.clean.AutoCleanUtils;
import space.cleaner.SpaceConst;
import evmelix.chunk.Chunk;
import evmelix.chunk.ChunkItem;
import evmelix.chunk.ChunkViewDirectory;
import evmelix.chunk.ChunkViewMediator;
import evmelix.chunk.ClearUpItem;
import evmelix.chunk.HeaderChunkBuilder;
import evmelix.chunk.RecommendChunkBuilder;
import evmelix.chunk.RefreshChunkBuilder;
import evmelix.chunk.TrashMediator;
import evmelix.chunk.TrashSpecialChunkManager;
import stat.client.NorleLor;
import trash.deep.AlreVan;

import com.bumptech.glide.Glide;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.view.chunkview.ChunkAdapter;
import com.hihonor.uikit.hnblurbasepattern.widget.HnContainerMeasuredCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Optional;
import java.util.Vector;

public final class EvmeLixFragment extends Fragment implements SafeHandler.MessageCallback, TrashMediator.ViewHost, LocaleChangeListener {
    /**
     * Set in onCreateView only when the root view holds an HnBlurBasePattern.
     */
    public HnBlurBasePattern blurPattern;
    /**
     * Set in onCreate when a saved bundle is passed; onDestroyView then returns early without
     * detaching items or saving state.
     */
    public boolean instanceStateSaved;
    public MenuItem sdMenuItem;
    public TrashMediator mediator = null;
    @NonNull
    public final SafeHandler messageHandler = new SafeHandler(this);
    public SdCardListener sdCardListener = new SdCardListener(SystemUtils.appContext) {
        @Override
        public final void onStateChanged() {
            HwLog2.infoLog("EvmeLixFragment", "sdcard state changed");
            Activity activity = EvmeLixFragment.this.getActivity();
            if (activity == null) {
                HwLog2.warnLog("EvmeLixFragment", "Activity is null");
            } else {
                // Posts the SD card state change to the UI thread as DispatchRunnable 3 with this
                // fragment; without an attached activity it is only logged.
                activity.runOnUiThread(new DispatchRunnable(3, EvmeLixFragment.this));
            }
        }
    };

    /**
     * Needs an attached activity; otherwise it logs and returns, leaving mediator null.
     */
    public final void initRecyclerView(HwRecyclerView hwRecyclerView) {
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.errorLog("EvmeLixFragment", "init recycler view but context is null or attached activity is null.");
            return;
        }
        activity.setTitle(SystemUtils.getStringRes(R.string.systemmanager_module_title_cleanup));
        // Three columns; ChunkSpanSizeLookup returns 3 for every valid position, so each chunk
        // item takes a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        hwRecyclerView.setLayoutManager(gridLayoutManager);
        final RefreshChunkBuilder refreshChunkBuilder = new RefreshChunkBuilder(activity);
        final HeaderChunkBuilder headerChunkBuilder = new HeaderChunkBuilder(activity);
        RecommendChunkBuilder recommendChunkBuilder = new RecommendChunkBuilder(activity);
        String stringRes = SystemUtils.getStringRes(R.string.main_recommend_chunk_scanning_title);
        // The string resources replace the default titles only when they are non-empty.
        if (!TextUtils.isEmpty(stringRes)) {
            recommendChunkBuilder.model.stickyTitle = stringRes;
        }
        TrashSpecialChunkManager trashSpecialChunkManager = new TrashSpecialChunkManager(activity);
        String specialCleanTitle = SystemUtils.getStringRes(R.string.main_special_clean);
        if (!TextUtils.isEmpty(specialCleanTitle)) {
            trashSpecialChunkManager.chunk.description = specialCleanTitle;
        }
        // The mediator receives all four builders, including the recommend chunk even when the
        // directory below leaves it out.
        TrashMediator trashMediator = new TrashMediator(refreshChunkBuilder, headerChunkBuilder, recommendChunkBuilder, trashSpecialChunkManager);
        this.mediator = trashMediator;
        trashMediator.uiHost = this;
        // every chunk item reports back to the mediator
        Iterator<ChunkItem> itemIterator = trashMediator.items.iterator();
        while (itemIterator.hasNext()) {
            itemIterator.next().owner = trashMediator;
        }
        trashMediator.listMachine.init();
        trashMediator.listMachine.mediator = trashMediator;
        // When local cleanup is enabled the recommend chunk is not put on screen; the directory
        // order decides adapter positions and the span lookup order.
        final ChunkViewDirectory chunkViewDirectory = TrashUtils.isLocalCleanupEnabled() ? new ChunkViewDirectory(refreshChunkBuilder, headerChunkBuilder, trashSpecialChunkManager) : new ChunkViewDirectory(refreshChunkBuilder, headerChunkBuilder, recommendChunkBuilder, trashSpecialChunkManager);
        HnBlurBasePattern hnBlurBasePattern = this.blurPattern;
        // After the blur pattern measures its top container, that height becomes the refresh
        // chunk's touchSlop; blurPattern must already be set by onCreateView.
        hnBlurBasePattern.setContainerMeasuredCallBack(new HnContainerMeasuredCallBack() {
            @Override
            public final void onFinishMeasure() {
                refreshChunkBuilder.touchSlop = EvmeLixFragment.this.blurPattern.getTopContainerHeight();
            }
        });
        ChunkViewMediator chunkViewMediator = new ChunkViewMediator();
        Iterator<ChunkItem> it = chunkViewDirectory.chunks.iterator();
        while (it.hasNext()) {
            ChunkItem next = it.next();
            // For each displayed chunk: create its view item in the recycler, give the chunk a
            // weak reference back to the directory, and register it with the view mediator.
            next.createItem(hwRecyclerView);
            Chunk chunk = next.getChunk();
            if (chunk != null) {
                chunk.hostRef = new WeakReference<>(chunkViewDirectory);
            }
            Chunk registeredChunk = next.getChunk();
            if (registeredChunk == null) {
                HwLog2.warnLog("ChunkViewMediator", "registerChunk(): chunk is null, register fail!");
            } else {
                registeredChunk.holder = chunkViewMediator;
                // Keyed by item count, so a later chunk with the same count replaces an earlier
                // entry.
                chunkViewMediator.chunks.put(registeredChunk.getItemCount(), registeredChunk);
            }
        }
        // Span lookup and adapter share one directory, keeping position arithmetic consistent
        // between them.
        gridLayoutManager.setSpanSizeLookup(new ChunkSpanSizeLookup(chunkViewDirectory));
        hwRecyclerView.setAdapter(new ChunkAdapter(chunkViewDirectory));
    }

    @Override
    public final void handleMessage(Message message) {
        // What 1 is sent by onLocaleChanged; the mediator is released, and nothing happens before
        // initRecyclerView has assigned it.
        if (message.what == 1) {
            HwLog2.infoLog("EvmeLixFragment", "handle message of locale changed.");
            TrashMediator trashMediator = this.mediator;
            if (trashMediator != null) {
                getActivity();
                trashMediator.release();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        HwLog2.infoMessages("EvmeLixFragment", "onActivityResult requestCode:", Integer.valueOf(requestCode), "  resultCode:", Integer.valueOf(resultCode));
        TrashMediator trashMediator = this.mediator;
        if (trashMediator == null) {
            HwLog2.warnLog("EvmeLixFragment", "on activity result but mediator is null");
            return;
        }
        getActivity();
        // Result code 1002 means the secondary screen changed data; every item is told through
        // onChunkItemAdded with the request code.
        if (resultCode == 1002) {
            HwLog2.infoLog("TrashMediator", "The secondary UI data is changing!");
            Iterator<ChunkItem> it = trashMediator.items.iterator();
            while (it.hasNext()) {
                ChunkItem next = it.next();
                next.onChunkItemAdded(requestCode);
            }
        }
        RecommendStatusProvider listMachine = trashMediator.listMachine;
        // The request code is translated to a chunk type before it reaches the list machine.
        int chunkType = trashMediator.chunkTypeMap.get(requestCode);
        HwLog2.infoMessages("EvmeLixListMachine", "onActivityResult, requestCode:", Integer.valueOf(chunkType), ", resultCode:", Integer.valueOf(resultCode));
        // For 1002 the deep item of that type, if present, has its checkFinished flag cleared and
        // event 15 is dispatched; any other result goes out as event 9 with the type, result code
        // and intent.
        if (resultCode == 1002) {
            AlreVan alreVan = listMachine.deepItems.items.get(chunkType);
            if (alreVan != null) {
                alreVan.checkFinished = false;
            }
            listMachine.dispatchEvent(15);
            return;
        }
        listMachine.dispatchEventWithResult(9, chunkType, resultCode, intent);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only Honor foldable devices re-run onAttach on every item after a configuration change.
        if (!PhoneUtil.isHonorFoldDevice()) {
            return;
        }
        TrashMediator trashMediator = this.mediator;
        if (trashMediator != null) {
            getActivity();
            Iterator<ChunkItem> it = trashMediator.items.iterator();
            while (it.hasNext()) {
                ChunkItem next = it.next();
                next.onAttach();
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        HwLog2.infoLog("EvmeLixFragment", "putFlag()");
        // Starts ShortcutsTask 0 on the shared executor; onDestroy runs ShortcutsTask 1.
        SpaceConst.executor.execute(new ShortcutsTask(0));
        // Stores the current wall-clock time as the last space clean time each time the fragment
        // is created.
        SharedPreferences sharedPreferences = SystemUtils.appContext.getSharedPreferences("space_clean_shared_perference", Context.MODE_MULTI_PROCESS);
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        sharedPreferences.edit().putLong("last_space_cleaned_time", timeInMillis).apply();
        setHasOptionsMenu(true);
        SdCardListener sdCardListener = this.sdCardListener;
        // The registered flag stops a second registration; the filter covers media mounted, eject
        // and shared events on file URIs, and onDestroy unregisters and clears the flag.
        if (!sdCardListener.registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
            intentFilter.addAction("android.intent.action.MEDIA_EJECT");
            intentFilter.addAction("android.intent.action.MEDIA_SHARED");
            intentFilter.addDataScheme("file");
            BroadcastController broadcastController = BroadcastController.InstanceHolder.INSTANCE;
            Context context = sdCardListener.context;
            BroadcastController.BroadcastNotifier broadcastNotifier = sdCardListener.notifier;
            BroadcastController.registerFilterStatic(broadcastController, context, intentFilter, broadcastNotifier, 20);
            sdCardListener.registered = true;
        }
        LocaleListenerRegistry localeListenerRegistry = LocaleListenerRegistry.LocaleListenerRegistryHolder.instance;
        // Added only when absent so locale changes reach this fragment once; onDestroy removes it.
        if (!((Vector) localeListenerRegistry.listenersLazy.getValue()).contains(this)) {
            ((Vector) localeListenerRegistry.listenersLazy.getValue()).addElement(this);
        }
        // A non-null bundle means restored state: onViewCreated skips initRecyclerView and
        // onDestroyView skips its teardown.
        if (bundle != null) {
            this.instanceStateSaved = true;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.evmelix_actionbar, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    @NonNull
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.main_fragment, viewGroup, false);
        HwRecyclerView hwRecyclerView = (HwRecyclerView) rootView.findViewById(R.id.recycler_view_main_fragment_chunk_container);
        // The blur pattern is found from the container's root view, not this layout; the recycler
        // is bound to it only while the fragment is visible.
        View findViewById = viewGroup.getRootView().findViewById(R.id.hn_blur_pattern);
        if (findViewById instanceof HnBlurBasePattern) {
            HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) findViewById;
            this.blurPattern = hnBlurBasePattern;
            hnBlurBasePattern.setPaddingForView(hwRecyclerView);
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindRecyclerView(hwRecyclerView, this.blurPattern);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog2.infoLog("EvmeLixFragment", "removeFlag()");
        SpaceConst.executor.execute(new ShortcutsTask(1));
        Context appContext = SystemUtils.appContext;
        if (appContext != null) {
            // Image memory caches are cleared only when the application context is available.
            Glide glide = Glide.get(appContext);
            // the image memory caches may only be cleared on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("You must call this method on the main thread");
            }
            glide.clearMemory();
        }
        SdCardListener sdCardListener = this.sdCardListener;
        // Unregisters the SD card receiver only if onCreate registered it, then resets the flag so
        // a later onCreate can register again.
        if (sdCardListener.registered) {
            BroadcastController broadcastController = BroadcastController.InstanceHolder.INSTANCE;
            Context context = sdCardListener.context;
            BroadcastController.BroadcastNotifier broadcastNotifier = sdCardListener.notifier;
            broadcastController.unregister(context, broadcastNotifier);
            sdCardListener.registered = false;
        }
        LocaleListenerRegistry localeListenerRegistry = LocaleListenerRegistry.LocaleListenerRegistryHolder.instance;
        ((Vector) localeListenerRegistry.listenersLazy.getValue()).remove(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.instanceStateSaved) {
            HwLog2.infoLog("EvmeLixFragment", "EvmeLixFragment save instance state");
            return;
        }
        TrashMediator trashMediator = this.mediator;
        if (trashMediator != null) {
            getActivity();
            // Every item is detached; allShown stays true only if each item's shouldShow was true,
            // and only then are the mediator's pending items handed to the executor as
            // DispatchRunnable 1.
            Iterator<ChunkItem> it = trashMediator.items.iterator();
            boolean allShown = true;
            while (it.hasNext()) {
                ChunkItem next = it.next();
                next.onDetach();
                if (!next.shouldShow()) {
                    allShown = false;
                }
            }
            if (allShown) {
                ArrayList<ChunkItem> arrayList = trashMediator.pendingItems;
                CacheEngine.getInstance();
                SpaceConst.executor.execute(new DispatchRunnable(1, arrayList));
            }
            // The list machine saves its state whether or not the pending items were dispatched.
            trashMediator.listMachine.saveState();
        }
    }

    @Override
    public final void onLocaleChanged() {
        // Defers the work to handleMessage through the handler instead of releasing the mediator
        // in this callback.
        this.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the SD menu item is handled here; it logs a statistic and opens a file manager when
        // an intent is found.
        if (menuItem.getItemId() != R.id.menu_sd) {
            return super.onOptionsItemSelected(menuItem);
        }
        NorleLor.statSingle(1885);
        Optional<Intent> findFileManagerIntent = FileUtil.findFileManagerIntent();
        // True is returned in all three outcomes: launched, launch failed with
        // ActivityNotFoundException, or no intent found.
        if (findFileManagerIntent.isPresent()) {
            try {
                getActivity().startActivity(findFileManagerIntent.get());
                return true;
            } catch (ActivityNotFoundException e) {
                HwLog2.infoLog("EvmeLixFragment", "start hidisk activity failed");
                return true;
            }
        }
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem findItem = menu.findItem(R.id.menu_sd);
        this.sdMenuItem = findItem;
        if (findItem != null) {
            // Visible only when an SD card is mounted and a file manager intent exists; the item
            // is kept in sdMenuItem.
            findItem.setVisible(new StorageHelper().hasMountedSdCard() && FileUtil.findFileManagerIntent().isPresent());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        TrashMediator trashMediator = this.mediator;
        if (trashMediator != null) {
            getActivity();
            Iterator<ChunkItem> it = trashMediator.items.iterator();
            while (it.hasNext()) {
                ChunkItem next = it.next();
                // Each resume tells every item it is shown again; without a mediator nothing
                // happens.
                next.onShow();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        HwLog2.infoLog("EvmeLixFragment", "onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + bundle + "]");
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.errorLog("EvmeLixFragment", "onViewCreated(): activity is null, return!");
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            HwLog2.warnLog("EvmeLixFragment", "onViewCreated(): intent is null, return!");
            return;
        }
        // Launches from auto clean or background get no chunk list, since initRecyclerView is not
        // called on that path.
        if (!AutoCleanUtils.isFromAutoCleanOrBackground(intent)) {
            HwRecyclerView hwRecyclerView = (HwRecyclerView) view.findViewById(R.id.recycler_view_main_fragment_chunk_container);
            // On restore the list is not rebuilt.
            if (bundle == null) {
                initRecyclerView(hwRecyclerView);
            }
            // When the intent asks for moving data to SD and the mediator exists, the mediator's
            // click handling is started directly with a ClearUpItem built from 5 and its intent,
            // with no view.
            if (BrainUtils.getBooleanValue(intent, "extra_from_move_to_sd") && this.mediator != null) {
                HwLog2.infoLog("EvmeLixFragment", "start move sdcard activity!");
                TrashMediator trashMediator = this.mediator;
                Activity hostActivity = getActivity();
                if (hostActivity == null) {
                    HwLog2.errorLog("TrashMediator", " context is null ,return");
                    return;
                }
                ClearUpItem clearUpItem = new ClearUpItem(5);
                trashMediator.onClick(hostActivity, null, clearUpItem.createIntent(hostActivity), clearUpItem);
                return;
            }
            return;
        }
        HwLog2.infoLog("EvmeLixFragment", "it is from auto clean or large app!");
    }
}
