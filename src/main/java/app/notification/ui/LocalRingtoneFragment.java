/*
 * Lets the user pick a notification sound for one app's channel from the device's notification
 * ringtones. onCreate reads the package, channel, uid and sound switch from the launching intent.
 * onResume reads the channel's current sound, sets the silent row and restarts the loader, whose
 * background query fills the adapter in onLoadFinished. The adapter checks each row by comparing
 * its URI with ringtoneUri, soundEnabled, defaultUri and actualDefaultUri, so those must be set
 * before rows are drawn. A chosen row can be previewed through onPayRing, and the preview is
 * stopped on destroy.
 */
package app.notification.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.notificationmanager.ui.LocalMusicActivity;
import com.hihonor.systemmanager.R;

import app.applist.RingtonePlayer;
import app.applist.SharedPreferencesUtils;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.dispatch.LazyMessage;
import app.dispatch3.ItemClickListener;
import app.log.HwLog2;
import app.notification2.NotificationBackend;
import app.notification2.RingInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class LocalRingtoneFragment extends RingtoneFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    private static final String TAG = "LocalRingtoneFragment";

    /**
     * Id under which onResume restarts the ringtone loader and onPause destroys it; both calls
     * must use the same value.
     */
    private static final int LOADER_ID_ALARM = 102;

    /**
     * Row that onLoadFinished selects when the matching sound sits at index 1.
     */
    public static final int DEFAULT_INDEX = 0;

    public CheckedTextView nullRingtoneView;

    public ListView listView;

    public RingtoneAdapter adapter;

    public ItemClickListener itemClickListener = new ItemClickListener(4, this);

    public String channelId;

    public String packageName;

    /**
     * Whether the channel's sound switch is on. It is set from the launch intent and later from
     * the receiver's broadcasts, and it is volatile so a write from one thread is seen by readers
     * on another.
     */
    public volatile boolean soundEnabled;

    /**
     * Sound being previewed; onPayRing replaces it after stopping the previous one.
     */
    public Ringtone ringtone;

    /**
     * App uid from the launch intent, -1 when absent; onResume passes it to the backend lookup and
     * onClick passes it to the music screen.
     */
    public int uid;

    /**
     * Generic notification default URI; when the channel's sound equals it, the adapter checks the
     * row holding actualDefaultUri.
     */
    public Uri defaultUri;

    public Uri actualDefaultUri;

    public final BroadcastController.BroadcastNotifier soundChangeReceiver = new BroadcastController.BroadcastNotifier() {
        /**
         * onReceive
         *
         * @param context
         *            Context
         * @param intent
         *            Intent
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the music-change action is handled; a missing extra counts as sound enabled.
            if ("cfg_music_change_intent".equals(intent.getAction())) {
                soundEnabled = BrainUtils.getBooleanValueOrDefault(intent,
                        "sound_enable", true);
            }
        }
    };

    /**
     * onInvalidRingtone
     */
    @Override
    public final void onInvalidRingtone() {
        // Redrawing the rows makes getView re-run its check and disable rules; before onCreate
        // builds the adapter this does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onPayRing
     */
    @Override
    public final void onPayRing() {
        // The previous preview is stopped before a new one is built, so this field never drives
        // two sounds at once.
        onStopRing();
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "playRing: activity is null");
            return;
        }
        // When getRingtone returns null nothing plays, and ringtone stays null until the next
        // call.
        ringtone = RingtoneManager.getRingtone(activity, ringtoneUri);
        if (ringtone != null) {
            HwLog2.infoLog(TAG, "Ringtone hava play");
            RingtonePlayer.play(ringtone, safeHandler);
        }
    }

    /**
     * onStopRing
     */
    @Override
    public final void onStopRing() {
        if (ringtone != null) {
            HwLog2.infoLog(TAG, "mRingRingtone has stop");
            ringtone.stop();
        }
    }

    /**
     * getThreadName
     *
     * @return String
     */
    @Override
    public final String getThreadName() {
        return "ring_loop";
    }

    /**
     * sendSoundChangeBroadcast
     */
    public final void sendSoundChangeBroadcast() {
        // Carries the package, channel, switch state and chosen URI so a receiver can update that
        // channel's sound.
        Intent intent = new Intent("cfg_ringtone_change_intent");
        intent.putExtra("packageName", packageName);
        intent.putExtra("channelid", channelId);
        intent.putExtra("sound_enable", soundEnabled);
        intent.putExtra("sound_uri", ringtoneUri);
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "onSoundChange: activity is null");
            return;
        }
        // Delivery is limited to this app's own package. It is sent for all users and reaches only
        // receivers that hold the named permission.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcastAsUser(intent, UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    /**
     * onClick
     *
     * @param view
     *            View
     */
    @Override
    public final void onClick(View view) {
        HwLog2.infoLog(TAG, "start LocalMusicActivity");
        // Opens the music screen with the same package, uid, channel and switch state this
        // fragment was started with.
        Intent intent = new Intent();
        intent.putExtra("packageName", packageName);
        intent.putExtra("uid", uid);
        intent.putExtra("channelid", channelId);
        intent.putExtra("sound_enable", soundEnabled);
        intent.setClass(getContext(), LocalMusicActivity.class);
        startActivity(intent);
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The adapter is built before onCreateView attaches it; if the activity is missing here,
        // adapter stays null and later callbacks skip their adapter work.
        adapter = new RingtoneAdapter(activity);
        // The receiver is registered before the intent check, so it stays registered even when the
        // intent is null; onDestroy unregisters it.
        BroadcastController.InstanceHolder.INSTANCE.registerAction("cfg_music_change_intent", soundChangeReceiver);
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras fall back to a null package and channel and a uid of -1, and onResume
        // passes these values to the backend lookup.
        packageName = BrainUtils.getStringValueOrDefault(intent, "packageName", null);
        channelId = BrainUtils.getStringValueOrDefault(intent, "channelid", null);
        uid = BrainUtils.getIntValueOrDefault(intent, "uid", -1);
        // 声音选择界面打开时开关状态
        soundEnabled = BrainUtils.getBooleanValueOrDefault(intent, "sound_enable", true);
        HwLog2.infoMaskedLazy(TAG, new LazyMessage(6, this));
    }

    /**
     * onCreateLoader
     *
     * @param id
     *            int
     * @param args
     *            Bundle
     * @return Loader
     */
    @Override
    public final Loader<List<RingInfo>> onCreateLoader(int id, Bundle args) {
        Activity activity = getActivity();
        return new RingtoneLoader(activity);
    }

    /**
     * onCreateView
     *
     * @param inflater
     *            LayoutInflater
     * @param container
     *            ViewGroup
     * @param savedInstanceState
     *            Bundle
     * @return View
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The views are looked up here, so listView and nullRingtoneView stay null until this
        // runs; onResume calls nullRingtoneView directly.
        View view = inflater.inflate(R.layout.local_ringtone_fragment, container, false);
        listView = view.findViewById(R.id.lv_local_ringtone);
        // Single-choice mode, so only one row stays checked.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        nullRingtoneView = view.findViewById(R.id.null_ringtone);
        nullRingtoneView.setOnClickListener(new ViewClickDispatcher(3, this));
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        // Tapping the music entrance calls onClick, which opens the local music screen.
        RelativeLayout musicEntrance = view.findViewById(R.id.music_entrance);
        musicEntrance.setOnClickListener(this);
        return view;
    }

    /**
     * onDestroy
     */
    @Override
    public final void onDestroy() {
        // 反注册广播
        BroadcastController.InstanceHolder.INSTANCE.unregister(soundChangeReceiver);
        // The catch keeps an IllegalStateException from the playing check or from the stop from
        // skipping super.onDestroy.
        try {
            if (ringtone != null && ringtone.isPlaying()) {
                HwLog2.infoLog(TAG, "onDestroy , release media");
                onStopRing();
            }
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "IllegalStateException!!!");
        }
        super.onDestroy();
    }

    /**
     * onLoadFinished
     *
     * @param loader
     *            Loader
     * @param data
     *            Object
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // loadInBackground returns a raw List of RingInfo, hence the unchecked cast.
        List<RingInfo> ringtoneList = (List<RingInfo>) data;
        // A null or empty result leaves the adapter's previous rows untouched.
        if (adapter == null || listView == null || ringtoneList == null || ringtoneList.size() <= 0) {
            return;
        }
        // This runs on every load, because onResume restarts the loader each time the screen
        // returns.
        adapter.clearItems();
        adapter.mergeItems(ringtoneList);
        int size = ringtoneList.size();
        // Scrolls to the current sound. Example: if ringtoneUri matches row 5, row 5 is selected,
        // and a match at row 1 selects row 0. When ringtoneUri is null, the first pass already
        // takes a branch, so row 0 is selected.
        for (int i = 0; i < size; i++) {
            if (Objects.equals(ringtoneUri, ringtoneList.get(i).getUri())) {
                listView.setSelection(i == 1 ? DEFAULT_INDEX : i);
                break;
            } else if (ringtoneUri == null) {
                listView.setSelection(i);
                break;
            }
        }
    }

    /**
     * onLoaderReset
     *
     * @param loader
     *            Loader
     */
    @Override
    public final void onLoaderReset(Loader loader) {
    }

    /**
     * onPause
     */
    @Override
    public final void onPause() {
        stopAnyPlayingRingtone();
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "onPause: activity is null");
            super.onPause();
            return;
        }
        // Audio focus is given up with a null listener. If the service is not an AudioManager, the
        // method returns after super.onPause without destroying the loader.
        Object audioService = activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioService instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) audioService;
            audioManager.abandonAudioFocus(null);
        } else {
            HwLog2.warnLog(TAG, "onPause: audioManager is null");
            super.onPause();
            return;
        }
        try {
            // This pairs with restartLoader in onResume; an IllegalStateException from the loader
            // manager is logged and the pause continues.
            getLoaderManager().destroyLoader(LOADER_ID_ALARM);
        } catch (IllegalStateException e) {
            HwLog2.errorLog(TAG, "destroyLoader failed: IllegalStateException");
        }
        super.onPause();
    }

    /**
     * onResume
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The channel's stored sound is read again on every resume; when no channel is found,
        // ringtoneUri keeps its prior value.
        NotificationChannel notificationChannel = NotificationBackend.InstanceHolder.INSTANCE.getNotificationChannel(uid, packageName, channelId);
        if (notificationChannel != null) {
            ringtoneUri = notificationChannel.getSound();
        }
        // The silent row is checked when there is no sound URI, when the URI's path is empty, or
        // when the switch is off. Example: a URI with an empty path and the switch on still checks
        // it.
        if (ringtoneUri == null || TextUtils.isEmpty(ringtoneUri.getPath()) || !soundEnabled) {
            // 静音
            nullRingtoneView.setChecked(true);
        } else {
            nullRingtoneView.setChecked(false);
        }
        // The generic default URI and the file it points to are both kept so the adapter can
        // match either one.
        defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // If the activity is gone, actualDefaultUri keeps its previous value.
        Activity context = getActivity();
        if (context != null) {
            actualDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        }
        try {
            LoaderManager loaderManager = getLoaderManager();
            if (loaderManager == null) {
                HwLog2.warnLog(TAG, "onResume: loaderManager is null");
            } else {
                // restartLoader discards any earlier result and calls onCreateLoader again, and
                // the fresh list arrives in onLoadFinished.
                loaderManager.restartLoader(LOADER_ID_ALARM, null, this);
            }
        } catch (IllegalStateException e) {
            HwLog2.infoLog(TAG, "IllegalStateException");
        }
    }

    /**
     * Rows for the loaded ringtones; each row's check mark follows the fragment's ringtoneUri,
     * soundEnabled and default URIs.
     */
    public final class RingtoneAdapter extends LoaderListAdapter<RingInfo> {
        public LayoutInflater inflater;

        public RingtoneAdapter(@NonNull Activity activity) {
            super(activity);
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused only when its tag is a RingtoneViewHolder; any other view is
            // replaced by a freshly inflated row.
            Object tag = null;
            if (convertView != null) {
                tag = convertView.getTag();
            }
            if (inflater == null) {
                HwLog2.warnLog(TAG, "getView: mInflater is null");
                return convertView;
            }
            RingtoneViewHolder holder;
            View view = convertView;
            if (tag instanceof RingtoneViewHolder) {
                holder = (RingtoneViewHolder) tag;
            } else {
                holder = new RingtoneViewHolder();
                view = inflater.inflate(R.layout.ringtone_local_item, null);
                holder.checkedTextView = view.findViewById(R.id.checkedtextview);
                view.setTag(holder);
            }
            RingInfo ringInfo = getItem(position);
            if (ringInfo == null) {
                HwLog2.warnLog(TAG, "ringInfo is null");
                return view;
            }
            if (holder.checkedTextView != null) {
                // A row is checked only when the switch is on and either its URI equals
                // ringtoneUri, or ringtoneUri is the generic default and the row holds the actual
                // default file. Example: if ringtoneUri equals defaultUri, the row whose URI
                // equals actualDefaultUri is checked.
                if (ringtoneUri != null && soundEnabled) {
                    if (ringtoneUri.equals(ringInfo.getUri())) {
                        holder.checkedTextView.setChecked(true);
                    } else if (ringtoneUri.equals(defaultUri) && Objects.equals(ringInfo.getUri(), actualDefaultUri)) {
                        holder.checkedTextView.setChecked(true);
                    } else {
                        holder.checkedTextView.setChecked(false);
                    }
                } else {
                    holder.checkedTextView.setChecked(false);
                }
                holder.checkedTextView.setText(ringInfo.title);
                // A URI flagged true in NOTIFICATION_PREFERENCE is forced unchecked even after the
                // rules above; isEnabled reads the same key to make such rows untappable.
                if (ringInfo.getUri() != null && ringInfo.title != null
                        && SharedPreferencesUtils.getBoolean(context, "NOTIFICATION_PREFERENCE", ringInfo.getUri().toString(), false)) {
                    holder.checkedTextView.setChecked(false);
                    HwLog2.infoLog(TAG, "unsupport sound");
                }
            } else {
                HwLog2.warnLog(TAG, "holder.checkedTextView is null");
            }
            return view;
        }

        @Override
        public final boolean isEnabled(int position) {
            // A row with no URI stays enabled; otherwise it is disabled when its URI string is
            // flagged true in NOTIFICATION_PREFERENCE.
            Uri uri = null;
            if (items != null) {
                uri = items.get(position).getUri();
            }
            return uri == null || !SharedPreferencesUtils.getBoolean(context, "NOTIFICATION_PREFERENCE", uri.toString(), false);
        }
    }

    /**
     * Stored in each row's tag so that getView can skip findViewById when a row is reused.
     */
    public static final class RingtoneViewHolder {
        public CheckedTextView checkedTextView;
    }

    /**
     * Reads the notification ringtones on a background thread. The activity is held weakly, and
     * once it has been collected the result is an empty list.
     */
    public static final class RingtoneLoader extends CachedAsyncLoader {
        public WeakReference<Activity> activityRef;

        public RingtoneLoader(Activity activity) {
            super(activity);
            // loadInBackground replaces it with the stream that RingtoneManager infers.
            activity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final Object loadInBackground() {
            List arrayList = new ArrayList();
            Activity activity = activityRef.get();
            if (activity != null) {
                Uri actualDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
                // The ringtone manager is built on the application context; the activity is used
                // only for settings, strings and the volume stream.
                Context applicationContext = SystemUtils.getAppContext().getApplicationContext();
                RingtoneManager ringtoneManager = new RingtoneManager(applicationContext);
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                // uriList is true when the system setting hn_notification_list is non-empty, and
                // att is true when the boot property equals the fixed value checked here.
                boolean uriList = !TextUtils.isEmpty(Settings.System.getString(activity.getContentResolver(), "hn_notification_list"));
                boolean att = SystemPropertiesEx.get("persist.sys.boot", "").equals("ATT");
                activity.setVolumeControlStream(ringtoneManager.inferStreamType());
                // try-with-resources closes the cursor. If a SQLException occurs while reading,
                // the rows added so far are still returned.
                try (Cursor cursor = ringtoneManager.getCursor()) {
                    if (cursor != null) {
                        if (!cursor.isClosed()) {
                            // Each cursor row becomes a RingInfo. The row matching the actual
                            // default gets a subhead suffix and moves to index 0. Other rows are
                            // kept unless uriList is true, att is false and the title has the
                            // fixed prefix; for example, uriList true, att false and a prefixed
                            // title drop the row.
                            while (cursor.moveToNext()) {
                                RingInfo ringInfo = new RingInfo(cursor);
                                boolean attRing = !TextUtils.isEmpty(ringInfo.getTitle()) && ringInfo.getTitle().startsWith("AT&T");
                                if (actualDefaultUri == null || !actualDefaultUri.equals(ringInfo.getUri())) {
                                    if (!uriList || att || !attRing) {
                                        arrayList.add(ringInfo);
                                    } else {
                                        HwLog2.debugLog("AsyncLoader", "remove ringtone");
                                    }
                                } else {
                                    ringInfo.setTitle(ringInfo.getTitle() + " (" + activity.getString(R.string.default_subhead) + ")");
                                    arrayList.add(0, ringInfo);
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    HwLog2.warnLog("AsyncLoader", "SQLException");
                }
            }
            return arrayList;
        }
    }
}
