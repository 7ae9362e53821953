/*
 * Mutable pairing of a uid with a power amount and a battery sipper. setPower lets the amount be
 * changed after construction.
 */
package battery.power;

import app.helper.LogUtil;

import com.hihonor.android.systemmanager.power.HwBatterySipper;

public final class UidPowerEntry {

  public int uid;

  public double power;

  public HwBatterySipper sipper;

  public UidPowerEntry(int uid, double power, HwBatterySipper hwBatterySipper) {
    this.uid = uid;
    this.power = power;
    this.sipper = hwBatterySipper;
  }

  public final double getPower() {
    return this.power;
  }

  public final HwBatterySipper getSipper() {
    return this.sipper;
  }

  public final void setPower(double power) {
    this.power = power;
  }

  @Override
  public final String toString() {
    // The sipper is not included in this text.
    return LogUtil.newBuilder("UidAndPower[").append(this.uid)
        .append(", ").append(this.power)
        .append(']')
        .toString();
  }
}
