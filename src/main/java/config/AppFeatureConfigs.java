package config;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Product feature switches read once from system properties.
 */
public final class AppFeatureConfigs {
    /**
     * When the device's voice assistant handles contacts, SMS and call-log permissions itself,
     * voice permission commands leave those permissions alone.
     */
    public static final boolean IS_VOICE_ASSISTANT_SUPPORTED =
            SystemPropertiesEx.getBoolean("ro.config.voice_assistant_perm", false);

    private AppFeatureConfigs() {
    }
}
