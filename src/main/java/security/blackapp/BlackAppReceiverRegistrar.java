/*
 * Registers three broadcast receivers for black-app disabling, then loads the default policy.
 * Package add and remove events, a policy-file download action and a multi-user judge action each
 * reach their own receiver; the last two require senders to hold the access-interface permission.
 * The receiver objects are created with this registrar and reused on every register call.
 */
package security.blackapp;

import android.content.Context;
import android.content.IntentFilter;

import app.check.ProfileUtils;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisableFileDownloadedReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisableMultiUserJudgeReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.BlackAppDisablePackageChangedReceiver;
import com.hihonor.securitycenter.securityprofile.blackappdisable.SecurityProfilePolicyFileProcessor;

public final class BlackAppReceiverRegistrar {
    public BlackAppDisablePackageChangedReceiver packageChangedReceiver = new BlackAppDisablePackageChangedReceiver();
    public BlackAppDisableFileDownloadedReceiver fileDownloadedReceiver = new BlackAppDisableFileDownloadedReceiver();
    public BlackAppDisableMultiUserJudgeReceiver multiUserJudgeReceiver = new BlackAppDisableMultiUserJudgeReceiver();

    /**
     * A null context registers nothing and also skips loading the default policy.
     */
    public final void register(Context context) {
        if (context != null) {
            IntentFilter packageChangeFilter = new IntentFilter();
            packageChangeFilter.addAction("android.intent.action.PACKAGE_ADDED");
            packageChangeFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            packageChangeFilter.addDataScheme("package");
            context.registerReceiver(packageChangedReceiver, packageChangeFilter, Context.RECEIVER_EXPORTED);

            IntentFilter fileDownloadedFilter = new IntentFilter();
            fileDownloadedFilter.addAction("hihonor.intent.action.com.hihonor.systemmanager_isecurity_profile");
            context.registerReceiver(fileDownloadedReceiver, fileDownloadedFilter, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);

            IntentFilter judgeMultiUserFilter = ProfileUtils.buildIntentFilter("hihonor.intent.action.com.hihonor.systemmanager.blackapp_multi_users_judge");
            // Registered for all users through ContextEx, so this one receiver gets the judge
            // action sent in any user.
            ContextEx.registerReceiverAsUser(context, multiUserJudgeReceiver, UserHandleEx.ALL, judgeMultiUserFilter, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);

            // Runs last, once every receiver is in place.
            SecurityProfilePolicyFileProcessor.initDefaultPolicy(context);
        }
    }
}
