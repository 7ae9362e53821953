/*
 * Receives the thermal state changes that ThermalMonitor sends out: cooled, hot or back to normal.
 */
package thermal.callback;

public interface ThermalLevelCallback {
    void onCooled();
    void onHot();
    void onNormal();
}
