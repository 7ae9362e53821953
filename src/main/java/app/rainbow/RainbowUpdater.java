/*
 * Runs one update cycle for a configuration point: asks the server for a file list, keeps only
 * files whose version is newer than the locally stored one, downloads them into a freshly cleared
 * cache directory, then broadcasts where they are. The parsed response travels as a CfgParseResult
 * through filtering, download and broadcast, with its message field reused to carry the cache
 * directory. Local versions come from shared preferences named after the task reason and config
 * point. The broadcast is sent only after every file has downloaded, and
 * PackageHelper.applyConfigToPrefs runs only after the broadcast.
 */
package app.rainbow;

import app.context.CommonUtils;
import app.context2.SystemUtils;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.io.StreamUtils;
import app.log.HwLog2;
import app.rainbow.config.CfgFileDownloader;
import app.rainbow.config.CfgParseResult;
import app.rainbow.config.CfgResponseParser;
import app.rainbow.config.ResponseFileInfo;
import app.res.PackageHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;


import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import kotlin.io.FilesKt;

public final class RainbowUpdater {
    /**
     * Single shared instance; updateConfig is static, so callers do not need it.
     */
    public static final RainbowUpdater INSTANCE = new RainbowUpdater();

    /**
     * Returns true when there is nothing newer to fetch, or when every newer file downloaded and
     * the broadcast went out; returns false when no file list was parsed, a download failed, or no
     * broadcast action is set.
     */
    public static final boolean updateConfig(BaseRainbowConfig baseRainbowConfig) {
        String failure;
        Intrinsics.checkNotNullParameter(baseRainbowConfig, "config");
        String url = baseRainbowConfig.getUrl();
        CfgParseResult cfgParseResult = null;
        if (url != null) {
            // a single request attempt
            for (int attempt = 0; attempt < 1; attempt++) {
                CfgParseResult response = null;
                HttpURLConnection connection = null;
                InputStream stream = null;
                try {
                    // One-element array handed to openInputStreamPost; its slot is read back
                    // afterwards as the result code and stays 0 if the call does not set it.
                    int[] resultCode = new int[]{0};
                    connection = SystemUtils.openPostConnection(url);
                    stream = SystemUtils.openInputStreamPost(connection, CfgResponseParser.buildHeaders(), resultCode);
                    if (HwLog2.infoEnabled) {
                        String message = "doPostRequest resultCode=" + resultCode[0];
                        Log.i(HwLog2.logTag, "RainbowSDK_ProtocolCfgPoint:" + message);
                    }
                    // With no stream the body is empty, but the result code still goes to
                    // processResponse, which decides whether a result comes back.
                    String body = stream != null ? StreamUtils.readString(stream) : "";
                    response = CfgResponseParser.processResponse(resultCode[0], body);
                } catch (Exception e) {
                    // the calls declare no checked exceptions, so the kinds are told apart here
                    if (e instanceof IOException) {
                        HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "inner connection but it occurs io exception!");
                    } else if (e instanceof NoSuchAlgorithmException) {
                        HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "inner connection but it has not such algorithm!");
                    } else if (e instanceof KeyManagementException) {
                        HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "inner connection but it occurs key manager exception!");
                    } else {
                        HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "inner connection but it occurs unknown exception!");
                    }
                } finally {
                    // Runs after success and after every caught failure, so the stream is closed
                    // and the connection dropped before the result is examined.
                    CommonUtils.closeQuietly(stream);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // A null parse result ends the single attempt with cfgParseResult still null,
                // which leads to the "get update file info failed" return.
                if (response != null) {
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "RainbowSDK_ProtocolCfgPoint:connect successful with retry " + attempt + " times");
                    }
                    cfgParseResult = response;
                    break;
                }
            }
        }
        if (cfgParseResult != null) {
            // An empty list skips filtering and reaches the "not need update" return with true.
            if (!cfgParseResult.files.isEmpty()) {
                HwLog2.infoLog("RainbowSDK_RainbowVerMgr", LogUtil.newBuilder("config point is ").append(baseRainbowConfig.getConfigPointDescription()).append(" and reason is ").append(baseRainbowConfig.getTaskReason()).toString());
                CfgParseResult newerFiles = new CfgParseResult();

                final ArrayList newerList = new ArrayList();
                for (Object fileEntry : cfgParseResult.files) {
                    ResponseFileInfo responseFileInfo = (ResponseFileInfo) fileEntry;
                    String taskReason = baseRainbowConfig.getTaskReason();
                    // The preferences file is named reason + "_" + description; reason "push" and
                    // description "abc" give "push_abc", so one point keeps versions separately
                    // per reason. A file id never stored reads as "0".
                    SharedPreferences prefs = SystemUtils.appContext.getSharedPreferences(taskReason + "_" + baseRainbowConfig.getConfigPointDescription(), Context.MODE_PRIVATE);

                    long localVersion = FragmentUtils.parseVersion(prefs.getString(responseFileInfo.fileId, "0"));
                    long serverVersion = FragmentUtils.parseVersion(responseFileInfo.fileVersion);
                    HwLog2.infoLog("RainbowSDK_RainbowVerMgr", LogUtil.newBuilder("fileId is ").append(responseFileInfo.fileId).append(", local ver: ").append(localVersion).append(", server ver: ").append(serverVersion).toString());
                    // Strictly greater: a server version equal to the stored one is dropped.
                    // Example: stored "3" and server "4" keeps the file; server "3" skips it.
                    if (serverVersion > localVersion) {
                        newerList.add(fileEntry);
                    }
                }
                newerFiles.files.addAll(newerList);
                // The result now holds only the newer files; nothing else from the parsed response
                // is carried over.
                cfgParseResult = newerFiles;
            }
        }

        // A null result or file list goes to the final failure return.
        if ((cfgParseResult != null ? cfgParseResult.files : null) != null) {
            // Empty after filtering means every file is current: returns true without touching the
            // cache or sending a broadcast.
            if (cfgParseResult.files.isEmpty()) {
                HwLog2.infoLog("RainbowSDK_RainbowMgr", LogUtil.newBuilder("not need update : ").append(baseRainbowConfig.getConfigPointDescription()).toString());
                return true;
            }
            // An existing cache directory is handed to FilesKt.deleteRecursively. A false result is only logged, and
            // downloading continues.
            File file = new File(CommonUtils.getCachePath(baseRainbowConfig));
            if (!file.exists()) {
                HwLog2.infoLog("RainbowSDK_RainbowFileMgr", "deleteHistoryFiles: file dose not exist");
            } else if (!FilesKt.deleteRecursively(file)) {
                HwLog2.errorLog("RainbowSDK_RainbowFileMgr", "delete file fail!");
            }
            // The cache path is stored in message, which then serves as each downloader's
            // directory and as the broadcast URI.
            String cacheDirForTask = CommonUtils.getCachePath(baseRainbowConfig);
            Intrinsics.checkNotNullParameter(cacheDirForTask, "<set-?>");
            cfgParseResult.message = cacheDirForTask;

            boolean allDownloaded = true;
            for (Object fileEntry : cfgParseResult.files) {
                ResponseFileInfo responseFileInfo = (ResponseFileInfo) fileEntry;

                String cachePath;
                // For this target package the file name comes from the download URL, and stays ""
                // when the URL is null or empty or the package is not enabled.
                if (Intrinsics.areEqual("com.hihonor.numberidentity", baseRainbowConfig.getTargetPackage())) {
                    cachePath = "";
                    if (responseFileInfo != null) {
                        String downloadUrl = responseFileInfo.downloadUrl;
                        if (downloadUrl != null) {
                            // the name is taken from the download URL only while the app is enabled
                            boolean appEnabled = false;
                            if (downloadUrl.length() > 0) {
                                try {
                                    int enabledSetting = SystemUtils.appContext.getPackageManager().getApplicationEnabledSetting("com.hihonor.numberidentity");
                                    // 0 and 1 are PackageManager's default and enabled states; a
                                    // disabled state, or a missing package that throws
                                    // IllegalArgumentException, leaves appEnabled false.
                                    appEnabled = enabledSetting == 0 || 1 == enabledSetting;
                                } catch (IllegalArgumentException e) {
                                    HwLog2.errorLog("RainbowFileMgrForNumberIdentity", "check Apk Exist but the pkg is not found!");
                                }
                            }
                            if (!appEnabled) {
                                downloadUrl = null;
                            }
                            if (downloadUrl != null) {
                                cachePath = StringsKt.substringAfterLast(downloadUrl, "/", downloadUrl);
                            }
                        }
                    }
                } else {
                    // Other targets take the part of fileId after the last "$" (the whole id if
                    // there is none) and add ".xml" unless it already ends so: "grp$rules" gives
                    // "rules.xml", while "grp$rules.xml" stays. The check is case-sensitive, so
                    // ".XML" still gets ".xml" added.
                    String name = StringsKt.substringAfterLast(responseFileInfo.fileId, "$", responseFileInfo.fileId);
                    String xmlName = null;
                    if (StringsKt.endsWith(name, ".xml", false)) {
                        xmlName = name;
                    }
                    cachePath = xmlName;
                    if (xmlName == null) {
                        cachePath = name + ".xml";
                    }
                }
                Intrinsics.checkNotNullParameter(cachePath, "<set-?>");
                responseFileInfo.cachePath = cachePath;
                // Each file gets its own downloader built from its URL, version and signature,
                // then given the shared cache directory and this file's name.
                CfgFileDownloader cfgFileDownloader = new CfgFileDownloader(responseFileInfo.downloadUrl, responseFileInfo.fileVersion, responseFileInfo.fileSignature);
                String dir = cfgParseResult.message;
                Intrinsics.checkNotNullParameter(dir, "<set-?>");
                cfgFileDownloader.dir = dir;
                String fileName = responseFileInfo.cachePath;
                Intrinsics.checkNotNullParameter(fileName, "<set-?>");
                cfgFileDownloader.fileName = fileName;
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                boolean downloaded = false;

                try {
                    httpURLConnection = SystemUtils.openGetConnection(cfgFileDownloader.url);
                    inputStream = SystemUtils.openInputStreamGet(httpURLConnection);
                    // Any exception leaves downloaded false; the stream and connection are
                    // released in finally either way.
                    downloaded = cfgFileDownloader.saveStream(inputStream);
                } catch (SecurityException e) {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "innerRequest catch security exception.");
                } catch (Exception e) {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "innerRequest catch Exception");
                } finally {
                    CommonUtils.closeQuietly(inputStream);
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

                if (downloaded) {
                    HwLog2.infoLog("RainbowSDK_ProtocolCfgFileDownload", "connect and download successful!");
                } else {
                    HwLog2.errorLog("RainbowSDK_ProtocolCfgFileDownload", "download fail!");
                    // On failure saved is forced false; on success, the value saveStream left in
                    // saved decides the outcome.
                    cfgFileDownloader.saved = false;
                }
                if (cfgFileDownloader.saved) {
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "RainbowSDK_RainbowFileMgr:" + LogUtil.newBuilder("download file success with version: ").append(responseFileInfo.fileVersion).toString());
                    }
                } else {
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "RainbowSDK_RainbowFileMgr:" + LogUtil.newBuilder("download file failed. ver:").append(responseFileInfo.fileVersion).toString());
                    }
                    allDownloaded = false;
                    // Stops at the first failed file; later files are not tried, and files already
                    // saved stay in the cache directory.
                    break;
                }
            }
            if (!allDownloaded) {
                StringBuilder builder = new StringBuilder();
                failure = "download failed. ";
                builder.append(failure);
                builder.append(baseRainbowConfig.getConfigPointDescription());
                HwLog2.warnLog("RainbowSDK_RainbowMgr", builder.toString());
                return false;
            }
            String broadcastAction = baseRainbowConfig.getBroadcastAction();
            Intent intent;
            // A broadcast is built only for a non-empty action; its pushType extra carries the
            // config's push type.
            if ((broadcastAction == null || broadcastAction.length() <= 0) ? false : true) {
                intent = new Intent().setAction(broadcastAction).putExtra("pushType", baseRainbowConfig.getPushType());
                Intrinsics.checkNotNullExpressionValue(intent, "Intent().setAction(it).p\u2026, rainbowConfig.pushType)");
                String targetPackage = baseRainbowConfig.getTargetPackage();
                // An empty target package leaves the intent without a package restriction.
                if ((targetPackage == null || targetPackage.length() <= 0) ? false : true) {
                    intent.setPackage(targetPackage);
                }
                // With the full-path flag and exactly one file, the extra is "uri" holding dir +
                // "/" + name, e.g. "/cache/x" and "rules.xml" give "/cache/x/rules.xml"; otherwise
                // it is "configUri" holding the directory alone, even when the flag is set but
                // several files came down.
                String configUri = baseRainbowConfig.isUsedAbsolutePath() && cfgParseResult.getFiles().size() == 1 ? cfgParseResult.getMessage() + "/" + ((ResponseFileInfo) cfgParseResult.getFiles().get(0)).getCachePath() : cfgParseResult.getMessage();
                intent.putExtra(baseRainbowConfig.isUsedAbsolutePath() && cfgParseResult.getFiles().size() == 1 ? "uri" : "configUri", configUri);
            } else {
                intent = null;
            }
            boolean sent = false;
            if (intent != null) {
                // The log message is passed as a SendIntentMessage function object rather than as
                // a prebuilt string.
                HwLog2.infoMaskedLazy("RainbowSDK_RainbowMgr", new SendIntentMessage(baseRainbowConfig, cfgParseResult));
                // Sent to all users, with the config's permission as the receiver permission.
                SystemUtils.getAppContext().sendBroadcastAsUser(intent, UserHandleEx.ALL, baseRainbowConfig.getPermission());

                sent = true;
            } else {
                HwLog2.errorLog("RainbowSDK_RainbowMgr", "broadcast action is null or empty");
            }
            // sent is true whenever an intent existed, so the failure below follows only a missing
            // action, after the files were already downloaded.
            if (sent) {
                // Runs only once the broadcast has been sent.
                PackageHelper.applyConfigToPrefs(baseRainbowConfig, cfgParseResult);
                return true;
            }
            StringBuilder builder = new StringBuilder();
            failure = "send broadcast failed! ";
            builder.append(failure);
            builder.append(baseRainbowConfig.getConfigPointDescription());
            HwLog2.warnLog("RainbowSDK_RainbowMgr", builder.toString());
            return false;
        }
        // Reached when no response with a file list was parsed.
        StringBuilder builder = new StringBuilder();
        failure = "get update file info failed. ";
        builder.append(failure);
        builder.append(baseRainbowConfig.getConfigPointDescription());
        HwLog2.warnLog("RainbowSDK_RainbowMgr", builder.toString());
        return false;
    }
}
