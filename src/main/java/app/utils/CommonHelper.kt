/*
 * Gathers stateless helpers in one object: traffic queries that build daily and hourly series from
 * per-app traffic lists, selection bookkeeping over contact lists, DOM parsing of config XML into
 * model objects and provider rows, SQLite and content-provider writes, window and system-UI
 * tweaks, and small collection, coroutine and text utilities. Each traffic series calls
 * getAppTrafficInPeriod once per bucket, and that method picks one of three lookup paths. The XML
 * parsers read elements tag by tag and either return model lists or, for the message-safe config,
 * hand rows to bulkInsertValues. The SQL schema helpers all route through execSqlSafely, which
 * logs failures instead of raising them. The only fields are the two vals at the top.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.ArraySet
import android.util.Log
import appinfo.AppInfoHelper
import app.context2.SystemUtils
import app.battery.AppProtectConfig
import app.battery.PowerProfile
import app.battery.ProductConfig
import app.battery.TimeSceneValue
import app.db.ContentValuesHelper
import app.feature2.ScreenUtilsKt
import app.harassment.db.DbAdapter
import app.log2.Logger2
import app.helper.AuthorizeManager
import app.helper.Joiner
import app.helper.LogUtil
import app.helper.FragmentUtils
import app.helper.SystemHelper
import app.pelnotia.AppStartupBridge.FwkBinderAccess
import app.log.HwLog2
import hi.getAppTrafficList
import hi.getDailyTrafficBytes
import hi.getTotalTrafficBytes
import hi.getUidTrafficItem
import app.rainbow.config2.MessageSafeConfigUris
import app.rainbow.config2.SmartAppsControlCloudUris
import autostart.AutoStartSetting
import app.stat.StatParams
import app.traffic4.ByteCountMessage
import app.traffic4.NetworkTemplateKey
import format.SizeFormatter
import app.util.DateUtils2
import app.util.TrafficPrefs
import app.xml.XmlParseException
import app.cloud.config.CloudConfigManager
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo
import com.hihonor.harassmentinterception.common.CommonObject.MmsIntentWrapper
import com.hihonor.cyvemex.common.ParcelableAppItem
import com.hihonor.cyvemex.common.ParcelableDailyTrafficItem
import com.hihonor.systemmanager.power.provider.SmartProvider
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.internal.DispatchedContinuation
import netsetting.UnlockScreenNotifyCoroutine
import org.w3c.dom.Element
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.collections.mapCapacity
import kotlin.createFailure
import evmelix.chunk.AppTrashItem
import evmelix.chunk.ChunkItem2
import evmelix.chunk.ClearUpItem
import evmelix.chunk.TrashCategorySpec
import evmelix.chunk.TrashFileChunk
import stat.client.NorleLor
import stat.client.StatDispatch
import tables.SpaceJoiner
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

object CommonHelper {
    /**
     * Lowercase hex digits indexed by a 4-bit value; bytesToHex reads two entries per byte.
     */
    val HEX_DIGITS = "0123456789abcdef".toCharArray()
    val conditionFalse = Joiner("CONDITION_FALSE", 1)

    /**
     * A null list is never equal, even for size = 0.
     */
    @JvmStatic
    fun isSizeEqual(size: Int, list: List<*>?): Boolean =
        list != null && size == list.size

    /**
     * Builds 30 daily traffic points for the uid, oldest first. The first bucket runs from about
     * midnight today to now, and each later one covers the whole day before the previous bucket,
     * so each bucket ends where the later one begins. Each point is labelled with its bucket's
     * start time in milliseconds.
     */
    fun getDailyTrafficItems(templateKey: NetworkTemplateKey, uid: Int, pkgList: ArrayList<String>?): List<ParcelableDailyTrafficItem> {
        TrafficPrefs.prepare()
        val items = mutableListOf<ParcelableDailyTrafficItem>()
        var now = DateUtils2.nowMillis()
        val cal = Calendar.getInstance()
        // Subtracting the elapsed hours, minutes and seconds puts ts at midnight plus the current
        // millisecond part; e.g. at 14:30:15.250 it subtracts 52,215,000 ms and lands on
        // 00:00:00.250.
        var ts = now - (cal.get(Calendar.HOUR_OF_DAY) * 3600000L + cal.get(Calendar.MINUTE) * 60000L + cal.get(Calendar.SECOND) * 1000L)
        for (i in 0 until 30) {
            val traffic = getAppTrafficInPeriod(templateKey, uid, pkgList, ts, now)
            items.add(ParcelableDailyTrafficItem(ts.toString(), traffic))
            // Slide the window back one day: the old start becomes the new end.
            now = ts
            ts -= 86400000L
        }
        // Buckets were collected newest first; reversing puts them in time order.
        java.util.Collections.reverse(items)
        return items
    }

    /**
     * Builds 24 hourly points ending now, oldest first. Unlike the daily series, each point is
     * labelled with its bucket's end time, so the last point carries the current time.
     */
    fun getHourlyTrafficItems(templateKey: NetworkTemplateKey, uid: Int, pkgList: ArrayList<String>?): List<ParcelableDailyTrafficItem> {
        TrafficPrefs.prepare()
        val items = mutableListOf<ParcelableDailyTrafficItem>()
        var now = DateUtils2.nowMillis()
        var ts = now - 3600000L
        for (i in 0 until 24) {
            val traffic = getAppTrafficInPeriod(templateKey, uid, pkgList, ts, now)
            items.add(ParcelableDailyTrafficItem(now.toString(), traffic))
            now = ts
            ts -= 3600000L
        }
        java.util.Collections.reverse(items)
        return items
    }

    /**
     * A null list or a position at or past the end gives false.
     */
    @JvmStatic
    fun isItemSelected(position: Int, list: ArrayList<out ContactInfo>?): Boolean =
        if (list == null) false else if (position < list.size) list[position].isSelected else false

    /**
     * Changes nothing and only logs when the list is null or the position lies outside 0 until
     * size.
     */
    @JvmStatic
    fun setItemChecked(position: Int, list: ArrayList<out ContactInfo>?, checked: Boolean) {
        if (list == null) {
            Logger2.log("CommonObjectHelper", "setItemCheckState: List is null.")
            return
        }
        if (position >= 0 && position < list.size) {
            list[position].setSelected(checked)
        } else {
            Logger2.log("CommonObjectHelper", "setItemCheckState: Position out of size.")
        }
    }

    /**
     * A null list counts as zero selected items.
     */
    @JvmStatic
    fun countSelected(list: List<ContactInfo>?): Int {
        var count = 0
        if (list == null) return 0
        for (item in list) {
            if (item.isSelected) count++
        }
        return count
    }

    /**
     * Always returns a new list, empty for null input, keeping the selected items in their
     * original order.
     */
    @JvmStatic
    fun filterSelected(list: ArrayList<ContactInfo>?): ArrayList<ContactInfo> {
        val result = ArrayList<ContactInfo>(64)
        if (list == null) return result
        for (item in list) {
            if (item.isSelected) result.add(item)
        }
        return result
    }

    @JvmStatic
    fun setAllSelected(list: List<ContactInfo>?, checked: Boolean) {
        if (list == null) return
        for (item in list) {
            item.isSelected = checked
        }
    }

    /**
     * Uses the identity hash, so an overridden hashCode is ignored; null gives "0".
     */
    fun getIdentityHexString(any: Any?): String =
        Integer.toHexString(java.lang.System.identityHashCode(any))

    /**
     * && binds tighter than ||. A placeholder need gives 4 whatever the orientation. Tablet or
     * small screen gives 4 only when not in landscape.
     */
    @JvmStatic
    fun getDisplayModeFlag(activity: Activity): Int =
        if (SizeFormatter.isSplitMode(activity) || (ScreenUtilsKt.isTablet() || ScreenUtilsKt.isSmallScreen()) && !ScreenUtilsKt.isOrientationLandscape()) 4 else 8

    /**
     * The window spans today's start plus one full day, so it covers the whole calendar day even
     * while it is still in progress.
     */
    @JvmStatic
    fun getDayTrafficByImsi(templateKey: NetworkTemplateKey, imsi: String): Long =
        getDailyTrafficBytes(templateKey, DateUtils2.startOfToday(), DateUtils2.startOfToday() + 86400000L, imsi)

    /**
     * The log line is written before the null check, so a null imsi is still logged; it then
     * yields an empty list without a query. The key is built with type 1 and the imsi.
     */
    @JvmStatic
    fun getMobileTrafficAppList(imsi: String?, start: Long, end: Long): List<ParcelableAppItem> {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "HsmNetworkStatsManagerHelper:" +
                LogUtil.newBuilderWithLong("get period mobile traffic app list in [", start, ", ").append(end).append(']').toString())
        }
        if (imsi == null) {
            return emptyList()
        }
        return getAppTrafficList(NetworkTemplateKey(1, imsi), start, end)
    }

    /**
     * Unlike the mobile variant, the key uses type 4 and no imsi, so no subscriber filter applies.
     */
    fun getWifiTrafficAppList(start: Long, end: Long): ArrayList<ParcelableAppItem> {
        val wifiKey = NetworkTemplateKey(4, null)
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "HsmNetworkStatsManagerHelper:" +
                LogUtil.newBuilderWithLong("get period wifi traffic app list in [", start, ", ").append(end).append(']').toString())
        }
        return getAppTrafficList(wifiKey, start, end)
    }

    /**
     * Returns foreground plus background bytes for the uid in [start, end] along one of three
     * paths. With pkgList, only the pidItemMap entries whose key is in pkgList count; e.g. entries
     * a (10+5) and b (7+1) with pkgList ["a"] give 15. Without pkgList, uids 1000, 1001 and
     * negatives are searched in the full list, and others use a direct per-uid lookup. No match on
     * any path gives 0.
     */
    fun getAppTrafficInPeriod(templateKey: NetworkTemplateKey, uid: Int, pkgList: ArrayList<String>?, start: Long, end: Long): Long {
        var total = 0L
        if (pkgList != null) {
            val apps = getAppTrafficList(templateKey, start, end)
            // Every list entry with the uid is included, not just the first.
            for (app in apps.filter { it.key == uid }) {
                for ((pid, item) in app.pidItemMap) {
                    if (pkgList.contains(pid)) {
                        total += item.backgroundData + item.foregroundData
                    }
                }
            }
            HwLog2.infoMaskedLazy("HsmNetworkStatsManagerHelper", ByteCountMessage(start, end, uid))
        } else if (uid == 1000 || uid == 1001 || uid < 0) {
            // System and negative uids are looked up in the full app list.
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "HsmNetworkStatsManagerHelper:it is a special uid($uid)")
            }
            for (app in getAppTrafficList(templateKey, start, end)) {
                if (app.key == uid) {
                    // The first entry with the uid wins; its total is returned at once.
                    return app.backgroundData + app.foregroundData
                }
            }
        } else {
            val item = getUidTrafficItem(templateKey, uid, start, end)
            if (item != null) {
                total += item.backgroundData + item.foregroundData
            }
        }
        return total
    }

    /**
     * A null or empty imsi yields 0 without a query; otherwise counts from today's start to now,
     * passing excluded through untouched.
     */
    @JvmStatic
    fun getPackageTraffic(imsi: String?, excluded: ArraySet<Int>?): Long {
        if (TextUtils.isEmpty(imsi)) return 0L
        val start = DateUtils2.startOfToday()
        val end = DateUtils2.nowMillis()
        return getTotalTrafficBytes(NetworkTemplateKey(1, imsi), start, end, excluded)
    }

    /**
     * Returns the first list entry whose key equals the uid, or null when none does.
     */
    @JvmStatic
    fun getAppItemByUid(templateKey: NetworkTemplateKey, uid: Int, start: Long, end: Long): ParcelableAppItem? {
        if (HwLog2.infoEnabled) {
            val logTag = HwLog2.logTag
            LogUtil.logInfoAppend(StringBuilder().append("HsmNetworkStatsManagerHelper").append(':'), "get app item by uid($uid) in [$start, $end]", logTag)
        }
        return getAppTrafficList(templateKey, start, end).firstOrNull { it.getKey() == uid }
    }

    /**
     * Hashes the file's bytes and then the text's UTF-8 bytes with SHA-256 and returns lowercase
     * hex. Null or empty text returns null before the file is opened, as do a missing algorithm
     * and any I/O error, including a missing file.
     */
    @JvmStatic
    fun getSha256ContentsDigest(file: File, content: String?): String? {
        if (content.isNullOrEmpty()) {
            return null
        }
        val digest: MessageDigest = try {
            MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            HwLog2.errorLog("RainbowSDK_Signature", "SHA-256 not available {}")
            return null
        }
        val buffer = ByteArray(8192)
        var stream: InputStream? = null
        // The digest covers the file contents followed by the UTF-8 bytes of the given text.
        try {
            // Read in 8192-byte chunks so the file never has to fit in memory at once.
            stream = BufferedInputStream(FileInputStream(file), 8192)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) break
                digest.update(buffer, 0, read)
            }
            var contentBytes = ByteArray(8)
            try {
                contentBytes = content.toByteArray(charset("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                HwLog2.errorLog("RainbowSDK_Signature", "converLongToBytes {}")
            }
            digest.update(contentBytes)
        } catch (e: IOException) {
            HwLog2.errorLog("RainbowSDK_Signature", "getSha256ContentsDigest() error")
            return null
        } finally {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    HwLog2.errorLog("RainbowSDK_Signature", "stream closed failed")
                }
            }
        }
        // The 32 digest bytes become a 64-character string.
        return bytesToHex(digest.digest())
    }

    /**
     * Returns true only when the active network has a Wi-Fi transport. Each missing piece
     * (manager, active network, capabilities) gets its own error log and a false result.
     */
    fun isWifiConnected(): Boolean {
        val errMsg: String?
        val cm = SystemUtils.appContext.getSystemService("connectivity") as? android.net.ConnectivityManager
        if (cm == null) {
            errMsg = "isWifiConnected(): connective manager is null!"
        } else {
            val network = cm.activeNetwork
            if (network == null) {
                errMsg = "isWifiConnected(): network is null!"
            } else {
                val caps = cm.getNetworkCapabilities(network)
                if (caps != null) {
                    val connected = caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                    HwLog2.infoMessages("UserNetworkAuthorize", "is wifi connected: ", connected)
                    return connected
                }
                errMsg = "isWifiConnected(): unknown network!"
            }
        }
        HwLog2.errorLog("UserNetworkAuthorize", errMsg ?: "")
        return false
    }

    /**
     * Reports whether the active network info exists and is connected; any transport counts, not
     * only Wi-Fi.
     */
    @JvmStatic
    fun isNetworkConnected(ctx: Context): Boolean {
        val cm: ConnectivityManager? = ctx.getSystemService(ConnectivityManager::class.java)
        if (cm != null) {
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                return true
            }
        }
        return false
    }

    /**
     * Parses the bundled asset and stores its rows. XML errors and any other exception, including
     * one thrown while inserting, are logged with different messages and not rethrown.
     */
    fun parseMessageSafeConfig(context: Context) {
        var errMsg = "XmlParserException() Exception"
        try {
            parseMessageSafeElement(context, SystemUtils.parseAssetXmlRootElement(context, "cloud/config/messageSafe.xml"))
            return
        } catch (e: XmlParseException) {
            errMsg = "XmlParserException() XmlParserException"
        } catch (e: Exception) {
        }
        HwLog2.errorLog("MessageSafeConfigFileParser", errMsg)
    }

    /**
     * Each package element yields one config with its name attribute. Item text must be exactly
     * "1" to count as protected or shown; any other text sets unprotected or hidden. A later item
     * with the same name overrides an earlier one.
     */
    fun parsePackageConfigs(element: Element): ArrayList<AppProtectConfig> {
        val list = ArrayList<AppProtectConfig>()
        val packages = element.getElementsByTagName("package")
        val length = packages.length
        for (i in 0 until length) {
            val config = AppProtectConfig()
            val packageElement = packages.item(i) as Element
            config.packageName = packageElement.getAttribute("name")
            val items = packageElement.getElementsByTagName("item")
            val itemCount = items.length
            for (j in 0 until itemCount) {
                val item = items.item(j) as Element
                val name = item.getAttribute("name")
                val text = item.textContent
                if (name.equals("isProtected", ignoreCase = true)) {
                    config.unprotected = text != "1"
                } else if (name.equals("isShow", ignoreCase = true)) {
                    config.hidden = text != "1"
                }
            }
            list.add(config)
        }
        return list
    }

    /**
     * Turns each provider into rows: one per non-empty messageNo value, and exactly one
     * secure-link row per provider even with no links, in which case secureLink is empty. Number
     * rows are inserted before link rows, and an empty row list is skipped by bulkInsertValues.
     */
    fun parseMessageSafeElement(context: Context, root: Element) {
        val messageNoValues = ArrayList<ContentValues>()
        val secureLinkValues = ArrayList<ContentValues>()
        val providers = root.getElementsByTagName("provider")
        if (providers != null) {
            val length = providers.length
            for (i in 0 until length) {
                val provider = providers.item(i) as? Element ?: continue
                val partner = provider.getAttribute("name")
                val messageNos = provider.getElementsByTagName("messageNo")
                val messageNoCount = messageNos.length
                for (j in 0 until messageNoCount) {
                    val messageNoElement = messageNos.item(j) as? Element ?: continue
                    val messageNo = messageNoElement.getAttribute("value")
                    if (messageNo.length > 0) {
                        val values = ContentValues()
                        values.put("messageNo", messageNo)
                        values.put("partner", partner)
                        messageNoValues.add(values)
                    }
                }
                // Links are joined with a trailing separator; values x and y give "x;y;".
                val links = StringBuilder()
                val secureLinks = provider.getElementsByTagName("secureLink")
                val secureLinkCount = secureLinks.length
                for (j in 0 until secureLinkCount) {
                    val secureLinkElement = secureLinks.item(j) as? Element ?: continue
                    val secureLink = secureLinkElement.getAttribute("value")
                    if (secureLink.length > 0) {
                        links.append(secureLink)
                        links.append(";")
                    }
                }
                val values = ContentValuesHelper.create("partner", partner)
                values.put("secureLink", links.toString())
                secureLinkValues.add(values)
            }
        }
        bulkInsertValues(context, MessageSafeConfigUris.messageSafeNumberConfigTable, messageNoValues)
        bulkInsertValues(context, MessageSafeConfigUris.messageSafeLinkConfigTable, secureLinkValues)
    }

    /**
     * Only the gps.on item sets a field on the returned profile.
     */
    fun parsePowerProfile(element: Element): PowerProfile {
        val profile = PowerProfile()
        val items = element.getElementsByTagName("item")
        val length = items.length
        for (i in 0 until length) {
            val node = items.item(i)
            if (node is Element) {
                val name = node.getAttribute("name")
                val text = node.textContent
                if ("gps.on".equals(name, ignoreCase = true)) {
                    profile.gpsOn = FragmentUtils.parseDoubleTime(text)
                } else if ("bluetooth.at".equals(name, ignoreCase = true) || "bluetooth.on".equals(name, ignoreCase = true)
                    || "bluetooth.active".equals(name, ignoreCase = true)) {
                    FragmentUtils.parseDoubleTime(text)
                }
            }
        }
        return profile
    }

    /**
     * The names are tested with separate ifs on every item; when a name appears more than once,
     * the last matching item wins.
     */
    fun parseProductConfigs(element: Element): List<ProductConfig> {
        val list = ArrayList<ProductConfig>()
        val products = element.getElementsByTagName("product")
        val length = products.length
        for (i in 0 until length) {
            val config = ProductConfig()
            val node = products.item(i)
            if (node is Element) {
                config.board = node.getAttribute("board")
                val items = node.getElementsByTagName("item")
                val itemCount = items.length
                for (j in 0 until itemCount) {
                    val itemNode = items.item(j)
                    if (itemNode is Element) {
                        val name = itemNode.getAttribute("name")
                        val text = itemNode.textContent
                        if ("dataPower".equals(name, ignoreCase = true)) {
                            config.dataPower = FragmentUtils.parseDoubleTime(text)
                        }
                        if ("FifthGenerationNetwork".equals(name, ignoreCase = true)) {
                            config.fifthGenerationNetwork = FragmentUtils.parseDoubleTime(text)
                        }
                        if ("AlwaysOnDisplay".equals(name, ignoreCase = true)) {
                            config.alwaysOnDisplay = FragmentUtils.parseDoubleTime(text)
                        }
                    }
                }
                list.add(config)
            }
        }
        return list
    }

    /**
     * Each scene's type comes from its number attribute through FragmentUtils.parseInt with 0 as
     * its first argument; the last current_value item sets the value.
     */
    fun parseSceneValues(element: Element): ArrayList<TimeSceneValue> {
        val list = ArrayList<TimeSceneValue>()
        val scenes = element.getElementsByTagName("scene")
        val length = scenes.length
        for (i in 0 until length) {
            val scene = TimeSceneValue()
            val sceneElement = scenes.item(i) as Element
            scene.type = FragmentUtils.parseInt(0, sceneElement.getAttribute("number"))
            val items = sceneElement.getElementsByTagName("item")
            val itemCount = items.length
            for (j in 0 until itemCount) {
                val item = items.item(j) as Element
                val name = item.getAttribute("name")
                val text = item.textContent
                if (name.equals("current_value", ignoreCase = true)) {
                    scene.value = FragmentUtils.parseDoubleTime(text)
                }
            }
            list.add(scene)
        }
        return list
    }

    /**
     * Calls Window.addSystemFlags through reflection with the fixed flag; success returns at once.
     * A null activity or window, and every reflection failure, only produce a log line whose
     * message names the case.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun addSystemFlagToWindow(activity: Activity?) {
        val flag = 524288
        val window = activity?.window
        var errMsg: String?
        if (window == null) {
            errMsg = "setSystemFlagOverlayWindow window or flag is null"
        } else {
            try {
                val clazz = Class.forName("android.view.Window")
                val method = clazz.getDeclaredMethod("addSystemFlags", Integer.TYPE)
                method.invoke(window, Integer.valueOf(flag))
                return
            } catch (e: IllegalAccessException) {
                errMsg = "setAddSystemFlag IllegalAccessException"
            } catch (e: InvocationTargetException) {
                errMsg = "setAddSystemFlag InvocationTargetException"
            } catch (e: NoSuchMethodException) {
                errMsg = "setAddSystemFlag NoSuchMethodException"
            } catch (e: IllegalArgumentException) {
                errMsg = "setAddSystemFlag IllegalArgumentException"
            } catch (e: ClassNotFoundException) {
                errMsg = "setAddSystemFlag ClassNotFoundException"
            } catch (e: Exception) {
                errMsg = "setAddSystemFlag Exception"
            }
        }
        HwLog2.errorLog("WindowsUtils", errMsg ?: "")
    }

    /**
     * Starts the stat coroutine for event 2418 on the I/O context, then writes the setting as 1 or
     * 0. The launch does not wait, so the setting may be written before the coroutine runs;
     * failures inside it go to StatDispatch's handler.
     */
    @JvmStatic
    fun setUnlockScreenNotify(enabled: Boolean) {
        val stat = NorleLor.INSTANCE
        val handler = StatDispatch.exceptionHandler
        GlobalScope.launch(StatDispatch.ioContext.plus(handler), block = UnlockScreenNotifyCoroutine(stat, null, 2418, enabled) as suspend CoroutineScope.() -> Unit)
        Settings.System.putInt(SystemUtils.appContext.contentResolver, "unlock_screen_notify", if (enabled) 1 else 0)
    }

    /**
     * Records an intercepted MMS and returns whether every step succeeded. The block reason is set
     * on the message before its extra info and database row are saved, so both carry it. A
     * SecurityException and any other exception end in false with different log lines.
     */
    @JvmStatic
    fun addToInterceptRecord(context: Context?, wrapper: MmsIntentWrapper, blockReason: Int): Boolean {
        var errMsg = "addToInterceptRecord: A Problem occurs."
        try {
            if (context == null) {
                Logger2.log("MmsInterceptionHelper", "add mms to interception record failed, params error!")
                return false
            }
            val msgInfo = wrapper.mmsMsgInfo
            if (msgInfo == null) {
                Logger2.log("MmsInterceptionHelper", "add mms to intercpetion failed, message info is null!")
                return false
            }
            msgInfo.setBlockReason(blockReason)
            if (!MmsIntentHelper.saveMmsExtraInfo(context, wrapper)) {
                Logger2.log("MmsInterceptionHelper", "addToInterceptRecord failed! save mms extral info failed!")
                return false
            }
            DbAdapter.addInterceptedMsg(context, msgInfo)
            // The check uses the unread count after the insert, so earlier unread records also
            // trigger the notification.
            if (DbAdapter.getUnreadMsgCount(context) > 0) {
                InterceptNotifier.showNotification(blockReason, context)
            }
            // Reason 6 is reported as 7 and the subscription id is shifted by one; e.g. reason 6
            // with subId 0 sends VAL "7" and SUB "1".
            NorleLor.statEventValues(2252,
                StatParams.constructParams("VAL", (if (blockReason == 6) 7 else blockReason).toString(), "SUB", (msgInfo.subId + 1).toString()))
            return true
        } catch (e: SecurityException) {
            errMsg = "getUnreadMsgCount: A security problem occurs."
        } catch (e: Exception) {
        }
        Logger2.log("MmsInterceptionHelper", errMsg)
        return false
    }

    /**
     * A null activity is ignored. The night check masks uiMode with 48 and compares with 32; the
     * result picks one of two fixed visibility flag sets.
     */
    @JvmStatic
    fun applySystemUiVisibility(activity: Activity?) {
        if (activity == null) return
        val cfg: Configuration = activity.resources.configuration
        val isNight = (cfg.uiMode and 48) == 32
        val flags: Int = (if (isNight) 1792 else 9984)
        activity.window.decorView.systemUiVisibility = flags
    }

    /**
     * uid 1000 and a null context both give "android" without a lookup. Otherwise the first
     * package sharing the uid is returned, or null when the uid has none.
     */
    fun getPackageNameByUid(uid: Int, context: Context?): String? =
        if (uid == 1000) {
            "android"
        } else if (context == null) {
            HwLog2.warnLog("SysCallUtils", "context is null!")
            "android"
        } else {
            val pkgs = context.packageManager.getPackagesForUid(uid)
            if (pkgs == null || pkgs.isEmpty()) null else pkgs[0]
        }

    /**
     * For each installed package with a cloud config, merges the cloud settings into the framework
     * policy and pushes all results in one updateSettings call. When the framework has no policy
     * or the app is not in iAware, the cloud settings are used whole. Uninstalled packages and
     * packages without a cloud row are skipped.
     */
    @JvmStatic
    fun updateSmartAppPolicies(context: Context, pkgNameList: ArrayList<String>) {
        if (pkgNameList.isEmpty()) {
            HwLog2.warnLog("SysCallUtils", "pkgNameList is null!")
            return
        }
        val list = ArrayList<AutoStartSetting>()
        HwLog2.infoMasked("SysCallUtils", "pkg to update:$pkgNameList")
        for (pkg in pkgNameList) {
            if (!AppInfoHelper.getInstance().isInstalled(0, pkg)) {
                HwLog2.infoLog("SysCallUtils", pkg + " not updated as: no such app")
                continue
            }
            val dbAdapter = CloudConfigManager.getInstance(context)
            val cursor = dbAdapter.querySmartAppConfig(pkg, SmartAppsControlCloudUris.smartAppsControlCloudTable)
            // use closes the cursor on every path; a parse error yields null and the package is
            // skipped.
            val cloudSettings: AutoStartSetting? = cursor?.use {
                it.moveToFirst()
                try {
                    if (it.moveToFirst()) CloudConfigManager.parseSmartAppConfig(it) else null
                } catch (e: Exception) {
                    HwLog2.errorLog("CloudDbAdapter", "getSingleSmartAppControlConfig error")
                    null
                }
            }
            if (cloudSettings == null) continue
            val setting = FwkBinderAccess.getAppCtrlPolicy(pkg)
            if (!FwkBinderAccess.isAppInIAware(pkg) || setting == null) {
                HwLog2.infoMasked("SysCallUtils", "pkg: $pkg all policy updated as: app data not in IawareDB")
                list.add(cloudSettings)
                continue
            }
            val alarmSwitch = setting.policy
            val otherSwitch = setting.show
            val origin = setting.modifier
            val cloudAlarm = cloudSettings.policy
            val cloudOther = cloudSettings.show[0]
            HwLog2.infoMessages("SysCallUtils", "if user did not modify, show state from: ", Integer.valueOf(otherSwitch[0]), " to ", Integer.valueOf(cloudOther))
            var modified = false
            // Per index, a modifier other than 1 takes the cloud policy value and is marked 2; a
            // modifier of 1 keeps the current value. E.g. modifier [1, 0] keeps index 0, copies
            // index 1 from the cloud and becomes [1, 2]. The cloud policy array must be at least
            // as long as the modifier array.
            for (i in origin.indices) {
                if (origin[i] != 1) {
                    alarmSwitch[i] = cloudAlarm[i]
                    origin[i] = 2
                } else {
                    modified = true
                }
            }
            // Any kept index forces show[0] to 1; only a fully unmodified app takes the cloud show
            // value.
            if (modified) {
                otherSwitch[0] = 1
                HwLog2.infoLog("SysCallUtils", "User has modified!")
            } else {
                otherSwitch[0] = cloudOther
            }
            setting.show = otherSwitch
            setting.policy = alarmSwitch
            setting.modifier = origin
            list.add(setting)
            HwLog2.infoMasked("SysCallUtils", "pkg $pkg updated unmodified properties")
        }
        // Nothing is sent when no package produced a setting.
        if (list.size > 0) {
            FwkBinderAccess.updateSettings(list, false)
            HwLog2.infoMessages("SysCallUtils", "updated pkgs size", list.size)
        }
    }

    /**
     * Returns the intercepted continuation for a ContinuationImpl, otherwise the continuation
     * itself.
     */
    fun getInterceptedOrSelf(thisRef: Continuation<Any?>): Continuation<Any?> {
        val chain = thisRef as? ContinuationImpl
        val intercepted = chain?.intercepted()
        return intercepted ?: thisRef
    }

    /**
     * A BaseContinuationImpl block is a compiled suspend lambda and builds its coroutine through
     * create; any other function goes through the standard library's createCoroutineUnintercepted.
     * Neither path starts the coroutine.
     */
    fun createCoroutineUnintercepted(block: Function1<Continuation<Any?>, Any?>, completion: Continuation<Any?>): Continuation<Any?> =
        if (block is BaseContinuationImpl) {
            block.create(completion) as Continuation<Any?>
        } else {
            val context = completion.context
            (block as suspend () -> Any?).createCoroutineUnintercepted(completion) as Continuation<Any?>
        }

    /**
     * Same as the one-argument form, but passes receiver to the lambda as its receiver.
     */
    fun createCoroutineUnintercepted(block: Function2<Any?, Continuation<Any?>, Any?>, receiver: Any?, completion: Continuation<Any?>): Continuation<Any?> =
        if (block is BaseContinuationImpl) {
            block.create(receiver, completion) as Continuation<Any?>
        } else {
            val context = completion.context
            (block as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion) as Continuation<Any?>
        }

    /**
     * Dispatched continuations use their own toString. Others get their toString plus "@" and the
     * identity hash in hex; if toString throws, the class name takes its place, so the exception
     * is not propagated.
     */
    fun toDebugString(continuation: Continuation<*>): String =
        if (continuation is DispatchedContinuation<*>) {
            continuation.toString()
        } else {
            val result: Any = try {
                continuation.toString() + "@" + getIdentityHexString(continuation)
            } catch (e: Throwable) {
                createFailure(e)
            }
            (if (Result<Any?>(result).exceptionOrNull() != null) continuation.javaClass.name + "@" + getIdentityHexString(continuation) else result) as String
        }

    /**
     * The index is named after the table with an _idx suffix and its columns are joined with ", ";
     * e.g. table t with columns a, b gives CREATE UNIQUE INDEX IF NOT EXISTS t_idx ON t(a, b);.
     * Names go into the SQL text as given, and a failure is only logged.
     */
    @JvmStatic
    fun createUniqueIndex(db: SQLiteDatabase, tableName: String, idxCols: Array<String>) =
        execSqlSafely(db, "CREATE UNIQUE INDEX IF NOT EXISTS ${tableName}_idx ON $tableName(${idxCols.joinToString()});")

    /**
     * IF EXISTS makes dropping a missing table a no-op rather than an error.
     */
    fun dropTable(db: SQLiteDatabase, tableName: String?) {
        val sql = "DROP TABLE IF EXISTS $tableName"
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "DbOperation:drop table with $sql")
        }
        execSqlSafely(db, sql)
    }

    fun dropView(db: SQLiteDatabase, viewName: String?) =
        execSqlSafely(db, "DROP VIEW IF EXISTS $viewName")

    /**
     * A null database or statement does nothing. SQLException and any other exception are logged
     * with different messages and not rethrown, so callers cannot tell success from failure.
     */
    @JvmStatic
    fun execSqlSafely(db: SQLiteDatabase?, sql: String?) {
        if (db != null) {
            if (sql == null) {
                return
            }
            var errMsg = "runSingleSqlSentence catch Exception"
            try {
                db.execSQL(sql)
                return
            } catch (e: SQLException) {
                errMsg = "runSingleSqlSentence catch SQLiteException"
            } catch (e: Exception) {
            }
            HwLog2.errorLog("DbOperation", errMsg)
        }
    }

    /**
     * Stores each package as a true flag; duplicates collapse to one key. commit writes
     * synchronously before returning. A null context does nothing.
     */
    fun saveNotifiedPackages(context: Context?, pkgList: ArrayList<String>) {
        if (context != null) {
            val editor = context.getSharedPreferences("notified_pkg", 4).edit()
            for (pkg in pkgList) {
                editor.putBoolean(pkg, true)
            }
            editor.commit()
        }
    }

    /**
     * Covers both Java whitespace and Unicode space separators; a no-break space passes only
     * through isSpaceChar.
     */
    fun isWhitespaceChar(ch: Char): Boolean =
        Character.isWhitespace(ch) || Character.isSpaceChar(ch)

    /**
     * The lower bound of 100 is checked first, so it wins over a smaller max; e.g. value 50 with
     * max 80 gives 100.
     */
    fun clampInterval(value: Long, max: Long): Long =
        when {
            value < 100L -> 100L
            value > max -> max
            else -> value
        }

    /**
     * One element gives a singleton set; more go into a LinkedHashSet presized with mapCapacity,
     * which keeps first-seen order and drops duplicates, e.g. (b, a, b) gives [b, a].
     */
    @JvmStatic
    fun <T> setOf(vararg elements: T): Set<T> =
        if (elements.size > 0) {
            when (elements.size) {
                0 -> emptySet()
                1 -> Collections.singleton(elements[0])
                else -> elements.toCollection(LinkedHashSet<T>(mapCapacity(elements.size)))
            }
        } else emptySet()

    fun wrapToRow(first: Serializable, second: Any?): Pair<Serializable, Any?> = Pair(first, second)

    /**
     * Half-open range from..to-1; e.g. (2, 5) gives 2..4. A to of Int.MIN_VALUE returns empty
     * because to - 1 would overflow.
     */
    @JvmStatic
    fun untilRange(from: Int, to: Int): IntRange =
        if (to <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(from, to - 1)

    /**
     * A null row gives false; a null element matches a null name, and other elements are compared
     * with equals.
     */
    @JvmStatic
    fun containsItem(row: Array<Any?>?, rawName: String?): Boolean =
        row != null && row.any {
            val current: Any? = it
            if (current == null && rawName == null) true else current != null && current.equals(rawName)
        }

    /**
     * Maps a type to a new item with size objects[0], so objects needs at least one value. Unknown
     * types log and give null.
     */
    @JvmStatic
    fun createChunkItem(objects: LongArray, type: Int): ChunkItem2? {
        // Only some item types take the extra size from the second value.
        val item: ChunkItem2? = when (type) {
            10 -> return TrashFileChunk().also { it.size = objects[0] }
            20 -> ClearUpItem(1).also { it.size = objects[0] }
            34 -> return ClearUpItem(8).also { it.size = objects[0] }
            40 -> ClearUpItem(3).also { it.size = objects[0] }
            50 -> return ClearUpItem(2).also { it.size = objects[0] }
            60 -> return ClearUpItem(7).also { it.size = objects[0] }
            70 -> ClearUpItem(5).also { it.size = objects[0] }
            80 -> return AppTrashItem(0).also { it.size = objects[0] }
            90 -> return AppTrashItem(1).also { it.size = objects[0] }
            100 -> return AppTrashItem(2).also { it.size = objects[0] }
            110 -> return AppTrashItem(3).also { it.size = objects[0] }
            120 -> return ClearUpItem(6).also { it.size = objects[0] }
            130 -> ClearUpItem(4).also { it.size = objects[0] }
            else -> {
                HwLog2.errorLog("ChunkUtils", "createItem(): the wrong item type: " + type)
                null
            }
        }
        // Only types 20, 40, 70 and 130 reach this step, the others having returned already; for
        // them a second value is narrowed to Int and stored as extraSize.
        return item?.also {
            if (objects.size > 1) it.extraSize = objects[1].toInt()
        }
    }

    /**
     * Each byte gives two lowercase digits, high nibble first; e.g. -1 gives "ff" and 10 gives
     * "0a". The 0xf0 mask drops the sign bits of the widened Int before the shift.
     */
    fun bytesToHex(bytes: ByteArray): String {
        val result = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            val n = bytes[i].toInt()
            result.append(HEX_DIGITS[(n and 0xf0) ushr 4]).append(HEX_DIGITS[n and 0xf])
        }
        return result.toString()
    }

    /**
     * Enabled without asking when SystemHelper.isNotOptb156() is true; otherwise the result comes
     * from the space_clean authorization.
     */
    @JvmStatic
    fun isEvmeLixEnabled(): Boolean =
        if (SystemHelper.isNotOptb156()) true
        else AuthorizeManager.getInstance().getAuthorize("space_clean")

    /**
     * Turns a CompletedExceptionally state into a failure of its cause; other values pass through
     * unchanged.
     */
    fun unwrapResult(result: Any?): Any? =
        if (result is CompletedExceptionally) createFailure(result.cause) else result

    /**
     * Wraps a non-buffered reader in an 8192-char buffer; useLines closes the reader when the
     * lines run out or the action throws.
     */
    fun forEachLine(reader: Reader, action: Function1<String, Unit>) =
        (if (reader !is BufferedReader) BufferedReader(reader, 8192) else reader).useLines { lines ->
            for (line in lines) {
                action.invoke(line)
            }
        }

    /**
     * Six types map to categories; unknown types log and return null, and known ones get size set
     * to value.
     */
    @JvmStatic
    fun createTypedItem(type: Int, value: Long): TrashCategorySpec? {
        val item: TrashCategorySpec? = when (type) {
            1 -> TrashCategorySpec(3)
            11 -> TrashCategorySpec(5)
            21 -> TrashCategorySpec(2)
            31 -> TrashCategorySpec(0)
            41 -> TrashCategorySpec(1)
            51 -> TrashCategorySpec(4)
            else -> {
                HwLog2.errorLog("ChunkUtils", "createItem(): the wrong item type: " + type)
                null
            }
        }
        return item?.also { it.size = value }
    }

    /**
     * Throws when min exceeds max; e.g. (15, 0, 10) gives 10 and (-3, 0, 10) gives 0.
     */
    fun coerceInRange(value: Int, min: Int, max: Int): Int {
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        if (value < min) return min
        if (value > max) return max
        return value
    }

    /**
     * Keeps the range's direction and uses the step's magnitude; e.g. 1..10 with 3 gives 1, 4, 7,
     * 10, and a descending 10 to 1 gives 10, 7, 4, 1. A zero or negative step throws.
     */
    fun stepProgression(range: IntRange, step: Int): IntProgression {
        if (step <= 0) {
            throw IllegalArgumentException("Step must be positive, was: $step.")
        }
        return IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) step else -step)
    }

    /**
     * Accepts 2 through 36 inclusive and throws otherwise.
     */
    fun checkRadix(radix: Int) {
        if (2 <= radix && radix < 37) return
        throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
    }

    /**
     * With no pending cause a close failure propagates; with one, it is added as suppressed so the
     * original exception is kept.
     */
    @JvmStatic
    fun closeFinally(closeable: java.io.Closeable?, cause: Throwable?) {
        if (closeable != null) {
            if (cause == null) closeable.close()
            else try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }

    /**
     * Each column array is turned into text by SpaceJoiner.instance and the results are joined
     * with ", " inside the parentheses; a failing statement is only logged.
     */
    @JvmStatic
    fun createTable(db: SQLiteDatabase, tableName: String, colsInfo: Array<Array<String>>) =
        execSqlSafely(db, "CREATE TABLE IF NOT EXISTS $tableName(${colsInfo.joinToString(transform = SpaceJoiner.instance as (Array<String>) -> CharSequence)});")

    /**
     * An empty list or a null resolver skips the provider call.
     */
    fun bulkInsertValues(context: Context, uri: Uri, values: ArrayList<ContentValues>) {
        if (values.isNotEmpty()) {
            context.contentResolver?.bulkInsert(uri, values.toTypedArray())
        }
    }

    /**
     * Returns the record type for a date and work type, assigning one if needed. An existing row
     * for the exact date is returned as is. Otherwise work type 0 has five named slots and any
     * other type two; the next free slot name is inserted, and when all are taken the earliest
     * date's slot moves to the new date. Null is returned when no type could be found.
     */
    fun getTimeSceneRecordType(workType: Int, dateMs: Long): String? {
        val resolver = SystemUtils.appContext.contentResolver
        var recordType: String? = null
        try {
            val cursor = resolver.query(SmartProvider.timeSceneUri, arrayOf("record_type"), "date = $dateMs and work_type = $workType", null, null)
            cursor?.use { c ->
                recordType = if (c.moveToNext()) c.getString(0) else null
            }
        } catch (sqliteException: SQLiteException) {
            HwLog2.errorLog("DateMapToTimeSceneHelper", "Database exception!")
        }
        // A row for this exact date already exists, so nothing is written.
        if (recordType != null) return recordType
        val countResolver = SystemUtils.appContext.contentResolver
        var count = 0
        try {
            val countCursor = countResolver.query(SmartProvider.timeSceneUri, arrayOf("date"), "work_type = $workType", null, null)
            countCursor?.use { c -> count = c.count }
        } catch (sqliteException: SQLiteException) {
            HwLog2.errorLog("DateMapToTimeSceneHelper", "Database exception!")
            count = 0
        }
        // The count picks the next slot; e.g. work type 0 with 2 existing rows gets
        // "three_workday". A failed count query leaves 0 and so the first slot.
        val isFull = if (workType == 0) {
            when (count) {
                0 -> { recordType = "one_workday"; false }
                1 -> { recordType = "two_workday"; false }
                2 -> { recordType = "three_workday"; false }
                3 -> { recordType = "four_workday"; false }
                4 -> { recordType = "five_workday"; false }
                else -> true
            }
        } else {
            when (count) {
                0 -> { recordType = "one_holiday"; false }
                1 -> { recordType = "two_holiday"; false }
                else -> true
            }
        }
        if (HwLog2.infoEnabled) {
            val logTag = HwLog2.logTag
            Log.i(logTag, "DateMapToTimeSceneHelper:calculateRecordTypeOfTimeSceneTable isFull= $isFull, num= $count, type= $workType")
        }
        val writeResolver = SystemUtils.appContext.contentResolver
        if (!isFull) {
            val contentValues = ContentValues().apply {
                put("date", dateMs)
                put("record_type", recordType)
                put("work_type", workType)
            }
            writeResolver.insert(SmartProvider.timeSceneUri, contentValues)
        } else {
            // All slots are taken: reuse the record type of the earliest date.
            var earliestDate = 0L
            // Rows are sorted by ascending date, so the first row is the oldest slot.
            try {
                val minCursor = SystemUtils.appContext.contentResolver.query(SmartProvider.timeSceneUri, arrayOf("date", "record_type"), "work_type=?", arrayOf(workType.toString()), "date asc")
                minCursor?.use { c ->
                    if (c.moveToNext()) {
                        earliestDate = c.getLong(0)
                        recordType = c.getString(1)
                    }
                }
            } catch (sqliteException: SQLiteException) {
                HwLog2.errorLog("DateMapToTimeSceneHelper", "Database exception!")
            }
            // The update rewrites every row holding that record type to the new date. If the query
            // failed or found nothing, nothing is written and null is returned.
            if (recordType != null && earliestDate != 0L) {
                val contentValues = ContentValues().apply {
                    put("date", dateMs)
                    put("record_type", recordType)
                    put("work_type", workType)
                }
                SystemUtils.appContext.contentResolver.update(SmartProvider.timeSceneUri, contentValues, "record_type= ?", arrayOf(recordType))
            }
        }
        return recordType
    }

    /**
     * The second comparison catches characters whose uppercase forms differ while their lowercase
     * forms agree.
     */
    fun isEqualsIgnoreCaseChar(a: Char, b: Char, ignoreCase: Boolean): Boolean =
        if (a == b) true
        else if (!ignoreCase) false
        else {
            val upperA = Character.toUpperCase(a)
            val upperB = Character.toUpperCase(b)
            upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB)
        }

    /**
     * Reads in 8192-char chunks until read reports the end; the reader is not closed, so the
     * caller keeps ownership.
     */
    fun readText(reader: java.io.Reader): String {
        val writer = java.io.StringWriter()
        val buffer = CharArray(8192)
        while (true) {
            val count = reader.read(buffer)
            if (count < 0) break
            writer.write(buffer, 0, count)
        }
        return writer.toString()
    }
}
