/*
 * Shows and edits one notification channel of one app. load reads the arguments, then on an
 * executor thread looks up the package's uid, the channel from the notification service and the
 * stored channel config. onLoaded, back on the main thread, builds the preferences once and fills
 * them through refreshViews. Each switch, the lock-screen choice dialog and the ringtone picker
 * change packageInfo and then call saveConfig, which writes the database, pushes the config to the
 * channel and broadcasts the change. The callback gets onStart before loading and onFinish only
 * when a config was found; without one the host activity is finished.
 */
package app.notification.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.applist.SharedPreferencesUtils;
import app.dispatch.ReceiverDispatcher;
import app.concurrent.HsmExecutor;
import app.hideicon.DialogClickListener;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.NotificationBackend;
import app.notification2.NotificationCfgInfo;
import app.notification2.PhoneUtil;

import com.hihonor.android.preference.TextArrowPreference;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.notificationmanager.ui.NotificationPreference;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one notification channel of one app (arguments "packageName" and "channelid"):
 * banner, lock screen and its content, sound, vibration, priority display and silent delivery.
 * Each change is stored in the app's notification database, applied to the channel through
 * Android's notification service and broadcast to the other notification screens.
 */
public class NotificationSettings extends PreferenceFragment {
    /**
     * Request code of the ringtone picker this screen starts.
     */
    public static final int REQUEST_CODE = 1;

    public static final int DEFAULT_STATE = 0;

    private static final String TAG = "NotificationSettingsFragment";

    /**
     * Told when loading starts and ends, so the host can show its loading screen meanwhile.
     */
    public StartFinishCallback callback;

    /**
     * The stored config of the channel.
     */
    public NotificationCfgInfo packageInfo;

    /**
     * Null when the uid was not found or the service has no such channel; writes to the channel
     * are then skipped and only the database and broadcast are updated.
     */
    public NotificationChannel channel;

    /**
     * Non-null once initPreference ran; isInitialized relies on this.
     */
    public PreferenceGroup preferenceGroup;

    /**
     * The header row with the app icon, label, version and channel name, filled by
     * bindTopPreference on each load.
     */
    public Preference topPreference;

    public SwitchPreference bannerPreference;

    public SwitchPreference lockScreenPreference;

    /**
     * Added to or removed from the screen by refreshViews, so it is shown only while lock-screen
     * display is on and the lock screen is secure.
     */
    public TextArrowPreference lockScreenContentPreference;

    public TextArrowPreference soundPreference;

    public SwitchPreference vibratePreference;

    public SwitchPreference priorityPreference;

    public SwitchPreference silentPreference;

    /**
     * Set by showChoiceDialog; cleared through clearChoiceDialog.
     */
    public Dialog choiceDialog;

    /**
     * Always three labels after initPreference, indexed by the lock-screen choice: 0 show content,
     * 1 do not display, 2 hide content.
     */
    public final List<String> choiceLabels = new ArrayList<>(3);

    public final LockScreenSelection selection = new LockScreenSelection();

    public final NotificationBackend backend = NotificationBackend.getInstance();

    public final NotificationDbAdapter dbAdapter = NotificationDbAdapter.getInstance();

    private String packageName;

    private String channelId;

    /**
     * -1 until load resolves the package; refreshState, refreshChannelList and
     * supportsContentPreference do nothing while it is -1.
     */
    private int uid = -1;

    /**
     * Set by onSilentChanged while the change listener runs, and read and reset in addSwitch right
     * after it, so only the change that opened the dialog is rejected.
     */
    private boolean confirmPending;

    /**
     * The key of the switch whose state is applied next, and that state (TaskRunnable kind 9).
     */
    public String currentItem;

    /**
     * Paired with currentItem: the state to apply to the switch named there.
     */
    public boolean itemState;

    /**
     * The lock-screen option of the channel as the row index of the choice dialog: 0 shows
     * everything, 1 hides the notification, 2 hides its content.
     */
    public final class LockScreenSelection {
        public int getSelectedIndex() {
            // Reads straight from the config, so the dialog and the row detail always show the
            // stored value; 0 while nothing is loaded.
            return packageInfo == null ? 0 : packageInfo.getLockScreenVisibility();
        }

        public void setSelectedIndex(int index) {
            if (packageInfo != null) {
                // Only changes the in-memory config; saveSelection must follow to store and apply
                // it.
                packageInfo.setLockScreenVisibility(index);
            }
        }
    }

    /**
     * For example, ("a", true) gives "pkg: a, enable: true".
     */
    public static String formatChange(String packageName, boolean enabled) {
        return "pkg: " + packageName + ", enable: " + enabled;
    }

    /**
     * Null until a config is loaded, so callers can tell that nothing can be selected yet.
     */
    public static LockScreenSelection getSelectionConfig(NotificationSettings settings) {
        return settings.packageInfo == null ? null : settings.selection;
    }

    public static List<String> getChoiceLabels(NotificationSettings settings) {
        return settings.choiceLabels;
    }

    public static TextArrowPreference getChoicePreference(NotificationSettings settings) {
        return settings.lockScreenContentPreference;
    }

    /**
     * These static accessors let code outside this class work on the choice dialog, its labels,
     * its row and saving.
     */
    public static void saveSelection(NotificationSettings settings) {
        settings.saveConfig();
    }

    public static void reportSelection(NotificationSettings settings, String value) {
        // Logs the lock-screen choice under stat key "4".
        settings.logEvent("4", value);
    }

    public static Dialog getChoiceDialog(NotificationSettings settings) {
        return settings.choiceDialog;
    }

    public static void clearChoiceDialog(NotificationSettings settings) {
        settings.choiceDialog = null;
    }

    /**
     * Sound picks of the ringtone screens and config changes of other screens reach this screen
     * as broadcasts.
     */
    public final ReceiverDispatcher changeReceiver = new ReceiverDispatcher(2, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Registered only when the activity exists, with the permission required of senders;
            // onDestroy unregisters the receiver.
            BroadcastController.InstanceHolder.INSTANCE.registerActions(activity,
                    new String[] {"cfg_ringtone_change_intent", "cfg_music_change_intent",
                        "app_cfg_info_change_background_intent"},
                    "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", changeReceiver, 4);
        }
        // Loading starts here, so each new fragment reads its arguments once.
        load();
    }

    /** The list sits in the blur layout under its toolbar, the host's bar (the host asks for no title of its own). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host's bar becomes this layout's toolbar, with the up arrow enabled.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return view;
        }
        View root = inflater.inflate(R.layout.hn_blurbasepattern_default_layout_phone, null);
        HnBlurBasePattern pattern = root.findViewById(R.id.hn_blur_pattern);
        pattern.setContentView(view);
        activity.setActionBar(root.findViewById(R.id.hn_blur_toolbar));
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        // The pattern pads the list so its content clears the blur toolbar.
        pattern.setPaddingForView(view.findViewById(android.R.id.list));
        return root;
    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass tears down, so no broadcast reaches a destroyed
        // screen.
        BroadcastController.InstanceHolder.INSTANCE.unregister(changeReceiver);
        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A new intent to the host hands new arguments to a running screen: load that channel.
        if (isAdded()) {
            // isAdded keeps the first arguments, given before attach, from starting a load;
            // onCreate does that one.
            load();
        }
    }

    /**
     * Reads the app's uid, the channel and its stored config off the main thread, then shows them.
     */
    private void load() {
        Bundle args = getArguments();
        Activity activity = getActivity();
        if (args == null || activity == null) {
            HwLog2.warnLog(TAG, "load: no arguments or activity");
            return;
        }
        packageName = args.getString("packageName");
        channelId = args.getString("channelid");
        // An empty channel id is accepted here; only a null one ends the screen.
        if (TextUtils.isEmpty(packageName) || channelId == null) {
            HwLog2.warnLog(TAG, "load: packageName or channel id missing");
            activity.finish();
            return;
        }
        // Loading screen on; onLoaded turns it off only on success.
        if (callback != null) {
            callback.onStart();
        }
        final Context appContext = activity.getApplicationContext();
        // Package lookup and database access run off the main thread.
        HsmExecutor.EXECUTOR.execute(() -> {
            int appUid = -1;
            try {
                ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(packageName, 0);
                appUid = info.uid;
            } catch (PackageManager.NameNotFoundException e) {
                HwLog2.warnLog(TAG, "load: package not found");
            }
            NotificationChannel loadedChannel = appUid == -1 ? null
                    : backend.getNotificationChannel(appUid, packageName, channelId);
            NotificationCfgInfo cfg = appUid == -1 ? null
                    : dbAdapter.getOrCreateChannelCfg(packageName, appUid, channelId, loadedChannel, false);
            final int loadedUid = appUid;
            Activity host = getActivity();
            // The fragment was detached while loading: the result is dropped.
            if (host == null) {
                return;
            }
            // Fields and views change only on the main thread.
            host.runOnUiThread(() -> onLoaded(loadedUid, loadedChannel, cfg));
        });
    }

    private void onLoaded(int appUid, NotificationChannel loadedChannel, NotificationCfgInfo cfg) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (cfg == null) {
            HwLog2.warnLog(TAG, "onLoaded: no config for the channel, finish");
            activity.finish();
            return;
        }
        // State is replaced only once a config exists, so a failed reload never leaves a half-set
        // screen.
        uid = appUid;
        channel = loadedChannel;
        packageInfo = cfg;
        // A reload through setArguments reuses the existing preferences and only rebinds and
        // refreshes them.
        if (!isInitialized()) {
            initPreference();
        }
        bindTopPreference(activity);
        refreshViews();
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final boolean isInitialized() {
        return preferenceGroup != null;
    }

    /**
     * Builds the preferences of the screen once.
     */
    public final void initPreference() {
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "initPreference: activity is null");
            return;
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        // Keeping the screen marks the fragment initialized.
        preferenceGroup = screen;

        NotificationPreference top = new NotificationPreference(activity);
        top.setLayoutResource(R.layout.notification_channel_top);
        topPreference = top;
        screen.addPreference(top);

        bannerPreference = addSwitch(screen, "notification_banner_switch", R.string.banner_str,
                new SwitchCheckListener(this, 1));
        lockScreenPreference = addSwitch(screen, "notification_lockscreen_switch",
                R.string.notification_lock_screen_title, new SwitchCheckListener(this, 0));

        // Cleared first so a second build doesn't add the three labels again; the order must match
        // LockScreenSelection's indexes.
        choiceLabels.clear();
        choiceLabels.add(activity.getString(R.string.notification_lock_screen_show_content));
        choiceLabels.add(activity.getString(R.string.notification_lock_screen_not_display_content_all));
        choiceLabels.add(activity.getString(R.string.notification_lock_screen_hide_content_all));
        lockScreenContentPreference = new TextArrowPreference(activity);
        lockScreenContentPreference.setKey("notification_lockscreen_content");
        lockScreenContentPreference.setTitle(R.string.notification_lock_screen_title_content);
        lockScreenContentPreference.setOnPreferenceClickListener(preference -> {
            showChoiceDialog();
            return true;
        });
        screen.addPreference(lockScreenContentPreference);

        soundPreference = new TextArrowPreference(activity);
        soundPreference.setKey("notification_sound");
        soundPreference.setTitle(R.string.notification_ringtone);
        soundPreference.setOnPreferenceClickListener(preference -> {
            pickRingtone();
            return true;
        });
        screen.addPreference(soundPreference);

        vibratePreference = addSwitch(screen, "notification_vibrate_switch", R.string.notification_vibrate,
                (button, checked) -> {
                    if (packageInfo == null) {
                        return;
                    }
                    HwLog2.infoMaskedLazy(TAG, new NotificationLogSupplier(this, checked, packageInfo, 0));
                    packageInfo.setVibrateEnabled(checked);
                    if (channel != null) {
                        channel.enableVibration(checked);
                    }
                    saveConfig();
                    logEvent("7", checked ? "1" : "0");
                });
        priorityPreference = addSwitch(screen, "notification_priority_switch", R.string.notification_priority_title,
                (button, checked) -> {
                    if (packageInfo == null) {
                        return;
                    }
                    HwLog2.infoMaskedLazy(TAG, new NotificationLogSupplier(this, checked, packageInfo, 1));
                    // Only the config changes here; saveConfig copies bypassDnd to the channel
                    // through setBypassDnd.
                    packageInfo.bypassDnd = checked ? 1 : 0;
                    saveConfig();
                    logEvent("5", checked ? "1" : "0");
                });
        silentPreference = addSwitch(screen, "notification_silent_switch", R.string.notification_silent_title,
                (button, checked) -> onSilentChanged(checked));
    }

    private SwitchPreference addSwitch(PreferenceGroup group, String key, int titleRes,
            android.widget.CompoundButton.OnCheckedChangeListener listener) {
        SwitchPreference preference = new SwitchPreference(getActivity());
        preference.setKey(key);
        preference.setTitle(titleRes);
        // Not persistent, so the switch state lives only in the config and is set by refreshViews.
        preference.setPersistent(false);
        // The switch's new state goes to the listener; the preference then shows it.
        preference.setOnPreferenceChangeListener((changed, newValue) -> {
            // The listener gets no button, only the new state as a boolean.
            listener.onCheckedChanged(null, Boolean.TRUE.equals(newValue));
            // A switch waiting for a confirmation keeps its old state for now.
            boolean accept = !confirmPending;
            confirmPending = false;
            // Returning false keeps the old visual state while the silent dialog is open.
            return accept;
        });
        group.addPreference(preference);
        return preference;
    }

    private void bindTopPreference(Activity activity) {
        // Also false while topPreference is still null, before initPreference.
        if (!(topPreference instanceof NotificationPreference)) {
            return;
        }
        NotificationPreference top = (NotificationPreference) topPreference;
        PackageManager packageManager = activity.getPackageManager();
        top.packageName = packageName;
        top.activity = activity;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            top.appIcon = info.loadIcon(packageManager);
            top.appLabel = String.valueOf(info.loadLabel(packageManager));
            top.versionText = activity.getString(R.string.app_version_text,
                    packageManager.getPackageInfo(packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            top.appLabel = packageName;
        }
        top.channelName = channel == null ? null : String.valueOf(channel.getName());
        // A missing channel or an empty name shows the header as a single-channel app.
        top.singleChannel = TextUtils.isEmpty(top.channelName);
    }

    /**
     * The lock-screen content choice matters only with a secure lock screen.
     */
    public final boolean supportsContentPreference() {
        Activity activity = getActivity();
        // uid must be known first; with uid -1 the content row stays hidden.
        return activity != null && uid != -1 && NotificationBackend.isLockSecure(uid, activity);
    }

    /**
     * Stores the config, applies it to the channel and tells the other notification screens.
     */
    public final void saveConfig() {
        if (packageInfo == null) {
            return;
        }
        // Database first, then the channel, then the broadcast, so the other screens re-read a
        // stored config.
        dbAdapter.updateChannelCfg(packageInfo);
        if (channel != null) {
            // setBypassDnd runs before the channel update so that update carries the new priority
            // state.
            channel.setBypassDnd(packageInfo.canBypassDnd());
            backend.updateSingleChannelFromConfig(packageInfo, channel);
        }
        PhoneUtil.sendAppConfigChange(packageInfo.packageName, 1, packageInfo.channelId, true);
    }

    public final void logEvent(String key, String value) {
        // Stat keys used here: 4 lock-screen choice, 5 priority, 6 sound, 7 vibrate, 8 silent.
        HwLog2.infoLog(TAG, "stat key " + key + " value " + value + " pkg " + packageName);
    }

    /**
     * Reads the stored config again and shows it.
     */
    public final void refreshState() {
        if (packageName == null || uid == -1) {
            return;
        }
        HsmExecutor.EXECUTOR.execute(() -> {
            // The stored config is read again off the main thread; a null result leaves the screen
            // unchanged.
            NotificationCfgInfo cfg = dbAdapter.getOrCreateChannelCfg(packageName, uid, channelId, channel, false);
            Activity host = getActivity();
            if (host != null && cfg != null) {
                host.runOnUiThread(() -> {
                    packageInfo = cfg;
                    refreshViews();
                });
            }
        });
    }

    /**
     * Reads the channel again from the notification service.
     */
    public final void refreshChannelList() {
        if (packageName == null || uid == -1) {
            return;
        }
        // Runs on the calling thread; a null channel keeps the old one.
        NotificationChannel current = backend.getNotificationChannel(uid, packageName, channelId);
        if (current != null) {
            channel = current;
        }
    }

    public final void refreshSoundView() {
        if (soundPreference == null || packageInfo == null) {
            return;
        }
        Activity activity = getActivity();
        Uri sound = channel == null ? null : channel.getSound();
        String detail = "";
        // The detail stays empty unless sound is enabled, the channel has a sound and a ringtone
        // resolves for it.
        if (packageInfo.isSoundEnabled() && sound != null && activity != null) {
            android.media.Ringtone ringtone = RingtoneManager.getRingtone(activity, sound);
            detail = ringtone == null ? "" : ringtone.getTitle(activity);
        }
        soundPreference.setDetail(detail);
    }

    private void refreshViews() {
        if (!isInitialized() || packageInfo == null) {
            return;
        }
        bannerPreference.setChecked(packageInfo.isHeadsUpEnabled());
        lockScreenPreference.setChecked(packageInfo.isLockScreenEnabled());
        // For example, lock screen on but not secure hides the content row.
        boolean showContent = packageInfo.isLockScreenEnabled() && supportsContentPreference();
        if (showContent) {
            preferenceGroup.addPreference(lockScreenContentPreference);
            int index = selection.getSelectedIndex();
            // An index outside 0 to 2 shows an empty detail; index 2 shows the hide-content label.
            lockScreenContentPreference.setDetail(index >= 0 && index < choiceLabels.size() ? choiceLabels.get(index) : "");
        } else {
            preferenceGroup.removePreference(lockScreenContentPreference);
        }
        vibratePreference.setChecked(packageInfo.isVibrateEnabled());
        priorityPreference.setChecked(packageInfo.canBypassDnd());
        silentPreference.setChecked(packageInfo.isSilent());
        refreshSoundView();
    }

    private void showChoiceDialog() {
        Activity activity = getActivity();
        if (activity == null || packageInfo == null) {
            return;
        }
        // The adapter starts on the stored choice.
        ChoiceListAdapter adapter = new ChoiceListAdapter(this, activity, activity.getLayoutInflater(),
                selection.getSelectedIndex());
        adapter.setItems(choiceLabels);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.notification_lock_screen_title_content);
        // The dialog itself gets no click listener.
        builder.setAdapter(adapter, null);
        builder.setNegativeButton(R.string.cancel, null);
        choiceDialog = builder.create();
        choiceDialog.setCanceledOnTouchOutside(true);
        choiceDialog.show();
    }

    private void pickRingtone() {
        // Notification tones only, with a silent option, and the channel's current sound
        // preselected.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, channel == null ? null : channel.getSound());
        try {
            // Devices without a picker leave the sound unchanged.
            startActivityForResult(intent, REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException e) {
            HwLog2.warnLog(TAG, "pickRingtone: no ringtone picker");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result of this screen's own picker is applied.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || packageInfo == null) {
            return;
        }
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        HwLog2.infoMaskedLazy(TAG, new NotificationLogSupplier(uri, packageInfo.isVibrateEnabled(),
                packageInfo.vibratorType, 5));
        // Choosing silent returns no URI, which turns sound off.
        boolean enabled = uri != null;
        HwLog2.infoMaskedLazy(TAG, new NotificationLogSupplier(this, enabled, packageInfo, 3));
        packageInfo.setSoundEnabled(enabled);
        if (channel != null) {
            // The channel keeps its audio attributes and only its sound changes.
            channel.setSound(uri, channel.getAudioAttributes());
        }
        saveConfig();
        refreshSoundView();
        logEvent("6", enabled ? "1" : "0");
    }

    /**
     * Silent delivery asks first, unless the user chose not to be asked again.
     */
    private void onSilentChanged(boolean checked) {
        Activity activity = getActivity();
        // Turning silent off, having no activity, or the stored "do not ask again" choice applies
        // the change at once without a dialog.
        if (!checked || activity == null
                || SharedPreferencesUtils.getDefaultBoolean(activity, "do_not_show_silent_dialog")) {
            updateSwitch("notification_silent_switch", checked);
            return;
        }
        CheckBox notAgain = new CheckBox(activity);
        notAgain.setText(R.string.notification_silent_not_remind);
        notAgain.setOnCheckedChangeListener(new SilentDialogCheckListener(activity, 0));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_silent_title)
                .setMessage(R.string.notification_silent_dialog_message)
                .setView(notAgain)
                .setPositiveButton(android.R.string.ok,
                        new com.hihonor.harassmentinterception.ui.DialogClickListener(3, this))
                .setNegativeButton(R.string.cancel, new DialogClickListener(4))
                .show();
        // The switch stays off until the dialog's positive button turns it on.
        confirmPending = true;
    }

    /**
     * Sets the switch with this key and applies it. Only the silent switch has a stored state of
     * its own here.
     */
    public final void updateSwitch(String key, boolean checked) {
        // setChecked here doesn't trigger the change listener, so it doesn't loop back into
        // onSilentChanged.
        Preference preference = findPreference(key);
        if (preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked(checked);
        }
        // Other keys only move the switch; nothing is stored for them here.
        if ("notification_silent_switch".equals(key) && packageInfo != null) {
            packageInfo.silentMode = checked ? 1 : 0;
            saveConfig();
            logEvent("8", checked ? "1" : "0");
        }
    }
}
