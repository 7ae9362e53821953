/*
 * Config that builds its update URL from the cloud host and a config point, and accepts only a
 * fixed set of task reasons.
 */
package rainbow.config;

import app.brain.util.BrainUtils;
import app.log2.Logger2;
import app.rainbow.BaseRainbowConfig;

public class RainbowConfig extends BaseRainbowConfig {

    private static final String TAG = "AbsRainbowCfg";

    private static final String REASON_BRIDENIX = "rainbow_bridenix";

    public static final String REASON_AUTO_REVOKE_BLOCK = "rainbow_auto_revoke_permission";

    public static final String REASON_MEDIA_FILE_DOWN = "reason_media_file_down";

    @Override
    public void setConfigPoint(String configPointDesc, String matchers) {
        // The base call comes first, so the URL set below replaces any URL the base sets.
        super.setConfigPoint(configPointDesc, matchers);
        // Host, fixed path and both arguments are joined with no separator between configPointDesc and matchers.
        setUrl(BrainUtils.getHostUrlOrEmpty("com.hihonor.cloud.systemmanager")
                + "/servicesupport/updateserver/data/" + configPointDesc + matchers);
    }

    @Override
    public void setTaskReason(String taskReason) {
        // Only known task reasons are accepted
        boolean valid = false;
        // Five reasons pass: push, rainbow and the three reason constants.
        if ("push".equals(taskReason)
                || "rainbow".equals(taskReason)
                || REASON_BRIDENIX.equals(taskReason)
                || REASON_AUTO_REVOKE_BLOCK.equals(taskReason)
                || REASON_MEDIA_FILE_DOWN.equals(taskReason)) {
            valid = true;
        }
        if (valid) {
            super.setTaskReason(taskReason);
        } else {
            // A rejected reason is only logged; the base setter is not called.
            Logger2.logWarning(TAG, "taskReason:" + taskReason + " is invalid!");
        }
    }
}
