/*
 * Serializable bean for a URL check result that carries a matched country, match name, match type,
 * risk level and source.
 */
package com.hihonor.securitycenter.pelneren.pluginsdk;

import java.io.Serializable;

public class FraudCheckResultWithRegion implements Serializable {
    /**
     * No constructor is declared, so a new instance has null strings and zero ints until the
     * setters run; default Java serialization writes all five fields.
     */
    private String matchCountry;

    private String  matchName;

    private String source;

    private int riskLevel;

    private int matchType;

    public String getMatchCountry() {
        return matchCountry;
    }

    public String getMatchName() {
        return matchName;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public String getSource() {
        return source;
    }

    public void setMatchCountry(String matchCountry) {
        this.matchCountry = matchCountry;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
