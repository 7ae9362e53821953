/*
 * Plain serializable record of one app's risk details, filled either through its public fields or
 * in one step from a Builder whose values the constructor copies across.
 */
package app.risk;

import java.io.Serializable;

public final class MaliAppInfo implements Serializable {
    public String appId;
    public String reportSource;
    public int riskLevel;
    public int category;
    public int dangerLevel;
    /**
     * Defaults to 1 here and in Builder, so both ways of building an instance start with the same
     * restrict value.
     */
    public int restrict = 1;
    public int networkStatus;
    public int privacyStatus;
    public int rogueStatus;
    public int notificationStatus;
    public String pathId;

    /**
     * Copies every Builder field. With a null Builder nothing is copied, so appId, reportSource
     * and pathId stay null, restrict stays 1 and the other ints stay 0, the same as with the
     * no-argument constructor.
     */
    public MaliAppInfo(Builder bui) {
        if (bui != null) {
            this.appId = bui.appId;
            this.reportSource = bui.reportSource;
            this.riskLevel = bui.riskLevel;
            this.dangerLevel = bui.dangerLevel;
            this.category = bui.category;
            this.restrict = bui.restrict;
            this.networkStatus = bui.networkStatus;
            this.privacyStatus = bui.privacyStatus;
            this.rogueStatus = bui.rogueStatus;
            this.notificationStatus = bui.notificationStatus;
            this.pathId = bui.pathId;
        }
    }

    public MaliAppInfo() {
    }

    public final int getNotificationStatus() {
        return notificationStatus;
    }

    public final int getRestrict() {
        return restrict;
    }

    /**
     * Lists all eleven fields in declaration order. A null String field is appended as "null", and
     * the initial capacity of 10 simply grows as needed.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(10);
        sb.append("{ appId = ").append(appId).append(", reportSource = ").append(reportSource).append(", riskLevel = ").append(riskLevel).append(", category = ").append(category).append(", dangerLevel = ").append(dangerLevel).append(", restrict = ").append(restrict).append(", networkStatus = ").append(networkStatus).append(", privacyStatus = ").append(privacyStatus).append(", rogueStatus = ").append(rogueStatus).append(", notificationStatus = ").append(notificationStatus).append(", pathId = ");
        return sb.append(pathId).append(" }").toString();
    }

    public static final class Builder {
        /**
         * Unlike the no-argument MaliAppInfo, a Builder starts appId and reportSource as empty
         * strings rather than null; pathId stays null.
         */
        public String appId = "";
        public String reportSource = "";
        public int riskLevel;
        public int dangerLevel;
        public int category;
        public int restrict = 1;
        public int networkStatus;
        public int privacyStatus;
        public int rogueStatus;
        public int notificationStatus;
        public String pathId;
    }
}
