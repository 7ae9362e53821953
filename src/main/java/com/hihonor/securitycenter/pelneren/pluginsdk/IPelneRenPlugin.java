/*
 * Plugin contract, built on IPlugin, for fraud lookups on URLs: an init call, single and list
 * checks that return FraudCheckResult, and single and list checks that return the region-aware
 * FraudCheckResultWithRegion.
 */
package com.hihonor.securitycenter.pelneren.pluginsdk;

import com.hihonor.android.app.pluginmanager.IPlugin;

import java.util.List;

public interface IPelneRenPlugin extends IPlugin {
    /**
     * 初始化接口函数
     */
    void init();

    /**
     * 检测指定url是否为诈骗url
     */
    FraudCheckResult fetchUrlInfo(final String matchUrl);

    /**
     * 检测指定列表url是否为诈骗url
     */
    List<FraudCheckResult> fetchUrlsInfo(final List<String> fetchList);

    /**
     * 检测指定url是否为诈骗url
     */
    FraudCheckResultWithRegion fetchUrlInfoWithRegion(final String matchUrl);

    /**
     * 检测指定列表url是否为诈骗url
     */
    List<FraudCheckResultWithRegion> fetchUrlsInfoWithRegion(final List<String> matchUrlList);
}
