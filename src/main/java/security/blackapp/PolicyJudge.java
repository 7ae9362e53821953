/*
 * Uses the policy provider's rows for a package to decide either whether that package is a black
 * app (mode 0) or whether a white account check applies (mode 1). judge lazily sets up the shared
 * PolicyDbAdapter and queries the rows whose packageName equals judgeValue. It turns each row into
 * a BlackAppPolicy and then applies the rules of the chosen mode. No rows, a failed query or an
 * unknown mode all give false.
 */
package security.blackapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.CursorUtils;
import app.log2.Logger2;

import com.hihonor.android.os.SystemPropertiesEx;

import security.PolicyConstants;
import security.SecurityProfileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PolicyJudge {
    public static boolean judge(@NonNull Context context, int judgeMode, @NonNull String judgeValue) {
        // Double-checked creation on the volatile instance; the first caller's context is kept for
        // all later queries.
        if (PolicyDbAdapter.instance == null) {
            synchronized (PolicyDbAdapter.lock) {
                if (PolicyDbAdapter.instance == null) {
                    PolicyDbAdapter.instance = new PolicyDbAdapter(context);
                }
            }
        }

        List<BlackAppPolicy> policies = null;
        PolicyDbAdapter dbAdapter = PolicyDbAdapter.instance;
        Cursor policyCursor = null;
        try {
            policyCursor = dbAdapter.context.getContentResolver().query(PolicyConstants.policyFileUri, null, "packageName = ?", new String[]{judgeValue}, null);
        } catch (Exception e) {
            // A failed query leaves the cursor null, which later yields false.
            Logger2.logError("SecurityProfileDbAdapter", "Failed to query policy: unknown exception!");
        }
        // A cursor with no records is closed and dropped here, so the read loop below never
        // starts.
        if (!CursorUtils.hasRecords(policyCursor)) {
            SecurityProfileUtils.closeQuietly(policyCursor);
            policyCursor = null;
        }
        try {
            if (policyCursor != null && policyCursor.moveToFirst()) {
                // Created only when at least one row exists, so for an empty result policies stays
                // null and the verdict is false.
                policies = new ArrayList<>(4);
                do {
                    int columnIndex = policyCursor.getColumnIndex("packageName");
                    int indexHash = policyCursor.getColumnIndex("hash");
                    int indexSignature = policyCursor.getColumnIndex("signature");
                    int indexAppVersionStart = policyCursor.getColumnIndex("appVersionStart");
                    int indexAppVersionEnd = policyCursor.getColumnIndex("appVersionEnd");
                    int indexModelName = policyCursor.getColumnIndex("model");
                    int indexModelVersion = policyCursor.getColumnIndex("modelVer");
                    BlackAppPolicy.PolicyBuilder builder = new BlackAppPolicy.PolicyBuilder(policyCursor.getString(columnIndex));
                    builder.appHash = policyCursor.getString(indexHash);
                    builder.appSignature = policyCursor.getString(indexSignature);
                    builder.appVersionStart = policyCursor.getLong(indexAppVersionStart);
                    builder.appVersionEnd = policyCursor.getLong(indexAppVersionEnd);
                    builder.modelName = policyCursor.getString(indexModelName);
                    builder.modelVersion = policyCursor.getString(indexModelVersion);
                    policies.add(new BlackAppPolicy(builder));
                } while (policyCursor.moveToNext());
            }
        } finally {
            // Closes the cursor even if reading a row throws.
            SecurityProfileUtils.closeQuietly(policyCursor);
        }
        if (policies == null) {
            return false;
        }
        switch (judgeMode) {
            case 0:
                // Mode 0 reads the installed package's manifest hash, signature hashes and version
                // code once, then tests each policy in turn; a failed test moves on to the next
                // policy.
                String packageHash = SecurityProfileUtils.getPackageManifestHash(context, judgeValue);
                List<String> packageSignatures = SecurityProfileUtils.getPackageSignatureHashes(context, judgeValue);
                long packageVersion = SecurityProfileUtils.getPackageVersionCode(context, judgeValue);
                Iterator<BlackAppPolicy> it = policies.iterator();
                while (it.hasNext()) {
                    BlackAppPolicy policy = it.next();
                    if (!judgeValue.equals(policy.pkgName)) {
                        continue;
                    }
                    // A null policy hash places no hash constraint; otherwise it must equal the
                    // local hash exactly.
                    if (policy.appHash != null && !policy.appHash.equals(packageHash)) {
                        Logger2.logInfo("SecurityProfilePackageJudge", "the apk hash is not match localHash: " + packageHash + " cloudHash: " + policy.appHash);
                        continue;
                    }
                    // A null policy signature places no constraint; otherwise it must equal at
                    // least one of the package's signature hashes.
                    if (policy.appSignature != null) {
                        boolean signatureMatched = false;
                        Iterator<String> signIt = packageSignatures.iterator();
                        while (signIt.hasNext()) {
                            if (policy.appSignature.equals(signIt.next())) {
                                signatureMatched = true;
                                break;
                            }
                        }
                        if (!signatureMatched) {
                            Logger2.logInfo("SecurityProfilePackageJudge", "the apk signature is not match, local signatures: " + packageSignatures + " cloud signature: " + policy.appSignature);
                            continue;
                        }
                    }
                    // MIN_VALUE to MAX_VALUE means any version; other ranges are inclusive, so
                    // start 100 and end 200 accept versions 150 and 200 but skip 201.
                    if (!((policy.appVersionStart == Long.MIN_VALUE && policy.appVersionEnd == Long.MAX_VALUE) || (policy.appVersionStart <= packageVersion && packageVersion <= policy.appVersionEnd))) {
                        continue;
                    }
                    // a policy whose model matches this device does not mark the app as black
                    if (!judgeModelMatch(policy)) {
                        Logger2.logWarning("SecurityProfilePackageJudge", "Note: pkgName " + judgeValue + " appVersion " + packageVersion + " is black app!");
                        // The first policy that passes every test and misses the device model ends
                        // the search with true.
                        return true;
                    }
                }
                // Reached when every policy failed a test or matched the device model.
                return false;
            case 1:
                // Mode 1 ignores hash, signature and version and looks only for a policy whose
                // model name is the white account marker.
                Iterator<BlackAppPolicy> accountIt = policies.iterator();
                while (true) {
                    if (accountIt.hasNext()) {
                        BlackAppPolicy accountPolicy = accountIt.next();
                        if ("white_account_check".equals(accountPolicy.modelName)) {
                            String modelVer = accountPolicy.modelVersion;
                            // A non-empty model version is committed synchronously to the
                            // tlConfigFile preferences under othername; an empty one still returns
                            // true but writes nothing.
                            if (!TextUtils.isEmpty(modelVer)) {
                                SharedPreferences prefs = context.getSharedPreferences("tlConfigFile", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("othername", modelVer);
                                editor.commit();
                            }
                            return true;
                        }
                    } else {
                        // No marker policy among the rows gives false.
                        return false;
                    }
                }
            default:
                // Any mode other than 0 or 1 gives false, even when rows exist.
                return false;
        }
    }

    /**
     * True only when the policy names this device's ro.product.model and either gives no version
     * or exactly matches ro.build.display.id; for example, a matching model with a null version
     * gives true, and a null model always gives false.
     */
    private static boolean judgeModelMatch(BlackAppPolicy app) {
        String model = app.getModelName();
        if (model == null || !model.equals(SystemPropertiesEx.get("ro.product.model", null))) {
            return false;
        }
        String ver = app.getModelVersion();
        return ver == null || ver.equals(SystemPropertiesEx.get("ro.build.display.id", ""));
    }
}
