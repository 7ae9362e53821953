/*
 * Declares callbacks for changes in antivirus scan results: inserts tagged by the scan that found
 * them, deletions tagged AI or static with a replace flag, and per-package risk refreshes.
 */
package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.List;

public interface IAntivirusScanObserver {

    public enum DeleteType {
        AI_DELETE_VIRUS,
        STATIC_DELETE_VIRUS
    }

    public enum InsertType {
        NEW_APP_INSTALL_SCAN,
        APP_GLOBAL_SCAN
    }

    void onDelete(String packageName, DeleteType deleteType, boolean isReplace);

    void onInsert(List<ScanResultEntity> list, InsertType insertType);

    void onRiskAppRefresh(String packageName, int riskType);
}
