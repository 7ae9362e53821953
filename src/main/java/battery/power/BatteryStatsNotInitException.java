/*
 * Checked exception carrying one fixed message about call order; it holds no other state.
 */
package battery.power;

public final class BatteryStatsNotInitException extends Exception {

  public BatteryStatsNotInitException() {
    // 在调用其他函数之前调用 newBatteryStatsHelper！
    super("Call newBatteryStatsHelper before calling other functions!");
  }
}
