/*
 * Supplies the texts for a PIN setup screen whose wording depends on type. Type 0 uses the initial
 * password strings, and any other type uses the new custom password strings. Both branches of
 * getInitialHint return the same confirm text. Every digit count passed into the strings is the
 * literal 6.
 */
package app.applock.ui;

import android.content.res.Resources;

import applock.password.PinSetupFragment;
import app.crypto.AppLockPwdUtils;
import com.hihonor.systemmanager.R;

/**
 * 密码设置视图
 */
public final class PasswordSetupFragment extends PinSetupFragment {

    public final int type;

    @Override
    public String getInitialHint() {
        switch (this.type) {
            case 0:
                return getResources().getString(R.string.applock_init_password_confirm);
            default:
                return getResources().getString(R.string.applock_init_password_confirm);
        }
    }

    @Override
    public String getConfirmHint() {
        String hint;
        switch (this.type) {
            case 0:
                // For type 0, a stored password type of 2 selects the plural custom-password
                // prompt with quantity and argument 6. Any other stored type uses the PIN prompt
                // formatted with 6.
                if (AppLockPwdUtils.getPasswordType(context) == 2) {
                    hint = getResources().getQuantityString(
                            R.plurals.applock_title_switch_cutompassword_input, 6, 6);
                } else {
                    Resources resources = getResources();
                    int textResId = R.string.applock_init_password_input_new;
                    // 默认使用PIN输入框提示文字内容
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = 6;
                    hint = resources.getString(textResId, formatArgs);
                }
                return hint;
            default:
                return getResources().getString(
                        R.string.app_lock_hint_password_consists_of_x_digits, 6);
        }
    }

    @Override
    public int getToolbarTitleResId() {
        switch (this.type) {
            case 0:
                return R.string.applock_init_password_title;
            default:
                return R.string.app_lock_title_set_new_custom_password;
        }
    }

    /**
     * 构造函数
     * @param type 类型标识 0:初始化密码 其他:设置新的自定义密码
     */
    public PasswordSetupFragment(int type) {
        super();
        this.type = type;
    }
}
