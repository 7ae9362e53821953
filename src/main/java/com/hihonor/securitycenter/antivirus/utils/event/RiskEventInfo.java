/*
 * Mutable holder for one risk-prompt event: callers pass the event id, fill the six fields through
 * setters, and constParams builds the report params from them. VirusEventReportUtils declares
 * constant groups whose names match the status, scenes and hint fields.
 */
package com.hihonor.securitycenter.antivirus.utils.event;

import app.helper.LogUtil;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.brain.util.BrainUtils;

public class RiskEventInfo extends EventReport {
    private static final String TAG = "RiskEventInfo";
    private int notHint;
    private String pkgName;
    private int riskLevel;
    private int riskType;
    private String scenes;
    private int status;

    @Override
    public String constParams() {
        // Keys go out in a fixed order. Int fields never set are sent as 0, and string fields
        // never set are passed as null.
        String params = BrainUtils.constructParams("NAME", this.pkgName, "RISK_TYPE", String.valueOf(this.riskType), "STATUS", String.valueOf(this.status), "RISK_LEVEL", String.valueOf(this.riskLevel), "NOT_HINT", String.valueOf(this.notHint), "SCENES", this.scenes);
        // Runs on every constParams call, so each report writes the package name to the info log.
        HwLog.info(TAG, "constParams: " + params);
        return params;
    }

    public int getNotHint() {
        return this.notHint;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public int getRiskLevel() {
        return this.riskLevel;
    }

    public int getRiskType() {
        return this.riskType;
    }

    public String getScenes() {
        return this.scenes;
    }

    public int getStatus() {
        return this.status;
    }

    public void setNotHint(int notHint) {
        this.notHint = notHint;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setRiskType(int riskType) {
        this.riskType = riskType;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists eventId and all six fields; null strings are appended as "null".
        StringBuilder requestPackageBuilder = LogUtil.newBuilder("RiskEventInfo{eventId=").append(this.eventId).append(", pkgName='").append(this.pkgName);
        StringBuilder requestBuilder = requestPackageBuilder.append(", riskType=").append(this.riskType).append(", status=").append(this.status).append(", riskLevel=");
        return requestBuilder.append(this.riskLevel).append(", notHint=").append(this.notHint).append(", scenes='").append(this.scenes).append('}').toString();
    }

    /**
     * The id is kept as given, and passing -1 makes report discard the event.
     */
    public RiskEventInfo(int eventId) {
        this.eventId = eventId;
    }
}
