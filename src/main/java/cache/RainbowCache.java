package cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.SystemUtils;
import cfgfile.RainbowFileEntry;
import cfgresult.RainbowFileResult;
import rainbow.config.RainbowConfig;

/**
 * Records the versions of downloaded rainbow config files, in the preferences that
 * LocalVersionRecorder reads ("<taskReason>_<configPoint>", one entry per file id).
 */
public final class RainbowCache {
    public static final long DEFAULT_VERSION = 0L;

    private RainbowCache() {
    }

    public static void save(RainbowConfig config, RainbowFileResult result) {
        SharedPreferences.Editor editor = SystemUtils.appContext
                .getSharedPreferences(config.getTaskReason() + "_" + config.getConfigPointDescription(),
                        Context.MODE_PRIVATE)
                .edit();
        for (RainbowFileEntry entry : result.files) {
            editor.putString(entry.fileId, entry.ver);
        }
        editor.apply();
    }
}
