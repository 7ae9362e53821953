/*
 * Maps one tile service class name to the activity class name that goes with it.
 */
package app.tile;

import java.util.Map;

import kotlin.Pair;

import collections.impl.MapUtils;

public final class TileActivityMap {

    public static final Map<String, String> tileActivityMap = MapUtils.mapOf(
            new Pair<>("com.hihonor.systemmanager.power.service.WirelessReverseChargeTileService",
                    "com.hihonor.systemmanager.power.ui.HwPowerManagerActivity")
    );
}
