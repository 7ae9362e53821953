/*
 * Mutable settings for one remotely updated configuration point: the request URL, the description
 * and matcher strings, the broadcast to send once files arrive, and the reason a task runs. Every
 * string field starts empty except the reason, which starts as "rainbow". Every string setter
 * rejects null through Kotlin's parameter check, which throws NullPointerException, so the field
 * getters never return null. Setters exist one field at a time and in groups; the group setters
 * and getTaskReason are not final, so a subclass can redirect them.
 */
package app.rainbow;

import app.helper.LogUtil;
import kotlin.jvm.internal.Intrinsics;

public class BaseRainbowConfig {
    /**
     * REASON_TIMEOUT's text matches the default value of taskReason.
     */
    public static final String REASON_PUSH = "push";
    public static final String REASON_TIMEOUT = "rainbow";
    /**
     * Path fragments placed between a host and a config point name; URL_FIX_MID_VAL's text is the
     * one RainbowConfig.setConfigPoint writes into the URL.
     */
    public static final String URL_CLOUDSAFE_MID_VAL = "/servicesupport/cloudsafe/";
    public static final String URL_FIX_MID_VAL = "/servicesupport/updateserver/data/";
    /**
     * Companion has no members; this field only gives it a static instance.
     */
    public static final Companion Companion = new Companion();
    private String url = "";
    private String configPointDescription = "";
    private String matchers = "";
    private String broadcastAction = "";
    private String targetPackage = "";
    private String pushType = "";
    private String permission = "";
    private String taskReason = "rainbow";
    /**
     * When true and exactly one file is downloaded, RainbowUpdater's broadcast carries that file's
     * full path instead of the cache directory; false by default.
     */
    private boolean isUsedAbsolutePath;

    public final String getBroadcastAction() {
        return this.broadcastAction;
    }

    public final String getConfigPointDescription() {
        return this.configPointDescription;
    }

    public final String getMatchers() {
        return this.matchers;
    }

    public final String getPermission() {
        return this.permission;
    }

    public final String getPushType() {
        return this.pushType;
    }

    public final String getTargetPackage() {
        return this.targetPackage;
    }

    /**
     * Not final: RainbowConfig overrides it to return its own field, which is why toString calls
     * it rather than reading taskReason.
     */
    public String getTaskReason() {
        return this.taskReason;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isUsedAbsolutePath() {
        return this.isUsedAbsolutePath;
    }

    public final void setBroadcastAction(String broadcastAction) {
        Intrinsics.checkNotNullParameter(broadcastAction, "<set-?>");
        this.broadcastAction = broadcastAction;
    }

    /**
     * All four arguments are null-checked before any field changes, so a null argument leaves the
     * object untouched.
     */
    public void setBroadcastInfo(String broadcastAction, String targetPackage, String pushType, String permission) {
        Intrinsics.checkNotNullParameter(broadcastAction, "broadcastAction");
        Intrinsics.checkNotNullParameter(targetPackage, "targetPackage");
        Intrinsics.checkNotNullParameter(pushType, "pushType");
        Intrinsics.checkNotNullParameter(permission, "permission");
        this.broadcastAction = broadcastAction;
        this.targetPackage = targetPackage;
        this.pushType = pushType;
        this.permission = permission;
    }

    /**
     * Only turns the flag on; setUsedAbsolutePath is needed to turn it off.
     */
    public void setBroadcastUseFullFilePath() {
        this.isUsedAbsolutePath = true;
    }

    /**
     * Both arguments are checked before either field is assigned.
     */
    public void setConfigPoint(String configPointDesc, String matchers) {
        Intrinsics.checkNotNullParameter(configPointDesc, "configPointDesc");
        Intrinsics.checkNotNullParameter(matchers, "matchers");
        this.configPointDescription = configPointDesc;
        this.matchers = matchers;
    }

    public final void setConfigPointDescription(String configPointDescription) {
        Intrinsics.checkNotNullParameter(configPointDescription, "<set-?>");
        this.configPointDescription = configPointDescription;
    }

    public final void setMatchers(String matchers) {
        Intrinsics.checkNotNullParameter(matchers, "<set-?>");
        this.matchers = matchers;
    }

    public final void setPermission(String permission) {
        Intrinsics.checkNotNullParameter(permission, "<set-?>");
        this.permission = permission;
    }

    public final void setPushType(String pushType) {
        Intrinsics.checkNotNullParameter(pushType, "<set-?>");
        this.pushType = pushType;
    }

    public final void setTargetPackage(String targetPackage) {
        Intrinsics.checkNotNullParameter(targetPackage, "<set-?>");
        this.targetPackage = targetPackage;
    }

    public void setTaskReason(String taskReason) {
        Intrinsics.checkNotNullParameter(taskReason, "<set-?>");
        this.taskReason = taskReason;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setUsedAbsolutePath(boolean isUsedAbsolutePath) {
        this.isUsedAbsolutePath = isUsedAbsolutePath;
    }

    @Override
    public String toString() {
        // Uses getTaskReason() rather than the field, so an overriding class's reason shows in the
        // output.
        return LogUtil.newBuilder("config: ").append(this.configPointDescription).append(", match: ").append(this.matchers).append(", action: ").append(this.broadcastAction).append(", pkg: ").append(this.targetPackage).append(", type: ").append(this.pushType).append(", permission: ").append(this.permission).append(", reason: ").append(getTaskReason()).toString();
    }

    public static final class Companion {}
}
