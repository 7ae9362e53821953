package app.traffic;

import traffic.correction.FlowCorrectWrapper;

/**
 * The plan being set up for one card (imsi): its start day, no-limit status (1 no limit) and
 * whether data used while locked is reported, with the units a plan size can be given in.
 */
public final class TrafficUnitConfig {
    public static TrafficUnitConfig defaultInstance;
    public boolean lockedScreenTraffic;
    public String imsi;
    public int startDay;
    public int noLimitStatus;
    public final TrafficUnit[] units;

    public TrafficUnitConfig(String imsi) {
        this.imsi = imsi;
        this.units = TrafficUnit.values();
        // 仅获取并立即释放 FlowCorrectWrapper 的类锁
        synchronized (FlowCorrectWrapper.class) {
        }
        FlowCorrectWrapper flowCorrectWrapper = FlowCorrectWrapper.INSTANCE;
        // Read and clamp happen under LOCK, so other holders never see an unclamped mode.
        synchronized (FlowCorrectWrapper.LOCK) {
            int operatorType = FlowCorrectWrapper.getOperatorType();
            flowCorrectWrapper.dbMode = operatorType;
            // Operator types outside 0–4 fall back to db mode 0.
            if (operatorType >= 5 || operatorType < 0) {
                flowCorrectWrapper.dbMode = 0;
            }
        }
    }
}
