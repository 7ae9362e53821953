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
    public void setConfigPoint(String str, String str2) {
        super.setConfigPoint(str, str2);
        // Host, fixed path and both arguments are joined with no separator between str and str2.
        setUrl(BrainUtils.getHostUrl2("com.hihonor.cloud.systemmanager")
                + "/servicesupport/updateserver/data/" + str + str2);
    }

    @Override
    public void setTaskReason(String str) {
        // Only known task reasons are accepted
        boolean z = false;
        // Any other value is logged and the base setter is not called, so the previous reason
        // stays.
        if ("push".equals(str)
                || "rainbow".equals(str)
                || REASON_BRIDENIX.equals(str)
                || REASON_AUTO_REVOKE_BLOCK.equals(str)
                || REASON_MEDIA_FILE_DOWN.equals(str)) {
            z = true;
        }
        if (z) {
            super.setTaskReason(str);
        } else {
            Logger2.logWarning(TAG, "taskReason:" + str + " is invalid!");
        }
    }
}
