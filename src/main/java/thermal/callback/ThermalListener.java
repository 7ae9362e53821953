/*
 * Receives raw thermal levels from ThermalCallback, or a notice that connecting has given up.
 */
package thermal.callback;

public interface ThermalListener {
    void onConnectFailed();
    void onThermalLevel(int thermalLevel);
}
