/*
 * Reads package-configuration XML, either from a file path or from the app's assets, and collects
 * the name attribute of each package element, skipping packages that SystemUtils.isSpecialPackage
 * marks. The table-building methods turn each such package into one ContentValues row and
 * bulk-insert all rows through the content resolver at the given uri. updateConfigTable also reads
 * a stored update flag chosen by the config path. When that flag is set and packages were
 * inserted, it broadcasts the path's mapped action with the package list. Parse failures are
 * caught and logged, and the method then returns null or returns early.
 */
package app.config2

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.context2.SystemUtils
import app.log.HwLog2
import app.rainbow.config2.PreferenceStore
import com.hihonor.android.os.UserHandleEx
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import app.xml.XmlParseException

/**
 * The private constructor means callers reach the single instance through getInstance, so every
 * caller shares it. The class keeps no mutable state of its own.
 */
class ConfigFileParser private constructor() {

    /**
     * Both tables are keyed by the exact config path string, so a path that is not listed gets
     * neither a version key nor a broadcast action.
     */
    companion object {
        // Cloud config file path -> name of the version entry used for its update flag
        private val configVersionKeys : Map<String, String> = mapOf<String, String>(
                Pair("cloud/config/notification.xml", "notificationVersion"),
                Pair("cloud/config/unifiedPowerApps.xml", "unifiedPowerAppsVersion"),
                Pair("cloud/config/smartAppsControl.xml", "galnoVioVersion"),
                Pair("cloud/config/trafficBaseline.xml", "trafficBaselineVersion"),
                Pair("cloud/config/messageSafe.xml", "messageSafeVersion")
        )
        // Cloud config file path -> broadcast action sent after the table was updated
        private val configUpdateActions : Map<String, String> = mapOf<String, String>(
                Pair("cloud/config/unifiedPowerApps.xml", "com.hihonor.systemmanager.action.unifiledpower"),
                Pair("cloud/config/smartAppsControl.xml", "com.hihonor.systemmanager.action.galnovio")
        )
        @JvmStatic
        fun getInstance() = SingletonHolder.instance
    }

    /**
     * The instance is created when SingletonHolder's class is first initialised, so it is not
     * built until getInstance is first called.
     */
    class SingletonHolder {
        companion object {
            @JvmField
            val instance = ConfigFileParser()
        }
    }
        /**
         * getElementsByTagName finds package elements at any depth under root and returns them in
         * document order. For example, two package elements named a and b give [a, b]. No package
         * elements give an empty list, and a thrown exception gives null.
         */
        fun parsePackageList(root: Element) : ArrayList<String>? {
            var errorMsg = "error parsing xml: Exception occurs"
            try {
                val notifyAttrNode = root.getElementsByTagName("package")
                val packageList = ArrayList<String>()
                for(index in 0 until notifyAttrNode.length) {
                    addPackageName(notifyAttrNode, packageList, index)
                }
                HwLog2.infoMessages("ConfigFileParser", "parseDiskXml packageList is ", packageList)
                return packageList
            } catch (e: XmlParseException) {
                // XmlParseException is caught before the general Exception so that it gets its own
                // message; any other exception keeps the default message.
                errorMsg = "error parsing xml: XmlParserException occurs"
            } catch (e :Exception) {
            }
            HwLog2.errorLog("parseXmlSafe", errorMsg)
            return null
        }
        /**
         * Nodes that are not Elements are skipped without logging.
         */
        private fun addPackageName(notifyAttrNode: NodeList, packageList: MutableList<String>, index: Int) {
            val item = notifyAttrNode.item(index)
            if (item is Element) {
                val pkgName = item.getAttribute("name")
                if (SystemUtils.isSpecialPackage(pkgName)) {
                    return
                }
                packageList.add(pkgName)
            }
        }

        /**
         * The XML is read from a filesystem path. A null configPath fails at the !! and is handled
         * by the general catch, so the method returns null. On success it returns the names of the
         * inserted packages.
         */
        fun initDeskConfigTable(context: Context?, uri: Uri, configPath: String?): ArrayList<String>? {
            var errorMsg = "initConfigDeskTable: Exception occurs"
            try {
                val root = SystemUtils.parseDiskXmlRoot(configPath!!)
                return insertPackageConfig(context, root, uri)
            } catch (e: XmlParseException) {
                errorMsg = "initConfigDeskTable: XmlParserException occurs"
            } catch (e: Exception) {
            }
            HwLog2.errorLog("ConfigFileParser", errorMsg)
            return null
        }

        /**
         * Works like initDeskConfigTable, but the path is resolved against the assets and nothing
         * is returned. A null context fails at the !! and is only logged.
         */
        fun initConfigTable(context: Context?, uri: Uri, configPath: String) {
            HwLog2.infoLog("ConfigFileParser", "configPath $configPath")
            var errorMsg = "initConfigTable: Exception occurs"
            try {
                val root = SystemUtils.parseAssetXmlRoot(context!!, configPath)
                insertPackageConfig(context, root, uri)
                return
            } catch (e: XmlParseException) {
                errorMsg = "initConfigTable: XmlParserException occurs"
            } catch (e: Exception) {
            }
            HwLog2.errorLog("ConfigFileParser", errorMsg)
        }

        /**
         * Each package element that is not special becomes one row: packageName plus one column
         * per item element beneath it, named by the item's name attribute and holding its text.
         * For example, package p with item x containing 1 gives {packageName=p, x=1}. If an item
         * name repeats, the later value replaces the earlier one. Exceptions thrown here propagate
         * to the caller.
         */
        private fun insertPackageConfig(context: Context?, root: Element, uri: Uri) : ArrayList<String> {
            val contentValueList = ArrayList<ContentValues>()
            val packageList = ArrayList<String>()
            val packageNodeList = root.getElementsByTagName("package")
            if (packageNodeList != null) {
                for (index in 0 until packageNodeList.length) {
                    val packageNode = packageNodeList.item(index) as? Element ?: continue
                    val packageName = packageNode.getAttribute("name")
                    if (SystemUtils.isSpecialPackage(packageName)) {
                        continue
                    }
                    packageList.add(packageName)
                    val contentValues = ContentValues()
                    contentValues.put("packageName", packageName)
                    val itemList = packageNode.getElementsByTagName("item")
                    val length = itemList.length
                    for (itemIndex in 0 until length) {
                        val conditionItem = itemList.item(itemIndex)
                        if (conditionItem is Element) {
                            contentValues.put(conditionItem.getAttribute("name"), conditionItem.textContent)
                        }
                    }
                    contentValueList.add(contentValues)
                }
            }
            // All rows are inserted in a single call after the loop, so an exception during the
            // loop inserts nothing.
            context!!.contentResolver.bulkInsert(uri, contentValueList.toTypedArray())
            return packageList
        }

        fun updateConfigTable(context: Context?, uri: Uri?, path: String) {
            if (context == null || uri == null) {
                HwLog2.warnLog("ConfigFileParser", "the updateConfigTable is null, ignore it.")
                return
            }
            HwLog2.infoLog("ConfigFileParser", "update config table start, path: $path")
            val preferenceStore = PreferenceStore(context)
            val versionKey = configVersionKeys.getOrElse(path, { "" })
            // The flag is read before parsing. The insert happens whatever the flag says; the flag
            // only decides whether a broadcast is sent.
            val isUpdated = preferenceStore.getBoolean(VersionFlagKeys.getUpdateFlagKey(versionKey))
            var packageList: ArrayList<String>? = null
            var errorMsg = "parseUpdateConfigTable: Exception occurs"
            try {
                val root = SystemUtils.parseAssetXmlRoot(context, path)
                packageList = insertPackageConfig(context, root, uri)
            } catch (e: XmlParseException) {
                errorMsg = "parseUpdateConfigTable: XmlParserException occurs"
                HwLog2.errorLog("ConfigFileParser", errorMsg)
            } catch (e: Exception) {
                HwLog2.errorLog("ConfigFileParser", errorMsg)
            }
            // When parsing fails, packageList is still null, so the method returns before any
            // broadcast.
            if (!isUpdated || packageList == null || packageList.isEmpty()) {
                HwLog2.infoLog("ConfigFileParser", "update config table end, result is false, just return.")
                return
            }
            // Only two paths have an action; for the others the method ends after the insert.
            val action = configUpdateActions[path]
            if (action != null) {
                val intent = Intent(action)
                intent.putStringArrayListExtra("updatePkgName", packageList)
                // The broadcast goes to all users, and receivers must hold the given permission.
                context.sendBroadcastAsUser(intent, UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE")
            }
            HwLog2.infoLog("ConfigFileParser", "update config table end, path: $path")
        }
}
