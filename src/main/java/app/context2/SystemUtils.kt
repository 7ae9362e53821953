/*
 * Gathers process-wide helpers on one singleton that holds the application context and a lazily
 * filled parameter map. The XML readers turn asset, disk or resource XML into either a DOM root
 * element or a list of attribute rows, and filterAndMapList and filterToMap reduce those rows to
 * lists or maps; loadPowerWarningParams feeds getPowerWarningAppShowLevel this way. The UUID
 * helpers move one identifier from a secure setting into a file, and the alarm helpers build,
 * cancel and schedule a repeating broadcast for each SIM card. The HTTP helpers are used in two
 * steps: first open a configured connection, then connect it and take its input stream. Members
 * that read appContext need it assigned before their first call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.context2

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.database.MatrixCursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import app.helper.FeatureSwitch
import app.helper.FragmentUtils
import app.helper2.AppDataHelper
import app.log.HwLog2
import app.smartapps.SmartAppsControlParser
import app.storage.StoragePathList
import app.xml.XmlField
import app.xml.XmlFieldList
import app.xml.XmlParseException
import app.callback.EnvironmentUtil
import xml.tag.XmlTag
import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo
import com.hihonor.systemmanager.R
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.animatable.AnimatableColorValue
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.animatable.AnimatableShapeValue
import com.airbnb.lottie.parser.AnimatableValueParser
import com.airbnb.lottie.parser.moshi.JsonReader
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import security.blackapp.BlackAppReceiverRegistrar
import space.cleaner.Initializer
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Random
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlPullParserException

object SystemUtils : Initializer {
    /** The one application context: set at start (Java writes the field), read as appContext or getAppContext(). */
    @get:JvmName("appContextValue")
    lateinit var appContext: Context
    /**
     * Returned unchanged by getApplication; stays null until something assigns it.
     */
    @JvmField
    var application: Application? = null
    /**
     * Cache for loadPowerWarningParams. getPowerWarningAppShowLevel fills it on first use under
     * the class lock and reuses it afterwards, so edits to the XML are not seen until the process
     * restarts.
     */
    @JvmField
    var powerParams: HashMap<Any?, Any?>? = null

    /**
     * get the only uuid which is saved in settings.
     *
     * @return uuid.
     */
    @JvmStatic
    fun getOrCreateUuid(): String? {
        // appContext is a lateinit property, so reading it before assignment throws
        // UninitializedPropertyAccessException instead of giving null.
        val appContext = appContext
        val resolver = appContext?.contentResolver
        // With no resolver, a fresh random UUID is returned and nothing is stored, so two such
        // calls return different values.
        if (resolver == null) {
            HwLog2.warnLog("IdentifierUtil", "context is null, just create new uuid.")
            return UUID.randomUUID().toString()
        }
        // A setting value is accepted only when it is non-empty and exactly 36 characters long,
        // which is the length of the hyphenated text form. It is copied into the file, and the
        // setting is cleared only after that save succeeds, so later calls find it in the file
        // instead.
        val uuidFromSettings: String? = Settings.Secure.getString(resolver, "optimizer_uuid")
        if (!TextUtils.isEmpty(uuidFromSettings) && uuidFromSettings!!.length == 36) {
            HwLog2.warnLog("IdentifierUtil", "uuidFromSettings is valid.")
            if (saveUuidToFile(uuidFromSettings)) {
                Settings.Secure.putString(resolver, "optimizer_uuid", null)
            }
            return uuidFromSettings
        }
        // Falls back to the file. It is read only when the path exists and is a regular file, so a
        // directory at that path behaves like a missing file.
        var uuidFromFile: String? = null
        try {
            val uuidFile = File("/data/misc/hsm/files/values/uuid")
            uuidFromFile = if (uuidFile.exists() && !uuidFile.isDirectory) {
                uuidFile.readText()
            } else {
                null
            }
        } catch (e: FileNotFoundException) {
            HwLog2.errorLog("IdentifierUtil", "read file exception")
        } catch (e: SecurityException) {
            // Do nothing.
        }
        // Anything other than 36 characters is replaced with a new random UUID. For example, a
        // file holding "abc" (length 3) produces a new identifier that is then saved.
        if (uuidFromFile == null || uuidFromFile.length != 36) {
            uuidFromFile = UUID.randomUUID().toString()
            HwLog2.warnLog("IdentifierUtil", "uuidFromSettings and uuidFromFile are invalid, create new uuid.")
        }
        // The chosen value is always written back, even when it came from the file. The setting is
        // cleared only when it held something and the write succeeded.
        if (saveUuidToFile(uuidFromFile) && !TextUtils.isEmpty(uuidFromSettings)) {
            Settings.Secure.putString(resolver, "optimizer_uuid", null)
        }
        return uuidFromFile
    }

    /**
     * Get Path list
     *
     * @param context         Context
     * @param storagePathList volume paths
     * @param assetFile       asset xml with the relative paths
     * @return List<String>
     */
    @JvmStatic
    fun getSpacePathList(context: Context?, storagePathList: StoragePathList, assetFile: String): List<String> {
        // This message is replaced only for XmlParseException; any other failure logs the generic
        // prefix.
        var errorMsg = "getPath Exception: "
        val stdPathList: List<XmlTag>?
        stdPathList = try {
            @Suppress("UNCHECKED_CAST")
            (parseAssetSimpleRows(context!!, assetFile) as List<XmlTag>)
        } catch (e: XmlParseException) {
            errorMsg = "getPath XmlParserException!"
            HwLog2.errorLog("SpaceXmlHelper", errorMsg)
            null
        } catch (e: Exception) {
            HwLog2.errorLog("SpaceXmlHelper", errorMsg)
            null
        }
        if (stdPathList == null) {
            return Collections.emptyList()
        }
        val volPathList = storagePathList.paths
        val unmodifiablePathList = Collections.unmodifiableList(volPathList)
        val list: MutableList<String> = ArrayList()
        // Each XML row can produce one entry per matching volume. For example, volumes of types 2
        // and 3 at "/v2" and "/v3", with a row path="DCIM" and position="2", give only "/v2/DCIM",
        // while position="1" gives both "/v2/DCIM" and "/v3/DCIM".
        for (element in stdPathList) {
            val path = element.getAttribute("path")
            // The position attribute is read through FragmentUtils.parseIntSafe with 0 as its
            // first argument.
            val position = FragmentUtils.parseIntSafe(0, element.attributes.get("position"))
            for (volumePath in unmodifiablePathList) {
                // Position 1 matches every volume; any other value matches only volumes whose type
                // equals it.
                if (position == 1 || position == volumePath.type) {
                    list.add(volumePath.path + File.separator + path)
                }
            }
        }
        return list
    }

    /**
     * Lazily loads the parameters and reads "app_show_level". The whole check-and-load runs under
     * the class monitor, so concurrent first calls load the XML only once.
     */
    fun getPowerWarningAppShowLevel(context: Context): Int {
        synchronized(SystemUtils::class.java) {
            if (powerParams == null) {
                powerParams = loadPowerWarningParams(context)
            }
            // A missing key yields 1. A present value is cast to String and parsed with 1 as the
            // parseIntSafe first argument.
            return if (powerParams!!.containsKey("app_show_level")) {
                FragmentUtils.parseIntSafe(1, powerParams!!["app_show_level"] as String?)
            } else {
                HwLog2.warnLog("PowerWarningParam", "getValue value not exist in XML: app_show_level")
                1
            }
        }
    }

    @JvmStatic
    fun getPreferenceCursor(param: ContentValues): MatrixCursor {
        // Builds a two-column cursor with one row per ContentValues key. Values are stored as
        // their toString text, and null values stay null.
        val columns = arrayOf("preference_key", "preference_value")
        val cursor = MatrixCursor(columns)
        val keySet = param.keySet()
        for (key in keySet) {
            val value = param.get(key)
            cursor.addRow(arrayOf(key, value?.toString()))
            HwLog2.debugLog("BackupUtil", "get preference with " + key + " to " + value)
        }
        HwLog2.verboseLog("BackupUtil", "getPreferenceCursor : count = " + cursor.count)
        return cursor
    }

    /**
     * Last element of the progression from [from] to [to] with [step].
     *
     * @param from from
     * @param to   to
     * @param step step
     * @return int
     */
    fun alignToStep(from: Int, to: Int, step: Int): Int {
        // Returns the last value a progression from "from" reaches without passing "to". For step
        // 3 with from=0 and to=10, to mod 3 is 1 and from mod 3 is 0, so the result is 10−1=9.
        // With from=1 the remainders match and 10 itself is returned. When "from" is already past
        // "to" in the step's direction, "to" is returned unchanged.
        var res = to
        if (step > 0) {
            if (from < to) {
                // Remainders are brought into [0, step) so that negative inputs align the same way
                // as positive ones.
                var alignSrc: Int = (to % step).let { if (it < 0) it + step else it }
                val alignDest: Int = (from % step).let { if (it < 0) it + step else it }
                alignSrc = if (alignSrc - alignDest >= 0) alignSrc - alignDest else alignSrc + step - alignDest
                res -= alignSrc
            }
        } else if (step < 0) {
            if (from > to) {
                // The mirror case for negative steps. With from=10, to=0 and step −3, the
                // remainders are 1 and 0, so the result is 0+1=1 and the sequence is 10, 7, 4, 1.
                val alignSrc: Int = (from % -step).let { if (it < 0) it + -step else it }
                var alignDest: Int = (to % -step).let { if (it < 0) it + -step else it }
                alignDest = if (alignSrc - alignDest >= 0) alignSrc - alignDest else alignSrc + -step - alignDest
                res += alignDest
            }
        } else {
            // A zero step has no progression and is rejected.
            throw IllegalArgumentException("Step is zero.")
        }
        return res
    }

    /**
     * set a valid alarm time
     * make sure alarm time is at 08:00 to 22:00
     */
    fun adjustAlarmTime(dbTime: Long): Long {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "AutoAdjustHelper" + ':' + "the db adjust time is $dbTime}")
        }
        // Only the hour is replaced; date, minutes and seconds keep the dbTime values in the
        // default time zone. The random hour falls in 8..21, so 3:40 on some day becomes, say,
        // 15:40 on that same day, and the latest possible result is 21:59.
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(dbTime)

        // At any time from 8 to 22
        calendar.set(Calendar.HOUR_OF_DAY, Random().nextInt(14) + 8)
        HwLog2.infoMessages("AutoAdjustHelper", "the right adjust time is: ", calendar.time)
        return calendar.timeInMillis
    }

    /**
     * The XmlField is later called as a function on each row, as the transform in filterAndMapList
     * or as a key or value selector in filterToMap.
     */
    fun newNameFilter(name: String): XmlField {
        return XmlField(name)
    }

    /**
     * getStringRes
     *
     * @param resId the res id
     * @return String
     */
    @JvmStatic
    fun getStringRes(resId: Int): String? {
        // Null is returned, with a log line, only when no context is available. A missing resource
        // id still throws from getString.
        val appContext = appContext
        if (appContext != null) {
            return appContext.getString(resId)
        }
        HwLog2.infoLog("GlobalContext", "getString error")
        return null
    }

    /**getStringFormatted
     *
     * @param resId the res id
     * @param args the args to dealwith
     * @return String
     */
    @JvmStatic
    fun getStringFormatted(resId: Int, vararg args: Any?): String? {
        val appContext = appContext
        if (appContext != null) {
            // args is spread into the format arguments, so each vararg element fills one
            // placeholder in order.
            return appContext.getString(resId, *args)
        }
        HwLog2.infoLog("GlobalContext", "getString error")
        return null
    }

    /**
     * Bundles a name with the filter strings. The resulting XmlFieldList is used as the row
     * predicate of filterAndMapList and filterToMap.
     */
    fun newFieldSpec(name: String, vararg filter: String): XmlFieldList {
        return XmlFieldList(name, filter)
    }

    public fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        try {
            // A handler found in the context handles the exception and the function returns. When
            // no handler is present, the exception goes straight to handleCoroutineException.
            context[CoroutineExceptionHandler]?.let {
                it.handleException(context, exception)
                return
            }
        } catch (t: Throwable) {
            // Reached when the installed handler itself threw.
            var newException = exception
            // When the handler rethrew the very same exception, it is passed on unwrapped.
            // Otherwise the handler's failure becomes the cause and the original is attached as
            // suppressed, so neither is lost.
            if (exception !== t) {
                newException = RuntimeException("Exception while trying to handle coroutine exception", t).apply {
                    addSuppressedException(this, exception)
                }
            }
            // After a handler failure, or when no handler is installed, the coroutines library's
            // own global handling gets the exception.
            kotlinx.coroutines.handleCoroutineException(context, newException)
            return
        }
        kotlinx.coroutines.handleCoroutineException(context, exception)
    }

    /**
     * True only when all three keys are present; the mere presence of a key counts, even with a
     * null value. Rejected values are logged in full.
     */
    fun isStdContentValue(values: ContentValues?): Boolean {
        if (values == null) {
            return false
        }
        val isStandardValue = values.containsKey("packageName") && values.containsKey("featureName") && values.containsKey("featureValue")
        if (!isStandardValue) {
            HwLog2.errorLog("a", "isStdContentValue false: $values")
        }
        return isStandardValue
    }

    /**
     * True for names containing "*" or "?", for names starting with "path:" (case-sensitive), and
     * for "systemflag" or "defaultapp" in any case. For example, "com.a.*" and "SystemFlag" are
     * true, while "Path:x" and null are false.
     */
    fun isSpecialPackage(packageName: String?): Boolean {
        return !packageName.isNullOrEmpty()
                && (packageName.contains("*")
                || packageName.startsWith("path:", ignoreCase = false)
                || packageName.contains("?")
                || packageName.equals("systemflag", ignoreCase = true)
                || packageName.equals("defaultapp", ignoreCase = true))
    }

    @JvmStatic
    public fun <T> singletonListOf(element: T): List<T> {
        // The returned list is immutable and holds exactly one element, which may be null.
        return java.util.Collections.singletonList(element)
    }

    @JvmStatic
    public fun <T> listOf(vararg elements: T): List<T> {
        // asList wraps the vararg array without copying, so the list has a fixed size.
        return if (elements.size > 0) elements.asList() else emptyList()
    }

    @JvmStatic
    public fun <T> arrayListOf(vararg elements: T): ArrayList<T> {
        // Unlike listOf, this copies into a growable ArrayList that the caller may modify.
        return if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())
    }

    public fun copyToArrayList(elements: Collection<Any?>): ArrayList<Any?> {
        return ArrayList<Any?>(elements)
    }

    /**
     * Sizes 0 and 1 get compact immutable lists. Larger lists are returned as the same instance,
     * not copies.
     */
    public fun normalizeList(elements: List<Any?>): List<Any?> = when (elements.size) {
        0 -> emptyList()
        1 -> singletonListOf(elements[0])
        else -> elements
    }

    /**
     * Reads all rows of the asset, keeps those for which filterSpec returns true, and maps each
     * kept row through transform.
     */
    fun parseAssetSimpleFiltered(context: Context, assetFile: String, filterSpec: XmlFieldList, transform: XmlField): ArrayList<Any?> {
        val rows = parseAssetSimpleRows(context, assetFile)
        return filterAndMapList(rows, filterSpec, transform)
    }

    @JvmStatic
    public fun parseAssetXmlRoot(context: Context, assetFile: String): Element {

        // Two streams are tracked because the filtered stream may wrap or replace the raw one, and
        // the finally block must tell them apart.
        var rawStream: InputStream? = null
        var parsedStream: InputStream? = null
        try {
            val assetManager = context.assets
            rawStream = assetManager.open(assetFile)
            // Only this asset name goes through SmartAppsControlParser first; every other asset is
            // parsed as it is.
            parsedStream = if (assetFile.contains("smartAppsControl.xml")) {
                SmartAppsControlParser().parse(rawStream)
            } else {
                rawStream
            }
        } catch (e: IllegalArgumentException) {
            HwLog2.errorLog("XmlParsers", "open $assetFile but it occurs but arguement is illegal.")
            throw XmlParseException("parse asset file fail!")
        } catch (e: IOException) {
            HwLog2.errorLog("XmlParsers", "open $assetFile but it occurs IO exception.")
            throw XmlParseException("parse asset file fail!")
        } catch (e: Throwable) {
            // Any other failure, including from SmartAppsControlParser, is converted to
            // XmlParseException without logging.
            throw XmlParseException("parse asset file fail!")
        } finally {
            // The raw stream is only kept open when it is the stream to parse
            if (null != rawStream && rawStream !== parsedStream) {
                try {
                    rawStream.close()
                } catch (e: IOException) {
                    HwLog2.errorLog("XmlParsers", "Close rawStream error")
                }
            }
        }
        // The parsed stream is closed inside parseXmlRootElement, which reads it to the end.
        if (null == parsedStream) {
            throw XmlParseException("parse asset file fail!")
        }
        return parseXmlRootElement(parsedStream)
    }

    /**
     * Reads every row of the asset and builds a map from the rows that predicate accepts, using
     * keySelector and valueTransform.
     */
    public fun loadAssetMap(context: Context, assetFile: String, predicate: (Any?) -> Any?, keySelector: (Any?) -> Any?, valueTransform: (Any?) -> Any?): HashMap<Any?, Any?> {
        val all: ArrayList<Any?> = parseAssetSimpleRows(context, assetFile)
        return filterToMap(all, predicate, keySelector, valueTransform)
    }

    @JvmStatic
    fun parseAssetSimpleRows(context: Context, assetFile: String): ArrayList<Any?> {
        // result stays null unless parsing finishes, so every caught failure leads to the
        // XmlParseException below.
        var result: ArrayList<Any?>? = null
        try {
            val xmlRows: ArrayList<Any?> = ArrayList()
            val assets = context.assets
            assets.open(assetFile).use { simpleXmlStream ->
                val xmlParser = Xml.newPullParser()
                // A null encoding lets the pull parser take the charset from the XML declaration.
                xmlParser.setInput(simpleXmlStream, null)
                // EnvironmentUtil.parseXmlAttributes fills xmlRows; the unchecked cast only
                // changes the static type of that same list.
                EnvironmentUtil.parseXmlAttributes(xmlRows as ArrayList<XmlTag>, xmlParser)
            }
            result = xmlRows
        } catch (e: FileNotFoundException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs file not found exception with parse simple asset xml")
        } catch (e: IOException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs IO exception.")
        } catch (e: XmlPullParserException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs xml pull parser exception with parse simple asset xml.")
        } catch (e: Exception) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs unknown exception. with parse simple asset xml")
        }
        val rows = result
        if (rows != null) {
            return rows
        } else {
            throw XmlParseException("assetSimpleXmlRows parse failed:" + assetFile)
        }
    }

    @Throws(IOException::class)
    public fun createFloatTrackA(reader: JsonReader, composition: LottieComposition): AnimatableColorValue {
        // Delegates to Lottie's parseColor through reflection, because that parser is not
        // reachable from here.
        return parseAnimatable("parseColor", reader, composition)
    }

    /** Lottie's own parsers for one animatable value, which it keeps to its parser package. */
    private fun <T> parseAnimatable(parser: String, reader: JsonReader, composition: LottieComposition): T {
        // The method is looked up by name with a (JsonReader, LottieComposition) signature. A
        // missing name throws NoSuchMethodException, and a wrong T shows up as a
        // ClassCastException at the caller.
        val method = AnimatableValueParser::class.java.getDeclaredMethod(
            parser, JsonReader::class.java, LottieComposition::class.java
        )
        // invoke passes a null receiver, which works only because the target is a static method.
        method.isAccessible = true
        try {
            @Suppress("UNCHECKED_CAST")
            return method.invoke(null, reader, composition) as T
        } catch (e: java.lang.reflect.InvocationTargetException) {
            // Reflection wraps whatever the parser throws; unwrapping it lets callers see the
            // parser's own IOException, as @Throws declares.
            throw e.targetException
        }
    }

    @JvmStatic
    fun parseDiskXmlRoot(diskFile: String): Element {
        var rawStream: InputStream? = null
        var parsedStream: InputStream? = null
        try {
            val mFile: File = File(diskFile)
            HwLog2.infoLog("XmlParsers", "diskFile: $diskFile,isExists:" + mFile.exists())
            var file: File? = mFile
            // A missing file leaves rawStream null, so for ordinary files parsedStream is also
            // null and the XmlParseException after the finally block is thrown.
            if (!mFile.exists()) {
                file = null
            }
            if (null != file) {
                rawStream = FileInputStream(file)
            }
            parsedStream = if (diskFile.contains("smartAppsControl.xml")) {
                SmartAppsControlParser().parse(rawStream)
            } else {
                rawStream
            }
        } catch (e: FileNotFoundException) {
            HwLog2.errorLog("XmlParsers", "parse xml root xml but file not found!")
            throw XmlParseException("parse disk xml root element fail!")
        } catch (e: Throwable) {
            throw XmlParseException("parse disk xml root element fail!")
        } finally {
            // The raw stream is only kept open when it is the stream to parse
            if (null != rawStream && rawStream !== parsedStream) {
                try {
                    rawStream.close()
                } catch (e: IOException) {
                    HwLog2.errorLog("XmlParsers", "Close rawStream error")
                }
            }
        }
        // Same ownership as for assets: parseXmlRootElement closes parsedStream.
        if (null == parsedStream) {
            throw XmlParseException("parse disk xml root element fail!")
        }
        return parseXmlRootElement(parsedStream)
    }

    @JvmStatic
    fun parseDiskSimpleRows(diskFile: String): ArrayList<Any?> {
        // A missing file raises FileNotFoundException in the FileInputStream constructor, which is
        // logged and then reported as XmlParseException naming the path.
        var result: ArrayList<Any?>? = null
        try {
            val xmlRows: ArrayList<Any?> = ArrayList()
            FileInputStream(File(diskFile)).use { stream ->
                val xmlPullParser = Xml.newPullParser()
                xmlPullParser.setInput(stream, null)
                EnvironmentUtil.parseXmlAttributes(xmlRows as ArrayList<XmlTag>, xmlPullParser)
            }
            result = xmlRows
        } catch (e: FileNotFoundException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs file not found exception with parse simple xml")
        } catch (e: IOException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs IO exception.")
        } catch (e: XmlPullParserException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs xml pull parser exception with parse simple xml.")
        } catch (e: Exception) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs unknown exception. with parse simple xml")
        }
        val rows = result
        if (rows != null) {
            return rows
        } else {
            throw XmlParseException("diskSimpleXmlRows parse failed:" + diskFile)
        }
    }

    @Throws(IOException::class)
    public fun createFloatTrackB(reader: JsonReader, composition: LottieComposition, randomStart: Boolean): AnimatableFloatValue {
        // Unlike the other createFloatTrack helpers, this calls Lottie's parseFloat directly and
        // passes randomStart through.
        return AnimatableValueParser.parseFloat(reader, composition, randomStart)
    }

    @JvmStatic
    fun findCustUnifiedPowerApp(pkg: String): String {
        try {
            // Any failure, including a missing or malformed config file, is logged and ends in the
            // empty string.
            val document = parseDiskXmlRoot("/system/magic/china/xml/gta_package_config.xml")
            val nodeList: NodeList = document.getElementsByTagName("package")
            val len: Int = nodeList.length
            for (i in 0 until len) {
                val element: Element = nodeList.item(i) as Element
                val value: String = element.getAttribute("value")
                // Returns the package name itself when a <package> element anywhere under the root
                // has a matching value attribute; "" means not listed.
                if (pkg == value) {
                    return value
                }
            }
        } catch (e: Exception) {
            HwLog2.errorLog("XmlParsers", "Exception: parseCustUnifiedPowerApp error")
        }
        return ""
    }

    public fun addSuppressedException(first: Throwable, second: Throwable) {
        // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so an
        // identical pair is skipped.
        if (first !== second) {
            first.addSuppressed(second)
        }
    }

    @Throws(IOException::class)
    public fun createFloatTrackC(reader: JsonReader, composition: LottieComposition): AnimatableIntegerValue {
        return parseAnimatable("parseInteger", reader, composition)
    }

    @Throws(IOException::class)
    public fun appendValue(buffer: StringBuilder, value: Any?, transform: ((Any?) -> Any?)?) {
        // The transform result must be a CharSequence or null; any other type throws
        // ClassCastException.
        if (transform != null) {
            buffer.append(transform.invoke(value) as CharSequence?)
        } else {
            // A null value is appended by StringBuilder as the text "null".
            if (value == null || value is CharSequence) {
                buffer.append(value as CharSequence?)
            } else if (value is Char) {
                buffer.append(value)
            } else {
                buffer.append(value.toString()) // arbitrary object
            }
        }
    }

    fun parseNumberLocation(raw: String?): NumberLocationInfo {
        // An empty or null input gives a NumberLocationInfo built with no arguments.
        if (!raw.isNullOrEmpty()) {
            // Splits on the literal two-character text " +", not on a regex. For example, "X +Y"
            // gives ["X", "Y"].
            val parts: List<String> = raw.split(" +")
            val info = NumberLocationInfo(parts.firstOrNull() ?: "")
            // The operator is set only when exactly two parts result; with three or more parts,
            // only the first part is used.
            if (parts.size == 2) {
                info.setOperator(parts[1])
            }
            return info
        }
        return NumberLocationInfo()
    }

    @JvmStatic
    public fun <T> newArrayListOfArgs(vararg elements: T): ArrayList<T> {
        // Behaves the same as arrayListOf: it copies the elements into a new mutable list.
        return if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())
    }

    @Throws(IOException::class)
    public fun createFloatTrackD(reader: JsonReader, composition: LottieComposition): AnimatableShapeValue {
        // Reflection path to Lottie's parseShapeData, for the same reason as createFloatTrackA.
        return parseAnimatable("parseShapeData", reader, composition)
    }


    /**parseAssetXmlRootElement
     */
    @JvmStatic
    public fun parseAssetXmlRootElement(context: Context, assetFile: String): Element {
        // Plain alias of parseAssetXmlRoot, with the same exceptions.
        return parseAssetXmlRoot(context, assetFile)
    }

    fun loadPowerWarningParams(context: Context): HashMap<Any?, Any?> {
        // Rows are filtered by the "Parameter" spec. The "name" field becomes the key and "value"
        // the value; when a name repeats, the later row wins in the map.
        val filterSpec = XmlFieldList("Parameter", arrayOf("name", "value"))
        val keySelector = XmlField("name")
        val valueTransform = XmlField("value")
        val powerWarningParam = File("/data/cust/xml/hw_powersaving_powerwarning_parameter.xml")
        // The file under /data/cust takes priority whenever it exists. The bundled R.xml resource
        // is used only when that file is absent, not when it fails to parse.
        return if (powerWarningParam.exists()) {
            filterToMap(
                parseDiskSimpleRows("/data/cust/xml/hw_powersaving_powerwarning_parameter.xml"),
                filterSpec,
                keySelector,
                valueTransform
            )
        } else {
            filterToMap(
                parseResXmlRows(R.xml.powerwarning_parameter, context),
                filterSpec,
                keySelector,
                valueTransform
            )
        }
    }

    public fun cancelAutoAdjustAlarm(context: Context, flag: Boolean, imsi: String?) {
        HwLog2.verboseLog("AutoAdjustHelper",
            "cancelAutoAdjustAlarm, is main card = $flag")
        // Cancelling works because buildAutoAdjustIntent recreates an equal PendingIntent: same
        // action, package and request code. AlarmManager matches these and ignores extras such as
        // the IMSI.
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.cancel(
            buildAutoAdjustIntent(context, flag, imsi)
        )
    }

    /**parseResXmlRows
     *
     */
    fun parseResXmlRows(resId: Int, context: Context): ArrayList<Any?> {
        // Opening and parsing are separate steps, so a missing resource id throws before any row
        // parsing, and the parser is closed only once it exists.
        var result: ArrayList<Any?>? = null
        var parser: XmlResourceParser? = null
        try {
            val resources = context.resources
            parser = resources.getXml(resId)
        } catch (e: Resources.NotFoundException) {
            HwLog2.errorLog("XmlParsers", "parse res xml row but can not find $resId")
        } catch (e: IllegalArgumentException) {
            HwLog2.errorLog("XmlParsers", "parse res xml with $resId but occurs illeagl arguement exception！")
        }
        // A missing or invalid resource id reaches this point with a null parser.
        if (parser == null) {
            throw XmlParseException("parse res xml with " + resId + " failed!")
        }
        try {
            val xmlRows: ArrayList<Any?> = ArrayList()
            EnvironmentUtil.parseXmlAttributes(xmlRows as ArrayList<XmlTag>, parser)
            result = xmlRows
        } catch (e: FileNotFoundException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs file not found exception with parse xml with parser")
        } catch (e: IOException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs IO exception.")
        } catch (e: XmlPullParserException) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs xml pull parser exception with parse xml with parser.")
        } catch (e: Exception) {
            HwLog2.errorLog("SimpleXmlParser", "parse xml but it occurs unknown exception. with parse xml with parser")
        } finally {
            // Closed even when parsing failed; any failure then ends in XmlParseException.
            parser.close()
        }
        val rows = result
        if (rows != null) {
            return rows
        }
        throw XmlParseException("simpleXmlRows parse failed")
    }

    @JvmStatic
    fun <T : Comparable<T>> compareNullable(o1: T?, o2: T?): Int {
        // Nulls sort first, and the identity check makes two nulls, or the same instance, equal.
        // For example, compareNullable(null, 5) is −1 and compareNullable(5, null) is 1.
        return when {
            o1 === o2 -> 0
            o1 == null -> -1
            o2 == null -> 1
            else -> o1.compareTo(o2)
        }
    }

    // QUERY外部数据库
    fun queryNumberLocation(context: Context?, phoneNumber: String?): NumberLocationInfo {
        var numberLocationInfo = NumberLocationInfo()
        // With feature 9 disabled, or with missing input, an empty NumberLocationInfo is returned
        // and no query runs.
        if (!FeatureSwitch.isFeatureEnabled(FeatureSwitch.InstanceHolder.INSTANCE, 9)) {
            return numberLocationInfo
        }
        if (context == null || phoneNumber == null || phoneNumber.isEmpty()) {
            HwLog2.warnLog("NumberLocationHelper", "queryNumberLocation: Invalid params")
            return numberLocationInfo
        }
        // The query parameter showLocation=true is added to the provider URI. The query selects by
        // number and asks for the number and geolocation columns.
        val uri = Uri.parse("content://com.hihonor.numberlocation/numberlocation").buildUpon().appendQueryParameter("showLocation", "true").build()
        try {
            val cursor = context.contentResolver.query(uri, arrayOf("number", "geolocation"), "number = ?", arrayOf(phoneNumber), null)
                ?: return numberLocationInfo
            cursor.use { query ->
                if (query.moveToNext()) {
                    // Only the first matching row is used; column 1 is geolocation, in the order
                    // of the projection.
                    numberLocationInfo = parseNumberLocation(query.getString(1))
                }
            }
        } catch (e: IllegalArgumentException) {
            HwLog2.errorLog("NumberLocationHelper",
                "queryNumberLocation but occurs illegal argument exception.")
        } catch (e: SQLiteException) {
            HwLog2.errorLog("NumberLocationHelper",
                "queryNumberLocation but occurs illegal sqlite exception.")
        } catch (e: Exception) {
            HwLog2.errorLog("NumberLocationHelper",
                "queryNumberLocation but occurs unknown exception.")
        }
        return numberLocationInfo
    }

    fun checkToIndex(toIndex: Int, size: Int) {
        // A toIndex equal to size is allowed, since it is exclusive; only larger values throw.
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    /**
     * write UUID to File
     *
     * @param uuid uuid string
     */
    fun saveUuidToFile(uuid: String): Boolean {
        try {
            // Ensures the parent directory exists. A plain file found at the directory path is
            // deleted.
            val dir = File("/data/misc/hsm/files/values/")
            val dirFile = if (dir.exists()) dir else null
            if (dirFile != null) {
                if (!dirFile.isDirectory) {
                    dirFile.delete()
                }
            } else {
                // To make the file "/data/misc/hsm/files/values/uuid" validate.
                dir.mkdirs()
            }
            val uuidFilePath = "/data/misc/hsm/files/values/uuid"
            val uuidFile = File(uuidFilePath)
            // The uuid file is created when missing. When a directory sits at that path it is
            // deleted and replaced by a file; deleting only succeeds on an empty directory.
            val tempFile = if (uuidFile.exists()) null else uuidFile
            if (tempFile != null) {
                tempFile.createNewFile()
            } else if (uuidFile.isDirectory) {
                uuidFile.delete()
                uuidFile.createNewFile()
            }
            // writeText replaces any earlier contents. An IOException anywhere in this method
            // yields false.
            uuidFile.writeText(uuid)
            return true
        } catch (e: IOException) {
            HwLog2.errorLog("IdentifierUtil", "Can not create file if same name folder and file exist.")
            return false
        }
    }

    public fun buildAutoAdjustIntent(context: Context, mainCard: Boolean, imsi: String?): PendingIntent {
        val intent = Intent()
        // Each card has its own action and request code (104 or 105), so main-card and
        // secondary-card alarms never replace each other.
        val action = if (mainCard) "hihonor.intent.action.cyvemex.autoadjust.maincard" else "hihonor.intent.action.cyvemex.autoadjust.secondarycard"
        intent.setAction(action)
        intent.setPackage(context.packageName)
        intent.putExtra("simIMSIForTransport", imsi)
        // FLAG_UPDATE_CURRENT puts the latest IMSI extra into an existing matching PendingIntent,
        // and FLAG_IMMUTABLE keeps receivers from changing it.
        return PendingIntent.getBroadcast(
            context, if (mainCard) 104 else 105,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    public fun scheduleAutoAdjustAlarm(turning: Int, imsi: String?, detectAlarm: Long, timeAlarm: Long, mainCard: Boolean) {
        val alarm: Any? = appContext!!.getSystemService(Context.ALARM_SERVICE)
        val alarmMgr: AlarmManager? = alarm as? AlarmManager
        // The start is timeAlarm when that is not after detectAlarm, otherwise detectAlarm plus
        // turning days. Either way adjustAlarmTime then re-rolls the hour into 8..21.
        val startUpAlarm = adjustAlarmTime(if (timeAlarm <= detectAlarm) timeAlarm else turning * 86400000L + detectAlarm)
        val protectAlarm = 1800000 + timeAlarm
        val cal: Calendar = Calendar.getInstance()
        cal.setTimeInMillis(protectAlarm)
        val protectAlarmFinish = when {
            // The protect time is timeAlarm plus 30 minutes, kept only when its hour is between 8
            // and 21. For example, 21:45 becomes 22:15; its hour is 22 or later, so it moves to
            // the next day at a random hour with minute 15. A protect time of 06:00 stays on the
            // same day with a random hour.
            cal.get(Calendar.HOUR_OF_DAY) >= 22 -> adjustAlarmTime(protectAlarm + 86400000)
            cal.get(Calendar.HOUR_OF_DAY) < 8 -> adjustAlarmTime(protectAlarm)
            else -> protectAlarm
        }
        // The alarm fires at the later of the two candidates and then repeats every turning days.
        // A turning of 0 gives a zero interval.
        val alarmTime: Long = Math.max(protectAlarmFinish, startUpAlarm)
        val interval = turning * 86400000L
        // The PendingIntent is built before cancelling; cancelling the equal intent removes the
        // previous schedule for this card only.
        val sender = buildAutoAdjustIntent(appContext!!, mainCard, imsi)

        // Cancel the old alarm and set a new repeating alarm
        cancelAutoAdjustAlarm(appContext!!, mainCard, imsi)
        // RTC does not wake the device, so a due alarm is delivered at the next wake-up. A missing
        // AlarmManager skips scheduling silently.
        alarmMgr?.setRepeating(AlarmManager.RTC, alarmTime, interval, sender)
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "AutoAdjustHelper" + ':' + "set auto adjust alarm at $alarmTime")
        }
    }


    public suspend fun delayCoroutine(timeMillis: Long) {
        // Zero or negative durations return at once without suspending.
        if (timeMillis <= 0) return // don't delay
        return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
            // if timeMillis == Long.MAX_VALUE then just wait forever like awaitCancellation, don't schedule.
            if (timeMillis < Long.MAX_VALUE) {
                // A dispatcher that implements Delay schedules the resume itself; otherwise
                // DefaultDelay does. At Long.MAX_VALUE nothing is scheduled, so only cancellation
                // ends the suspension.
                val interceptor = cont.context[ContinuationInterceptor]
                ((interceptor as? kotlinx.coroutines.Delay) ?: kotlinx.coroutines.DefaultDelay).scheduleResumeAfterDelay(timeMillis, cont)
            }
        }
    }

    fun throwIndexOverflow(): Nothing {
        // Thrown when an index counter would go past Int.MAX_VALUE.
        throw ArithmeticException("Index overflow has happened.")
    }

    @JvmStatic
    fun deleteUri(context: Context?, uri: Uri?): Int {
        val settings = context?.contentResolver
        // Returns the number of rows the provider deleted, or −1 when the context or the uri is
        // null.
        return if (settings != null && uri != null) settings.delete(uri, null, null) else -1
    }

    public fun unwrapValue(value: Any?): Any? {
        // Unwraps a state stored in an IncompleteStateBox; any other value, including null, is
        // returned as is.
        val state = value as? kotlinx.coroutines.IncompleteStateBox
        return state?.state ?: value
    }

    const val initialState = 0

    /**
     * cancel notification
     *
     * @param context params context
     */
    @JvmStatic
    public fun cancelNotification(context: Context) {
        // Cancels one fixed notification id. The log line is written even when no
        // NotificationManager was found.
        var nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (nm != null) {
            nm.cancel(1074241823)
        }
        HwLog2.infoLog("UserNotifier", "destroyNotification clear notification!")
    }

    /**parseXmlRootElement
     */
    @JvmStatic
    public fun parseXmlRootElement(stream: InputStream?): Element {
        // use closes the stream on every path, including failures. A null stream skips parsing and
        // reaches the exception at the end.
        val rootElement: Element? = stream?.use { input ->
            var errorMsg = "parse xml root element but it occurs unknown exception"
            try {
                val factory = DocumentBuilderFactory.newInstance().apply {
                    // Entity references are not expanded, so their replacement text is not pulled
                    // into the DOM.
                    isExpandEntityReferences = false
                }
                val builder: DocumentBuilder? = factory.newDocumentBuilder()
                if (builder != null) {
                    val doc: Document? = builder.parse(input)
                    if (doc != null) {
                        return@use doc.documentElement
                    }
                }
                return@use null
            } catch (e: ParserConfigurationException) {
                errorMsg = "parse xml root element but it occurs configuration exception"
            } catch (e: SAXException) {
                errorMsg = "parse xml root element but it occurs SAX exception"
            } catch (e: IOException) {
                errorMsg = "parse xml root element but it occurs IO exception"
            } catch (e: Exception) {
                // keeps the unknown exception message
            }
            HwLog2.errorLog("XmlParsers", errorMsg)
            null
        }
        // Every failure, and a null stream, surfaces to callers as one XmlParseException, and the
        // detail goes only to the log.
        return rootElement ?: throw XmlParseException("xmlRootElement parse failed")
    }

    @JvmStatic
    fun openInputStreamGet(connection: HttpURLConnection?): InputStream? {
        if (connection != null) {
            try {
                // Applies 10-second connect and read timeouts, then connects. The caller owns the
                // returned stream and must close it; null means any failure.
                connection.doInput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.connect()
                return connection.inputStream
            } catch (e: IOException) {
                HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but occurs io exception with extra msg: doGetRequest")
            } catch (e: NoSuchAlgorithmException) {
                HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but no such algorithm with extra msg: doGetRequest")
            } catch (e: Exception) {
                HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but it occurs unknown exception with extra msg doGetRequest")
            }
        }
        return null
    }

    @JvmStatic
    fun openInputStreamPost(connection: HttpURLConnection?, requestMap: Map<String, String>, index: IntArray): InputStream? {
        var `is`: InputStream? = null
        if (connection != null) {
            try {
                for ((key, value) in requestMap) {
                    // Request properties must be set before responseCode is read, since reading it
                    // sends the request.
                    connection.setRequestProperty(key, value)
                }
                // Asks the server for an unencoded body, so the stream is read as raw bytes.
                connection.setRequestProperty("Accept-Encoding", "identity")
                if (index.isNotEmpty()) {
                    // The status code goes back through index[0] when the array is non-empty. For
                    // a 4xx or 5xx status, getInputStream then throws IOException, so null is
                    // returned while index[0] still holds the code.
                    index[0] = connection.responseCode
                }
                `is` = connection.inputStream
            } catch (e: IOException) {
                HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but occurs io exception with extra msg: doPostRequest")
            } catch (e: NoSuchAlgorithmException) {
                HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but no such algorithm with extra msg: doPostRequest")
            } catch (e: Exception) {
                HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but it occurs unknown exception with extra msg doPostRequest")
            }
        }
        return `is`
    }

    fun filterAndMapList(dimensions: ArrayList<Any?>, predicate: (Any?) -> Any?, transform: XmlField): ArrayList<Any?> {
        val filter = mutableListOf<Any?>()
        for(element in dimensions) {
            // The predicate result is cast to Boolean; any other return type throws
            // ClassCastException. Rows are kept in their input order.
            if (predicate(element) as Boolean) {
                filter += element
            }
        }
        val list = ArrayList<Any?>(filter.size)
        for(item in filter) {
            list += transform.invoke(item)
        }
        return list
    }

    fun filterToMap(dimensions: ArrayList<Any?>, filterSpec: (Any?) -> Any?, keySelector: (Any?) -> Any?, valueTransform: (Any?) -> Any?): HashMap<Any?, Any?> {
        val filter = mutableListOf<Any?>()
        for(element in dimensions) {
            if (filterSpec(element) as Boolean) {
                filter += element
            }
        }

        // The map is sized by the number of accepted rows, before duplicate keys are merged.
        val result = HashMap<Any?, Any?>(filter.size)
        for(item in filter) {
            val key = keySelector(item)
            val value = valueTransform(item)
            // A repeated key replaces the earlier value, so the last matching row wins.
            result.put(key, value)
        }
        return result
    }

    fun getApplication(): Application? {
        return this.application
    }

    @JvmStatic
    fun createHelper(): BlackAppReceiverRegistrar {
        return BlackAppReceiverRegistrar()
    }

    @JvmStatic
    fun getAppContext(): Context {
        return this.appContext
    }

    /** The whole text of the file at path (UTF-8); null when it can't be read. */
    @JvmStatic
    fun readFile(path: String): String? {
        return try {
            File(path).readText()
        } catch (e: IOException) {
            HwLog2.errorLog("SystemUtils", "read file failed: " + e.message)
            null
        }
    }

    @JvmStatic
    fun getDimensionPixelOffsetSafe(resId: Int) : Int {
        val appContext = appContext
        return if (appContext != null) {
            // 0 is returned only when no context exists; an unknown id still throws from
            // Resources.
            appContext.resources.getDimensionPixelOffset(resId)
        } else {
            HwLog2.infoLog("GlobalContext", "getDimensionPixelOffset error")
            0
        }
    }

    @JvmStatic
    fun openGetConnection(strUrl: String): HttpURLConnection? {
        if (strUrl.isEmpty()) {
            HwLog2.warnLog("RainbowSDK_HttpRequest", "get http url connection for get methos but url is empty")
            return null
        }
        var conn: HttpURLConnection? = null
        try {
            // openConnection does not contact the server. Only the object is created here, and
            // connecting is left to openInputStreamGet.
            val httpConn = URL(strUrl).openConnection()
            if (strUrl.startsWith("https://", false) && httpConn is HttpsURLConnection) {
                // no extra setup for HTTPS connections
            }
            // A connection that is not an HttpURLConnection, such as one for a file: URL, gives
            // null. Otherwise the method is set to GET and the connection returned.
            return (httpConn as? HttpURLConnection)?.apply {
                (this as HttpURLConnection).requestMethod = "GET"
            }
        } catch (e: IOException) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but occurs io exception with extra msg: ")
        } catch (e: NoSuchAlgorithmException) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but no such algorithm with extra msg: ")
        } catch (e: Exception) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but it occurs unknown exception with extra msg ")
        }
        return conn
    }

    @JvmStatic
    fun openPostConnection(strUrl: String): HttpURLConnection? {
        if (strUrl.isEmpty()) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "getHttpUrlConnectionForPost: Empty strUrl")
            return null
        }
        var conn: HttpURLConnection? = null
        try {
            val httpConn = URL(strUrl).openConnection()
            (httpConn as? HttpURLConnection)?.let { conn = it.apply{
                requestMethod = "POST"
                useCaches = false
                doInput = true
                doOutput = true
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Connection", "keep-alive")
            }
            }
            // Only HTTP and HTTPS connections are handed out
            if (conn == null) {
                return null
            }
        } catch (e: IOException) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but occurs io exception with extra msg: getHttpUrlConnectionForPost")
        } catch (e: NoSuchAlgorithmException) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but no such algorithm with extra msg: getHttpUrlConnectionForPost")
        } catch (e: Exception) {
            HwLog2.errorLog("RainbowSDK_HttpRequest", "connect safely but it occurs unknown exception with extra msg getHttpUrlConnectionForPost")
        }
        return conn
    }

    fun indexRange(list: List<*>): IntRange {
        // For an empty list this is 0..−1, an empty range, so loops over it run zero times.
        return IntRange(0, list.size - 1)
    }

    @JvmStatic
    fun getIntegerSafe(resId: Int): Int {
        val appContext = appContext
        return if (appContext != null) {
            appContext.resources.getInteger(resId)
        } else {
            HwLog2.infoLog("GlobalContext", "getInteger error")
            0
        }
    }

    fun toBoxedClass(kClass: KClass<*>): Class<*> {
        // The cast throws ClassCastException for a KClass that is not a
        // ClassBasedDeclarationContainer. Primitives map to their wrapper class, so Int::class
        // gives java.lang.Integer and a non-primitive class comes back unchanged.
        val jClass: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
        return if (jClass.isPrimitive) {
            when (jClass.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.javaObjectType
                else -> jClass
            }
        } else {
            jClass
        }
    }

    @JvmField
    val completingAlready: Any = kotlinx.coroutines.internal.Symbol("COMPLETING_ALREADY")
    @JvmField
    val completingWaitingChildren: Any = kotlinx.coroutines.internal.Symbol("COMPLETING_WAITING_CHILDREN")
    @JvmField
    val completingRetry: Any = kotlinx.coroutines.internal.Symbol("COMPLETING_RETRY")
    @JvmField
    val tooLateToCancel: Any = kotlinx.coroutines.internal.Symbol("TOO_LATE_TO_CANCEL")

    @JvmField
    val sealedState: Any = kotlinx.coroutines.internal.Symbol("SEALED")
    // The job states "empty, not active" and "empty, active": markers compared by identity.
    @JvmField
    val falseBox: Any = kotlinx.coroutines.internal.Symbol("EMPTY_NEW")
    @JvmField
    val trueBox: Any = kotlinx.coroutines.internal.Symbol("EMPTY_ACTIVE")

    @JvmStatic
    fun lastIndex(list: List<*>): Int {
        // Returns −1 for an empty list, which callers must treat as "no element".
        return list.size - 1
    }

    @JvmField
    val indexArray: IntArray = intArrayOf(0, 1, 2, 3)
}
