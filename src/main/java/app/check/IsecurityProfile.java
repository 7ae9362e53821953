/*
 * Holds one remote config profile for the security service. Each profile sets a config point, a
 * broadcast description (action, package, config name, permission) and a task reason, all chosen
 * by the final `variant` field. The constructors fill these through the `RainbowConfig` setters.
 * The `setConfigPoint` override reads `variant`, so `variant` must be assigned before that call.
 * For variant 2 it also builds a full download URL from a resolved host, while every other variant
 * leaves URL handling to the base class.
 */
package app.check;

import android.content.Context;

import com.hihonor.securitycentersdk.SecurityCenterContext;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper.SystemHelper;
import rainbow.config.RainbowConfig;

public final class IsecurityProfile extends RainbowConfig {

    /**
     * Chooses the config set. The no-arg constructor uses 2, which is the only value for which
     * `setConfigPoint` builds a host-based URL.
     */
    public final int variant;

    /**
     * Default profile with the `pk_version=v2` query. Because `variant` is 2, the URL is built
     * from the host.
     */
    public IsecurityProfile() {
        super();
        // Must come before `setConfigPoint`, because the override switches on `variant`.
        variant = 2;
        setConfigPoint("com.hihonor.systemmanager_isecurity_profile", "?pk_version=v2");
        setBroadcastInfo(
                        "hihonor.intent.action.com.hihonor.systemmanager_isecurity_profile",
                        "com.hihonor.systemmanager",
                        "isecurity_profile_config",
                        "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        setTaskReason("rainbow");
    }

    public IsecurityProfile(int variant) {
        super();
        // Assigned before the switch, so the `setConfigPoint` calls below already see the final
        // value.
        this.variant = variant;
        switch (variant) {
            // Variant 1 is the auto-revoke permission policy. It is not 2, so the base class alone
            // handles its config point.
            case 1:
                setConfigPoint(
                                "com.hihonor.systemmanager_isecurity_profile",
                                "?policyType=auto_revoke_permission");
                setBroadcastInfo(
                                "hihonor.intent.action.com.hihonor.securitycenter_autorevokepermission_profile",
                                "com.hihonor.systemmanager",
                                "auto_revoke_permission_profile_config",
                                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                // Each variant has its own task reason string, which lets its refresh work be told
                // apart from the others.
                setTaskReason("rainbow_auto_revoke_permission");
                break;
            // Default sits above case 3, but 3 still matches case 3. Every other value, including
            // 2, gets the bridenix settings, while the URL logic still follows variant.
            default:
                setConfigPoint(
                                "com.hihonor.systemmanager_isecurity_profile",
                                "?policyType=antimalv2");
                setBroadcastInfo(
                                "hihonor.intent.action.com.hihonor.securitycenter_bridenix_profile",
                                "com.hihonor.systemmanager",
                                "bridenix_profile_config",
                                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                setTaskReason("rainbow_bridenix");
                break;
            // Variant 3 is the media file policy, with its own action, config name and task
            // reason.
            case 3:
                setConfigPoint(
                                "com.hihonor.systemmanager_isecurity_profile",
                                "?policyType=mediaFilePolicy");
                setBroadcastInfo(
                                "hihonor.intent.action.com.hihonor.securitycenter_mediaFilePolicy_profile",
                                "com.hihonor.systemmanager",
                                "mediaFilePolicy_config",
                                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                setTaskReason("reason_media_file_down");
                break;
        }
    }

    @Override
    public final void setConfigPoint(String environment, String productLine) {
        // For variant 2 the base setter still runs first, and then `setUrl` overrides the
        // location. For example, with host H, environment E and query Q the URL becomes
        // `H/servicesupport/updateserver/data/EQ`.
        switch (variant) {
            case 2:
                super.setConfigPoint(environment, productLine);
                Context context = SystemUtils.appContext;
                // This flag only reaches `initHostUrl`, so the region check has no effect when the
                // host manager is absent.
                boolean isValidRegion = SystemHelper.isNotOptb156();
                // Host init runs before getHostUrlOrEmpty reads the same key. With no host manager the
                // init is skipped, but the read and setUrl still happen.
                if (SecurityCenterContext.getHostManager() != null) {
                    SecurityCenterContext.getHostManager()
                            .initHostUrl(
                                    context, isValidRegion, "com.hihonor.cloud.isecurity.profile");
                }
                // Whatever this returns is used as the prefix unchecked, so a host that was never
                // initialised still yields a URL.
                String hostUrl = BrainUtils.getHostUrlOrEmpty("com.hihonor.cloud.isecurity.profile");
                setUrl(
                                hostUrl
                                        + "/servicesupport/updateserver/data/"
                                        + environment
                                        + productLine);
                break;
            default:
                // Every other variant keeps the base behaviour, with no host lookup and no
                // `setUrl` call.
                super.setConfigPoint(environment, productLine);
                break;
        }
    }
}
