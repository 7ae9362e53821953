/*
 * Lists audio files from device media storage so the user can choose the sound for one
 * notification channel, identified by package, channel id and uid from the launching intent.
 * onResume reads the channel's current sound and restarts a loader. MusicListLoader scans external
 * and internal audio in the background through queryLocalMusic. onLoadFinished may swap an
 * internal URI for the external entry with the same path, then fills RingtoneAdapter with the
 * external entries and selects the current one. onPause stops any preview and destroys the loader,
 * so every resume rescans.
 */
package app.notification.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationChannel;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.applist.RingtonePlayer;
import app.applist.SharedPreferencesUtils;
import app.applist.ViewAccessibilityHelper;
import app.brain.util.BrainUtils;
import app.concurrent.ActivityHelper;
import app.dispatch.LazyMessage;
import app.dispatch3.ItemClickListener;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification2.NotificationBackend;
import app.notification2.RingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Notification Local Music Selector
 */
public final class LocalMusicFragment extends RingtoneFragment
    implements LoaderManager.LoaderCallbacks<LocalMusicFragment.MusicLoadResult> {
    private static final String TAG = "LocalMusicFragment";

    public static final int MODE_NONE = 0;

    /**
     * The same id is used by restartLoader in onResume and destroyLoader in onPause, so a pause
     * tears down exactly the loader that the resume started.
     */
    private static final int MUSIC_LOADER_ID = 105;

    /**
     * Together with defaultUri, this lets getView check the row of the real file when the channel
     * sound is the generic notification default rather than a file URI.
     */
    public Uri actualDefaultUri;

    public String channelId;

    public Uri defaultUri;

    public HwTextView emptyView;

    public ListView listView;

    public String packageName;

    /**
     * Read from the intent with a default of true; when false, getView leaves every row unchecked.
     */
    public boolean soundEnabled;

    /**
     * Holds the one preview created by onPayRing; each new preview first stops this one.
     */
    public Ringtone ringtone;

    /**
     * Set to -1 when the intent lacks "uid", but stays 0 if onCreate returns early because the
     * activity or intent is missing.
     */
    public int uid;

    public RingtoneAdapter adapter;

    public ItemClickListener itemClickListener = new ItemClickListener(3, this);

    @Override
    public final String getThreadName() {
        return "music_loop";
    }

    @Override
    public final void onInvalidRingtone() {
        // 更新列表单选状态
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPayRing() {
        // Stopping first keeps at most one preview audible when the user taps rows in quick
        // succession.
        onStopRing();
        if (getActivity() == null) {
            HwLog2.warnLog(TAG, "playRing: activity is null");
            return;
        }
        ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
        // getRingtone can return null for a URI it cannot open, and then nothing is played.
        if (ringtone != null) {
            RingtonePlayer.play(ringtone, safeHandler);
        }
    }

    @Override
    public final void onStopRing() {
        if (ringtone != null) {
            HwLog2.infoLog(TAG, "mMusicRingtone has stop");
            ringtone.stop();
        }
    }

    /**
     * Tells receivers in this app's own package, across all users, the channel's sound state; only
     * receivers holding the named permission get it. Without an activity nothing is sent.
     */
    public final void broadcastSoundChange() {
        Intent intent = new Intent("cfg_music_change_intent");
        intent.putExtra("packageName", packageName);
        intent.putExtra("channelid", channelId);
        intent.putExtra("sound_enable", soundEnabled);
        intent.putExtra("sound_uri", ringtoneUri);
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "onSoundChange: activity is null");
            return;
        }
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcastAsUser(intent, UserHandleEx.ALL,
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // Missing string extras leave these fields as returned by BrainUtils and are passed
        // unchanged to the backend lookup in onResume.
        packageName = BrainUtils.getStringValue(intent, "packageName");
        channelId = BrainUtils.getStringValue(intent, "channelid");
        uid = BrainUtils.getIntValueOrDefault(intent, "uid", -1);
        soundEnabled = BrainUtils.getBooleanValueOrDefault(intent,
            "sound_enable", true);
        HwLog2.infoMaskedLazy(TAG, new LazyMessage(5, this));
    }

    @Nullable
    @Override
    public final Loader<MusicLoadResult> onCreateLoader(int id, Bundle args) {
        // A new loader is created on every restart. With no activity, MusicListLoader keeps a null
        // resolver and its result has two empty lists.
        return new MusicListLoader(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.local_music_fragment, container, false);
        // When detached, adapter and listView stay null, and onLoadFinished then ignores results.
        if (getActivity() != null) {
            adapter = new RingtoneAdapter(getActivity());
            listView = view.findViewById(R.id.lv_local_ringtone);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(itemClickListener);
            listView.setAdapter(adapter);
        }
        emptyView = view.findViewById(R.id.no_resource_layout);
        ViewAccessibilityHelper.apply(emptyView);
        return view;
    }

    @Override
    public final void onDestroy() {
        // 杀死正在播放的音频对象
        try {
            // isPlaying can throw IllegalStateException on a released player; the catch keeps
            // super.onDestroy running.
            if (ringtone != null && ringtone.isPlaying()) {
                HwLog2.infoLog(TAG, "onDestroy , release media");
                onStopRing();
            }
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "IllegalStateException!!!");
        }
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader<MusicLoadResult> loader, MusicLoadResult data) {
        // Results that arrive before the view exists, or a null result, are dropped without
        // changing the list.
        if (adapter == null || listView == null || data == null) {
            return;
        }
        // If the current uri points to an internal entry that also exists externally, switch to the external one
        for (RingInfo internalInfo : MusicLoadResult.getInternalMusic(data)) {
            if (internalInfo == null) {
                continue;
            }

            ArrayList<RingInfo> list = MusicLoadResult.getExternalMusic(data);
            boolean isEndLoop = false;
            for (RingInfo externalInfo : list) {
                if (externalInfo == null || !Objects.equals(
                    externalInfo.getLabel(), internalInfo.getLabel()) || !Objects.equals(
                    internalInfo.getUri(), ringtoneUri)) {
                    continue;
                }
                ringtoneUri = externalInfo.getUri();
                HwLog2.infoLog(TAG, LogUtil.newBuilder(
                    "internalInfo data equals externalInfo data, data: ")
                    .append(externalInfo.getLabel()).toString());
                broadcastSoundChange();
                isEndLoop = true;
                break;
            }
            if (isEndLoop) {
                break;
            }
        }
        // With an empty external list the adapter keeps its earlier items, and the empty view then
        // reflects those.
        if (MusicLoadResult.getExternalMusic(data).size() > 0) {
            adapter.clearItems();
            adapter.setData(MusicLoadResult.getExternalMusic(data));
            int size = MusicLoadResult.getExternalMusic(data).size();
            for (int i = 0; i < size; i++) {
                RingInfo ringInfo = MusicLoadResult.getExternalMusic(data).get(i);
                // A row is selected when its URI equals ringtoneUri. When ringtoneUri is null, the
                // condition falls through at i = 0, so the first row is selected.
                if (ringInfo == null || !Objects.equals(ringtoneUri, ringInfo.getUri())) {
                    if (ringtoneUri != null) {
                        continue;
                    }
                }
                listView.setSelection(i);
                break;
            }
        }

        if (emptyView != null) {
            // INVISIBLE rather than GONE keeps the empty view's space in the layout while rows are
            // shown.
            emptyView.setVisibility(adapter == null || adapter.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }

        // Redraws every row so getView re-evaluates the check marks against a ringtoneUri that may
        // have just changed above.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoaderReset(Loader<MusicLoadResult> loader) {
    }

    @Override
    public final void onPause() {
        // Playback stops before the activity or loader checks, so a preview never outlives the
        // pause.
        stopAnyPlayingRingtone();
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "onPause: activity is null");
            // super.onPause is still called on this early return, as the framework requires.
            super.onPause();
            return;
        }
        ActivityHelper.run(activity, new ToggleStateChecker(MODE_NONE));
        try {
            // Destroying the loader stops a pending result from reaching a paused fragment;
            // onResume creates a fresh one.
            getLoaderManager().destroyLoader(MUSIC_LOADER_ID);
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "destroyLoader failed: IllegalStateException");
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The channel sound is read again on each resume so changes made elsewhere show up; if the
        // channel is not found, ringtoneUri keeps its earlier value.
        NotificationBackend backend = NotificationBackend.InstanceHolder.INSTANCE;
        NotificationChannel channel = backend.getNotificationChannel(uid,
            packageName, channelId);
        if (channel != null) {
            ringtoneUri = channel.getSound();
        }
        HwLog2.infoLog(TAG,
            LogUtil.newBuilder("mCurrentUri =").append(ringtoneUri).toString());
        // Both default URIs are refreshed on each resume, because the user's default notification
        // sound can change while this screen is paused.
        defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        actualDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
            RingtoneManager.TYPE_NOTIFICATION);
        try {
            LoaderManager loaderManager = getLoaderManager();
            if (loaderManager == null) {
                HwLog2.warnLog(TAG, "onResume: loaderManager is null");
                return;
            }
            // restartLoader drops any existing loader with this id and starts a new scan, so media
            // added while paused appears.
            loaderManager.restartLoader(MUSIC_LOADER_ID, null, this);
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "restartLoader failed: IllegalStateException");
        }
    }

    /**
     * Clears the list first, so it holds only this query's rows. Titles must be non-null, and
     * paths containing "Ringtones" are excluded. Each row's URI is the queried collection URI with
     * the _ID appended. A null cursor leaves the list empty, and an SQLException keeps the rows
     * added so far.
     */
    public static void queryLocalMusic(ContentResolver resolver, ArrayList<RingInfo> list, Uri uri) {
        list.clear();
        final String[] cols = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA};
        try (Cursor cursor = resolver.query(uri, cols,
            "title IS NOT NULL AND _data NOT LIKE '%Ringtones%'",
            null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            if (cursor == null) {
                HwLog2.infoLog(TAG, "cursor is null");
                return;
            }
            final int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            final int tileIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            final int dateIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);

                RingInfo ringInfo = new RingInfo();
                ringInfo.title = cursor.getString(tileIndex);
                ringInfo.uri = ContentUris.withAppendedId(uri, id);
                // The path is stored as the label, and onLoadFinished matches internal and
                // external entries by this value.
                ringInfo.label = cursor.getString(dateIndex);
                String path = cursor.getString(dateIndex);
                // Entries whose file no longer exists on disk are skipped, even though media
                // storage still lists them.
                if (!new File(path).exists()) {
                    continue;
                }
                list.add(ringInfo);
            }
        } catch (SQLException e) {
            HwLog2.warnLog(TAG, "SQLException");
        }

    }

    public static final class ItemViewHolder {
        public CheckedTextView checkedTextView;
    }

    public static final class MusicListLoader extends CachedAsyncLoader {
        public ContentResolver resolver = null;

        public MusicListLoader(Activity activity) {
            super(activity);
            // Because the parameter is typed Activity, this check fails only for null, and then no
            // resolver is set.
            if (!(activity instanceof Activity)) {
                HwLog2.warnLog("AsyncLoader", "MusicListLoader: activity is null");
                return;
            }
            Context application = activity.getApplication();
            if (application != null) {
                resolver = application.getContentResolver();
            }
        }

        @Override
        public final Object loadInBackground() {
            // A result is always returned, and without a resolver both lists stay empty.
            MusicLoadResult result = new MusicLoadResult();
            if (resolver != null) {
                // External audio feeds the visible list; internal audio is only used to remap the
                // current URI in onLoadFinished.
                queryLocalMusic(resolver, result.externalMusic, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                queryLocalMusic(resolver, result.internalMusic, MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
            }
            return result;
        }
    }

    /**
     * Carries both scans from the background thread to onLoadFinished; the static getters read the
     * lists directly.
     */
    public static final class MusicLoadResult {
        public ArrayList<RingInfo> externalMusic = new ArrayList<>();

        public ArrayList<RingInfo> internalMusic = new ArrayList<>();

        public static ArrayList<RingInfo> getExternalMusic(MusicLoadResult result) {
            return result.externalMusic;
        }

        public static ArrayList<RingInfo> getInternalMusic(MusicLoadResult result) {
            return result.internalMusic;
        }
    }

    /**
     * A non-static inner class, so getView reads the fragment's current ringtoneUri, soundEnabled
     * and default URIs each time a row is drawn.
     */
    public final class RingtoneAdapter extends LoaderListAdapter<RingInfo> {
        public LayoutInflater inflater;

        public RingtoneAdapter(@NonNull Activity activity) {
            super(activity);
            // The system service is type-checked before the cast; if the check fails, inflater
            // stays null and getView returns the recycled view unchanged.
            if (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
                inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public final View getView(int position, @Nullable View convertView,
            @Nullable ViewGroup parent) {
            View view = convertView;
            Object tag = null;
            if (view != null) {
                tag = view.getTag();
            }
            if (inflater == null) {
                HwLog2.warnLog(TAG, "getView: mInflater is null");
                return convertView;
            }
            ItemViewHolder viewHolder;
            // A recycled view without an ItemViewHolder tag is replaced by a newly inflated one.
            if (!(tag instanceof ItemViewHolder)) {
                viewHolder = new ItemViewHolder();
                view = inflater.inflate(R.layout.ringtone_local_item, null);
                viewHolder.checkedTextView = view.findViewById(R.id.checkedtextview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) tag;
            }

            RingInfo ringInfo = getItem(position);
            // Rows without an item or URI are returned without updating the text or check state.
            if (ringInfo == null || ringInfo.getUri() == null) {
                HwLog2.warnLog(TAG, "ringInfo is null");
                return view;
            }
            if (viewHolder.checkedTextView != null) {
                // Rows are checked in one of two cases: the row URI equals ringtoneUri, or
                // ringtoneUri is the generic default and the row URI equals the file it resolves
                // to. Sound disabled or no URI unchecks all rows.
                if (ringtoneUri == null || !soundEnabled) {
                    viewHolder.checkedTextView.setChecked(false);
                } else if (ringtoneUri.equals(ringInfo.getUri())) {
                    viewHolder.checkedTextView.setChecked(true);
                } else if (ringtoneUri.equals(defaultUri) && ringInfo.getUri().equals(actualDefaultUri)) {
                    viewHolder.checkedTextView.setChecked(true);
                } else {
                    viewHolder.checkedTextView.setChecked(false);
                }
                viewHolder.checkedTextView.setText(ringInfo.title);
            } else {
                HwLog2.warnLog(TAG, "holder.checkedTextView is null");
            }
            return view;
        }

        @Override
        public final boolean isEnabled(int position) {
            // Positions out of range and entries without a URI count as enabled. A row is disabled
            // only when the "NOTIFICATION_PREFERENCE" preferences hold true under its URI string.
            if (items == null) {
                return false;
            }
            Uri uri = null;
            if (position >= 0 && position < items.size()) {
                RingInfo ringInfo = items.get(position);
                uri = ringInfo == null ? null : ringInfo.getUri();
            }
            return uri == null || !SharedPreferencesUtils.getBoolean(
                context, "NOTIFICATION_PREFERENCE", uri.toString(), false);
        }
    }
}
