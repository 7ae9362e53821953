/*
 * Builds the intents that open app-lock screens and checks intents and callers arriving at them.
 * The creation helpers use `CLEAR_TOP` where an existing screen should be reused.
 * `createAuthOptional` chooses between the lock entry, password setup and relock screens. The
 * `get*ExtraSafe` readers catch `BadParcelableException` and any other exception, log it under
 * `TAG`, and return a fallback. `isFromRecentsOrNoTask` builds its answer from `getIntExtraSafe`
 * and `hasNoNestedIntent`.
 */
package applock.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.applock.password.AuthEnterAppLockActivity;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingAuthActivity;
import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;
import com.hihonor.securitycenter.applock.password.setting.AuthEnterInnerPasswordActivity;
import com.hihonor.securitycenter.applock.password.setting.AuthEnterRelockSelfActivity;
import com.hihonor.securitycenter.applock.password.setting.SetPasswordActivity;
import com.hihonor.systemmanager.R;

import java.util.Optional;

import app.applock.LockPatternHelper;
import app.crypto.AppLockPwdUtils;
import security.lock.LockType;

/**
 * Activity 意图工具类
 * 负责生成符合系统实现的 Intent，并处理权限、安全检测等功能
 *
 */
public final class ActivityIntents {
    /**
     * Tag for every failure logged by the safe extra readers and by `hasNoNestedIntent`.
     */
    private static final String TAG = "ActivityIntentUtils";

    /**
     * 创建应用列表置顶 Intent
     *
     * @param context 上下文
     * @param accessType 访问类型
     * @return 配置好的 Intent
     */
    public static Intent createApplicationListIntent(
            @NonNull Context context, int accessType) {
        // If `ApplicationListActivity` is already in the task, the activities above it are cleared
        // instead of a new copy being stacked over them.
        Intent intent =
                new Intent(context, ApplicationListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("trustStarter", true);
        intent.putExtra("accessType", accessType);
        return intent;
    }

    /**
     * 创建内部密码验证 Intent
     *
     * @param context 上下文
     * @return 配置好的 Intent
     */
    public static Intent createInnerPasswordIntent(@NonNull Context context) {
        Intent intent = new Intent(context, AuthEnterInnerPasswordActivity.class);
        intent.putExtra("confirm_password", true);
        return intent;
    }

    /**
     * 生成重新锁定自身 Intent
     *
     * @param context 上下文
     * @return 配置好的 Intent
     */
    public static Intent createRelockSelfIntent(@NonNull Context context) {
        Intent intent = new Intent(context, AuthEnterRelockSelfActivity.class);
        // Same clearing rule, so relocking returns to an existing relock screen instead of adding
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 创建锁屏设置界面的Intent
     *
     * @return 配置好的Intent，用于启动设置界面
     */
    public static Intent createLockScreenSetupIntent() {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.SETUP_LOCK_SCREEN");
        // The package is set, so only the settings package can resolve this action.
        intent.setPackage("com.android.settings");
        intent.putExtra("is_app_lock", true);
        intent.putExtra("minimum_quality", 65536);
        intent.putExtra("hide_disabled_prefs", true);
        intent.putExtra("has_challenge", false);
        return intent;
    }

    /**
     * 创建认证 Intent
     *
     * @param type 认证类型
     * @param context 上下文
     * @return 配置好的 Intent
     */
    public static Optional<Intent> createAuthOptional(
            int type, @NonNull Context context) {
        // Stays empty for any type other than 1 or 2, so callers must check `isPresent` before
        // launching.
        Optional<Intent> optional = Optional.empty();

        switch (type) {
            case 1:
                Intent intent;
                // A six-digit PIN that is already set leads to unlock entry. Without one, the user
                // is sent to set a password first.
                if (AppLockPwdUtils.isPin6PasswordSet(context)) {
                    intent = new Intent(context, AuthEnterAppLockActivity.class);
                } else {
                    intent = new Intent(context, SetPasswordActivity.class);
                }
                // The flag is applied to whichever of the two targets was chosen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                optional = Optional.of(intent);
                break;
            case 2:
                optional = Optional.of(createRelockSelfIntent(context));
                break;
        }
        return optional;
    }

    /**
     * 检查Intent中的嵌套Intent
     *
     * @param intent 要检查的Intent
     * @return false表示没有嵌套Intent，true表示Intent为空、有嵌套Intent或解析异常
     */
    public static boolean hasNoNestedIntent(Intent intent) {
        // A null intent is reported the same way as an intent that carries a nested one.
        if (intent == null) {
            return true;
        }
        // Kept for exceptions other than `BadParcelableException`. Both kinds are logged and give
        // true.
        String exceptionMessage = "parcel other exception";
        try {
            // False comes only from a readable intent without `EXTRA_INTENT`. A plain intent gives
            // false, and one carrying a nested intent gives true.
            if (intent.getParcelableExtra(Intent.EXTRA_INTENT) == null) {
                return false;
            }
            return true;
        } catch (BadParcelableException e) {
            exceptionMessage = "bad parcel extra";
        } catch (Exception e) {
        }
        AppLockLogger.logError(TAG, exceptionMessage);
        return true;
    }

    /**
     * 检查 Activity 调用者是否为外部应用
     *
     * @param activity 要检查的 Activity
     * @param needSystemUI 是否要求调用者为本应用的应用锁页面
     * @return true 表示调用者为外部应用，false 表示调用者为本应用
     */
    public static boolean isCallerExternal(Activity activity, boolean needSystemUI) {
        // A null activity counts as not external.
        if (activity == null) {
            return false;
        }

        // This is null unless the activity was started for a result, so plain starts have no
        // caller to check.
        ComponentName caller = activity.getCallingActivity();
        // In this mode an unknown caller counts as internal. This app's package and the settings
        // package are both internal.
        if (!needSystemUI) {
            if (caller == null) {
                return false;
            }

            String packageName = caller.getPackageName();
            return !(activity.getApplication().getPackageName().equals(packageName)
                    || "com.android.settings".equals(packageName));
        }

        // When `needSystemUI` is set, any caller that cannot be identified counts as external.
        if (caller == null) {
            return true;
        }

        String className = caller.getClassName();
        // Only an activity in this app's own package whose class starts with one of the two
        // app-lock prefixes counts as internal. Any other class in the same package is external.
        if (!TextUtils.isEmpty(className)
                && activity.getApplication()
                        .getPackageName()
                        .equals(caller.getPackageName())) {
            return !className.startsWith("com.hihonor.securitycenter.applock")
                    && !className.startsWith("com.hihonor.systemmanager.applock");
        }
        return true;
    }

    /**
     * 检查Intent的启动原因与任务信息
     *
     * @param intent 要检查的Intent
     * @return true表示启动原因为1，或没有嵌套Intent且未携带任务ID；否则为false
     */
    public static boolean isFromRecentsOrNoTask(Intent intent) {
        // A null intent gives false here, whereas `hasNoNestedIntent` treats null as true.
        if (intent == null) {
            return false;
        }
        // -1 marks the extra as absent, and a reason of 1 alone is enough for true.
        int reason = getIntExtraSafe(intent, "android.intent.extra.REASON", -1);
        if (reason == 1) {
            return true;
        }
        // `hasNoNestedIntent` returns false when `EXTRA_INTENT` is missing, so this branch needs
        // both no nested intent and no task ID. An intent carrying neither extra gives true, and
        // one with task ID 5 and no reason gives false.
        if (!hasNoNestedIntent(intent)
                && getIntExtraSafe(intent, "android.intent.extra.TASK_ID", -1) == -1) {
            return true;
        }
        return false;
    }

    /**
     * 启动密码验证 Activity
     *
     * @param activity 启动的Activity
     * @param requestCode 请求码
     */
    public static void startVerifyPassword(Activity activity, int requestCode) {
        // Nothing is launched for a null activity.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AppLockSettingAuthActivity.class);
        // Password type 1 uses the custom-password hints. Every other type takes its hints from
        // the lockscreen credential type.
        int passwordType = AppLockPwdUtils.getPasswordType(activity);
        if (passwordType == 1) {
            intent.putExtra("hint_title", R.string.applock_verify_password_tip);
            intent.putExtra("input_hint", R.string.app_lock_hint_enter_custom_password);
        } else {
            LockType type = LockPatternHelper.getInstance(activity).getPasswordType();
            // With no lockscreen type, no hint extras are added, but the verify screen still
            // starts.
            if (type == null) {
                new Intent();
            } else {
                int hintInputRes;
                // Both PIN lengths share the same hints, and any unlisted type falls back to the
                // generic password text.
                switch (type) {
                    case PATTERN:
                        intent.putExtra("hint_title", R.string.app_lock_title_draw_pattern);
                        hintInputRes =
                                R.string.app_lock_verify_lockscreen_password_pattern_hint;
                        break;
                    case PIN_SIX:
                    case PIN_FOUR:
                        intent.putExtra("hint_title", R.string.applock_verify_password_tip);
                        hintInputRes = R.string.app_lock_verify_lockscreen_password_pin_hint;
                        break;
                    default:
                        intent.putExtra("hint_title", R.string.app_lock_title_enter_password);
                        hintInputRes = R.string.app_lock_verify_lockscreen_password_hint;
                        break;
                }
                // Set once after the switch, so every non-null lockscreen type gets an input hint.
                intent.putExtra("input_hint", hintInputRes);
            }
        }
        // The result comes back through `onActivityResult` with `requestCode`.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 安全获取 Intent 的 boolean 类型额外数据
     *
     * @param intent 要处理的 Intent
     * @param key 数据键
     * @return 解析后的布尔值
     */
    public static boolean getBooleanExtraSafe(Intent intent, String key) {
        // A null intent or empty key returns false without logging anything.
        if (intent == null || TextUtils.isEmpty(key)) {
            return false;
        }
        String exceptionMessage = "parseIntentBooleanExtra exception";
        try {
            // A missing key also reads as false, the same as a failure.
            return intent.getBooleanExtra(key, false);
        } catch (BadParcelableException e) {
            exceptionMessage = "parseIntentBooleanExtra bad parcel";
        } catch (Exception e) {
        }
        AppLockLogger.logError(TAG, exceptionMessage);
        return false;
    }

    /**
     * 安全获取整数类型额外参数
     *
     * @param intent 要获取参数的Intent
     * @param key 参数名
     * @param defaultValue 默认值
     * @return 整数类型参数值，解析失败时返回默认值
     */
    public static int getIntExtraSafe(Intent intent, String key, int defaultValue) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String exceptionMessage = "parseIntentIntExtra exception";
        try {
            // A missing key returns `defaultValue`, so callers cannot tell it apart from a parse
            // failure.
            return intent.getIntExtra(key, defaultValue);
        } catch (BadParcelableException e) {
            exceptionMessage = "parseIntentIntExtra bad parcel exception";
        } catch (Exception e) {
        }
        AppLockLogger.logError(TAG, exceptionMessage);
        return defaultValue;
    }

    /**
     * 安全获取字符串类型额外数据
     *
     * @param intent 要处理的 Intent
     * @param key 数据键
     * @return 解析后的字符串值
     */
    public static String getStringExtraSafe(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            // Empty string for a null intent, an empty key, or a failure.
            return "";
        }
        String exceptionMessage = "parseIntentStringExtra exception";
        try {
            // A key that is present but absent from the extras returns null from `getStringExtra`,
            // so callers can receive null as well as an empty string.
            return intent.getStringExtra(key);
        } catch (BadParcelableException e) {
            exceptionMessage = "parseIntentStringExtra bad parcel";
        } catch (Exception e) {
        }
        AppLockLogger.logError(TAG, exceptionMessage);
        return "";
    }
}
