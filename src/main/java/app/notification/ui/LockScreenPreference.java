/*
 * Runs the notification settings screen: card clicks open the capsule, badge and status bar
 * screens, and the lock screen section reads and writes per-user secure settings. The constructor
 * inflates one of two lock screen layouts, chosen by isBlurEffectEnabled: icon, list and stack
 * style radios with a content dialog, or icon, list and hide radios with a privacy switch. It
 * checks the starting radio from lock_screen_show_notifications and lockscreen_notification_style
 * before attaching listeners, so the starting state writes nothing. Later choices go through
 * onCheckedChanged, showLockScreenOptionsDialog and the static apply methods, which share
 * userStates. For user 0 or row 0, writes also go to the work and avatar profile ids.
 */
package app.notification.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.provider.Settings;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.window.OnBackInvokedCallback;

import app.applist.LockScreenUserManager;
import app.applist.NotificationHelper;
import app.applist.SharedPreferencesUtils;
import app.concurrent.HsmExecutor;
import app.dispatch3.TaskRunnable;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.hideicon.DismissHandler;
import app.hw.ThemeColors;
import app.log.HwLog2;
import stat.client.NorleLor;
import app.stat.StatParams;
import app.feature2.ScreenUtilsKt;
import app.notification2.PhoneUtil;
import capsule.CapsuleConfig;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.notificationmanager.HwCustAppNotificationHwSettings;
import com.hihonor.notificationmanager.ui.PureStatusBarSettingsActivity;
import com.hihonor.notificationmanager.ui.capsule.CapsuleActivity;
import com.hihonor.notificationmanager.ui.iconbadge.IconBadgeManagerActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Binds the notification settings views and keeps the lock screen notification settings in sync.
 */
public final class LockScreenPreference
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnBackInvokedCallback {
    /**
     * Maps a display mode to the text for the lock screen status line: 0 is shown with private
     * content, 1 is shown without it, and 2 is not shown, as set by updateUserDisplayMode. The
     * static block at the end of the class fills it.
     */
    public static final SparseIntArray MODE_TEXT_RES = new SparseIntArray();
    /**
     * Read once when the class loads. Through isBlurEffectEnabled it fixes, for the life of the
     * process, which lock screen layout the constructor builds and which branch onCheckedChanged
     * and onClick take.
     */
    public static final boolean VIEW_BLUR_BACKGROUND = SystemPropertiesEx.getBoolean("sf.hwui.viewBlurBackground", false);
    /**
     * Any nonzero property value counts as enabled; a missing property reads as 0 and leaves it
     * off.
     */
    public static final boolean WINDOW_BLUR_ENABLED = SystemPropertiesEx.getInt("magic_agp_window_blur_effect_enable", 0) != 0;
    /**
     * Used for every settings read and write and as the dialog parent. showLockScreenOptionsDialog
     * only works when it is an Activity.
     */
    public Context context;
    /**
     * Held by applyNewLockScreenSetting and applyOldLockScreenSetting, so that their userStates
     * changes and per-user writes do not interleave.
     */
    public final Object lock = new Object();
    public HnListCardLayout statusBarCard;
    public HnListCardLayout capsuleCard;
    public HwSwitch wakeupSwitch;
    /**
     * Dialog labels in mode order: position 0 shows content, 1 hides content and 2 shows nothing,
     * so a chosen list position is used directly as a mode. It is filled only in the blur layout
     * branch.
     */
    public ArrayList optionLabels = new ArrayList(3);
    /**
     * Row 0 is the current user (id -2) and row 1 is the work profile from getAfwRunningUser. The
     * optionIndex and userIndex arguments of the other methods index this array with the same 0 or
     * 1.
     */
    public UserState[] userStates = new UserState[2];
    /**
     * Status text views keyed by userStates row. Only key 0 is ever added, in the blur layout
     * branch, so lookups for row 1 return null.
     */
    public SparseArray<HwTextView> statusTextViews = new SparseArray<>();
    /**
     * Options dialog built by showLockScreenOptionsDialog. updateStatusText dismisses it and sets
     * it back to null.
     */
    public AlertDialog dialog = null;
    /**
     * Holds the last confirmation shown, from either the hide radio or a show-nothing choice in
     * the dialog. onBackInvoked dismisses it without a null check.
     */
    public AlertDialog confirmDialog = null;
    public AlertDialog.Builder alertBuilder = null;
    public HnListCardLayout lockScreenCard;
    /**
     * In the blur layout this stub holds the icon, list and stack row; otherwise it holds the
     * icon, list and hide row. Once a ViewStub has inflated, setVisibility on it acts on the
     * inflated view.
     */
    public ViewStub lockScreenStub;
    /**
     * Holds the title row in the blur layout and the privacy switch row otherwise. The non-blur
     * code hides it when hide is chosen and shows it again when icon or list is chosen.
     */
    public ViewStub lockScreenSwitchStub;
    public HwRadioButton iconStyleRadio;
    public HwRadioButton listStyleRadio;
    /**
     * Assigned only in the blur layout branch; it stays null otherwise.
     */
    public HwRadioButton stackStyleRadio;
    public HwImageView iconStyleIcon;
    public HwImageView listStyleIcon;
    public HwImageView stackStyleIcon;
    public HwTextView iconStyleText;
    public HwTextView listStyleText;
    public HwImageView countDetailIcon;
    public HwImageView listDetailIcon;
    public HwImageView stackDetailIcon;
    /**
     * Assigned only in the non-blur layout branch; it stays null in the blur layout, so code that
     * touches it must stay on that path.
     */
    public HwRadioButton hideStyleRadio;
    public HwImageView hideStyleIcon;
    /**
     * When non-null, detail icons replace the radios, and applyLockScreenDefault applies the
     * restriction instead of the user's choice.
     */
    public LockScreenUserManager.UserPreferences userProfile;
    /**
     * One click listener shared by all detail icons, built with code 6 and this object.
     */
    public ViewClickDispatcher detailClickHandler;

    /**
     * Binds every card, switch and radio found in view, so view must already hold the settings
     * layout. Settings are read on the calling thread, and views are changed here. The last step
     * queues a background task.
     */
    public LockScreenPreference(Context context, View view) {
        this.detailClickHandler = new ViewClickDispatcher(6, this);
        this.context = context;
        this.statusBarCard = (HnListCardLayout) view.findViewById(R.id.card_notification_status_bar);
        // Both the status bar card and the badge card route their clicks through onClick by view
        // id.
        this.statusBarCard.setOnClickListener(this);
        ((HnListCardLayout) view.findViewById(R.id.card_notification_main_badge)).setOnClickListener(this);
        this.wakeupSwitch = (HwSwitch) view.findViewById(R.id.screen_open_tip_switch);
        HwSwitch hwSwitch = this.wakeupSwitch;
        // The wake switch may be missing from the layout. When present it shows
        // wakeup_when_receive_notification, where a missing value counts as 0 (off), and it writes
        // through SettingSwitchListener code 1.
        if (hwSwitch != null) {
            hwSwitch.setChecked(Settings.Secure.getInt(this.context.getContentResolver(),
                "wakeup_when_receive_notification", 0) != 0);
            this.wakeupSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 1));
        }
        this.capsuleCard = (HnListCardLayout) view.findViewById(R.id.card_capsule);
        this.capsuleCard.setOnClickListener(this);
        // This throws NullPointerException if CapsuleConfig.utils is null, before the support flag
        // is read.
        CapsuleConfig.utils.getClass();
        // A shown capsule card takes card type 1 and pushes the status bar card to type 2. When
        // the capsule card is gone, the status bar card alone takes type 1.
        if (CapsuleConfig.isCapsuleSupported) {
            this.capsuleCard.setVisibility(View.VISIBLE);
            this.capsuleCard.setCardType(1);
            this.statusBarCard.setCardType(2);
        } else {
            this.capsuleCard.setVisibility(View.GONE);
            this.statusBarCard.setCardType(1);
        }
        // The customization object may be missing or of another type. Only an
        // HwCustAppNotificationHwSettings instance that reports the mail preference as shown gets
        // the mail row inflated and wired.
        Object custObj = HwCustUtils.createObj(HwCustAppNotificationHwSettings.class, new Object[0]);
        if (custObj instanceof HwCustAppNotificationHwSettings) {
            HwCustAppNotificationHwSettings hwCustAppNotificationHwSettings =
                (HwCustAppNotificationHwSettings) custObj;
            if (hwCustAppNotificationHwSettings.isShowMailPreference(context)) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub_areamail);
                // inflate returns the root of the inflated layout. A missing stub leaves mailView
                // null, which skips the listener.
                View mailView = stub != null ? stub.inflate() : null;
                if (mailView != null) {
                    hwCustAppNotificationHwSettings.setMailPreferenceListener(
                        context, mailView.findViewById(R.id.rl_notification_main_area_mail));
                }
            }
        }
        boolean workProfileActive = false;
        // Row 1 is active only when this id is above 0; an id of 0 or below leaves the row
        // inactive, so refreshOldLockScreenState skips it.
        int afwRunningUser = NotificationHelper.getAfwRunningUser();
        UserState[] userStateArr = this.userStates;
        UserState currentUserState = new UserState();
        userStateArr[0] = currentUserState;
        // -2 stands for the current user
        userStateArr[0].userId = -2;
        userStateArr[0].active = true;
        UserState workProfileState = new UserState();
        userStateArr[1] = workProfileState;
        userStateArr[1].userId = afwRunningUser;
        if (afwRunningUser > 0) {
            workProfileActive = true;
        }
        userStateArr[1].active = workProfileActive;
        this.lockScreenCard = (HnListCardLayout) view.findViewById(R.id.card_notification_lockscreen);
        // Blur layout: icon, list and stack style radios, plus a card that opens the content
        // dialog for row 0.
        if (isBlurEffectEnabled()) {
            this.lockScreenStub = (ViewStub) view.findViewById(R.id.viewstub_main_lock_screen_new);
            this.lockScreenSwitchStub =
                (ViewStub) view.findViewById(R.id.viewstub_main_lock_screen_simplify);
            ViewStub viewStub = this.lockScreenStub;
            // Both stubs must exist. If either is missing, nothing in this branch is bound and
            // every style field stays null.
            if (!(viewStub == null || this.lockScreenSwitchStub == null)) {
                View styleView = viewStub.inflate();
                View titleView = this.lockScreenSwitchStub.inflate();
                // Clicks on this card open showLockScreenOptionsDialog for row 0 through onClick.
                view.findViewById(R.id.card_notification_lockscreen_dialog).setOnClickListener(this);
                statusTextViews.put(0, (HwTextView) titleView.findViewById(R.id.tv_notification_main_lock_screen_title));
                // The order matters. The position chosen in the dialog is stored as the mode, and
                // MODE_TEXT_RES uses the same numbering.
                optionLabels.add(context.getString(R.string.notification_lock_screen_show_content));
                optionLabels.add(context.getString(R.string.notification_lock_screen_hide_content_all));
                optionLabels.add(context.getString(R.string.notification_lock_screen_not_display_content_all));
                // Preferences for the user that owns this process, derived from its uid.
                this.userProfile = LockScreenUserManager.getUserPreferences(this.context,
                    UserHandleEx.getUserId(Process.myUid()));
                this.iconStyleRadio = (HwRadioButton) styleView.findViewById(R.id.icon_notification_style_radiobutton);
                this.listStyleRadio = (HwRadioButton) styleView.findViewById(R.id.list_notification_style_radiobutton);
                this.stackStyleRadio = (HwRadioButton) styleView.findViewById(R.id.stack_notification_style_radiobutton);
                this.iconStyleIcon = (HwImageView) styleView.findViewById(R.id.icon_notification_style_icon);
                this.listStyleIcon = (HwImageView) styleView.findViewById(R.id.list_notification_style_icon);
                this.stackStyleIcon = (HwImageView) styleView.findViewById(R.id.stack_notification_style_icon);
                this.iconStyleText = (HwTextView) styleView.findViewById(R.id.icon_notification_style_tv);
                this.listStyleText = (HwTextView) styleView.findViewById(R.id.list_notification_style_tv);
                HwTextView stackText = (HwTextView) styleView.findViewById(R.id.stack_notification_style_tv);
                HwTextView iconText = this.iconStyleText;
                HwTextView listText = this.listStyleText;
                // HeightSyncTask is posted so that it runs after layout. If any of the three label
                // views is missing, only an error is logged.
                if (iconText == null || listText == null || stackText == null) {
                    HwLog2.errorLog("PreferenceViewHolder", "lockscreen options textview is null!");
                } else {
                    iconText.post(new HeightSyncTask(iconText, listText, stackText));
                }
                // true marks the first call, the only one that sets icons on fold or small
                // screens.
                updateNewStyleIcons(this.iconStyleIcon, this.listStyleIcon, this.stackStyleIcon, this.context.getResources().getConfiguration(), true);
                // With user preferences present, the style radios are hidden and clicks on the
                // three detail icons go to detailClickHandler instead.
                if (this.userProfile != null) {
                    this.countDetailIcon =
                        (HwImageView) styleView.findViewById(R.id.notification_cts_information_detail_count);
                    this.listDetailIcon =
                        (HwImageView) styleView.findViewById(R.id.notification_cts_information_detail_list);
                    this.stackDetailIcon =
                        (HwImageView) styleView.findViewById(R.id.notification_cts_information_detail_stack);
                    this.countDetailIcon.setVisibility(View.VISIBLE);
                    this.listDetailIcon.setVisibility(View.VISIBLE);
                    this.stackDetailIcon.setVisibility(View.VISIBLE);
                    this.iconStyleRadio.setVisibility(View.GONE);
                    this.listStyleRadio.setVisibility(View.GONE);
                    this.stackStyleRadio.setVisibility(View.GONE);
                    this.countDetailIcon.setOnClickListener(this.detailClickHandler);
                    this.listDetailIcon.setOnClickListener(this.detailClickHandler);
                    this.stackDetailIcon.setOnClickListener(this.detailClickHandler);
                }
                int currentUser = ActivityManagerEx.getCurrentUser();
                // A missing value reads as 2. A value of 0 disables all three style radios;
                // choosing position 0 or 1 in the content dialog enables them again.
                int showSetting = SettingsEx.Secure.getIntForUser(this.context.getContentResolver(),
                    "lock_screen_show_notifications", 2, currentUser);
                if (showSetting == 0) {
                    this.listStyleRadio.setEnabled(false);
                    this.iconStyleRadio.setEnabled(false);
                    this.stackStyleRadio.setEnabled(false);
                }
                int styleUser = ActivityManagerEx.getCurrentUser();
                // A missing style reads as -1. A stored 1 checks list, 2 checks icon and any other
                // stored value checks stack.
                int styleSetting = SettingsEx.Secure.getIntForUser(this.context.getContentResolver(),
                    "lockscreen_notification_style", -1, styleUser);
                // With no stored style, the style is derived from showSetting and saved for the
                // current user: 2 gives icon and style 2, 1 gives list and style 1, and any other
                // value, 0 included, gives stack and style 3. For example, showSetting 1 with no
                // style checks list and writes 1.
                if (styleSetting == -1) {
                    HwLog2.infoLog("PreferenceViewHolder", "new lockscreen style db is null!");
                    if (showSetting == 2) {
                        this.iconStyleRadio.setChecked(true);
                        SettingsEx.Secure.putIntForUser(this.context.getContentResolver(),
                            "lockscreen_notification_style", 2, ActivityManagerEx.getCurrentUser());
                    } else if (showSetting == 1) {
                        this.listStyleRadio.setChecked(true);
                        SettingsEx.Secure.putIntForUser(this.context.getContentResolver(),
                            "lockscreen_notification_style", 1, ActivityManagerEx.getCurrentUser());
                    } else {
                        this.stackStyleRadio.setChecked(true);
                        SettingsEx.Secure.putIntForUser(this.context.getContentResolver(),
                            "lockscreen_notification_style", 3, ActivityManagerEx.getCurrentUser());
                    }
                } else if (styleSetting == 1) {
                    this.listStyleRadio.setChecked(true);
                } else if (styleSetting == 2) {
                    this.iconStyleRadio.setChecked(true);
                } else {
                    this.stackStyleRadio.setChecked(true);
                }
                // Listeners are attached only after the starting check, so the setChecked calls
                // above do not reach onCheckedChanged and rewrite the settings.
                this.iconStyleRadio.setOnCheckedChangeListener(this);
                this.listStyleRadio.setOnCheckedChangeListener(this);
                this.stackStyleRadio.setOnCheckedChangeListener(this);
            }
        } else {
            // Non-blur layout: icon, list and hide radios, plus a switch row controlling private
            // content.
            this.lockScreenStub = (ViewStub) view.findViewById(R.id.viewstub_main_lock_screen);
            this.lockScreenSwitchStub =
                (ViewStub) view.findViewById(R.id.viewstub_main_lock_screen_switch);
            ViewStub styleStub = this.lockScreenStub;
            if (styleStub != null) {
                View styleView = styleStub.inflate();
                // The switch stub is inflated whenever the style stub exists; it is not checked
                // for null first.
                HwSwitch lockScreenSwitch = (HwSwitch) this.lockScreenSwitchStub.inflate().findViewById(R.id.lock_screen_switch);
                // Read for user 0 with a default of 0, meaning private content is not allowed.
                boolean allowPrivateForOwner = SettingsEx.Secure.getIntForUser(this.context.getContentResolver(),
                    "lock_screen_allow_private_notifications", 0, 0) != 0;
                boolean isSwitchOn = SharedPreferencesUtils.getDefaultBoolean(this.context, "default_value_of_afw_lock_screen");
                // For a non-owner current user, the switch shows the stored
                // default_value_of_afw_lock_screen flag and writes with listener code 2. For user
                // 0 it is checked when private notifications are not allowed and uses code 3. For
                // example, allow-private 1 for user 0 leaves the switch off.
                if (ActivityManagerEx.getCurrentUser() != 0) {
                    lockScreenSwitch.setChecked(isSwitchOn);
                    lockScreenSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 2));
                } else {
                    lockScreenSwitch.setChecked(!allowPrivateForOwner);
                    lockScreenSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 3));
                }
                this.userProfile = LockScreenUserManager.getUserPreferences(this.context,
                    UserHandleEx.getUserId(Process.myUid()));
                this.iconStyleRadio = (HwRadioButton) styleView.findViewById(R.id.icon_notification_style_radiobutton);
                this.listStyleRadio = (HwRadioButton) styleView.findViewById(R.id.list_notification_style_radiobutton);
                this.hideStyleRadio = (HwRadioButton) styleView.findViewById(R.id.hide_notification_style_radiobutton);
                this.iconStyleIcon = (HwImageView) styleView.findViewById(R.id.icon_notification_style_icon);
                this.listStyleIcon = (HwImageView) styleView.findViewById(R.id.list_notification_style_icon);
                this.hideStyleIcon = (HwImageView) styleView.findViewById(R.id.hide_notification_style_icon);
                this.iconStyleText = (HwTextView) styleView.findViewById(R.id.icon_notification_style_tv);
                this.listStyleText = (HwTextView) styleView.findViewById(R.id.list_notification_style_tv);
                HwTextView hideText = (HwTextView) styleView.findViewById(R.id.hide_notification_style_tv);
                HwTextView iconText = this.iconStyleText;
                HwTextView listText = this.listStyleText;
                if (iconText == null || listText == null || hideText == null) {
                    HwLog2.errorLog("PreferenceViewHolder", "lockscreen options textview is null!");
                } else {
                    iconText.post(new HeightSyncTask(iconText, listText, hideText));
                }
                updateOldStyleIcons(this.iconStyleIcon, this.listStyleIcon, this.hideStyleIcon, this.context.getResources().getConfiguration(), true);
                // This layout has only the count and list detail icons, and the hide radio stays
                // visible.
                if (this.userProfile != null) {
                    this.countDetailIcon =
                        (HwImageView) styleView.findViewById(R.id.notification_cts_information_detail_count);
                    this.listDetailIcon =
                        (HwImageView) styleView.findViewById(R.id.notification_cts_information_detail_list);
                    this.countDetailIcon.setVisibility(View.VISIBLE);
                    this.listDetailIcon.setVisibility(View.VISIBLE);
                    this.iconStyleRadio.setVisibility(View.GONE);
                    this.listStyleRadio.setVisibility(View.GONE);
                    this.countDetailIcon.setOnClickListener(this.detailClickHandler);
                    this.listDetailIcon.setOnClickListener(this.detailClickHandler);
                }
                int currentUser = ActivityManagerEx.getCurrentUser();
                int showSetting = SettingsEx.Secure.getIntForUser(this.context.getContentResolver(),
                    "lock_screen_show_notifications", 2, currentUser);
                // A value of 0 checks hide and, like setLockScreenHidden, hides the switch row
                // with card type 0. A value of 1 checks list. Any other value, including the
                // default 2, checks icon.
                if (showSetting == 0) {
                    this.hideStyleRadio.setChecked(true);
                    this.lockScreenSwitchStub.setVisibility(View.GONE);
                    HnListCardLayout hnListCardLayout = this.lockScreenCard;
                    if (hnListCardLayout != null) {
                        hnListCardLayout.setCardType(0);
                    }
                } else if (showSetting == 1) {
                    this.listStyleRadio.setChecked(true);
                } else {
                    this.iconStyleRadio.setChecked(true);
                }
                // As in the blur branch, listeners come after the starting check so that it writes
                // nothing.
                this.iconStyleRadio.setOnCheckedChangeListener(this);
                this.listStyleRadio.setOnCheckedChangeListener(this);
                this.hideStyleRadio.setOnCheckedChangeListener(this);
            }
        }
        // The bubble switch row exists only when SystemHelper.isNotOptb156 returns true.
        if (SystemHelper.isNotOptb156()) {
            ViewStub bubblesStub = (ViewStub) view.findViewById(R.id.view_stub_bubbles);
            if (bubblesStub != null) {
                HwSwitch bubbleSwitch = (HwSwitch) bubblesStub.inflate().findViewById(R.id.bubble_notification_switch);
                int bubbles = 0;
                // getInt without a default throws SettingNotFoundException for a missing key.
                // bubbles then stays 0 and the switch starts off.
                try {
                    bubbles = Settings.Secure.getInt(this.context.getContentResolver(), "notification_bubbles");
                } catch (Settings.SettingNotFoundException unused) {
                    HwLog2.warnLog("PreferenceViewHolder", "GET NOTIFICATION_BUBBLES ERROR");
                }
                bubbleSwitch.setChecked(bubbles != 0);
                // Changes write through SettingSwitchListener code 0.
                bubbleSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 0));
            }
        }
        // Queued on HsmExecutor under the name getLockScreenStrategy with TaskRunnable code 10.
        // The constructor returns without waiting for it.
        HsmExecutor.executeTask(new TaskRunnable(10, this), "getLockScreenStrategy");
    }

    /**
     * Writes userStates[index].allowPrivate as 0 or 1 under the lock. Index 0 also covers the work
     * and avatar profiles. Index 1 writes for ActivityManagerEx.getCurrentUser(), not for
     * userStates[1].userId. A null context or an out-of-range index only logs.
     */
    public static void applyNewLockScreenSetting(LockScreenPreference lockScreenPreference, int index) {
        // Both this and applyOldLockScreenSetting take the same lock, so a write for row 0 cannot
        // interleave with one from the old path.
        synchronized (lockScreenPreference.lock) {
            if (lockScreenPreference.context == null) {
                HwLog2.warnLog("PreferenceViewHolder", "setNewSettingsLockScreen: context is null");
                return;
            }
            // The context check comes first, so a null context logs its own message even when the
            // index is also bad.
            if (index < 0 || index >= lockScreenPreference.userStates.length) {
                HwLog2.warnLog("PreferenceViewHolder", "setNewSettingsLockScreen: index is not excepted");
            } else if (index == 0) {
                ArrayList<Integer> arrayList = new ArrayList<>();
                arrayList.add(Integer.valueOf(lockScreenPreference.userStates[0].userId));
                Context context = lockScreenPreference.context;
                // Profile ids come from the afw_running and avatar keys. Each missing key is
                // skipped, so one to three ids get written.
                HashMap<String, Integer> profileTypes = NotificationHelper.getProfileTypes(context);
                if (profileTypes.containsKey("afw_running")) {
                    arrayList.add(profileTypes.get("afw_running"));
                }
                if (profileTypes.containsKey("avatar")) {
                    arrayList.add(profileTypes.get("avatar"));
                }
                for (Integer num : arrayList) {
                    int intValue = num.intValue();
                    ContentResolver contentResolver = lockScreenPreference.context.getContentResolver();
                    UserState[] userStateArr = lockScreenPreference.userStates;
                    // Here index is 0, so every id gets row 0's flag: true writes 1 and false
                    // writes 0.
                    SettingsEx.Secure.putIntForUser(contentResolver, "lock_screen_allow_private_notifications",
                        userStateArr[index].allowPrivate ? 1 : 0, intValue);
                }
            } else {
                ContentResolver contentResolver = lockScreenPreference.context.getContentResolver();
                boolean allowPrivate = lockScreenPreference.userStates[index].allowPrivate;
                SettingsEx.Secure.putIntForUser(contentResolver, "lock_screen_allow_private_notifications",
                    allowPrivate ? 1 : 0, ActivityManagerEx.getCurrentUser());
            }
        }
    }

    /**
     * Applies the hide choice. It hides the switch row, sets card type 0 and writes show setting 0
     * for the current user; for user 0, saveShowNotificationsSetting also writes the work and
     * avatar profiles. It stores 2 in value_of_main_lock_screen to match mode 2 and reports VAL 0.
     * It needs lockScreenSwitchStub, so it fits the non-blur layout.
     */
    public static void setLockScreenHidden(LockScreenPreference lockScreenPreference) {
        lockScreenPreference.lockScreenSwitchStub.setVisibility(View.GONE);
        HnListCardLayout hnListCardLayout = lockScreenPreference.lockScreenCard;
        if (hnListCardLayout != null) {
            hnListCardLayout.setCardType(0);
        }
        lockScreenPreference.saveShowNotificationsSetting(0, ActivityManagerEx.getCurrentUser());
        SharedPreferencesUtils.setDefaultValue(lockScreenPreference.context, "value_of_main_lock_screen", 2);
        NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(0)));
    }

    /**
     * Writes the show and private flags for a dialog mode. Mode 0 writes allow 1 and show 1, mode
     * 1 writes allow 0 and show 1, and mode 2 writes allow 0 and show 0. Row 0 writes to its id
     * plus the work and avatar profile ids; other rows write to the current foreground user.
     */
    public static void applyOldLockScreenSetting(LockScreenPreference lockScreenPreference, int mode, int userIndex) {
        lockScreenPreference.getClass();
        // A mode outside 0..2 returns before any write, including the global flag at the end.
        if (mode < 0 || mode >= 3) {
            HwLog2.warnLog("PreferenceViewHolder", "doWhenIndexOfLockScreenChanged: position is not expected");
            return;
        }
        synchronized (lockScreenPreference.lock) {
            if (userIndex >= 0) {
                UserState[] userStateArr = lockScreenPreference.userStates;
                if (userIndex < userStateArr.length) {
                    Context context = lockScreenPreference.context;
                    if (context == null) {
                        HwLog2.infoLog("PreferenceViewHolder", "setOldSettingsLockScreen context is null");
                    } else {
                        int showNotifications = 1;
                        int allowPrivate = mode == 0 ? 1 : 0;
                        if (mode == 2) {
                            showNotifications = 0;
                        }
                        // The row keeps the new mode even though the settings writes follow it.
                        userStateArr[userIndex].mode = mode;
                        if (userIndex == 0) {
                            ArrayList<Integer> arrayList = new ArrayList<>();
                            arrayList.add(Integer.valueOf(lockScreenPreference.userStates[0].userId));
                            HashMap<String, Integer> profileTypes = NotificationHelper.getProfileTypes(lockScreenPreference.context);
                            if (profileTypes.containsKey("afw_running")) {
                                arrayList.add(profileTypes.get("afw_running"));
                            }
                            if (profileTypes.containsKey("avatar")) {
                                arrayList.add(profileTypes.get("avatar"));
                            }
                            Iterator<Integer> it = arrayList.iterator();
                            while (it.hasNext()) {
                                int intValue = it.next().intValue();
                                ContentResolver allowPrivateResolver = lockScreenPreference.context.getContentResolver();
                                boolean isAllowPrivate = allowPrivate != 0;
                                // For each id, allow-private is written before show; for example,
                                // mode 1 writes 0 and then 1.
                                SettingsEx.Secure.putIntForUser(allowPrivateResolver, "lock_screen_allow_private_notifications", isAllowPrivate ? 1 : 0, intValue);
                                ContentResolver showResolver = lockScreenPreference.context.getContentResolver();
                                boolean isShowNotifications = showNotifications != 0;
                                SettingsEx.Secure.putIntForUser(showResolver, "lock_screen_show_notifications", isShowNotifications ? 1 : 0, intValue);
                            }
                        } else {
                            // Rows other than 0 write to ActivityManagerEx.getCurrentUser(), not
                            // to the row's userId.
                            SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                                "lock_screen_allow_private_notifications", allowPrivate, ActivityManagerEx.getCurrentUser());
                            SettingsEx.Secure.putIntForUser(lockScreenPreference.context.getContentResolver(),
                                "lock_screen_show_notifications", showNotifications, ActivityManagerEx.getCurrentUser());
                        }
                    }
                }
            }
        }
        // This runs after the lock is released, and it also runs when userIndex is out of range.
        Settings.Global.putInt(lockScreenPreference.context.getContentResolver(), "secure_notification_by_user", 1);
    }

    /**
     * The result never changes in a process, because both flags are read once at class load.
     */
    public static boolean isBlurEffectEnabled() {
        return VIEW_BLUR_BACKGROUND || WINDOW_BLUR_ENABLED;
    }

    /**
     * Not shown gives 2, shown with private content gives 0, and shown without it gives 1. When
     * isSecureNotificationShown is true, a 1 becomes 0. For example, shown, not private and secure
     * shown gives 0.
     */
    public static void updateUserDisplayMode(UserState userState) {
        if (!userState.showNotifications) {
            userState.mode = 2;
        } else if (userState.allowPrivate) {
            userState.mode = 0;
        } else {
            userState.mode = 1;
        }
        if (NotificationHelper.isSecureNotificationShown() && userState.mode == 1) {
            userState.mode = 0;
        }
    }

    /**
     * index is the mode that picks the text from MODE_TEXT_RES, and userIndex is the userStates
     * row. Both go to ViewRunnable on the executor. The method then dismisses and clears the
     * options dialog and reports the mode as VAL.
     */
    public final void updateStatusText(int index, HwTextView textView, int userIndex) {
        textView.setText(MODE_TEXT_RES.get(index));
        HsmExecutor.INSTANCE.execute(new ViewRunnable(index, userIndex, 0, this));
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
        NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(index)));
    }

    /**
     * Reloads row index from settings through a weakly held context. A cleared reference, a
     * non-Context object or a bad index only logs at info level, and an inactive row returns
     * without a log.
     */
    public final void refreshOldLockScreenState(int index, WeakReference weakContext) {
        Object contextObj = weakContext.get();
        String message;
        if (contextObj instanceof Context) {
            Context context = (Context) contextObj;
            UserState[] states = this.userStates;
            int length = states.length;
            if (index <= length - 1 && index >= 0) {
                UserState userState = states[index];
                if (userState.active) {
                    // A missing show setting reads as 2 and counts as shown. A missing private
                    // setting reads as 0 and counts as not allowed.
                    userState.showNotifications = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                        "lock_screen_show_notifications", 2, userState.userId) != 0;
                    UserState privateState = this.userStates[index];
                    privateState.allowPrivate = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                        "lock_screen_allow_private_notifications", 0, privateState.userId) != 0;
                    updateUserDisplayMode(this.userStates[index]);
                    // Only the blur layout has a status text view. Without it the row is updated
                    // and nothing is drawn or stored.
                    if (isBlurEffectEnabled()) {
                        HwTextView hwTextView = statusTextViews.get(index, null);
                        String warning;
                        if (hwTextView == null) {
                            warning = "initOldLockScreenView: HwTextView is null";
                        } else {
                            // updateUserDisplayMode always leaves mode at 0, 1 or 2, and all three
                            // are keys of MODE_TEXT_RES, so this check passes after that call.
                            if (MODE_TEXT_RES.indexOfKey(this.userStates[index].mode) >= 0) {
                                // The text change is posted to the view's queue, and the mode is
                                // saved at once as value_of_main_lock_screen.
                                hwTextView.post(new DeferredUpdateTask(index, 0, this, hwTextView));
                                SharedPreferencesUtils.setDefaultValue(this.context, "value_of_main_lock_screen", this.userStates[index].mode);
                                return;
                            }
                            warning = "selectedIndex is invalid";
                        }
                        HwLog2.warnLog("PreferenceViewHolder", warning);
                    }
                }
                return;
            }
            message = "mUsers array index out of bounds";
        } else {
            message = "object is null or class cast exception!";
        }
        HwLog2.infoLog("PreferenceViewHolder", message);
    }

    /**
     * Restores the radios after the hide confirmation is backed out. If user 0's
     * lock_screen_show_notifications is 2 or missing, icon is checked again; any other value
     * checks list. Hide is unchecked either way. Listeners are removed around setChecked so that
     * onCheckedChanged writes nothing. Because it uses hideStyleRadio, it suits only the non-blur
     * layout.
     */
    public final void syncNewLockScreenRadio() {
        if (SettingsEx.Secure.getIntForUser(this.context.getContentResolver(), "lock_screen_show_notifications",
            2, 0) == 2) {
            this.hideStyleRadio.setOnCheckedChangeListener(null);
            this.iconStyleRadio.setOnCheckedChangeListener(null);
            this.hideStyleRadio.setChecked(false);
            this.iconStyleRadio.setChecked(true);
            this.hideStyleRadio.setOnCheckedChangeListener(this);
            this.iconStyleRadio.setOnCheckedChangeListener(this);
            return;
        }
        this.hideStyleRadio.setOnCheckedChangeListener(null);
        this.listStyleRadio.setOnCheckedChangeListener(null);
        this.hideStyleRadio.setChecked(false);
        this.listStyleRadio.setChecked(true);
        this.hideStyleRadio.setOnCheckedChangeListener(this);
        this.listStyleRadio.setOnCheckedChangeListener(this);
    }

    /**
     * A userId other than 0 writes only that user. For 0 it writes row 0's id (-2) plus the
     * afw_running and avatar profile ids. For example, profile types {afw_running=10} write to -2
     * and 10.
     */
    public final void saveShowNotificationsSetting(int settingValue, int userId) {
        if (userId != 0) {
            SettingsEx.Secure.putIntForUser(this.context.getContentResolver(),
                "lock_screen_show_notifications", settingValue, userId);
            return;
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(this.userStates[0].userId));
        HashMap<String, Integer> profileTypes = NotificationHelper.getProfileTypes(this.context);
        if (profileTypes.containsKey("afw_running")) {
            arrayList.add(profileTypes.get("afw_running"));
        }
        if (profileTypes.containsKey("avatar")) {
            arrayList.add(profileTypes.get("avatar"));
        }
        Iterator<Integer> it = arrayList.iterator();
        while (it.hasNext()) {
            SettingsEx.Secure.putIntForUser(this.context.getContentResolver(),
                "lock_screen_show_notifications", settingValue, it.next().intValue());
        }
    }

    /**
     * Spreads the write over users the same way as saveShowNotificationsSetting, for
     * lockscreen_notification_style, where 1 is list, 2 is icon and 3 is stack.
     */
    public final void saveLockScreenStyleSetting(int style, int userId) {
        if (userId != 0) {
            SettingsEx.Secure.putIntForUser(this.context.getContentResolver(), "lockscreen_notification_style", style, userId);
            return;
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(this.userStates[0].userId));
        HashMap<String, Integer> profileTypes = NotificationHelper.getProfileTypes(this.context);
        if (profileTypes.containsKey("afw_running")) {
            arrayList.add(profileTypes.get("afw_running"));
        }
        if (profileTypes.containsKey("avatar")) {
            arrayList.add(profileTypes.get("avatar"));
        }
        Iterator<Integer> it = arrayList.iterator();
        while (it.hasNext()) {
            SettingsEx.Secure.putIntForUser(this.context.getContentResolver(),
                "lockscreen_notification_style", style, it.next().intValue());
        }
    }

    /**
     * On fold or small screens it sets the phone drawables only when isInit is true, so later
     * calls keep them. On other screens it picks the pad drawables by orientation on every call.
     * Any null view skips the change.
     */
    public final void updateOldStyleIcons(HwImageView quantityIcon, HwImageView listIcon, HwImageView moreIcon, Configuration configuration,
        boolean isInit) {
        if (PhoneUtil.isHonorFoldDevice() || ScreenUtilsKt.isSmallScreen()) {
            if (quantityIcon != null && listIcon != null && moreIcon != null && isInit) {
                quantityIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_quantity_lockscreen));
                listIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_list_lockscreen));
                moreIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_more_lockscreen));
            }
        } else if (quantityIcon == null || listIcon == null || moreIcon == null) {
        } else {
            // Landscape uses the padland drawables; every other orientation uses the pad ones.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                quantityIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_quantity_lockscreen_padland));
                listIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_list_lockscreen_padland));
                moreIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_more_lockscreen_padland));
                return;
            }
            quantityIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_quantity_lockscreen_pad));
            listIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_list_lockscreen_pad));
            moreIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_more_lockscreen_pad));
        }
    }

    /**
     * Follows the same rules as updateOldStyleIcons, with the stack drawable in place of the more
     * drawable.
     */
    public final void updateNewStyleIcons(HwImageView quantityIcon, HwImageView listIcon, HwImageView stackIcon, Configuration configuration,
        boolean isFirstCall) {
        if (PhoneUtil.isHonorFoldDevice() || ScreenUtilsKt.isSmallScreen()) {
            if (quantityIcon != null && listIcon != null && stackIcon != null && isFirstCall) {
                quantityIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_quantity_lockscreen));
                listIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_list_lockscreen));
                stackIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_stack_lockscreen));
            }
        } else if (quantityIcon == null || listIcon == null || stackIcon == null) {
        } else {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                quantityIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_quantity_lockscreen_padland));
                listIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_list_lockscreen_padland));
                stackIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_stack_lockscreen_padland));
                return;
            }
            quantityIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_quantity_lockscreen_pad));
            listIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_list_lockscreen_pad));
            stackIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_res_stack_lockscreen_pad));
        }
    }

    /**
     * optionIndex picks the row and title: 0 for the current user and 1 for the work profile;
     * other values only log. The context must be an Activity to supply the inflater, otherwise
     * nothing is shown. The adapter starts on the row's current mode.
     */
    public final void showLockScreenOptionsDialog(int optionIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        if (optionIndex == 0) {
            builder.setTitle(R.string.notification_lock_screen_title_content);
        } else if (optionIndex != 1) {
            HwLog2.infoMessages("PreferenceViewHolder", "index = ", optionIndex);
            return;
        } else {
            builder.setTitle(R.string.notification_lock_screen_title_afw);
        }
        Object currentContext = this.context;
        if (!(currentContext instanceof Activity)) {
            HwLog2.warnLog("PreferenceViewHolder", "showChooseUpdateRulesDialog: activity is null");
            return;
        }
        LockScreenAdapter lockScreenAdapter = new LockScreenAdapter((Context) currentContext, ((Activity) currentContext).getLayoutInflater(),
            this.userStates[optionIndex].mode, false) {
            // position is the chosen mode. It is stored in the row at once for every position,
            // before the view lookup and any confirmation.
            @Override
            public final void selectPosition(int position) {
                LockScreenPreference outer = LockScreenPreference.this;
                UserState[] userStateArr = outer.userStates;
                userStateArr[optionIndex].mode = position;
                HwTextView textView = outer.statusTextViews.get(optionIndex, null);
                // Without a status text view for this row, the choice ends after the mode is
                // stored.
                if (textView == null) {
                    return;
                }
                HwLog2.infoLog("PreferenceViewHolder", LogUtil.newBuilder("index = ").append(optionIndex).append(" ,position = ").append(position).toString());
                if (position == 2) {
                    // hiding all notifications needs a confirmation first
                    AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(outer.context);
                    confirmBuilder.setTitle(R.string.common_dialog_title_tip);
                    confirmBuilder.setMessage(R.string.notification_lock_screen_not_display_tips);
                    confirmBuilder.setPositiveButton(R.string.notification_lock_screen_not_display_content_all,
                        new ConfirmClickListener(outer, position, textView, optionIndex));
                    confirmBuilder.setNegativeButton(R.string.cancel, new DialogButtonListener(outer, 3));
                    // The options dialog is dismissed before the confirmation appears, but the
                    // field still refers to it.
                    Dialog optionsDialog = outer.dialog;
                    if (optionsDialog != null) {
                        optionsDialog.dismiss();
                    }
                    outer.confirmDialog = confirmBuilder.create();
                    outer.confirmDialog.show();
                    // getButton only returns the button once the dialog is shown, so the error
                    // colour is set after show().
                    outer.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.resolveThemeColor(android.R.attr.colorError, false));
                } else {
                    // Positions 0 and 1 apply at once. They re-enable the style radios that a
                    // stored show setting of 0 disabled in the constructor and store the position
                    // as value_of_main_lock_screen.
                    outer.updateStatusText(position, textView, optionIndex);
                    outer.listStyleRadio.setEnabled(true);
                    outer.iconStyleRadio.setEnabled(true);
                    outer.stackStyleRadio.setEnabled(true);
                    SharedPreferencesUtils.setDefaultValue(outer.context, "value_of_main_lock_screen", position);
                }
            }
        };
        lockScreenAdapter.setItems(this.optionLabels);
        // Cancel uses DialogButtonListener code 2.
        builder.setNegativeButton(R.string.cancel, new DialogButtonListener(this, 2));
        // With a null listener, a selection reaches only the adapter's selectPosition.
        builder.setAdapter(lockScreenAdapter, null);
        AlertDialog optionsDialog = builder.create();
        this.dialog = optionsDialog;
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
    }

    /**
     * Index 0 uses the main default key; any other index uses the work profile key. A null button
     * returns before anything else.
     */
    public final void applyLockScreenDefault(CompoundButton compoundButton, int index) {
        String key;
        if (compoundButton == null) {
            return;
        }
        if (index == 0) {
            key = "default_value_of_main_lock_screen";
        } else {
            key = "default_value_of_afw_lock_screen";
        }
        // With userProfile set, the restriction is applied, the switch is forced on, the stored
        // default becomes true, and userStates is left as it is.
        LockScreenUserManager.UserPreferences profile = this.userProfile;
        if (profile != null) {
            LockScreenUserManager.applyRestriction(this.context, profile);
            compoundButton.setChecked(true);
            SharedPreferencesUtils.setDefaultValue(this.context, key, Boolean.TRUE);
            return;
        }
        boolean isChecked = compoundButton.isChecked();
        SharedPreferencesUtils.setDefaultValue(this.context, key, isChecked);
        UserState userState = this.userStates[index];
        // Checked means private content is hidden. For example, checking the switch sets
        // allowPrivate false, so a shown row gets mode 1, or 0 when isSecureNotificationShown is
        // true.
        userState.allowPrivate = !isChecked;
        updateUserDisplayMode(userState);
        HsmExecutor.INSTANCE.execute(new ViewUpdateTask(index, 0, this));
        NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(isChecked)));
    }

    /**
     * Registered only for the hide confirmation in onCheckedChanged. It dismisses that dialog and
     * restores the radios from the stored setting, so nothing is written.
     */
    @Override
    public final void onBackInvoked() {
        HwLog2.infoLog("PreferenceViewHolder", "onBackInvokeCallback");
        this.confirmDialog.dismiss();
        syncNewLockScreenRadio();
    }

    /**
     * Each branch removes the other radios' listeners before unchecking them, so unchecking those
     * radios does not call back here. isChecked is never read.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == null) {
            HwLog2.warnLog("PreferenceViewHolder", "buttonView is null!");
        } else if (isBlurEffectEnabled()) {
            if (compoundButton.getId() == R.id.icon_notification_style_radiobutton) {
                this.listStyleRadio.setOnCheckedChangeListener(null);
                this.stackStyleRadio.setOnCheckedChangeListener(null);
                this.listStyleRadio.setChecked(false);
                this.stackStyleRadio.setChecked(false);
                this.listStyleRadio.setOnCheckedChangeListener(this);
                this.stackStyleRadio.setOnCheckedChangeListener(this);
                saveLockScreenStyleSetting(2, ActivityManagerEx.getCurrentUser());
                saveShowNotificationsSetting(2, ActivityManagerEx.getCurrentUser());
                NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(4)));
            } else if (compoundButton.getId() == R.id.list_notification_style_radiobutton) {
                this.iconStyleRadio.setOnCheckedChangeListener(null);
                this.stackStyleRadio.setOnCheckedChangeListener(null);
                this.iconStyleRadio.setChecked(false);
                this.stackStyleRadio.setChecked(false);
                this.iconStyleRadio.setOnCheckedChangeListener(this);
                this.stackStyleRadio.setOnCheckedChangeListener(this);
                saveLockScreenStyleSetting(1, ActivityManagerEx.getCurrentUser());
                saveShowNotificationsSetting(1, ActivityManagerEx.getCurrentUser());
                NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(3)));
            } else {
                this.iconStyleRadio.setOnCheckedChangeListener(null);
                this.listStyleRadio.setOnCheckedChangeListener(null);
                this.iconStyleRadio.setChecked(false);
                this.listStyleRadio.setChecked(false);
                this.iconStyleRadio.setOnCheckedChangeListener(this);
                this.listStyleRadio.setOnCheckedChangeListener(this);
                saveLockScreenStyleSetting(3, ActivityManagerEx.getCurrentUser());
                NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(5)));
            }
        } else if (compoundButton.getId() == R.id.icon_notification_style_radiobutton) {
            this.listStyleRadio.setOnCheckedChangeListener(null);
            this.hideStyleRadio.setOnCheckedChangeListener(null);
            this.listStyleRadio.setChecked(false);
            this.hideStyleRadio.setChecked(false);
            this.listStyleRadio.setOnCheckedChangeListener(this);
            this.hideStyleRadio.setOnCheckedChangeListener(this);
            this.lockScreenSwitchStub.setVisibility(View.VISIBLE);
            HnListCardLayout hnListCardLayout = this.lockScreenCard;
            if (hnListCardLayout != null) {
                hnListCardLayout.setCardType(1);
            }
            saveShowNotificationsSetting(2, ActivityManagerEx.getCurrentUser());
            SharedPreferencesUtils.setDefaultValue(this.context, "value_of_main_lock_screen", 0);
            NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(2)));
        } else if (compoundButton.getId() == R.id.list_notification_style_radiobutton) {
            this.iconStyleRadio.setOnCheckedChangeListener(null);
            this.hideStyleRadio.setOnCheckedChangeListener(null);
            this.iconStyleRadio.setChecked(false);
            this.hideStyleRadio.setChecked(false);
            this.iconStyleRadio.setOnCheckedChangeListener(this);
            this.hideStyleRadio.setOnCheckedChangeListener(this);
            this.lockScreenSwitchStub.setVisibility(View.VISIBLE);
            HnListCardLayout hnListCardLayout = this.lockScreenCard;
            if (hnListCardLayout != null) {
                hnListCardLayout.setCardType(1);
            }
            saveShowNotificationsSetting(1, ActivityManagerEx.getCurrentUser());
            SharedPreferencesUtils.setDefaultValue(this.context, "value_of_main_lock_screen", 1);
            NorleLor.statEventValues(7021, StatParams.constructParams("VAL", String.valueOf(1)));
        } else {
            // Hide radio: nothing is written yet. Icon and list are unchecked at once, and a
            // non-cancelable confirmation opens. Its buttons use DialogButtonListener codes 0 and
            // 1.
            this.alertBuilder = new AlertDialog.Builder(this.context);
            this.alertBuilder.setTitle(R.string.common_dialog_title_tip);
            this.alertBuilder.setCancelable(false);
            this.alertBuilder.setMessage(R.string.notification_lock_screen_not_display_tips);
            this.listStyleRadio.setOnCheckedChangeListener(null);
            this.iconStyleRadio.setOnCheckedChangeListener(null);
            this.iconStyleRadio.setChecked(false);
            this.listStyleRadio.setChecked(false);
            this.listStyleRadio.setOnCheckedChangeListener(this);
            this.iconStyleRadio.setOnCheckedChangeListener(this);
            this.alertBuilder.setPositiveButton(R.string.notification_lock_screen_not_display_content_all, new DialogButtonListener(this, 0));
            this.alertBuilder.setNegativeButton(R.string.cancel, new DialogButtonListener(this, 1));
            this.confirmDialog = this.alertBuilder.create();
            this.confirmDialog.show();
            // -1 is DialogInterface.BUTTON_POSITIVE. getButton returns the button only after
            // show().
            this.confirmDialog.getButton(-1).setTextColor(ThemeColors.resolveThemeColor(android.R.attr.colorError, false));
            HsmActivity.BackInvokedHelper helper = HsmActivity.Companion;
            AlertDialog alertDialog = this.confirmDialog;
            helper.getClass();
            // Routes a back gesture on this dialog to onBackInvoked.
            HsmActivity.BackInvokedHelper.registerDialogBackCallback(alertDialog, this);
            this.alertBuilder.setOnDismissListener(new DismissHandler(2, this));
        }
    }

    /**
     * Routes clicks by view id. Both lock screen rows end in showLockScreenOptionsDialog and event
     * 7020. The dialog card does so only in the blur layout, and an unknown id is logged as an
     * error.
     */
    @Override
    public final void onClick(View view) {
        int optionIndex;
        switch (view.getId()) {
            case R.id.card_capsule:
                this.context.startActivity(new Intent(this.context, CapsuleActivity.class));
                return;
            case R.id.card_notification_lockscreen_dialog:
                if (isBlurEffectEnabled()) {
                    optionIndex = 0;
                    break;
                } else {
                    return;
                }
            case R.id.card_notification_main_badge:
                Intent intent = new Intent();
                intent.setClass(this.context, IconBadgeManagerActivity.class);
                this.context.startActivity(intent);
                NorleLor.statSingle(7010);
                return;
            case R.id.card_notification_status_bar:
                Intent statusBarIntent = new Intent();
                statusBarIntent.setClass(this.context, PureStatusBarSettingsActivity.class);
                // This is the only launch here that catches ActivityNotFoundException; a failure
                // only logs a warning.
                try {
                    this.context.startActivity(statusBarIntent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    HwLog2.warnLog("PreferenceViewHolder", "get ActivityNotFoundException: PureStatusBarSettingsActivity");
                    return;
                }
            case R.id.rl_notification_afw_lock_screen:
                // Row 1, the work profile.
                optionIndex = 1;
                break;
            default:
                HwLog2.errorLog("PreferenceViewHolder", "no match id!");
                return;
        }
        showLockScreenOptionsDialog(optionIndex);
        NorleLor.statSingle(7020);
    }

    static {
        // The keys match the modes from updateUserDisplayMode and the positions in the content
        // dialog.
        MODE_TEXT_RES.put(0, R.string.notification_lock_screen_display_content);
        MODE_TEXT_RES.put(2, R.string.notification_lock_screen_not_display_content_all);
        MODE_TEXT_RES.put(1, R.string.notification_lock_screen_hide);
    }

    /**
     * Lock screen state for one user. mode runs from 0 to 2. active marks a row that
     * refreshOldLockScreenState loads. userId is the id used for reads, -2 for the current user.
     * The two flags come from lock_screen_show_notifications and
     * lock_screen_allow_private_notifications.
     */
    public static final class UserState {
        public int mode = 0;
        public boolean active = false;
        public int userId;
        public boolean showNotifications;
        public boolean allowPrivate;
    }
}
