/*
 * Performs the deferred step of the init screen. On finish it reads the PIN length and ciphertext
 * from the hosting activity's intent, stores the password data, enables the function switch and
 * finishes with RESULT_OK. On cancel, or when any input is missing, it finishes with
 * RESULT_CANCELED. PasswordProtectInitFragment creates it with kind 0 or 1 and posts it 150 ms
 * after showing the soft input. The runnable then calls back into that fragment's appContext,
 * onFlowDone and finishWithResult.
 */
package app.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import applock.util.AppLockLogger;
import applock.util.DatabaseSharePrefUtils;
import applock.util.FunctionSwitchUtils;
import app.crypto.AppLockPwdUtils;
import app.crypto.AssetUtils;
import security.lock.PinLength;

import java.io.Serializable;

/**
 * 处理密码设置/取消事件 Runnable
 */
public final class PasswordInitRunnable implements Runnable {
    /**
     * Only 0 is tested; every other value falls into the cancel branch.
     */
    public final int kind;

    public final PasswordProtectInitFragment owner;

    /**
     * kind selects the action: PasswordProtectInitFragment posts 0 from finish and 1 from cancel.
     */
    public PasswordInitRunnable(PasswordProtectInitFragment passwordProtectInitFragment, int kind) {
        this.kind = kind;
        this.owner = passwordProtectInitFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // 保存密码并完成流程
                Activity activity = this.owner.getActivity();
                // Stays 0 unless every check passes and the data is written, and it alone chooses
                // between RESULT_OK and RESULT_CANCELED below.
                int stored = 0;
                if (activity != null) {
                    // 从 Intent 中获取密码类型和密文
                    Intent intent = activity.getIntent();
                    if (intent == null) {
                        AppLockLogger.logError("PasswordProtectInitFragment", "enableAppLock null intent");
                    } else {
                        Serializable serializableExtra = intent.getSerializableExtra("customType");
                        // instanceof is also false for a null extra, so a missing customType ends
                        // up here too.
                        if (!(serializableExtra instanceof PinLength)) {
                            AppLockLogger.logError("PasswordProtectInitFragment", "CustomType cast exception");
                            this.owner.finishWithResult(Activity.RESULT_CANCELED);
                        } else {
                            String ciphertext = intent.getStringExtra("extraCiphertext");
                            PinLength pinLength = (PinLength) serializableExtra;
                            // A null or empty ciphertext, or PinLength.NONE, writes nothing and
                            // leaves stored at 0, which leads to the cancel result.
                            if (TextUtils.isEmpty(ciphertext) || pinLength == PinLength.NONE) {
                                AppLockLogger.logWarn("PasswordProtectInitFragment", "password or customType is empty");
                            } else {
                                String salt = intent.getStringExtra("extraCiphertextSalt");
                                
                                // 设置密码类型
                                Context applicationContext = this.owner.appContext;
                                // The type is saved first, then the salt as a preference and the
                                // ciphertext through AssetUtils. Both keys name pin6 sha256
                                // whatever the PinLength read above, which is only checked against
                                // NONE.
                                AppLockPwdUtils.savePasswordType(1, applicationContext);
                                
                                // 保存密码密文和盐值
                                AppLockLogger.logInfo("AppLockPwdUtils", "setEncryptDataInner start set data");
                                DatabaseSharePrefUtils.setStringPreference(applicationContext,
                                        "encrypt_password_pin6_sha256_salt", salt);
                                AssetUtils.replacePassword(applicationContext, ciphertext,
                                        "encrypt_password_pin6_sha256");
                                
                                // 密码保存成功回调
                                this.owner.onFlowDone();
                                
                                // 启用功能开关
                                FunctionSwitchUtils.enableFunctionSwitch(applicationContext);
                                stored = 1;
                            }
                        }
                    }
                }
                if (stored != 0) {
                    // 成功启动
                    this.owner.finishWithResult(Activity.RESULT_OK);
                    // 系统框架提供的退出动画资源
                    this.owner.getActivity().overridePendingTransition(0, 34209805);
                    return;
                } else {
                    // 失败
                    this.owner.finishWithResult(Activity.RESULT_CANCELED);
                    return;
                }

            default:
                // 取消设置，直接退出
                if (this.owner.getActivity() != null) {
                    this.owner.finishWithResult(Activity.RESULT_CANCELED);
                    this.owner.getActivity().overridePendingTransition(0, 34209805);
                    return;
                }
                return;
        }
    }
}
