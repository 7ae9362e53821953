/*
 * Abstract base holding a bid, group id, data version, timestamp and package name, exposed both as
 * public fields and through getters and setters. Each subclass must supply its own getDataEncoding
 * and toJson results.
 */
package com.hihonor.securitycenter.antivirus;

public abstract class FeedbackInfo {
    public int bid;
    public String groupId;
    public int dataVersion;
    public long timestamp;
    public String pkgName;

    public int getBid() {
        return bid;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract String getDataEncoding();

    public abstract String toJson();
}
