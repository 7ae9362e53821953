/*
 * These are top-level helpers that Java code calls as static methods of the BrainUtils class, set
 * by @file:JvmName. The Intent readers catch every exception from the extras lookup and fall back
 * to null or a default. The charge estimate depends on call order over the "charge_info"
 * preferences: startRecordChargeInfo sets the baseline, recordChargeInfo adds per-level time spans
 * and folds them into per-type averages at level 100, and computeRemainingTime reads both the
 * spans and the averages. The table and index builders all run their SQL through execSingleSql,
 * which swallows failures. The rest covers collection factories, an activity list kept in
 * ItemRegistry, key-store decryption, JSON parameter building and an SSL socket factory.
 */
@file:JvmName("BrainUtils")

package app.brain.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.BadParcelableException
import android.os.Bundle
import android.os.FileUtils
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import app.analytics.ResultInfo
import app.context2.SystemUtils
import app.callback.EnvironmentUtil
import app.helper.FragmentUtils
import app.helper.Joiner
import app.crypto.AesEncryptUtils
import app.log.HwLog2
import app.process.ProcessUtil
import app.queues.ItemRegistry
import applock.util.AppLockLogger
import applock.util.DatabaseSharePrefUtils
import battery.BatteryCapacity
import com.hihonor.framework.common.SecureSSLSocketFactory
import com.hihonor.framework.common.SecureX509TrustManager
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.securitycentersdk.SecurityCenterContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONException
import org.json.JSONObject
import app.log2.Logger2
/**
 * Passes a null default, so a missing key, a null intent or a failed lookup all give null.
 */
fun getStringExtra(intent: Intent?, key: String): String? {
    return getStringValueOrDefault(intent, key, null as String?)
}

fun getSerializableValue(intent: Intent?, key: String): Serializable? {
    return getSerializableExtraValue(intent, key)
}

/**
 * Reads the string array under a fixed extra key. It returns null for a null intent, a missing
 * key, or a BadParcelableException or any other exception, which is logged with the class name
 * only.
 */
fun getCotaPackageList(intent: Intent?): Array<String?>? {
    val keyStr = "get string array list value of " + "hihonor.intent.extra.cota_package_list"
    var value: Array<String?>? = null
    if (intent == null) {
        return null
    }
    try {
        value = intent.getStringArrayExtra("hihonor.intent.extra.cota_package_list")
    } catch (e: BadParcelableException) {
        Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
    } catch (e: Exception) {
        Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
    }
    return value
}

/**
 * Returns null for a null intent or when the lookup throws, so callers cannot tell a missing extra
 * from one that failed to deserialize.
 */
fun getSerializableExtraValue(intent: Intent?, key: String): Serializable? {
    val keyStr = "get serializable value of " + key
    var value: Serializable? = null
    if (intent == null) {
        return null
    }
    try {
        value = intent.getSerializableExtra(key)
    } catch (e: BadParcelableException) {
        Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
    } catch (e: Exception) {
        Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
    }
    return value
}

fun getStringValue(intent: Intent?, key: String): String? {
    return getStringValueOrDefault(intent, key, null as String?)
}

/**
 * Calls getSelroTroOperator twice, once for the check and once for the call. It returns false when
 * no operator is registered.
 */
fun initSelroTro(context: Context?): Boolean {
    return if (SecurityCenterContext.getSelroTroOperator() != null) SecurityCenterContext.getSelroTroOperator().initSdk(context) else false
}

/**
 * The result starts as defaultValue, so a null intent or a thrown exception both return the
 * default rather than 0.
 */
fun getIntValueOrDefault(intent: Intent?, key: String, defaultValue: Int): Int {
    val keyStr = "get int value of $key"
    var value: Int = defaultValue
    if (intent != null) {
        try {
            value = intent.getIntExtra(key, defaultValue)
        } catch (e: BadParcelableException) {
            Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
        } catch (e: Exception) {
            Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
        }
    }
    return value
}
fun getBooleanValueOrDefault(intent: Intent?, key: String, defaultValue: Boolean): Boolean {
    val keyStr = "get boolean value of $key"
    var value: Boolean = defaultValue
    if (intent != null) {
        try {
            value = intent.getBooleanExtra(key, defaultValue)
        } catch (e: BadParcelableException) {
            Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
        } catch (e: Exception) {
            Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
        }
    }
    return value
}

fun getBundleValue(intent: Intent?): Bundle? {
    val keyStr = "get bundle value of " + "key_bundle"
    var value: Bundle? = null
    if (intent == null) {
        return null
    }
    try {
        value = intent.getBundleExtra("key_bundle")
    } catch (e: BadParcelableException) {
        Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
    } catch (e: Exception) {
        Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
    }
    return value
}
fun getLongValueOrDefault(intent: Intent?, key: String, defaultValue: Long): Long {
    val keyStr = "get long value of $key"
    var value: Long = defaultValue
    if (intent != null) {
        try {
            value = intent.getLongExtra(key, defaultValue)
        } catch (e: BadParcelableException) {
            Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
        } catch (e: Exception) {
            Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
        }
    }
    return value
}

/**
 * A null intent gives defaultValue. A stored null or a missing key also gives defaultValue,
 * because of the null check after the lookup. For example, with key absent and default "x", the
 * result is "x".
 */
fun getStringValueOrDefault(intent: Intent?, key: String, defaultValue: String?): String? {
    val keyStr = "get string value of $key"
    var value: String? = null
    try {
        // When the default is non-null, the lookup goes through the extras Bundle, so the Bundle's
        // own default applies. When the default is null, getStringExtra is used directly.
        if (defaultValue != null) {
            value = intent?.extras?.getString(key, defaultValue)
        } else if (intent != null) {
            value = intent.getStringExtra(key)
        }
        // This also covers a key that is present but mapped to null.
        if (value == null) {
            value = defaultValue
        }
    } catch (e: BadParcelableException) {
        Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
        value = defaultValue
    } catch (e: Exception) {
        Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
        value = defaultValue
    }
    return value
}

fun getAutoCleanSize(intent: Intent?): Long {
    return getLongValueOrDefault(intent, "autoCleanSize", 0L)
}

/**
 * Uses the untyped getParcelableExtra, so the caller must check the concrete type. Any exception,
 * BadParcelableException included, yields null.
 */
fun getParcelableValue(intent: Intent?, key: String): Parcelable? {
    val keyStr = "get parcelable value of $key"
    var value: Parcelable? = null
    if (intent != null) {
        try {
            value = intent.getParcelableExtra<Parcelable>(key)
        } catch (e: BadParcelableException) {
            Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
        } catch (e: Exception) {
            Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
        }
    }
    return value
}

/**
 * Returns the list instance held by the intent's extras, or null for a null intent, a missing key
 * or an exception.
 */
fun getStringArrayListValue(intent: Intent?, key: String): ArrayList<String?>? {
    val keyStr = "get string array list value of $key"
    var valueList: ArrayList<String?>? = null
    if (intent == null) {
        return null
    }
    try {
        valueList = intent.getStringArrayListExtra(key)
    } catch (e: BadParcelableException) {
        Log.e("IntentUtil", "parse value but it occurs bad parcel exception: " + keyStr)
    } catch (e: Exception) {
        Log.e("IntentUtil", "parse value but it occurs unknown exception: " + keyStr + " " + e.javaClass)
    }
    return valueList
}

fun getBooleanValue(intent: Intent?, key: String): Boolean {
    return getBooleanValueOrDefault(intent, key, false)
}

fun getIntValue(intent: Intent?, key: String): Int {
    return getIntValueOrDefault(intent, key, 0)
}

fun isOverseaPermission(intent: Intent?): Boolean {
    return getBooleanValueOrDefault(intent, "hsm_oversea_permission", false)
}

/**
 * False if either argument is null or the action is null or empty. The context itself is not used
 * beyond the null check.
 */
fun hasValidAction(context: Context?, intent: Intent?): Boolean {
    return context != null && intent != null && !TextUtils.isEmpty(intent.action)
}

/**
 * Always logs true; nothing here reads a setting.
 */
fun logHotlineFuzzyMatchEnabled() {
    Logger2.info("HotlineInterceptionConfigs", "isHotlineNumberFuzzyMatchEnabled: Is enabled: ", true)
}

fun isNullOrEmpty(collection: Collection<*>?): Boolean {
    return collection == null || collection.isEmpty()
}

/**
 * Accepts only Array<Any>, so a typed array such as Array<String> cannot be passed without a cast.
 */
fun isArrayNullOrEmpty(os: Array<Any>?): Boolean {
    return os == null || os.size == 0
}

fun isCollectionEmpty(list: Collection<*>?): Boolean {
    return isNullOrEmpty(list)
}

fun <T> newArrayList(): ArrayList<T> {
    return ArrayList()
}

fun <T> copyToArrayList(originalCollections: Collection<T>): ArrayList<T> {
    return ArrayList(originalCollections)
}

/**
 * Inside this package, calls to arrayListOf resolve to this function rather than the Kotlin
 * standard one, because same-package declarations take precedence over default imports.
 */
fun <T> arrayListOf(vararg element: T): ArrayList<T> {
    return ArrayList(listOf(*element))
}

fun <T> emptyArrayList(): ArrayList<T> {
    return ArrayList<T>(0)
}

fun <K, V> newArrayMap(): ArrayMap<K, V> {
    return ArrayMap()
}

fun <K, V> newConcurrentHashMap(): ConcurrentHashMap<K, V> {
    return ConcurrentHashMap<K, V>()
}

/**
 * Reads a whole asset as UTF-8 and parses it as one JSON object. It returns null on a null
 * context, an empty path, an I/O error or malformed JSON.
 */
fun readJsonObjectFromAssets(context: Context?, filePath: String?): JSONObject? {
    if (context == null) {
        HwLog2.errorLog("ReadJsonObjectFromFileUtil", "context is null!")
        return null
    }
    if (TextUtils.isEmpty(filePath)) {
        HwLog2.errorLog("ReadJsonObjectFromFileUtil", "read file path is error.")
        return null
    }
    var file: InputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var br: BufferedReader? = null
    var json: JSONObject? = null
    try {
        // The !! cannot fail here because the empty check above rejects null as well as "".
        file = context.assets.open(filePath!!)
        inputStreamReader = InputStreamReader(file, StandardCharsets.UTF_8)
        val bufferedReader = BufferedReader(inputStreamReader)
        br = bufferedReader
        val builder = StringBuilder(32)
        while (true) {
            val readChar = bufferedReader.read()
            if (readChar == -1) {
                break
            } else if (readChar.toChar() != System.lineSeparator()[0]) {
                builder.append(readChar.toChar())
            }
        }
        json = JSONObject(builder.toString())
    } catch (e: IOException) {
        HwLog2.errorLog("ReadJsonObjectFromFileUtil","read applockPkgNameList.json file IOException: ${e.message}")
    } catch (e: JSONException) {
        HwLog2.errorLog("ReadJsonObjectFromFileUtil","read applockPkgNameList.json file JSONException: ${e.message}")
    } finally {
        FileUtils.closeQuietly(br)
        FileUtils.closeQuietly(inputStreamReader)
        FileUtils.closeQuietly(file)
    }
    return json
}

/**
 * Called with each new battery level in type. It stores the elapsed milliseconds between
 * consecutive levels in a string set, and at 100 folds those spans into per-charge-type averages
 * used by computeRemainingTime.
 */
fun recordChargeInfo(type: Int, subtype: Int, chargeType: String) {
    val sharedPref = getChargePreferences()
    // start_charge_level comes from startRecordChargeInfo. -1 means no session was started, and a
    // session that began above 90 is never recorded.
    val startLevel = sharedPref.getInt("start_charge_level", -1)
    if (startLevel == -1 || startLevel > 90) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ChargeCurrentInfo:recordsChargeInfo, start level is over threshold, just return.")
        }
        return
    }
    // A repeated report of the stored level is ignored, so the level timestamp is not reset.
    val chargeSaveLevel = sharedPref.getInt("charge_level", -1)
    if (chargeSaveLevel == type) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ChargeCurrentInfo:recordsChargeInfo, same level, just return.")
        }
        return
    }
    // The mapped code is only used to seed charge_type on the first recorded span.
    val chargeTypeCode = EnvironmentUtil.mapChargeType(subtype, chargeType)
    val currentTime = SystemClock.elapsedRealtime()
    val oldChargeTime = sharedPref.getLong("charge_time", -1)
    // elapsedRealtime keeps counting through sleep and is monotonic, so the span is non-negative
    // once charge_time is set. The -1 left by startRecordChargeInfo makes the first report after a
    // start skip recording.
    val timeSpan = currentTime - oldChargeTime
    if (HwLog2.infoEnabled) {
        Log.i(HwLog2.logTag, "ChargeCurrentInfo:recordsChargeInfo, level: " + type + " ,timeSpan: " + timeSpan)
    }
    //level连续且小于1800s
    if (oldChargeTime != -1L && type == chargeSaveLevel + 1 && timeSpan < 1800000) {
        // Records only when the level rose by exactly one within 30 minutes (1800000 ms). For
        // example, stored level 60 at t=100000 and level 61 at t=190000 stores 90000 in the
        // first-step set. Levels 91 to 100 go to the second-step set.
        if (type <= 90) {
            addTimeData(sharedPref, "charge_now_time_data", timeSpan)
            if (HwLog2.infoEnabled) Log.i(HwLog2.logTag,"ChargeCurrentInfo:recordsChargeInfo, record first step data.")
        } else {
            addTimeData(sharedPref, "second_step_data_now", timeSpan)
            if (HwLog2.infoEnabled) Log.i(HwLog2.logTag,"ChargeCurrentInfo:recordsChargeInfo, record second step data.")
        }
        if (HwLog2.infoEnabled) Log.i(HwLog2.logTag,"ChargeCurrentInfo" + ":recordsChargeInfo, start record charge type " + ",chargeType: " + chargeTypeCode)
        // The first recorded span fixes charge_type for the session. Later spans never replace it,
        // even if the charger changes.
        val prefChargeType = getChargePreferences().getString("charge_type", "")
        //当前引用不为空，不覆盖
        if (prefChargeType.isNullOrEmpty()) {
            getChargePreferences().edit().putString("charge_type", chargeTypeCode.toString()).commit()
        }
    }
    // The timestamp and level are updated on every non-ignored report, even when the span was not
    // recorded, so the next span is measured from this report.
    getChargePreferences().edit().apply {
        putLong("charge_time", currentTime)
        putInt("charge_level", type)
    }.commit()
    // At full charge a run with a known charge type becomes averages. Without a stored charge
    // type, it returns before the sets are cleared.
    if (type == 100) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ChargeCurrentInfo:recordsChargeInfo, battery is full, record charge data.")
        }
        val chargeType = getChargePreferences().getString("charge_type", "")!!
        if (chargeType.isEmpty()) {
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "ChargeCurrentInfo:saveChargeData, charge type is null.")
                return
            }
            return
        }
        val sharedPrenference = getChargePreferences()
        // Because the spans are kept in a set, identical spans collapse into one entry. The counts
        // checked below are therefore counts of distinct values.
        val chargeNowTimeData: Set<String> = sharedPrenference.getStringSet("charge_now_time_data", HashSet())!!
        val prenferenceEditor = sharedPrenference.edit()
        //按照类型记录滑动平均均值
        if (chargeNowTimeData.size >= 20) {
            // Needs at least 20 distinct first-step spans. A prior average is blended 50/50: old
            // 50000 and new 60000 give 55000.
            var newAvgTime = averageStepTime(chargeNowTimeData)
            val avgTimeKey = "fst_charge_avg_time_" + chargeType
            val oldAvgTime = sharedPrenference.getInt(avgTimeKey, 0)
            if (oldAvgTime > 0) {
                newAvgTime = (newAvgTime + oldAvgTime) / 2
            }
            prenferenceEditor.putInt(avgTimeKey, newAvgTime)
            if (HwLog2.infoEnabled) Log.i(HwLog2.logTag,"ChargeCurrentInfo" + ":record first avgtime, " + "type: " + chargeType + ", old: " + oldAvgTime + " " + "new: " + newAvgTime)
        }
        val chargeSecondTimeData: Set<String>? = sharedPrenference.getStringSet("second_step_data_now", null)
        // The second step requires exactly 10 distinct spans, unlike the at-least check for the
        // first step. Other counts leave the stored average untouched.
        if (chargeSecondTimeData != null && chargeSecondTimeData.size == 10) {
            var newAvgTime = averageStepTime(chargeSecondTimeData)
            val avgTimeKey = "sec_charge_avg_time_" + chargeType
            val oldAvgTime = sharedPrenference.getInt(avgTimeKey, 0)
            if (oldAvgTime > 0) {
                newAvgTime = (newAvgTime + oldAvgTime) / 2
            }
            prenferenceEditor.putInt(avgTimeKey, newAvgTime)
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag,"ChargeCurrentInfo" + ":record second avgtime, " + "type: " + chargeType + ",  old:  " + oldAvgTime + ", new: " + newAvgTime)
            }
        }
        // Both span sets are cleared at full charge whether or not an average was written. The
        // next session therefore starts with empty sets.
        prenferenceEditor.remove("charge_now_time_data").remove("second_step_data_now").commit()
    }
}

/**
 * Stores the span as its decimal string and writes synchronously with commit.
 */
fun addTimeData(prenference: SharedPreferences, key: String, timeSpan: Long) {
    // copy the stored set, the instance returned by getStringSet must not be modified
    val chargeNowSet = HashSet<String>(prenference.getStringSet(key, HashSet<String>())!!)
    chargeNowSet.add(timeSpan.toString())
    prenference.edit().putStringSet(key, chargeNowSet).commit()
}

/**
 * Each call looks up the "charge_info" file again on the app context from SystemUtils. Every
 * charge helper here goes through this function.
 */
fun getChargePreferences(): SharedPreferences {
    return SystemUtils.appContext.getSharedPreferences("charge_info", Context.MODE_MULTI_PROCESS)
}

/**
 * Sums the values parsed by FragmentUtils.parseLongTime and divides by the set size, truncating to
 * Int. An empty set returns 0, because the sum stays 0.
 */
fun averageStepTime(dataSet: Set<String>): Int {
    val length = dataSet.size
    var sumTime: Long = 0
    for (data in dataSet) {
        sumTime += FragmentUtils.parseLongTime(data)
    }
    return if (length == 0) sumTime.toInt() else (sumTime / length).toInt()
}

/**
 * Returns an estimate built from two parts: reaching 90 percent, then 90 to 100. Each part prefers
 * recent spans, then stored averages, then fixed divisors chosen by mapped charge type. The
 * history branches yield minutes, since spans are elapsedRealtime milliseconds.
 */
fun computeRemainingTime(chargeLevelType: Int, chargeType: String): Int {
    val level: Int = BatteryCapacity.getCurrentCapacity()
    HwLog2.errorLog("ChargeCurrentInfo", "battery level is $level chargeType is ${EnvironmentUtil.mapChargeType(chargeLevelType, chargeType)}")
    val sharedPref = getChargePreferences()
    var firstStepTime = 0.0
    var secondStepTime: Double
    // Above 90 the first part stays 0 and only the second part counts.
    if (level <= 90) {
        //获取近期数据
        val userNowData: Set<String> = sharedPref.getStringSet("charge_now_time_data", HashSet<String>())!!
        // At least three distinct recent spans are required, otherwise the value is -1 and the
        // stored averages are used.
        var avgTime = if (userNowData.isEmpty() || userNowData.size <= 2) -1 else {
            var sumTime = 0.0
            for (data: String in userNowData) {
                sumTime += FragmentUtils.parseDoubleTime(data)
            }
            val avgStepTime = sumTime / userNowData.size
            HwLog2.infoLog("ChargeCurrentInfo", "First step, sumTime: $sumTime, avgTime: $avgStepTime")
            // Converts average milliseconds per level to whole seconds.
            avgStepTime.toInt() / 1000
        }
        if (avgTime > 0) {
            // For example, level 70 with a recent average of 60000 ms gives 60 s, and 20 * 60 / 60
            // = 20.
            firstStepTime = (90 - level) * avgTime / 60.0
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "ChargeCurrentInfo:getFirstStepTime, user now charge data, result: $firstStepTime")
            }
        } else {
            // Falls back to the average stored at full charge under the session's charge type, or
            // under the currently mapped type if none is stored.
            val storedChargeType = getChargePreferences().getString("charge_type", "")!!
            var chargeTypeKey = storedChargeType
            //未记录充电类型时使用当前充电类型
            if (storedChargeType.isEmpty()) {
                chargeTypeKey = EnvironmentUtil.mapChargeType(chargeLevelType, chargeType).toString()
            }
            val key = "fst_charge_avg_time_" + chargeTypeKey
            avgTime = sharedPref.getInt(key, 0)
            if (avgTime > 0) {
                //使用历史数据
                firstStepTime = (90 - level) * avgTime / 60000.0
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "ChargeCurrentInfo:getFirstStepTime, user history charge data, result: $firstStepTime")
                }
            } else {
                //使用经验数据
                var srcCurrent = 1000
                // Unlisted mapped types keep 1000. Types 4 and 9 share one value.
                when (EnvironmentUtil.mapChargeType(chargeLevelType, chargeType)) {
                    1 -> srcCurrent = 3400
                    2 -> srcCurrent = 2700
                    3 -> srcCurrent = 1800
                    4, 9 -> srcCurrent = 2000
                    5 -> srcCurrent = 4300
                    6 -> srcCurrent = 500
                    10 -> srcCurrent = 3600
                }
                var rmCapacity = 0.0
                val fullCapacity: Int = BatteryCapacity.readBatteryCapacity()
                val capacityRM: Int = BatteryCapacity.getDesignCapacity()
                // When the design capacity reads exactly 4000, the remaining amount is (90 -
                // level) percent of the full capacity.
                if (capacityRM == 4000) {
                    HwLog2.errorLog("ChargeCurrentInfo", "the battery is not found, capacaity is $fullCapacity, capacityRM is $capacityRM")
                    rmCapacity = (90 - level) * fullCapacity / 100.0
                } else {
                    // Otherwise the remaining amount is 90 percent of the full capacity minus the
                    // design capacity, which does not depend on the current level.
                    rmCapacity = ((fullCapacity * 90) / 100.0) - capacityRM
                }
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "ChargeCurrentInfo:getFirstStepTime, " + "rmCapacity: " + rmCapacity + ", capacityRM is " + capacityRM + ", current: " + srcCurrent)
                }
                // For example, full capacity 4000, level 50 and divisor 2000 with the 4000 branch
                // give 1600 / 2000 * 60 = 48.
                firstStepTime = 60 * (rmCapacity / srcCurrent)
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "ChargeCurrentInfo:getFirstStepTime, user standard data, result: $firstStepTime")
                }
            }
        }
    }
    // The second part spans the remaining levels when above 90, otherwise the full 10 levels from
    // 90 to 100.
    val secondLevel = if (level > 90) 100 - level else 10
    val storedChargeType = getChargePreferences().getString("charge_type", "")!!
    val chargeTypeKey = if (storedChargeType.isEmpty()) {
        EnvironmentUtil.mapChargeType(chargeLevelType, chargeType).toString()
    } else {
        storedChargeType
    }
    val key: String = "sec_charge_avg_time_" + chargeTypeKey
    // Uses the same charge-type key rule as the first part: the stored session type, else the
    // current mapped type.
    val avgTime = getChargePreferences().getInt(key, 0)
    if (avgTime > 0) {
        // avgTime * secondLevel is Int arithmetic before the division. For example, 120000 ms at
        // level 95 gives 5 * 120000 / 60000 = 10.
        secondStepTime = avgTime * secondLevel / 60000.0
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ChargeCurrentInfo:" + "Second step, use history data, sumTime: " + secondStepTime)
        }
    } else {
        // secondLevel percent of the battery capacity, divided below by a fixed value per type.
        // Unlisted types use 470.
        val remainValue = BatteryCapacity.readBatteryCapacity() * secondLevel / 100.0
        var secondCurrent = 470
        when (EnvironmentUtil.mapChargeType(chargeLevelType, chargeType)) {
            1 -> secondCurrent = 1200
            2 -> secondCurrent = 650
            5 -> secondCurrent = 1800
            6 -> secondCurrent = 500
            9 -> secondCurrent = 600
            10 -> secondCurrent = 1200
        }
        // For example, capacity 4000 at level 90 gives 400, and with divisor 1200 that is 400 /
        // 1200 * 60 = 20.
        secondStepTime = (remainValue / secondCurrent) * 60
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "ChargeCurrentInfo:" + "Second step, sumTime: " + secondStepTime + ", remain value: " + remainValue + ", current: " + secondCurrent)
        }
    }
    val result: Double = firstStepTime + secondStepTime
    if (HwLog2.infoEnabled) {
        Log.i(HwLog2.logTag, "ChargeCurrentInfo:" + "computeRemainingTime, level: " + " " + level + ", " + result + ": " + result + ", fst: " + firstStepTime + ", sec: " + secondStepTime)
    }
    // The sum of both parts is truncated toward zero.
    return result.toInt()
}

/**
 * Only empties the shared list in ItemRegistry. The activities are not finished.
 */
fun clearActivities() {
    ItemRegistry.instance.items.clear()
}

fun removeActivity(activity: Activity?) {
    if (activity != null) {
        ItemRegistry.instance.items.remove(activity)
    }
}

fun finishAllActivities() {
    // Assumes every item in the registry is an Activity. The cast throws if the list holds another
    // type or is not an ArrayList.
    val registry = ItemRegistry.instance
    @Suppress("UNCHECKED_CAST")
    for (activity in registry.items as ArrayList<Activity>) {
        activity.finish()
    }
    registry.items.clear()
}

/**
 * Primary and tertiary both check the service process. Secondary and quaternary both check the
 * main process.
 */
fun isEnabledPrimary(): Boolean {
    return ProcessUtil.isServiceProcess()
}

fun isEnabledSecondary(): Boolean {
    return ProcessUtil.isMainProcess()
}

fun isEnabledTertiary(): Boolean {
    return ProcessUtil.isServiceProcess()
}

fun isEnabledQuaternary(): Boolean {
    return ProcessUtil.isMainProcess()
}

/**
 * The null check keeps nulls out of the list that finishAllActivities iterates.
 */
fun addActivity(activity: Activity?) {
    if (activity != null) {
        ItemRegistry.instance.items.add(activity)
    }
}

/**
 * Shared top-level state, set and read only outside the functions shown here.
 */
var sdkOperator: ResultInfo? = null

/**
 * Starts a charge session. Setting charge_time to -1 stops recordChargeInfo from treating the
 * first new level as a span, and start_charge_level decides whether any spans are recorded.
 */
fun startRecordChargeInfo(level: Int) {
    val sharedPref = getChargePreferences()
    val prenferenceEditor = sharedPref.edit()
    prenferenceEditor.putLong("charge_time", -1L)
    prenferenceEditor.putInt("charge_level", level)
    prenferenceEditor.putInt("start_charge_level", level)
    prenferenceEditor.commit()
    if (HwLog2.infoEnabled) {
        Log.i(HwLog2.logTag,"ChargeCurrentInfo" + ":startRecordChargeInfo, level: " + level)
    }
}

/**
 * Decrypts the ciphertext stored under [cipherTextKey] with the IV stored under [ivKey]
 * using the AES key in the Android key store; returns an empty string on failure.
 */
fun decryptStoredText(context: Context?, cipherTextKey: String?, ivKey: String?): String {
    // Both values are read from DatabaseSharePrefUtils as Base64 strings.
    val cipherText = DatabaseSharePrefUtils.getStringPreference(context, cipherTextKey)
    val iv = DatabaseSharePrefUtils.getStringPreference(context, ivKey)
    AppLockLogger.logInfo("AesEncryptUtils", "decryptText")
    var plainBytes = ByteArray(0)
    if (TextUtils.isEmpty(cipherText)) {
        AppLockLogger.logError("AesEncryptUtils", "decryptText empty ciphertext")
    } else if (TextUtils.isEmpty(iv)) {
        AppLockLogger.logError("AesEncryptUtils", "decryptText empty iv")
    } else {
        // Key-store access is serialized with all other code that holds AesEncryptUtils.lock.
        synchronized(AesEncryptUtils.lock) {
            try {
                // GCM checks the 128-bit tag in doFinal. A tampered or mismatched ciphertext or IV
                // throws and is caught by the generic handler.
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // The AndroidKeyStore must be loaded before getKey. The key itself stays inside
                // the store and is only referenced by KEY_ALIAS.
                keyStore.load(null)
                val ivBytes = Base64.decode(iv, Base64.DEFAULT)
                cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(AesEncryptUtils.KEY_ALIAS, null), GCMParameterSpec(128, ivBytes))
                plainBytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))
            } catch (e: KeyStoreException) {
                AppLockLogger.logError("AesEncryptUtils", "decryptText exception")
            } catch (e: IOException) {
                AppLockLogger.logError("AesEncryptUtils", "decryptText exception")
            } catch (e: Exception) {
                AppLockLogger.logError("AesEncryptUtils", "decryptText other exception")
            }
        }
    }
    // Decodes as UTF-8, so the stored plaintext must have been UTF-8 bytes.
    return String(plainBytes, StandardCharsets.UTF_8)
}

fun getHostUrlOrEmpty(key: String): String {
    // Returns "" when no host manager is registered or the host isn't known.
    if (SecurityCenterContext.getHostManager() != null) {
        // Calls getHostManager a second time after the null check.
        return SecurityCenterContext.getHostManager().getHostUrl(key) ?: ""
    }
    return ""
}

/**
 * All three loggers use the fixed tag "BrainClient" and move the caller's tag into the message.
 */
fun logInfo(tag : String, msg: String){
    Log.i("BrainClient", "$tag: $msg")
}

fun logError(tag : String, msg: String){
    Log.e("BrainClient", "$tag: $msg")
}

fun logWarning(msg: String){
    Log.w("BrainClient", "BrainClient: $msg")
}

/**
 * Returns the single argument as is, or builds a JSON object from key-value pairs.
 */
fun constructParams(vararg params: String): String {
    // With zero arguments the count is even, the loop does not run, and the result is "{}".
    val length = params.size
    if (length == 1) {
        return params[0]
    }
    // An odd count other than one returns "" rather than a partial object.
    if (length % 2 != 0) {
        HwLog2.warnLog("StatConst", "constructParams: Invalid key-value match format")
        return ""
    }
    // For example, ("a", "1", "b", "2") gives an object with a=1 and b=2. A repeated key keeps the
    // last value, since put replaces it.
    val json = JSONObject()
    var i = 0
    while (i < length - 1) {
        try {
            // On a JSONException the loop stops, and the pairs added so far are still returned.
            json.put(params[i], params[i + 1])
            i += 2
        } catch (e: JSONException) {
            HwLog2.errorLog("StatConst", "constructJsonParams error" + params.size)
            break
        }
    }
    return json.toString()
}

/**
 * Top-level mutable flags with no synchronization. Neither is read by the functions shown here.
 */
var initialized = false
@JvmField
var lastState = -1

/**
 * Builds one CREATE TABLE IF NOT EXISTS statement. Each column row is joined with spaces and the
 * rows are joined with ", ". An existing table is left as is, even if the columns differ.
 */
fun createTable(db: SQLiteDatabase?, tableName: String?, columns: Array<Array<String>?>?) {
    if (db == null || tableName == null || columns == null) {
        HwLog2.warnLog("a", "invalid parameter")
        return
    }
    val ret = StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
    // An empty column array is logged but still produces a statement with no columns, which SQLite
    // rejects inside execSingleSql.
    val defineList = if (columns.isEmpty()) {
        HwLog2.warnLog("a", "invalid parameter")
        emptyList()
    } else {
        // Null or empty rows become empty strings and still take a place in the column list.
        columns.map { line ->
            if (line != null && line.isNotEmpty()) Joiner(" ", 0).join(line.iterator()) else ""
        }
    }
    // tableName and the column text are concatenated into the SQL unquoted, so they must already
    // be valid SQL fragments.
    ret.append(Joiner(", ", 0).join(defineList.iterator()))
    ret.append(" )").append(";")
    val sql = ret.toString()
    HwLog2.infoMessages("a", "createTable sql:", sql)
    execSingleSql(db, sql)
}

/**
 * Silently does nothing for a table that does not exist, because of IF EXISTS.
 */
fun dropTable(db: SQLiteDatabase?, tableName: String?) {
    if (db == null || tableName == null ) {
        HwLog2.warnLog("a", "invalid parameter")
        return
    }
    val sql = "DROP TABLE IF EXISTS "+ tableName
    HwLog2.infoMessages("a", "dropTable sql:", sql)
    execSingleSql(db, sql)
}

/**
 * Each table gets exactly one index from this function, named after the table with "_idx".
 */
fun createIndex(db: SQLiteDatabase?, tableName: String?, index: Array<String>?) {
    if (db == null || tableName == null || index == null) {
        HwLog2.warnLog("a", "invalid parameter")
        return
    }

    // Because of IF NOT EXISTS, a later call with different columns keeps the first index
    // unchanged.
    val sql =
         "CREATE UNIQUE INDEX IF NOT EXISTS ${tableName}_idx ON $tableName" +
            " (" + Joiner(", ", 0).join(index.iterator())+" )" + ";"
    HwLog2.infoMessages("a", "createIndex sql:", sql)
    execSingleSql(db, sql)
}

/**
 * Runs each statement in array order outside any transaction. A failing statement is logged and
 * the rest still run.
 */
fun execSqlStatements(db: SQLiteDatabase?, sqls: Array<String>?) {
    if (db == null || sqls == null || sqls.isEmpty()) {
        HwLog2.warnLog("a", "invalid parameter")
        return
    }

    for (sql in sqls) {
        execSingleSql(db, sql)
    }
}

/**
 * Executes one statement that returns no rows.
 */
fun execSingleSql(db: SQLiteDatabase?, sql: String?) {
    if (db == null || sql == null) {
        HwLog2.warnLog("a", "invalid parameter")
        return
    }

    // Every exception is logged without its message and swallowed, so callers cannot detect
    // failure.
    try {
        db.execSQL(sql)
    } catch (sqle: SQLException) {
        HwLog2.errorLog("a", "runSingleSqlSentence catch db exception")
    } catch (e: Exception) {
        HwLog2.errorLog("a", "runSingleSqlSentence catch Exception")
    }
}

/**
 * Builds the trust manager from a keystore asset and wraps it in an SSL socket factory. Checked
 * failures become AssertionError, while unchecked exceptions pass through unchanged.
 */
fun createSslSocketFactory(context: Context): SecureSSLSocketFactory {
    try {
        // The asset path is the brand string from GrsApp for "/" followed by "grs_sp.bks".
        val grsBks = GrsApp.getInstance().getBrand("/") + "grs_sp.bks"
        val trustManager =  SecureX509TrustManager(context.getAssets().open(grsBks),"")
        return SecureSSLSocketFactory(trustManager)
    } catch (e: IOException) {
        // AssertionError is an Error, so ordinary catch (e: Exception) handlers in callers will
        // not intercept it.
        throw AssertionError(e)
    } catch (e: NoSuchAlgorithmException) {
        throw AssertionError(e)
    } catch (e: KeyManagementException) {
        throw AssertionError(e)
    }
}
