/*
 * Decides whether an installed package's signing certificates match a bundled allow-list, and
 * applies that result to SMS blocking data and a media-file whitelist preference. At construction,
 * a background task loads three asset files under one lock: the JSON signature list, the SMS block
 * config XML and the whitelist XML. When a package is added, handlePackageAdd fetches its package
 * info with signing certificates and passes it to updateSmsBlockData and then
 * handleRiskSmsWhiteList. Both call verifySignatureLegal, which accepts system apps and otherwise
 * compares SHA-256 hex digests of the certificates with the listed ones. Instances are obtained
 * through the companion's getInstance.
 */
package app.log2

import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import app.backup.store.HwPermissionHelper
import app.brain.util.readJsonObjectFromAssets
import app.concurrent.HsmExecutor
import app.context2.SystemUtils
import app.log.HwLog2
import app.media.policy.MediaFilePolicyManager
import app.permission.model.PermissionBits
import app.xml.XmlParseException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hihonor.android.content.pm.PackageManagerEx
import com.hihonor.securitycenter.entry.SignatureItemEntry
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Optional
import org.json.JSONObject
import org.w3c.dom.Element

class SignatureVerifyHelper(context: Context) {
    /**
     * Keyed by package name from the signature JSON; a later entry with the same name replaces an
     * earlier one, and an entry without a name is stored under the empty key.
     */
    private val signatureEntries = LinkedHashMap<String, SignatureItemEntry>(16)
    /**
     * Guards the three loaded collections. JVM monitors are reentrant, so verifySignatureLegal and
     * readSignatureList can lock again while a handler already holds it.
     */
    private val lock = Any()
    private lateinit var riskSmsHelper: HwPermissionHelper
    private var smsBlockValues: List<ContentValues> = ArrayList(16)
    private var riskSmsWhiteList: List<String> = ArrayList(16)
    init {
        // Loading runs off the calling thread. Until it finishes, both lists are empty and the
        // package-add handlers return early, while verifySignatureLegal loads the signature list
        // itself if it finds the map empty.
        HsmExecutor.executeTask("readJsonObjectFromFile") {
            synchronized(lock) {
                readSignatureList(context)
                smsBlockValues = readSmsBlockValues(context)
                riskSmsWhiteList = readRiskSmsWhiteList(context)
                riskSmsHelper = HwPermissionHelper()
            }
        }
    }

    fun handlePackageAdd(userId:Int, pkgName: String?) {
        if (pkgName == null) {
            return
        }
        try {
            // Looks the package up for the given user rather than the current one; if the package
            // is not found, neither update runs.
            val packageInfo = PackageManagerEx.getPackageInfoAsUser(
                    SystemUtils.getAppContext().packageManager, pkgName,
                    PackageManager.GET_SIGNING_CERTIFICATES, userId)
            updateSmsBlockData(pkgName, userId, packageInfo)
            handleRiskSmsWhiteList(pkgName, packageInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            HwLog2.errorLog(TAG, "handlePackageAdd $pkgName NameNotFoundException")
        }
    }
    private fun handleRiskSmsWhiteList(pkgName: String, packageInfo:PackageInfo) {
        synchronized(lock) {
            // Acts only when the added package is on the whitelist. All listed packages are then
            // re-verified, so the stored preference holds just those that currently pass.
            if (riskSmsWhiteList.isEmpty()) {
                HwLog2.infoLog(TAG, "handleRiskSmsWhiteList init mRiskSmsWhiteList is empty!")
                return
            }
            if (pkgName !in riskSmsWhiteList) {
                return
            }
            // A LinkedHashSet keeps the whitelist order and drops duplicate names before joining.
            val whiteListData = LinkedHashSet<String>()
            for (item in riskSmsWhiteList) {
                // Only the added package reuses the fetched info; for the others, null makes
                // verifySignatureLegal do its own lookup, which fails for packages not installed,
                // and those are left out.
                val pkgInfo = if (item == pkgName) {
                    packageInfo
                } else {
                    null
                }
                if (verifySignatureLegal(pkgInfo, item)) {
                    whiteListData.add(item)
                }
            }
            HwPermissionHelper
                .setPref("media_file_packages_white",
                    MediaFilePolicyManager.joinWithDelimiter(whiteListData))
        }
    }
    private fun updateSmsBlockData(pkgName:String, userId: Int, packageInfo:PackageInfo?) {
        synchronized(lock) {
            if (smsBlockValues.isEmpty()) {
                HwLog2.infoLog(TAG, "handleRiskSmsWhiteList init mRiskSmsWhiteList is empty!")
                return
            }
            val newSmsBlockValues = ArrayList<ContentValues>(16)
            for (item in smsBlockValues) {
                // Only the first config entry for this package is handled, because the loop breaks
                // after sending.
                val packageName = item.get("packageName")
                if (pkgName != packageName) {
                    continue
                }
                var smsPermission: Int = 0
                // Both constants hold the same text, so the value is 1 exactly when the signature
                // check passes and 0 otherwise.
                if (ACTION == ACTION_PACKAGE_ADDED
                    && verifySignatureLegal(packageInfo, pkgName)) {
                    smsPermission = 1
                }
                // Changes the loaded ContentValues in place, so the stored config keeps the latest
                // result for later calls.
                item.put("smsPermission", smsPermission)
                newSmsBlockValues.add(item)
                HwLog2.infoLog(TAG, "handleRiskSmsWhiteList action $ACTION the $pkgName value is $smsPermission!")
                val bundle = Bundle()
                val data = ArrayList(newSmsBlockValues)
                bundle.putString("name_key", "hotaUpdateSmsBlockData")
                bundle.putString("method_type_key", "updateSmsBlockData")
                bundle.putParcelableArrayList("sms_block_data_key", data)
                // The bundle carries a single entry, the one for this package, sent for the given
                // user.
                HwPermissionHelper.sendPermissionBundle(userId, bundle)
                break
            }
        }
    }

    /**
     * 校验包签名合法性
     * @param packageInfoParam 包信息
     * @param pkgName 包名
     * @return 签名合法性
     */
    fun verifySignatureLegal(packageInfoParam: PackageInfo?, pkgName: String?): Boolean {
        if (pkgName == null) {
            return false
        }
        var packageInfo = packageInfoParam
        // A null argument triggers a lookup that matches both direct-boot-aware and unaware
        // packages. A missing package or a null context leaves packageInfo null, and the code then
        // goes on to the allow-list check.
        if (packageInfo == null) {
            HwLog2.infoLog(TAG, "signatureVerifyIsLegal packageInfoParam is null!")
            val appContext = SystemUtils.appContext
            val packageInfoOptional: Optional<PackageInfo>? = try {
                if (appContext != null && !TextUtils.isEmpty(pkgName)) {
                    val packageManager = appContext.packageManager
                    if (packageManager != null) {
                        packageManager.getPackageInfo(pkgName,
                            PackageManager.MATCH_DIRECT_BOOT_AWARE or PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                                    or PackageManager.GET_SIGNING_CERTIFICATES)
                            ?.let { Optional.of(it) }
                    } else {
                        Optional.empty()
                    }
                } else {
                    Optional.empty()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                HwLog2.errorLog("UserPrivacyUtils", "getPackageInfo NameNotFoundException for $pkgName")
                Optional.empty()
            }
            packageInfo = if (packageInfoOptional != null && packageInfoOptional.isPresent) {
                packageInfoOptional.get()
            } else {
                packageInfoParam
            }
        }
        val appInfo: ApplicationInfo? = packageInfo?.applicationInfo
        // Any package flagged as a system app passes without comparing signatures.
        if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true
        }
        synchronized(lock) {
            // The list is reloaded here when empty, which covers calls made before the
            // constructor's background load has finished.
            if (signatureEntries.isEmpty()) {
                HwLog2.infoLog(TAG, "init local SignaturePackagesEntry is empty!")
                readSignatureList(SystemUtils.appContext)
            }
            if (signatureEntries.containsKey(pkgName)) {
                // The original argument is passed, so when it was null the digest helper fetches
                // package info again itself. A null digest list means the certificates could not
                // be read and fails the check.
                val sha256Digest =
                    getApkSignSha256ByPkgName(packageInfoParam, pkgName)
                    ?: return false
                val signatureItem = signatureEntries[pkgName]
                val signatureList = signatureItem?.signature ?: return false
                // Passes if any certificate digest equals any listed signature string; packages
                // absent from the map always fail.
                for (item in sha256Digest) {
                    if (signatureList.any { it == item }) {
                        HwLog2.infoLog(TAG, "$pkgName signature verify is legitimate!")
                        return true
                    }
                }
                return false
            }
        }
        return false
    }

    /**
     * 读取离线的签名校验文件
     * @param context 上下文
     */
    private fun readSignatureList(context: Context?) {
        if (context  == null) {
            return
        }
        HwLog2.infoLog(TAG, "readJsonObjectFromFile")
        try {
            val permissionFiles = context.assets.list("permission")
            // Returns only when the asset folder listing exists and lacks the file. A null listing
            // gives null, which is not equal to false, so reading still goes ahead.
            if (permissionFiles?.let { SystemUtils.listOf(*it) }?.contains("signaturesList.json") == false) {
                HwLog2.errorLog(TAG, "signaturesList file is not exists!")
                return
            }

            synchronized(lock) {
                val listJson = readJsonObjectFromAssets(context, signaturesListPath)
                if (listJson != null) {
                    // org.json throws when the key is missing, and the outer catch swallows that,
                    // leaving the map unchanged.
                    val array = listJson.getJSONArray("PACKAGE_SIGNATURES_LIST") ?: return
                    for (i in 0 until array.length()) {
                        // Each array element is itself a JSON string that Gson parses into an
                        // entry; elements that fail to parse are logged and skipped.
                        val signatureItem = array.getString(i)
                        val signaturePkgEntry = signatureItem?.let {
                            try {
                                Gson().fromJson<SignatureItemEntry>(it,
                                    object : TypeToken<SignatureItemEntry>() {}.type)
                            } catch (e: Exception) {
                                HwLog2.errorLog("GsonParseUtils", "json fromJson to class error!")
                                null
                            }
                        }
                        if (signaturePkgEntry != null) {
                            signatureEntries.put(signaturePkgEntry.name ?: "", signaturePkgEntry)
                        }
                    }
                    HwLog2.infoLog(TAG, "read signaturesList file is success")
                }
            }
        } catch (exp: Exception) {
            HwLog2.errorLog(TAG, "read signaturesList file error!")
        }
    }
    companion object utils : SingletonHolder<SignatureVerifyHelper, Context>(::SignatureVerifyHelper) {
        private const val TAG = "SignatureVerifyHelper"
        private const val ACTION_PACKAGE_ADDED = "action_package_added"
        private const val ACTION = "action_package_added"
        private val permissionBits = SystemUtils.newArrayListOfArgs(
            *arrayOf(
            PermissionBits.permissionBit13,
            PermissionBits.permissionBit24,
            PermissionBits.permissionBit20,
            PermissionBits.permissionBit29))
        private val signaturesListPath = "permission" + File.separator + "signaturesList.json"

        /**
         * Returns one ContentValues per package element: its packageName attribute plus one
         * integer per subPermission child, keyed by that child's name attribute. Non-numeric text
         * is stored as 0. On a parse error, the entries collected so far are returned.
         */
        fun readSmsBlockValues(context: Context?): ArrayList<ContentValues> {
            val commonDataList = ArrayList<ContentValues>(16)
            if (context == null) {
                return commonDataList
            }
            try {
                val rootEle = SystemUtils.parseAssetXmlRootElement(context, "cloud/zenberix/riskPermConfig.xml")
                val values = ContentValues()
                val elements = rootEle.getElementsByTagName("package")
                for (i in 0 until elements.length) {
                    // One ContentValues is reused for every element, so it is cleared here and
                    // copied when added; otherwise all list items would share the last package's
                    // values.
                    values.clear()
                    val element = elements.item(i) as Element
                    val smsPermPkg = element.getAttribute("packageName")
                    values.put("packageName", smsPermPkg)
                    val permElements = element.getElementsByTagName("subPermission")
                    for (j in 0 until permElements.length) {
                        val permissionElement = permElements.item(j) as Element
                        val smsPermissionName = permissionElement.getAttribute("name")
                        val smsPermString: String = permissionElement.textContent
                        var smsPermValue = 0
                        try {
                            smsPermValue = Integer.parseInt(smsPermString)
                            HwLog2.infoLog(TAG,
                                "sms init: pkgName is $smsPermPkg, smsPermValue is: $smsPermValue")
                        } catch (e: NumberFormatException) {
                            HwLog2.errorLog(TAG, "$smsPermPkg NumberFormatException: " + e.message)
                        }
                        values.put(smsPermissionName, smsPermValue)
                    }
                    commonDataList.add(ContentValues(values))
                }
            } catch (e: XmlParseException) {
                HwLog2.errorLog(TAG, "XmlParserException: " + e.message)
            }
            return commonDataList
        }

        /**
         * Collects the name attribute of every package element nested in each package_policy
         * element, skipping empty names. Non-element nodes are logged, and a parse error returns
         * what was collected so far.
         */
        fun readRiskSmsWhiteList(context: Context?): ArrayList<String> {
            val commonDataList = ArrayList<String>(16)
            if (context == null) {
                return commonDataList
            }
            try {
                val rootEle = SystemUtils.parseAssetXmlRootElement(context, "iSecurity/defaultPolicy/mediaFilePolicy.xml")
                val packageElements = rootEle.getElementsByTagName("package_policy")
                for (index in 0 until packageElements.length) {
                    val item = packageElements.item(index)
                    if (item is Element) {
                        val lvlTypeEles = item.getElementsByTagName("package")
                        for (lvlIndex in 0 until lvlTypeEles.length) {
                            val element = lvlTypeEles.item(lvlIndex) as? Element ?: continue
                            val policyName = element.getAttribute("name")
                                    ?: continue
                            if (!TextUtils.isEmpty(policyName)) {
                                commonDataList.add(policyName)
                            }
                        }
                    } else {
                        HwLog2.infoLog(TAG, "item is invalid" + item.nodeName)
                    }
                }
            } catch (e: XmlParseException) {
                HwLog2.errorLog(TAG, "XmlParserException: " + e.message)
            }
            return commonDataList
        }
        /**
         * Returns the digest as lowercase hex, two characters per byte, 64 in total. A byte of
         * 0x0A becomes "0a" through the padding below; the result is null only if SHA-256 is
         * unavailable.
         */
        fun sha256Hex(block: ByteArray): String? {
            var sha256 : ByteArray? = null
            try {
                val md = MessageDigest.getInstance("SHA-256")
                md.update(block)
                sha256 = md.digest()

            } catch (e: NoSuchAlgorithmException) {
                HwLog2.errorLog(TAG, "computeSha256DigestBytes NoSuchAlgorithmException")
            }
            if (sha256 == null) {
                return null
            }
            val builder = StringBuilder(1024)
            for (itemByte in sha256) {
                var itemHex = Integer.toHexString(itemByte.toInt() and 0xFF)
                if (itemHex.length == 1) {
                    itemHex = "0$itemHex"
                }
                builder.append(itemHex)
            }
            return builder.toString()
        }
        /**
         * 根据包名获取签名证书的sha256值
         * @param packageInfo 包信息
         * @param pkgName    pkgName
         * @return 签名sha256值列表
         */
        fun getApkSignSha256ByPkgName(
            packageInfo: PackageInfo?, pkgName: String?
        ): ArrayList<String?>? {
            if (pkgName == null) {
                return null
            }
            val mainJsonObject = JSONObject()
            var mainList: ArrayList<String?>? = ArrayList()
            mainJsonObject.put("packageName", pkgName)
            var info = packageInfo
            try {
                // Given info is reused only if it already carries signing info; otherwise the
                // package is fetched again with signing certificates.
                if (info == null || info.signingInfo == null) {
                    info = SystemUtils.appContext.packageManager.getPackageInfo(pkgName,
                        PackageManager.GET_SIGNING_CERTIFICATES)
                }
                val signingInfo = info?.signingInfo
                if (signingInfo != null) {
                    // Each certificate in the signing history is hashed into the list at its own
                    // index, so the order follows the history array.
                    val signatures = signingInfo.signingCertificateHistory
                    if (signatures != null) {
                        for (index in signatures.indices) {
                            val mCertify = signatures[index].toByteArray()
                            val signValue = sha256Hex(mCertify)
                            mainJsonObject.put("signatures[$index]", signValue)
                            mainList?.add(index, signValue)
                        }
                    } else {
                        // Null is returned when signing info or its history is missing, while a
                        // package that cannot be found yields an empty list; both make
                        // verifySignatureLegal fail.
                        mainList = null
                    }
                } else {
                    mainList = null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                HwLog2.errorLog(TAG, "getApkSignSha256ByPkgName $pkgName NameNotFoundException")
            }
            return mainList
        }
    }

    /**
     * Lazy holder of one instance per holder. The argument of the first call that creates the
     * instance is used, and arguments of all later calls are ignored.
     */
    open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
        private val creator: (A) -> T = creator
        @Volatile
        private var instance: T? = null

        fun getInstance(arg: A): T {
            // The volatile read skips locking once the instance exists; the check inside the lock
            // stops two racing first calls from creating two instances.
            val existing = instance
            if (existing != null) {
                return existing
            }

            return synchronized(this) {
                val locked = instance
                if (locked != null) {
                    locked
                } else {
                    val created = creator(arg)
                    instance = created
                    created
                }
            }
        }
    }
}
