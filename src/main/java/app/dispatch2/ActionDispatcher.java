/*
 * Routes each element handed to accept to one of twenty private handlers chosen by the integer
 * mode. It casts the element and the two values captured at construction to the types that handler
 * expects. DeviceDetailWatcher builds instances for online-type and property callbacks, and
 * syncInstallerMetadata builds a mode 13 instance to pass a parsed scan result on to path-id
 * processing. Most handlers notify a listener, forward to a static helper or append a built value
 * to a captured list. Modes 14 and 15 turn scan results and behavior beans into ContentValues, and
 * mode 16 inserts a row into the mali_app_info table.
 */
package app.dispatch2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.hideapp.bean.AppInfo2;
import app.battery.PowerProfile;
import app.callback2.DetailObserver;
import app.callback2.DevicePropertyListener;
import app.context2.SystemUtils;
import app.hide.AppHideManager;
import app.log.HwLog2;
import app.log2.Logger2;
import app.notification.DispatchConsumer;
import app.notification2.LauncherAppInfo;
import app.notify.AppSplashNotification;
import app.permission.data.BigIntConstants;
import app.request.Request;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.risk.RestrictedPackageCache;
import antivirus.malicious.MaliDbUpdateManager;
import antivirus.malicious.MaliciousDbHelper2;
import applock.view.FaceInScreenFingerViewController;
import applock.view.InScreenFingerprintViewController;
import auth.AuthType;
import auth.AuthenticatorClient;
import auth.AuthenticatorHandler;
import task2.TaskController;

import com.hihonor.devicemanager.Property;
import com.hihonor.notificationmanager.ui.NotificationSwitchCenterFragment;
import com.hihonor.securitycenter.antivirus.AppBehaviorBean;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.behavior.BehaviorNotificationHelper;
import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.behavior.ui.AppBehaviorRiskDialogController;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.utils.BehaviorCommonUtils;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.systemmanager.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Multi-mode Consumer: the mode selects the action applied to each accepted element,
 * using the two values captured at construction.
 */
public final class ActionDispatcher implements Consumer {

    /**
     * Selects the handler in accept; values 0 to 18 each have their own case.
     */
    public final int mode;
    /**
     * First captured value, typed by mode: a DeviceDetailWatcher in mode 0, a package name String
     * in mode 13, an item name String in the default mode.
     */
    public final Object action;
    /**
     * Second captured value, also typed by mode; several handlers write into it, such as the
     * result list in mode 2 and the ContentValues lists in modes 14 and 15.
     */
    public final Object target;

    public ActionDispatcher(int mode, Object action, Object target) {
        this.mode = mode;
        this.action = action;
        this.target = target;
    }

    /**
     * Each accepted element is cast to the type its mode expects, so an element of another type,
     * or captured values of the wrong types, end in a ClassCastException at the cast rather than
     * being skipped.
     */
    @Override
    public final void accept(Object observer) {
        switch (this.mode) {
            case 0:
                this.notifyOnlineStatusChange((DeviceDetailWatcher) this.action,
                                              (DetailObserver) observer);
                break;
            case 1:
                this.notifyPropertyChange((DeviceServiceWatcher) this.action,
                                         (Property) this.target,
                                         (DevicePropertyListener) observer);
                break;
            case 2:
                this.filterHiddenApps(
                    (AppHideManager) this.action,
                    (List) this.target,
                    (AppInfo2) observer);
                break;
            case 3:
                this.addAppToPackageList(
                    (ArrayList) this.action,
                    (Bundle) this.target,
                    (LauncherAppInfo) observer);
                break;
            case 4:
                this.refreshNotificationObserver(
                    (BehaviorNotificationHelper) this.action,
                    (NotificationManager) this.target,
                    (Notification) observer);
                break;

            case 5:
                this.processBehaviorTipObserver(
                    (AppBehaviorRiskDialogController) this.action,
                    (Context) this.target,
                    (MaliAppInfo) observer);
                break;

            case 6:
                this.handleBehaviorResultObserver(
                    (Context) this.action,
                    (MaliAppInfo) this.target,
                    (ScanResultEntity) observer);
                break;

            case 7:
                this.processContextualActionsObserver(
                    (AppSplashNotification) this.action,
                    (NotificationManager) this.target,
                    (Notification) observer);
                break;

            case 8:
                this.startAuthObserver(
                    (AuthenticatorClient) this.action,
                    (AuthType) this.target,
                    (Request) observer);
                break;

            case 9:
                this.queueBiometricCallback(
                    (AuthenticatorHandler) this.action,
                    (AuthType) this.target,
                    (Handler) observer);
                break;

            case 10:
                this.updateLayoutParams(
                    (FaceInScreenFingerViewController) this.action,
                    (int[]) this.target,
                    (ViewGroup.MarginLayoutParams) observer);
                break;

            case 11:
                this.applyInScreenParams(
                    (InScreenFingerprintViewController) this.action,
                    (int[]) this.target,
                    (ViewGroup.MarginLayoutParams) observer);
                break;

            case 12:
                this.syncInstallerMetadata(
                    (RestrictedPackageCache) this.action,
                    (AtomicBoolean) this.target,
                    (MaliAppInfo) observer);
                break;

            case 13:
                this.validateScanResultObserver(
                    (String) this.action,
                    (MaliAppInfo) this.target,
                    (ScanResultEntity) observer);
                break;

            case 14:
                this.mapToContentValuesObserver(
                    (MaliDbUpdateManager) this.action,
                    (List) this.target,
                    (ScanResultEntity) observer);
                break;

            case 15:
                this.processAppBehaviorBeanObserver(
                    (MaliDbUpdateManager) this.action,
                    (ArrayList) this.target,
                    (AppBehaviorBean) observer);
                break;

            case 16:
                this.insertMaliDataObserver(
                    (MaliciousDbHelper2) this.action,
                    (SQLiteDatabase) this.target,
                    (ContentValues) observer);
                break;

            case 17:
                this.filterValidBigInteger(
                    (BigInteger) this.action,
                    (List) this.target,
                    (BigInteger) observer);
                break;
            case 18:
            this.putObserverString(
                    (SharedPreferences.Editor) this.action,
                    (String) this.target,
                    (List) observer);
                break;
            // Every mode without its own case, including 19 and above and all negatives, ends up
            // in updatePowerProfile.
            default:
                this.updatePowerProfile(
                    (String) this.action,
                    (double[]) this.target,
                    (PowerProfile) observer);
        }
    }

    /**
     * Mode 0: Notify observer of device online type update
     */
    private void notifyOnlineStatusChange(DeviceDetailWatcher watcher, DetailObserver observer) {
        String nodeId = watcher.nodeId;
        // Called once for each observer in the set that DeviceDetailWatcher iterates for an UPDATE
        // change.
        observer.onOnlineTypeUpdated();
    }

    /**
     * Mode 1: Notify property observer of property change
     */
    private void notifyPropertyChange(DeviceServiceWatcher watcher, Property property,
                                     DevicePropertyListener listener) {
        String nodeId = watcher.nodeId;
        // Passes the watcher's serviceId with the property captured as target, so every listener
        // registered for that propertyId receives the same pair.
        listener.onPropertyChanged(watcher.serviceId, property);
    }

    /**
     * Mode 2: Keep hidden apps that are still installed, drop the others from the manager
     */
    private void filterHiddenApps(AppHideManager manager, List resultList, AppInfo2 appInfo) {
        // Every path that cannot confirm installation leaves isPackageExist false: a null context
        // or package name, a null PackageManager, NameNotFoundException or any other exception.
        // Each of those outcomes removes the package through manager.removeApp instead of adding
        // it to the result.
        String packageName = appInfo.getPackageName();
        boolean isPackageExist = false;
        Context context = SystemUtils.appContext;
        if (context != null && packageName != null) {
            String errorMessage = "package is not exist Exception.";
            try {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    Logger2.logInfo("ApplicationUtil", "package manager invalid.");
                } else if (pm.getPackageInfo(packageName, 0) != null) {
                    isPackageExist = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Only the log text differs between the two catch branches; both keep
                // isPackageExist false.
                errorMessage = "package is not exist of NameNotFoundException: ";
                Logger2.logError("ApplicationUtil", errorMessage);
            } catch (Exception e) {
                Logger2.logError("ApplicationUtil", errorMessage);
            }
        } else {
            Logger2.logInfo("ApplicationUtil", "isPackageExist invalid input.");
        }
        if (!isPackageExist) {
            Logger2.logInfo("AppHideManager",
                    "getAllHideApk app is not Exist packageName = " + packageName);
            // Also reached when packageName is null, in which case null is what removeApp
            // receives.
            manager.removeApp(packageName);
        } else {
            // Only apps confirmed as installed reach the caller's list, in the order the caller
            // iterates them.
            resultList.add(appInfo);
        }
    }

    /**
     * Mode 3: Add the captured bundle to the package list
     */
    private void addAppToPackageList(ArrayList packageList, Bundle extras,
            LauncherAppInfo appInfo) {
        int type = NotificationSwitchCenterFragment.INITIAL_TYPE;
        // Each accepted element appends the same captured Bundle reference, so iterating n
        // launcher entries adds n references to one Bundle.
        packageList.add(extras);
    }

    private void refreshNotificationObserver(BehaviorNotificationHelper helper,
            NotificationManager notificationManager, Notification notification) {
        // Forwards to a static helper, passing the helper instance explicitly along with the
        // manager and the accepted notification.
        BehaviorNotificationHelper.refreshNotification(helper, notificationManager, notification);
    }

    private void processBehaviorTipObserver(AppBehaviorRiskDialogController controller,
            Context context, MaliAppInfo appInfo) {
        controller.processBehaviorTip(context, appInfo);
    }

    private void handleBehaviorResultObserver(Context context, MaliAppInfo appInfo,
            ScanResultEntity result) {
        AntivirusScanObserver.handleBehaviorResult(context, appInfo, result);
    }

    /**
     * Mode 7: Rebuild the two notification actions with localized titles and apply them
     */
    private void processContextualActionsObserver(AppSplashNotification splashNotification,
            NotificationManager notificationManager, Notification mainNotification) {
        // Builds replacement actions only when the notification carries exactly two. Index 0 gets
        // R.string.advertising_prevention_still_open and index 1 gets R.string.I_know. Each keeps
        // the original PendingIntent.
        Object lock = AppSplashNotification.LOCK;
        Notification.Action[] actions = mainNotification.actions;
        String message;
        Optional optional;
        // A null array, or any length other than two, goes straight to the empty result.
        if (actions != null && actions.length == 2) {
            ArrayList list = new ArrayList<>();
            for (int i = 0; i < actions.length; i++) {
                Notification.Action action = actions[i];
                // A null entry is skipped, which leaves fewer than two items; for example actions
                // {a, null} give a list of size 1 and take the error branch below.
                if (action != null) {
                    String title = splashNotification.context.getString(i == 0
                            ? R.string.advertising_prevention_still_open
                            : R.string.I_know);
                    PendingIntent actionIntent = action.actionIntent;
                    // Icon 0 with the localized title; reusing actionIntent means tapping the new
                    // action fires the same intent as the old one.
                    list.add(new Notification.Action(0, title, actionIntent));
                }
            }
            if (list.size() == 2) {
                optional = Optional.of((Notification.Action[]) list.toArray(new Notification.Action[0]));
            } else {
                message = "getContextualActions: the number of contextualActions is not default";
                HwLog.error("AppSplashNotification", message);
                optional = Optional.empty();
            }
        } else {
            message = "getContextualActions: actions are not valid";
            HwLog.error("AppSplashNotification", message);
            optional = Optional.empty();
        }
        // The mode 2 DispatchConsumer runs only when the two-element array was built; on either
        // error branch nothing further is done with the notification.
        optional.ifPresent(new DispatchConsumer(splashNotification, mainNotification, notificationManager, 2));
    }

    private void startAuthObserver(AuthenticatorClient client, AuthType type,
            Request request) {
        // Looks up the authenticator for this AuthType and calls handleState with true before
        // starting. If startAuthenticate returns false, the client's callback gets onProgress with
        // code 10003 and then release is called on the authenticator.
        TaskController authenticator = client.getAuthenticator(type);
        client.handleState(authenticator, true);
        if (!client.startAuthenticate(authenticator, request, false)) {
            client.callback.onProgress(type, 10003);
            authenticator.release();
        }
    }

    private void queueBiometricCallback(AuthenticatorHandler handler, AuthType type,
            Handler queue) {
        // Does not run the callback directly; Handler.post queues a mode 10 DispatchTask, which
        // runs later on the Handler's thread in queue order.
        queue.post(new DispatchTask(10, handler, type));
    }

    private void updateLayoutParams(FaceInScreenFingerViewController controller,
            int[] dimensions, ViewGroup.MarginLayoutParams params) {
        // Forwards the controller, the captured int array and the element's margin params to the
        // static updateIconLayout.
        FaceInScreenFingerViewController.updateIconLayout(controller, dimensions, params);
    }

    private void applyInScreenParams(InScreenFingerprintViewController controller,
            int[] dimensions, ViewGroup.MarginLayoutParams params) {
        // Same forwarding pattern as mode 10, for the in-screen fingerprint controller.
        InScreenFingerprintViewController.applyInScreenParams(controller, dimensions, params);
    }

    /**
     * A null or empty appId only produces the log line: nothing is stored and flag is left as it
     * was. Otherwise the row is inserted and flag is set to true. Unless restrict is 2, the parsed
     * scan result for the package is then passed on when present.
     */
    private void syncInstallerMetadata(RestrictedPackageCache cache, AtomicBoolean flag,
            MaliAppInfo appInfo) {
        String packageName = appInfo.appId;
        Logger2.logInfo("RestrictZone", "syncInstallerScanResult = " + packageName);
        if (!TextUtils.isEmpty(packageName)) {
            MaliInfoModel maliInfoModel = cache.source;
            // Locking the shared dbHelper object keeps this insert from interleaving with other
            // code that synchronizes on the same helper.
            synchronized (maliInfoModel.dbHelper) {
                maliInfoModel.dbHelper.insertMaliInfo(appInfo);
            }
            flag.set(true);
            // Apps whose restrict is 2 are stored but skip scan-result processing.
            if (appInfo.restrict != 2) {
                // ifPresent skips an absent parse result; the new dispatcher captures packageName
                // as action and this appInfo as target, matching the parameters of
                // validateScanResultObserver.
                BehaviorCommonUtils.parsingScanResult(cache.context, packageName)
                        .ifPresent(new ActionDispatcher(13, packageName, appInfo));
            }
        }
    }

    private void validateScanResultObserver(String packageName, MaliAppInfo appInfo,
            ScanResultEntity scanResult) {
        // Hands the package name, the appInfo's pathId, the scan result and two false flags to the
        // PathIdProcessor singleton.
        PathIdProcessor.getInstance().processPathId(packageName, appInfo.pathId,
                scanResult, false, false);
    }

    /**
     * Turns one scan result into ContentValues with fixed fields: reportSource anti_virus,
     * restrict 1 and dangerLevel 3. Category and riskLevel both copy scanResult.type. For example,
     * a result with type 7 yields category 7, riskLevel 7, restrict 1 and dangerLevel 3.
     */
    private void mapToContentValuesObserver(MaliDbUpdateManager manager, List list,
            ScanResultEntity scanResult) {
        MaliDbUpdateManager instance = MaliDbUpdateManager.sInstance;
        String packageName = scanResult.getPackageName();
        MaliAppInfo.Builder builder = new MaliAppInfo.Builder();
        builder.appId = packageName;
        builder.reportSource = "anti_virus";
        builder.restrict = 1;
        builder.category = builder.riskLevel = scanResult.type;
        builder.dangerLevel = 3;
        MaliAppInfo maliInfo = new MaliAppInfo(builder);
        ContentValues contentValues = MaliDbUpdateManager.toContentValues(maliInfo);
        // Appends to the captured list; no database write happens in this method.
        list.add(contentValues);
    }

    /**
     * Converts a behavior bean only when the level stored under behavior id 0 is at least 2; a
     * missing or lower level is logged and adds nothing. restrict becomes 0 when the control
     * status is 1 and 1 otherwise. Category and riskLevel are fixed at 314.
     */
    private void processAppBehaviorBeanObserver(MaliDbUpdateManager manager,
            ArrayList list, AppBehaviorBean bean) {
        MaliDbUpdateManager instance = MaliDbUpdateManager.sInstance;
        int restrict = 1;
        // A bean whose behavior map lacks key 0 gives null here and takes the log branch.
        Integer bid0Level = bean.getBehaviorMap().get(Integer.valueOf(0));
        if (bid0Level == null || bid0Level.intValue() < 2) {
            HwLog2.errorLog("MaliDbUpdateManager", "copyAppBehaviorData: bid0 is null or level of low");
        } else {
            restrict = bean.getControlStatus() == 1 ? 0 : 1;
            MaliAppInfo.Builder builder = new MaliAppInfo.Builder();
            builder.appId = bean.getPackageName();
            builder.reportSource = "anti_virus";
            builder.restrict = restrict;
            builder.category = 314;
            builder.riskLevel = 314;
            // Comparisons such as bid0Level == 2 unbox the Integer, so they compare values, not
            // references. Level 2 or 3 maps to 2, level 4 to 3, and any other level, such as 5, to
            // 0.
            int maliRiskLevel = (bid0Level == 2 || bid0Level == 3) ? 2 :
                    (bid0Level == 4) ? 3 : 0;
            builder.dangerLevel = maliRiskLevel;
            // Status flags are set only when restrict is 0. Level 2 or 3 sets rogueStatus alone;
            // level 4 sets networkStatus, privacyStatus and rogueStatus; any other level leaves
            // maliRestrict at -1 and sets none. For example, level 4 with control status 1 gives
            // restrict 0, dangerLevel 3 and all three flags at 1.
            if (restrict == 0) {
                int maliRestrict = -1;
                if (bid0Level == 2 || bid0Level == 3) {
                    maliRestrict = 1;
                } else if (bid0Level == 4) {
                    maliRestrict = 0;
                }
                if (maliRestrict >= 0) {
                    if (maliRestrict == 1) {
                        builder.rogueStatus = 1;
                    } else if (maliRestrict == 0) {
                        builder.networkStatus = 1;
                        builder.privacyStatus = 1;
                        builder.rogueStatus = 1;
                    }
                }
            }
            MaliAppInfo maliInfo = new MaliAppInfo(builder);
            ContentValues contentValues = MaliDbUpdateManager.toContentValues(maliInfo);
            // Appends to the captured ArrayList; no database write happens here.
            list.add(contentValues);
        }
    }

    private void insertMaliDataObserver(MaliciousDbHelper2 helper, SQLiteDatabase db,
            ContentValues values) {
        String message;
        try {
            // SQLiteDatabase.insert reports most failures as a -1 return, which is not checked
            // here.
            db.insert("mali_app_info", null, values);
        } catch (SQLException e) {
            message = "insertData catch db exception";
            HwLog2.errorLog("MonitorDBHelper", message);
        } catch (Exception e) {
            message = "insertData catch exception";
            HwLog2.errorLog("MonitorDBHelper", message);
        }
    }

    private void filterValidBigInteger(BigInteger compareValue, List list,
            BigInteger value) {
        Object lock = BigIntConstants.LOCK;
        // Keeps every value that differs from compareValue, in order: with compareValue 0 and
        // elements 0, 5, 0, 9 the list gains 5 and 9. BigInteger.equals compares numeric value,
        // and a null element throws at this call.
        if (!value.equals(compareValue)) {
            list.add(value);
        }
    }

    private void putObserverString(SharedPreferences.Editor editor, String key, List list) {
        // Stores the list's toString form, such as [a, b], under the captured key, so each
        // accepted list overwrites the previous one. The caller must still apply or commit the
        // editor.
        editor.putString(key, list.toString());
    }

    private void updatePowerProfile(String itemName, double[] powerProfileValues,
            PowerProfile powerProfile) {
        // Only the item name gps.on writes anything; any other name leaves the array unchanged.
        if ("gps.on".equals(itemName)) {
            // Index 0 receives the profile's gpsOn, so the captured array needs at least one slot.
            powerProfileValues[0] = powerProfile.gpsOn;
        }
    }
}
