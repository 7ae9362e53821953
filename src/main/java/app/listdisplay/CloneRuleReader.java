/*
 * Reads the clone rule string from secure settings through SettingsEx for user argument -2,
 * trimming surrounding whitespace; a null or empty value is returned as it came.
 */
package app.listdisplay;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.provider.SettingsEx;

import app.context2.SystemUtils;

public final class CloneRuleReader {
    public static String getCloneRule() {
        Context context = SystemUtils.getAppContext();
        String rule = SettingsEx.Secure.getStringForUser(context.getContentResolver(), "hwsystemmanager_clone_rule_evmelix", -2);
        return !TextUtils.isEmpty(rule) ? rule.trim() : rule;
    }
}
