/*
 * Holds one black-app policy row. A PolicyBuilder collects its fields, and the constructor copies
 * them across in one step; PolicyJudge then reads the fields directly when matching an installed
 * package.
 */
package security.blackapp;

import app.helper.LogUtil;

public final class BlackAppPolicy {
    public String modelName;
    public String modelVersion;
    public String pkgName;
    public String appHash;
    public String appSignature;
    public long appVersionEnd;
    public long appVersionStart;

    /**
     * The builder is read only here, so changing its fields afterwards does not reach this policy.
     */
    public BlackAppPolicy(PolicyBuilder builder) {
        this.pkgName = builder.pkgName;
        this.appHash = builder.appHash;
        this.appSignature = builder.appSignature;
        this.appVersionStart = builder.appVersionStart;
        this.appVersionEnd = builder.appVersionEnd;
        this.modelName = builder.modelName;
        this.modelVersion = builder.modelVersion;
    }

    public final String getModelName() {
        return this.modelName;
    }

    public final String getModelVersion() {
        return this.modelVersion;
    }

    /**
     * Only the package name is required up front; unset version fields stay 0 and unset strings
     * stay null, which PolicyJudge reads as no hash or signature constraint.
     */
    public static final class PolicyBuilder {
        public String pkgName;
        public String appHash;
        public String appSignature;
        public long appVersionStart;
        public long appVersionEnd;
        public String modelName;
        public String modelVersion;

        public PolicyBuilder(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = LogUtil.newBuilder("[BlackAppDisablePolicyBean] mPkgName: ");
        sb.append(pkgName);
        sb.append(", mAppHash:");
        sb.append(appHash);
        sb.append(", mAppSignature:");
        sb.append(appSignature);
        sb.append(", mModelName:");
        sb.append(modelName);
        sb.append(", mModelVersion:");
        sb.append(modelVersion);
        return sb.toString();
    }
}
