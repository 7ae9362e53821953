/*
 * Gathers static helpers used around notifications and calls. They normalize and validate phone
 * numbers: stripping separators, recognizing SIP chatbot ids and removing country calling codes.
 * They also build per-package default notification ContentValues and query fold-screen, notch and
 * current-user state. fillDefaultValues is the central path: it takes values from cloud config or
 * the cached default-config map, falls back to a computed heads-up value, then applies
 * notificationcfg, lockscreen and whitelist settings and finally initCanForbid. The only shared
 * state is DefaultValueHelper's cached map, filled lazily under a lock on that helper.
 */
package app.notification2

import android.app.Activity
import android.app.NotificationChannel
import android.content.ContentValues
import android.content.Intent
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import app.applist.AppConfigHelper
import app.applist.DefaultValueHelper
import app.applist.NotificationHelper
import app.context2.SystemUtils
import app.helper.SystemHelper
import app.log.HwLog2
import cloud.db.CloudConfigManager
import com.hihonor.android.cust.HwCfgFilePolicy
import com.hihonor.android.fsm.HwFoldScreenManagerEx
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.util.HwNotchSizeUtil
import com.hihonor.android.util.IMonitorEx
import com.hihonor.android.view.WindowManagerEx
import com.hihonor.systemmanager.R
import monitor.EventItem
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.regex.Pattern

/**
 * 电话号码工具
 */
object PhoneUtil {
    /**
     * Null, empty or marker strings ("-1", "-2", "-3") give "". A chatbot SIP id is returned
     * untouched. Any other number is stripped of separators only when isRegularPhoneNumber accepts
     * it, so "138 0013-8000" becomes "13800138000", while a number holding other characters is
     * returned as given.
     */
    @JvmStatic
    fun formatPhoneNumber(num: String?): String {
        if (num == null || isInvalidNumberString(num)) {
            HwLog2.warnLog("PhoneUtil", "formatPhoneNumber: Invalid phone number.")
            return ""
        }
        if (isChatbotServiceId(num)) {
            HwLog2.warnLog("PhoneUtil", "formatPhoneNumber: Number is chatbot servcie id.")
            return num
        }
        return if (isRegularPhoneNumber(num)) PhoneNumberUtils.stripSeparators(num) ?: "" else num

    }
    /**
     * When SystemHelper.isNotOptb156() is false, every input counts as regular, even null.
     * Otherwise a number is regular only if each character is a non-separator or is a space, '-'
     * or '/'.
     */
    private fun isRegularPhoneNumber(num: String?): Boolean {
        if (!SystemHelper.isNotOptb156()) {
            return true
        }
        if (num.isNullOrEmpty()) {
            return false
        }
        // return@run leaves the block at the first rejected character, so the method returns false
        // without scanning the rest.
        return run {
            num.toCharArray().forEach {
                if (!(PhoneNumberUtils.isNonSeparator(it) || it == ' ' || it == '-' || it == '/')) {
                    HwLog2.infoLog("PhoneUtil", "isRegularPhoneNumber: The number is not a regular number.")
                    return@run false
                }
            }
            true
        }
    }



    /**
     * 获取默认的配置
     * @return 值
     */
    @JvmStatic
    fun getDefaultValues(pkg: String, uid: Int): ContentValues {
        // Passes the uid as notifyCfg, so a uid of -1 takes the "uid unknown" branch of
        // fillDefaultValues. The flag of -1 makes it keep whatever notificationcfg the config
        // supplies.
        return fillDefaultValues(pkg, -1, uid, false, null)
    }

    /**
     * When values is non-null, it is filled in place and returned as the result. notifyCfg carries
     * a uid here: it is compared with -1 and handed to initCanForbid as the uid. Later steps
     * override earlier ones, so their order decides the final notificationcfg.
     */
    @JvmStatic
    fun fillDefaultValues(
        pkg: String,
        flag: Int,
        notifyCfg: Int,
        defaultSmcs: Boolean,
        values: ContentValues?
    ): ContentValues {
        var flag = flag
        var result: ContentValues? = null
        val defaultValueHelper = DefaultValueHelper.getInstance()
        val appContext = SystemUtils.getAppContext()

        // A cloud entry wins and sets only headsubcfg: disableHeadsUp "1" gives 0 and anything
        // else gives 1. The cached default map is then not consulted.
        val cloudBean = CloudConfigManager.INSTANCE.getDatabase(appContext).getAppConfig(pkg)
        if (cloudBean != null) {
            result = values ?: ContentValues()
            result.put("headsubcfg", if ("1" == cloudBean.disableHeadsUp) 0 else 1)
        } else {
            HwLog2.infoLog(
                "NmCenterDefValueXmlHelper",
                "cloudBean is null, get default config from cache map"
            )
            // Locking the helper keeps concurrent callers from loading and putAll-ing into the
            // shared cache at the same time. An empty pkg skips the cache and falls through to the
            // fallback below.
            synchronized(defaultValueHelper) {
                if (!TextUtils.isEmpty(pkg)) {
                    // The cache is loaded only while empty, so if loadDefaultConfigs yields
                    // nothing, the load is retried on every call.
                    if (defaultValueHelper.mCachedConfigs.isEmpty()) {
                        HwLog2.infoLog(
                            "NmCenterDefValueXmlHelper",
                            "mCachedConfigs = null, init."
                        )
                        defaultValueHelper.mCachedConfigs.putAll(DefaultValueHelper.loadDefaultConfigs(appContext))
                    }
                    val configValues = defaultValueHelper.mCachedConfigs[pkg]
                    if (configValues != null) {
                        // A caller-supplied object receives the package defaults merged in.
                        // Otherwise a new ContentValues is built from them, so later puts do not
                        // alter the cached entry.
                        if (values != null) {
                            values.putAll(configValues)
                            result = values
                        } else {
                            result = ContentValues(configValues)
                        }
                    }
                }
            }
        }
        // With neither cloud nor cached config, heads-up is enabled (1) when isNotOptb156() is
        // true or pkg matches the non-removable rule; otherwise it is 0.
        if (result == null) {
            val isInNonRemovable = SystemHelper.isNotOptb156()
                    || (AppConfigHelper.AppConfigHolder.INSTANCE.nonRemovableRule.contains(
                SystemUtils.getAppContext(), pkg))
            result = values ?: ContentValues()
            result.put("headsubcfg", if (isInNonRemovable) 1 else 0)
        }
        // A uid of -1 forces notificationcfg to 1. Otherwise a flag of -1 adopts the config's
        // notificationcfg if present: flag -1 with config 0 writes 0 back. An explicit flag such
        // as 0 overrides a config value of 1.
        if (notifyCfg == -1) {
            HwLog2.warnLog(
                "NotificationUtils",
                "getDftCfgForPkg: Fail to get uid , skip applying default cfg."
            )
            result!!.put("notificationcfg", 1)
        } else {
            if (flag == -1 && result!!.getAsInteger("notificationcfg") != null) {
                flag = result.getAsInteger("notificationcfg")
            }
            if (flag != -1) {
                result!!.put("notificationcfg", flag)
            }
        }
        // packageName and lockscreencfg=1 are set whichever source supplied the rest.
        result!!.put("packageName", pkg)
        result.put("lockscreencfg", 1)

        // initCustomConfig runs before the whitelist check. A whitelisted package then gets
        // notificationcfg 1, statusbarcfg 1 and sound_vibrate 3, unless defaultSmcs is true.
        if (!defaultSmcs) {
            AppConfigHelper.AppConfigHolder.INSTANCE.initCustomConfig()
            if (AppConfigHelper.isInWhiteList(pkg)) {
                result.put("notificationcfg", 1)
                result.put("statusbarcfg", 1)
                result.put("sound_vibrate", 3)
            }
        }
        // Runs last, so when the package cannot be forbidden, its notificationcfg=1 overrides
        // every value set above.
        initCanForbid(notifyCfg, result, pkg)
        return result
    }
    @JvmStatic
    fun channelToString(channel: NotificationChannel?): String {
        return if (channel == null) "NotificationChannel{null}" else
            "NotificationChannel{mImportance=${channel.importance}, mBypassDnd=${channel.canBypassDnd()}, " +
                    "mLockscreenVisibility=${channel.lockscreenVisibility}, mLights=${channel.shouldShowLights()}, " +
                    "mLightColor=${channel.lightColor}, mVibration=${Arrays.toString(channel.vibrationPattern)}, " +
                    "mVibrationEnabled=${channel.shouldVibrate()}, mShowBadge=${channel.canShowBadge()}}"
    }
    /**
     * 抽取号码
     *
     * @param num 号码
     * @return 号码
     */
    fun extractSipUser(num: String?): String? {
        if (num.isNullOrEmpty()) {
            return num
        }
        // The lookbehind/lookahead pattern takes the text after the first colon up to the last
        // '@', because .* is greedy: "sip:12345@host" gives "12345". A non-empty input without
        // that shape returns "" rather than the input.
        var parsedNum = ""
        // 从SIP URI 提取纯电话号码,比如sip:<任意字符>@<任意字符>
        val pattern = Pattern.compile("(?<=:).* ?(?=@)")
        val matcher = pattern.matcher(num)
        if (matcher.find()) {
            parsedNum = matcher.group(0) ?: ""
        }
        return parsedNum
    }
    /**
     * 根据是否支持置灰禁用来控制notificationcfg
     *
     * @param uid   uid
     * @param cv    contentValues
     * @param pkg   包名
     */
    fun initCanForbid(uid: Int, cv: ContentValues, pkg: String?) {
        // Sets canforbid to 1 when NotificationHelper.isNotificationForbidden(uid, pkg) is true
        // and to 0 otherwise. A 0 forces notificationcfg to 1. A null pkg leaves cv untouched
        // apart from the warning log.
        if (pkg != null) {
            cv.put(
                "canforbid",
                if (NotificationHelper.isNotificationForbidden(uid, pkg)) 1 else 0
            )
            if (cv.getAsInteger("canforbid") == 0) {
                cv.put("notificationcfg", 1)
            }
        } else {
            HwLog2.warnLog("NotificationUtils", "initContentValuesCanForbid params is null!")
        }
    }
    /**
     * 号码是否无效
     *
     * @param userNum 电话号码
     * @return 无效true
     */
    @JvmStatic
    fun isInvalidPhoneNumber(presentation: Int, userNum: String?): Boolean {
        var result = true
        // Only presentation 1 can yield a valid number. For example, (1, "10086") gives false,
        // while (1, "   "), (1, "PRIVATE"), (1, "-2") and (2, "10086") all give true.
        when (presentation) {
            // 号码允许显示
            1 -> {
                if (isInvalidNumberString(userNum)) {
                    HwLog2.warnLog("PhoneUtil", "isInvalidPhoneNumber: Invalid phone number.")
                } else if (userNum.isNullOrEmpty() || TextUtils.isEmpty(userNum.replace("\\s*".toRegex(), ""))) {
                    HwLog2.warnLog("PhoneUtil", "isInvalidPhoneNumber: Blank phone number.")
                } else if (!isSpecialCases(userNum)) {
                    HwLog2.infoLog("PhoneUtil", "isInvalidPhoneNumber: Valid phone number.")
                    result = false
                }
            }
            else -> {
                result = true
                HwLog2.warnLog("PhoneUtil", "isInvalidPhoneNumber: Presentation is not allowed.")
            }
        }
        return result
    }

    @JvmStatic
    fun isInvalidNumberString(number: String?): Boolean {
        // True for null or empty input and for exactly "-1", "-2" or "-3". Other negative strings
        // such as "-4" are not matched.
        return TextUtils.isEmpty(number) ||
                "-1" == number ||
                "-2" == number ||
                "-3" == number
    }

    /**
     * Matching is exact and case-sensitive, so "private" or "Unknown" is not special. A null input
     * returns false after an error log.
     */
    private fun isSpecialCases(userNum: String?): Boolean {
        var result = false
        if (userNum != null) {
            when (userNum) {
                "PRIVATE", "P", "RES" -> {
                    result = true
                    HwLog2.infoLog("PhoneUtil", "isSpecialCases: It is a private string.")
                }
                "UNAVAILABLE", "UNKNOWN", "UNA", "U" -> {
                    result = true
                    HwLog2.infoLog("PhoneUtil", "isSpecialCases: It is an unknown string.")
                }
                else -> HwLog2.infoLog("PhoneUtil", "isSpecialCases: It is not a special string.")
            }
        } else {
            HwLog2.errorLog("PhoneUtil", "isSpecialCases: Phone number is null.")
        }
        return result
    }

    /**
     * 是否chatbot服务号码
     *
     * @param num 号码
     * @return 为服务号码返回true
     */
    fun isChatbotServiceId(num: String?): Boolean {
        var isServiceId = false
        if (TextUtils.isEmpty(num)) {
            return false
        }
        if (num?.startsWith("sip:") == true) {
            val posIndex = num.indexOf("@")
            if (posIndex != -1) {
                val domain = num.substring(posIndex)
                if (domain.contains("botplatform") || domain.contains("bots")) {
                    isServiceId = true
                }
            }
        }
        return isServiceId
    }

    // 是否折叠屏设备
    @JvmStatic
    fun isHonorFoldDevice(): Boolean {
        // Any device where HwFoldScreenManagerEx.isFoldable() is true qualifies. Other devices
        // need a manufacturer equal to "HONOR" (ignoring case) and the posture sensor system
        // feature.
        val context = SystemUtils.getAppContext()
        return ("HONOR".equals(Build.MANUFACTURER, ignoreCase = true)
                && context.packageManager != null
                && context.packageManager.hasSystemFeature("com.hihonor.hardware.sensor.posture"))
                || HwFoldScreenManagerEx.isFoldable()
    }

    fun isFoldScreenExpanded(): Boolean {
        return HwFoldScreenManagerEx.getDisplayMode() == 1
    }

    @JvmStatic
    fun isHorizontalFoldable(): Boolean {
        // When the reflective lookup fails, isVerticalInwardFold reports false, so every foldable
        // device is then treated as horizontal.
        return HwFoldScreenManagerEx.isFoldable() && !isVerticalInwardFold()
    }

    @JvmStatic
    fun isCurrentUserOwner(): Boolean {
        return checkCurrentUserOwner(false)
    }

    @JvmStatic
    fun checkCurrentUserOwner(bShowDialog: Boolean): Boolean {
        // The owner is user id 0, derived from the process uid. For other users, a long toast with
        // the multi-user alert is shown only when bShowDialog is true, and false is returned
        // either way.
        if (UserHandleEx.getUserId(android.os.Process.myUid()) == 0) {
            HwLog2.debugLog(
                "UserUtil", "The current user is owner , user id =  " +
                        UserHandleEx.getUserId(android.os.Process.myUid())
            )
            return true
        }
        HwLog2.debugLog(
            "UserUtil", "The current user is not owner , user id =  " +
                    UserHandleEx.getUserId(android.os.Process.myUid())
        )
        if (bShowDialog) {
            val message = SystemUtils.getAppContext().getString(R.string.alert_toast_multi_users)
            Toast.makeText(SystemUtils.getAppContext(), message, Toast.LENGTH_LONG).show()
        }
        return false
    }

    @JvmStatic
    fun isVerticalInwardFold(): Boolean {
        // The method is looked up by reflection and invoked statically with a null receiver. A
        // missing method or a non-Boolean result yields false. Only the three reflection
        // exceptions are caught; any other exception propagates.
        val result: Boolean = try {
            val isVerticalInwardFoldDevice = HwFoldScreenManagerEx::class.java.getMethod("isVerticalInwardFoldDevice")
            val call = isVerticalInwardFoldDevice.invoke(null)

            if (call is Boolean) call else false
        } catch (e: NoSuchMethodException) {
            HwLog2.errorLog("FoldableUtils", "isVerticalInwardFoldDevice reflect NoSuchMethodException")
            false
        } catch (e: IllegalAccessException) {
            HwLog2.errorLog("FoldableUtils", "isVerticalInwardFoldDevice reflect IllegalAccessException")
            false
        } catch (e: InvocationTargetException) {
            HwLog2.errorLog("FoldableUtils", "isVerticalInwardFoldDevice reflect InvocationTargetException")
            false
        }
        return result
    }

    /**
     * 发送广播
     *
     * @param strPackageName 包名
     * @param nValue         值
     * @param strFlag        通知渠道id
     */
    @JvmStatic
    fun sendAppConfigChange(strPackageName: String?, nValue: Int, strFlag: String?, permission: Boolean) {
        // permission true selects the "app_cfg_info_change_intent" action. The broadcast is
        // limited to this app's own package, is sent to all users, and reaches only receivers
        // holding the ACCESS_INTERFACE permission.
        var strAction = "app_cfg_info_change_background_intent"
        if (permission) {
            strAction = "app_cfg_info_change_intent"
        }
        val intent = Intent(strAction)
        intent.putExtra("app_cfg_info_change_value", nValue)
        intent.putExtra("packageName", strPackageName)
        intent.putExtra("channelid", strFlag)
        intent.setPackage(SystemUtils.getAppContext().packageName)
        SystemUtils.getAppContext().sendBroadcastAsUser(
            intent,
            UserHandleEx.ALL,
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        )
    }

    @JvmStatic
    fun addNotchSupportFlag(activity: Activity?) {
        // Acts only when the notch offset is non-zero and the notch size property is non-empty. A
        // null activity or window returns without change; otherwise the flag is added to the
        // window's current LayoutParams.
        if (HwNotchSizeUtil.getNotchOffset() != 0
            && !SystemPropertiesEx.get(
                "msc.config.notch_size",
                ""
            ).isNullOrEmpty()
        ) {
            val current: Window? = activity?.window
            val curlp: WindowManager.LayoutParams? =
                if (activity == null || current == null) null else current.attributes
            if (curlp == null) return
            WindowManagerEx.LayoutParamsEx(curlp).addHwFlags(0x00010000)
        }
    }
    fun stripCarrierCallingCode(num: String): String {
        // The carrier config holds comma-separated prefixes, and the first non-empty one that
        // matches is removed once. With "+1,+44", "+4420" becomes "20". Order matters: "+4,+44"
        // would strip only "+4".
        val faCarrierCountry =
            HwCfgFilePolicy.getValue("carrier_country_calling_code", String::class.java) as String?
        HwLog2.infoLog("PhoneUtil", "carrier CountryCode $faCarrierCountry")
        if (faCarrierCountry.isNullOrEmpty()) {
            return num
        }
        for (prefix in faCarrierCountry.split(",")) {
            if (!TextUtils.isEmpty(prefix) && num.startsWith(prefix)) {
                return num.substring(prefix.length)
            }
        }
        return num
    }

    /**
     * Strips the country calling code from the number.
     *
     * @param num num
     * @return string
     */
    fun stripCallingCode(num: String?): String {
        // Only one prefix is removed, checked in this order: "+86", then callingCodePrefixes, then
        // the carrier prefixes. So "+8613800" gives "13800", "+49301" gives "301" and null gives
        // "".
        var num = num
        if (num.isNullOrEmpty()) {
            return ""
        }
        var length = 0
        if (num.startsWith("+86")) {
            length = 3
        } else {
            val prefixes = callingCodePrefixes
            for (index in prefixes.indices) {
                val prefix = prefixes[index]
                if (num.startsWith(prefix)) {
                    length = prefix.length
                    break
                }
            }
            if (length == 0) {
                return PhoneUtil.stripCarrierCallingCode(num)
            }
        }
        num = num.substring(length)
        return num
    }

    /**
     * Scanned in array order and the first match wins, so a longer code that shares a start with a
     * shorter one must be listed first.
     */
    @JvmField
    val callingCodePrefixes = arrayOf(
        "+49"
    )
    @JvmStatic
    fun stripChinaCode(num: String?): String {
        // Removes only a leading "+86" and never consults the other prefix tables; null or empty
        // input gives "".
        return if (num.isNullOrEmpty()) {
            ""
        } else if (num.startsWith("+86")) {
            num.substring(3)
        } else {
            num
        }
    }

    /**
     * 发送事件
     *
     * @param eventItem 事件
     * @return 成功true
     */
    @JvmStatic
    fun sendMonitorEvent(eventItem: EventItem?): Boolean {
        // A null item or a null stream returns false without sending. The stream is closed right
        // after sendEvent, and true only means the send was issued, since its outcome is not
        // checked.
        val eventStream = eventItem?.getEventStream() ?: return false
        IMonitorEx.sendEvent(eventStream)
        IMonitorEx.closeEventStream(eventStream)
        return true
    }

}
