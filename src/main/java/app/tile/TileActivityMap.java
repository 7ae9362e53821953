package app.tile;

import java.util.Map;

import oi.h_2;

import app.hsm.f_2;

public final class TileActivityMap {

    /**
     * Keys are tile service class names; each value is an activity class name.
     */
    public static final Map<String, String> tileActivityMap = f_2.A(
            new h_2<>("com.hihonor.systemmanager.power.service.WirelessReverseChargeTileService",
                    "com.hihonor.systemmanager.power.ui.HwPowerManagerActivity")
    );
}
