package com.hihonor.securitycenter.solneria.pluginsdk;

import com.hihonor.android.app.pluginmanager.IPlugin;

import java.util.List;

/**
 * Contract a fraud-number plugin implements on top of IPlugin. The single and list lookups take
 * the same third-party flag and query mode, so both are called with the same arguments.
 */
public interface ISolneRiaPlugin extends IPlugin {
    /**
     * 初始化接口函数
     */
    void init();

    /**
     * 停止服务
     */
    void stopService();

    /**
     * 启动服务
     */
    void startService();

    /**
     * 获取插件API版本号
     *
     * @return API版本
     */
    String getVersion();

    /**
     * 检测号码是否为诈骗号码
     *
     * @param phoneNumber 待检测号码
     * @param isThirdParty 统计来自第三方的查询
     * @param queryMode   模式（普通模式/大模型模式）
     */
    NumberMarkResult fetchNumberInfo(final String phoneNumber, final boolean isThirdParty, final int queryMode);

    /**
     * 检测指定列表的号码是否为诈骗号码
     *
     * @param phoneNumberList 待检测号码列表
     * @param isThirdParty    统计来自第三方的查询
     * @param queryMode       模式(普通模式/大模型模式)
     */
    List<NumberMarkResult> fetchNumbersInfo(final List<String> phoneNumberList, final boolean isThirdParty,
        final int queryMode);

    /**
     * 更新标记号码数据库
     */
    int updateDataBase();

    /**
     * Used to check fraud secure detect switch state.
     * @return The fraud secure detect switch state.
     */
    boolean isFraudSecureDetectOn();

    /**
     * Used to set fraud secure detect switch open or not.
     */
    void setFraudSecureDetectOn();

    /**
     * Used to detach all the fraud phone manager.
     */
    void detachFraudManager();
}
