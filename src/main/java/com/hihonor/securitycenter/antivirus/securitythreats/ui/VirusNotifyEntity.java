/*
 * Plain holder that pairs a package name with its risk type, path id and VirusNotifyDialog. Each
 * setter returns this, so calls can be chained.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

public class VirusNotifyEntity {
    private String packageName;
    private int risktype;
    private String pathId;
    private VirusNotifyDialog virusDialog;

    /**
     * Sets only the package name; risktype stays 0, and pathId and the dialog stay null until
     * their setters are called.
     */
    public VirusNotifyEntity(String pkg) {
        packageName = pkg;
    }

    public VirusNotifyEntity(String pkg, int risktype, String pathId, VirusNotifyDialog dialog) {
        packageName = pkg;
        this.risktype = risktype;
        this.pathId = pathId;
        virusDialog = dialog;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPathId() {
        return pathId;
    }

    public int getRiskType() {
        return risktype;
    }

    public VirusNotifyDialog getVirusDialog() {
        return virusDialog;
    }

    public VirusNotifyEntity setPackageName(String packagename) {
        packageName = packagename;
        return this;
    }

    public VirusNotifyEntity setPathId(String pathId) {
        this.pathId = pathId;
        return this;
    }

    public VirusNotifyEntity setRiskType(int risktype) {
        this.risktype = risktype;
        return this;
    }

    public VirusNotifyEntity setVirusDialog(VirusNotifyDialog dialog) {
        virusDialog = dialog;
        return this;
    }
}
