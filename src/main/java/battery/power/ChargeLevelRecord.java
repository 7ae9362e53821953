/*
 * Value record for one charge level reading with five fields. equals and hashCode both cover all
 * five, so records loaded with different row ids never compare equal.
 */
package battery.power;

import app.helper.LogUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ChargeLevelRecord {

  public boolean charging;

  public String charge;

  public int level;

  public int rowId;

  public long time;

  /**
   * 充电等级记录
   *
   * @param rowId    数据库id
   * @param level    等级
   * @param time     时间
   * @param charge   充电状态
   * @param charging 充电标志
   */
  public ChargeLevelRecord(int rowId, int level, long time, String charge, boolean charging) {
    super();
    // charge must be non-null; hashCode dereferences it without a check.
    Intrinsics.checkNotNullParameter(charge, "charge");
    this.rowId = rowId;
    this.level = level;
    this.charge = charge;
    this.time = time;
    this.charging = charging;
  }

  public ChargeLevelRecord(int level, String charge, long time) {
    // Defaults rowId to 0 and charging to false. Such a record equals a stored one only if that
    // one has the same defaults.
    this(0, level, time, charge, false);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof ChargeLevelRecord)) return false;
    ChargeLevelRecord that = (ChargeLevelRecord) obj;
    if (this.rowId != that.rowId) return false;
    if (this.level != that.level) return false;
    // Intrinsics.areEqual compares by equals and also accepts two nulls.
    if (!Intrinsics.areEqual(this.charge, that.charge)) return false;
    if (this.time != that.time) return false;
    return this.charging == that.charging;
  }

  @Override
  public final int hashCode() {
    // Folds the fields in the same order as equals, multiplying by 31 after each one. For example,
    // rowId 1 and level 50 give 31, then (31 + 50) * 31 = 2511.
    int withRowId = Integer.hashCode(this.rowId) * 31;
    int withLevel = (withRowId + Integer.hashCode(this.level)) * 31;
    int chargeHash = this.charge.hashCode();
    int withCharge = (withLevel + chargeHash) * 31;
    int timeHash = Long.hashCode(this.time);
    int withTime = (withCharge + timeHash) * 31;
    boolean charging = this.charging;
    // The boolean adds 1 or 0 and is not multiplied afterwards.
    int chargingHash = charging ? 1 : 0;
    return withTime + chargingHash;
  }

  @Override
  public final String toString() {
    // The text leaves out the charging flag.
    return LogUtil.newBuilder("LevelAndCharge(rowId=").append(this.rowId)
        .append(", level=").append(this.level)
        .append(", charge='").append(this.charge)
        .append("', time=").append(this.time)
        .append(')')
        .toString();
  }
}
