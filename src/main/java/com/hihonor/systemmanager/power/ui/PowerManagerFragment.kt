/*
 * Drives the battery and power-mode screen, which shows the battery level, the remaining or
 * charge-to-full time, and cards for the performance, power saving and super power saving modes,
 * reverse and rapid charging, battery percentage, background consumption and more settings.
 * registerReceiver reads the battery state from sticky broadcasts: plugged type, level, status and
 * quick-charge type. It keeps these in fields that the view code reads. TimeRunnable and
 * AvailableTimeRunnable compute the time estimates on a background HandlerThread and send messages
 * 7 and 4 to mainHandler, whose onMessage updates the views; message 5 carries each step of the
 * showEstimateTime animation. Receivers are registered in onCreate and onResume and unregistered
 * in onPause, and onDestroy tears down the thread, the dialogs and the pending callbacks. The
 * lateinit view fields are bound in onCreateView, so nothing may read them before it runs.
 */
package com.hihonor.systemmanager.power.ui

import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.window.OnBackInvokedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import battery.BatteryCapacity as BatteryInfo
import charge.ChargeStatusUtil
import app.charge.PowerTimeUtils
import app.charge.PowerTimeWatcher
import app.charge.RapidlyChargeUtil
import app.charge.ReverseChargeUtil
import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.android.cust.HwCustUtils
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.provider.SettingsEx
import com.hihonor.android.util.HwLogEx
import com.hihonor.brain.BrainClient
import com.hihonor.component.broadcast.BroadcastController
import com.hihonor.library.widget.RollingView
import com.hihonor.library.widget.SimpleTextView
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.power.model.PowerModeDialogControl
import com.hihonor.systemmanager.power.receiver.BootBroadcastReceiver
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import common.CommonUtil
import app.helper.FragmentUtils as NumberUtils
import common.VersionUtils
import app.decision.PerformanceModeTrigger
import app.ui.listeners.DialogCancelListener
import app.context2.SystemUtils
import app.ui3.GenericHandler
import stat.client.NorleLor
import app.hw.DeviceUtils
import app.hw.ThemeColors
import app.brain.util.getIntValueOrDefault
import app.brain.util.getStringValueOrDefault
import app.power2.PowerManagerClickListener
import app.power2.PowerManagerDialogClickListener
import app.power2.PowerManagerRunnable
import app.power2.PowerManagerSwitchListener
import app.layoutdir.LocaleUtils
import app.log.HwLog2
import app.mdm.bravovia.MdmNetworkPolicyManager
import notification.PowerNotificationUtils
import org.json.JSONException
import org.json.JSONObject
import app.charge.PerformanceModeUtils as PerformanceModeUtil
import app.battery.BatteryTimeProvider as PowerManagementModel
import app.battery.PowerModeHelper
import powermode.WirelessChargeHelper
import prefs.PowerPrefs
import app.feature2.ScreenUtilsKt as ResUtils
import startup.StartupUtils
import app.stat.StatParams
import app.notification2.PhoneUtil
import app.callback.EnvironmentUtil
import java.lang.ref.WeakReference
import java.text.NumberFormat

/**
 * Acts as the MessageCallback of mainHandler, which is built with this fragment in its
 * constructor, and handles message codes 4, 5 and 7 in onMessage; as OnBackInvokedCallback it
 * handles onBackInvoked.
 */
class PowerManagerFragment : Fragment(), GenericHandler.MessageCallback, OnBackInvokedCallback {

    /**
     * Set to the activity's application context in onCreate. It is used for settings, stats and
     * notifications, and the background runnables also read it.
     */
    lateinit var appContext: Context
    lateinit var fragmentView: View
    lateinit var fragmentActivity: FragmentActivity
    lateinit var inflater: LayoutInflater
    /**
     * The view fields from here on are bound in onCreateView; reading one before that throws,
     * because they are lateinit.
     */
    lateinit var perfModeLayout: HnListCardLayout
    lateinit var reverseChargeLayout: HnListCardLayout
    lateinit var rapidlyChargeLayout: HnListCardLayout
    lateinit var superModeContentTextAndArrowLayout: RelativeLayout
    lateinit var bkgConsume: HnListCardLayout
    lateinit var morePowerSettings: HnListCardLayout
    lateinit var modeLinerLayout: LinearLayout
    lateinit var batteryView: RollingView
    lateinit var eduTimeView: HwTextView
    lateinit var chargingView: SimpleTextView
    lateinit var smartChargingView: SimpleTextView
    lateinit var bgConsumeAppsView: TextView
    lateinit var performanceTimeView: TextView
    lateinit var performanceContentView: TextView
    lateinit var lowPowerModeLayout: HnListCardLayout
    lateinit var lowPowerModeSwitch: HwSwitch
    lateinit var perfModeSwitch: HwSwitch
    lateinit var lowPowerModeTimeView: HwTextView
    lateinit var tvLeanMore: HwTextView
    lateinit var lowPowerModeDescription: HwTextView
    lateinit var lowModeArrowImage: HwImageView
    lateinit var superPowerModeDescriptionArrowImage: HwImageView
    lateinit var reverseChargeSwitch: HwSwitch
    lateinit var rapidlyChargeSwitch: HwSwitch
    lateinit var batteryPercentTitle: HwTextView
    lateinit var batteryPercentDetail: HwTextView
    lateinit var batteryPercentLayout: HnListCardLayout
    lateinit var superModeLayout: HnListCardLayout
    lateinit var superModeSwitch: HwSwitch
    lateinit var superModeTimeView: TextView
    lateinit var superModeDescription: TextView
    /**
     * Created in onCreate and cleared in onDestroy; the calls through it use ?., so they do
     * nothing once the fragment is destroyed.
     */
    var powerModeDialogControl: PowerModeDialogControl? = null
    var batteryPercentView: RelativeLayout? = null
    var dialog: AlertDialog? = null
    /**
     * The separate percent-sign view. formatBatteryCapacity shows it only in small-percent mode,
     * and updateBatteryLevelText appends its text to the accessibility description.
     */
    var percentTextView: SimpleTextView? = null
    var powerManagementModel: PowerManagementModel? = null
    /**
     * Dismissed by setBatteryPercentMode once a choice is made, and in onDestroy if it is still
     * showing.
     */
    @JvmField var batteryPercentDialog: AlertDialog? = null
    /**
     * Set by updateSmartCharging from the UserSmtChgState setting; it decides whether the smart
     * charging label is shown in onMessage and onCreateView.
     */
    var isSmartCharging = false
    /**
     * Guard flags that make registerReceiver register each receiver only once and
     * unRegisterReceiver unregister only what is registered. registerReceiver is called from both
     * onCreate and onResume.
     */
    var isBatteryRegistered = false
    var isWirelessChargeReceiverRegistered = false
    /**
     * Handler on asyncThread, created in onCreate. The time runnables are posted here, so their
     * computations run off the main thread.
     */
    var asyncHandler: Handler? = null
    var asyncThread: HandlerThread? = null
    /**
     * The generated setter is renamed for Java callers, because its default name would clash with
     * setReverseChargeOpen, which also updates the switch.
     */
    @set:JvmName("assignReverseChargeOpen")
    var isReverseChargeOpen = false
    var isLoaded = false
    /**
     * Makes the isFromPhoneService branch in onResume act only on the first resume.
     */
    @JvmField var isPhoneServiceHandled = false
    @JvmField var isFromPhoneService = false
    var isLowPowerModeChecked = false
    var isPerformanceModeChecked = false
    var isOwnerUser = false
    /**
     * Remaining time per mode key (smart_mode, save_mode, performance_mode, super_mode_power_key),
     * read as minutes. AvailableTimeRunnable writes it on the background thread and onMessage case
     * 4 reads it on the main thread.
     */
    var timeMap: Map<String, Double>? = null
    /**
     * Taken from the plugged extra of the sticky battery intent; everywhere in this class, 0 is
     * treated as not plugged.
     */
    @JvmField var pluggedType = 0
    @JvmField var isSuperSaveModeChecked = false
    /** State of the "do not remind again" box of the power saving and super power saving dialogs, and whether each was shown. */
    @JvmField var saveModeRemindChecked = false
    @JvmField var saveModeRemindDialogShown = false
    @JvmField var superModeRemindDialogShown = false
    /**
     * Battery level from the level extra. If the extra gives 0 or less, registerReceiver falls
     * back to BatteryInfo.getCurrentCapacity(). A value of 100 selects the full-charge display.
     */
    @JvmField var rawLevel = 0

    /**
     * Read and written under modelLock in initPowerModel, which runs from the background
     * runnables; it is volatile so other threads see the latest value.
     */
    @Volatile
    var isModelInitialized = false

    /**
     * Hour and minute shown in eduTimeView at present. -1 means nothing has been shown yet, which
     * makes showEstimateTime jump straight to the target instead of animating.
     */
    var lastHour: Int = -1
    var lastMinute: Int = -1
    /**
     * Filled in onMessage case 4 with the save, performance and super save times, in that order;
     * it is cleared first, so it holds only the latest round.
     */
    val remainingTimeList = ArrayList<Double>()
    /**
     * Status extra of the battery intent, passed to ChargeStatusUtil.isCharging. Its default
     * matches the default used when registerReceiver reads the extra.
     */
    @JvmField var batteryStatus = 1
    val modelLock = Any()
    var isFirstLoad = true
    /**
     * Label from EnvironmentUtil.getChargeLabel for chargeType; it is kept so onResume can log the
     * last one shown.
     */
    var chargeText = ""
    /**
     * The quick_charge_status extra of the sticky quick-charge intent; it stays "0" when the extra
     * is missing. It is passed to getExpectedFullTime and getChargeLabel.
     */
    @JvmField var chargeType = "0"
    @JvmField var defaultCapacity = 50.0
    /**
     * Computed once when the fragment is built; when true, onCreateView hides the background
     * consumption card.
     */
    val hideBackgroundConsume = VersionUtils.isVersionAtLeast(VersionUtils.Holder.currentVersion(), 30)
    val rapidlyChargeStatusKey = "rapidly_charge_status"
    /**
     * Secure setting read for the current user by isScreenReaderEnabled, where only the value 1
     * counts as enabled.
     */
    val screenReaderKey = "accessibility_screenreader_enabled"
    var showSuperSaveDialog = true

    /**
     * Customization object from HwCustUtils; it is null when none is created, so every use checks
     * for null first.
     */
    val hwCustPowerManagerFragment =
        HwCustUtils.createObj(HwCustPowerManagerFragment::class.java, *arrayOfNulls<Any>(0)) as? HwCustPowerManagerFragment

    /**
     * The listener, dialog-listener and runnable objects below share a few classes and differ only
     * in the int passed with this fragment. Most are attached to a view or posted by the methods
     * of this class, so the int must stay matched to the field it is stored in.
     */
    val superModeSwitchListener = PowerManagerSwitchListener(this, 0)
    var perfSwitchListener = PowerManagerSwitchListener(this, 1)
    val superModeDialogListener = PowerManagerDialogClickListener(this, 1)
    val lowModeSwitchListener = PowerManagerSwitchListener(this, 2)
    @JvmField val batteryPercentClickListener = PowerManagerClickListener(this, 3)
    val reverseChargeModeSwitchListener = PowerManagerSwitchListener(this, 3)
    val rapidlyChargeModeSwitchListener = PowerManagerSwitchListener(this, 4)
    /**
     * Posted 500 ms after onCreate. onPause and onDestroy remove it, so it does not run after the
     * fragment stops.
     */
    var delayRun = PowerManagerRunnable(this, 1)
    var dialogCancelListener = DialogCancelListener(3, this)
    var reverseChargeDialogListener = PowerManagerDialogClickListener(this, 2)
    val powerModeDialogListener = PowerManagerDialogClickListener(this, 0)
    /**
     * Lazy, so the receiver is created only when registerReceiver first needs it; unregister must
     * be given this same instance.
     */
    val wirelessChargeReceiver by lazy { PowerManagerBroadcastCallback(this) }
    /**
     * Main-looper handler with this fragment as its callback. It carries messages 4, 5 and 7 and
     * the delayed runnables.
     */
    var mainHandler: GenericHandler = GenericHandler(this, Looper.getMainLooper())
    /**
     * Posted to asyncHandler but holds mainHandler, so its result comes back to the main thread.
     */
    val availableTimeRunnable = AvailableTimeRunnable(mainHandler, this)
    val powerModeBroadCastReceiver by lazy { BatteryStatusReceiver(this) }
    val expectedChargeTimeRunnable = TimeRunnable(mainHandler, this)
    /**
     * Posted by onViewCreated when the launching intent asks for expansion, and removed in
     * onDestroyView.
     */
    val expandRunnable = PowerManagerRunnable(this, 0)

    // Handles a change of the super power saving switch (dispatched by superModeSwitchListener).
    fun onSuperModeCheckedChanged(isChecked: Boolean) {
        // Builds a log prefix from the requested and the recorded state.
        // PowerModeHelper.getInstance is called before each static getPowerMode, as in
        // getCurrentPowerMode.
        val logPrefix = "isChecked = " + isChecked + "，isSuperSaveModeChecked = " + isSuperSaveModeChecked + ",curMode =  "
        PowerModeHelper.getInstance(appContext)
        HwLog2.infoLog("PowerManagerFragment", logPrefix + PowerModeHelper.getPowerMode())
        // A change that did not come from a touch (isPressed false) while no screen reader is on
        // is treated as programmatic. In that case, if the system is not in super save mode, the
        // switch is forced back off.
        if (!isScreenReaderEnabled() && !superModeSwitch.isPressed) {
            PowerModeHelper.getInstance(appContext)
            if (PowerModeHelper.getPowerMode() != PowerModeHelper.MODE_SUPER_SAVE) {
                PowerModeHelper.getInstance(appContext)
                HwLog2.infoLog(
                    "PowerManagerFragment",
                    "superModeClickListener curmode = " + PowerModeHelper.getPowerMode()
                )
                // The listener is detached while unchecking, so this method is not re-entered by
                // its own change, and is re-attached afterwards.
                superModeSwitch.setOnCheckedChangeListener(null)
                superModeSwitch.isChecked = false
                isSuperSaveModeChecked = false
                superModeSwitch.setOnCheckedChangeListener(superModeSwitchListener)
                return
            }
        }
        // Only a real change of state goes further; an event that carries the already recorded
        // value does nothing.
        if (isSuperSaveModeChecked != isChecked) {
            // Reports stat event 1441 with OP set to 1 or 0, plus a DUBAI log line.
            val statParam = StatParams.constructParams("OP", if (isChecked) "1" else "0")
            NorleLor.statEventValues(1441, statParam)
            HwLogEx.dubaie("DUBAI_TAG_POWER_SCHEME", "state=1 name=super_power_settings")
            if (isChecked) {
                HwLog2.infoLog("PowerManagerFragment", "mSuperModeSwitch is clicked ")
                showSuperSaveDialog = false
                // With reverse charging on, the user confirms in a dialog whose answer goes to
                // superModeDialogListener; otherwise super power save is enabled at once.
                // Unchecking only updates the recorded state here.
                if (isReverseChargeOpen) {
                    powerModeDialogControl?.showSuperSaveModeDialog(appContext, superModeDialogListener)
                } else {
                    PowerModeHelper.getInstance(appContext).enableSuperPowerSave()
                }
            }
            // Recorded even while a confirmation dialog is still open.
            isSuperSaveModeChecked = isChecked
        }
    }

    fun openWirelessCharge() {
        // Asks ReverseChargeUtil to turn the wireless transmit switch on (argument 1) and gets
        // back a result code.
        val retCode = ReverseChargeUtil.setWirelessTxSwitch(1, appContext)
        HwLog2.infoLog("ReverseChargeUtil", "openWirelessCharge retCode:$retCode")
        // Codes 0 to 3 count as success: the switch stays on, stat event 1469 is sent with OP 1,
        // and WirelessChargeHelper is told. Any other code shows the tip dialog that
        // getOpenFailTipRes selects and sets the switch back off. No tip appears if
        // powerModeDialogControl is already null.
        if (retCode == 0 || retCode == 1 || retCode == 2 || retCode == 3) {
            NorleLor.statEventValues(1469, "OP", "1")
            setReverseChargeOpen(true)
            WirelessChargeHelper.onWirelessChargeOpened(fragmentActivity)
        } else {
            val errorType = ReverseChargeUtil.getOpenFailTipRes(retCode)
            val control = powerModeDialogControl
            if (control != null) {
                control.showTipDialog(errorType, fragmentActivity)
            }
            setReverseChargeOpen(false)
        }
    }

    /**
     * Unregisters only what registerReceiver registered and clears the flags, so a second call,
     * such as onPause followed by onDestroy, does nothing.
     */
    fun unRegisterReceiver() {
        if (isBatteryRegistered) {
            BroadcastController.Holder.INSTANCE.unregister(powerModeBroadCastReceiver)
            isBatteryRegistered = false
        }
        if (isWirelessChargeReceiverRegistered) {
            BroadcastController.Holder.INSTANCE.unregister(wirelessChargeReceiver)
            isWirelessChargeReceiverRegistered = false
        }
    }

    /**
     * Shows the current battery percentage choice in batteryPercentDetail and makes the card
     * clickable.
     */
    fun initBatteryPercent() {
        if (activity?.contentResolver == null) {
            HwLog2.errorLog("PowerManagerFragment", "contentResolver == null")
        } else {
            // percentState falls back to 0 when the stored value is out of range.
            var percentState = 0
            // When battery_percent_switch is 0 the feature is off, which maps to -1; otherwise the
            // choice is read from battery_percent_switch_in, with a default of 0.
            val initBatteryPercentState: Int =
                if (Settings.System.getInt(activity?.contentResolver, "battery_percent_switch", 0) != 0) {
                    Settings.System.getInt(activity?.contentResolver, "battery_percent_switch_in", 0)
                } else {
                    -1
                }
            // Accepts values from -1 to size - 2, so percentState + 1 is always a valid index into
            // the entries array. With a four-entry array: off gives -1 and index 0, stored 2 gives
            // index 3, and stored 3 is rejected, so index 1 is shown.
            if (initBatteryPercentState + 1 >= 0 && initBatteryPercentState <= resources.getStringArray(
                    R.array.entries_display_battery_percentage_MAGIC_5
                ).size - 2
            ) {
                percentState = initBatteryPercentState
            } else {
                HwLog2.errorLog("PowerManagerFragment", "the initBatteryPercentState is invalid")
            }
            batteryPercentDetail.text =
                resources.getStringArray(R.array.entries_display_battery_percentage_MAGIC_5)[percentState + 1]
            batteryPercentLayout.setOnClickListener(batteryPercentClickListener)
        }
        // The card and its texts are enabled even without a content resolver, although in that
        // case no click listener or detail text is set.
        batteryPercentLayout.isEnabled = true
        batteryPercentTitle.isEnabled = true
        batteryPercentDetail.isEnabled = true
    }

    /**
     * Runs on the main thread for messages from mainHandler. Message 4 follows
     * AvailableTimeRunnable filling timeMap, message 5 is one step of the showEstimateTime
     * animation, and message 7 follows TimeRunnable putting the charge-to-full time in arg1.
     */
    override fun onMessage(msg: Message) {
        when (msg.what) {
            4 -> {
                // The headline time for the current mode is shown only when unplugged or not
                // charging; while charging, the charge-to-full time from message 7 fills
                // eduTimeView instead.
                if (pluggedType == 0 || !ChargeStatusUtil.isCharging(batteryStatus)) {
                    val currentMode = getCurrentPowerMode()
                    // Maps the mode to its timeMap key: 0 or 1 read smart_mode, 4 reads save_mode,
                    // 5 reads performance_mode, and any other value reads super_mode_power_key.
                    val modeKey: String =
                        if (currentMode != 0 && currentMode != 1) {
                            if (currentMode != 4) {
                                if (currentMode != 5) {
                                    "super_mode_power_key"
                                } else {
                                    "performance_mode"
                                }
                            } else {
                                "save_mode"
                            }
                        } else {
                            "smart_mode"
                        }
                    val currentTimeMap = timeMap
                    if (currentTimeMap != null) {
                        val currentTime = NumberUtils.parseDoubleTime(currentTimeMap[modeKey].toString())
                        // A negative parsed time skips the headline update, but the card times
                        // below are still refreshed.
                        if (!(currentTime < 0.0)) {
                            val infoEnabled = HwLog2.infoEnabled
                            if (infoEnabled) {
                                Log.i(
                                    HwLog2.logTag,
                                    "PowerManagerFragment:currentModeLeftTime is $currentTime rawLevel is $rawLevel"
                                )
                            }
                            // For example, 135.0 minutes gives {2, 15}, which showEstimateTime
                            // then animates towards.
                            val timeArray = toHourMinuteArray(currentTime)
                            if (infoEnabled) {
                                Log.i(
                                    HwLog2.logTag,
                                    "PowerManagerFragment: hour is " + timeArray[0] + " min is " + timeArray[1]
                                )
                            }
                            if (pluggedType == 0 || !ChargeStatusUtil.isCharging(batteryStatus)) {
                                showEstimateTime(timeArray[0], timeArray[1])
                            }
                        }
                    }
                }
                // The per-mode card times are refreshed whether charging or not. smart_mode is
                // only logged and is not added to remainingTimeList.
                remainingTimeList.clear()
                val modeTimeMap = timeMap
                if (modeTimeMap != null) {
                    val smartModeTime = NumberUtils.parseDoubleTime(modeTimeMap["smart_mode"].toString())
                    val infoEnabled = HwLog2.infoEnabled
                    if (infoEnabled) {
                        Log.i(HwLog2.logTag, "PowerManagerFragment:smartModeTime is $smartModeTime")
                    }
                    val saveModeTime = NumberUtils.parseDoubleTime(modeTimeMap["save_mode"].toString())
                    remainingTimeList.add(saveModeTime)
                    if (infoEnabled) {
                        Log.i(HwLog2.logTag, "PowerManagerFragment:saveModeTime is $saveModeTime")
                    }
                    val perfModeTime = NumberUtils.parseDoubleTime(modeTimeMap["performance_mode"].toString())
                    remainingTimeList.add(perfModeTime)
                    val superSaveModeTime = NumberUtils.parseDoubleTime(modeTimeMap["super_mode_power_key"].toString())
                    remainingTimeList.add(superSaveModeTime)
                    if (infoEnabled) {
                        Log.i(
                            HwLog2.logTag,
                            "PowerManagerFragment:available save time is $saveModeTime rawLevel is $rawLevel"
                        )
                    }
                    val saveTimeArray = toHourMinuteArray(saveModeTime)
                    // Each mode card gets its time through setPowerTimeText, passing both the
                    // general and the single-form string resources along with the hour and minute.
                    PowerTimeUtils.setPowerTimeText(
                        lowPowerModeTimeView,
                        R.string.power_battery_available_time,
                        R.string.power_battery_available_time_single,
                        saveTimeArray[0],
                        saveTimeArray[1]
                    )
                    if (infoEnabled) {
                        Log.i(
                            HwLog2.logTag,
                            "PowerManagerFragment:available perform time is $perfModeTime rawLevel is $rawLevel"
                        )
                    }
                    val perfTimeArray = toHourMinuteArray(perfModeTime)
                    PowerTimeUtils.setPowerTimeText(
                        performanceTimeView,
                        R.string.power_battery_available_time,
                        R.string.power_battery_available_time_single,
                        perfTimeArray[0],
                        perfTimeArray[1]
                    )
                    val superTimeArray = toHourMinuteArray(superSaveModeTime)
                    PowerTimeUtils.setPowerTimeText(
                        superModeTimeView,
                        R.string.power_battery_available_time,
                        R.string.power_battery_available_time_single,
                        superTimeArray[0],
                        superTimeArray[1]
                    )
                }
            }
            5 -> {
                // arg1 and arg2 are hour and minute; -1 in either keeps the value already shown.
                updateEstimateTimeView(msg.arg1, msg.arg2)
            }
            7 -> {
                // arg1 is the expected time to full, which is read as minutes below.
                val chargeTime = msg.arg1.toDouble()
                val infoEnabled = HwLog2.infoEnabled
                if (infoEnabled) {
                    Log.i(
                        HwLog2.logTag,
                        "PowerManagerFragment:updateExpectedChargingView batteryStatus = $batteryStatus"
                    )
                }
                // Three display states: charging; plugged but not charging; and the rest, which
                // covers unplugged.
                if (ChargeStatusUtil.isCharging(batteryStatus)) {
                    // Five minutes or less and not yet full: the Tip05 template is filled with 5
                    // instead of showing an animated time.
                    if (chargeTime <= 5.0 && rawLevel != 100) {
                        chargingView.visibility = View.VISIBLE
                        if (isSmartCharging) {
                            smartChargingView.visibility = View.VISIBLE
                            val modeText = SystemUtils.getAppContext().getString(R.string.asw_smart_charging_mode)
                            smartChargingView.text = modeText
                            smartChargingView.contentDescription = modeText
                        }
                        chargeText = EnvironmentUtil.getChargeLabel(appContext, chargeType)
                        chargingView.text = chargeText
                        chargingView.contentDescription = chargeText
                        batteryView.text = formatBatteryCapacity(rawLevel)
                        updateBatteryLevelText()
                        val remainingTimeString =
                            appContext.resources.getString(R.string.Other_SystemManager_Tip05_new)
                        eduTimeView.text = String.format(remainingTimeString, 5)
                    } else if (rawLevel == 100) {
                        chargingView.visibility = View.GONE
                        HwLog2.errorLog("PowerManagerFragment", "estimateExpectFullTimeShow charging is full!")
                        batteryView.text = formatBatteryCapacity(100)
                        updateBatteryLevelText()
                        eduTimeView.text = appContext.getString(R.string.charing_full_already)
                    } else {
                        chargingView.visibility = View.VISIBLE
                        if (isSmartCharging) {
                            smartChargingView.visibility = View.VISIBLE
                            val modeText = SystemUtils.getAppContext().getString(R.string.asw_smart_charging_mode)
                            smartChargingView.text = modeText
                            smartChargingView.contentDescription = modeText
                        }
                        chargeText = EnvironmentUtil.getChargeLabel(appContext, chargeType)
                        if (infoEnabled) {
                            Log.i(HwLog2.logTag, "PowerManagerFragment:chargeText $chargeText")
                        }
                        chargingView.text = chargeText
                        chargingView.contentDescription = chargeText
                        batteryView.text = formatBatteryCapacity(rawLevel)
                        updateBatteryLevelText()
                        // Example: chargeTime 135 gives timeInHour 2.25, so hour 2 and minute 15,
                        // which showEstimateTime animates to.
                        val minutesPerHour = 60.0
                        val timeInHour = chargeTime / minutesPerHour
                        val chargeHourVal = timeInHour.toInt()
                        val chargeMinuteVal = ((timeInHour - chargeHourVal) * minutesPerHour).toInt()
                        HwLog2.errorLog(
                            "PowerManagerFragment",
                            "timeInHour is $timeInHour hour is $chargeHourVal min is $chargeMinuteVal"
                        )
                        showEstimateTime(chargeHourVal, chargeMinuteVal)
                    }
                } else if (pluggedType != 0 && !ChargeStatusUtil.isCharging(batteryStatus)) {
                    if (infoEnabled) {
                        Log.i(
                            HwLog2.logTag,
                            "PowerManagerFragment:get charger, no charging, isSmartCharging ? $isSmartCharging"
                        )
                    }
                    batteryView.text = formatBatteryCapacity(rawLevel)
                    updateBatteryLevelText()
                    if (isSmartCharging) {
                        smartChargingView.visibility = View.VISIBLE
                        val layoutParams = smartChargingView.layoutParams
                        if (layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.marginStart = 0
                            smartChargingView.layoutParams = layoutParams
                        }
                        val modeText = SystemUtils.getAppContext().getString(R.string.asw_smart_mode)
                        smartChargingView.text = modeText
                        smartChargingView.contentDescription = modeText
                    }
                    chargingView.visibility = View.GONE
                } else {
                    // Unplugged: both labels are hidden, and the remaining time is recomputed on
                    // the background thread after any pending run is dropped.
                    batteryView.text = formatBatteryCapacity(rawLevel)
                    updateBatteryLevelText()
                    if (pluggedType == 0 || !ChargeStatusUtil.isCharging(batteryStatus)) {
                        chargingView.visibility = View.GONE
                        smartChargingView.visibility = View.GONE
                    }
                    val asyncHandlerRef = asyncHandler
                    if (asyncHandlerRef != null) {
                        HwLog2.infoLog("PowerManagerFragment", "getAvailableTimeWithPlugged, post availableTimeRunnable")
                        asyncHandlerRef.removeCallbacks(availableTimeRunnable)
                        asyncHandlerRef.post(availableTimeRunnable)
                    }
                }
            }
        }
    }

    /**
     * Sets the switch with whatever listener is attached, records the state, then attaches
     * perfSwitchListener, so a caller that had detached it gets it back.
     */
    fun setPerfModeSwitchChecked(checked: Boolean) {
        perfModeSwitch.isChecked = checked
        isPerformanceModeChecked = checked
        perfModeSwitch.setOnCheckedChangeListener(perfSwitchListener)
    }

    /**
     * Reads the setting for the current user. A missing value counts as 0, so only 1 returns true.
     */
    fun isScreenReaderEnabled(): Boolean {
        return SettingsEx.Secure.getIntForUser(
            appContext.contentResolver,
            screenReaderKey,
            0,
            ActivityManagerEx.getCurrentUser()
        ) == 1
    }

    /**
     * Reports stat 1469 with OP 0, closes wireless transmission and sets the switch off through
     * setReverseChargeOpen.
     */
    fun closeReverseCharge() {
        val statParam = StatParams.constructParams("OP", "0")
        NorleLor.statEventValues(1469, statParam)
        ReverseChargeUtil.closeWirelessCharge(appContext)
        setReverseChargeOpen(false)
    }

    /**
     * Replaces any queued TimeRunnable with a new run on the background thread; does nothing until
     * onCreate has created asyncHandler.
     */
    fun postExpectedChargeTime() {
        val asyncHandlerRef = asyncHandler
        if (asyncHandlerRef != null) {
            HwLog2.infoLog("PowerManagerFragment", "expectFullTimeShow, post expectedChargeTime")
            asyncHandlerRef.removeCallbacks(expectedChargeTimeRunnable)
            asyncHandlerRef.post(expectedChargeTimeRunnable)
        }
    }

    /**
     * When unplugged, hides the charging labels and shows the current level at once. In every case
     * it queues one AvailableTimeRunnable, replacing any pending one.
     */
    fun refreshAvailableTime() {
        if (pluggedType == 0) {
            chargingView.visibility = View.GONE
            smartChargingView.visibility = View.GONE
            batteryView.text = formatBatteryCapacity(rawLevel)
            updateBatteryLevelText()
        }
        val asyncHandlerRef = asyncHandler
        if (asyncHandlerRef != null) {
            asyncHandlerRef.removeCallbacks(availableTimeRunnable)
            asyncHandlerRef.post(availableTimeRunnable)
            HwLog2.infoLog("PowerManagerFragment", "getAvailableTime, post availableTimeRunnable")
        }
    }

    fun getCurrentPowerMode(): Int {
        PowerModeHelper.getInstance(appContext)
        return PowerModeHelper.getPowerMode()
    }

    /**
     * In small-percent mode the number is formatted for the locale and the separate percent view
     * carries the sign. Otherwise NumberUtils.formatPercent formats the whole percentage with 0
     * decimals and the percent view is hidden. Callers follow this with updateBatteryLevelText so
     * the accessibility text matches.
     */
    fun formatBatteryCapacity(capacity: Int): String {
        val isSmall = appContext.resources.getBoolean(R.bool.evmelix_percent_small_mode)
        val percentView = percentTextView
        val capacityText: String
        if (isSmall) {
            percentView?.visibility = View.VISIBLE
            capacityText = NumberFormat.getInstance().format(capacity.toLong())
        } else {
            percentView?.visibility = View.GONE
            capacityText = NumberUtils.formatPercent(capacity.toDouble(), 0)
        }
        return capacityText
    }

    /**
     * -1 for the hour or the minute keeps the last value, which lets a message 5 step change one
     * part only; the minute is clamped to at least 0. While plugged and charging, the charge time
     * strings are used; otherwise the available time strings are.
     */
    fun updateEstimateTimeView(hour: Int, minute: Int) {
        if (hour != -1) {
            lastHour = hour
        }
        if (minute != -1) {
            lastMinute = minute
        }
        if (lastMinute < 0) {
            lastMinute = 0
        }
        val timeResId: Int
        val singleTimeResId: Int
        if (pluggedType != 0 && ChargeStatusUtil.isCharging(batteryStatus)) {
            timeResId = R.string.power_battery_charge_time
            singleTimeResId = R.string.power_battery_charge_time_single
        } else {
            timeResId = R.string.power_battery_available_time
            singleTimeResId = R.string.power_battery_available_time_single
        }
        PowerTimeUtils.setPowerTimeText(eduTimeView, timeResId, singleTimeResId, lastHour, lastMinute)
    }

    /**
     * Reconciles the switches with the system on each resume. Low power comes from the current
     * mode, super save from the sys.super_power_save property, performance from the mode, and
     * rapid charge from RapidlyChargeUtil.
     */
    fun initModeSwitch() {
        val currentMode = getCurrentPowerMode()
        isLowPowerModeChecked = currentMode == PowerModeHelper.MODE_SAVE
        isSuperSaveModeChecked = SystemPropertiesEx.getBoolean("sys.super_power_save", false)
        superModeSwitch.isChecked = isSuperSaveModeChecked
        if (HwLog2.infoEnabled) {
            Log.i(
                HwLog2.getLogTag(),
                "PowerManagerFragment:initModeSwitch currPowerMode= " + currentMode + ",lowModeChecked= " +
                    isLowPowerModeChecked + ",isSuperSaveModeChecked=" + isSuperSaveModeChecked
            )
        }
        // The low power switch is re-enabled first; the rules below may disable it again.
        if (!lowPowerModeSwitch.isEnabled) {
            lowPowerModeSwitch.isEnabled = true
            HwLog2.warnLog("PowerManagerFragment", "initModeSwitch lowModeChecked setEnabled to true")
        }
        lowPowerModeSwitch.isChecked = isLowPowerModeChecked
        isPerformanceModeChecked = currentMode == PowerModeHelper.MODE_PERFORMANCE
        perfModeSwitch.isChecked = isPerformanceModeChecked
        rapidlyChargeSwitch.isChecked = RapidlyChargeUtil.initState(appContext)
        HwLog2.infoMessages("PowerManagerFragment", "isOwnerUser ", isOwnerUser)
        // For users other than the owner, all three mode switches are disabled; for the owner, the
        // super and performance switches are enabled.
        if (!isOwnerUser) {
            lowPowerModeSwitch.isEnabled = false
            perfModeSwitch.isEnabled = false
            superModeSwitch.isEnabled = false
        } else {
            superModeSwitch.isEnabled = true
            perfModeSwitch.isEnabled = true
        }
        HwLog2.infoMessages("PowerManagerFragment", "isSuperSaveModeChecked ", isSuperSaveModeChecked)
        // An active super save mode, or the MDM block on power save mode, disables all three mode
        // switches and overrides the owner rule above.
        if (isSuperSaveModeChecked || MdmNetworkPolicyManager.isPowerSaveModeDisabled()) {
            lowPowerModeSwitch.isEnabled = false
            superModeSwitch.isEnabled = false
            perfModeSwitch.isEnabled = false
        }
        initBatteryPercent()
    }

    /**
     * Called from the background runnables. The lock and the flag make the model lookup happen
     * once. A failed lookup (IllegalArgumentException) leaves the flag false, so the next call
     * tries again.
     */
    fun initPowerModel() {
        synchronized(modelLock) {
            if (!isModelInitialized) {
                try {
                    powerManagementModel = PowerManagementModel.Holder.INSTANCE
                    isModelInitialized = true
                } catch (exception: IllegalArgumentException) {
                    HwLog2.errorLog("PowerManagerFragment", "PowerManagementModel init failed! ")
                }
            }
        }
    }

    // Animates the estimated time from the shown value to the new one, step by step.
    fun showEstimateTime(hour: Int, minute: Int) {
        if (HwLog2.infoEnabled) {
            Log.i(
                HwLog2.logTag,
                "PowerManagerFragment:hourValue is " + lastHour + "; minValue is " + lastMinute +
                    " ;finalHour is " + hour + " ;finalMin is " + minute
            )
        }
        // Drops any steps still queued from an earlier animation before planning new ones.
        mainHandler.removeMessages(5)
        val startHour = lastHour
        // Nothing shown yet, so the view jumps straight to the target.
        if (startHour == -1 && lastMinute == -1) {
            updateEstimateTimeView(hour, minute)
            return
        }
        val hourDiff = Math.abs(startHour - hour)
        val minuteDiff = Math.abs(lastMinute - minute)
        if (hourDiff == 0 && minuteDiff == 0) {
            updateEstimateTimeView(hour, minute)
            return
        }
        var showHour = lastHour
        var showMin = lastMinute
        // One message per minute step, spread over 600 ms with integer delays. Example: going from
        // 30 to 27 minutes sends 29, 28 and 27 at 0, 200 and 400 ms, with the hour sent as -1 so
        // it stays.
        for (i in 0 until minuteDiff) {
            if (lastMinute < minute) {
                showMin++
            } else {
                showMin--
            }
            val message = mainHandler.obtainMessage(5, -1, showMin)
            mainHandler.sendMessageDelayed(message, 600L / minuteDiff * i)
        }
        // Hours are stepped the same way in their own 600 ms window, with -1 for the minute; the
        // minute and hour steps are queued together.
        for (i in 0 until hourDiff) {
            if (lastHour < hour) {
                showHour++
            } else {
                showHour--
            }
            val message = mainHandler.obtainMessage(5, showHour, -1)
            mainHandler.sendMessageDelayed(message, 600L / hourDiff * i)
        }
    }

    override fun onBackInvoked() {
        // Unchecks the performance switch, which also re-attaches its listener, and closes the
        // dialog if one is open.
        setPerfModeSwitchChecked(false)
        dialog?.dismiss()
        HwLog2.infoLog("PowerManagerFragment", "onBackInvokeCallback")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        HwLog2.infoLog("PowerManagerFragment", "onConfigurationChanged")
        // Runs setSuperModeDescription again after any configuration change.
        setSuperModeDescription()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Created before the activity check, so it exists even when the method returns early.
        powerModeDialogControl = PowerModeDialogControl()
        // Without an activity, nothing else is set up.
        val currentActivity = activity ?: return
        fragmentActivity = currentActivity
        appContext = currentActivity.applicationContext
        HwLog2.infoLog("PowerManagerFragment", "PowerManagerFragment is created")
        // Background thread for the time computations, quit in onDestroy.
        val handlerThread = HandlerThread("PowerManagerFragment")
        handlerThread.start()
        asyncHandler = Handler(handlerThread.looper)
        asyncThread = handlerThread
        // Restores the super save state that onSaveInstanceState saved under the same key.
        if (savedInstanceState != null) {
            HwLog2.infoLog("PowerManagerFragment", "mSuperSaveModeChecked before =$isSuperSaveModeChecked")
            isSuperSaveModeChecked = savedInstanceState.getBoolean("super_save_mode_checked")
            HwLog2.infoLog("PowerManagerFragment", "mSuperSaveModeChecked after = $isSuperSaveModeChecked")
        }
        // Registers the receivers and reads the sticky battery state before any view exists, so
        // onCreateView can draw the level and charging state at once.
        registerReceiver()
        powerManagementModel = PowerManagementModel.Holder.INSTANCE
        // delayRun runs 500 ms later on the main thread unless onPause or onDestroy removes it
        // first.
        mainHandler.postDelayed(delayRun, 500L)
        isReverseChargeOpen = ReverseChargeUtil.isWirelessTxEnabled(appContext)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflater = layoutInflater
        // Inflated without a parent; the returned view is then attached by the fragment system.
        fragmentView = layoutInflater.inflate(R.layout.power_manager_main, null)
        HwLog2.infoLog("PowerManagerFragment", "onCreateView power_manager_main inflated.")
        batteryView = fragmentView.findViewById(R.id.bettary_charge_textview)
        batteryPercentView = fragmentView.findViewById<RelativeLayout>(R.id.battery_percent)
        val percentView = fragmentView.findViewById<SimpleTextView>(R.id.percent_textview)
        percentTextView = percentView
        // The percent view takes the bottom padding of batteryView, and the level read in onCreate
        // is drawn.
        if (percentView != null) {
            val chargeTextPaddingBottom = batteryView.paddingBottom
            percentView.setPadding(
                percentView.paddingLeft,
                percentView.paddingTop,
                percentView.paddingRight,
                chargeTextPaddingBottom
            )
            batteryView.text = formatBatteryCapacity(rawLevel)
            updateBatteryLevelText()
        }
        eduTimeView = fragmentView.findViewById(R.id.edutime_textview)
        chargingView = fragmentView.findViewById(R.id.bettary_charging_textview)
        smartChargingView = fragmentView.findViewById(R.id.battery_smart_charging_textview)
        modeLinerLayout = fragmentView.findViewById(R.id.power_mode_switch)
        HwLog2.infoLog("PowerManagerFragment", "findConsumeView start.")
        // Only the mode flags are read here; initModeSwitch, called from onResume, sets the
        // switches themselves.
        val currentPowerMode = getCurrentPowerMode()
        isLowPowerModeChecked = currentPowerMode == PowerModeHelper.MODE_SAVE
        isPerformanceModeChecked = currentPowerMode == PowerModeHelper.MODE_PERFORMANCE
        isOwnerUser = PhoneUtil.checkCurrentUserOwner(false)
        bkgConsume = fragmentView.findViewById(R.id.background_consume)
        val backgroundConsume = fragmentView.findViewById<View>(R.id.background_consume_layout)
        // 34603077, 34603078 and 34603079 are the first, second and third text lines of a list card
        val title = backgroundConsume.findViewById<TextView>(34603077)
        if (title != null) {
            title.setText(R.string.startup_management_title)
            title.setSingleLine(false)
        }
        bkgConsume.setOnClickListener(PowerManagerClickListener(this, 1))
        // The background consumption card is hidden when either the version check or StartupUtils
        // rules it out.
        if (hideBackgroundConsume) {
            bkgConsume.visibility = View.GONE
        }
        bgConsumeAppsView = backgroundConsume.findViewById(34603078)
        bgConsumeAppsView.text = resources.getString(R.string.startup_no_highpower_des)
        bgConsumeAppsView.setSingleLine(false)
        if (!StartupUtils.isBackgroundConsumeSupported()) {
            bkgConsume.visibility = View.GONE
        }
        morePowerSettings = fragmentView.findViewById<View>(R.id.morePowerSettings) as HnListCardLayout
        morePowerSettings.setOnClickListener(PowerManagerClickListener(this, 4))
        reverseChargeLayout = fragmentView.findViewById(R.id.wireless_charge_layout)
        reverseChargeSwitch = fragmentView.findViewById(R.id.wireless_charge_switch)
        // The switch starts from the state read in onCreate. The listener is attached after the
        // value is set, so this first set does not reach it; the rapid charge switch is handled
        // the same way.
        reverseChargeSwitch.isChecked = isReverseChargeOpen
        reverseChargeSwitch.setOnCheckedChangeListener(reverseChargeModeSwitchListener)
        rapidlyChargeLayout = fragmentView.findViewById(R.id.rapidly_charge_layout)
        rapidlyChargeSwitch = fragmentView.findViewById(R.id.rapidly_charge_switch)
        rapidlyChargeSwitch.isChecked = RapidlyChargeUtil.initState(appContext)
        rapidlyChargeSwitch.setOnCheckedChangeListener(rapidlyChargeModeSwitchListener)
        lowPowerModeLayout = fragmentView.findViewById(R.id.low_mode_layout)
        val lowModeTextAndArrowLayout: RelativeLayout =
            fragmentView.findViewById(R.id.low_mode_content_text_and_arrow)
        lowModeTextAndArrowLayout.setOnClickListener(PowerManagerClickListener(this, 0))
        lowPowerModeLayout.visibility = View.VISIBLE
        lowPowerModeTimeView = fragmentView.findViewById(R.id.tv_low_mode_content_time)
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "PowerManagerFragment:lowPowerModeTime is $lowPowerModeTimeView")
        }
        lowPowerModeDescription = fragmentView.findViewById(R.id.tv_low_mode_content_description)
        lowModeArrowImage = fragmentView.findViewById(R.id.arrow_image)
        val supportWakeup = PowerTimeUtils.isWakeupSupported
        val support5G = PowerTimeUtils.isNrCloseEnabled
        val supportAod = PowerTimeUtils.isAodSupported
        val supportBeauty = PowerTimeUtils.hasVideoBeauty
        // Picks the power saving description from four device features, and the order of the
        // branches matters. Every wakeup-and-beauty combination is handled in the first four
        // branches, so later branches are reached only when wakeup or beauty is missing. Example:
        // wakeup and AOD without 5G or beauty select support_aod_add_darkmode_wakeup.
        val descriptionResId: Int =
            if (supportWakeup && support5G && supportAod && supportBeauty) {
                R.string.power_saving_mode_text_support_5g_aod_beauty_add_darkmode_wakeup
            } else if (supportWakeup && support5G && !supportAod && supportBeauty) {
                R.string.power_saving_mode_text_support_5g_beauty_add_darkmode_wakeup
            } else if (supportWakeup && !support5G && supportAod && supportBeauty) {
                R.string.power_saving_mode_text_support_aod_beauty_add_darkmode_wakeup
            } else if (supportWakeup && supportBeauty) {
                R.string.power_saving_mode_text_beauty_add_darkmode_wakeup
            } else if (support5G && supportAod && supportBeauty) {
                R.string.power_saving_mode_text_support_5g_aod_beauty_add_darkmode
            } else if (support5G && !supportAod && supportBeauty) {
                R.string.power_saving_mode_text_support_5g_beauty_add_darkmode
            } else if (!support5G && supportAod && supportBeauty) {
                R.string.power_saving_mode_text_support_aod_beauty_add_darkmode
            } else if (!support5G && !supportAod && supportBeauty) {
                R.string.power_saving_mode_text_beauty_add_darkmode
            } else if (supportWakeup && support5G && supportAod && !supportBeauty) {
                R.string.power_saving_mode_text_support_5g_aod_add_darkmode_wakeup
            } else if (supportWakeup && support5G && !supportAod && !supportBeauty) {
                R.string.power_saving_mode_text_support_5g_add_darkmode_wakeup
            } else if (supportWakeup && !support5G && supportAod && !supportBeauty) {
                R.string.power_saving_mode_text_support_aod_add_darkmode_wakeup
            } else if (supportWakeup && !supportBeauty) {
                R.string.power_saving_mode_text_add_darkmode_wakeup
            } else if (support5G && supportAod && !supportBeauty) {
                R.string.power_saving_mode_text_support_5g_aod_add_darkmode
            } else if (support5G && !supportAod && !supportBeauty) {
                R.string.power_saving_mode_text_support_5g_add_darkmode
            } else if (!support5G && supportAod && !supportBeauty) {
                R.string.power_saving_mode_text_support_aod_add_darkmode
            } else {
                R.string.power_saving_mode_text_add_darkmode
            }
        lowPowerModeDescription.setText(descriptionResId)
        lowPowerModeSwitch = fragmentView.findViewById(R.id.low_mode_switch)
        // Only the owner user gets mode switch listeners; for other users, initModeSwitch also
        // disables these switches.
        if (isOwnerUser) {
            lowPowerModeSwitch.setOnCheckedChangeListener(lowModeSwitchListener)
        } else {
            lowPowerModeSwitch.setOnCheckedChangeListener(null)
        }
        superModeLayout = fragmentView.findViewById(R.id.super_mode_layout)
        HwLog2.infoLog(
            "PowerManagerFragment",
            "initSuperModeView needHideSuperMode：" + DeviceUtils.isDeviceLimited()
        )
        // The super mode card is made visible in every case; isDeviceLimited is only logged.
        superModeLayout.visibility = View.VISIBLE
        superModeTimeView = fragmentView.findViewById(R.id.tv_super_mode_content_time)
        superModeDescription = fragmentView.findViewById(R.id.tv_super_mode_content_description)
        superModeDescription.setText(R.string.desc_layout_super_power_mode)
        superPowerModeDescriptionArrowImage = fragmentView.findViewById(R.id.arrow_image_super)
        superModeSwitch = fragmentView.findViewById(R.id.super_mode_switch)
        if (isOwnerUser) {
            superModeSwitch.setOnCheckedChangeListener(superModeSwitchListener)
        } else {
            superModeSwitch.setOnCheckedChangeListener(null)
        }
        superModeContentTextAndArrowLayout = fragmentView.findViewById(R.id.super_mode_content_text_and_arrow)
        setSuperModeDescription()
        tvLeanMore = fragmentView.findViewById<HwTextView>(R.id.tv_learn_more)
        tvLeanMore.background = context?.getDrawable(R.drawable.text_click_selector)
        tvLeanMore.setOnClickListener(PowerManagerClickListener(this, 2))
        // The customization menu is added only when the cust object exists and reports that the
        // menu should show.
        if (hwCustPowerManagerFragment != null && hwCustPowerManagerFragment.isShowPowerCapacityMenu(context)) {
            hwCustPowerManagerFragment.showMenuAndSetListener(fragmentView)
        }
        perfModeLayout = fragmentView.findViewById(R.id.perform_mode_layout)
        val performMode = fragmentView.findViewById<View>(R.id.layout_perform_three_lines)
        // The start padding comes from a dimension; below, both horizontal paddings are set again
        // according to text direction.
        performMode.setPaddingRelative(
            resources.getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_flexible),
            performMode.paddingTop,
            performMode.paddingEnd,
            performMode.paddingBottom
        )
        val performanceTitle = performMode.findViewById<TextView>(34603077)
        if (performanceTitle != null) {
            performanceTitle.setText(R.string.performance_title)
            performanceTitle.setSingleLine(false)
            performanceTitle.typeface = Typeface.create("HnChinese-medium", Typeface.NORMAL)
        }
        val performDesc = performMode.findViewById<TextView>(34603078)
        if (performDesc != null) {
            performDesc.alpha = 1.0f
            performDesc.setSingleLine(false)
            performDesc.setTextColor(ThemeColors.resolveThemeColor(android.R.attr.textColorPrimary, true))
        }
        val performDetail = performMode.findViewById<TextView>(34603079)
        if (performDetail != null) {
            performDetail.setSingleLine(false)
        }
        val normalPaddingStart = performMode.paddingLeft
        // The end side gets 10 dp and the start keeps its padding; for a right-to-left language
        // the two are swapped. An empty or missing language counts as left-to-right.
        val revPaddingEnd = EnvironmentUtil.dpToPx(10.0f)
        val language = LocaleUtils.currentLanguage()
        val isRtlLanguage: Boolean? =
            if (language != null && language.length > 0) LocaleUtils.rtlLanguages.contains(language) else null
        val isRtl = isRtlLanguage ?: false
        val paddingTop = performMode.paddingTop
        val paddingBottom = performMode.paddingBottom
        if (isRtl) {
            performMode.setPadding(revPaddingEnd, paddingTop, normalPaddingStart, paddingBottom)
        } else {
            performMode.setPadding(normalPaddingStart, paddingTop, revPaddingEnd, paddingBottom)
        }
        // The second and third text lines of the performance card hold its time and its
        // description; onMessage case 4 writes the time.
        performanceTimeView = performMode.findViewById(34603078)
        performanceContentView = performMode.findViewById(34603079)
        performanceTimeView.setSingleLine(false)
        performanceContentView.setSingleLine(false)
        performanceContentView.setText(R.string.power_perferm_content)
        perfModeSwitch = fragmentView.findViewById(R.id.perform_mode_switch)
        if (isOwnerUser) {
            perfModeSwitch.setOnCheckedChangeListener(perfSwitchListener)
        } else {
            perfModeSwitch.setOnCheckedChangeListener(null)
        }
        batteryPercentLayout = fragmentView.findViewById(R.id.battery_percent_layout)
        // The percentage layout is looked up again to set its title view, then kept as the card.
        val percentLayout = fragmentView.findViewById<View>(R.id.battery_percent_layout)
        val percentTitleTextView = percentLayout.findViewById<TextView>(34603183)
        if (percentTitleTextView != null) {
            percentTitleTextView.setText(R.string.power_battery_percentage_title)
            percentTitleTextView.setSingleLine(false)
        }
        batteryPercentLayout = percentLayout as HnListCardLayout
        batteryPercentTitle = batteryPercentLayout.findViewById(R.id.text_percent)
        batteryPercentDetail = batteryPercentLayout.findViewById<View>(R.id.percent_detail) as HwTextView
        HwLog2.infoLog("PowerManagerFragment", "findConsumeView end.")
        modeLinerLayout.visibility = View.VISIBLE
        // A full battery hides the charging labels; plugged with status 2 shows them with the
        // charge-type label. In other cases the layout's defaults stay until onMessage runs.
        if (rawLevel == 100) {
            chargingView.visibility = View.GONE
            smartChargingView.visibility = View.GONE
            batteryView.text = formatBatteryCapacity(100)
            updateBatteryLevelText()
        } else if (pluggedType != 0 && batteryStatus == 2) {
            chargingView.visibility = View.VISIBLE
            if (isSmartCharging) {
                smartChargingView.visibility = View.VISIBLE
                val modeText = getString(R.string.asw_smart_charging_mode)
                smartChargingView.text = modeText
                smartChargingView.contentDescription = modeText
            }
            chargeText = EnvironmentUtil.getChargeLabel(appContext, chargeType)
            chargingView.text = chargeText
            chargingView.contentDescription = chargeText
            batteryView.text = formatBatteryCapacity(rawLevel)
            updateBatteryLevelText()
        }
        eduTimeView.visibility = View.VISIBLE
        return fragmentView
    }

    /**
     * Undoes onCreate. It clears the receivers, delayRun and the PowerTimeWatcher registration,
     * and closes the open dialogs: the percentage dialog, dialog, the customization dialog and the
     * current dialog of the dialog control. It also quits the background thread, which quitSafely
     * ends after the messages already due.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
        mainHandler.removeCallbacks(delayRun)
        PowerTimeWatcher.unregister(appContext)
        val percentDialog = batteryPercentDialog
        if (percentDialog != null && percentDialog.isShowing) {
            percentDialog.dismiss()
        }
        asyncThread?.quitSafely()
        dialog?.dismiss()
        dialog = null
        if (hwCustPowerManagerFragment != null && hwCustPowerManagerFragment.isShowPowerCapacityMenu(context)) {
            hwCustPowerManagerFragment.dimissPowerCapacityDialog()
        }
        val control = powerModeDialogControl
        if (control != null) {
            control.currentDialog?.dismiss()
            control.currentDialog = null
        }
        powerModeDialogControl = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // expandRunnable works on the views, so it is removed together with them.
        mainHandler.removeCallbacks(expandRunnable)
    }

    override fun onPause() {
        // Stops delayRun and the broadcast updates while the screen is not in front; onResume
        // registers the receivers again.
        mainHandler.removeCallbacks(delayRun)
        unRegisterReceiver()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The time refresh and smart charging run before registerReceiver, so they use the battery
        // fields from the previous read; registerReceiver then reads them again.
        refreshAvailableTime()
        updateSmartCharging()
        registerReceiver()
        if (HwLog2.infoEnabled) {
            Log.i(
                HwLog2.logTag,
                "PowerManagerFragment:Activity OnResume and plugged is " + pluggedType + ", batteryStatus = " +
                    batteryStatus + ",getTextByChargeType --> " + chargeText
            )
        }
        // The charge-to-full estimate is queued only when plugged.
        if (pluggedType != 0) {
            postExpectedChargeTime()
        }
        initModeSwitch()
        refreshReverseChargeSwitch()
        // When opened from the phone service, the first resume only marks that entry as handled.
        if (isFromPhoneService && !isPhoneServiceHandled) {
            HwLog2.infoLog("PowerManagerFragment", "isFromPhoneService, do nothing")
            isPhoneServiceHandled = true
        }
        // Card visibility is refreshed on each resume: performance follows PerformanceModeUtil,
        // reverse charge follows wireless transmit support, and rapid charge is hidden when its
        // switch state is 2.
        val isPerformanceSupported = PerformanceModeUtil.isSupported()
        perfModeLayout.visibility = if (isPerformanceSupported) View.VISIBLE else View.GONE
        val isWirelessTxSupported = ReverseChargeUtil.isWirelessTxSupported(appContext)
        reverseChargeLayout.visibility = if (isWirelessTxSupported) View.VISIBLE else View.GONE
        val isRapidlyChargeHidden = RapidlyChargeUtil.getSwitchState(appContext) == 2
        rapidlyChargeLayout.visibility = if (!isRapidlyChargeHidden) View.VISIBLE else View.GONE
        val modeCards = listOf(perfModeLayout, lowPowerModeLayout, superModeLayout)
        val settingCards = listOf(
            rapidlyChargeLayout,
            reverseChargeLayout,
            batteryPercentLayout,
            bkgConsume,
            morePowerSettings
        )
        // Card types are set after the visibility changes and in two separate groups, so each
        // group is rounded over its own visible cards only.
        refreshCardTypes(modeCards)
        refreshCardTypes(settingCards)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        HwLog2.infoLog(
            "PowerManagerFragment",
            "mSuperSaveModeChecked on SaveInstanceState = $isSuperSaveModeChecked"
        )
        // Read back in onCreate from savedInstanceState under this key.
        outState.putBoolean("super_save_mode_checked", isSuperSaveModeChecked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity = activity
        if (currentActivity != null && currentActivity is HwPowerManagerActivity) {
            // Applies only when the host is HwPowerManagerActivity and reads the extra_setting_key
            // JSON. For example, {"expande":true} posts expandRunnable after 600 ms. A missing
            // extra, a missing field or bad JSON leaves shouldExpand false.
            val settingKey = getStringValueOrDefault(currentActivity.intent, "extra_setting_key", null)
            val isEmpty = TextUtils.isEmpty(settingKey)
            var shouldExpand = false
            if (!isEmpty) {
                try {
                    shouldExpand = JSONObject(settingKey!!).getBoolean("expande")
                } catch (e: JSONException) {
                    HwLog2.errorLog("HwPowerManagerActivity", "checkShouldExpand function exception.")
                }
            }
            if (shouldExpand) {
                mainHandler.postDelayed(expandRunnable, 600L)
            }
        }
    }

    fun enablePerformanceMode() {
        // Switches to performance mode, dismisses the old performance notification and starts the
        // perform service before the new notification is built.
        PowerModeHelper.getInstance(appContext).setPowerMode(PowerModeHelper.MODE_PERFORMANCE, appContext)
        PowerNotificationUtils.dismissPerformNotify(appContext)
        PowerNotificationUtils.startPerformService(appContext)
        val notifyContext = appContext
        val title = notifyContext.getString(R.string.performance_mode_open_title)
        if (title != null) {
            val tip = notifyContext.getString(R.string.performance_tip)
            val bigTextStyle = Notification.BigTextStyle().bigText(tip).setBigContentTitle(title)
            // Posted on hwsystemmanager_default_channel and cancelled when tapped.
            val builder = Notification.Builder(notifyContext, "hwsystemmanager_default_channel")
                .setSmallIcon(
                    PowerNotificationUtils.drawableToIcon(
                        notifyContext.resources.getDrawable(R.drawable.ic_battery_hight_notification)
                    )
                )
                .setTicker(title)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setShowWhen(true)
            // Tapping it reopens HwPowerManagerActivity, reusing an instance already at the top of
            // the stack, through an immutable pending intent.
            val intent = Intent(notifyContext, HwPowerManagerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                notifyContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notificationBuilder = builder.setContentIntent(pendingIntent).setStyle(bigTextStyle)
            // The close action sends PERFORM_MODE_CLOSE_NOTIFY to BootBroadcastReceiver.
            val closeIntent = Intent(notifyContext, BootBroadcastReceiver::class.java)
            closeIntent.action = "com.hihonor.systemmanager.action.PERFORM_MODE_CLOSE_NOTIFY"
            val closePendingIntent = PendingIntent.getBroadcast(
                notifyContext,
                0,
                closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val closeText = notifyContext.getString(R.string.performance_mode_btn_close)
            val notification = notificationBuilder
                .addAction(Notification.Action.Builder(null, closeText, closePendingIntent).build())
                .build()
            // Notified under a fixed id, so a new post replaces the previous one; nothing is
            // posted when the manager is null.
            PowerNotificationUtils.getNotificationManager(notifyContext)?.notify(1074741840, notification)
            HwLog2.infoLog("PowerNotificationUtils", " showPerformModeQuitNotification end.")
        }
        // Records performance as the active mode, unchecks the low power and super save switches,
        // and reports stat event 1466.
        isPerformanceModeChecked = true
        isLowPowerModeChecked = false
        lowPowerModeSwitch.isChecked = false
        superModeSwitch.isChecked = false
        NorleLor.statEventValues(1466, "OP", "1")
        val currentContext = context
        // The BrainClient trigger is connected only on devices that support the performance
        // reminder.
        if (!PowerTimeUtils.isSupportPerformanceRemind()) {
            HwLog2.infoLog("HoDecisionUtil", "not SupportPerformanceRemind return")
        } else {
            val brainClient = BrainClient(currentContext)
            brainClient.connect(PerformanceModeTrigger(brainClient, true))
        }
    }

    fun enableLowPowerMode() {
        // Cancels the performance notification, sets save mode, unchecks the performance switch
        // and reports stat event 1439.
        PowerNotificationUtils.cancelPerformModeNotification(appContext)
        PowerModeHelper.getInstance(appContext).setPowerMode(PowerModeHelper.MODE_SAVE, appContext)
        isPerformanceModeChecked = false
        isLowPowerModeChecked = true
        perfModeSwitch.isChecked = false
        val modeStatParam = StatParams.constructParams("OP", "1")
        NorleLor.statEventValues(1439, modeStatParam)
    }

    fun updateSmartCharging() {
        // A missing UserSmtChgState setting counts as 0, and only 1 means smart charging. The
        // label text is always reset to the smart charging text, replacing the shorter text that
        // onMessage may have set.
        val smartChargingState: Int = try {
            val state = Settings.System.getInt(appContext.contentResolver, "UserSmtChgState")
            Log.i("CompatibleUtils", "get is smart charging: $state")
            state
        } catch (e: Settings.SettingNotFoundException) {
            0
        }
        isSmartCharging = smartChargingState == 1
        smartChargingView.visibility = if (!isSmartCharging) View.GONE else View.VISIBLE
        val smartMode = getString(R.string.asw_smart_charging_mode)
        smartChargingView.text = smartMode
        smartChargingView.contentDescription = smartMode
    }

    fun registerReceiver() {
        if (!isBatteryRegistered) {
            // quickChargeFilter only serves to read the sticky quick-charge intent; live updates
            // arrive through BroadcastController.
            val quickChargeFilter = IntentFilter()
            quickChargeFilter.addAction("hihonor.intent.action.POWER_MODE_CHANGED_ACTION")
            quickChargeFilter.addAction("hihonor.intent.action.BATTERY_QUICK_CHARGE")
            val batteryFilterActions: Array<String> = arrayOf(
                "android.intent.action.BATTERY_CHANGED",
                "android.intent.action.ACTION_POWER_CONNECTED",
                "android.intent.action.ACTION_POWER_DISCONNECTED",
                "android.net.wifi.WIFI_STATE_CHANGED",
                "android.media.RINGER_MODE_CHANGED",
                "android.bluetooth.adapter.action.STATE_CHANGED",
                "android.intent.action.AIRPLANE_MODE"
            )
            val powerModeFilterActions: Array<String> = arrayOf(
                "hihonor.intent.action.POWER_MODE_CHANGED_ACTION",
                "hihonor.intent.action.BATTERY_QUICK_CHARGE"
            )
            val controller = BroadcastController.Holder.INSTANCE
            // The last argument to registerActions is 21 here and 17 for the battery actions; it
            // is handed to BroadcastController unchanged.
            BroadcastController.registerActions(controller, null, powerModeFilterActions, null, powerModeBroadCastReceiver, 21)
            // With a null receiver, Context.registerReceiver only returns the last sticky intent
            // matching the filter, here limited to senders holding the ACCESS_INTERFACE
            // permission; no receiver stays registered.
            val quickCharge = fragmentActivity.registerReceiver(
                null,
                quickChargeFilter,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE",
                null
            )
            if (quickCharge != null) {
                val status = getStringValueOrDefault(quickCharge, "quick_charge_status", null)
                // A missing quick_charge_status extra gives "0".
                chargeType = status ?: "0"
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "PowerManagerFragment:chargeType changed = $chargeType")
                }
            }
            BroadcastController.registerActions(controller, null, batteryFilterActions, null, powerModeBroadCastReceiver, 17)
            // The same sticky read for BATTERY_CHANGED gives the current plugged type, level and
            // status.
            val batteryIntent = fragmentActivity.registerReceiver(
                null,
                IntentFilter("android.intent.action.BATTERY_CHANGED")
            )
            if (batteryIntent != null) {
                // Defaults when an extra is missing: plugged 0, level 0 and status 1.
                pluggedType = getIntValueOrDefault(batteryIntent, "plugged", 0)
                rawLevel = getIntValueOrDefault(batteryIntent, "level", 0)
                batteryStatus = getIntValueOrDefault(batteryIntent, "status", 1)
                if (HwLog2.infoEnabled) {
                    Log.i(
                        HwLog2.logTag,
                        "PowerManagerFragment:registerIntent batteryStatus = " + batteryStatus + "，rawLevel：" +
                            rawLevel + ",pluggedType:" + pluggedType
                    )
                }
            }
            // A level of 0 or less is replaced by BatteryInfo.getCurrentCapacity().
            if (rawLevel <= 0) {
                rawLevel = BatteryInfo.getCurrentCapacity()
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "PowerManagerFragment:get level from BatteryInfo:$rawLevel")
                }
            }
            isBatteryRegistered = true
        }
        // Wireless transmit events go to wirelessChargeReceiver, which stays registered until
        // unRegisterReceiver runs.
        if (!isWirelessChargeReceiverRegistered) {
            val wirelessFilterActions: Array<String> = arrayOf(
                "hihonor.intent.action.WIRELESS_TX_CHARGE_ERROR",
                "hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE",
                "hihonor.intent.action.INTENT_WIRELESS_UPDATE_BY_TILE"
            )
            BroadcastController.registerActions(
                BroadcastController.Holder.INSTANCE, null, wirelessFilterActions, null, wirelessChargeReceiver, 21
            )
            isWirelessChargeReceiverRegistered = true
        }
    }

    /**
     * Sets all three mode switches from the single current mode, so at most one of them ends up
     * checked; their listeners stay attached meanwhile.
     */
    fun syncModeSwitches() {
        val currentMode = getCurrentPowerMode()
        isLowPowerModeChecked = currentMode == PowerModeHelper.MODE_SAVE
        lowPowerModeSwitch.isChecked = isLowPowerModeChecked
        isPerformanceModeChecked = currentMode == PowerModeHelper.MODE_PERFORMANCE
        perfModeSwitch.isChecked = isPerformanceModeChecked
        isSuperSaveModeChecked = currentMode == PowerModeHelper.MODE_SUPER_SAVE
        superModeSwitch.isChecked = isSuperSaveModeChecked
    }

    fun refreshReverseChargeSwitch() {
        // Reads the real transmit state, then sets the switch with its listener detached, so
        // syncing the switch does not open or close reverse charging.
        isReverseChargeOpen = ReverseChargeUtil.isWirelessTxEnabled(appContext)
        if (HwLog2.infoEnabled) {
            Log.i(
                HwLog2.logTag,
                "PowerManagerFragment:resume reverse charge switch, is open :$isReverseChargeOpen"
            )
        }
        reverseChargeSwitch.setOnCheckedChangeListener(null)
        setReverseChargeOpen(isReverseChargeOpen)
        reverseChargeSwitch.setOnCheckedChangeListener(reverseChargeModeSwitchListener)
    }

    /**
     * -1 turns the percentage off; any other value turns it on and stores the choice. Example: 1
     * writes switch 1 and switch_in 1, reports OP 2 and shows entry 2. When
     * shouldSavePowerSettings allows, the value is also saved in PowerPrefs, and the power mode is
     * refreshed before the dialog closes.
     */
    fun setBatteryPercentMode(percentValue: Int) {
        if (activity?.contentResolver == null) {
            HwLog2.errorLog("PowerManagerFragment", "contentResolver == null")
            return
        }
        HwLog2.infoMessages(
            "PowerManagerFragment",
            "Bettery percentage, current selected value is: ",
            percentValue
        )
        if (percentValue == -1) {
            Settings.System.putInt(activity?.contentResolver, "battery_percent_switch", 0)
        } else {
            Settings.System.putInt(activity?.contentResolver, "battery_percent_switch", 1)
            Settings.System.putInt(activity?.contentResolver, "battery_percent_switch_in", percentValue)
        }
        if (CommonUtil.shouldSavePowerSettings()) {
            PowerPrefs.savePrefInt(context, "power_settings", "battery_percent_switch_key", percentValue)
        }
        val percentIndex = percentValue + 1
        val statParam = StatParams.constructParams("OP", percentIndex.toString())
        NorleLor.statEventValues(1453, statParam)
        batteryPercentDetail.text =
            resources.getStringArray(R.array.entries_display_battery_percentage_MAGIC_5)[percentIndex]
        val currentContext = context
        if (currentContext != null) {
            PowerModeHelper.getInstance(currentContext)
            PowerModeHelper.refreshPowerMode(currentContext)
        }
        batteryPercentDialog?.dismiss()
    }

    fun updateBatteryLevelText() {
        val contentLayout = batteryPercentView
        if (contentLayout != null) {
            // The accessibility text is the level text followed by the percent view's text, so a
            // screen reader hears both.
            contentLayout.contentDescription = batteryView.text.toString() + percentTextView?.text
        }
    }

    fun setReverseChargeOpen(isOpen: Boolean) {
        isReverseChargeOpen = isOpen
        // The switch is written only when it differs, which avoids a redundant change event when
        // it already matches.
        if (reverseChargeSwitch.isChecked != isOpen) {
            HwLog2.infoLog("PowerManagerFragment", "setReverseChargeOpen isOpen=$isOpen")
            reverseChargeSwitch.isChecked = isOpen
        }
    }

    fun setSuperModeDescription() {
        // Posting to the view defers the work to a later pass of its message queue instead of
        // running it inside the caller.
        superModeContentTextAndArrowLayout.post(PowerManagerRunnable(this, 2))
    }

    companion object {
        /** Read by the Java listeners as a class-load marker only. */
        @JvmField
        val INIT_FLAG = 0

        // Splits a duration in minutes into {hours, minutes}; negative values give {0, 0}.
        @JvmStatic
        fun toHourMinuteArray(time: Double): IntArray {
            val result = intArrayOf(0, 0)
            if (time < 0.0) {
                return result
            }
            val minutesPerHour = 60.0
            // Example: 135.7 gives 2 hours and 15 minutes; the fraction of a minute is dropped.
            result[0] = (time / minutesPerHour).toInt()
            result[1] = (time % minutesPerHour).toInt()
            return result
        }

        // Sets the card type of each card so that the visible ones form one rounded group.
        @JvmStatic
        fun refreshCardTypes(cards: List<HnListCardLayout?>) {
            // Hidden cards and null entries are skipped when finding the first and the last
            // visible card.
            var firstVisibleIndex = -1
            for (index in cards.indices) {
                if (cards[index]?.visibility == View.VISIBLE) {
                    firstVisibleIndex = index
                    break
                }
            }
            var lastVisibleIndex = -1
            for (index in cards.indices.reversed()) {
                if (cards[index]?.visibility == View.VISIBLE) {
                    lastVisibleIndex = index
                    break
                }
            }
            if (firstVisibleIndex == -1 || lastVisibleIndex == -1) {
                HwLog2.infoLog("PowerManagerFragment", "not found any visible view")
                return
            }
            // Example: [GONE, VISIBLE, VISIBLE, VISIBLE, GONE] gives first 1 and last 3. Card 1
            // gets type 1 and the middle top margin, card 3 gets type 3, and cards 0, 2 and 4 get
            // type 2, hidden ones included. A single visible card gets type 0.
            if (firstVisibleIndex == lastVisibleIndex) {
                HwLog2.infoLog("PowerManagerFragment", "found single visible view")
                cards[firstVisibleIndex]?.setCardType(0)
                setMiddleTopMargin(cards[firstVisibleIndex])
            } else {
                for ((idx, card) in cards.withIndex()) {
                    if (idx == firstVisibleIndex) {
                        card?.setCardType(1)
                        setMiddleTopMargin(cards[idx])
                    } else if (idx == lastVisibleIndex) {
                        card?.setCardType(3)
                    } else {
                        card?.setCardType(2)
                    }
                }
            }
        }

        @JvmStatic
        fun setMiddleTopMargin(card: HnListCardLayout?) {
            // Only LinearLayout params are handled; other layout params leave the margin
            // unchanged.
            val layoutParams = card?.layoutParams as? LinearLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.topMargin = ResUtils.getDimensionPixelSize(R.dimen.magic_dimens_listcard_middle)
                card?.layoutParams = layoutParams
            }
        }
    }

    /**
     * Runs on asyncHandler and reports to the main-looper handler with message 7. The weak
     * reference lets the fragment be collected while a run is queued, and in that case nothing is
     * sent.
     */
    class TimeRunnable(timeHandler: GenericHandler, fragment: PowerManagerFragment) : Runnable {
        val handler: Handler = timeHandler
        val fragRef: WeakReference<PowerManagerFragment> = WeakReference(fragment)

        override fun run() {
            // Clears any pending message 7, so only the newest estimate is delivered.
            handler.removeMessages(7)
            val message = handler.obtainMessage(7, null)
            val fragment = fragRef.get()
            if (fragment != null) {
                fragment.initPowerModel()
                // arg1 carries the expected full time for the plugged and charge types read when
                // the runnable runs.
                message.arg1 = PowerTimeUtils.getExpectedFullTime(fragment.pluggedType, fragment.chargeType)
                handler.sendMessage(message)
            }
        }
    }

    /**
     * Computes timeMap for the current level on the background thread and then sends message 4;
     * any exception is logged and nothing is sent.
     */
    class AvailableTimeRunnable(timeHandler: GenericHandler, managerFragment: PowerManagerFragment) : Runnable {
        val handler: Handler = timeHandler
        val fragRef: WeakReference<PowerManagerFragment> = WeakReference(managerFragment)

        override fun run() {
            try {
                val fragment = fragRef.get()
                if (fragment != null) {
                    fragment.initPowerModel()
                    val model = fragment.powerManagementModel
                    if (model != null) {
                        // timeMap is written on this thread and read on the main thread in
                        // onMessage, and message 4 is sent only after the write.
                        fragment.timeMap = model.getTimeMap(fragment.rawLevel, fragment.appContext)
                        handler.removeMessages(4)
                        val message = handler.obtainMessage(4, null)
                        handler.sendMessage(message)
                    }
                }
            } catch (exception: Exception) {
                HwLog2.errorLog("PowerManagerFragment", "AvailableTime  exception.")
            }
        }
    }
}
