package app.blur;

import android.app.Activity;

import app.context.CommonUtils;

import java.lang.reflect.Method;

/**
 * The vendor window's hook for the blurred switch animation of an activity, looked up by
 * reflection: method takes the switch kind (1 another screen opened over the activity, 2 the
 * activity closed) and is called on target. A platform without the hook leaves both null, and
 * callers skip the call.
 */
public final class ChargeStrategy {
    private static final String HOOK_NAME = "setBlurSwitchAnimation";

    public final Object target;

    public final Method method;

    public ChargeStrategy(Activity activity) {
        Method hook = activity == null ? null
                : CommonUtils.getDeclaredMethod(activity.getWindow().getClass(), HOOK_NAME, Integer.TYPE);
        this.method = hook;
        this.target = hook == null ? null : activity.getWindow();
    }
}
