/*
 * Holds a countdown's remaining milliseconds along with an hour, minute and second breakdown for
 * display.
 */
package app.lockout;

public class TimeRemaining {
  public long mMillisUntilFinished;
  public int mHour;
  public int mMinute;
  public int mSecond;

  public final long getMillisUntilFinished() {
    return this.mMillisUntilFinished;
  }

  public void setMillisUntilFinished(long mills) {
    this.mMillisUntilFinished = mills;
    // Adds one to the whole-minute count. At 60000 ms or more the result is split into hours and
    // minutes, so 3725000 ms gives 63 minutes, shown as 1 h 3 m. Below one minute only whole
    // seconds are kept, so 45500 ms gives 45 s.
    int minute = (int) (mills / 60000L) + 1;
    if (minute > 1) {
      this.mHour = minute / 60;
      this.mMinute = minute % 60;
      this.mSecond = 0;
    } else {
      this.mHour = 0;
      this.mMinute = 0;
      this.mSecond = (int) (mills / 1000L);
    }
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder("[mMillisUntilFinished:");
    stringBuilder.append(this.mMillisUntilFinished).append(", mHour:").append(this.mHour).append(", mMinute:").append(this.mMinute).append(", mSecond:");
    stringBuilder.append(this.mSecond).append("]");
    return stringBuilder.toString();
  }
}
