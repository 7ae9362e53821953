/*
 * Fixed lockout policy built on limits of 5 and 10 failures, overriding every query of the parent
 * rule.
 */
package app.lockout;

public final class SimpleLockoutRule extends LockoutRule {
  public static final int[] LIMITS = {
      5,
      10
  };

  public SimpleLockoutRule() {
    super(2);
  }

  @Override
  public final int[] getChanceStages() {
    // Returns a copy, so callers cannot alter LIMITS.
    return LIMITS.clone();
  }

  @Override
  public final int getChanceAddition() {
    return 1;
  }

  @Override
  public final int getRemainingChances(int failedCount) {
    int firstLimit = LIMITS[0];
    // Counts down to the next limit: 3 failures leave 2, 7 leave 3, and above 10 there are none.
    if (failedCount <= firstLimit) {
      return firstLimit - failedCount;
    }
    int secondLimit = LIMITS[1];
    if (failedCount <= secondLimit) {
      return secondLimit - failedCount;
    }
    return 0;
  }

  @Override
  public final long getLockDuration(int failedCount) {
    if (failedCount != 0) {
      // Up to 10 failures, only the 5th and 10th lock for 30 s. Counts from 11 to 29, and negative
      // counts, lock for 30 s. From 30 the time doubles every ten failures, so 45 gives 60000 ms,
      // and at 140 or more it is capped at one day.
      if (failedCount > 0 && failedCount <= LIMITS[1]) {
        if (failedCount % LIMITS[0] == 0) {
          return 30000L;
        }
        return 0L;
      } else if (failedCount < 30) {
        return 30000L;
      } else {
        if (failedCount < 140) {
          return 30000L << (failedCount - 30) / 10;
        }
        return 86400000L;
      }
    }
    return 0L;
  }
}
