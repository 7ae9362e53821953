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
    // A copy, so callers cannot alter LIMITS.
    return (int[]) LIMITS.clone();
  }

  @Override
  public final int getChanceAddition() {
    return 1;
  }

  @Override
  public final int getRemainingChances(int i) {
    int ttempts = LIMITS[0];
    if (i <= ttempts) {
      return ttempts - i;
    }
    int ttempts2 = LIMITS[1];
    if (i <= ttempts2) {
      return ttempts2 - i;
    }
    return 0;
  }

  @Override
  public final long getLockDuration(int i) {
    if (i != 0) {
      if (i > 0 && i <= LIMITS[1]) {
        // Within the first 10, only failures 5 and 10 lock.
        if (i % LIMITS[0] == 0) {
          return 30000L;
        }
        return 0L;
      } else if (i < 30) {
        return 30000L;
      } else {
        if (i < 140) {
          // Doubles every ten failures: 45 gives 60,000 ms, 139 gives 30,720,000 ms.
          return 30000L << (i - 30) / 10;
        }
        return 86400000L;
      }
    }
    return 0L;
  }
}
