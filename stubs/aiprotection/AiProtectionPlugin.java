/*
 * Stand-in for the "aiprotection" plugin (the AI antivirus plugin that the vendor's plugin manager
 * loads from its own split). Its scan engines, virus library and cloud are not part of this build.
 * This plain plugin checks each package as it is installed: an APK with an entry that holds the
 * standard antivirus test string is reported to the app's scan observers as a virus, or, while the
 * app has real-time protection started, to its malware observers; a removed package is reported
 * gone. After its init it checks every installed package the same way and reports the flagged ones
 * (none: an empty list) to the scan observers as its global scan. It holds each observer once. It
 * finds no behaviour, and its library has no update server (an update reports a check error).
 */
package aiprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.android.security.inspection.IMalwareObserver;
import com.hihonor.antivirus.AntivirusConfig;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionConfig;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAiAntivirusPlugin;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusPluginEx;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAppBehaviorDataAnalyzerObserver;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAppBehaviorPluginEx;

import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AiProtectionPlugin implements IAiAntivirusPlugin, IAntivirusPluginEx, IAppBehaviorPluginEx {
    /** The standard antivirus test string, which every engine reports as a virus. */
    public static final String TEST_SIGNATURE =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final String TAG = "AiProtectionPlugin";
    private static final int MSG_CHECK_VIRUS_LIB_ERROR = 1;

    private final Set<IAntivirusScanObserver> mScanObservers = new CopyOnWriteArraySet<>();
    private final Set<IMalwareObserver> mMalwareObservers = new CopyOnWriteArraySet<>();
    private final Set<IAppBehaviorDataAnalyzerObserver> mBehaviorObservers = new CopyOnWriteArraySet<>();
    private Context mContext;
    private boolean mProtectionStarted;

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                scanInstalled(context, pkg);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
                for (IAntivirusScanObserver observer : mScanObservers) {
                    observer.onDelete(pkg, IAntivirusScanObserver.DeleteType.STATIC_DELETE_VIRUS, false);
                }
            }
        }
    };

    private void scanInstalled(Context context, String pkg) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "not installed: " + pkg);
            return;
        }
        if (!holdsTestSignature(info.sourceDir)) {
            return;
        }
        if (mProtectionStarted) {
            // Real-time protection reports the install to the malware observers in place of the install scan
            // (the app warns of an app once). The test string names no kind of harm: the app's default kind is
            // given, to be shown to the user and not sent to a cloud.
            for (IMalwareObserver observer : mMalwareObservers) {
                Bundle arguments = new Bundle();
                arguments.putString(AiProtectionConfig.PKG_NAME, pkg);
                arguments.putInt(AiProtectionConfig.MAL_UID, info.uid);
                arguments.putInt(AiProtectionConfig.MAL_TYPE, AiProtectionConfig.TYPE_DEFAULT);
                observer.foundMalware(false, true, null, arguments);
            }
            return;
        }
        for (IAntivirusScanObserver observer : mScanObservers) {
            observer.onInsert(new ArrayList<>(Collections.singletonList(virus(context, info))),
                    IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        }
    }

    /** The global scan of the installed packages: each flagged one is reported, an empty list when none is. */
    private void scanAllInstalled(Context context) {
        ArrayList<ScanResultEntity> found = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (holdsTestSignature(info.sourceDir)) {
                found.add(virus(context, info));
            }
        }
        for (IAntivirusScanObserver observer : mScanObservers) {
            observer.onInsert(new ArrayList<>(found), IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN);
        }
    }

    private static ScanResultEntity virus(Context context, ApplicationInfo info) {
        ScanResultEntity found = new ScanResultEntity();
        found.packageName = info.packageName;
        found.appName = String.valueOf(context.getPackageManager().getApplicationLabel(info));
        found.apkFilePath = info.sourceDir;
        found.uid = info.uid;
        found.type = AntivirusConfig.TYPE_VIRUS;
        found.virusName = "EICAR-Test-File";
        return found;
    }

    /** Whether an entry of the APK at the path holds the test string; not an APK holds nothing. */
    public static boolean holdsTestSignature(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            for (ZipEntry entry : Collections.list(apk.entries())) {
                try (InputStream in = apk.getInputStream(entry)) {
                    if (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(TEST_SIGNATURE)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "not an APK: " + apkPath);
        }
        return false;
    }

    @Override
    public void init(Context context) {
        if (context == null || context == mContext) {
            return;
        }
        mContext = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(mPackageReceiver, filter, Context.RECEIVER_EXPORTED);
        new Handler(Looper.getMainLooper()).post(() -> scanAllInstalled(context));
    }

    @Override
    public void registerAntivirusScanObserver(IAntivirusScanObserver observer) {
        mScanObservers.add(observer);
    }

    @Override
    public void registerAppBehaviorDataObserver(IAppBehaviorDataAnalyzerObserver observer) {
        mBehaviorObservers.add(observer);
    }

    @Override
    public void registerMalwareObserver(IMalwareObserver observer) {
        mMalwareObservers.add(observer);
    }

    @Override
    public void unregisterMalwareObserver(IMalwareObserver observer) {
        mMalwareObservers.remove(observer);
    }

    @Override
    public IAntivirusPluginEx getAntivirusPluginEx() {
        return this;
    }

    @Override
    public IAppBehaviorPluginEx getAppBehaviorPluginEx() {
        return this;
    }

    @Override
    public void init() {
    }

    @Override
    public void checkBindStatus() {
    }

    @Override
    public String getAiStatisticsData() {
        return "";
    }

    @Override
    public boolean isServiceEnabledByUser() {
        return mProtectionStarted;
    }

    @Override
    public void startAiProtection() {
        mProtectionStarted = true;
    }

    @Override
    public void stopAiProtection() {
        mProtectionStarted = false;
    }

    @Override
    public void syncCacheFromAg(List<ScanResultEntity> list) {
    }

    @Override
    public Bundle call(String name, Bundle bundle) {
        return null;
    }

    @Override
    public void cancelUpdateVirusLib() {
    }

    @Override
    public boolean isSupportTargetEngine(String providerName) {
        return false;
    }

    @Override
    public void processForAntivirusConfig(Context context, Element element) {
    }

    @Override
    public void registerPluginAutoUpdate(boolean isAutoUpdate) {
    }

    @Override
    public void updateVirusLib(Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CHECK_VIRUS_LIB_ERROR);
        }
    }
}
