/*
 * Zero-argument Kotlin function object that, when invoked, builds a log line about a config
 * broadcast from the captured config and parse result: push type, target package, permission,
 * full-path flag and file count.
 */
package app.rainbow;

import app.helper.LogUtil;
import app.rainbow.config.CfgParseResult;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SendIntentMessage extends Lambda implements Function0 {
    public final BaseRainbowConfig config;
    public final CfgParseResult result;

    public SendIntentMessage(BaseRainbowConfig baseRainbowConfig, CfgParseResult cfgParseResult) {
        // Arity 0, matching Function0.
        super(0);
        this.config = baseRainbowConfig;
        this.result = cfgParseResult;
    }

    @Override
    public final Object invoke() {
        return LogUtil.newBuilder("send intent, pushType=").append(this.config.getPushType()).append(", target=").append(this.config.getTargetPackage()).append(", permission=").append(this.config.getPermission()).append(", useFullFilePath=").append(this.config.isUsedAbsolutePath()).append(", responseSize=").append(this.result.files.size()).toString();
    }
}
