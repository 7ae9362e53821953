package app.traffic;

import traffic.correction.FlowCorrectWrapper;

public final class TrafficUnitConfig {
    public static TrafficUnitConfig defaultInstance;
    public boolean enabled;
    public String name;
    public int selectedIndex;
    public int unitLevel;
    public final TrafficUnit[] units;

    public TrafficUnitConfig(String name) {
        this.name = name;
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
