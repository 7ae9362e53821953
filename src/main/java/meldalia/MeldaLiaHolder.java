package meldalia;

import app.traffic.TrafficUnitConfig;

import carrier.setting.CarrierSetView;

import kotlin.jvm.internal.Intrinsics;

public final class MeldaLiaHolder {
    public final TrafficUnitConfig model;
    public final CarrierSetView view;

    public MeldaLiaHolder(CarrierSetView setView, String imsi) {
        Intrinsics.checkNotNullParameter(setView, "setView");
        this.view = setView;
        // Shared config, created on first use.
        TrafficUnitConfig defaultConfig;
        // Locking the class makes concurrent constructors create one instance; only the first
        // caller's imsi is used, and later values are ignored.
        synchronized (TrafficUnitConfig.class) {
            if (TrafficUnitConfig.defaultInstance == null) {
                TrafficUnitConfig.defaultInstance = new TrafficUnitConfig(imsi);
            }
            defaultConfig = TrafficUnitConfig.defaultInstance;
        }
        Intrinsics.checkNotNullExpressionValue(defaultConfig, "getDefault(imsi)");
        this.model = defaultConfig;
    }
}
