/*
 * Asks the user whether the SMS app may send a message and records the answer for the SMS
 * permission group through HwPermissionHelper, possibly after a lock-screen check. onCreate builds
 * the handler, HomeKey watcher, helper and lock-pattern utils, then shows a three-button dialog
 * naming the app returned by getSmsAuthPackageName. startAuthActivity picks the check: with no
 * stored lock quality it launches PermissionVerificationActivity for request code 100, otherwise
 * it starts FusionAuth with PIN and fingerprint. Both routes end in handleAuthResult, which
 * records the status and posts message 1000 so the dialog is built again. The HomeKey receiver is
 * registered in onStart and removed in onStop, and its callback cancels with status 2.
 */
package com.hihonor.securitycenter.permission.ui.activity.smsauth;

import app.ui.ScreenRecordGuard;
import app.log2.Logger2;
import sms.auth.ui.RequestAuthClickListener;
import homekey.HomeKeyWatcher;
import app.ui.listeners.DialogCancelListener;
import app.permission.model.PermissionGroups;
import app.backup.store.HwPermissionHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.coauth.fusion.UiConfig;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.HwLockPatternUtilsEx;
import com.hihonor.systemmanager.R;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAuthActivity extends Activity
        implements FusionAuth.FusionAuthCallback {

    /**
     * startAuthActivity treats a stored keyguard password quality equal to this value as having no
     * lock screen.
     */
    public static final int DEFAULT = 0;

    // 进入鉴权 文案入口
    public AlertDialog alertDialog;

    /**
     * Label of the SMS package, filled by createAlertDialog and passed into the verification
     * titles and the PermissionVerificationActivity extras.
     */
    public String appName;

    public HwPermissionHelper authManager;

    // HomeKey 监听器
    public HomeKeyWatcher smsReceiverHelper;

    public AuthResultHandler resultHandler;

    /**
     * Starts false; only when true is a status of 0 recorded as 1.
     */
    public boolean useFingerprint = false;

    public HwLockPatternUtilsEx lockPatternUtils;

    /**
     * 鉴权结果处理类.
     */
    public final class AuthResultHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // Only message 1000 is acted on; the handler is created in onCreate, so
            // createAlertDialog runs on the main thread.
            if (msg.what == 1000) {
                createAlertDialog();
            }
        }
    }

    /**
     * HomeKey 监听器，在onStart时注册，在onStop时注销.
     */
    public final class HomeKeyCallback implements HomeKeyWatcher.HomeKeyListener {
        /** A Home or recent-apps press cancels the pending authorisation. */
        public final void cancelAuth() {
            RequestAuthActivity.this.cancelAuth();
        }
    }

    /**
     * Each call replaces alertDialog, so a message from the handler shows a fresh dialog; a null
     * or empty package name, or one that cannot be found, finishes the activity instead and leaves
     * alertDialog as it was.
     */
    public final void createAlertDialog() {
        String packageName = HwPermissionHelper.getSmsAuthPackageName();
        Logger2.logInfo("RequestAuth_Activity", "createAlertDialog sms package name : "
                + packageName);
        if (packageName == null || packageName.isEmpty()) {
            Logger2.logError("RequestAuth_Activity", "package name is empty");
            finish();
            return;
        }

        PackageManager pm;
        try {
            pm = getPackageManager();
            // Throws NameNotFoundException when the package is not installed for this user.
            appName = pm.getApplicationInfo(packageName, 0)
                    .loadLabel(pm).toString();

        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("RequestAuth_Activity", "can't get app name for "
                    + packageName);
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 显示说明  主要由appName 实现 弹出系统对话框 对话框底部三个按钮
        String message = String.format(
                Locale.ROOT,
                getResources().getString(R.string.sms_risk_prompt_content), appName);
        // Each button gets a RequestAuthClickListener with its own code: 0 for agree, 1 for reject
        // and 2 for always agree.
        alertDialog =
                builder.setTitle(R.string.sms_risk_prompt_title).setMessage(message)
                        .setNegativeButton(R.string.agree_to_send,
                                new RequestAuthClickListener(this, 0))
                        .setNeutralButton(R.string.reject_to_send,
                                new RequestAuthClickListener(this, 1))
                        .setPositiveButton(R.string.always_agree_to_send,
                                new RequestAuthClickListener(this, 2)).create();

        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 添加取消监听事件
        alertDialog.setOnCancelListener(new DialogCancelListener(1, this));
        if (alertDialog.getWindow() != null) {
            // The overlay window type lets the dialog draw above other apps' windows rather than
            // only inside this activity.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        alertDialog.show();
    }

    /**
     * 处理鉴权结果.
     *
     * @param status 鉴权结果
     */
    public final void handleAuthResult(int status) {
        // Status 0 with useFingerprint records 1; with useFingerprint false it falls through to
        // case 2 and records 0 as given, and status 2 is recorded as is. Any other status, such as
        // 1, records and posts nothing. Both recording paths post 1000 so the dialog is rebuilt.
        switch (status) {
            case 0:
                if (useFingerprint) {
                    authManager.setUserAuthResult(1,
                            PermissionGroups.SMS_GROUP);
                    resultHandler.obtainMessage(1000).sendToTarget();
                    break;
                }
            case 2:
                authManager.setUserAuthResult(status,
                        PermissionGroups.SMS_GROUP);
                resultHandler.obtainMessage(1000).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * 取消鉴权.
     */
    public final void cancelAuth() {
        // Records 2, the same value PermissionVerificationActivity returns on back and
        // onAuthFinish uses for every non-zero status.
        authManager.setUserAuthResult(2,
                PermissionGroups.SMS_GROUP);
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Requesting layout makes the dialog measure itself again for the new screen size without
        // being recreated.
        if (alertDialog != null && alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().requestLayout();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(savedInstanceState);
        setTheme(getResources().getIdentifier(
                "androidhnext:style/Theme.Magic", null, null));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The activity sets no layout; its only visible content is the dialog, drawn over a
        // transparent window background.
        Drawable drawable = getResources().getDrawable(android.R.color.transparent, getTheme());
        getWindow().setBackgroundDrawable(drawable);
        resultHandler = new AuthResultHandler();
        smsReceiverHelper = new HomeKeyWatcher(this);
        authManager = new HwPermissionHelper();
        lockPatternUtils = new HwLockPatternUtilsEx(this);
        // 添加HomeKey 的监听器
        HomeKeyCallback listener = new HomeKeyCallback();
        smsReceiverHelper.setListener(listener);
        // The dialog is shown straight away at launch, before any check has run.
        createAlertDialog();
    }

    @Override
    public final void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        finish();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        HomeKeyWatcher watcher = smsReceiverHelper;
        HomeKeyWatcher.HomeKeyReceiver receiver = watcher.receiver;
        // Registering in onStart and unregistering in onStop keeps the receiver active only while
        // the activity is visible; a null receiver skips both steps.
        if (receiver != null) {
            watcher.context.registerReceiver(receiver, watcher.filter, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        HomeKeyWatcher watcher = smsReceiverHelper;
        HomeKeyWatcher.HomeKeyReceiver receiver = watcher.receiver;
        if (receiver != null) {
            watcher.context.unregisterReceiver(receiver);
        }
    }

    //处理鉴权结果
    @Override
    public final void onActivityResult(int requestCode, int result, Intent intent) {
        Logger2.logInfo("RequestAuth_Activity",
                "onActivityResult requestCode = " + requestCode + " result = " + result);
        // Only request code 100, used by startAuthActivity, is handled, and its result code goes
        // straight to handleAuthResult; a back press there returns 2, which is recorded as 2.
        switch (requestCode) {
            case 100:
                handleAuthResult(result);
                break;
            default:
                break;
        }
    }

    public final void startAuthActivity() {
        Logger2.logInfo("RequestAuth_Activity", "startAuthActivity !");
        Intent intent = new Intent();

        boolean noneLockScreen;
        // Without lock-pattern utils the quality is unknown, and the no-lock-screen route is
        // taken.
        if (lockPatternUtils == null) {
            Logger2.logError("RequestAuth_Activity", "checkUserPwdType: Unknow lock screen type.");
            noneLockScreen = true;
        } else {
            int usetId = UserHandleEx.myUserId();
            noneLockScreen = lockPatternUtils.getKeyguardStoredPasswordQuality(usetId)
                    == DEFAULT;
        }

        // A stored quality of 0 sends the user to PermissionVerificationActivity; any other
        // quality goes to FusionAuth.
        if (noneLockScreen) {
            // 无锁屏密码类型
            // 构建PermissionVerificationActivity
            intent.setComponent(new ComponentName(this, PermissionVerificationActivity.class));
            // 设置应用名称，用于PermissionVerificationActivity界面显示
            intent.putExtra("app_name", appName);

            startActivityForResult(intent, 100, null);
        } else {
            //请求指纹或密码认证
            FusionAuthType[] type = new FusionAuthType[]{FusionAuthType.PIN,
                    FusionAuthType.FINGERPRINT};
            UiConfig.Builder uiConfigBuilder = new UiConfig.Builder();
            String title = getString(R.string.pwd_base_verify_title, appName);
            String pattrenTitle = getString(R.string.pwd_pattern_verify_title, appName);
            String pinTitle = getString(R.string.pwd_random_verify_title, appName);
            String fpTitle = getString(R.string.pwd_fp_verify_title, appName);
            JSONObject jsonObject = new JSONObject();
            try{
                // On a JSONException the keys already put stay in the object, and that partial
                // object is still used as the title; the face titles are always empty.
                jsonObject.put("titleType","customTemplate");
                //自定义模板写法
                JSONObject jsonChildObject = new JSONObject();
                jsonChildObject.put("pinTitle",title);
                jsonChildObject.put("patternTitle",pattrenTitle);
                jsonChildObject.put("passwordTitle",pinTitle);
                jsonChildObject.put("faceTitle","");
                jsonChildObject.put("fingerTitle",fpTitle);
                jsonChildObject.put("facefingerTitle","");

                jsonObject.put("template",jsonChildObject);
            }catch (JSONException e){
                Logger2.logError("RequestAuth_Activity", "getAuthTitle: " + e.getMessage());
            }
            UiConfig uiConfig = uiConfigBuilder.setTitle(jsonObject.toString()).build();
            FusionAuthContext fusionAuthContext =
                    new FusionAuthContext.Builder(this).setAuthType(Arrays.asList(type))
                            .setUiConfig(uiConfig).build();
            // The outcome arrives through this activity's FusionAuthCallback methods and is
            // handled in onAuthFinish.
            FusionAuth.getInstance().fusionAuth(fusionAuthContext, this);
        }
    }

    public final void onAuthStart(FusionAuthContext authContext) {
        Logger2.logInfo("RequestAuth_Activity", "onAuthStart");
    }

    public final void onAuthProcess(FusionAuthContext authContext, int status) {
        Logger2.logInfo("RequestAuth_Activity", "onAuthProcess status=" + status);
    }

    public final void onAuthFinish(FusionAuthContext authContext, int status) {
        // Every non-zero status becomes 2, for example 7 becomes 2, so any failure is recorded
        // like a cancel; 0 stays 0 and follows the useFingerprint branch.
        if (status != 0) {
            status = 2;
        }
        handleAuthResult(status);
    }
}
