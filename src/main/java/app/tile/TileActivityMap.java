package app.tile;

import java.util.Map;

import kotlin.Pair;

import app.hsm.f_2;

public final class TileActivityMap {

    /**
     * Keys are tile service class names; each value is an activity class name.
     */
    public static final Map<String, String> tileActivityMap = f_2.A(
            new Pair<>("com.hihonor.systemmanager.power.service.WirelessReverseChargeTileService",
                    "com.hihonor.systemmanager.power.ui.HwPowerManagerActivity")
    );
}
