/*
 * Handles an intent by filling or refreshing several config content tables from bundled XML
 * assets, XML read at construction and an on-disk smart-apps file. The cloudXmlDataInited flag in
 * PreferenceStore picks the branch. The first-run branch initializes every table, stores asset
 * version numbers in the hwCloudSecurity preferences, then sets the flag so later calls take the
 * update branch. The update branch compares asset versions with stored ones, marks per-name update
 * flags and refreshes tables. The smart-apps table comes from the disk file when it parses to a
 * non-empty package list, otherwise from the bundled default.
 */
package app.cloud

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import app.helper2.AppDataHelper
import com.hihonor.android.os.UserHandleEx
import app.config2.ConfigFileParser
import app.config2.VersionFlagKeys
import digest.FileDigest
import app.helper.ConfigFileReader
import app.helper.FeatureSwitch
import app.log.HwLog2
import app.rainbow.config2.NotificationConfigUris
import app.rainbow.config2.PhoneNumberUris
import app.rainbow.config2.PreferenceStore
import app.rainbow.config2.SmartAppsControlCloudUris
import app.rainbow.config2.TrafficBaselineConfigUris
import app.rainbow.config2.UnifiedPowerAppsConfigUris
import app.receiver.IntentHandler
import app.context2.SystemUtils
import app.utils.CommonHelper
import app.xml.XmlField
import app.xml.XmlFieldList
import app.xml.XmlParseException
import java.io.File

/**
 * Holds no state besides the two XML strings read at construction; persistent state lives in
 * PreferenceStore and the hwCloudSecurity and customize_last_file_time shared preferences.
 */
class CloudConfigUpdater : IntentHandler {
    /**
     * Read once when the updater is constructed; the !! turns a null read into a
     * NullPointerException, so construction fails instead of handle running without this XML. The
     * result of the getInstance call before it is discarded.
     */
    val smartAppsControlXml: String = run {
        FeatureSwitch.getInstance()
        ConfigFileReader.read("xml/hsm/smartAppsControl.xml", true)!!
    }

    /**
     * Same rule as the field above: a null read makes construction throw.
     */
    val unifiedPowerAppsXml: String = run {
        ConfigFileReader.read("xml/hsm/unifiedPowerApps.xml", true)!!
    }

    /**
     * Each branch assigns message, which is logged once at the end of the method.
     */
    override fun handle(context: Context, intent: Intent) {
        val preferenceStore = PreferenceStore(context)
        val message: String

        // The flag is written only at the end of this branch, so if any step throws before then,
        // the next call repeats the whole initialization.
        if (!preferenceStore.getBoolean("cloudXmlDataInited")) {
            HwLog2.infoLog("InitCloudDbHandler", "parseCloudXml start ")
            val startTime = System.currentTimeMillis()
            // Passing false skips the phoneVersion update-flag check, so on first run the phone
            // table is always rebuilt from the asset.
            updatePhonePackages(context, false)
            ConfigFileParser.getInstance().initConfigTable(
                context, NotificationConfigUris.notificationConfigTable, "cloud/config/notification.xml"
            )
            ConfigFileParser.getInstance().initConfigTable(
                context,
                UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable,
                "cloud/config/unifiedPowerApps.xml"
            )
            // Goes out to all users but only to receivers holding the ACCESS_INTERFACE permission.
            // It is sent after the asset fill and before the desktop XML is merged into the same
            // table.
            context.sendBroadcastAsUser(
                Intent("com.hihonor.systemmanager.action.unifiledpower"),
                UserHandleEx.ALL,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
            )
            HwLog2.infoLog("InitCloudDbHandler", "the initUnifiedAppsConfigTable end.")
            // Layers the XML read at construction on top of the table just filled from the asset.
            ConfigFileParser.getInstance().initDeskConfigTable(
                context,
                UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable,
                unifiedPowerAppsXml
            )
            val securityPreferences = context.getSharedPreferences(
                "hwCloudSecurity",
                Context.MODE_MULTI_PROCESS
            )
            // A null preferences object counts as false, so the disk file still gets loaded.
            val oucRecordFlag = securityPreferences?.getBoolean("recordFlag", false) ?: false

            // Once recordFlag is committed as true, this disk load is skipped even if the
            // first-run branch runs again.
            if (!oucRecordFlag) {
                FeatureSwitch.getInstance()
                val smartDisk = FeatureSwitch.getConfigValue(
                    "iaware/triStatePara/smartAppsControl.xml"
                )
                if (smartDisk != null) {
                    ConfigFileParser.getInstance().initDeskConfigTable(
                        context, SmartAppsControlCloudUris.smartAppsControlCloudTable, smartDisk
                    )
                }
                // commit writes synchronously and returns whether the write succeeded. The result
                // is only logged, so a failed write lets this block run again on the next
                // first-run pass.
                val updateOk = securityPreferences?.edit()?.putBoolean(
                    "recordFlag", true
                )?.commit() ?: false
                HwLog2.infoMessages("InitCloudDbHandler", " update shared preference result: ", updateOk)
            }
            HwLog2.infoMessages("InitCloudDbHandler", "initCloudXmlTask oucRecordFlag ", oucRecordFlag)

            // Falls back to the bundled smart-apps asset only when the disk file is missing,
            // unparsable or yields no packages. The XML read at construction is merged in
            // afterwards either way.
            if (isSmartAppOucConfigEmpty()) {
                HwLog2.infoLog("InitCloudDbHandler", "initCloudXmlTask smartAppOucConfigFile ")
                ConfigFileParser.getInstance().initConfigTable(
                    context, SmartAppsControlCloudUris.smartAppsControlCloudTable, "cloud/config/smartAppsControl.xml"
                )
            }
            ConfigFileParser.getInstance().initDeskConfigTable(
                context, SmartAppsControlCloudUris.smartAppsControlCloudTable, smartAppsControlXml
            )
            ConfigFileParser.getInstance().initConfigTable(
                context, TrafficBaselineConfigUris.trafficBaselineConfigTable, "cloud/config/trafficBaseline.xml"
            )
            CommonHelper.parseMessageSafeConfig(context)
            AppDataHelper.updateOuterTables(context)
            // Reads version.xml with the package/name/defaultValue field spec. Any parse failure
            // is logged and yields null, which only skips the version recording below.
            val mapXml = try {
                SystemUtils.loadAssetMap(
                    context, "cloud/version/version.xml",
                    SystemUtils.newFieldSpec("package", "name", "defaultValue"),
                    SystemUtils.newNameFilter("name"), SystemUtils.newNameFilter("defaultValue")
                )
            } catch (e: XmlParseException) {
                HwLog2.errorLog("VersionMapXmlParse", "initMapXml() XmlParserException")
                null
            } catch (e: Exception) {
                HwLog2.errorLog("VersionMapXmlParse", "initMapXml() Exception")
                null
            }
            if (mapXml != null) {
                val sharedPreferences = context.getSharedPreferences(
                    "hwCloudSecurity",
                    Context.MODE_MULTI_PROCESS
                )
                try {
                    // Each entry becomes one long preference keyed by its name, committed one at a
                    // time. A non-numeric value throws NumberFormatException and ends the loop:
                    // entries already committed stay, later ones in iteration order are not
                    // stored. Example: phoneVersion="12" stores phoneVersion=12L.
                    for (entry in mapXml.entries) {
                        val name = entry.key as String
                        val version = (entry.value as String).toLong()
                        sharedPreferences?.edit()?.let {
                            it.putLong(name, version)?.commit()
                        }
                    }
                } catch (e: NumberFormatException) {
                    HwLog2.errorLog("VersionMapXmlParse", "NumberFormatException")
                } catch (e: Exception) {
                    HwLog2.errorLog("VersionMapXmlParse", "Exception")
                }
            }
            HwLog2.infoLog(
                "InitCloudDbHandler",
                "parseCloudXml done , consume time = " + (System.currentTimeMillis() - startTime)
            )
            // Set last so a completed first run is not repeated; every later call goes to the
            // update branch.
            val updated = preferenceStore.putBoolean("cloudXmlDataInited", true)
            message = "not initialized, update shared preference result: $updated"
        } else {
            HwLog2.infoLog("InitCloudDbHandler", "updateVersionInfo begin!")
            val startTime = System.currentTimeMillis()
            // Same asset as the first-run branch, but read with the version/name/value field spec.
            val mapXml = try {
                SystemUtils.loadAssetMap(
                    context, "cloud/version/version.xml",
                    SystemUtils.newFieldSpec("version", "name", "value"),
                    SystemUtils.newNameFilter("name"), SystemUtils.newNameFilter("value")
                )
            } catch (e: XmlParseException) {
                HwLog2.errorLog("VersionMapXmlParse", "initMapXml() XmlParserException")
                null
            } catch (e: Exception) {
                HwLog2.errorLog("VersionMapXmlParse", "initMapXml() Exception")
                null
            }
            val safePreferenceStore = PreferenceStore(context)
            if (mapXml != null) {
                try {
                    for (entry in mapXml.entries) {
                        val name = entry.key as String
                        val version = (entry.value as String).toLong()

                        // The per-name update flag is reset to false and set to true only when the
                        // asset version is strictly greater than the stored one. A missing stored
                        // version reads as -1, so any non-negative asset version counts as newer.
                        // Example: stored 5 and asset 7 sets the flag; asset 5 leaves it false.
                        val updateFlagKey = VersionFlagKeys.getUpdateFlagKey(name)
                        safePreferenceStore.putBoolean(updateFlagKey, false)
                        val oldVersion = safePreferenceStore.getLong(name, -1L)

                        if (version > oldVersion) {
                            safePreferenceStore.putBoolean(updateFlagKey, true)
                            safePreferenceStore.putLong(version, name)
                        }
                    }
                } catch (e: NumberFormatException) {
                    HwLog2.errorLog("VersionMapXmlParse", "NumberFormatException")
                } catch (e: Exception) {
                    HwLog2.errorLog("VersionMapXmlParse", "Exception")
                }
            }
            // Passing true makes the phone table rebuild depend on the phoneVersion update flag
            // read from the hwCloudSecurity preferences.
            updatePhonePackages(context, true)
            ConfigFileParser.getInstance().updateConfigTable(
                context, NotificationConfigUris.notificationConfigTable, "cloud/config/notification.xml"
            )
            ConfigFileParser.getInstance().updateConfigTable(
                context,
                UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable,
                "cloud/config/unifiedPowerApps.xml"
            )
            // An empty or unreadable disk file refreshes the table from the bundled asset.
            // Otherwise the disk file is reloaded only when the check below yields 0 or 3.
            if (isSmartAppOucConfigEmpty()) {
                HwLog2.infoLog("InitCloudDbHandler", "parseHotaCloudXml get nothing, use self default configuration")
                ConfigFileParser.getInstance().updateConfigTable(
                    context, SmartAppsControlCloudUris.smartAppsControlCloudTable, "cloud/config/smartAppsControl.xml"
                )
            } else {
                val featureSwitch = FeatureSwitch.getInstance()
                // 0: no recorded sign, 1: file appeared, 2: file removed, 3: file changed, 4: unchanged or already checked
                val tag = if (!featureSwitch.getPolicy().containsItem("iaware/triStatePara/smartAppsControl.xml")) {
                    featureSwitch.getPolicy().addItem("iaware/triStatePara/smartAppsControl.xml")
                    val checkerContext: Context? = SystemUtils.appContext
                    // A null application context leaves no preferences, so the recorded sign falls
                    // back to -1, the no-record case.
                    val lastTimePref = if (checkerContext == null) {
                        HwLog2.infoLog("XmlUpdateChecker", "context is null")
                        null
                    } else {
                        checkerContext.getSharedPreferences("customize_last_file_time", Context.MODE_MULTI_PROCESS)
                    }
                    val recordedSign = if (lastTimePref == null) {
                        HwLog2.infoLog("XmlUpdateChecker", "fun getRecordedSign mLastTimePref is null")
                        -1L
                    } else {
                        lastTimePref.getLong("iaware/triStatePara/smartAppsControl.xml", -1L)
                    }
                    val smartFile = FeatureSwitch.getConfigValue("iaware/triStatePara/smartAppsControl.xml")?.let { File(it) }
                    // A missing path, missing file or null digest gives a current sign of 0. The
                    // zero checks below rely on this to tell the removed and appeared cases apart.
                    val fileDigest = if (smartFile != null && smartFile.exists()) {
                        FileDigest.digestFile(smartFile, null)
                    } else {
                        null
                    }
                    val currentSign = if (fileDigest != null) FileDigest.bytesToLong(fileDigest) else 0L
                    HwLog2.infoLog(
                        "XmlUpdateChecker",
                        "Recorded sign:$recordedSign, current sign:$currentSign:iaware/triStatePara/smartAppsControl.xml"
                    )
                    // Order matters: a missing record (-1) wins before any comparison, and
                    // equality is tested before the zero checks. Example: recorded 0 and current 0
                    // gives 4; recorded 0 and current 9 gives 1; recorded 9 and current 0 gives 2;
                    // recorded 9 and current 7 gives 3.
                    when {
                        recordedSign == -1L -> 0
                        recordedSign == currentSign -> 4
                        recordedSign != 0L && currentSign == 0L -> 2
                        recordedSign == 0L && currentSign != 0L -> 1
                        else -> 3
                    }
                } else {
                    4
                }
                // Only the no-record and changed cases reload the table; appeared (1) and removed
                // (2) leave it as it is.
                if (tag == 0 || tag == 3) {
                    HwLog2.infoLog("InitCloudDbHandler", "updata xml data")
                    FeatureSwitch.getInstance()
                    val smartDisk = FeatureSwitch.getConfigValue(
                        "iaware/triStatePara/smartAppsControl.xml"
                    )
                    if (smartDisk == null) {
                        HwLog2.errorLog("InitCloudDbHandler", "init hw ouc smart control but smart disk file is null")
                    } else {
                        HwLog2.errorLog("InitCloudDbHandler", "initHnOucGalnoVio smartDisk success.")
                        val pkgList = ConfigFileParser.getInstance().initDeskConfigTable(
                            context, SmartAppsControlCloudUris.smartAppsControlCloudTable, smartDisk
                        )
                        // The package names returned by the reload are copied into an ArrayList
                        // for the updatePkgName extra and broadcast to permission holders. A null
                        // or empty result sends nothing.
                        if (pkgList != null && pkgList.isNotEmpty()) {
                            val pkgNameList = java.util.ArrayList<String>(pkgList)
                            val broadcastIntent = Intent("com.hihonor.systemmanager.action.galnovio")
                            broadcastIntent.putStringArrayListExtra("updatePkgName", pkgNameList)
                            context.sendBroadcastAsUser(broadcastIntent, UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE")
                        } else {
                            HwLog2.errorLog("InitCloudDbHandler", "initHnOucGalnoVio pkgList $pkgList")
                        }
                    }
                    FeatureSwitch.getInstance()
                    // Runs after the reload attempt whether or not the disk path was available.
                    FeatureSwitch.recordSmartAppsTime()
                }
            }
            message = "update version end = ${System.currentTimeMillis() - startTime}"
        }
        HwLog2.infoLog("InitCloudDbHandler", message)
    }

    companion object {
        /**
         * Replaces the whole phone table: existing rows are deleted, then the package names from
         * the phone asset are bulk-inserted. With istrue set, it returns early unless the
         * phoneVersion update flag in hwCloudSecurity is true; a null preferences object also
         * returns early.
         */
        fun updatePhonePackages(context: Context, istrue: Boolean) {
            val versionXmlParseHelper = PhoneNumberUris.phoneNumberTable
            if (istrue) {
                val sharedPreferences = context.getSharedPreferences(
                    "hwCloudSecurity",
                    Context.MODE_MULTI_PROCESS
                )
                val mapKey = VersionFlagKeys.getUpdateFlagKey("phoneVersion")
                if (sharedPreferences?.getBoolean(mapKey, false) != true) {
                    HwLog2.errorLog("SimpleXmlParseHelper", "No need updateDB from xml!")
                    return
                }
            }

            val packageList = java.util.ArrayList<ContentValues>()
            val contentValues = ContentValues()

            // A parse failure yields null. The table is still cleared below, but nothing is
            // inserted.
            val phonePackages: Iterable<String>? = try {
                SystemUtils.parseAssetSimpleFiltered(
                    context, "cloud/simple/phone.xml",
                    XmlFieldList("package", "name"),
                    XmlField("name")
                ).map { it as String }
            } catch (e: XmlParseException) {
                HwLog2.errorLog("SimpleXmlParseHelper", "XmlParserException() XmlParserException")
                null
            } catch (e: Exception) {
                HwLog2.errorLog("SimpleXmlParseHelper", "XmlParserException() Exception")
                null
            }

            // One ContentValues is reused as scratch and copied for each name. Each row is
            // therefore a separate object holding its own package name.
            phonePackages?.forEach { pkgName ->
                contentValues.clear()
                contentValues.put("packageName", pkgName)
                packageList.add(ContentValues(contentValues))
            }
            // The delete runs before the insert regardless of the parse result, so a failed or
            // empty parse leaves the table empty. A null resolver skips only the insert.
            SystemUtils.deleteUri(context, versionXmlParseHelper)
            val resolver: ContentResolver? = context.contentResolver
            if (resolver != null) {
                resolver.bulkInsert(versionXmlParseHelper, packageList.toTypedArray())
            }
        }

        /**
         * Returns true when the disk smart-apps file is unreadable, unparsable, or parses to a
         * null or empty package list. Only a non-empty list yields false.
         */
        fun isSmartAppOucConfigEmpty(): Boolean {
            var smartAppOucConfigFile: Any? = null

            FeatureSwitch.getInstance()
            val text = ConfigFileReader.read("iaware/triStatePara/smartAppsControl.xml", false)
            if (text != null) {
                var result = true
                try {
                    val root = SystemUtils.parseDiskXmlRoot(text)
                    smartAppOucConfigFile = ConfigFileParser.getInstance().parsePackageList(root)
                } catch (e: XmlParseException) {
                    result = false
                }
                // result only chooses which message is logged. After a parse failure the package
                // list stays null, so the method reports empty.
                if (!result) {
                    HwLog2.errorLog("InitCloudDbHandler", "smartAppOucConfigFile XmlParserException")
                } else {
                    try {
                        HwLog2.infoLog("InitCloudDbHandler", "HnOUC update smartAppsControl.xml length is "
                                + (smartAppOucConfigFile as java.util.ArrayList<*>?)?.size)
                    } catch (e: XmlParseException) {
                        HwLog2.errorLog("InitCloudDbHandler", "smartAppOucConfigFile XmlParserException")
                    }
                }
            }
            // Example: a file that parses to three packages returns false, and a read that returns
            // null returns true.
            return smartAppOucConfigFile == null || (smartAppOucConfigFile as java.util.ArrayList<*>?)?.isEmpty() == true
        }
    }
}
