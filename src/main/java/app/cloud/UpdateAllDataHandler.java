/*
 * Schedules and runs a periodic download of cloud configuration data when a trigger intent
 * arrives. handle checks the network and cloud switches, then posts one message to the shared
 * handler after a random delay of up to 20 minutes. onMessage drops stale or near-7:00 deliveries
 * and requires network access, user agreement, a non-sleeping owner user and the exact action. It
 * then runs requestChinaData followed by requestCommonData while the app is kept active. Results
 * go into SharedPreferences: per-config next-update times, per-file versions, and a success flag,
 * retry counter and next alarm time per store.
 */
package app.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;

import app.helper2.AppDataHelper;
import cloudconfig.GestureNavConfig;
import cloudconfig.HwApsConfig;
import cloudconfig.IAwareSystemConfig;
import cloudconfig.IAwareThirdPartyConfig;
import cloudconfig.IGraphicsConfig;
import cloudconfig.MagicWindowConfig;
import cloudconfig.PgConfigList;
import cloudconst.CloudConstants;
import cloudfile.CloudFileKeys;
import cloudrequest.CloudInitRequest;
import app.download.FileRequest;
import cloudrequest.FileVersionRequest;
import app.download.GalleryGarbageFileRequest;
import app.download.ManagerControlFileRequest;
import app.download.MediaScanFileRequest;
import app.download.MessageRequest;
import app.download.MessageSafeRequest;
import app.download.TrafficFileRequest;
import com.hihonor.securitycenter.antivirus.ai.rainbow.RainbowVirusAiCfg;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisableFileDownloadedReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisableMultiUserJudgeReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisablePackageChangedReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.SecurityProfilePolicyFileProcessor;
import com.hihonor.securitycentersdk.update.UpdateConfigUtils;
import app.ui3.GenericHandler;
import app.helper.AuthorizeManager;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import rainbow.host.HostManager;
import app.log.HwLog2;
import app.utils.CommonHelper;
import app.hw.PowerKitHelper;
import app.power.PowerKitApi;
import app.rainbow.BaseRainbowConfig;
import app.rainbow.RainbowConfig;
import app.rainbow.RainbowUpdater;
import app.receiver.IntentHandler;
import requestgroup.FailurePolicy;
import requestgroup.RequestGroup;
import securityfile.SecurityFileUtils;
import security.blackapp.PolicyFileRequest;
import security.blackapp.SignatureFileRequest;
import app.check.IsecurityProfile;
import app.rainbow.config2.CloudSwitchHelperKt;
import app.rainbow.config2.PreferenceStore;
import app.context2.SystemUtils;
import app.timeutil.DateTimeUtils;
import tracing.TaskTracing;
import app.notification2.PhoneUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Receives trigger intents through handle and does the actual work later in onMessage, when the
 * handler delivers the delayed message.
 */
public final class UpdateAllDataHandler implements IntentHandler, GenericHandler.MessageCallback {

    /**
     * Shared by handle, which posts and cancels message 0, and onMessage, which receives it;
     * passing this makes this object the callback.
     */
    public GenericHandler handler = new GenericHandler(this);

    /**
     * Records the outcome of one download pass in the store named by configFile, where "original"
     * selects the default store. The next alarm time is now plus updateInterval plus up to 6 hours
     * (21,600,000 ms) of random spread, so devices do not all retry together.
     */
    public static void updateCloudServerState(Context context, boolean success, String configFile) {
        PreferenceStore store;
        if ("original".equals(configFile)) {
            store = new PreferenceStore(context);
        } else {
            store = new PreferenceStore(context, configFile);
        }
        store.putBoolean("getCloudServerDataSuccess", success);
        // The value comes first and the key second in this call; the random term is drawn fresh on
        // every call.
        store.putLong(System.currentTimeMillis() + CloudConstants.updateInterval + new Random().nextInt(21600000), "lastAlarmTime");
        SharedPreferences preferences = store.prefs;
        // A missing preferences object reads as a count of 0, but then the method returns below
        // before writing anything.
        int reconnectCount = preferences != null ? preferences.getInt("reconnectCloudServerCount", 0) : 0;
        // Failed attempts are counted up to 5, a success resets the counter
        if (!success && 5 > reconnectCount) {
            reconnectCount++;
        }
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        // A success writes 0 here, whatever the earlier count was.
        SharedPreferences.Editor updatedEditor = editor.putInt("reconnectCloudServerCount", success ? 0 : reconnectCount);
        if (updatedEditor == null) {
            return;
        }
        updatedEditor.commit();
    }

    /**
     * Entry point for a trigger intent; it does no network work itself and only schedules message
     * 0 on the handler.
     */
    @Override
    public final void handle(Context context, Intent intent) {
        // This global gate is checked before the per-user cloud switch preference is read.
        if (!CloudSwitchHelperKt.isNetworkAllowed()) {
            HwLog2.errorLog("UpdateAllDataHandler", "not support update");
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
        String cloudSwitch;
        // A missing preferences file or a null stored value both count as "open", so updates run
        // unless the switch was explicitly set to something else.
        if (sharedPreferences == null || (cloudSwitch = sharedPreferences.getString("SystemManageCloud", "open")) == null) {
            cloudSwitch = "open";
        }
        if (!"open".equals(cloudSwitch)) {
            HwLog2.errorLog("UpdateAllDataHandler", "handleIntent end, cloud switch is closed.");
            return;
        }
        GenericHandler genericHandler = handler;
        if (genericHandler != null) {
            Random secureRandom = new SecureRandom();
            // The random delay lies in [0, 1,200,000) ms, that is, under 20 minutes; the same
            // value is later used as sendSpan in the peak-hour parity test.
            int nextInt = secureRandom.nextInt(1200000);
            HwLog2.infoMessages("UpdateAllDataHandler", "UpdateAllDataHandler, random value:", nextInt);
            // Removing pending message 0 first means a burst of intents leaves only the most
            // recently scheduled request.
            genericHandler.removeMessages(0);
            // The intent action travels as message.obj, and onMessage checks it against
            // "update_all_data".
            Message message = genericHandler.obtainMessage(0, intent.getAction());
            Bundle bundle = new Bundle();
            // The send time and planned delay let onMessage tell how late the message actually
            // arrived.
            bundle.putLong("msg_send_time", System.currentTimeMillis());
            long delay = nextInt;
            bundle.putLong("msg_send_span", delay);
            message.setData(bundle);
            genericHandler.sendMessageDelayed(message, delay);
        }
    }


    /**
     * Runs the delayed request through a chain of guards; any failed guard logs and returns
     * without touching cloud state.
     */
    @Override
    public final void onMessage(Message message) {
        Object[] args = new Object[2];
        args[0] = "handleMessage start:";
        Integer what = message.what;
        args[1] = what;
        HwLog2.infoMessages("UpdateAllDataHandler", args);
        // Only message 0 is handled, and a message without a data bundle is ignored.
        if (what == 0) {
            Bundle data = message.getData();
            if (data != null) {
                long sendTime = data.getLong("msg_send_time", 0);
                long sendSpan = data.getLong("msg_send_span", 0);
                long currentTimeMillis = System.currentTimeMillis();
                boolean nearPeak = false;
                // Example: with sendSpan 600,000 ms, a delivery 615,000 ms after sendTime exceeds
                // 610,000 and is dropped. A sendTime of 0 means the bundle lacked the key, and the
                // check is skipped.
                if (sendTime > 0 && currentTimeMillis - sendTime > sendSpan + 10000) {
                    HwLog2.infoLog("UpdateAllDataHandler", "send message time span is too long, just skip this request.");
                    return;
                }
                // Requests close to 7:00 are always skipped within 10 s, and within 5 min for an even delay
                long abs = Math.abs(currentTimeMillis - (DateTimeUtils.startOfDay(currentTimeMillis) + 25200000));
                // Example: at 07:03 the distance is 180,000 ms, so a request with an even sendSpan
                // is skipped and one with an odd sendSpan goes ahead; at 07:00:05 every request is
                // skipped.
                if (abs <= 10000 || (abs <= 300000 && sendSpan % 2 == 0)) {
                    nearPeak = true;
                }
                if (nearPeak) {
                    HwLog2.infoLog("UpdateAllDataHandler", "randomly skip requests from peek hour.");
                    return;
                }
                Context context = SystemUtils.appContext;
                Object payload = message.obj;
                String action = payload != null ? payload.toString() : null;
                boolean allowAccessNetwork;
                // Three conditions must all hold: security cloud access allowed, user agreement
                // accepted, and a connected network; the connectivity check runs only after the
                // first two pass.
                if (!AppDataHelper.isSecurityCloudAllowed(context)) {
                    HwLog2.errorLog("UpdateAllDataHandler", "allowAccessNetwork is not allowed!");
                    allowAccessNetwork = false;
                } else if (AuthorizeManager.getInstance().getPolicyStatus()) {
                    allowAccessNetwork = CommonHelper.isNetworkConnected(context);
                } else {
                    HwLog2.errorLog("UpdateAllDataHandler", "allowAccessNetwork: User agreement is not agreed");
                    allowAccessNetwork = false;
                }
                if (!allowAccessNetwork) {
                    HwLog2.errorLog("UpdateAllDataHandler", "onHandleIntent check access network is denied!");
                    return;
                }
                PowerKitHelper powerKitWrapper = PowerKitHelper.Holder.getInstance();
                boolean sleeping = false;
                // The sleep query is made only for the owner user; other users are treated as
                // awake.
                if (PhoneUtil.checkCurrentUserOwner(false)) {
                    try {
                        PowerKitApi powerKitApi = powerKitWrapper.powerKitProxy;
                        if (powerKitApi != null) {
                            sleeping = powerKitApi.isUserSleeping();
                        }
                    } catch (RemoteException e) {
                        HwLog2.errorLog("PowerKitHelper", "isUserSleeping remote exception.");
                    }
                }
                if (sleeping) {
                    HwLog2.warnLog("UpdateAllDataHandler", "onHandleIntent device is in sleeping mode, just return.");
                    return;
                }
                // The action is checked only after the other guards, so an unexpected action is
                // rejected without any network work.
                if (!"update_all_data".equals(action)) {
                    HwLog2.warnLog("UpdateAllDataHandler", "onHandleIntent action is illegal, just return.");
                    return;
                }
                try {
                    // Keep-active is taken before any request and released in the finally block,
                    // even when an exception escapes.
                    PowerKitHelper.Holder.getInstance().setAppKeepActive();
                    TaskTracing.init();
                    HwLog2.infoLog("UpdateAllDataHandler", TaskTracing.beginTag + "rainbow data req.");
                    // China data runs first; if it throws an IOException, the common data request
                    // is skipped for this run.
                    requestChinaData(context);
                    requestCommonData(context);
                    TaskTracing.init();
                    HwLog2.infoLog("UpdateAllDataHandler", TaskTracing.endTag + "rainbow data req.");
                } catch (Exception e) {
                    // The called code may throw an IOException without declaring it
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                    HwLog2.errorLog("UpdateAllDataHandler", "startCheckData Exception");
                } finally {
                    PowerKitHelper.Holder.getInstance().releaseAppKeepActive();
                }
            }
        }
    }

    /**
     * Refreshes six rainbow configs one after another, skipping any whose stored next-update time
     * has not yet passed.
     */
    public static void requestCommonData(Context context) {
        HostManager.initHost(context, SystemHelper.isNotOptb156(), "com.hihonor.cloud.systemmanager");
        // The list order is the update order; one config's failure does not stop the others,
        // because each result is only logged and recorded.
        for (BaseRainbowConfig config : SystemUtils.arrayListOf(new BaseRainbowConfig[]{
                new IGraphicsConfig(), new HwApsConfig(), new RainbowVirusAiCfg("rainbow"), new GestureNavConfig(),
                new PgConfigList(), new IsecurityProfile()})) {
            String logText;
            if (!needsUpdate(context, config)) {
                logText = LogUtil.newBuilder("It is not need to update, cfg: ").append(config.getConfigPointDescription()).toString();
            } else {
                boolean success = RainbowUpdater.updateConfig(config);
                // The recorded time decides when needsUpdate next lets this config through.
                recordUpdateTime(context, config, success);
                logText = "Common request " + config.getClass().getSimpleName() + " " + success + ", cfg: " + config;
            }
            HwLog2.infoMasked("UpdateAllDataHandler", logText);
        }
    }


    /**
     * Returns true when the config's stored next-update time is earlier than now; a config with no
     * stored value reads 0 and is always due.
     */
    public static boolean needsUpdate(Context context, BaseRainbowConfig baseRainbowConfig) {
        // Shares the "RainbowConfigPoint" file and the description-plus-"nextUpdateTime" key with
        // recordUpdateTime; both must build the key the same way.
        SharedPreferences sharedPreferences = context.getSharedPreferences("RainbowConfigPoint", Context.MODE_MULTI_PROCESS);
        String key = baseRainbowConfig.getConfigPointDescription() + "nextUpdateTime";
        long nextUpdateTime = 0;
        if (sharedPreferences != null) {
            nextUpdateTime = sharedPreferences.getLong(key, 0);
        }
        return nextUpdateTime < System.currentTimeMillis();
    }


    /**
     * Stores when the config may next be refreshed: now plus updateInterval on success, or simply
     * now on failure, so a failed config is due again on the next run.
     */
    public static void recordUpdateTime(Context context, BaseRainbowConfig baseRainbowConfig, boolean success) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RainbowConfigPoint", Context.MODE_MULTI_PROCESS);
        String key = baseRainbowConfig.getConfigPointDescription() + "nextUpdateTime";
        long currentTimeMillis = System.currentTimeMillis();
        if (success) {
            currentTimeMillis += CloudConstants.updateInterval;
        }
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putLong(key, currentTimeMillis);
                if (updatedEditor != null) {
                    updatedEditor.commit();
                }
            }
        }
    }

    /**
     * Runs the cloud init and message request groups, then, when isNotOptb156 is false, checks and
     * downloads versioned config files and refreshes three more rainbow configs. The group result
     * feeds every store's success flag and the security config download.
     */
    public static void requestChinaData(Context context) {
        HostManager.initHost(context, SystemHelper.isNotOptb156(), "com.hihonor.cloud.systemmanager");
        // The init request comes before the nested message group inside the outer group, and the
        // outer group's failure policy governs what happens after a failed step.
        RequestGroup mainGroup = new RequestGroup(FailurePolicy.RETURN_WHEN_FAILED);
        mainGroup.add(new CloudInitRequest());
        // The six message requests sit in their own group with a continue-on-failure policy,
        // nested inside the outer group.
        RequestGroup messageGroup = new RequestGroup(FailurePolicy.CONTINUE_WHEN_FAILED);
        messageGroup.add(new MessageRequest("wbList_0030", 30));
        messageGroup.add(new MessageRequest("dozeVer", 31));
        messageGroup.add(new MessageRequest("notificationVer", 33));
        messageGroup.add(new MessageSafeRequest());
        messageGroup.add(new MessageRequest("galnoVio", 37));
        messageGroup.add(new MessageRequest("trafficBaseline", 38));
        mainGroup.add(messageGroup);
        // Only this single result from the request groups is used below; the file downloads do not
        // change it.
        boolean requestSuccess = mainGroup.execute(context);
        if (!SystemHelper.isNotOptb156()) {
            ArrayList<String> configNames = SystemUtils.arrayListOf(new String[]{"traffic_classification",
                    "media_scan_config", "gallery_garbage_album_list", "thirdPartyManagerControl", "cloudProperties"});
            Iterator<String> it = configNames.iterator();
            while (it.hasNext()) {
                String configName = it.next();
                // Each key reads its version from its own preferences file.
                SharedPreferences sharedPreferences = (configName.equals("RainbowConfigPoint") ? context.getSharedPreferences("RainbowConfigPoint", Context.MODE_MULTI_PROCESS) :
                        configName.equals("traffic_classification") ? context.getSharedPreferences("TrafficConfig", Context.MODE_MULTI_PROCESS) :
                                configName.equals("media_scan_config") ? context.getSharedPreferences("MediaScanConfig", Context.MODE_MULTI_PROCESS) :
                                        configName.equals("gallery_garbage_album_list") ? context.getSharedPreferences("GalleryGarbageAlbumList", Context.MODE_MULTI_PROCESS) :
                                                configName.equals("thirdPartyManagerControl") ? context.getSharedPreferences("thirdPartyManagerControl", Context.MODE_MULTI_PROCESS) :
                                                        configName.equals("iSecurityPolicy") ? context.getSharedPreferences("iSecurityPolicy.xml", Context.MODE_MULTI_PROCESS) :
                                                                configName.equals("iSecuritySignature") ? context.getSharedPreferences("iSecuritySignature", Context.MODE_MULTI_PROCESS) :
                                                                        configName.equals("cloudProperties") ? context.getSharedPreferences("cloudProperties", Context.MODE_MULTI_PROCESS) : null);
                // This flag stays false unless a download is attempted and succeeds in this pass.
                boolean fileUpdated = false;
                // A name with no mapped file key gets no version query and is recorded below as a
                // failure.
                String fileKey = CloudFileKeys.fileKeyMap.get(configName);
                if (fileKey != null) {
                    // A missing stored version is sent as "0".
                    String currentVersion = "0";
                    if (sharedPreferences != null) {
                        String storedVersion = sharedPreferences.getString(fileKey, "0");
                        if (storedVersion != null) {
                            currentVersion = storedVersion;
                        }
                    }
                    FileVersionRequest versionRequest = new FileVersionRequest(fileKey, currentVersion);
                    versionRequest.query(context);
                    // When the server reports no newer version, nothing is downloaded and the
                    // stored version stays as it is.
                    if (versionRequest.hasUpdate) {
                        FileRequest managerControlFileRequest = null;
                        // Picks the download request type for each config name; a name with no
                        // case leaves the request null, so nothing is downloaded.
                        switch (configName) {
                            case "thirdPartyManagerControl":
                                managerControlFileRequest = new ManagerControlFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            case "iSecuritySignature":
                                managerControlFileRequest = new SignatureFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            case "media_scan_config":
                                managerControlFileRequest = new MediaScanFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            case "gallery_garbage_album_list":
                                managerControlFileRequest = new GalleryGarbageFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            case "traffic_classification":
                                managerControlFileRequest = new TrafficFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            case "cloudProperties":
                                managerControlFileRequest = new GalleryGarbageFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            case "iSecurityPolicy":
                                managerControlFileRequest = new PolicyFileRequest(versionRequest.fileUrl, versionRequest.version, versionRequest.fileHash);
                                break;
                            default:
                                break;
                        }
                        // Captured before the download and written to preferences only if the
                        // download succeeds, so a failed download is retried on a later run
                        // against the old version.
                        String newVersion = versionRequest.version;
                        if (managerControlFileRequest != null) {
                            managerControlFileRequest.download(context);
                            if (managerControlFileRequest.mDownloadSuccess) {
                                if ("com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$iSecuritySignature".equals(fileKey)) {
                                    new BlackAppDisablePackageChangedReceiver();
                                    new BlackAppDisableFileDownloadedReceiver();
                                    new BlackAppDisableMultiUserJudgeReceiver();
                                    SecurityProfilePolicyFileProcessor.applyPolicyFiles(context,
                                            SecurityFileUtils.getFile(context, "iSecurityPolicy.xml").getPath(),
                                            SecurityFileUtils.getFile(context, "iSecuritySignature").getPath());
                                } else if ("com.hihonor.systemmanager$$MAGIC-ALL$$HwSystemManager$$media_scan_config.xml".equals(fileKey)) {
                                    // Tells the media provider where the new scan config lives;
                                    // the broadcast reaches only receivers that hold the given
                                    // permission.
                                    Intent intent = new Intent("com.hihonor.systemmanager.action.UPDATE_FILES")
                                            .setPackage("com.android.providers.media");
                                    intent.putExtra("file_id", fileKey);
                                    intent.putExtra("file_path",
                                            Environment.getExternalStorageDirectory().toString()
                                            + "/Pictures/.Gallery2/config/media_scan_config.xml");
                                    context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                                }
                                // Saving the new version under the same file key means the next
                                // version query reports what was just installed.
                                if (sharedPreferences != null) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    if (editor != null) {
                                        SharedPreferences.Editor updatedEditor = editor.putString(fileKey, newVersion);
                                        if (updatedEditor != null) {
                                            updatedEditor.commit();
                                        }
                                    }
                                }
                            }
                            fileUpdated = managerControlFileRequest.mDownloadSuccess;
                        }
                    }
                }
                // The store named after the config records success only when both the request
                // groups and this file's download succeeded.
                updateCloudServerState(context, requestSuccess && fileUpdated, configName);
            }
        }
        HwLog2.infoLog("UpdateAllDataHandler", "dealPostRequestChina  RequestMgr.generateCloudRequest(context): " + requestSuccess);
        // The default store records the result of the whole request group.
        updateCloudServerState(context, requestSuccess, "original");
        // Security config download receives the same group result that was just recorded.
        UpdateConfigUtils.startDownloadSecConfig(context, requestSuccess);
        if (!SystemHelper.isNotOptb156()) {
            // These three configs are refreshed with false as the second initHost argument, unlike
            // requestCommonData, which passes isNotOptb156.
            HostManager.initHost(context, false, "com.hihonor.cloud.systemmanager");
            Iterator it = SystemUtils.arrayListOf(new RainbowConfig[]{new IAwareSystemConfig(), new IAwareThirdPartyConfig(),
                    new MagicWindowConfig()}).iterator();
            while (it.hasNext()) {
                BaseRainbowConfig rainbowConfig = (RainbowConfig) it.next();
                String logText;
                // Uses the same due check and time recording as requestCommonData, so a config
                // updated here is skipped until its interval passes.
                if (needsUpdate(context, rainbowConfig)) {
                    boolean success = RainbowUpdater.updateConfig(rainbowConfig);
                    recordUpdateTime(context, rainbowConfig, success);
                    logText = "China request " + rainbowConfig.getClass().getSimpleName() + " " + success + ", cfg: " + rainbowConfig;
                } else {
                    logText = LogUtil.newBuilder("It is not need to update, cfg: ").append(rainbowConfig.getConfigPointDescription()).toString();
                }
                HwLog2.infoMasked("UpdateAllDataHandler", logText);
            }
        }
    }
}
