/*
 * Runs a network check of installed apps: it sends each package's APK digest to a remote check and
 * applies the signed domain policies that come back. registerReceivers wires up package, power and
 * alarm receivers. Plugging in power calls startIntervalCheck, which starts listening for screen
 * events once three days have passed since the timestamp in a private file, or when that file is
 * empty or unreadable. Screen off on an authorized Wi-Fi link arms a ten-minute wake-up alarm,
 * which screen on or unplugging cancels; when it fires, a worker thread checks the packages,
 * rewrites the timestamp and drops the screen listener. Package install or change events check
 * just that package, using the receiver flags, alarm and pending intent held on the instance.
 */
package security.net;

import app.context2.SystemUtils;
import app.log2.Logger2;
import applock.util.SearchUiUtils;
import security.PolicyConstants;
import security.SecurityProfileUtils;
import perf.PerfTraceLogger;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.securityprofile.SecurityProfileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkChecker {
    // 3 days
    private static final long SEC_TIME_OUT = 259200000;
    /**
     * Custom action of the idle alarm broadcast; the same string builds the pending intent and
     * filters IntervalIdleReceiver, so both must stay equal.
     */
    private static final String SECURITYPROFILE_PURGE_CHECK_TIMER = "com.android.server.security.securityprofile.intent.ACTION_PURE_ANDROID_INTERVAL_AND_IDLE_TIMEOUT";
    // 10 minutes
    private static final long SET_IDLE_INTERVAL_MS = 600000;

    private static final String TAG = "SecurityProfileNetworkChecker";
    /**
     * Caps how many characters readIntervalCheckTime accepts on the first line before it treats
     * the record as unreadable.
     */
    private static final int MAX_ERROR_BUFFER_SIZE = 3000;

    /**
     * Name of the file under the app's files directory that holds the last full check time as
     * decimal milliseconds text.
     */
    private static final String INTERVAL_TIME_FLIE = "seappPurityCheckLastTime";

    public static volatile NetworkChecker instance = null;

    /**
     * Used only as the initial capacity of the read buffer; it does not limit how much is read.
     */
    private static final int MAX_CHARS = 64;

    public final Context context;

    /**
     * Non-null only while screenReceiverRegistered is true; it is kept so unregisterScreenReceiver
     * can remove the same object.
     */
    public ScreenReceiver screenReceiver = null;

    /**
     * Both are set at the end of registerReceivers and read by the screen and power receivers to
     * arm and cancel the idle alarm, so registerReceivers must run before any power or screen
     * event is handled.
     */
    public AlarmManager alarmManager;
    public PendingIntent idlePendingIntent;

    /**
     * Tracks whether the idle alarm is armed, so that screen on and power disconnect cancel it
     * only when one is pending.
     */
    public boolean idleTimerSet = false;
    public boolean checkRunning = false;
    /**
     * Guards against registering ScreenReceiver twice; it is read and written only inside the
     * synchronized static methods.
     */
    public boolean screenReceiverRegistered = false;

    public NetworkChecker(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * Passes the signature bytes to the security profile service by looking up
     * setHwSignedInfoToSEAPP reflectively and invoking it on the default manager, then reads the
     * status from the returned bundle. Returns that status, which applyPolicies treats as success
     * only when it is 0. Returns -1 when no bundle comes back, when the bundle lacks the result
     * key, or when reflection fails; an exception thrown by the service itself arrives wrapped in
     * InvocationTargetException.
     */
    public static int addDomainPolicy(byte[] signature) {
        Bundle bundle = null;
        Class requestClass = null;
        Method paramMethod = null;

        try {
            bundle = new Bundle();
            bundle.putByteArray("addDomainPolicy", signature);
            requestClass = SecurityProfileManager.class;
            paramMethod = requestClass.getMethod("setHwSignedInfoToSEAPP", Bundle.class) ;
            bundle = (Bundle) paramMethod.invoke(SecurityProfileManager.getDefault(), bundle);

            if (bundle == null) {
                Logger2.logError(TAG, "Add domain policy get null result");
                return -1;
            }

            int result = bundle.getInt("RESULT_addDomainPolicy", -1);
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug(TAG, "Add domain policy result is: " + result);
            }

            return result;
        } catch (IllegalArgumentException e) {
            Logger2.logError(TAG, "Failed to add domain policy, reflection: invalid!");
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            Logger2.logError(TAG, "Failed to add domain policy, reflection: " + e.toString());
        }

        return -1;
    }

    /**
     * Creates an empty file when it is absent and returns whether the file exists afterwards. An
     * existing file, even an empty one, yields true untouched; a failed creation, by exception or
     * by a false return, yields false.
     */
    public static boolean ensureFileExists(File file) {
        if (!file.exists()) {
            boolean bret = false;
            try {
                 bret = file.createNewFile();
            } catch (IOException e) {
                Logger2.logError(TAG, "Failed to create file: " + e.getMessage());
                return false;
            }

            if (!bret) {
                Logger2.logError(TAG, "Failed to create file!");
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Decides whether a full check is due and, if so, starts listening for screen events so the
     * idle alarm can be armed. The check is due when the record is empty (first run or just
     * created), unparseable, or at least three days old; if the file cannot be created the read is
     * skipped and the check also counts as due.
     */
    public static synchronized void startIntervalCheck(NetworkChecker instance) {
        String readIntervalCheckTime = null;
        File intervalRecorderFile = new File(instance.context.getFilesDir(), INTERVAL_TIME_FLIE);
        boolean fileExists = false;
        boolean needNetworkCheck = false;

        fileExists = ensureFileExists(intervalRecorderFile);

        if (fileExists) {
            readIntervalCheckTime = readIntervalCheckTime(intervalRecorderFile);
        }

        if (!TextUtils.isEmpty(readIntervalCheckTime)) {
            try {
                long lastTime = Long.parseLong(readIntervalCheckTime);
                long currTime = System.currentTimeMillis();
                // Example: lastTime 5,000,000 and currTime 264,200,000 give exactly 259,200,000,
                // so the check is due; one millisecond less returns early. A lastTime in the
                // future gives a negative difference and is not due.
                long timeDiff = currTime - lastTime;

                if (timeDiff >= SEC_TIME_OUT) {
                    Logger2.logInfo(TAG, "Interval time out: currTime = " 
                            + currTime + ", lastTime = " + lastTime + ", difference = " + timeDiff);
                    needNetworkCheck = true;
                }
            } catch (NumberFormatException e) {
                Logger2.logError(TAG, "Invalid format of interval record: " + e.getMessage());
                needNetworkCheck = true;
            }

            if (!needNetworkCheck) {
                return;
            }  
        }

        // The receiver is stored on the instance so that a later power disconnect or the finished
        // idle check can unregister it.
        if (!instance.screenReceiverRegistered) {
            Logger2.logInfo(TAG, "Register ScreenReceiver");
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

            instance.screenReceiver = instance.new ScreenReceiver();
            instance.context.registerReceiver(instance.screenReceiver, screenFilter, Context.RECEIVER_EXPORTED);

            instance.screenReceiverRegistered = true;
        }
    }

    /**
     * Removes ScreenReceiver and clears both fields, and does nothing when none is registered, so
     * the power disconnect path and the idle runnable may both call it in either order. It shares
     * the class lock with startIntervalCheck because the runnable calls it from a worker thread.
     */
    public static synchronized void unregisterScreenReceiver(NetworkChecker instance) {
        if (instance.screenReceiverRegistered) {
            Logger2.logInfo(TAG, "Unregister ScreenReceiver!");

            Context mcontext = instance.context;
            ScreenReceiver receiver = instance.screenReceiver;

            if (mcontext == null) {
                throw new IllegalArgumentException("Context must not null!");
            }

            if (receiver != null) {
                mcontext.unregisterReceiver(receiver);
            }

            instance.screenReceiver = null;
            instance.screenReceiverRegistered = false;
        }
    }

    @NonNull
    public static JSONArray buildPackageIdentities(@NonNull List pkgNames) {
        JSONArray identities = new JSONArray();
        String pkgName;
        String base64ApkDigest = null;
        JSONObject pkgIdentity = null;

        Iterator iter = pkgNames.iterator();
        while (iter.hasNext()) {
            pkgName = (String) iter.next();

            try {
                Bundle paramBundle = new Bundle();
                paramBundle.putString("ContentType", "ApkDigestOnly");
                Bundle resultBundle = SecurityProfileManager.getDefault().getHwSignedInfo(pkgName, paramBundle);

                if (resultBundle == null) {
                    continue;
                }

                base64ApkDigest = resultBundle.getString("base64Digest");
                if (base64ApkDigest == null) {
                    continue;
                }

                pkgIdentity = new JSONObject();
                pkgIdentity.put("pkgName", pkgName);
                pkgIdentity.put("apkHash", base64ApkDigest);
                identities.put(pkgIdentity);
            } catch (JSONException e) {
                Logger2.logError(TAG, "Failed to generate identity json:" + e.getMessage() + ", #packageName: " + pkgName);
            } catch (Exception e) {
                Logger2.logError(TAG, "Failed to get identity: unknown exception" + ", #packageName: " + pkgName);
            }
        }

        return identities;
    }

    @NonNull
    public static Bundle requestNetworkCheck(JSONArray identities) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("applist", identities.toString());

        AppListRequest request = new AppListRequest();
        request.appList = requestBundle.getString("applist", null);

        if (!request.request(SystemUtils.appContext)) {
            Logger2.logError("SecurityProfileProcessRequest", "Network request not success");
        }

        Bundle resultBundle = new Bundle();
        resultBundle.putString("checkrsp", request.appInfo);

        return resultBundle;
    }

    /**
     * Both conditions must hold: an available active Wi-Fi network and user authorization.
     * Authorization is queried only after Wi-Fi passes, and a missing connectivity service counts
     * as not allowed.
     */
    public static boolean isNetworkAllowed(@NonNull Context context) {
        boolean isVailed = false;

        if (context == null) {
            throw new IllegalArgumentException("Context must not null!");
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only an available Wi-Fi connection counts; mobile data never allows a check.
            if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                isVailed = true;
            } 
        }

        return isVailed && SecurityProfileUtils.isUserAuthorized();
    }

    /**
     * Sends each policy object's signature string, as UTF-8 bytes, to addDomainPolicy in array
     * order. A malformed entry, one without signature, or a non-zero status is logged and the loop
     * moves on, so one bad policy does not stop the rest.
     */
    public static void applyPolicies(JSONArray policies) {
        for (int i = 0; i < policies.length(); ++i) {
            try {
                JSONObject content = policies.getJSONObject(i);
                if (PolicyConstants.debugEnabled) {
                    Logger2.logDebug(TAG, "Updating package policy: " + content);
                }

                if (addDomainPolicy(content.getString("signature").getBytes(StandardCharsets.UTF_8)) != 0) {
                    Logger2.logWarning(TAG, "Failed to add domain policy, result code not zero!");
                }
            } catch (JSONException e) {
                Logger2.logError(TAG, "Failed to parse policy: " + e.getMessage());
            } catch (Exception e) {
                Logger2.logError(TAG, "Failed to add policy: unknown exception!");
            }
        }
    }

    /**
     * Runs one check round for the given packages: build identities, send them, parse the reply as
     * a JSON array of policies and apply them. It returns before any request when no package
     * yields a digest, and applies nothing when the reply is empty or an empty array; a reply that
     * is not a JSON array is logged and dropped.
     */
    public static void checkPackages(@NonNull List<String> pkgNames) {
        try {
            JSONArray identities = buildPackageIdentities(pkgNames);

            if (identities.length() == 0) {
                 Logger2.logWarning(TAG, "No app need to check from network: updating packages size zero!");
                 return;
            }

            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug(TAG, "Updating applist:" + identities);
            }

            Bundle mResultBundle = requestNetworkCheck(identities);

            String jsonString = mResultBundle.getString("checkrsp", null);
            if (TextUtils.isEmpty(jsonString)) {
                Logger2.logWarning(TAG, "Network response is null");
                return;
            }

            JSONArray responseJson = new JSONArray(jsonString);
            if (responseJson.length() == 0) {
                return;
            }

            applyPolicies(responseJson);
        } catch (JSONException e) {
            Logger2.logError(TAG, "Failed to parse response as json: " + e.getMessage());
        }
    }

    // Reads the first line; an over-long line yields an empty result, read errors keep what was read so far
    private static String readIntervalCheckTime(File file) {
        boolean readFail = false;
        String lineText = "";
        StringBuilder readResult = new StringBuilder(MAX_CHARS);
        FileInputStream ins = null;
        InputStreamReader insStream = null;
        BufferedReader bufReader = null;
        char bufChar;

        try {
            ins = new FileInputStream(file);
            insStream = new InputStreamReader(ins, StandardCharsets.UTF_8);
            bufReader = new BufferedReader(insStream);
            // Reads one character at a time so the length is checked before each append. A line of
            // exactly 3000 characters ending at a newline or end of file is accepted, while a
            // 3001st character marks the read as failed. The writer stores digits without a
            // newline, so end of file normally ends the loop.
            while (true) {
                int ret = bufReader.read();
                if (ret == -1) {
                    break;
                }
                bufChar = (char) ret;
                if (bufChar == '\n') {
                    break;
                }
                if (readResult.length() >= MAX_ERROR_BUFFER_SIZE) {
                    readFail = true;
                    break;
                }
                readResult.append(bufChar);
            }
        } catch (FileNotFoundException e) {
            Logger2.logError(TAG, "Fail to read interval recorder file: invalid!");
        } catch (IOException e) {
            Logger2.logError(TAG, "Fail to read interval recorder file: " + e.getMessage());
        } finally {
            // All three are closed in finally, whichever step failed.
            SecurityProfileUtils.closeQuietly(ins);
            SecurityProfileUtils.closeQuietly(insStream);
            SecurityProfileUtils.closeQuietly(bufReader);
        }

        if (!readFail) {
            lineText = readResult.toString();
        }

        return lineText;

    }

    /**
     * Sets up the long-lived receivers and the idle alarm handles; it registers nothing if the
     * record file cannot be created.
     */
    public final void registerReceivers() {
        boolean fileExists = ensureFileExists(new File(this.context.getFilesDir(), INTERVAL_TIME_FLIE));

        if (!fileExists) {
            Logger2.logError(TAG, "Init interval recorder file failed!");
            return;
        }

        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // not match them.
        pkgFilter.addDataScheme("package");

        PackageChangeReceiver mPackageChangeReceiver = new PackageChangeReceiver();

        this.context.registerReceiver(
                mPackageChangeReceiver,
                pkgFilter,
                Context.RECEIVER_EXPORTED);

        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        PowerEventReceiver powerEventReceiver = new PowerEventReceiver();

        this.context.registerReceiver(
                powerEventReceiver,
                powerFilter,
                Context.RECEIVER_EXPORTED);

        IntentFilter triggerFilter = new IntentFilter();
        triggerFilter.addAction(SECURITYPROFILE_PURGE_CHECK_TIMER);
        IntervalIdleReceiver intervalIdleReceiver = new IntervalIdleReceiver();

        // Only broadcasters holding the given permission can reach this receiver.
        this.context.registerReceiver(
                intervalIdleReceiver,
                triggerFilter,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE",
                null,
                Context.RECEIVER_EXPORTED);

        // The broadcast is limited to this package and to receivers registered at runtime. The
        // same pending intent, with request code 0, is later passed to both set and cancel, which
        // is how cancel finds the armed alarm.
        Intent intentService = new Intent(SECURITYPROFILE_PURGE_CHECK_TIMER);
        intentService.setPackage(this.context.getPackageName());
        intentService.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        this.idlePendingIntent = PendingIntent.getBroadcast(this.context, 0, intentService,
                PendingIntent.FLAG_IMMUTABLE);
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Arms the idle alarm when the screen goes off and disarms it when the screen comes on, so the
     * full check fires only after ten unbroken minutes with the screen off. It is registered only
     * between startIntervalCheck and unregisterScreenReceiver, that is, while charging with a
     * check due.
     */
    public final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!SecurityProfileUtils.isValidIntent(context, intent)) {
                return;
            }

            try {
                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    if (NetworkChecker.this.idleTimerSet) {
                        Logger2.logInfo(TAG, "Cancel idle timer");
                        NetworkChecker.this.alarmManager.cancel(NetworkChecker.this.idlePendingIntent);
                        NetworkChecker.this.idleTimerSet = false;
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Connectivity and authorization are checked here at screen off and again when
                    // the alarm fires, since either may change during the ten minutes.
                    if (!isNetworkAllowed(NetworkChecker.this.context)) {
                        Logger2.logWarning(TAG, "Don't set idle timer: Wifi off or user not authorized");
                    } else {
                        Logger2.logInfo(TAG, "About to set idle timer");
                        // Example: screen off at time T arms a wake-up alarm at T + 600,000 ms;
                        // setting it again with the same pending intent replaces the earlier alarm
                        // rather than adding a second one.
                        NetworkChecker.this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SET_IDLE_INTERVAL_MS,
                            NetworkChecker.this.idlePendingIntent);
                        NetworkChecker.this.idleTimerSet = true;
                    }
                } else {
                    Logger2.logWarning(TAG, "Get unknown screen event #action: " + action);
                }
            } catch (Exception e) {
                Logger2.logError(TAG, "Failed to operate Idle timer: unknown exception!");
            }
        }
    }

    /**
     * Limits checking to charging periods: plugging in may start screen listening, and unplugging
     * stops it and cancels a pending alarm, so a check interrupted by unplugging waits for the
     * next plug-in.
     */
    public final class PowerEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!SecurityProfileUtils.isValidIntent(context, intent)) {
                return;
            }

            try {
                String action = intent.getAction();

                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    startIntervalCheck(NetworkChecker.this);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    unregisterScreenReceiver(NetworkChecker.this);

                    if (NetworkChecker.this.idleTimerSet) {
                        Logger2.logInfo(TAG, "Cancel idle timer");
                        NetworkChecker.this.alarmManager.cancel(NetworkChecker.this.idlePendingIntent);
                        NetworkChecker.this.idleTimerSet = false;
                    }
                } else {
                    Logger2.logWarning(TAG, "Get unknown power event #action: " + action);
                }
            } catch (Exception e) {
                Logger2.logError(TAG, "Failed to handle power event: unknown exception!");
            }
        }
    }

    /**
     * Handles the fired idle alarm by rechecking Wi-Fi and authorization, then running the full
     * check on a named worker thread rather than the broadcast's thread. An exception inside that
     * thread reaches IntervalIdleExceptionHandler, which only logs it; in that case the timestamp
     * is not rewritten and the screen receiver stays registered.
     */
    public final class IntervalIdleReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!SecurityProfileUtils.isValidIntent(context, intent)) {
                return;
            }

            String action = intent.getAction();

            if (SECURITYPROFILE_PURGE_CHECK_TIMER.equals(action)) {
                Logger2.logInfo(TAG, "Interval and idle condition meet, start network check if allowed.");

                try {
                    if (!isNetworkAllowed(context)) {
                        Logger2.logWarning(TAG, "Network check not allowed: Wifi off or user not authorized");
                        return;
                    }

                    Thread thread = new Thread(new IntervalIdleRunnable(), "IntervalIdleCheckThread");
                    thread.setUncaughtExceptionHandler(new IntervalIdleExceptionHandler());
                    thread.start();
                } catch (Exception e) {
                    Logger2.logError(TAG, "Failed to do interval idle network check: unknown exception!");
                }
            } else {
                Logger2.logWarning(TAG, "Get unknown network check event #action: " + action);
            }
        }

        public final class IntervalIdleExceptionHandler implements Thread.UncaughtExceptionHandler {
            @Override
            public final void uncaughtException(Thread thread, Throwable ex) {
                Logger2.logError(TAG, "Failed to perform network check: unknown exception!");
            }
        }
    }

    /**
     * Checks a single package when one is installed or changed, taking the name from the data
     * URI's scheme-specific part, so package:com.example.app gives com.example.app. Events without
     * data or with an empty name are ignored, and each event starts its own worker thread.
     */
    public final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, Intent intent) {
            Uri data = null;
            String packageName = null;

            if (!SecurityProfileUtils.isValidIntent(context, intent)) {
                return;
            }

            String action = intent.getAction();

            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                data = intent.getData();
                if (data == null) {
                    return;
                }

                packageName = data.getSchemeSpecificPart();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                try {
                    if (!isNetworkAllowed(context)) {
                        Logger2.logWarning(TAG, "Network check not allowed: Wifi off or user not authorized, #packageName: "
                                + packageName);
                        return;
                    }

                    // Arrays.asList gives a fixed-size one-element list, which checkPackages only
                    // iterates.
                    Thread thread = new Thread(new PartialCheckRunnable(Arrays.asList(packageName)));
                    thread.setUncaughtExceptionHandler(new PackageChangeReceiver.PackageExceptionHandler());

                    thread.start();
                } catch (Exception e) {
                    Logger2.logError(TAG, "Failed to do package changed check: unknown exception!");
                }
            } else {
                Logger2.logWarning(TAG, "Get unknown package event #action: " + action);
            }
        }

        public final class PackageExceptionHandler implements Thread.UncaughtExceptionHandler {
            @Override
            public final void uncaughtException(Thread thread, Throwable ex) {
                Logger2.logError(TAG, "Failed to perform package changed network check: unknown exception!");
            }
        }
    }

    /**
     * Holds the list handed over by PackageChangeReceiver and runs checkPackages on it in the
     * worker thread; it touches neither the timestamp file nor the screen receiver.
     */
    public final class PartialCheckRunnable implements Runnable {
        public List<String> packageNames;

        public PartialCheckRunnable(List<String> pkgNameList) {
            this.packageNames = pkgNameList;
        }

        @Override
        public final void run() {
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug(TAG, "Partial network check start, #mPackageNameList: " + this.packageNames);
            }

            checkPackages(this.packageNames);
        }
    }

    /**
     * Runs the periodic full check: check all listed packages, record the current time so that
     * startIntervalCheck waits another three days, then stop screen listening. The timestamp is
     * written even when the request or policy step failed, because checkPackages logs those
     * failures and returns normally.
     */
    public final class IntervalIdleRunnable implements Runnable {
        public IntervalIdleRunnable() {
        }

        @Override
        public final void run() {
            Logger2.logInfo(TAG, "IntervalIdleCheckRunnable begin");

            fullNetworkCheck(NetworkChecker.this);

            FileOutputStream out = null;
            // Written as plain decimal digits with no newline, which matches what
            // readIntervalCheckTime parses; FileOutputStream truncates, so a stored 12345
            // overwritten with 678 leaves just 678.
            String fileLastTimeText = String.valueOf(System.currentTimeMillis());
            File file = new File(NetworkChecker.this.context.getFilesDir(), INTERVAL_TIME_FLIE);

            boolean fileExists = ensureFileExists(file);

            if (fileExists) {
                try {
                    out = new FileOutputStream(file);
                    out.write(fileLastTimeText.getBytes(StandardCharsets.UTF_8));
                } catch (FileNotFoundException e) {
                    Logger2.logError(TAG, "Failed to write interval recorder file: invalid!");
                } catch (IOException e) {
                    Logger2.logError(TAG, "Failed to write interval recorder file: " + e.getMessage());
                } finally {
                    SecurityProfileUtils.closeQuietly(out);
                }
            }

            // Removing the screen receiver ends the cycle, so the next full check needs another
            // power connect once three days have passed.
            unregisterScreenReceiver(NetworkChecker.this);
        }
    }

    /**
     * Collects the package names that SearchUiUtils returns for flag 0 and checks them all in one
     * request; the capacity of 128 only sizes the list and does not limit it.
     */
    private static void fullNetworkCheck(NetworkChecker instance) {
        Logger2.logInfo(TAG, "full NetworkCheck start");
        PerfTraceLogger.log("fullNetworkCheck", "读取应用软件列表");

        Context context = instance.context;
        if (context == null) {
            throw new IllegalArgumentException("Context must not null");
        }

        List<String> pkgNames = new ArrayList(128);

        for (PackageInfo pkgInfo : (List<PackageInfo>) SearchUiUtils.getPrivacyPackageInfoListByFlag(context.getPackageManager(), 0)) {
            pkgNames.add(pkgInfo.packageName);
        }

        NetworkChecker.checkPackages(pkgNames);
    }
}
