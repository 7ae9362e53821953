/*
 * Shows and edits one app's notification settings: a main on/off switch, a card of the app's
 * notification channels with a summary for each, an optional more-settings entry that opens the
 * app's own notification-preferences activity, and an others card with badge and bubble switches.
 * onCreate reads the package from the fragment arguments and builds the fixed preferences.
 * onResume starts LoadChannelsTask, whose background pass fills shared fields and whose
 * onPostExecute rebuilds the screen through updateAllSwitchPreference. The shared lock keeps that
 * background pass apart from each rebuild. A settings observer, a broadcast receiver and the
 * switches either mark the data stale for the next onResume or reload at once.
 */
package app.notification.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.preference.PreferenceEx;
import com.hihonor.android.preference.TextArrowPreference;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.notificationmanager.ui.NotificationPreference;
import com.hihonor.notificationmanager.ui.NotificationSettingsActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.ui.NotificationBubbleSwitchPreference;
import com.hihonor.systemmanager.ui.NotificationTextArrowPreference;
import com.hihonor.systemmanager.ui.TextPreference;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.applist.AppConfigHelper;
import app.applist.IsolationHelper;
import app.applist.NotificationHelper;
import app.applist.SharedPreferencesUtils;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.ui.BlurUtils;
import app.brain.util.BrainUtils;
import app.dispatch.LazyMessage;
import app.feature2.ScreenUtilsKt;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.LauncherAppInfo;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.NotificationBackend;
import app.notification2.NotificationCfgInfo;
import app.notification2.PhoneUtil;
import app.stat.StatParams;
import stat.client.NorleLor;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * notification setting view
 */
public final class NotificationAllChannelSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    /**
     * Used as the default when reading the lock-screen secure setting, and as the first argument
     * to the more-settings click handler.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * Held by LoadChannelsTask while it fills channelList, appInfo, iconBadgeConfig, appIntent and
     * the badge flags, and by each call to updateAllSwitchPreference, so the UI never reads those
     * fields half written.
     */
    public final Object lock = new Object();

    /**
     * Set in onCreateView from the preference view. It stays null when no activity was attached
     * then, and onViewCreated checks for that before styling.
     */
    public ListView listView;

    /**
     * This and the other preference fields are looked up by key in onCreate. Each stays null when
     * its key is missing or has another type, and the methods below check for that before use.
     */
    public SwitchPreference mainSwitchPreference = null;

    public PreferenceCategory moreSettingCategory = null;

    /**
     * Holds the channel rows, which updateAllSwitchPreference attaches and detaches in slices.
     */
    public PreferenceCategory allChannelCategory = null;

    /**
     * Attached to allChannelCategory only while the loaded channel list is empty.
     */
    public Preference noChannelPreference = null;

    public PreferenceCategory othersCategory = null;

    public SwitchPreference iconBadgePreference = null;

    public NotificationBubbleSwitchPreference bubblePreference = null;

    public TextPreference bubbleSummaryPreference = null;

    /**
     * updateMainSwitch sets its summary only for type 5 apps whose notifications are on and not
     * forbidden.
     */
    public Preference unclosedSummaryPreference = null;

    @NonNull
    public final NotificationBackend channelManager = NotificationBackend.InstanceHolder.INSTANCE;

    @NonNull
    public final NotificationDbAdapter databaseAdapter = NotificationDbAdapter.InstanceHolder.INSTANCE;

    /**
     * Channel id from the arguments. The matching row animates on its next bind, and
     * updateAllSwitchPreference then clears this to empty so the animation plays once.
     */
    public String selectedChannelId;

    /**
     * The running load, or null. loadData cancels it before starting a new one, and onPostExecute
     * clears it.
     */
    public LoadChannelsTask loadTask = null;

    /**
     * Optional. It gets onStart when a load begins and onFinish after the screen has been rebuilt.
     */
    public StartFinishCallback loadListener;

    /**
     * Replaced wholesale by each background load and sorted by label in place on each rebuild.
     * Entry i maps to the row at preferenceList index 2i.
     */
    @NonNull
    public final ArrayList<NotificationCfgInfo> channelList = new ArrayList<NotificationCfgInfo>();

    /**
     * Built from the arguments in prepareStartParamsAndAction. Most methods use it without a null
     * check, so they depend on onCreate having gotten past that step.
     */
    public NotificationAllCfgInfo appInfo = null;

    /**
     * Result of findNotificationIntent. The more-settings card is created only while this is
     * non-null.
     */
    public Intent appIntent;

    /**
     * Only grows, and always in pairs: a channel row at each even index followed by its split
     * line. size()/2 is therefore the number of rows built, and onCreate builds eight pairs up
     * front.
     */
    @NonNull
    public final ArrayList<Preference> preferenceList = new ArrayList<Preference>();

    /**
     * Number of channel rows currently attached to allChannelCategory. It is compared with the new
     * count to find which slice to attach or detach.
     */
    public int channelCount = 0;

    /**
     * Global badge state from the database. When it is true, the badge switch is shown and
     * hasOtherChannels is left as it was.
     */
    public boolean enableOthers;

    /**
     * True when the unread-state table has an entry for this package. The scan is skipped for
     * managed-profile uids.
     */
    public boolean hasOtherChannels;

    /**
     * Starts true so the first onResume loads. The foreground broadcast sets it again to defer a
     * reload to the next onResume.
     */
    public boolean needReload = true;

    /**
     * Set when a loaded row matches selectedChannelId, which forces one more reload on the next
     * onResume.
     */
    public boolean channelFound = false;

    /**
     * Badge state for this app. It is seeded in prepareStartParamsAndAction, replaced by each
     * load, and updated by the badge switch before being written to the database.
     */
    public LauncherAppInfo iconBadgeConfig = null;

    /**
     * Runs on the main looper. A change to the bubble secure setting only raises the
     * shared-preferences flag, and onResume then reloads.
     */
    public ContentObserver bubblesObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            SharedPreferencesUtils.setDefaultValue(getActivity(),
                    "NotificationAllChannelCfgChangeFlag", Boolean.TRUE);
        }
    };

    /**
     * 字符串比较器，用于分组信息，分组名称排序
     */
    public static final class ChannelTitleComparator implements Comparator {
        /**
         * Compares NotificationCfgInfo labels with the default-locale Collator. String.valueOf
         * turns a null label into the text "null", so such a channel sorts as that word.
         */
        @Override
        public final int compare(Object first, Object second) {
            NotificationCfgInfo left = (NotificationCfgInfo) first;
            NotificationCfgInfo right = (NotificationCfgInfo) second;
            int ret;
            if (left == null || right == null) {
                ret = Collator.getInstance().compare(left, right);
            } else {
                ret = Collator.getInstance().compare(
                        String.valueOf(left.label), String.valueOf(right.label));
            }
            return ret;
        }
    }

    /**
     * Returns an explicit intent for the package's activity in the notification-preferences
     * category. It returns null when there is no activity, no PackageManager, an empty name or no
     * match. With several accepted matches, the loop keeps the last one.
     */
    public final Intent findNotificationIntent(String packageName) {
        Activity activity = getActivity();
        PackageManager pm = null;
        if (activity != null) {
            pm = activity.getPackageManager();
        }
        Intent intent = null;
        if (pm != null) {
            if (!TextUtils.isEmpty(packageName)) {
                Intent intentNotiC = new Intent(Intent.ACTION_MAIN);
                intentNotiC.addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES);
                List<ResolveInfo> infos = pm.queryIntentActivities(intentNotiC, 0);
                for (ResolveInfo info : infos) {
                    ActivityInfo activityInfo = info.activityInfo;
                    // 排除多用户应用
                    if (packageName.equals(activityInfo.packageName)) {
                        // Skips a match whose uid maps to a different user id than this process,
                        // so only the current user's copy of the app is used.
                        if (UserHandleEx.getUserId(activityInfo.applicationInfo.uid)
                                != UserHandleEx.getUserId(android.os.Process.myUid())) {
                            continue;
                        }
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES);
                        intent.setClassName(activityInfo.packageName, activityInfo.name);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Gets a width from the column system using the window's width attribute, the display height
     * and the density, then applies it to the list. listView must already have been set by
     * onCreateView.
     */
    public final void updateColumnWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext());
        hwColumnSystem.setColumnType(15);
        int width = hwColumnSystem.updateConfigation(getContext(), this.getActivity().getWindow().getAttributes().width,
                dm.heightPixels, dm.density);
        // 根据策略设置列表外边距
        this.listView.getLayoutParams().width = width;
    }

    /**
     * Recomputes the list width, because the window size can change with the configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumnWidth();
    }

    /**
     * Applies the app's classification to the main switch and returns whether notifications count
     * as on. That result decides whether the channel, more-settings and others cards are shown.
     * The switch is also added to the screen here. False is returned when the switch is missing or
     * the type is unknown.
     */
    public final boolean updateMainSwitch() {
        SwitchPreference preference = mainSwitchPreference;
        if (preference == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment", "initMainNotification: mMainNotifiSwitchPref "
                    + "is null");
            return false;
        }
        getPreferenceScreen().addPreference(mainSwitchPreference);
        AppConfigHelper appConfigHelper = AppConfigHelper.AppConfigHolder.INSTANCE;
        appConfigHelper.initCustomConfig();
        //包名类型
        int type = appConfigHelper.classifyApp(appInfo.packageName);

        // Types 0, 1 and 4 force the switch on; types 2 and 3 force it off; all of them lock it.
        // Type 3 also shows the malicious-app tip. Only type 5 follows the app's real state.
        boolean enable = false;
        switch (type) {
            case 0:
            case 1:
            case 4:
                enable = true;
                preference.setChecked(enable);
                preference.setEnabled(false);
                preference.setSummary(null);
                break;
            case 2:
                enable = false;
                preference.setChecked(enable);
                preference.setEnabled(false);
                preference.setSummary(null);
                break;
            case 3:
                enable = false;
                preference.setChecked(enable);
                preference.setEnabled(false);
                preference.setSummary(R.string.malicious_app_notification_tip);
                break;
            case 5:
                boolean isForbidden = NotificationHelper.isNotificationForbidden(appInfo.uid,
                        appInfo.packageName);
                boolean hasPostNotifyPermission = NotificationHelper.hasPostNotificationPermission(
                        appInfo.packageName);
                // An app that is not forbidden and holds the post permission is reported as on
                // without asking the backend, which matches LoadChannelsTask turning such apps on.
                // Example: not forbidden and with the permission gives true, while forbidden gives
                // whatever the backend reports.
                if (isForbidden || !hasPostNotifyPermission) {
                    enable = channelManager.areNotificationsEnabled(appInfo.uid,
                            appInfo.packageName);
                } else {
                    enable = true;
                }
                preference.setChecked(enable);
                // The user can toggle the switch only while the app is forbidden; otherwise the
                // switch only displays the state.
                preference.setEnabled(isForbidden);
                preference.setSummary(null);
                // The unclosed-notification note depends on the package. One fixed package gets
                // the upgrade text. Apps with a launcher activity get the icon text when lock
                // notification simplification is on. Every other app gets the no-icon text.
                if (!isForbidden && enable) {
                    if (appInfo.packageName.equals("com.hihonor.ouc")) {
                        unclosedSummaryPreference.setSummary(getString(
                                R.string.upgrade_unclosed_notification_summary));
                    } else {
                        if (IsolationHelper.isLockNotiSimplify() && NotificationHelper.hasLauncherActivity(
                                UserHandleEx.getUserId(appInfo.uid), appInfo.packageName)) {
                            unclosedSummaryPreference.setSummary(getString(
                                    R.string.has_icon_unclosed_notification_summary));
                        } else {
                            unclosedSummaryPreference.setSummary(getString(
                                    R.string.no_icon_unclosed_notification_summary));
                        }
                    }
                }
                break;
            default:
                HwLog2.warnLog("NotificationAllChannelSettingsFragment", "unexpected type");
                return false;
        }
        return enable;
    }

    /**
     * Starts a fresh background load. A running load is cancelled first so it does not rebuild the
     * screen, and the listener hears onStart before the new task begins.
     */
    public final void loadData() {
        if (this.loadTask != null) {
            loadTask.cancel(false);
        }
        if (this.loadListener != null) {
            loadListener.onStart();
        }
        loadTask = new LoadChannelsTask(this);
        // On the thread pool, a new load can start while a cancelled one is still finishing; the
        // lock keeps their field writes from interleaving.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Opens the per-channel settings screen with the package and channel id as extras. It is
     * started as the user id derived from uid. Nothing is launched when no activity is attached.
     */
    public final void startChannelSettingActivity(int uid, String pkg, String channel) {
        Intent intent = new Intent();
        if (IsolationHelper.isCalendarClockChannel(pkg, channel)) {
            // Records a statistics event for the calendar clock channel before launching.
            NorleLor.statSingle(313);
        }
        intent.putExtra("packageName", pkg);
        intent.putExtra("channelid", channel);
        final Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "startActivityNotificationSettingActivity: activity is null");
            return;
        }
        intent.setClass(activity, NotificationSettingsActivity.class);
        int appUserId = UserHandleEx.getUserId(uid);
        UserHandle userHandle = UserHandleEx.getUserHandle(appUserId);
        ContextEx.startActivityAsUser(activity, intent, null, userHandle);
    }

    /**
     * Rebuilds the channel card from channelList. It builds any missing row pairs, sorts, fills
     * titles, summaries and click handlers, and attaches or detaches the changed slice. It then
     * refreshes the switches and the other cards. Callers hold lock.
     */
    public final void updateAllSwitchPreference() {
        if (allChannelCategory == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment", "updateAllSwitchPreference: "
                    + "mAllChannelSwitchCategory is null");
            return;
        }
        int count = channelList.size();
        // Rows built so far, since preferenceList holds one row and one split line per channel.
        int oldCount = preferenceList.size() / 2;
        PreferenceCategory group = allChannelCategory;
        Preference noChannel = noChannelPreference;
        if (0 == count) {
            group.addPreference(noChannel);
        } else {
            group.removePreference(noChannel);
        }
        // A lone channel row gets card type 0. The grow branch below sets type 1 on row 0 when
        // going from no rows to several.
        if (1 == count) {
            PreferenceEx.setCardType(preferenceList.get(0), 0);
        }
        // Zero or a negative value adds nothing, so rows are only ever added. Example: with 8
        // built and 11 loaded, 3 pairs are added.
        int diffChannelCount = count - oldCount;
        //往preferenceList添加相应个数的NotificationTextArrowPreference对象和对应分割线样式
        addChannelPreferences(diffChannelCount);
        //按通道名称排序
        channelList.sort(new ChannelTitleComparator());
        //给Preference赋值
        for (int i = 0; i < channelList.size(); i++) {
            // The row for channel i sits at index 2i, and its split line at 2i+1.
            Preference temp = preferenceList.get(i * 2);
            if (temp instanceof NotificationTextArrowPreference && null != channelList.get(i)) {
                NotificationTextArrowPreference preference = (NotificationTextArrowPreference) temp;
                NotificationCfgInfo cfg = channelList.get(i);
                preference.setTitle(cfg.label);
                String summaryContent = "";
                // A calendar clock channel shows only the ringtone text, and only when sound is on
                // and the channel has a non-empty sound URI. Otherwise its summary is empty.
                if (IsolationHelper.isCalendarClockChannel(cfg.packageName, cfg.channelId)) {
                    NotificationChannel channel =
                            channelManager.getNotificationChannel(cfg.getUid(),
                                    cfg.getPackageName(), cfg.getChannelId());
                    if (channel != null) {
                        Uri uri = channel.getSound();
                        boolean isUriEmpty = true;
                        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                            isUriEmpty = false;
                        }
                        if (cfg.isSoundEnabled() && !isUriEmpty) {
                            summaryContent = getString(R.string.notification_ringtone);
                        }
                    }
                } else {
                    // Precedence: blocked beats silent, and only an enabled, non-silent channel
                    // lists its features.
                    if (!cfg.isNotificationEnabled()) {
                        summaryContent = getString(R.string.notification_manager_forbid_notification);
                    } else if (cfg.isSilent()) {
                        summaryContent = getString(R.string.notification_channel_summary_silent);
                    } else {
                        ArrayList<String> content = new ArrayList<String>();
                        if (cfg.isHeadsUpEnabled()) {
                            content.add(getString(R.string.banner_str));
                        }
                        // The lock-screen label needs both the per-user secure setting (non-zero
                        // is on, with a default of 0) and the channel's own lock-screen flag.
                        int userId = ContextEx.getUserId(getContext());
                        boolean lockScreen = SettingsEx.Secure.getIntForUser(getContext().getContentResolver(),
                                "lock_screen_show_notifications", DEFAULT_INT, userId) != 0;
                        if (lockScreen && cfg.isLockScreenEnabled()) {
                            content.add(getString(R.string.lock_screen_str));
                        }
                        // The sound, vibration and join steps below run only when the backend
                        // returns the channel. Without it, the summary stays empty even if banner
                        // or lock-screen labels were collected.
                        NotificationChannel channel =
                                channelManager.getNotificationChannel(cfg.getUid(),
                                        cfg.getPackageName(), cfg.getChannelId());
                        if (channel != null) {
                            Uri uri = channel.getSound();
                            // 缓存声音往往与getDefaultUri获取声音一致，缓存情况则取返回缓存资源
                            boolean isThemeSound = IsolationHelper.isThemeVibrateSupported()
                                    && Objects.equals(uri, RingtoneManager.getDefaultUri(
                                            IsolationHelper.isCalendarClockChannel(cfg.packageName, cfg.channelId)
                                                    ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION)
                            );
                            // With theme vibration support, a channel still on the default sound
                            // URI is resolved to the actual default ringtone before the empty
                            // test.
                            if (isThemeSound) {
                                uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
                                        IsolationHelper.isCalendarClockChannel(cfg.packageName, cfg.channelId)
                                                ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION);
                            }
                            boolean isUriEmpty = true;
                            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                                isUriEmpty = false;
                            }
                            if (cfg.isSoundEnabled() && !isUriEmpty) {
                                content.add(getString(R.string.notification_ringtone));
                            }
                            // Vibration is listed only when theme vibration support is off.
                            if (!IsolationHelper.isThemeVibrateSupported() && cfg.isVibrateEnabled()) {
                                content.add(getString(R.string.notification_vibrate));
                            }
                            // Labels are joined with the two-, three- or four-part format strings.
                            // A single label is used as is, and no label gives an empty summary.
                            // Example: banner plus ringtone uses notification_details2 with those
                            // two strings.
                            switch (content.size()) {
                                case 1:
                                    summaryContent = content.get(0);
                                    break;
                                case 2:
                                    summaryContent = getString(R.string.notification_details2, content.get(0),
                                            content.get(1));
                                    break;
                                case 3:
                                    summaryContent = getString(R.string.notification_details3, content.get(0),
                                            content.get(1), content.get(2));
                                    break;
                                case 4:
                                    summaryContent = getString(R.string.notification_details4, content.get(0),
                                            content.get(1), content.get(2), content.get(3));
                                    break;
                                default:
                                    summaryContent = "";
                                    break;
                            }
                        }
                    }
                }
                // Rows are reused across rebuilds, so the summary and detail are reset here each
                // time.
                preference.setSummaryContent(summaryContent);
                preference.clearDetail();

                // Only the row for the requested channel animates. channelFound makes the next
                // onResume reload once more.
                preference.setAnimateOnBind(Objects.equals(cfg.getChannelId(), selectedChannelId));
                if (Objects.equals(cfg.getChannelId(), selectedChannelId)) {
                    channelFound = true;
                }

                // The handler gets this fragment and the channel config. It is replaced on every
                // rebuild, because sorting can move a channel to a different row.
                preference.setOnPreferenceClickListener(new PreferenceClickListener(this, cfg, 0));
            }
        }
        //刷新页面,置空选中状态
        selectedChannelId = "";
        // Only the slice between the old and new channel counts is added or removed; rows below
        // the smaller count stay attached. The range stops one short of the last split line, so
        // the last row has no line under it. Example: going from 0 to 3 channels attaches indices
        // 0 to 4, which is three rows and two lines. Going from 5 to 2 detaches indices 3 to 8.
        int channelHead = Math.max(Math.min(count, channelCount) * 2 - 1, 0);
        // Example of growing from 1 to 3 channels: the start is 1 and the end is 5. Indices 1 to 4
        // are attached: the line under row 0, rows 1 and 2, and the line between them.
        int channelEnd = Math.max(count, channelCount) * 2 - 1;
        int size = count - channelCount;
        if (size > 0) {
            // Going from no rows to several switches row 0 to card type 1.
            if (count > 1 && 0 == channelCount) {
                PreferenceEx.setCardType(preferenceList.get(0), 1);
            }
            //list有新增通道
            for (int i = channelHead; i < channelEnd; i++) {
                allChannelCategory.addPreference(preferenceList.get(i));
            }
        } else if (size < 0) {
            for (int i = channelHead; i < channelEnd; i++) {
                allChannelCategory.removePreference(preferenceList.get(i));
            }
        } else {
            HwLog2.infoLog("NotificationAllChannelSettingsFragment", "channel count is not change");
        }
        // Recorded after the slice update, so the next rebuild diffs against what is now attached.
        channelCount = count;

        // The switch and card refresh runs only when both the badge and bubble switches exist.
        // When updateMainSwitch reports off, the channel, more-settings and others cards are
        // removed from the screen.
        if (iconBadgePreference != null && bubblePreference != null) {
            if (iconBadgeConfig != null) {
                iconBadgePreference.setChecked(iconBadgeConfig.checked);
            } else {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                        "updateOtherSwitchPreference: mIconBadgeCfg is null");
            }
            bubblePreference.setChecked(NotificationBackend.canBubble(appInfo.uid, appInfo.packageName));
            PreferenceScreen mainScreen = getPreferenceScreen();
            if (mainScreen != null) {
                // When notifications count as on, the cards are attached again. The more-settings
                // card is created on first need, which requires appIntent from a completed load.
                if (updateMainSwitch()) {
                    mainScreen.addPreference(allChannelCategory);
                    if (null != moreSettingCategory) {
                        mainScreen.addPreference(moreSettingCategory);
                    } else {
                        initMoreSettingPreference();
                    }
                    updateOthersCategoryPreference();
                } else {
                    mainScreen.removePreference(allChannelCategory);
                    if (null != moreSettingCategory) {
                        mainScreen.removePreference(moreSettingCategory);
                    }
                    mainScreen.removePreference(othersCategory);
                }
            }
        }
    }

    /**
     * Appends that many row and split-line pairs to preferenceList without attaching them; zero or
     * a negative value does nothing. The key counter starts from zero on each call.
     */
    public final void addChannelPreferences(int diffChannelCount) {
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "initPreferenceList: activity is null");
            return;
        }
        for (int i = 0; i < diffChannelCount; i++) {
            NotificationTextArrowPreference preference = new NotificationTextArrowPreference(activity);
            preference.setKey("notification_channel--" + i);
            Preference splitPreference = new Preference(activity);
            splitPreference.setLayoutResource(R.layout.preference_split_line_magic);
            preferenceList.add(preference);
            preferenceList.add(splitPreference);
        }
    }

    /**
     * Adds or removes the others card and then each of its rows. Both steps run on every call, so
     * the card always follows the latest load and the current bubble setting.
     */
    private void updateOthersCategoryPreference() {
        if (othersCategory == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "updateOthersCategoryPreference: mOthersCategory is null");
            return;
        }
        // The others category stays while either the badge switch or the bubble pair must be
        // shown. Bubbles need the secure bubble setting equal to 1 and device support, and they
        // are hidden when there is no context.
        boolean showOthersCategory = enableOthers || hasOtherChannels;
        boolean showBubbleCategory = false;
        Context context = getContext();
        if (context == null) {
            HwLog2.warnLog("NotificaitonManagerHelper", "context is null");
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            boolean bubblesEnabled = Settings.Secure.getInt(contentResolver, "notification_bubbles", 0) == 1;
            boolean bubblesSupported = NotificationBackend.isFrameworkBubbleSupported();
            if (bubblesEnabled && bubblesSupported) {
                showBubbleCategory = true;
            }
        }
        if (!showOthersCategory && !showBubbleCategory) {
            getPreferenceScreen().removePreference(othersCategory);
        } else {
            getPreferenceScreen().addPreference(othersCategory);
        }
        PreferenceCategory category = othersCategory;
        SwitchPreference preference = iconBadgePreference;
        if (showOthersCategory) {
            category.addPreference(preference);
        } else {
            category.removePreference(preference);
        }
        if (showBubbleCategory) {
            NotificationBubbleSwitchPreference bubblePreference = this.bubblePreference;
            if (bubblePreference != null) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = activity.getIntent();
                    if (intent != null) {
                        // When the screen was opened with bubbleFlag equal to bubble_flag, the
                        // bubble switch's animationPlayed flag is set.
                        String bubbleFlag = intent.getStringExtra("bubbleFlag");
                        if (bubbleFlag != null && bubbleFlag.equals("bubble_flag")) {
                            bubblePreference.animationPlayed = true;
                        }
                    } else {
                        HwLog2.warnLog("NotificationAllChannelSettingsFragment", "jump intent is null!");
                    }
                }
            }
            othersCategory.addPreference(this.bubblePreference);
            othersCategory.addPreference(bubbleSummaryPreference);
        } else {
            othersCategory.removePreference(this.bubblePreference);
            othersCategory.removePreference(bubbleSummaryPreference);
        }
    }

    /**
     * Creates the more-settings card once, holding a single arrow row whose click handler gets
     * this fragment. It requires the main switch on, no existing card and a non-null appIntent;
     * otherwise it only logs.
     */
    private void initMoreSettingPreference() {
        final Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "initMoreSettingPreference: activity is null");
            return;
        }
        // Calls updateMainSwitch again, which reapplies the switch state and re-adds the switch to
        // the screen.
        if (updateMainSwitch() && moreSettingCategory == null && appIntent != null) {
            moreSettingCategory = new PreferenceCategory(activity);
            moreSettingCategory.setLayoutResource(R.layout.preference_separate_card);
            moreSettingCategory.setTitle("");
            PreferenceEx.setCardType(moreSettingCategory, 4);
            moreSettingCategory.setOrder(102);
            TextArrowPreference moreSetting = new TextArrowPreference(activity);
            moreSetting.setKey("more_setting");
            moreSetting.setTitle(com.hihonor.systemmanager.R.string.notification_more_setting);
            PreferenceEx.setCardType(moreSetting, 0);
            moreSetting.setOnPreferenceClickListener(new PreferenceClickHandler(DEFAULT_INT, this));
            PreferenceEx.setPreferenceId(moreSetting,
                    R.id.systemmanager_pref_notification_channel_more_settings);
            getPreferenceScreen().addPreference(moreSettingCategory);
            moreSettingCategory.addPreference(moreSetting);
        } else {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "initMoreSettingPreference: Checked is false or mMoreSettingCategory != null");
        }
    }

    /**
     * Registers the config-change broadcast and the bubble-setting observer first, then validates
     * the arguments. If that fails, it finishes the activity before any preference is inflated.
     * onDestroy unregisters both while an activity is attached.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        //动态注册广播
        if (activity != null) {
            // Listens for the foreground and background app-config change actions that
            // configChangeReceiver handles.
            BroadcastController.Holder.INSTANCE.registerActions(activity,
                    new String[] {
                            "app_cfg_info_change_background_intent",
                            "app_cfg_info_change_intent"
                    }, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE",
                    configChangeReceiver, 4);
            ContentResolver contentResolver = activity.getContentResolver();
            if (contentResolver == null) {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                        "registerObserver: contentResolver is null");
            } else {
                contentResolver.registerContentObserver(Settings.Secure.getUriFor(
                        "notification_bubbles"), false, bubblesObserver);
            }
        }
        if (!prepareStartParamsAndAction()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Inflating has to wait until appInfo exists, because the bubble summary and the top
        // header below read it.
        addPreferencesFromResource(R.xml.notification_allchannel_style_settings);

        // Each lookup checks the type, so a missing or retyped key leaves its field null instead
        // of throwing. The switches report their changes to onPreferenceChange.
        Preference preference = findPreference("notification_main_switch");
        if (preference instanceof SwitchPreference) {
            this.mainSwitchPreference = (SwitchPreference) preference;
            this.mainSwitchPreference.setOnPreferenceChangeListener(this);
        }
        preference = findPreference("key_all_channel_switch");
        if (preference instanceof PreferenceCategory) {
            this.allChannelCategory = (PreferenceCategory) preference;
        }
        this.noChannelPreference = findPreference("key_notification_no_channel");

        preference = findPreference("key_all_notification_others_category");
        if (preference instanceof PreferenceCategory) {
            this.othersCategory = (PreferenceCategory) preference;
        }
        preference = findPreference("notification_icon_corner");
        if (preference instanceof SwitchPreference) {
            iconBadgePreference = (SwitchPreference) preference;
            iconBadgePreference.setOnPreferenceChangeListener(this);
        }
        preference = findPreference("notification_bubble");
        if (preference instanceof NotificationBubbleSwitchPreference) {
            bubblePreference = (NotificationBubbleSwitchPreference) preference;
            bubblePreference.setOnPreferenceChangeListener(this);
        }
        preference = findPreference("notification_bubble_summary");
        if (preference instanceof TextPreference) {
            bubbleSummaryPreference = (TextPreference) preference;
            bubbleSummaryPreference.setText(getString(R.string.notification_bubble_summary, appInfo.label));
        }

        unclosedSummaryPreference = findPreference("unclosed_notification_summary");
        Preference notificationPreference = findPreference("notification_channel_top");
        if (notificationPreference instanceof NotificationPreference) {
            NotificationPreference notifyPreference = (NotificationPreference) notificationPreference;
            AppInfo2 pkgInfo = AppInfoHelper.getInstance().getAppInfo(appInfo.packageName);
            Activity activityTmp = getActivity();
            if (pkgInfo == null || activityTmp == null) {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment", "initAllChannelTop: init false");
            } else {
                notifyPreference.bindAppInfo(pkgInfo, activityTmp, "");
            }
        }
        // The channel card is attached up front, and eight row pairs are prebuilt, so a first load
        // of up to eight channels builds no new rows.
        getPreferenceScreen().addPreference(allChannelCategory);
        addChannelPreferences(8);
    }

    /**
     * Reads packageName and the optional channelid from the fragment arguments. It returns true
     * only when the package resolves to app info. Each failure logs and shows the app-not-found
     * toast.
     */
    private boolean prepareStartParamsAndAction() {
        boolean needStartAct = false;
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.errorLog("NotificationAllChannelSettingsFragment", "activity is null");
        } else {
            Bundle intent = getArguments();
            if (intent == null) {
                HwLog2.errorLog("NotificationAllChannelSettingsFragment", "prepareStartParamsAndAction: bundle is null");
                Toast.makeText(activity,
                        com.hihonor.systemmanager.R.string.app_not_found_dlg_text,
                        Toast.LENGTH_SHORT).show();
            } else {
                String pkgName = intent.getString("packageName");
                if (pkgName == null) {
                    HwLog2.errorLog("NotificationAllChannelSettingsFragment",
                            "prepareStartParamsAndAction: packageName is null");
                    Toast.makeText(activity, com.hihonor.systemmanager.R.string.app_not_found_dlg_text,
                            Toast.LENGTH_SHORT).show();
                } else {
                    AppInfo2 pkgInfo = AppInfoHelper.getInstance().getAppInfo(pkgName);
                    if (pkgInfo != null) {
                        selectedChannelId = intent.getString("channelid", "");
                        appInfo = new NotificationAllCfgInfo(pkgInfo, new HashMap<>());
                        // The badge config starts from package and uid only, and each load
                        // replaces it.
                        iconBadgeConfig = new LauncherAppInfo(appInfo.packageName, appInfo.uid);
                        needStartAct = true;
                    } else {
                        HwLog2.errorLog("NotificationAllChannelSettingsFragment",
                                "prepareStartParamsAndAction: pkgInfo is null");
                        Toast.makeText(activity,
                                com.hihonor.systemmanager.R.string.app_not_found_dlg_text,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return needStartAct;
    }

    /**
     * Wraps the preference list view in the blur layout, installs its toolbar as the action bar
     * with an up arrow, and links the list to the blur pattern for padding. Without an activity,
     * the plain view is returned and listView stays null.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final Activity activity = getActivity();
        if (activity == null) {
            return view;
        }
        View root = inflater.inflate(R.layout.hn_blurbasepattern_default_layout_phone, null);
        HnBlurBasePattern hnBlurBasePattern = root.findViewById(R.id.hn_blur_pattern);
        hnBlurBasePattern.setContentView(view);
        HwToolbar toolbar = root.findViewById(R.id.hn_blur_toolbar);
        listView = view.findViewById(android.R.id.list);
        activity.setActionBar(toolbar);
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        if (null != toolbar) {
            Drawable drawable = toolbar.getBackground();
            hnBlurBasePattern.setBlurCallBack(new BlurUtils.BlurCallback(toolbar, drawable));
        }
        hnBlurBasePattern.setPaddingForView(listView);
        HnPatternHelper.bindListView(listView, hnBlurBasePattern);

        return root;
    }

    /**
     * Cancels any running load, unregisters the observer and the broadcast receiver while an
     * activity is still attached, and calls super last.
     */
    @Override
    public final void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
        Context context = getActivity();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                        "unRegisterObserver: contentResolver is null");
            } else {
                contentResolver.unregisterContentObserver(bubblesObserver);
            }
            BroadcastController.Holder.INSTANCE.unregister(configChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Handles the main, badge and bubble switches, then sends one statistics event with the
     * package, a key code and 1 or 0. It returns true in every case, so the new switch state is
     * always kept.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "onPreferenceChange: preference is null");
            return true;
        }
        String key = preference.getKey();
        if (!(newValue instanceof Boolean)) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                    "onPreferenceChange newValue is not a Boolean, key=" + key);
            return true;
        }
        boolean checked = (Boolean) newValue;

        HwLog2.infoLog("NotificationAllChannelSettingsFragment", "onPreferenceChange key=" + key
                + ", newValue=" + newValue);

        String statKey = "";
        String statValue = "0";
        // The backend is written first and the rebuild then runs under the lock, because the
        // rebuild reads appInfo and may show or hide whole cards.
        if ("notification_main_switch".equals(key)) {
            appInfo.enabled = checked;
            channelManager.setNotificationsEnabled(appInfo.uid,
                    appInfo.packageName, checked);
            synchronized (lock) {
                updateAllSwitchPreference();
            }
            statKey = "0";
            PhoneUtil.sendAppConfigChange(appInfo.packageName, 1, null, true);
        } else if ("notification_icon_corner".equals(key)) {
            statKey = "8";
            if (null != iconBadgeConfig) {
                iconBadgeConfig.checked = checked;
            } else {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                        "onPreferenceChange: mIconBadgeCfg is null");
            }
            // The badge row is written together with the current global badge state.
            databaseAdapter.setIconBadge(iconBadgeConfig, enableOthers);
            PhoneUtil.sendAppConfigChange(appInfo.packageName, 8, "notificationchangeallchannel", false);
        } else if ("notification_bubble".equals(key)) {
            statKey = "9";
            NotificationBackend.setAllowBubbles(appInfo.uid, appInfo.packageName, checked);
            PhoneUtil.sendAppConfigChange(appInfo.packageName, 8, "notificationchangeallchannel", false);
        } else {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment", "Invalid key");
        }
        // Example: unchecking gives VAL 0 and checking gives 1. An unknown key still reports, with
        // an empty KEY.
        statValue = checked ? "1" : statValue;
        String params = StatParams.constructParams("PKG", appInfo.packageName, "KEY", statKey,
                "VAL", statValue);
        NorleLor.statEventValues(43, params);
        return true;
    }

    /**
     * True only when PackageManager knows the package. Otherwise it logs which step failed and
     * returns false.
     */
    private boolean findPackageInfo(String pkgName) {
        String msg;
        if (TextUtils.isEmpty(pkgName)) {
            msg = "findPackageInfo: pkgName is null";
        } else {
            Activity activity = getActivity();
            if (activity == null) {
                msg = "findPackageInfo: activity is null";
            } else {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager == null) {
                    msg = "findPackageInfo: packageManager is null";
                } else {
                    msg = "findPackageInfo pkg not found";
                    try {
                        return packageManager.getPackageInfo(pkgName, 0) != null;
                    } catch (PackageManager.NameNotFoundException e) {
                        // 未找到应用，记录日志
                    }
                }
            }
        }
        HwLog2.warnLog("NotificationAllChannelSettingsFragment", msg);
        return false;
    }

    /**
     * Closes the screen when the package can no longer be found. Otherwise it reloads on the first
     * resume, when the change flag is set, or after a selected channel was shown.
     */
    @Override
    public final void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog("NotificationAllChannelSettingsFragment", "onResume: activity is null");
            return;
        }
        boolean findPkgInfo = false;
        if (appInfo != null) {
            findPkgInfo = findPackageInfo(appInfo.packageName);
        }
        if (!findPkgInfo) {
            HwLog2.infoLog("NotificationAllChannelSettingsFragment", "onResume packageInfo is null");
            Activity act = getActivity();
            if (act != null) {
                act.finish();
            }
            return;
        }
        final boolean needCfgUpdate = SharedPreferencesUtils.getDefaultBoolean(activity,
                "NotificationAllChannelCfgChangeFlag");
        if (needReload || needCfgUpdate || channelFound) {
            // The flag is cleared before loading, so a change that arrives during the load sets it
            // again for the next resume.
            SharedPreferencesUtils.setDefaultValue(activity, "NotificationAllChannelCfgChangeFlag", Boolean.FALSE);
            loadData();
            needReload = false;
            channelFound = false;
        }
    }

    /**
     * Styles the list with transparent overscroll, single-target touch dispatch, no divider,
     * centering, and a footer spacer of the fixed bottom height that accessibility skips. It then
     * sets the column width.
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listView != null) {
            listView.setOverscrollFooter(getResources().getDrawable(R.color.transparent));
            listView.setOverscrollHeader(getResources().getDrawable(R.color.transparent));
            listView.setMotionEventSplittingEnabled(false);
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(true);
            // The cast requires the list's parent to give it FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            HwTextView footerTextView = new HwTextView(getContext());
            footerTextView.setHeight(
                    ScreenUtilsKt.getDimensionPixelSize(com.hihonor.systemmanager.R.dimen.magic_dimens_default_bottom_fixed));
            footerTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            listView.addFooterView(footerTextView);
            updateColumnWidth();
        }
    }

    /**
     * Reacts only to broadcasts for this package whose app_cfg_info_change_value has bit 4 set.
     * The foreground action marks needReload for the next onResume; the background action reloads
     * at once.
     */
    public final BroadcastController.BroadcastNotifier configChangeReceiver =
            new BroadcastController.BroadcastNotifier() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BrainUtils.hasValidAction(context, intent)) {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                        "onReceive: context or intent is null");
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment", "onReceive: action is null");
                return;
            }
            // Example: a value of 6 has bit 4 set and is handled, while 3 does not and is ignored.
            final boolean isValidType = (BrainUtils.getIntValue(intent,
                    "app_cfg_info_change_value") & 4) == 0;
            boolean isHandle = false;
            if (appInfo != null) {
                String pkgName = BrainUtils.getStringValue(intent, "packageName");
                isHandle = Objects.equals(appInfo.packageName, pkgName);
            }
            if (isValidType || !isHandle) {
                return;
            }
            if ("app_cfg_info_change_intent".equals(action)) {
                needReload = true;
            } else if ("app_cfg_info_change_background_intent".equals(action)) {
                loadData();
            } else {
                HwLog2.warnLog("NotificationAllChannelSettingsFragment", "onReceive: action is unexpected");
            }
        }
    };

    /**
     * Loads one app's notification state off the main thread and applies it to the fragment in
     * onPostExecute. The weak reference lets the fragment be collected while a load runs, after
     * which both steps do nothing.
     */
    public static final class LoadChannelsTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<NotificationAllChannelSettingsFragment> activityRef;

        public LoadChannelsTask(NotificationAllChannelSettingsFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final Void doInBackground(Void... params) {
            NotificationAllChannelSettingsFragment activity = activityRef.get();
            if (activity != null) {
                // All field writes below happen under the fragment's lock, so a rebuild never sees
                // channelList cleared but not yet refilled.
                synchronized (activity.lock) {
                    HwLog2.infoMaskedLazy("NotificationAllChannelSettingsFragment", new LazyMessage(
                            7, activity));
                    if (TextUtils.isEmpty(activity.appInfo.packageName)) {
                        HwLog2.warnLog("NotificationAllChannelSettingsFragment",
                                "updateDate: fail, pkgName is null or mDatabaseAdapter is null");
                    } else {
                        // With global badges off, the badge switch is still shown when the
                        // unread-state table has a Bundle key naming this package. Managed-profile
                        // apps skip the scan and get false.
                        activity.enableOthers = activity.databaseAdapter.isBadgeState();
                        if (!activity.enableOthers) {
                            String pkg = activity.appInfo.packageName;
                            boolean isSubUser = NotificationHelper.isManagedProfileUser(activity.appInfo.uid);
                            boolean hasOtherChannels = false;
                            if (!isSubUser) {
                                for (Object key : activity.databaseAdapter.getAllUnreadStates().keySet()) {
                                    if (key instanceof Bundle) {
                                        String pkgName = ((Bundle) key).getString("packageName");
                                        if (!TextUtils.isEmpty(pkgName) && pkgName.equals(pkg)) {
                                            hasOtherChannels = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            activity.hasOtherChannels = hasOtherChannels;
                        }
                        boolean isForbidden = NotificationHelper.isNotificationForbidden(activity.appInfo.uid,
                                activity.appInfo.packageName);
                        boolean hasPostNotifyPermission = NotificationHelper.hasPostNotificationPermission(
                                activity.appInfo.packageName);
                        boolean isNotificationEnabled = activity.channelManager.areNotificationsEnabled(
                                activity.appInfo.uid, activity.appInfo.packageName);
                        activity.appInfo.enabled = isNotificationEnabled;
                        // An app that is not forbidden and holds the post permission but is off
                        // gets switched on in the backend, and appInfo.enabled is set to match.
                        if (!isForbidden && hasPostNotifyPermission && !isNotificationEnabled) {
                            activity.appInfo.enabled = true;
                            HwLog2.infoLog("NotificationAllChannelSettingsFragment",
                                    "updateNotificationAllCfgInfo: setNotificationsEnabledForPackage");
                            activity.channelManager.setNotificationsEnabled(
                                    activity.appInfo.uid, activity.appInfo.packageName, true);
                        }
                        activity.iconBadgeConfig =
                                activity.databaseAdapter.getIconBadgeCfg(activity.appInfo.uid,
                                        activity.appInfo.packageName, activity.enableOthers);
                        // The list is cleared and refilled in one locked step with the channels
                        // synced from the database.
                        activity.channelList.clear();
                        activity.channelList.addAll(activity.databaseAdapter.syncCfgs(
                                activity.appInfo.uid, activity.appInfo.packageName));
                        activity.appIntent = activity.findNotificationIntent(
                                activity.appInfo.packageName);
                    }
                }
            }
            return null;
        }

        /**
         * Does nothing once cancelled. Otherwise it rebuilds the screen under the lock, clears
         * loadTask and tells the listener the load has finished.
         */
        @Override
        public final void onPostExecute(Void params) {
            if (isCancelled()) {
                return;
            }
            NotificationAllChannelSettingsFragment activity = activityRef.get();
            if (activity != null) {
                synchronized (activity.lock) {
                    activity.updateAllSwitchPreference();
                    activity.loadTask = null;
                    StartFinishCallback callback = activity.loadListener;
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        }
    }
}
