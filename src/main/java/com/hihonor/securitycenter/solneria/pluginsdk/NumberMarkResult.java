/*
 * Plain holder for one phone number's lookup result, as returned by fetchNumberInfo and
 * fetchNumbersInfo of the number plugin interface.
 */
package com.hihonor.securitycenter.solneria.pluginsdk;

/**
 * 标记号码结果类
 */
public class NumberMarkResult {
    /**
     * 号码
     */
    private String phoneNumber;

    /**
     * 匹配类型
     */
    private int matchType;

    /**
     * 标记名称
     */
    private String matchName;

    /**
     * 标记次数
     */
    private int markCount;

    /**
     * 风险等级
     */
    private int riskLevel;

    /**
     * 标记来源
     */
    private String source;

    /**
     * 构造方法
     */
    public NumberMarkResult(String phoneNumber, int matchType) {
        // Only the number and match type are set here; markCount and riskLevel stay 0, and
        // matchName and source stay null until their setters run, so a 0 or null may only mean the
        // value was never set.
        this.phoneNumber = phoneNumber;
        this.matchType = matchType;
    }

    public int getMarkCount() {
        return markCount;
    }

    public String getMatchName() {
        return matchName;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public String getSource() {
        return source;
    }

    /**
     * Setters have no checks, so negative counts or null strings are stored as given.
     */
    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
